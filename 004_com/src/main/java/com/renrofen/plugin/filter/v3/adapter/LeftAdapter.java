/*
 * Adapter for the left category list of the filter page, showing one CategoryNode title per row.
 * An item is chosen by focus rather than by click. The constructor removes nodes whose cateType is
 * "1" from the given list. onBind and getItemId read mDatas by position, so a list passed to
 * setData replaces what both of them read, but that list is not filtered.
 */
package com.renrofen.plugin.filter.v3.adapter;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.cms.bean.CategoryNode;
import com.renrofen.plugin.filter.v3.holder.Holder;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class LeftAdapter extends NewTvAdapter<CategoryNode, Holder<CategoryNode>> {

    private List<CategoryNode> mDatas;
    private Context context;

    public LeftAdapter(RecyclerView recyclerView, AdapterListen<CategoryNode> caller, boolean isFocus, List<CategoryNode> mDatas) {
        super(recyclerView, caller, isFocus);
        setFocusInsteadOfClick();
        context = recyclerView.getContext();
        this.mDatas = mDatas;
        // The list passed in is edited in place, so the caller's list loses these nodes too.
        // Stepping i back rechecks the node that shifted into the index. For [A(1), B(1), C], A is
        // removed at 0, i returns to 0, B is removed, and C stays.
        for (int i = 0; i < this.mDatas.size(); i++) {
            if (TextUtils.equals(this.mDatas.get(i).getCateType(), "1")) {
                this.mDatas.remove(i);
                i--;
            }
        }
    }

    public void setData(List<CategoryNode> data) {
        // The new list is stored as given, without the cateType "1" filtering that the constructor
        // applies. It also does not call notifyDataSetChanged.
        mDatas = data;

    }

    @Override
    protected Holder<CategoryNode> createViewHolder(int viewType, ViewGroup parent) {
        return new Holder<>(LayoutInflater.from(context).inflate(R.layout.item_left, parent, false));
    }

    @Override
    protected int getItemFocusID() {
        return R.id.topic_container;
    }

    @Override
    protected int getSelectedDrawableID() {

        return super.getSelectedDrawableID();
    }

    @Override
    protected int getFocusDrawableID() {
        // Background resource used by the base adapter for a focused item.
        return R.drawable.left_item_background;
    }

    @Override
    protected void onBind(@Nullable CategoryNode data, Holder<CategoryNode> viewHolder, boolean isSelected) {
        // A holder with no adapter position is not bound to a row. The title comes from mDatas by
        // that position; data is not used.
        if (viewHolder.getAdapterPosition() == -1) {
            return;
        }
        // The title is looked up again by position on every bind, so it always reflects the
        // current mDatas.
        viewHolder.topicItem.setText(mDatas.get(viewHolder.getAdapterPosition()).getTitle());
        viewHolder.itemView.setSelected(isSelected);
    }

    @Override
    public List<CategoryNode> getData() {
        return mDatas;
    }

    @Override
    public long getItemId(int position) {
        // The id is the node's hashCode, so nodes that are equal under equals share one id.
        return mDatas.get(position).hashCode();
    }

}
