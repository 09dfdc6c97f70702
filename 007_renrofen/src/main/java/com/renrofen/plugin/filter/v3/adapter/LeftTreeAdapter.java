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
 * Left column of categories. The constructor drops nodes whose cateType is "1" from the list
 * passed in, so the caller's list and the adapter's data are the same object.
 */
public final class LeftTreeAdapter extends NewTvAdapter<TreeNode, TopicViewHolder<TreeNode>> {
    private List<TreeNode> nodes;  //用于存放左侧数据集合
    private Context context;

    @Override
    protected NewTvViewHolder createViewHolder(int viewType, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_left, parent, false);
        return new TopicViewHolder<TreeNode>(view);
    }

    @Override
    protected int getItemFocusID() {
        return R.id.topic_container;
    }

    @Override
    protected int getFocusDrawableID() {
        return R.drawable.left_item_background;
    }

    @Override
    protected void onBind(@Nullable TreeNode data, NewTvViewHolder viewHolder, boolean isSelected) {
        TopicViewHolder<TreeNode> holder = (TopicViewHolder<TreeNode>) viewHolder;
        int pos = holder.getAdapterPosition();
        TreeNode node = data;
        // The title comes from nodes at the adapter position rather than from data, so nodes must
        // match the list the base adapter binds.
        holder.titleView.setText(nodes.get(pos).getTitle());
        holder.itemView.setSelected(isSelected);
        holder.bind(node);
    }

    public LeftTreeAdapter(RecyclerView recyclerView, AdapterListen<TreeNode> listen, List<TreeNode> nodes) {
        super(recyclerView, listen, false);
        setFocusInsteadOfClick();
        context = recyclerView.getContext();
        this.nodes = nodes;
        for (int i = 0; i < this.nodes.size(); i++) {
            if (TextUtils.equals(nodes.get(i).getCateType(), "1")) {  //cateType为1的节点不显示
                // Removing shifts the next element into slot i. The decrement re-checks that slot,
                // so runs like ["1","1"] are both removed.
                this.nodes.remove(i);
                i--;
            }
        }
    }

    @Override
    protected int getSelectedDrawableID() {
        return super.getSelectedDrawableID();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the node's hashCode, so nodes that are equal share an id.
        return nodes.get(position).hashCode();
    }

    public List<TreeNode> getData() {
        return nodes;
    }
}
