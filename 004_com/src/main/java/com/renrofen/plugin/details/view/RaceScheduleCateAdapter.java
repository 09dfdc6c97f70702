/*
 * Grid adapter that shows a list of match category nodes as titled items, with each item's
 * selected state taken from the base adapter during binding. The list is supplied through setData
 * and read back by the base class through getData, and item views come from the race schedule
 * category layout.
 */
package com.renrofen.plugin.details.view;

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
import tv.newtv.sport.R;

public class RaceScheduleCateAdapter extends GridAdapter<RaceScheduleCateAdapter.Holder, MatchBean.CateNode> {

    /**
     * Held by reference and not copied, so later changes made by the caller to this list show up
     * in the adapter.
     */
    private List<MatchBean.CateNode> cateNodes;

    public RaceScheduleCateAdapter() {
        super(true);
    }

    @Override
    public boolean useFocusInsteadOfClick() {
        return true;
    }

    @Override
    public int getFocusId() {
        return R.id.focus_container;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the adapter can be attached before setData is
        // called.
        return cateNodes == null ? 0 : cateNodes.size();
    }

    @Override
    public void onBindViewHolder(@NotNull Holder holder, int position) {
        MatchBean.CateNode node = getDataByPosition(position);
        // When no node is found, the holder keeps its previous title and selected state from
        // whatever it last showed.
        if (node != null) {
            // The selected state is set again on every bind because a recycled holder still
            // carries the state of its previous item.
            holder.itemView.setSelected(isSelectedHolder(holder));
            holder.titleView.setText(node.getTitle());
        }
    }

    @NotNull
    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup) {
        return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_race_schedule_cate, viewGroup, false));
    }

    @Nullable
    @Override
    public List<MatchBean.CateNode> getData() {
        return cateNodes;
    }

    /**
     * Only stores the list; nothing here tells the grid to refresh, so the caller must trigger a
     * redraw after changing the data.
     */
    public void setData(List<MatchBean.CateNode> cateNodes) {
        this.cateNodes = cateNodes;
    }

    public static class Holder extends GridViewHolder {

        MarqueeTextView titleView;

        public Holder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }

        public void setMarqueeEnabled(Boolean marqueeEnabled) {
            // Guards against a layout without the tv_title view, where findViewById left titleView
            // null.
            if (titleView != null) {
                titleView.setMarqueeEnable(marqueeEnabled);
            }
        }
    }
}
