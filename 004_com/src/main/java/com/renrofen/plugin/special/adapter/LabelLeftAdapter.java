/*
 * Drives a column of page tabs, one per Page, and tracks two positions. currentPosition is the
 * active tab, drawn in red; focusPosition is the last tab to gain focus, drawn with a select
 * background and hint line unless selection is hidden. When a tab gains focus the adapter records
 * it, reports it through onPageSelected and posts a full rebind so every tab restyles; clicks
 * report through onClick. setSkipFocusChange makes the next focus gain be ignored, and
 * setSelectionHidden takes effect at the next rebind.
 */
package com.renrofen.plugin.special.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.Page;
import com.renrofen.MainThreadPoster;

import java.util.List;

import tv.newtv.cboxtv.v2.widget.block.other.MarqueeTextView;
import tv.newtv.plugin.mainpage.R;

public class LabelLeftAdapter extends FocusBaseAdapter<RecyclerView.ViewHolder> {

    private List<Page> pages;
    private Context context;
    private int currentPosition;
    private boolean initialized;
    private OnTabSelectListener tabListener;
    private boolean skipFocusChange = false;
    private boolean selectionHidden = false;

    public LabelLeftAdapter(Context context, List<Page> pages, int currentPosition) {
        this.context = context;
        this.pages = pages;
        this.currentPosition = currentPosition;
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        // pages must not be null; there is no null check here.
        return pages.size();
    }

    @Override
    public long getItemId(int position) {
        return pages.get(position).hashCode();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        TabViewHolder tabHolder = (TabViewHolder) holder;
        // Both listeners below capture this bind-time position, so they act on the position the
        // view had when it was last bound.
        final int position = tabHolder.getAdapterPosition();
        tabHolder.title.setText(pages.get(position).getBlockTitle());
        tabHolder.itemView.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {

                    private void refreshSelection() {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            // One focus gain is swallowed: the flag is cleared and the method
                            // returns before it touches focusPosition, the listener or the posted
                            // rebind.
                            if (skipFocusChange) {
                                skipFocusChange = false;
                                return;
                            }
                            focusPosition = position;
                            tabHolder.title.setSelected(true);
                            if (tabListener != null) {
                                tabListener.onPageSelected(pages.get(position), position);
                            }
                        } else {
                            tabHolder.title.setSelected(false);
                        }
                        // The full rebind is posted rather than run inside the focus callback. It
                        // runs on focus loss too, so both the tab losing focus and the tab gaining
                        // it get restyled.
                        tabHolder.itemView.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshSelection();
                            }
                        });
                    }
                });

        tabHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A click moves the focus mark here and shows it again, but it does not rebind;
                // the new styling appears at the next rebind.
                setFocusPosition(position);
                setSelectionHidden(false);
                tabListener.onClick(position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Styling is chosen in priority order: the current tab first, then the focus tab if
        // selection is shown, then plain. For example, with currentPosition 2 and focusPosition 3,
        // tab 2 is red, tab 3 gets the select background and hint line, and the rest are plain.
        if (currentPosition == position) {
            tabHolder.title.setTextColor(tabHolder.title.getResources().getColor(R.color.color_FF5959));
            tabHolder.itemView.setBackgroundResource(0);
            tabHolder.hintLine.setVisibility(View.INVISIBLE);
        } else if (focusPosition == position && !selectionHidden) {
            tabHolder.title.setTextColor(tabHolder.title.getResources().getColor(R.color.color_90_E5E5E5));
            tabHolder.itemView.setBackgroundResource(R.drawable.special_tab_item_bg_select);
            tabHolder.hintLine.setVisibility(View.VISIBLE);
        } else {
            tabHolder.title.setTextColor(tabHolder.title.getResources().getColor(R.color.color_90_E5E5E5));
            tabHolder.itemView.setBackgroundResource(0);
            tabHolder.hintLine.setVisibility(View.INVISIBLE);
        }
        tabHolder.title.setMarqueeEnable(focusPosition == position);
        // A view that actually holds focus overrides all of the above with dark text and the focus
        // background, and the hint line is hidden.
        if (tabHolder.itemView.hasFocus()) {
            tabHolder.title.setSelected(true);
            tabHolder.title.setTextColor(tabHolder.title.getResources().getColor(R.color.color_1A1A1A));
            tabHolder.itemView.setBackgroundResource(R.drawable.special_tab_item_bg_focus);
            tabHolder.hintLine.setVisibility(View.INVISIBLE);
        }
        // Runs once per adapter, on the first bind of the current tab. After 50 ms focusPosition
        // is set to that tab without a rebind, so the mark shows at the next refresh.
        if (!initialized && currentPosition == position) {
            initialized = true;
            MainThreadPoster.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    focusPosition = position;
                }
            }, 50);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.special_label_left_item, parent, false));
    }


    /**
     * Changes the active tab and rebinds every item so the red styling moves.
     */
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
        notifyDataSetChanged();
    }

    public void setTabListener(OnTabSelectListener tabSelectListener) {
        this.tabListener = tabSelectListener;
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {

        public MarqueeTextView title;
        public TextView hintLine;

        public TabViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.topic_item);
            hintLine = itemView.findViewById(R.id.right_hint_line);
        }
    }

    public interface OnTabSelectListener {

        void onPageSelected(Page page, int position);

        void onClick(int position);
    }

    /**
     * Affects only the next focus gain, after which the flag resets itself.
     */
    public void setSkipFocusChange(boolean skipFocusChange) {
        this.skipFocusChange = skipFocusChange;
    }

    /**
     * Stores the flag only; a refresh is needed before it shows.
     */
    public void setSelectionHidden(boolean hidden) {
        this.selectionHidden = hidden;
    }
}
