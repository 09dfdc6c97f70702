/*
 * Shows a horizontal row of episodes together with a row of page tabs covering three episodes
 * each, and moves D-pad focus between them. Focusing an episode highlights the matching tab, and a
 * tab click smooth-scrolls the episode row to that tab's first item. setCurrentSelect pushes a
 * selection made elsewhere into the row, its adapter and both tab views. Tab labels are plain
 * 1-based number ranges. Every key event is first passed to ShakeUtil together with the current
 * activity's decor view.
 */
package com.renrofen.plugin.details.views.style;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.cms.bean.TencentStyle3Target;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.details.views.adapter.TencentEpisodePageAdapter;
import com.renrofen.plugin.details.views.adapter.TencentSelectStyle3Adapter;
import com.renrofen.plugin.details.views.widget.CommonItemDecoration;
import com.renrofen.pub.utils.ShakeUtil;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class TencentStyle3<T extends TencentStyle3Target> extends TencentStyle<T> {
    private NewTvRecycleView recyclerView;
    private NewTvRecycleView recyclerViewNav;
    private TencentSelectStyle3Adapter adapter;
    TencentEpisodePageAdapter pageAdapter;
    /**
     * Episodes per tab; episode index 7 belongs to tab 2.
     */
    private static final int PAGE_SIZE = 3;

    public TencentStyle3(List<T> data, int vipImg, final ViewGroup parent, boolean needCorner, Object content, int... args) {
        super(data);
        this.vipImg = vipImg;
        // args needs at least three view ids in this order: root, episode row, tab row.
        rootView = parent.findViewById(args[0]);
        recyclerView = parent.findViewById(args[1]);
        recyclerViewNav = parent.findViewById(args[2]);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setDirection(RecyclerView.HORIZONTAL);
        recyclerView.setAlign(2);
        adapter = new TencentSelectStyle3Adapter(data, vipImg, needCorner, content);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false));
        // Spacing is added only when the row has no decoration yet, so repeated construction on
        // one view does not stack gaps.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new CommonItemDecoration(
                    parent.getContext().getResources().getDimensionPixelOffset(R.dimen.width_24px), 0, 0, 0));
        }
        // pageAdapter is assigned a few lines below; this listener reads the field only when an
        // episode gains focus, which has to come after that assignment.
        adapter.setOnFocusChangeListener(new TencentSelectStyle3Adapter.OnFocusChangeListener() {
            @Override
            public void onFocusChange(int index, View view) {
                pageAdapter.setSelectedIndex(index/PAGE_SIZE);
                recyclerViewNav.setSelectedIndex(index/PAGE_SIZE);

            }
        });
        pageAdapter = new TencentEpisodePageAdapter();
        pageAdapter.setOnItemClick(new TencentEpisodePageAdapter.OnItemClick() {
            @Override
            public void onClick(int position, View view) {
                // Tab 0 scrolls plainly to the start. Tab n targets episode 3n, offset by the
                // negative of the same 24px-width dimension used for item spacing.
                if (position == 0)
                    recyclerView.smoothScrollToPosition(0);
                else
                    recyclerView.getLayoutManager().startSmoothScroll(setSmoothScrollerToRequired(position * PAGE_SIZE, -parent.getContext().getResources().getDimensionPixelOffset(R.dimen.width_24px)));
            }
        });
        List<TencentEpisodePageAdapter.PageItem> data_ = new ArrayList<>();
        // Labels are 1-based positions: 7 episodes give "1-3", "4-6" and "7". The last label is a
        // single number because its start equals its end.
        for (int build = 1; build <= data.size(); build += PAGE_SIZE) {
            int end = build + PAGE_SIZE - 1;
            if (end > data.size()) {
                end = data.size();
            }
            TencentEpisodePageAdapter.PageItem pageItem;
            if (build == end) {
                pageItem = new TencentEpisodePageAdapter.PageItem(build + "");
            } else {
                pageItem = new TencentEpisodePageAdapter.PageItem(build + "-" + end);
            }
            data_.add(pageItem);
        }
        pageAdapter.setPageData(data_);
        recyclerViewNav.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false));
        recyclerViewNav.setAdapter(pageAdapter);
        recyclerViewNav.setAlign(2);
        // The tab row hides only below three episodes, so exactly three still shows one tab,
        // "1-3".
        if (data.size() < PAGE_SIZE) {
            recyclerViewNav.setVisibility(View.GONE);
        } else {
            recyclerViewNav.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns an unstarted scroller whose target's start lands at the box start plus offset; the
     * snap preference is ignored by calculateDtToFit.
     */
    public LinearSmoothScroller setSmoothScrollerToRequired(int position, final int offset) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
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
    public void setTencentEpisodeChangeListener(TencentEpisodeChange listener) {
        super.setTencentEpisodeChangeListener(listener);
        if (adapter != null) {
            adapter.setTencentEpisodeChangeListener(listener);
        }
    }

    @Override
    public void setCurrentSelect(final int select, boolean selectChange) {
        super.setCurrentSelect(select, selectChange);
        if (select >= 0) {
            // && binds before ||, so this scrolls when neither row has focus or whenever the
            // selection changed. The delayed task also moves the tab view to the chosen episode's
            // tab, for example tab 2 for episode 7.
            if (!recyclerView.hasFocus() && !recyclerViewNav.hasFocus() || selectChange) {
                final int currentSelect = select;
                MainLooper.get().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(
                                currentSelect);
                        recyclerViewNav.setSelectedIndex(currentSelect / PAGE_SIZE);
                    }
                }, 100);
            }
        }
        // The adapter's second flag is true only for a changed selection while the episode row
        // holds focus; the tab index below keeps -1 as is.
        adapter.setCurrentSelectIndex(select, selectChange && recyclerView.hasFocus());
        pageAdapter.setSelectedIndex(select==-1?select:select/PAGE_SIZE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Skipped when ActivityStacks reports no current activity; the key handling below runs
        // either way.
        if (ActivityStacks.get().getCurrentActivity() != null) {
            ShakeUtil.getInstance().checkNeedShake((ViewGroup) ActivityStacks.get().getCurrentActivity().getWindow().getDecorView(), recyclerView, event);
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // From outside, up prefers the visible tab row at its selected tab, otherwise the
                // episode row at getIndexByNav; from the tab row it returns to the episodes.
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
                // Down from outside enters the episode row at the selected episode; down from the
                // episode row goes to the tab row only when that row is shown.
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
                // Sideways searches stay inside the focused row. Quick repeats in the tab row that
                // SystemUtils reports within 200 ms are swallowed, and the event is consumed even
                // with no neighbour.
                if (recyclerViewNav.hasFocus()) {
                    if(SystemUtils.isFastDoubleClick(200)) {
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
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                ViewGroup root1 = rootView;
                if (recyclerViewNav.hasFocus()) {
                    if(SystemUtils.isFastDoubleClick(200)) {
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

    // Keeps the current selection if it lies on the selected page, otherwise picks the page's second item
    private int getIndexByNav() {
        int index = adapter.getSafeSelectIndex();
        // Example: tab 2 gives start 6. A selection of 7 is kept, and one of 1 becomes 7; with
        // only 7 episodes, 7 is clamped to index 6.
        int startIndex = pageAdapter.getSelectedIndex() * PAGE_SIZE;
        if (startIndex <= index && index < startIndex + PAGE_SIZE) {
            return index;
        }
        startIndex = startIndex + 1;
        return startIndex >= adapter.getItemCount() ?
                adapter.getItemCount() - 1 : startIndex;
    }
}
