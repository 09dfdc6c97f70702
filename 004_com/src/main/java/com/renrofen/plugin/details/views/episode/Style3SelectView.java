/*
 * Drives a two-row episode picker: a horizontal row of episodes and a row of page labels, each
 * label covering three episodes, both inside one focus container. Focusing an episode selects its
 * page, and focusing a page label scrolls the episode row to that page's first episode, so the two
 * adapters keep each other in step through their listeners. Left and right stay inside whichever
 * row has focus, while up and down move between the rows. The key handling places the page row
 * below the episode row. Position changes arrive through onPositionChanged, which updates the
 * playing mark, the selected page and, when the user is not browsing the rows, the scroll
 * position.
 */
package com.renrofen.plugin.details.views.episode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.MainThreadPoster;
import com.renrofen.cms.bean.TencentStyle3Target;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.details.views.adapter.TencentEpisodePageAdapter;
import com.renrofen.plugin.details.views.adapter.TencentSelectStyle3Adapter;
import com.renrofen.plugin.player.player.tencent.CommonItemDecoration;
import com.renrofen.utils.ShakeUtil;
import com.renrofen.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class Style3SelectView<T extends TencentStyle3Target> extends BaseSelectView<T> {
    private NewTvRecycleView episodeList;
    private NewTvRecycleView pageList;
    TencentEpisodePageAdapter pageAdapter;
    private TencentSelectStyle3Adapter selectAdapter;
    /**
     * Episodes per page. The page labels and every index-to-page conversion (index / PAGE_SIZE)
     * depend on it.
     */
    private static final int PAGE_SIZE = 3;

    /**
     * The ids are read in order: id[0] is the focus container, id[1] the episode row and id[2] the
     * page row, so at least three must be passed.
     */
    public Style3SelectView(List<T> data, int selected, ViewGroup parent, boolean from, Object cms, int... id) {
        super(data);

        this.currentIndex = selected;

        this.container = parent.findViewById(id[0]);
        this.episodeList = parent.findViewById(id[1]);
        this.pageList = parent.findViewById(id[2]);

        episodeList.setNestedScrollingEnabled(false);
        episodeList.setDirection(0);
        episodeList.setAlign(2);
        this.selectAdapter = new TencentSelectStyle3Adapter(data, selected, from, cms);
        episodeList.setAdapter(selectAdapter);
        episodeList.setLayoutManager(new ExtraSpaceLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false));
        if (episodeList.getItemDecorationCount() == 0) {
            episodeList.addItemDecoration(new CommonItemDecoration(parent.getContext().getResources().getDimensionPixelOffset(R.dimen.width_24px), 0, 0, 0));
        }
        // The listener reads pageAdapter when an item gains focus, not when the listener is set,
        // so it relies on pageAdapter being assigned below before any focus arrives. Example:
        // focus on index 7 selects page 7 / 3 = 2, the label "7-9".
        selectAdapter.setFocusListener(new TencentSelectStyle3Adapter.OnItemFocusListener() {
            @Override
            public void onItemFocused(int pos, View item) {
                pageAdapter.setSelectedIndex(pos / PAGE_SIZE);
                pageList.setSelectedIndex(pos / PAGE_SIZE);
            }
        });

        pageAdapter = new TencentEpisodePageAdapter();
        pageAdapter.setSelectionListener(new TencentEpisodePageAdapter.OnIndexSelectedListener() {
            @Override
            public void onItemFocused(int pos, View item) {
                // Page 0 uses a plain scroll to the first item. Other pages use the custom
                // scroller, which targets episode pos * 3 shifted by the negative item gap.
                // Example: page 2 targets episode index 6.
                if (pos == 0) {
                    episodeList.smoothScrollToPosition(0);
                } else {
                    episodeList.getLayoutManager().startSmoothScroll(createSmoothScroller(pos * PAGE_SIZE, -parent.getContext().getResources().getDimensionPixelOffset(R.dimen.width_24px)));
                }
            }
        });

        pageAdapter.setItems(createPageItems());

        pageList.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
        pageList.setAdapter(pageAdapter);
        pageList.setAlign(2);
        // With fewer than three episodes there is only one page, so the page row is hidden. With
        // exactly three, the single label "1-3" is still shown.
        if (data.size() < PAGE_SIZE) {
            pageList.setVisibility(View.GONE);
        } else {
            pageList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds 1-based range labels in steps of PAGE_SIZE. The last range is clipped to the item
     * count, and a page holding one episode shows a lone number. Example: 7 items give "1-3",
     * "4-6" and "7"; no items give an empty list.
     */
    private List<TencentEpisodePageAdapter.EpisodeItem> createPageItems() {
        List<TencentEpisodePageAdapter.EpisodeItem> pages = new ArrayList<>();
        for (int i = 1; i <= items.size(); ) {
            int right = i + PAGE_SIZE - 1;
            if (right > items.size()) {
                right = items.size();
            }
            pages.add(new TencentEpisodePageAdapter.EpisodeItem(i == right ? "" + i : i + "-" + right));
            i += PAGE_SIZE;
        }
        return pages;
    }

    /**
     * Picks the episode to focus when entering the episode row. It takes the focused item if that
     * lies on the selected page, else the playing item if that lies there, else the page's second
     * item capped at the last index. Example: page 1 covers 3..5; with neither inside it returns
     * min(count - 1, 4), which is 3 for 4 items.
     */
    private int getFocusIndex() {
        int playingIndex = selectAdapter.getPlayingIndex();

        int focusIndex = selectAdapter.getFocusedIndex();
        int page = pageAdapter.getSelectedIndex();
        int start = page * PAGE_SIZE;
        if (start <= focusIndex && focusIndex < start + PAGE_SIZE && selectAdapter.hasFocusedItem()) {
            return focusIndex;
        }

        if (start <= playingIndex && playingIndex < start + PAGE_SIZE) {
            return playingIndex;
        }
        return Math.min(selectAdapter.getItemCount() - 1, start + 1);
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // The edge shake is only attempted when a current activity exists, because that activity's
        // decor view is the root passed in.
        if (null != ActivityStacks.get().getCurrentActivity()) {
            ShakeUtil.getInstance().shakeOnFocusEdge((ViewGroup) ActivityStacks.get().getCurrentActivity().getWindow().getDecorView(), episodeList, event);
        }
        int key = SystemConfig.getKeyMapperInstance().getKeyCode(event);
        switch (key) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (!container.hasFocus()) {
                    break;
                }
                // The search root is the focused row, so left and right never jump between the
                // episode row and the page row. The container is only the root when neither row
                // holds focus.
                final ViewGroup target = pageList.hasFocus() ? pageList : episodeList.hasFocus() ? episodeList : container;
                // Presses on the page row are consumed without moving while isThrottled reports
                // true. This limits how fast the page labels, and through their listener the
                // episode scroll, change.
                if (pageList.hasFocus() && SystemUtils.isThrottled(200L)) {
                    return true;
                }
                View left = FocusFinder.getInstance().findNextFocus(target, container.findFocus(), View.FOCUS_LEFT);
                if (null != left) {
                    if (!left.requestFocus()) {
                        left.requestFocus();
                    }
                }
                // The key is consumed even when no neighbour is found, so focus cannot leave the
                // container sideways.
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!container.hasFocus()) {
                    break;
                }
                final ViewGroup target2 = pageList.hasFocus() ? pageList : episodeList.hasFocus() ? episodeList : container;
                if (pageList.hasFocus() && SystemUtils.isThrottled(200L)) {
                    return true;
                }
                View right = FocusFinder.getInstance().findNextFocus(target2, container.findFocus(), View.FOCUS_RIGHT);
                if (null != right) {
                    if (!right.requestFocus()) {
                        right.requestFocus();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                // Entering from outside prefers the page row when it is shown; when it is hidden,
                // focus goes straight to the episode row. Inside the container, only the page row
                // handles up, moving focus to the episode row. Any other up press returns false.
                if (!container.hasFocus()) {
                    if (pageList.getVisibility() == View.VISIBLE) {
                        focusItem(pageList, pageAdapter.getSelectedIndex());
                        return true;
                    }
                    if (null != selectAdapter) {
                        focusItem(episodeList, getFocusIndex());
                        return true;
                    }
                } else if (pageList.hasFocus()) {
                    if (null != selectAdapter) {
                        focusItem(episodeList, getFocusIndex());
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // From outside, down always enters the episode row. Inside, down moves from the
                // episode row to the page row only when that row is shown.
                if (!container.hasFocus()) {
                    if (null != selectAdapter) {
                        focusItem(episodeList, getFocusIndex());
                        return true;
                    }
                } else if (episodeList.hasFocus() && pageList.getVisibility() == View.VISIBLE) {
                    focusItem(pageList, pageAdapter.getSelectedIndex());
                    return true;
                }
                break;

        }
        return false;
    }

    @Override
    protected void refreshPages() {
        pageAdapter.setItems(createPageItems());
        pageList.setVisibility(items.size() < PAGE_SIZE ? View.GONE : View.VISIBLE);
        try {
            pageAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPositionChanged(final int position, boolean byClick) {
        super.onPositionChanged(position, byClick);
        // The row is scrolled only when neither row has focus or the change came from a click, so
        // a position change does not pull the list away while the user browses it. The scroll and
        // page selection run 100 ms later on the main thread.
        if (position >= 0 && (!(episodeList.hasFocus() || pageList.hasFocus()) || byClick)) {
            MainThreadPoster.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    episodeList.scrollToPosition(position);
                    pageList.setSelectedIndex(position / PAGE_SIZE);
                }
            }, 100L);


        }

        refreshState();
        // The second argument is true only for a click made while the episode row has focus.
        selectAdapter.setPlayingIndex(position, byClick && episodeList.hasFocus());
        // The selected page is left alone while the page row has focus. Otherwise position -1
        // clears it, and any other position maps to position / 3.
        if (!pageList.hasFocus()) {
            pageAdapter.setSelectedIndex(position == -1 ? -1 : position / PAGE_SIZE);
        }

    }


    @Override
    public void setSelectListener(EpisodeChangeListener mOnItemClickListener) {
        super.setSelectListener(mOnItemClickListener);
        if (null != selectAdapter) {
            selectAdapter.setItemListener(mOnItemClickListener);
        }
    }


    /**
     * The returned distance ignores the snap preference: it moves the target's start to the list's
     * start edge plus offsetOffset. A negative offset therefore leaves the target that many pixels
     * before the edge.
     */
    public LinearSmoothScroller createSmoothScroller(final int pos, final int offsetOffset) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(episodeList.getContext()) {

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart - viewStart) + offsetOffset;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }

        };
        smoothScroller.setTargetPosition(pos);
        return smoothScroller;
    }

    /**
     * A horizontal layout manager that lays out 100 extra pixels beyond each end of the visible
     * area, so items just off screen already exist as views.
     */
    static class ExtraSpaceLayoutManager extends LinearLayoutManager {

        public ExtraSpaceLayoutManager(Context context) {
            super(context);
        }

        public ExtraSpaceLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public ExtraSpaceLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        protected void calculateExtraLayoutSpace(@NonNull RecyclerView.State state,
                                                 @NonNull int[] extraLayoutSpace) {
            try {
                extraLayoutSpace[0] = 100;
                extraLayoutSpace[1] = 100;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
