/*
 * Shows episodes in a horizontal list with a page row above it that groups them ten at a time.
 * Focusing a page chip smooth-scrolls the list to that page's first episode, and focusing an
 * episode marks its page in the row. D-pad keys first go through the system key mapper, then move
 * focus between the two rows. Left and right searches stay inside the focused row. setCurrentIndex
 * records the playing index, scrolls to it, and picks its page. When the base size check sees a
 * new item count, onDataChanged rebuilds the page titles and the row's visibility.
 */
package com.renrofen.plugin.details.views.episode;

import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;

import com.renrofen.MainThreadPoster;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.details.views.adapter.TencentEpisodePageAdapter;
import com.renrofen.plugin.details.views.adapter.TencentSelectStyle1Adapter;
import com.renrofen.plugin.details.views.adapter.TencentSelectStyle3Adapter;
import com.renrofen.plugin.player.player.tencent.CommonItemDecoration;
import com.renrofen.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import tv.newtv.plugin.mainpage.R;

/**
 * Extends the raw base type, so items holds plain Objects; getEpisodeLabel checks each item's type
 * to find its label.
 */
public class DualRecyclerStyleView extends BaseSelectView {
    private static final String STYLE_NAME = "TencentStyle1V2";
    private static final int PAGE_SIZE = 10;
    NewTvRecycleView episodeList, pageIndicator;
    ImageView prevArrow;
    ImageView nextArrow;
    TencentEpisodePageAdapter pageAdapter;
    TencentSelectStyle1Adapter episodeAdapter;
    Pattern numberPattern = Pattern.compile("^[-\\+]?[\\d]*$");

    public DualRecyclerStyleView(List list, int style, ViewGroup parent, Object imageContainer,
                                 boolean showName, boolean usePhotoSize, int... resIds) {
        super(list);
        this.style = style;

        // resIds must hold at least three ids: the container, the episode list and the page row.
        // The arrow views are looked up only when five or more ids are passed; otherwise both stay
        // null and updateArrows does nothing.
        container = (ViewGroup) parent.findViewById(resIds[0]);
        episodeList = (NewTvRecycleView) parent.findViewById(resIds[1]);
        pageIndicator = (NewTvRecycleView) parent.findViewById(resIds[2]);
        if (resIds.length >= 5) {
            prevArrow = (ImageView) parent.findViewById(resIds[3]);
            nextArrow = (ImageView) parent.findViewById(resIds[4]);
        }

        pageAdapter = new TencentEpisodePageAdapter();
        pageAdapter.setSelectionListener(new TencentEpisodePageAdapter.OnIndexSelectedListener() {

            @Override
            public void onItemFocused(int position, View v) {
                // Page 0 scrolls plainly to the first episode. Other pages use the custom scroller
                // so that their first episode (page 2 gives position 20) lines up with the list's
                // start.
                if (position == 0) {
                    episodeList.smoothScrollToPosition(0);
                } else {
                    // The offset is the negated width_10px dimension. The target item's start
                    // therefore ends that many pixels before the list's start edge.
                    episodeList.getLayoutManager()
                            .startSmoothScroll(createSmoothScroller(position * PAGE_SIZE,
                                    -parent.getContext().getResources().getDimensionPixelOffset(R.dimen.width_10px)));
                }
            }
        });

        pageAdapter.setItems(buildPages());

        // Decorations are added only when none exist, so building another selector on the same
        // views does not stack spacing.
        if (pageIndicator.getItemDecorationCount() == 0) {
            pageIndicator.addItemDecoration(new CommonItemDecoration(0, 0, 0, 0));
        }

        pageIndicator.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
        pageIndicator.setAdapter(pageAdapter);
        pageIndicator.setAlign(2);

        episodeAdapter = new TencentSelectStyle1Adapter(list, this.style);
        episodeAdapter.setShowTitle(showName);
        episodeAdapter.setSkipImageLoad(usePhotoSize);
        episodeAdapter.setImageContext(imageContainer);
        episodeAdapter.setFocusListener(new TencentSelectStyle3Adapter.OnItemFocusListener() {
            @Override
            public void onItemFocused(int position, View itemView) {
                // Integer division maps an episode to its page: position 23 gives page 2. Both the
                // adapter and the row are told, so the highlight and the row's own selection stay
                // in step.
                int pageIndex = position / PAGE_SIZE;
                pageAdapter.setSelectedIndex(pageIndex);
                pageIndicator.setSelectedIndex(pageIndex);
            }
        });

        try {
            if (episodeList.getItemDecorationCount() == 0) {
                episodeList.addItemDecoration(new CommonItemDecoration(parent.getContext().getResources().getDimensionPixelSize(R.dimen.width_10px), 0, 0, 0));
            }
            episodeList.setNewTvAdapter(episodeAdapter);
            episodeList.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
            episodeList.setAlign(2);

            // Called with index 0, so the previous arrow is hidden and the next arrow shows only
            // when there is more than one item.
            updateArrows(episodeAdapter.getItemCount(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The page row appears only when there is more than one page: 10 items hide it, 11 items
        // show two chips.
        if (list.size() <= PAGE_SIZE) {
            pageIndicator.setVisibility(View.GONE);
        } else {
            pageIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        int keyCode = SystemConfig.getKeyMapperInstance().mapKeyCode(event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // With focus outside this widget, Up enters the page row if it is shown, or else
                // the episode list. Inside, Up only moves from the page row down to the episodes;
                // from the episodes it returns false so the caller handles it.
                if (!container.hasFocus()) {
                    if (pageIndicator.getVisibility() == View.VISIBLE) {
                        focusItem(pageIndicator, pageAdapter.getSelectedIndex());
                        return true;
                    }
                    // 把焦点给到当前播放项
                    if (episodeAdapter != null) {
                        focusItem(episodeList, findFocusIndex());
                        return true;
                    }
                    break;
                }

                if (pageIndicator.hasFocus() && episodeAdapter != null) {
                    focusItem(episodeList, findFocusIndex());
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down from outside always lands on the episode list. Inside, it moves from the
                // episodes to the page row when that row is visible.
                if (!container.hasFocus()) {
                    // 把焦点给到当前播放项
                    if (episodeAdapter != null) {
                        focusItem(episodeList, findFocusIndex());
                        return true;
                    }
                    break;
                }

                if (episodeList.hasFocus() && pageIndicator.getVisibility() == View.VISIBLE) {
                    focusItem(pageIndicator, pageAdapter.getSelectedIndex());
                    return true;
                }

                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (!container.hasFocus()) {
                    break;
                }
                // 防止快速按键
                if(pageIndicator.hasFocus() && SystemUtils.isThrottled(200)){
                    return true;
                }

                // The search stays inside the focused list. The key is always consumed while focus
                // is inside, so presses at an edge go nowhere.
                View viewLeft = FocusFinder.getInstance().findNextFocus(
                        pageIndicator.hasFocus() ? pageIndicator : episodeList.hasFocus() ? episodeList : container,
                        container.findFocus(), View.FOCUS_LEFT);
                if (viewLeft != null && !viewLeft.requestFocus()) {
                    viewLeft.requestFocus();
                }

                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!container.hasFocus()) {
                    break;
                }
                // 防止快速按键
                if(pageIndicator.hasFocus() && SystemUtils.isThrottled(200)){
                    return true;
                }

                View viewRight = FocusFinder.getInstance().findNextFocus(
                        pageIndicator.hasFocus() ? pageIndicator : episodeList.hasFocus() ? episodeList : container,
                        container.findFocus(), View.FOCUS_RIGHT);
                if (viewRight != null && !viewRight.requestFocus()) {
                    viewRight.requestFocus();
                }

                return true;
        }


        return false;
    }

    /**
     * Makes one chip per run of PAGE_SIZE items, with the last run cut at the list's end. With 23
     * items the runs are 0–9, 10–19 and 20–22.
     */
    private List<TencentEpisodePageAdapter.EpisodeItem> buildPages() {
        List<TencentEpisodePageAdapter.EpisodeItem> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i += PAGE_SIZE) {
            int to = i + PAGE_SIZE;
            if (to > items.size()) {
                to = items.size();
            }

            list.add(new TencentEpisodePageAdapter.EpisodeItem(buildPageTitle(i, to)));
        }

        return list;
    }

    /**
     * Either sub-content bean gives its own episode text; any other item falls back to its 1-based
     * position, so index 4 becomes "5".
     */
    private String getEpisodeLabel(int index) {
        Object item = items.get(index);
        if (item instanceof TencentSubContent) {
            return ((TencentSubContent) item).episode;
        } else if (item instanceof MaiduiduiSubContent) {
            return ((MaiduiduiSubContent) item).episode;
        } else {
            return index + 1 + "";
        }
    }

    /**
     * A run of one item, such as 20–20 when there are 21 items, gets a single label. Longer runs
     * get "first-last".
     */
    private String buildPageTitle(int from, int to) {
        if (to - from == 1) {
            return getEpisodeLabel(to - 1);
        } else {
            return String.format("%s-%s", getEpisodeLabel(from), getEpisodeLabel((to - 1)));
        }
    }

    @Override
    protected void onDataChanged() {
        // Called from checkDataChanged when the item count differs from the last count seen. The
        // visibility rule matches the constructor's.
        pageAdapter.setItems(buildPages());
        pageIndicator.setVisibility(items.size() <= PAGE_SIZE ? View.GONE : View.VISIBLE);
        try{
            pageAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void updateArrows(int count, int selectedIndex) {
        if (prevArrow == null || nextArrow == null) {
            return;
        }
        // count is the number of episodes. With 0 the arrows keep their current visibility.
        if (count == 0) {
            return;
        }

        if (selectedIndex > 0) {
            prevArrow.setVisibility(View.VISIBLE);
        } else {
            prevArrow.setVisibility(View.GONE);
        }

        if (count > 1 && selectedIndex < count - 1) {
            nextArrow.setVisibility(View.VISIBLE);
        } else {
            nextArrow.setVisibility(View.GONE);
        }
    }


    @Override
    public void setCurrentIndex(int index, boolean focus) {
        super.setCurrentIndex(index, focus);

        // Scrolls when neither row holds focus, or when the caller asks for focus. An index of -1
        // never scrolls.
        if (index >= 0 && ((!episodeList.hasFocus() && !pageIndicator.hasFocus()) || focus)) {
            // 焦点不在控件上或需要聚焦时, 滚动到当前播放项
            final int target = index;
            // Runs 100 ms later on the main thread. It scrolls the list to the episode, resets the
            // row's default focus view and selects the page: 23 gives page 2.
            MainThreadPoster.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    episodeList.scrollToPosition(target);
                    pageIndicator.resetDefaultFocusView();
                    pageIndicator.setSelectedIndex(target / PAGE_SIZE);
                }
            }, 100);
        }

        // If the list's size has changed, the page chips are rebuilt before the page index is
        // applied.
        checkDataChanged();

        episodeAdapter.setPlayingIndex(index, focus && episodeList.hasFocus());

        // The page chip is left alone while the user is on the row. An index of -1 is passed
        // through unchanged as the page instead of being divided.
        if (!pageIndicator.hasFocus()) {
            pageAdapter.setSelectedIndex(index == -1 ? index : index / PAGE_SIZE);
        }
    }

    @Override
    public void setListener(EpisodeChangeListener listener) {
        super.setListener(listener);

        // The episode adapter gets the same listener, so taps on episodes reach it.
        if (episodeAdapter != null) {
            episodeAdapter.setItemListener(listener);
        }
    }

    public LinearSmoothScroller createSmoothScroller(final int position, final int offset) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(episodeList.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart
                    , int boxEnd, int snapPreference) {
                // Returning boxStart - viewStart moves the item's start to the box start. Adding
                // offset shifts it further, and snapPreference is ignored.
                return (boxStart - viewStart + offset);
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        smoothScroller.setTargetPosition(position);
        return smoothScroller;
    }

    /**
     * 焦点项和播放项都不在当前页时, 选中当前页中间一项
     */
    private int findFocusIndex() {
        // Picks the episode to focus when entering the list, relative to the page selected in the
        // row. With page 2 (first index 20), a focused item 20–29 wins; otherwise the playing item
        // if it is in 20–29.
        int playingIndex = episodeAdapter.getPlayingIndex();
        int position = episodeAdapter.getFocusedIndex();

        int firstIndex = pageAdapter.getSelectedIndex() * PAGE_SIZE;
        if (firstIndex <= position && position < firstIndex + PAGE_SIZE && episodeAdapter.hasFocusedItem()) {
            return position;
        }
        if (firstIndex <= playingIndex && playingIndex < firstIndex + PAGE_SIZE) {
            return playingIndex;
        }

        // Otherwise the middle of the page is used: 20 + 5 = 25. With only 22 episodes this is
        // clamped to the last one, 21.
        position = firstIndex + PAGE_SIZE / 2;
        if(position>=episodeAdapter.getItemCount()){
            position = episodeAdapter.getItemCount()-1;
        }
        return position;
    }

}
