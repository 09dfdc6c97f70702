/*
 * Renders sleep cards as rows, and each row holds its own horizontal RecyclerView of blocks. A
 * card's style string chooses both the row layout and the inner item layout. "t_rq" gets a row
 * with a background image and the 2x3 item layout, "t_1r_3c" and "t_1r_4c" get their own item
 * layouts, and any other style falls back to the six-column layout. Each bind creates a new layout
 * manager and TemplateRvAdapter and passes in that card's blocks.
 */
package com.ximalaya.tv.sdk.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.utils.AppInstance;
import com.ximalaya.tv.sdk.R;
import com.ximalaya.tv.sdk.helper.image.ImageLoader2;
import com.ximalaya.tv.sdk.http.bean.sleep.SleepCard;
import com.ximalaya.tv.sdk.widget.image.RoundCornerImageView;

import java.util.List;

public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<SleepCard> cards;
    private Context context;
    /**
     * These view-type values are shared by getItemViewType and onCreateViewHolder, so the two must
     * stay distinct.
     */
    public int singleColumnType = 1;
    public int twoColumnType = 2;

    /**
     * Sets only the card list; the context stays null with this constructor.
     */
    public TemplateAdapter(List<SleepCard> cards) {
        this.cards = cards;
    }

    /**
     * Sets only the context and leaves the list null, so no rows are shown until setData is
     * called.
     */
    public TemplateAdapter(Context context) {
        this.context = context;

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return cards != null ? cards.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only "t_rq" gets the two-column view type; every other style, including null, is
        // single-column because TextUtils.equals accepts null.
        String style = cards.get(position).getStyle();
        if(TextUtils.equals(style,"t_rq") ){
            return twoColumnType;
        }
        return singleColumnType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only image-card rows load a background image. ImageCardViewHolder extends
        // CardViewHolder, so the cast below holds for both holder types.
        if(holder instanceof ImageCardViewHolder){
            ImageLoader2.with(AppInstance.get()).load(cards.get(position).getImg())
                        .placeholder(R.drawable.placeholder_816x320)
                        .error(R.drawable.placeholder_816x320)
                        .into(((ImageCardViewHolder) holder).backgroundImage);
        }
        // A new horizontal layout manager and a new inner adapter are built on every bind, so a
        // row's inner list starts from the beginning after each rebind.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL, false);
        ((CardViewHolder)holder).recyclerView.setLayoutManager(layoutManager);
        String style = cards.get(position).getStyle();
        // The six-column layout is the default for any style not matched below.
        int res = R.layout.item_template_type_1r_6c;
        if(TextUtils.equals(style,"t_rq") ){
            res = R.layout.item_template_type_1r_2x3c;
        }else if(TextUtils.equals(style,"t_1r_3c")){
            res = R.layout.item_template_type_1r_3c;
        }else if (TextUtils.equals(style,"t_1r_4c")){
            res = R.layout.item_template_type_1r_4c;
        }
        TemplateRvAdapter templateRvAdapter = new TemplateRvAdapter(context,res);
        ((CardViewHolder)holder).recyclerView.setAdapter(templateRvAdapter);

        //设置recyclerview数据
        templateRvAdapter.setNewData(cards.get(position).getCardBlocks());

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the two-column type inflates the row layout that has a background image; every
        // other type uses the plain row layout.
        if(viewType == twoColumnType){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template_rv_type_1r_2c, parent, false);
            return new ImageCardViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template_rv_type_1r_1c,parent,false);
        return new CardViewHolder(view);
    }

    /**
     * Replaces the list reference rather than copying it, then rebinds every row.
     */
    public void setData(List<SleepCard> data){
        this.cards = data;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's inner horizontal list, looked up by the id rv.
     */
    static class CardViewHolder extends RecyclerView.ViewHolder{
        private RecyclerView recyclerView;

        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.rv);
        }
    }

    /**
     * Adds the rounded background image, looked up by the id bg_rv, on top of the inner list.
     */
    static class ImageCardViewHolder extends CardViewHolder{
        private RoundCornerImageView backgroundImage;
        public ImageCardViewHolder(@NonNull View itemView) {
            super(itemView);
            backgroundImage = itemView.findViewById(R.id.bg_rv);
        }
    }
}
