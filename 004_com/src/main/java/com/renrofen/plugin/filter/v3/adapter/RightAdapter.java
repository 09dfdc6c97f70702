/*
 * Adapter for the right-hand category list, built like the left one. It drops cateType "1" nodes
 * from the given list, selects an item on focus, and binds each row's title from mDatas by adapter
 * position. A public isShowPopu flag is set by setListState, which then refreshes every row.
 * resetChanged applies the current selection again through the base adapter's setSelected.
 */
package com.renrofen.plugin.filter.v3.adapter;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.cms.bean.CategoryNode;
import com.renrofen.plugin.filter.v3.holder.Holder;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class RightAdapter extends NewTvAdapter<CategoryNode, Holder<CategoryNode>> {
    private List<CategoryNode> mDatas;
    private Context context;
    /**
     * Only setListState writes this flag in this class; it is public, so other code reads it
     * directly.
     */
    public boolean isShowPopu = false;

    public void setListState(boolean state){
        isShowPopu = state;
        notifyDataSetChanged();
    }

    public RightAdapter(RecyclerView recyclerView, AdapterListen<CategoryNode> caller, boolean isFocus, List<CategoryNode> mDatas) {
        super(recyclerView, caller, isFocus);
        setFocusInsteadOfClick();
        context = recyclerView.getContext();
        this.mDatas = mDatas;
        // This edits the caller's list in place. Stepping i back after a removal checks the node
        // that moved into that index, so runs of cateType "1" nodes are all removed.
        for (int i = 0; i < this.mDatas.size(); i++) {
            if (TextUtils.equals(this.mDatas.get(i).getCateType(), "1")) {
                this.mDatas.remove(i);
                i--;
            }
        }
    }

    @Override
    protected Holder<CategoryNode> createViewHolder(int viewType, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_right, parent, false);
        return new Holder<>(view);
    }

    @Override
    protected int getItemFocusID() {
        return R.id.item_right;
    }


    @Override
    protected void onBind(@Nullable CategoryNode data, Holder<CategoryNode> viewHolder, boolean isSelected) {
        // Selection is applied to the row before the position check, so a holder with no position
        // still gets it. Unlike the left list, the title view is also marked selected below.
        viewHolder.itemView.setSelected(isSelected);
        int position = viewHolder.getAdapterPosition();
        if (position == -1) {
            return;
        }
        viewHolder.topicItem.setText(mDatas.get(position).getTitle());
        viewHolder.topicItem.setSelected(isSelected);

    }

    @Override
    protected int getFocusDrawableID() {
        // Returns 0 instead of a drawable resource, unlike LeftAdapter's left_item_background.
        return 0;
    }

    /**
     * Counts the current selection as changed again, so the next bind of the selected item
     * focuses or clicks it anew.
     */
    public void resetChanged() {
        // For example, with item 3 selected, the selection goes to -1 and back to 3, so it ends
        // where it began.
        int selected = getSelectedIndex();
        setSelected(-1);
        setSelected(selected);
    }

    @Override
    public List<CategoryNode> getData() {
        return mDatas;
    }

    public void setData(List<CategoryNode> data) {
        // Stored as given, with no cateType filtering and no notifyDataSetChanged.
        this.mDatas = data;
    }

    @Override
    public long getItemId(int position) {
        // Id from the node's hashCode, as in LeftAdapter.
        return mDatas.get(position).hashCode();
    }

}
