/*
 * A RecyclerView adapter for a row of episode text labels with one selected index. Focusing an
 * item makes it the selected one, and setSelectedIndex rebinds the old and new rows so their text
 * colours swap. Binding the selected row posts a 300 ms delayed callback that reports the selected
 * index at the time it runs. Each label has one of three text colours: a fixed colour while
 * focused, and two colour resources for the selected and the other unfocused rows. release drops
 * the list, view reference and listener, after which the adapter reports no items.
 */
package com.renrofen.plugin.details.views;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import tv.newtv.cboxtv.cms.mainPage.AiyaRecyclerView;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.newtv.plugin.mainpage.R;

public class EpisodePageAdapter extends RecyclerView.Adapter<EpisodePageAdapter.EpisodeViewHolder> {
    /**
     * Set by setData without a copy, so release also empties the caller's list.
     */
    private List<EpisodeItem> items;
    /**
     * A weak reference, so the adapter does not keep the list view alive.
     */
    private WeakReference<AiyaRecyclerView> recyclerRef;
    private OnEpisodeSelectListener listener;
    /**
     * Starts at 0, so the first item is selected before any focus.
     */
    private int selectedIndex = 0;

    @Override
    public int getItemCount() {
        // A null list, as after release, means zero items.
        return items != null ? items.size() : 0;
    }

    /**
     * 获取当前选中的下标
     *
     * @return 选中的下标
     */
    int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onBindViewHolder(EpisodeViewHolder holder, int position) {
        // getItem returns null past the end of the list, and such a row is left unbound.
        EpisodeItem item = getItem(position);
        if (item != null) {
            holder.bind(item);
        }
    }

    @NotNull
    @Override
    public EpisodeViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.episode_episode, parent, false);
        return new EpisodeViewHolder(itemView);
    }

    /**
     * 释放资源
     */
    void release() {
        if (recyclerRef != null) {
            // Clears every reference, so callbacks that fire later find no listener and do
            // nothing.
            recyclerRef.clear();
        }
        recyclerRef = null;
        listener = null;

        if (items != null) {
            items.clear();
        }
        items = null;
    }


    /**
     * 设置选集选中监听
     *
     * @param listener {@link OnEpisodeSelectListener}
     */
    void setListener(OnEpisodeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 设置数据源
     *
     * @param data         数据源
     * @param recyclerView 数据源所在的{@link AiyaRecyclerView}
     * @return 当前实例
     */
    EpisodePageAdapter setData(List<EpisodeItem> data, AiyaRecyclerView recyclerView) {
        this.items = data;
        this.recyclerRef = new WeakReference<>(recyclerView);
        return this;
    }

    /**
     * 更新选中下标
     *
     * @param position 选中下标
     */
    void setSelectedIndex(int position) {
        // A repeated position is ignored. Otherwise both rows are rebound: moving from 2 to 5
        // notifies row 2, then row 5, which also schedules the selection callback for 5.
        if (position == selectedIndex) {
            return;
        }
        int oldPosition = selectedIndex;
        notifyItemChanged(oldPosition);
        selectedIndex = position;
        notifyItemChanged(position);
    }

    private void postSelectionCallback(final int position, final View itemView) {
        //延迟300毫秒后回调当前选中下标
        itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEpisodeSelected(selectedIndex, itemView);
                }
            }
        }, 300);
    }

    /**
     * 根据下标获取选集Item
     *
     * @param position 选集下标
     * @return 选集Item
     */
    private EpisodeItem getItem(int position) {
        // Positions at or past the end give null.
        if (items != null && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    class EpisodeViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        EpisodeViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_episode_text);
            // Gaining focus makes this row the selected one, and losing focus restores the
            // unfocused colour for its state.
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        textView.setTextColor(Color.parseColor("#1A1A1A"));
                        // The check avoids a rebind when an already selected row regains focus.
                        if (selectedIndex != getAdapterPosition()) {
                            getAdapter().setSelectedIndex(getAdapterPosition());
                        }
                    } else {
                        textView.setTextColor(getAdapterPosition() == selectedIndex
                                ? ContextCompat.getColor(v.getContext(), R.color.color_90_E5E5E5)
                                : ContextCompat.getColor(v.getContext(), R.color.color_60_E5E5E5));
                    }
                }
            });
        }

        public void bind(EpisodeItem item) {
            textView.setText(item.text);
            // Bind repeats the focus listener's colour rule so that reused views show the right
            // state.
            if (itemView.hasFocus()) {
                textView.setTextColor(Color.parseColor("#1A1A1A"));
            } else {
                textView.setTextColor(getAdapterPosition() == selectedIndex ? ContextCompat.getColor(itemView.getContext(), R.color.color_90_E5E5E5) : ContextCompat.getColor(itemView.getContext(), R.color.color_60_E5E5E5));
            }
            // Every bind of the selected row posts a callback, so each change of selection reports
            // once the delay passes.
            if (selectedIndex == this.getAdapterPosition()) {
                recyclerRef.get().getChildLayoutPosition(itemView);
                postSelectionCallback(getAdapterPosition(), itemView);
            }
        }

        /**
         * Gives the focus listener access to the outer adapter.
         */
        final EpisodePageAdapter getAdapter() {
            return EpisodePageAdapter.this;
        }
    }

    static class EpisodeItem {
        String text;

        EpisodeItem(String text) {
            this.text = text;
        }
    }

    public interface OnEpisodeSelectListener {
        /**
         * 选集监听
         *
         * @param position 选集在列表中的下标
         * @param item     当前选中View
         */
        void onEpisodeSelected(int position, View item);
    }
}
