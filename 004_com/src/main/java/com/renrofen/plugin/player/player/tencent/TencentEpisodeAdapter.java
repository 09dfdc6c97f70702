/*
 * Grid of episode range tabs used to page through a long episode list. splitIntoRanges builds the
 * labels. Because useFocusInsteadOfClick returns true, focus acts as the click. Each click or
 * focus event goes through this adapter's own GridActionHandle callbacks: it sets the selected
 * position and tells selectListener. Cell styling has three tiers: focused, then selected, then
 * default.
 */
package com.renrofen.plugin.player.player.tencent;

import android.annotation.SuppressLint;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrofen.AppHolder;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.widget.GridActionHandle;
import com.renrofen.libs.widget.GridAdapter;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.plugin.details.util.CjkSpanUtil;
import com.renrofen.user.R;
import com.renrofen.utils.FocusScaleAnimator;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 选集
 */
public class TencentEpisodeAdapter extends GridAdapter<TencentEpisodeAdapter.EpisodeViewHolder, TencentEpisodeAdapter.EpisodeItem> implements GridActionHandle<TencentEpisodeAdapter.EpisodeViewHolder, TencentEpisodeAdapter.EpisodeItem> {
    private static final String TAG = "TencentEpisodePageAdapt";
    private OnEpisodeSelectListener selectListener;
    private List<EpisodeItem> episodeItems;
    private int cachedTextSize = 0;

    public TencentEpisodeAdapter() {
        super(true);
        // Registers this adapter as its own grid action handle, so the overrides below receive the
        // grid's click and focus events.
        setGridActionHandle(this);
    }

    public static class EpisodeItem {
        String label;

        public EpisodeItem(String label) {
            this.label = label;
        }
    }

    public void setOnEpisodeSelectListener(OnEpisodeSelectListener listener) {
        selectListener = listener;
    }

    private EpisodeItem getEpisodeItem(int position) {
        // Only the upper bound is checked. Positions past the end give null, and onBindViewHolder
        // then leaves the cell as it is.
        if (episodeItems == null || position >= episodeItems.size()) {
            return null;
        }

        return episodeItems.get(position);
    }

    /**
     * Replaces the list without notifying the grid and returns this for chaining.
     */
    public TencentEpisodeAdapter setEpisodeItems(List<EpisodeItem> episodeItems) {
        this.episodeItems = episodeItems;
        return this;
    }

    /**
     * start is a zero-based inclusive index and end is exclusive. The type of the first element
     * decides which episode field is read. A one-item range returns that item's episode alone. For
     * example, episodes "1".."25" with start 20 and end 25 give "21-25". For other element types,
     * or when an exception is swallowed, the label falls back to the raw indexes, such as "0-10".
     */
    private <T> String buildRangeLabel(List<T> data, int start, int end) {
        String startRange = start + "";
        String endRange = end + "";
        try {
            if (data.get(0) instanceof TencentSubContent) {
                if (end - start == 1) {
                    return ((TencentSubContent) data.get(end - 1)).episode;
                } else {
                    startRange = ((TencentSubContent) data.get(start)).episode;
                    endRange = ((TencentSubContent) data.get(end - 1)).episode;
                }
            } else if (data.get(0) instanceof MaiduiduiSubContent) {
                if (end - start == 1) {
                    return ((MaiduiduiSubContent) data.get(end - 1)).episode;
                } else {
                    startRange = ((MaiduiduiSubContent) data.get(start)).episode;
                    endRange = ((MaiduiduiSubContent) data.get(end - 1)).episode;
                }
            }
        } catch (Exception ignored) {
        }
        return String.format("%s-%s", startRange, endRange);
    }

    public void selectIndex(int index) {
        // Reselecting the current position is ignored.
        if (index == getSelectedPosition()) {
            return;
        }
        setSelectedPosition(index);
    }


    public int getSelectedIndex() {
        // A negative selected position, meaning none, is reported as 0.
        return Math.max(getSelectedPosition(), 0);
    }

    /**
     * Replaces the tab list and redraws. With chunkSize 10, total 25 gives the ranges 0-10, 10-20
     * and 20-25, labeled from the data's episodes. Any other size gives 1-based numeric labels:
     * total 65 with chunkSize 30 gives "1-30", "31-60" and "61-65", and total 61 ends with "61".
     * chunkSize must be positive. A total of 0 gives an empty list.
     */
    public <T> void splitIntoRanges(List<T> data, int total, int chunkSize) {
        episodeItems = new ArrayList<>();
        if (chunkSize == 10) {
            for (int i = 0; i < total; i += chunkSize) {
                int end = i + chunkSize;
                if (end > total) {
                    end = total;
                }
                episodeItems.add(new EpisodeItem(buildRangeLabel(data, i, end)));
            }
        } else {
            for (int i = 1; i <= total; i += chunkSize) {
                int end = i + chunkSize - 1;
                if (end > total) {
                    end = total;
                }
                String title = i == end ? i + "" : i + "-" + end;
                episodeItems.add(new EpisodeItem(title));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean useFocusInsteadOfClick() {
        return true;
    }

    @Override
    public boolean isContentsTheSame(EpisodeItem oldItem, EpisodeItem newItem) {
        return TextUtils.equals(oldItem.label, newItem.label);
    }

    @Override
    public boolean isItemsTheSame(EpisodeItem oldItem, EpisodeItem newItem) {
        // Every pair counts as the same item, so diffing decides changes by label content alone.
        return true;
    }

    @Override
    public int getFocusId() {
        return R.id.focus_container;
    }

    @Nullable
    @Override
    public List<EpisodeItem> getData() {
        return episodeItems;
    }

    @Override
    public int getItemCount() {
        return episodeItems != null ? episodeItems.size() : 0;
    }

    @Override
    public void onBindViewHolder(TencentEpisodeAdapter.EpisodeViewHolder holder, @SuppressLint("RecyclerView") int position) {
        TencentEpisodeAdapter.EpisodeItem episodeItem = getEpisodeItem(position);
        if (episodeItem != null) {
            // Empty labels are set as plain text. Others get the CJK span, using a size computed
            // once from the first holder bound.
            if (episodeItem.label.isEmpty()) {
                holder.titleView.setText(episodeItem.label);
            } else {
                // 初始化缓存字号（只算一次，后续直接用）
                if (cachedTextSize == 0) {
                    cachedTextSize = CjkSpanUtil.scaleToPx(
                            holder.titleView.getContext(),
                            holder.titleView.getTextSize()
                    );
                }
                SpannableString spannable = CjkSpanUtil.applyCjkSize(episodeItem.label, cachedTextSize);
                holder.titleView.setText(spannable);
            }
            updateItemStyle(holder, position);
        }
    }

    @NotNull
    @Override
    public TencentEpisodeAdapter.EpisodeViewHolder onCreateViewHolder(@Nullable ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(com.renrofen.cboxtv.R.layout.item_select, parent, false);
        return new TencentEpisodeAdapter.EpisodeViewHolder(view);
    }

    @Override
    public void onItemClick(@NotNull EpisodeViewHolder holder, @Nullable EpisodeItem episodeItem) {
        // Selects the tab before telling the listener, which receives the position and a null
        // view.
        setSelectedPosition(holder.position);
        if (selectListener != null) {
            selectListener.onEpisodeSelected(holder.position, null);
        }
    }

    private void updateItemStyle(EpisodeViewHolder holder, int position) {
        // Focus wins over selection. A selected tab without focus keeps the highlight text color
        // on the dimmer background.
        if (holder.itemView.hasFocus()) {
            holder.titleView.setTextColor(holder.titleView.getResources().getColor(R.color.color_FF5959));
            holder.itemView.setBackgroundResource(R.drawable.shape_radius_e5e5e5);
        } else if (isSelectedHolder(holder)) {
            holder.titleView.setTextColor(AppHolder.getContext().getResources().getColor(R.color.color_FF5959));
            holder.itemView.setBackgroundResource(R.drawable.shape_radius_10e5e5e5);
        } else {
            holder.titleView.setTextColor(AppHolder.getContext().getResources().getColor(R.color.color_90_E5E5E5));
            holder.itemView.setBackgroundResource(R.drawable.shape_radius_10e5e5e5);
        }
    }

    @Override
    public void onItemFocusChange(@NotNull TencentEpisodeAdapter.EpisodeViewHolder holder, boolean hasFocus, @Nullable EpisodeItem episodeItem) {
        if (hasFocus) {
            FocusScaleAnimator.getInstance().enlargeView(holder.itemView, false);
            holder.titleView.setSelected(true);
        } else {
            FocusScaleAnimator.getInstance().resetView(holder.itemView, false);
            holder.titleView.setSelected(false);
        }
        // Restyles after the scale change, so the cell returns to its selected or default look
        // when it loses focus.
        updateItemStyle(holder, holder.position);
    }

    static class EpisodeViewHolder extends GridViewHolder {
        private final TextView titleView;

        EpisodeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(com.renrofen.R.id.title);
        }
    }

    public interface OnEpisodeSelectListener {
        void onEpisodeSelected(int index, View itemView);
    }
}
