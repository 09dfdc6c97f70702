/*
 * Supplies the row of program tabs in the match center. setData stores a Program list,
 * getItemCount sizes the grid from it (zero while no list is set), and onCreateViewHolder inflates
 * one tab layout per cell. onBindViewHolder writes the program title into the Holder's marquee
 * text view and marks the item selected when the grid base class reports that holder as selected.
 * Focus, not click, drives selection, with focus_container as the focusable view.
 */
package com.renrofen.plugin.details.matchcenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.cms.bean.Program;
import com.renrofen.libs.widget.GridAdapter;
import com.renrofen.libs.widget.GridViewHolder;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.newtv.cboxtv.v2.widget.block.other.MarqueeTextView;
import tv.newtv.sport.R;

public class MatchCenterTabAdapter extends GridAdapter<MatchCenterTabAdapter.Holder, Program> {
    private List<Program> data;

    public MatchCenterTabAdapter() {
        super(true);
    }

    @Override
    public boolean useFocusInsteadOfClick() {
        return true;
    }

    @Override
    public void onBindViewHolder(@NotNull Holder holder, int position) {
        // A null program leaves the recycled view showing whatever title and selection state it
        // was last bound with.
        Program program = getDataByPosition(position);

        if (program != null) {
            holder.itemView.setSelected(isSelectedHolder(holder));
            holder.titleView.setText(program.getTitle());
        }
    }

    @NotNull
    @Override
    public Holder onCreateViewHolder(ViewGroup parent) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_center_tab, parent, false));
    }

    @Nullable
    @Override
    public List<Program> getData() {
        return data;
    }

    @Override
    public int getFocusId() {
        return R.id.focus_container;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public void setData(List<Program> data) {
        // Keeps the caller's list reference and does not notify the grid, so the item count
        // follows whatever size that list has at the moment it is asked.
        this.data = data;
    }

    public static class Holder extends GridViewHolder {
        MarqueeTextView titleView;

        public Holder(View itemView) {
            super(itemView);
            titleView = (MarqueeTextView) itemView.findViewById(R.id.tv_title);
        }

        public void setMarqueeEnabled(Boolean enable) {
            // Does nothing when the inflated layout has no tv_title view, because findViewById
            // then returned null.
            if (titleView != null) titleView.setMarqueeEnable(enable);
        }
    }
}
