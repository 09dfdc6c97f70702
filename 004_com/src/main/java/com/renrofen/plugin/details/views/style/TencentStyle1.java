/*
 * Builds a paged episode picker from a list of sub-contents: a ViewPager shows fixed-size pages of
 * episodes, and a horizontal strip of range tabs below it (one per page) lets the user jump
 * between pages. The pager's adapter and the tab adapter are kept in step through page-change and
 * click listeners. D-pad keys move focus between the strip, the current page and whatever lies
 * outside the root view. A global episode index is split into page and in-page position, and one
 * "playing" marker is tracked across calls.
 */
package com.renrofen.plugin.details.views.style;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.details.views.EpisodeChange;
import com.renrofen.plugin.details.views.IEpisodePlayChange;
import com.renrofen.plugin.details.views.adapter.TencentEpisodePageAdapter;
import com.renrofen.plugin.details.views.adapter.TencentSelectEpisodeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TencentStyle1 extends TencentStyle<TencentSubContent> implements EpisodeChange {
    private final static String TAG = "TencentStyle1";
    Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
    /**
     * Episodes per page; stays 0 until the constructor picks 5 or 10, and setCurrentSelect returns
     * early while it is 0 so the division and modulo below never see zero.
     */
    int pageSize = 0;
    ViewPager viewPager;
    NewTvRecycleView recyclerView;
    ImageView leftArrow;
    ImageView rightArrow;

    TencentEpisodePageAdapter pageAdapter;
    TencentSelectEpisodeAdapter adapter;
    private IEpisodePlayChange mCurrentPlayImage;

    /**
     * The ids are read by position: root, pager, tab strip, then optional left and right arrows
     * that are looked up only when at least five ids are given; fewer than three ids throws an
     * index error.
     */
    public TencentStyle1(FragmentManager fragmentManager,List<TencentSubContent> data, int vipImg,
                         ViewGroup parent, int type,TencentContent synopsis, int... id) {
        super(data);
        this.vipImg = vipImg;
        rootView = parent.findViewById(id[0]);
        viewPager = parent.findViewById(id[1]);
        recyclerView = parent.findViewById(id[2]);
        if (id.length >= 5) {
            leftArrow = parent.findViewById(id[3]);
            rightArrow = parent.findViewById(id[4]);
        }

        pageAdapter = new TencentEpisodePageAdapter();
        pageAdapter.setOnItemClick(new TencentEpisodePageAdapter.OnItemClick() {
            @Override
            public void onClick(int position, View v) {
                viewPager.setCurrentItem(position);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                pageAdapter.setSelectedIndex(position);
                updateArrow(adapter.getCount(), position);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Type 1 gets ten episodes per page and adapter mode 1; any other type gets five and mode
        // 2.
        if (1 == type) {
            pageSize = 10;
            adapter = new TencentSelectEpisodeAdapter(fragmentManager,data, vipImg, this, 1, synopsis);
        } else {
            pageSize = 5;
            adapter = new TencentSelectEpisodeAdapter(fragmentManager,data, vipImg, this, 2, synopsis);
        }

        List<TencentEpisodePageAdapter.PageItem> list = new ArrayList<>();
        int size = 0;
        // One tab per page, with the end clamped to the list size; e.g. 23 episodes at 10 per page
        // give ranges [0,10), [10,20) and [20,23), so three tabs.
        for (int j = 0; j < data.size(); ) {
            size = j + pageSize;
            if (size > data.size()) {
                size = data.size();
            }
            list.add(new TencentEpisodePageAdapter.PageItem(getTvTabString(j, size)));
            j += pageSize;
        }
        pageAdapter.setPageData(list);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(parent.getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(pageAdapter);
        recyclerView.setAlign(2);
        // If setting the adapter throws, the error is only printed and the arrows keep their
        // initial state.
        try {
            viewPager.setAdapter(adapter);
            updateArrow(adapter.getCount(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tab strip is hidden when every episode fits on one page.
        if (data.size() <= pageSize) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Focus already inside: Up from the tab strip returns to the page's default item,
                // otherwise Up leaves. Focus coming from outside enters at the selected tab, or at
                // the page when the strip is hidden.
                if (rootView.hasFocus()) {
                    if (recyclerView.hasFocus() && (adapter.getCurrentFragment() != null)) {
                        adapter.getCurrentFragment().requestDefaultFocus();
                        return true;
                    }
                    return false;
                }
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    requestFocusInRecyclerView(recyclerView, pageAdapter.getSelectedIndex());
                    return true;
                } else {
                    if (adapter.getCurrentFragment() != null) {
                        adapter.getCurrentFragment().requestDefaultFocus();
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down from outside enters the current page; Down from the page goes to the
                // selected tab when the strip is shown.
                if (!rootView.hasFocus() && adapter.getCurrentFragment() != null) {
                    adapter.getCurrentFragment().requestDefaultFocus();
                    return true;
                } else if (viewPager.hasFocus() && recyclerView.getVisibility() == View.VISIBLE) {
                    requestFocusInRecyclerView(recyclerView, pageAdapter.getSelectedIndex());
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:// 左
            {
                ViewGroup currentFocusP = rootView;

                if (viewPager.hasFocus()) {
                    currentFocusP = viewPager;
                } else if (recyclerView.hasFocus()) {
                    currentFocusP = recyclerView;
                }

                // The search is limited to the container that holds focus, so Left never jumps
                // between the pager and the tab strip.
                View nextFocusLeft = FocusFinder.getInstance().findNextFocus(
                        currentFocusP, rootView.findFocus(), View.FOCUS_LEFT);
                if (nextFocusLeft != null) {
                    boolean isSuccess = nextFocusLeft.requestFocus();
                    if (!isSuccess) {
                        // If the neighbour refuses focus, the focused view is asked again so focus
                        // is not lost.
                        rootView.findFocus().requestFocus();
                    }
                } else {
                    // No neighbour on the left edge of a page: go back one page, focus that page's
                    // last item and scroll the tab strip to its tab.
                    if (viewPager.hasFocus() && viewPager.getAdapter() != null &&
                            viewPager.getCurrentItem() > 0) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                        adapter.getCurrentFragment().requestLast();
                        scrollFromViewPager(viewPager.getCurrentItem());
                    }
                }
                // Left is always consumed, so horizontal keys never leave this view.
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT:// 右
            {
                ViewGroup currentFocusP = rootView;

                if (viewPager.hasFocus()) {
                    currentFocusP = viewPager;
                } else if (recyclerView.hasFocus()) {
                    currentFocusP = recyclerView;
                }

                View nextFocusRight = FocusFinder.getInstance().findNextFocus(
                        currentFocusP, rootView.findFocus(), View.FOCUS_RIGHT);

                if (nextFocusRight != null) {
                    boolean isSuccess = nextFocusRight.requestFocus();
                    if (!isSuccess) {
                        rootView.findFocus().requestFocus();
                    }
                } else {
                    // Right edge: advance one page without moving focus to a particular item;
                    // nothing happens on the last page.
                    if (viewPager.hasFocus() && viewPager.getAdapter() != null &&
                            viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        scrollFromViewPager(viewPager.getCurrentItem());
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Smooth-scrolls the tab strip so the tab at adapterPosition sits in the middle, but only when
     * it is far enough from both ends; does nothing if that tab is not laid out.
     */
    public void scrollFromViewPager(int adapterPosition) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int firstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        int visibleCount = lastVisibleItemPosition - firstVisibleItemPosition + 1;
        // Half the number of fully visible tabs; e.g. five visible gives 2, so with ten tabs only
        // positions 3 to 7 cause a scroll.
        int centerVisiblePosition = visibleCount / 2;
        View selectView = layoutManager.findViewByPosition(adapterPosition);
        if (selectView == null) {
            return;
        }
        if (adapterPosition > centerVisiblePosition && adapterPosition < layoutManager.getItemCount() - centerVisiblePosition) {
            int scollVLeft = selectView.getLeft() - recyclerView.getScrollX();
            int pading = (recyclerView.getWidth() - selectView.getWidth()) >> 1;
            // Distance that centres the tab: width 1000, tab width 200, tab left 700, no scroll or
            // padding gives padding 400 and a scroll of 300, leaving the tab at 400 to 600.
            int scollValue = scollVLeft - pading - recyclerView.getPaddingLeft();
            recyclerView.smoothScrollBy(scollValue, 0);
        }
    }


    @Override
    public void updateUI(IEpisodePlayChange playImage, int position) {
        if (mCurrentPlayImage != null) {
            mCurrentPlayImage.setIsPlay(false);
        }
        mCurrentPlayImage = playImage;
        if (mCurrentPlayImage != null) {
            mCurrentPlayImage.setIsPlay(true);
        }
        adapter.setCurrentSelect(position, false);
    }

    @Override
    public void onChange(IEpisodePlayChange playImage, int position, boolean notPlaying) {
        if (null != listener) {
            listener.onChange(position);
        }
    }

    @Override
    public void setCurrentSelect(int currentSelect, boolean bol) {
        super.setCurrentSelect(currentSelect, bol);
        if (pageSize == 0) {
            return;
        }
        adapter.setCurrentSelect(currentSelect, bol && viewPager.hasFocus());
        // -1 means nothing selected: the playing mark is cleared and no page changes.
        if (currentSelect == -1) {
            if (mCurrentPlayImage != null) {
                mCurrentPlayImage.setIsPlay(false);
                mCurrentPlayImage = null;
            }
            return;
        }
        int p = currentSelect / pageSize;
        int index = currentSelect % pageSize;

        if (viewPager.getCurrentItem() == p) {
            setFragmentSelectIndex(index, bol);
        } else {
            // After a page switch the in-page selection is applied 100 ms later on the main
            // looper, giving the pager time to make the new page's fragment current.
            viewPager.setCurrentItem(p);
            MainLooper.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setFragmentSelectIndex(index, bol);
                }
            }, 100);
        }
    }

    /**
     * Re-sends the currentSelect field (not the index argument) to the adapter without focus, then
     * selects the in-page slot in the current fragment; it is skipped if no fragment is current
     * yet.
     */
    private void setFragmentSelectIndex(int index, boolean bol) {
        if (adapter != null && viewPager != null) {
            if (adapter.getCurrentFragment() != null) {
                adapter.setCurrentSelect(currentSelect, false);
                adapter.getCurrentFragment().setSelectIndex(index, bol && viewPager.hasFocus());

            }
        }
    }

    /**
     * count is the number of pages; the left arrow shows past the first page and the right arrow
     * while a later page exists; nothing changes if the arrows are absent or there are no pages.
     */
    private void updateArrow(int count, int position) {
        if (leftArrow == null || rightArrow == null) {
            return;
        }
        if (count == 0) {
            return;
        }
        if (position > 0) {
            leftArrow.setVisibility(View.VISIBLE);
        } else {
            leftArrow.setVisibility(View.GONE);
        }

        if (count > 1 && position < count - 1) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.GONE);
        }
    }

    /**
     * end is exclusive. A one-item page shows that episode's label alone; otherwise the label
     * joins the first and last episode values with a hyphen, e.g. items 20 and 22 for the range
     * [20,23).
     */
    private String getTvTabString(int start, int end) {
        if (end - start == 1) {
            return data.get(end - 1).episode;
        }
        return String.format("%s-%s", data.get(start).episode, data.get(end - 1).episode);
    }
}
