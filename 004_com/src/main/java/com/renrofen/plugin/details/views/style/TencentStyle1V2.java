/*
 * Builds a horizontal episode row with a second row of page tabs, each tab covering up to ten
 * episodes, and moves D-pad focus between the two rows. The constructor links the two adapters:
 * focusing an episode highlights its tab, and clicking a tab smooth-scrolls the episode row to
 * that page's first item. dispatchKeyEvent moves focus up and down between the rows and keeps left
 * and right movement inside the focused row. setCurrentSelect pushes a selection made elsewhere
 * into the list, its adapter and the tab row. Tab labels use each item's own episode text where
 * its type has one.
 */
package com.renrofen.plugin.details.views.style;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.details.views.adapter.TencentEpisodePageAdapter;
import com.renrofen.plugin.details.views.adapter.TencentSelectStyle1Adapter;
import com.renrofen.plugin.details.views.adapter.TencentSelectStyle3Adapter;
import com.renrofen.plugin.details.views.widget.CommonItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import tv.newtv.plugin.mainpage.R;

public class TencentStyle1V2 extends TencentStyle {
    private static final String TAG = "TencentStyle1V2";
    NewTvRecycleView recyclerView;
    NewTvRecycleView recyclerViewNav;
    TencentEpisodePageAdapter pageAdapter;
    TencentSelectStyle1Adapter adapter;
    ImageView leftArrow;
    ImageView rightArrow;
    /**
     * Episodes per tab; every index-to-tab conversion here divides by it, so episode index 23
     * belongs to tab 2.
     */
    private static final int PAGE_SIZE = 10;
    Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");

    public TencentStyle1V2(List data, int vipImg, final ViewGroup parent, Object content, boolean isShowSeries, boolean hideCorner, int... args) {
        super(data);
        this.vipImg = vipImg;
        // args must hold at least three view ids in this order: root container, episode row, tab
        // row; fewer throws ArrayIndexOutOfBoundsException.
        rootView = parent.findViewById(args[0]);
        recyclerView = parent.findViewById(args[1]);
        recyclerViewNav = parent.findViewById(args[2]);
        // The arrow ids are optional; without them both arrows stay null and updateArrow returns
        // at once.
        if (args.length >= 5) {
            leftArrow = parent.findViewById(args[3]);
            rightArrow = parent.findViewById(args[4]);
        }
        pageAdapter = new TencentEpisodePageAdapter();
        pageAdapter.setOnItemClick(new TencentEpisodePageAdapter.OnItemClick() {
            @Override
            public void onClick(int position, View view) {
                // Tab 0 uses the plain scroll to the first item; any later tab n uses the custom
                // scroller on episode n*10, so tab 3 targets index 30, with a negative 10px-width
                // offset.
                if (position == 0) {
                    recyclerView.smoothScrollToPosition(0);
                } else {
                    recyclerView.getLayoutManager().startSmoothScroll(setSmoothScrollerToRequired(position * PAGE_SIZE, -parent.getContext().getResources().getDimensionPixelOffset(R.dimen.width_10px)));
                }
            }
        });
        List<TencentEpisodePageAdapter.PageItem> data_ = new ArrayList<>();
        // One tab per block of PAGE_SIZE items, with the last block cut to the list size: 23
        // episodes give blocks 0-9, 10-19 and 20-22.
        for (int build = 0; build < data.size(); build += PAGE_SIZE) {
            int limit = build + PAGE_SIZE;
            if (limit > data.size()) {
                limit = data.size();
            }
            data_.add(new TencentEpisodePageAdapter.PageItem(getTvTabString(build, limit)));
        }
        pageAdapter.setPageData(data_);
        recyclerViewNav.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false));
        recyclerViewNav.setAdapter(pageAdapter);
        recyclerViewNav.setAlign(2);
        adapter = new TencentSelectStyle1Adapter(data, vipImg);
        adapter.setShowSeriesType(isShowSeries);
        adapter.setHideCorner(hideCorner);
        adapter.setContent(content);
        adapter.setOnFocusChangeListener(new TencentSelectStyle3Adapter.OnFocusChangeListener() {
            @Override
            public void onFocusChange(int index, View view) {
                // Keeps the tab row in step with the focused episode: focusing index 14 selects
                // tab 1 in both the tab adapter and the tab view.
                pageAdapter.setSelectedIndex(index / PAGE_SIZE);
                recyclerViewNav.setSelectedIndex(index / PAGE_SIZE);
            }
        });

        // Exceptions while setting up the episode row are printed and not rethrown, so
        // construction still reaches the tab visibility step.
        try {
            // The spacing decoration is added only when none exists, so building a second style on
            // the same view does not stack gaps.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new CommonItemDecoration(parent.getContext().getResources().getDimensionPixelSize(R.dimen.width_10px), 0, 0, 0));
            }
            recyclerView.setNewTvAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false));
            recyclerView.setAlign(2);
            updateArrow(adapter.getItemCount(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Ten or fewer episodes fit on one tab, so the tab row is hidden; dispatchKeyEvent reads
        // this visibility to decide whether up or down can reach it.
        if (data.size() <= PAGE_SIZE) {
            recyclerViewNav.setVisibility(View.GONE);
        } else {
            recyclerViewNav.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns an unstarted scroller for the layout manager to run; position is the adapter index
     * to bring into view.
     */
    public LinearSmoothScroller setSmoothScrollerToRequired(int position, final int offset) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // The snap preference and box end are ignored: the target's start moves to the box
                // start plus offset, so a negative offset leaves it that many pixels before the
                // start.
                return (boxStart - viewStart) + offset;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }

        };
        linearSmoothScroller.setTargetPosition(position);
        return linearSmoothScroller;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Up and down return false, leaving the event to other handlers, when no row change
        // applies; left and right are always consumed.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Focus is outside this widget: up enters the tab row on its selected tab when
                // that row is shown, otherwise the episode row at the index getIndexByNav picks.
                if (!rootView.hasFocus()) {
                    if (recyclerViewNav.getVisibility() == View.VISIBLE) {
                        requestFocusInRecyclerView(recyclerViewNav, pageAdapter.getSelectedIndex());
                        return true;
                    } else if (adapter != null) {
                        requestFocusInRecyclerView(recyclerView, getIndexByNav());
                        return true;
                    }
                } else if (recyclerViewNav.hasFocus() && adapter != null) {
                    requestFocusInRecyclerView(recyclerView, getIndexByNav());
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down from outside lands on the adapter's currently selected episode.
                if (!rootView.hasFocus()) {
                    if (adapter != null) {
                        requestFocusInRecyclerView(recyclerView, adapter.getSafeSelectIndex());
                        return true;
                    }
                } else if (recyclerView.hasFocus() && recyclerViewNav.getVisibility() == View.VISIBLE) {
                    requestFocusInRecyclerView(recyclerViewNav, pageAdapter.getSelectedIndex());
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                ViewGroup root0 = rootView;
                // The search is limited to the focused row, so left and right never jump between
                // rows. In the tab row, a press that SystemUtils.isFastDoubleClick(200) reports as
                // a quick repeat is swallowed.
                if (recyclerViewNav.hasFocus()) {
                    if (SystemUtils.isFastDoubleClick(200)) {
                        return true;
                    }
                    root0 = recyclerViewNav;
                } else if (recyclerView.hasFocus()) {
                    root0 = recyclerView;
                }
                View v0 = FocusFinder.getInstance().findNextFocus(root0, rootView.findFocus(), View.FOCUS_LEFT);
                if (v0 != null) {
                    if (!v0.requestFocus()) {
                        v0.requestFocus();
                    }
                }
                // Consumed even when no neighbour is found, so this handler never lets a sideways
                // press through.
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                ViewGroup root1 = rootView;
                if (recyclerViewNav.hasFocus()) {
                    if (SystemUtils.isFastDoubleClick(200)) {
                        return true;
                    }
                    root1 = recyclerViewNav;
                } else if (recyclerView.hasFocus()) {
                    root1 = recyclerView;
                }
                View v1 = FocusFinder.getInstance().findNextFocus(root1, rootView.findFocus(), View.FOCUS_RIGHT);
                if (v1 != null) {
                    if (!v1.requestFocus()) {
                        v1.requestFocus();
                    }
                }
                return true;
        }
        return false;
    }

    @Override
    public void setTencentEpisodeChangeListener(TencentEpisodeChange listener) {
        super.setTencentEpisodeChangeListener(listener);
        if (adapter != null) {
            adapter.setTencentEpisodeChangeListener(listener);
        }
    }

    // Keeps the current selection if it lies on the selected page, otherwise picks the page's middle item
    private int getIndexByNav() {
        int index = adapter.getSafeSelectIndex();
        // Example: with tab 2 selected, start is 20. A selection of 25 is kept, and one of 7
        // becomes 25. With only 23 episodes, 25 is clamped to the last index, 22.
        int startIndex = pageAdapter.getSelectedIndex() * PAGE_SIZE;
        if (startIndex <= index && index < startIndex + PAGE_SIZE) {
            return index;
        }
        startIndex = startIndex + PAGE_SIZE / 2;
        return startIndex >= adapter.getItemCount() ?
                adapter.getItemCount() - 1 : startIndex;
    }

    @Override
    public void setCurrentSelect(final int select, boolean selectChange) {
        super.setCurrentSelect(select, selectChange);
        // Negative values skip scrolling; -1 still reaches the adapter and sets the tab index to
        // -1 below.
        if (select >= 0) {
            // Scrolls only when the episode row lacks focus or the selection changed; MainLooper
            // runs the scroll 100 ms later, after this method has returned.
            if (!recyclerView.hasFocus() || selectChange) {
                final int currentSelect = select;
                MainLooper.get().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(
                                currentSelect);
                    }
                }, 100);
            }
        }
        // The adapter's second flag is true only when the selection changed while the episode row
        // holds focus.
        adapter.setCurrentSelectIndex(select, selectChange && recyclerView.hasFocus());
        pageAdapter.setSelectedIndex(select == -1 ? select : select / PAGE_SIZE);
    }

    /**
     * The left arrow shows once select is past the first item, and the right arrow while items
     * remain after it. With 5 items and select 0, the left arrow is hidden and the right one
     * shown. Nothing changes without both arrows or with zero items.
     */
    private void updateArrow(int count, int select) {
        if (leftArrow == null || rightArrow == null || count == 0) {
            return;
        }
        if (select > 0) {
            leftArrow.setVisibility(View.VISIBLE);
        } else {
            leftArrow.setVisibility(View.GONE);
        }

        if (count <= 1 || select >= count - 1) {
            rightArrow.setVisibility(View.GONE);
        } else {
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * begin is inclusive and end exclusive. A one-item block shows just that episode's label;
     * otherwise block 10 to 20 joins the labels of indices 10 and 19 with a hyphen.
     */
    private String getTvTabString(int begin, int end) {
        if (end - begin == 1) {
            return getEpisode(end - 1);
        } else {
            return String.format("%s-%s", getEpisode(begin), getEpisode(end - 1));
        }
    }

    private String getEpisode(int index) {
        Object data = this.data.get(index);
        if (data instanceof TencentSubContent) {
            return ((TencentSubContent) data).episode;
        } else if (data instanceof MaiduiduiSubContent) {
            return ((MaiduiduiSubContent) data).episode;
        } else {
            // Any other item type falls back to its 1-based position, so index 0 gives "1".
            return (index + 1) + "";
        }
    }
}
