/*
 * Turns a list of MaiduiduiSubContent episodes into grid items, each showing the episode title, a
 * play indicator when it is the selected item, and an optional corner badge. onBindViewHolder
 * picks the badge from the episode's trailer flag, or, for episodes with a non-empty, non-"0" drm
 * value, from the parent content's pay status. The data list, the parent content, the listeners
 * and isSelectedHolder all come from SelectBaseAdapter. Focus changes restyle the item and pass
 * focus gains to the focus listener. Clicks go to the click listener and send a sensor report.
 */
package com.renrofen.plugin.player.player.mdd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.cboxtv.R;
import com.renrofen.cms.SuperScriptManager;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.plugin.details.util.MaiduiduiCornerUtils;
import com.renrofen.plugin.details.util.SensorIntelligentItemLog;
import com.renrofen.plugin.player.player.tencent.SelectBaseAdapter;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.pub.utils.ScaleUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MddSelectStyle1Adapter extends SelectBaseAdapter<MddSelectStyle1Adapter.MyHolder, MaiduiduiSubContent> {


    private static final String TAG = "SelectStyle1Adapter";


    /**
     * The data list may be null, which getItemCount treats as empty. The object is kept as the
     * parent content and is only used for badges when it is a MaiduiduiContent.
     */
    public MddSelectStyle1Adapter(List<MaiduiduiSubContent> data, Object object) {
        this.data = data;
        this.content = object;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@Nullable ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style1, parent, false);

        MyHolder holder = new MyHolder(view);
        return holder;
    }

    /**
     * Recycled holders are always reset in both branches: visibility and gravity for the play view
     * and title, and visibility for the corner. This stops an item from keeping another episode's
     * selection or badge.
     */
    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, @SuppressLint("RecyclerView") int pos) {
        MaiduiduiSubContent subContent = data.get(pos);
        myHolder.title.setText((data.get(pos)).episode);
        // The selected item shows the play indicator and left-aligns its title to make room for
        // it. Other items hide the indicator and center the title.
        if (isSelectedHolder(myHolder)) {
            myHolder.playView.setVisibility(View.VISIBLE);
            myHolder.title.setGravity(Gravity.LEFT);
        } else {
            myHolder.playView.setVisibility(View.GONE);
            myHolder.title.setGravity(Gravity.CENTER);
        }
        // When the trailer flag equals "2", the trailer badge takes priority and the drm value is
        // not checked.
        if ("2".equals(subContent.getPositiveTrailer())) {
            myHolder.corner.setBackgroundResource(R.drawable.yg);
            myHolder.corner.setVisibility(View.VISIBLE);
        } else {
            // A null, empty or "0" drm gives no badge. Any other drm value clears the badge and
            // then asks createCorner to apply one.
            if (!TextUtils.isEmpty(subContent.drm) && !"0".equals(subContent.drm)) {
                myHolder.corner.setBackgroundResource(0);
                myHolder.corner.setVisibility(View.GONE);
                createCorner(myHolder.corner);
            } else {
                myHolder.corner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A badge is set only when the parent content is a MaiduiduiContent whose pay status is
     * exactly "6". In every other case the corner stays hidden, as onBindViewHolder left it.
     */
    private void createCorner(ImageView cornerView) {
        if(null == content || null == cornerView){
            return;
        }
        if(content instanceof MaiduiduiContent) {
            MaiduiduiContent maidui = (MaiduiduiContent) content;
            String payStatus = maidui.getPayStatus();
            if("6".equals(payStatus)){
                MaiduiduiCornerUtils.INSTANCE.setSmallVipCorner(cornerView);
            }
        }
    }

    private void loadSuperscript(ImageView imageView, Object object) {
        List<CornerItem> cornerItemList = SuperScriptManager.getInstance().findSuitCornerItem(object, 0);
        if (cornerItemList != null && cornerItemList.size() > 0) {
            String imgUrl = cornerItemList.get(0).cornerImg;
            if (imgUrl != null) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(imageView, imageView.getContext(), imgUrl)
                        .setScaleType(ImageView.ScaleType.FIT_CENTER));
            }
        }
    }

    @Override
    public void onItemFocusChange(@NotNull MyHolder holder, boolean hasFocus, @Nullable MaiduiduiSubContent data) {
        super.onItemFocusChange(holder, hasFocus, data);

        // The adapter position is read from the holder, so the listener receives the item's
        // current index.
        final int position = holder.position;
        Log.e(TAG, "onFocusChange: " + hasFocus);
        // On focus gain the item is scaled up, given an opaque background and dark text, and the
        // focus listener is told. On focus loss it is scaled back, given a translucent background
        // and semi-transparent light text, and no listener is called.
        if (hasFocus) {
            ScaleUtils.getInstance().onItemGetFocus(holder.itemView, false);
            holder.itemView.setBackgroundResource(R.drawable.shape_radius_e5e5e5);
            holder.title.setTextColor(Color.parseColor("#1A1A1A"));
            if (isSelectedHolder(holder)) {
                holder.playView.setImageResource(R.drawable.yinlang_icon);
            }
            if (listener != null) {
                listener.onFocusChange(position, holder.itemView, hasFocus);
            }
        } else {
            ScaleUtils.getInstance().onItemLoseFocus(holder.itemView, false);
            holder.itemView.setBackgroundResource(R.drawable.shape_radius_10e5e5e5);
            holder.title.setTextColor(Color.parseColor("#e6e5e5e5"));
            if (isSelectedHolder(holder)) {
                holder.playView.setImageResource(R.drawable.yinlang_icon);
            }
        }
    }

    @Override
    public void onItemClick(@NotNull MyHolder holder, @Nullable MaiduiduiSubContent data) {
        super.onItemClick(holder, data);

        // The sensor report is tied to the click listener, so nothing is reported when no listener
        // is set.
        if (onItemClickListener != null) {
            onItemClickListener.onClick(holder.itemView, holder.position);
            sensor(data, "内容", holder.itemView.getContext());
        }
    }

    /**
     * 神策
     */
    private void sensor(Object data, String eleLocation, Context context) {
        SensorIntelligentItemLog.reportPlayerClick(context, data, eleLocation, "内容");
    }

    /**
     * A null list counts as zero items, so the adapter can be created before data arrives.
     */
    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public int getFocusId() {
        return R.id.focus_container;
    }

    /**
     * Holds the three views looked up once per inflated item_style1 layout, so binding and focus
     * handling avoid repeated view searches.
     */
    static class MyHolder extends GridViewHolder {

        TextView title;
        ImageView playView;
        ImageView corner;

        MyHolder(View itemView) {
            super(itemView);
            // The title id comes from com.renrofen.cms.R, while the play and corner ids come from
            // this module's R.
            title = itemView.findViewById(com.renrofen.cms.R.id.title);
            playView = itemView.findViewById(R.id.play);
            corner = itemView.findViewById(R.id.corner);
        }
    }

}
