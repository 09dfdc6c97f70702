/*
 * Binds match category nodes into a grid, one marquee title per cell, while the grid base class
 * handles selection and focus through the focus_container view in each cell.
 */
package com.renrofen.plugin.details.views.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.cms.bean.MatchBean;
import com.renrofen.libs.widget.GridAdapter;
import com.renrofen.libs.widget.GridViewHolder;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.newtv.cboxtv.v2.widget.block.other.MarqueeTextView;
import tv.newtv.plugin.mainpage.R;

public class RaceCateAdapter extends GridAdapter<RaceCateAdapter.Holder, MatchBean.CateNode> {

    private List<MatchBean.CateNode> mCateNodes;

    public RaceCateAdapter() {
        //true 间接使用焦点容器聚焦代替聚焦直接子项，false 直接使用聚焦直接子项
        super(true);
    }

    @Override
    public void onBindViewHolder(@NotNull Holder holder, int position) {
        // A null node leaves the recycled cell unchanged; otherwise the selected flag comes from
        // the base class before the title is set.
        MatchBean.CateNode node = getDataByPosition(position);
        if (node != null) {
            holder.itemView.setSelected(isSelectedHolder(holder));
            holder.titleView.setText(node.getTitle());
        }

    }

    @NotNull
    @Override
    public Holder onCreateViewHolder(ViewGroup parent) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_race_cate, parent, false));
    }

    @Nullable
    @Override
    public List<MatchBean.CateNode> getData() {
        return mCateNodes;
    }

    @Override
    public int getFocusId() {
        // Id of the child view that takes focus in each cell, matching the true passed to the base
        // constructor.
        return R.id.focus_container;
    }

    @Override
    public int getItemCount() {
        return mCateNodes != null ? mCateNodes.size() : 0;
    }

    /**
     * Only stores the list and sends no notify, so the grid shows the new list after its next
     * refresh.
     */
    public void setData(List<MatchBean.CateNode> nodes) {
        mCateNodes = nodes;
    }

    /**
     * 使用其他组件代替items的焦点处理
     */
    @Override
    public boolean useFocusInsteadOfClick() {
        return true;
    }

    public static class Holder extends GridViewHolder {
        MarqueeTextView titleView ;

        public Holder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }

        public void setMarqueeEnabled(Boolean enabled) {
            // Does nothing when the layout has no tv_title view.
            if(titleView!=null){
                titleView.setMarqueeEnable(enabled);
            }
        }

    }
}
