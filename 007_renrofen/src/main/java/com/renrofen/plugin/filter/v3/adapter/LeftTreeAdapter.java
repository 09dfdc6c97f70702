/*
 * Adapter for the left category column. On construction it removes, in place, every node whose
 * cateType is "1" from the list it receives. It then binds each remaining node's title and
 * selected state into a TopicViewHolder. The filtered list is exposed through getData.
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
import com.renrofen.plugin.filter.R;
import com.renrofen.cms.bean.CategoryNode;
import com.renrofen.plugin.filter.v3.holder.TopicViewHolder;

import java.util.List;

public final class LeftTreeAdapter extends NewTvAdapter<CategoryNode, TopicViewHolder<CategoryNode>> {
    /**
     * This is the same list object the constructor received, not a copy, so the removals below
     * also change the caller's list.
     */
    private List<CategoryNode> nodes;  //用于存放左侧数据集合
    private Context context;

    @Override
    protected TopicViewHolder<CategoryNode> createViewHolder(int viewType, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_left, parent, false);
        return new TopicViewHolder<CategoryNode>(view);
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
    protected void onBind(@Nullable CategoryNode data, TopicViewHolder<CategoryNode> viewHolder, boolean isSelected) {
        TopicViewHolder<CategoryNode> holder = viewHolder;
        int pos = holder.getAdapterPosition();
        CategoryNode node = data;
        // The title is read from nodes at the adapter position rather than from data, so nodes
        // must stay in step with the adapter's positions.
        holder.titleView.setText(nodes.get(pos).getTitle());
        // The selected flag is set before bind because bind's hint check reads
        // itemView.isSelected().
        holder.itemView.setSelected(isSelected);
        holder.bind(node);
    }

    public LeftTreeAdapter(RecyclerView recyclerView, AdapterListen<CategoryNode> listen, List<CategoryNode> nodes) {
        super(recyclerView, listen, false);
        setFocusInsteadOfClick();
        context = recyclerView.getContext();
        this.nodes = nodes;
        // Removal happens in place, and i-- re-checks the same index after the shift. For example,
        // cateTypes [1, 1, 2] lose both leading nodes, and only the "2" node is kept.
        for (int i = 0; i < this.nodes.size(); i++) {
            if (TextUtils.equals(nodes.get(i).getCateType(), "1")) {  //cateType为1的节点不显示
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
        // The id comes from the node's hashCode rather than from its position.
        return nodes.get(position).hashCode();
    }

    public List<CategoryNode> getData() {
        return nodes;
    }
}
