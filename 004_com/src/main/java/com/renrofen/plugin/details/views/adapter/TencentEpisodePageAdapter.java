/*
 * Shows a row of text labels (EpisodeItem) and tracks which one is selected. Focus on a label is
 * the selection signal: the holder's focus listener colours the text and calls selectIndex, which
 * rebinds the previously selected label and reports the new index to OnIndexSelectedListener.
 * setSelectedIndex changes the index from outside, rebinding every label without calling the
 * listener. The text colour depends on focus and on selectedIndex, with the highlight colour for
 * the selected label and the dimmed one for the rest. A single pendingRunnable shared by all
 * holders defers the recolour that follows a focus loss.
 */
package com.renrofen.plugin.details.views.adapter;

import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.MainThreadPoster;
import com.renrofen.plugin.details.util.CjkSpanUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.newtv.plugin.mainpage.R;

public class TencentEpisodePageAdapter extends RecyclerView.Adapter<TencentEpisodePageAdapter.EpisodeIndicatorHolder> {

    private static final String TAG = "TencentEpisodePageAdapt";

    private List<EpisodeItem> items;

    /**
     * Index of the selected label, starting at the first item; getSelectedIndex clamps negative
     * values to 0.
     */
    private int selectedIndex = 0;

    public TencentEpisodePageAdapter() {
        // Item ids equal positions (see getItemId), so an id follows a position rather than a
        // particular label.
        setHasStableIds(true);
    }

    private void notifySelected() {
        if (listener != null) {
            // The view argument is always null on this path.
            listener.onItemFocused(selectedIndex, null);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private EpisodeItem getItem(int index) {
        // An index past the end returns null, and onBindViewHolder then skips the item.
        if (items == null || index >= items.size()) {
            return null;
        }

        return items.get(index);
    }

    private void selectIndex(int index) {
        if (index == selectedIndex) {
            return;
        }
        // The rebind runs on a later layout pass, after selectedIndex holds the new value, so
        // refreshTextColor then gives the old label the dimmed colour; the newly focused label was
        // already coloured by its focus listener.
        notifyItemChanged(selectedIndex);
        selectedIndex = index;
        notifySelected();

    }

    public int getSelectedIndex() {
        return Math.max(selectedIndex, 0);
    }

    @NotNull
    @Override
    public EpisodeIndicatorHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tencent_select_episode_indicator, parent, false);
        return new EpisodeIndicatorHolder(view);
    }

    @Override
    public void onBindViewHolder(EpisodeIndicatorHolder holder, int position) {
        EpisodeItem item = getItem(position);
        if (item == null) {
            return;
        }

        // isLast is true only for the final item of a list with more than one item; with 3 items
        // only position 2 loses its right margin, while a lone item keeps it.
        holder.bind(
                item,
                items != null && items.size() > 1 && position == items.size() - 1);

    }

    private OnIndexSelectedListener listener;

    public void setSelectionListener(OnIndexSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Returns this for chaining; no change notification is sent, so the caller must refresh the
     * view.
     */
    public TencentEpisodePageAdapter setItems(List<EpisodeItem> items) {
        this.items = items;
        return this;
    }

    public void setSelectedIndex(int selectedIndex) {
        if (selectedIndex == this.selectedIndex) {
            return;
        }

        this.selectedIndex = selectedIndex;
        // Every label is rebound so refreshTextColor recolours both the old and the new selection;
        // the listener is not called on this path.
        notifyDataSetChanged();
    }

    public interface OnIndexSelectedListener {
        void onItemFocused(int index, View view);
    }

    public static class EpisodeItem {
        String text;

        public EpisodeItem(String text) {
            this.text = text;
        }
    }

    /**
     * Shared by all holders: at most one deferred recolour is tracked at a time, and each new post
     * overwrites the reference to the previous one.
     */
    private Runnable pendingRunnable;

    class EpisodeIndicatorHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private View focusView;
        private int textPadding = 0;
        private ImageView indicatorView;

        EpisodeIndicatorHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_text);
            focusView = itemView.findViewById(R.id.focus);

            // Computed once per holder from the TextView's text size and reused by every bind of
            // that holder.
            textPadding = CjkSpanUtil.scaleToPx(itemView.getContext(), textView.getTextSize());

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        textView.setTextColor(textView.getResources().getColor(R.color.color_FF5959));
                        textView.setSelected(true);
                        // getAdapterPosition gives the holder's current position, not the one it
                        // had when it was bound.
                        selectIndex(getAdapterPosition());

                        // Cancels the recolour posted by a label that just lost focus; that label
                        // is still recoloured by the rebind selectIndex requested for it.
                        if (pendingRunnable != null) {
                            MainThreadPoster.getInstance().removeCallback(pendingRunnable);
                            pendingRunnable = null;
                        }
                    } else {
                        textView.setSelected(false);

                        // refresh the colour shortly after focus is lost
                        MainThreadPoster.getInstance().postDelayed(pendingRunnable = new Runnable() {
                            @Override
                            public void run() {
                                refreshTextColor();
                            }
                        }, 30);
                    }
                }
            });
        }

        private void refreshTextColor() {
            if (selectedIndex == getAdapterPosition()) {
                textView.setTextColor(textView.getResources().getColor(R.color.color_FF5959));
            } else {
                textView.setTextColor(textView.getResources().getColor(R.color.color_60_E5E5E5));
            }
        }

        public void bind(EpisodeItem item, boolean isLast) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();

            if (isLast) {
                // Spacing goes only between labels: the last one gets no right margin, and the
                // others get the width_10px dimension.
                layoutParams.rightMargin = 0;
            } else {
                layoutParams.rightMargin = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.width_10px);
            }

            itemView.setLayoutParams(layoutParams);

            // Null text is set directly, because the span helper is only applied to non-null text.
            if (item.text != null) {
                SpannableString spannableString = CjkSpanUtil.applyCjkSize(item.text, textPadding);
                textView.setText(spannableString);
            } else {
                textView.setText(item.text);
            }

            // Called at the end of every bind so a recycled holder drops any colour left from its
            // previous position.
            refreshTextColor();
        }
    }
}
