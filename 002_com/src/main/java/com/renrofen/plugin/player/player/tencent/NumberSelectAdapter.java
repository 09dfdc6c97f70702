/*
 * Backs a RecyclerView of episode-range buttons. buildItems splits an episode count into labels
 * such as "1-10", and each bound item restyles itself when its focus changes. Focusing an item
 * makes it the selection, asks the adapter to rebind the previously selected item, and reports the
 * new index to the listener. selectedIndex is the one piece of state shared by binding, the focus
 * handlers and the getters, and it decides which item shows the check mark and highlight color.
 * buildItems must run before any items appear, because getItemCount reports zero while the list is
 * null.
 */
package com.renrofen.plugin.player.player.tencent;

import com.renrofen.utils.FocusScaleAnimator;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.libs.MainLooper;
import com.renrofen.libs.util.ShakeUtil2;
import com.renrofen.plugin.player.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 剧集区间选择适配器
 */
public final class NumberSelectAdapter extends RecyclerView.Adapter<NumberSelectAdapter.NumberViewHolder> {

    /**
     * Null until buildItems runs; binding skips any position beyond its size.
     */
    private List<NumberItem> items;
    SelectionListener listener;
    /**
     * Index of the chosen range; every bind and focus callback reads it to decide which row gets
     * the check mark.
     */
    int selectedIndex = 0;

    @NotNull
    @Override
    public final NumberViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select, parent, false);
        return new NumberViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(final NumberViewHolder numberHolder, final int position) {
        // Guards a bind that arrives before buildItems or after the list shrank, which leaves the
        // row with no label and no focus listener.
        NumberItem item = items != null && position < items.size() ? items.get(position) : null;
        if (item == null) {
            return;
        }

        numberHolder.titleView.setText(item.label);

        updateItemStyle(numberHolder, position);

        // The listener captures the position this row was bound at, so the selection logic relies
        // on rows being rebound whenever items move.
        numberHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    FocusScaleAnimator.getInstance().enlargeView(numberHolder.itemView);
                    numberHolder.checkMark.setVisibility(View.GONE);
                    numberHolder.titleView.setTextColor(numberHolder.titleView.getResources().getColor(R.color.color_ff_e5e5e5));
                    numberHolder.itemView.setBackgroundResource(R.drawable.select_number_focus_bg);
                    //选择焦点位置
                    if (position != selectedIndex) {
                        notifyItemChanged(selectedIndex);
                        selectedIndex = position;
                        if (listener != null) {
                            listener.onSelected(selectedIndex);
                        }
                    }
                    MainLooper.get().clear();
                } else {
                    FocusScaleAnimator.getInstance().resetView(numberHolder.itemView);
                    if (selectedIndex == position) {
                        numberHolder.titleView.setTextColor(com.qihoo360.replugin.c.a.getResources().getColor(R.color.color_ff_6fd0fe));
                    } else {
                        numberHolder.titleView.setTextColor(com.qihoo360.replugin.c.a.getResources().getColor(R.color.color_ff_e5e5e5));
                    }
                    numberHolder.itemView.setBackgroundResource(R.drawable.select_number_normal_bg);
                    // After 30 ms, updateItemStyle reapplies the check mark and color from
                    // selectedIndex on top of the immediate focus-loss styling above.
                    MainLooper.get().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            updateItemStyle(numberHolder, position);
                        }
                    }, 30);
                }
            }
        });
    }

    /**
     * Labels advance in steps of unit, and the last one is clipped to episodeCount: 25 episodes in
     * units of 10 give "1-10", "11-20" and "21-25". An episodeCount below 1 gives an empty list.
     * The list is replaced without notifying, so callers refresh afterwards.
     */
    public final void buildItems(int episodeCount, int unit) {
        items = new ArrayList<>();
        int curIndex = 1;
        while (curIndex <= episodeCount) {
            int last = curIndex + unit - 1;
            if (last > episodeCount) {
                last = episodeCount;
            }
            NumberItem item = new NumberItem(curIndex + "-" + last);
            items.add(item);
            curIndex += unit;
        }
    }

    public final int getSelectedIndex() {
        // A negative selection reads as 0, for example -1 becomes 0.
        return selectedIndex < 0 ? 0 : selectedIndex;
    }

    public final void setSelectedIndex(int index) {
        // Redraws every row only when the index differs, because both the old and the new selected
        // rows change style.
        if (index != selectedIndex) {
            selectedIndex = index;
            notifyDataSetChanged();
        }
    }

    /**
     * The selected row shows the check mark and the highlight color, and every other row hides the
     * mark and uses the plain color. Called on bind and again 30 ms after focus is lost.
     */
    private void updateItemStyle(NumberViewHolder numberHolder, int position) {
        if (selectedIndex == position) {
            numberHolder.checkMark.setVisibility(View.VISIBLE);
            numberHolder.titleView.setTextColor(com.qihoo360.replugin.c.a.getResources().getColor(R.color.color_ff_6fd0fe));
        } else {
            numberHolder.checkMark.setVisibility(View.GONE);
            numberHolder.titleView.setTextColor(com.qihoo360.replugin.c.a.getResources().getColor(R.color.color_ff_e5e5e5));
        }
    }

    final class NumberViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView checkMark;

        NumberViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            checkMark = (ImageView) itemView.findViewById(R.id.image);
        }
    }
    public interface SelectionListener {
        void onSelected(int index);
    }
    @Override
    public final int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Holds only the display label built by buildItems.
     */
    public static final class NumberItem {
        String label;

        public NumberItem(String label) {
            this.label = label;
        }
    }
}
