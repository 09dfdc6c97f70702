/*
 * Adapter for the right subcategory column. Like the left column, it removes nodes whose cateType
 * is "1" from the list it is given. It binds title and selected state into a TopicViewHolder, and
 * skips binding for holders that have no adapter position.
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

/**
 * RecyclerView作用：用于显示右侧数据--小分类
 */
public final class RightTreeAdapter extends NewTvAdapter<CategoryNode, TopicViewHolder<CategoryNode>> {
    /**
     * This is public and is the same list object the constructor received and filtered.
     */
    public List<CategoryNode> nodes;
    private Context context;

    @Override
    protected TopicViewHolder<CategoryNode> createViewHolder(int viewType, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_right, parent, false);
        return new TopicViewHolder<CategoryNode>(view);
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
    protected void onBind(@Nullable CategoryNode data, TopicViewHolder<CategoryNode> viewHolder, boolean isSelected) {
        TopicViewHolder<CategoryNode> holder = viewHolder;
        if (isSelected) {  //item获取焦点
            holder.itemView.setSelected(true);
        } else {  //item失去焦点
            holder.itemView.setSelected(false);
        }
        // NO_POSITION is -1, which nodes.get would reject, so such holders are left unbound.
        int pos = holder.getAdapterPosition();
        if (pos != RecyclerView.NO_POSITION) {
            holder.titleView.setText(nodes.get(pos).getTitle());
            // The title text's selected state mirrors the item's, so the text styling follows
            // selection.
            holder.titleView.setSelected(isSelected);
            // bind runs after setSelected so the hint line reflects the new selection.
            holder.bind(data);
        }
    }

    public RightTreeAdapter(RecyclerView recyclerView, AdapterListen<CategoryNode> listen, List<CategoryNode> nodes) {
        // Unlike the left adapter, this one passes true as the base class's third argument.
        super(recyclerView, listen, true);
        setFocusInsteadOfClick();
        context = recyclerView.getContext();
        this.nodes = nodes;
        // Removal happens in place. Without i--, the element that shifts into slot i would be
        // skipped.
        for (int i = 0; i < this.nodes.size(); i++) {
            if (TextUtils.equals(nodes.get(i).getCateType(), "1")) { //cateType为1的节点不显示
                this.nodes.remove(i);
                i--;
            }
        }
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
