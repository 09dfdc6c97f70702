/*
 * Holds the state shared by episode-list adapters: the episode list, click and focus listeners,
 * the selected position, and a span count and reversed flag for subclasses to use when binding.
 * getItemCount is the number of episodes, or zero before a list is set.
 */
package com.renrofen.plugin.player.player.tencent;

import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cms.bean.TencentSubContent;

import java.util.List;

/**
 * 腾讯剧集列表适配器基类
 */
public abstract class TencentSubContentAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    protected List<TencentSubContent> episodes;
    protected IndexChangeListener itemClickListener;
    protected ValueChangeListener itemFocusListener;
    protected int selectedPosition;
    protected int spanCount;
    protected boolean reversed = false;

    final void setItemClickListener(IndexChangeListener listener) {
        this.itemClickListener = listener;
    }

    final void setItemFocusListener(ValueChangeListener listener) {
        this.itemFocusListener = listener;
    }

    final void setSelectedPosition(int position) {
        // Always refreshes every row, even when the position is unchanged.
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    final void setEpisodes(List<TencentSubContent> episodes) {
        // Compares list references, so passing the same list after changing its contents does not
        // refresh.
        if (this.episodes != episodes) {
            this.episodes = episodes;
            notifyDataSetChanged();
        }
    }

    public final List<TencentSubContent> getEpisodes() {
        return episodes;
    }

    /**
     * Neither this nor setReversed refreshes the rows, so callers notify afterwards.
     */
    public final void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public final void setReversed(boolean reverse) {
        this.reversed = reverse;
    }

    @Override
    public int getItemCount() {
        return episodes != null ? episodes.size() : 0;
    }

}
