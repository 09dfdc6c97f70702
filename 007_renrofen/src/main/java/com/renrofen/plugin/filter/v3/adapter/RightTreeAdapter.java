package com.renrofen.plugin.filter.v3.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.plugin.filter.R;
import com.renrofen.plugin.filter.bean.TreeNode;
import com.renrofen.plugin.filter.v3.holder.TopicViewHolder;

import java.util.List;

/**
 * RecyclerView作用：用于显示右侧数据--小分类
 */
public final class RightTreeAdapter extends NewTvAdapter<TreeNode, TopicViewHolder<TreeNode>> {
    /**
     * Public and shared with the caller. Entries with cateType "1" are removed from the passed
     * list itself, not from a copy.
     */
    public List<TreeNode> nodes;
    private Context context;

    @Override
    protected NewTvViewHolder createViewHolder(int viewType, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_right, parent, false);
        return new TopicViewHolder<TreeNode>(view);
    }

    @Override
    protected int getItemFocusID() {
        return R.id.item_right;
    }

    @Override
    protected int getFocusDrawableID() {
        return R.drawable.right_item_background;
    }

    @Override
    protected void onBind(@Nullable TreeNode data, NewTvViewHolder viewHolder, boolean isSelected) {
        TopicViewHolder<TreeNode> holder = (TopicViewHolder<TreeNode>) viewHolder;
        if (isSelected) {  //item获取焦点
            holder.itemView.setSelected(true);
        } else {  //item失去焦点
            holder.itemView.setSelected(false);
        }
        int pos = holder.getAdapterPosition();
        // The position is NO_POSITION (-1) while the holder is not laid out. Text and binding are
        // skipped then, but the selected state above is still applied.
        if (pos != RecyclerView.NO_POSITION) {
            holder.titleView.setText(nodes.get(pos).getTitle());
            holder.titleView.setSelected(isSelected);
            holder.bind(data);
        }
    }

    public RightTreeAdapter(RecyclerView recyclerView, AdapterListen<TreeNode> listen, List<TreeNode> nodes) {
        super(recyclerView, listen, true);
        setFocusInsteadOfClick();
        context = recyclerView.getContext();
        this.nodes = nodes;
        for (int i = 0; i < this.nodes.size(); i++) {
            if (TextUtils.equals(nodes.get(i).getCateType(), "1")) { //cateType为1的节点不显示
                // The decrement re-checks index i, because the following element has moved into
                // it.
                this.nodes.remove(i);
                i--;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids derive from the node's hashCode, so equal nodes share an id.
        return nodes.get(position).hashCode();
    }

    public List<TreeNode> getData() {
        return nodes;
    }

}
