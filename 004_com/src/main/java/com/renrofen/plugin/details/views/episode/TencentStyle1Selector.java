/*
 * Shows episodes as pages in a ViewPager, where each page is a fragment from the episode adapter,
 * with a page-indicator row above. Pages hold 10 episodes for item type 1 and 5 otherwise.
 * Focusing a chip switches the pager page, and each page change marks that chip and updates the
 * arrows. Left or right at a page's edge turns the page and re-centres the row. setCurrentIndex
 * splits a playing index into page and offset. The player callbacks forward focus changes to the
 * listener and move the highlight between selection items.
 */
package com.renrofen.plugin.details.views.episode;

import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.renrofen.MainThreadPoster;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.details.views.PlayerStateListener2;
import com.renrofen.plugin.details.views.SelectionListener;
import com.renrofen.plugin.details.views.adapter.TencentEpisodePageAdapter;
import com.renrofen.plugin.details.views.adapter.TencentSelectEpisodeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TencentStyle1Selector extends BaseSelectView<TencentSubContent> implements PlayerStateListener2 {
    private static final String STYLE_NAME = "TencentStyle1";
    /**
     * The selection item currently highlighted. It is switched by updateUI and cleared when
     * setCurrentIndex gets -1.
     */
    private SelectionListener selectedItem;
    TencentEpisodePageAdapter pageAdapter;
    TencentSelectEpisodeAdapter episodeAdapter;
    ViewPager viewPager;
    NewTvRecycleView pageIndicator;
    ImageView prevArrow;
    ImageView nextArrow;
    Pattern numberPattern = Pattern.compile("^[-\\+]?[\\d]*$");
    /**
     * Stays 0 until the constructor picks 10 or 5. setCurrentIndex does nothing further while it
     * is 0.
     */
    int pageSize = 0;

    public TencentStyle1Selector(FragmentManager fragmentManager, List<TencentSubContent> list, int style,
                                 ViewGroup parent, int itemType, TencentContent cms, int... resIds) {
        super(list);
        this.style = style;

        container = (ViewGroup) parent.findViewById(resIds[0]);
        viewPager = (ViewPager) parent.findViewById(resIds[1]);
        pageIndicator = (NewTvRecycleView) parent.findViewById(resIds[2]);
        // The arrows are looked up only when at least five ids are passed. Without them
        // updateArrows returns at once.
        if (resIds.length >= 5) {
            prevArrow = (ImageView) parent.findViewById(resIds[3]);
            nextArrow = (ImageView) parent.findViewById(resIds[4]);
        }

        pageAdapter = new TencentEpisodePageAdapter();
        pageAdapter.setSelectionListener(new TencentEpisodePageAdapter.OnIndexSelectedListener() {
            @Override
            public void onItemFocused(int pageIndex, View itemView) {
                viewPager.setCurrentItem(pageIndex);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageAdapter.setSelectedIndex(position);
                // episodeAdapter.getCount() is the pager's own count, so the arrows follow pages.
                // Page 0 hides the previous arrow, and the last page hides the next arrow.
                updateArrows(episodeAdapter.getCount(), position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (1 == itemType) {
            pageSize = 10;
            episodeAdapter = new TencentSelectEpisodeAdapter(fragmentManager, list, style, this, 1, cms);
        } else {
            pageSize = 5;
            episodeAdapter = new TencentSelectEpisodeAdapter(fragmentManager, list, style, this, 2, cms);
        }

        // This local list is named items and hides the base field of the same name. buildPageTitle
        // still reads the field, which is the episode list.
        List<TencentEpisodePageAdapter.EpisodeItem> items = new ArrayList<>();
        for (int i = 0; i < list.size(); i += pageSize) {
            int to = i + pageSize;
            if (to > list.size()) {
                to = list.size();
            }

            items.add(new TencentEpisodePageAdapter.EpisodeItem(buildPageTitle(i, to)));
        }

        pageAdapter.setItems(items);

        pageIndicator.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false));
        pageIndicator.setAdapter(pageAdapter);
        pageIndicator.setAlign(2);

        try {
            viewPager.setAdapter(episodeAdapter);

            updateArrows(episodeAdapter.getCount(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (list.size() <= pageSize) {
            pageIndicator.setVisibility(View.GONE);
        } else {
            pageIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Titles use each episode's own episode text. A one-episode page shows just that text, and
     * longer pages show "first-last".
     */
    private String buildPageTitle(int from, int to) {
        if (to - from == 1) {
            return items.get(to - 1).episode;
        } else {
            return String.format("%s-%s", items.get(from).episode, items.get(to - 1).episode);
        }
    }

    private void focusEpisode(int index, boolean focus) {
        if (episodeAdapter == null || viewPager == null) {
            return;
        }

        if (episodeAdapter.getCurrentFragment() == null) {
            return;
        }
        // The adapter receives the absolute currentIndex, while the fragment receives the offset
        // within its page.
        episodeAdapter.setFocusIndex(currentIndex, false);
        episodeAdapter.getCurrentFragment().setSelection(index,
                focus && viewPager.hasFocus());
    }

    private void updateArrows(int count, int selectedIndex) {
        if (prevArrow == null || nextArrow == null) {
            return;
        }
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
    public boolean onKeyEvent(KeyEvent event) {
        int keyCode = SystemConfig.getKeyMapperInstance().mapKeyCode(event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                View viewLeft = FocusFinder.getInstance().findNextFocus(
                        viewPager.hasFocus() ? viewPager : (pageIndicator.hasFocus() ? pageIndicator : container),
                        container.findFocus(), View.FOCUS_LEFT);
                // If a neighbour was found but refused focus, the currently focused view asks for
                // focus again.
                if (viewLeft != null && !viewLeft.requestFocus()) {
                    container.findFocus().requestFocus();
                } else {
                    // If no neighbour exists inside the pager, the pager moves to the previous
                    // page. That page's last item takes focus, so the move looks continuous, and
                    // the row is centred on the new page. Both horizontal keys always return true.
                    if (viewLeft == null && viewPager.hasFocus() && viewPager.getAdapter() != null && viewPager.getCurrentItem() > 0) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                        episodeAdapter.getCurrentFragment().requestLastFocus();
                        scrollToCenter(viewPager.getCurrentItem());
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                View viewRight = FocusFinder.getInstance().findNextFocus(
                        viewPager.hasFocus() ? viewPager : (pageIndicator.hasFocus() ? pageIndicator : container),
                        container.findFocus(), View.FOCUS_RIGHT);
                if (viewRight != null && !viewRight.requestFocus()) {
                    container.findFocus().requestFocus();
                } else {
                    // Moving right past a page's last item turns to the next page and centres the
                    // row. Focus is not moved inside the new fragment here.
                    if (viewRight == null && viewPager.hasFocus() && viewPager.getAdapter() != null
                            && viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        scrollToCenter(viewPager.getCurrentItem());
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                // From outside, Up goes to the page row when it is shown; otherwise it goes to the
                // current page fragment's default focus. Inside, it moves only from the row down
                // into the pager.
                if (!container.hasFocus()) {
                    if (pageIndicator.getVisibility() == View.VISIBLE) {
                        focusItem(pageIndicator, pageAdapter.getSelectedIndex());
                        return true;
                    }
                    // 把焦点给到当前选集页
                    if (episodeAdapter.getCurrentFragment() != null) {
                        episodeAdapter.getCurrentFragment().requestDefaultFocus();
                        return true;
                    }
                    break;
                }

                if (pageIndicator.hasFocus() && episodeAdapter.getCurrentFragment() != null) {
                    episodeAdapter.getCurrentFragment().requestDefaultFocus();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // From outside, Down goes into the current page. Inside, it moves from the pager
                // to the page row when that row is visible.
                if (!container.hasFocus() && episodeAdapter.getCurrentFragment() != null) {
                    // 把焦点给到当前选集页
                    episodeAdapter.getCurrentFragment().requestDefaultFocus();
                    return true;
                }
                
                if (viewPager.hasFocus() && pageIndicator.getVisibility() == View.VISIBLE) {
                    focusItem(pageIndicator, pageAdapter.getSelectedIndex());
                    return true;
                }
                
                break;
        }


        return false;
    }

    @Override
    public void setCurrentIndex(int index, boolean focus) {
        super.setCurrentIndex(index, focus);
        if (pageSize == 0) {
            return;
        }

        episodeAdapter.setFocusIndex(index, focus && viewPager.hasFocus());
        // An index of -1 clears the highlight of the remembered selection item and stops there.
        if (index == -1) {
            if (selectedItem != null) {
                selectedItem.onSelectionChanged(false);
                selectedItem = null;
            }
            return;
        }

        // Index 23 with 10 per page gives page 2, offset 3. If the pager is already on page 2, the
        // fragment is focused now. Otherwise the page is switched and focusing waits 100 ms.
        int pageItem = index / pageSize;
        final int pageOffset = index % pageSize;
        if (viewPager.getCurrentItem() == pageItem) {
            focusEpisode(pageOffset, focus);
        } else {
            viewPager.setCurrentItem(pageItem);
            MainThreadPoster.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    focusEpisode(pageOffset, focus);
                }
            }, 100);
        }

    }

    /**
     * Scrolls the page row so the chip at position sits in its middle. It does nothing for other
     * layout managers or for chips with no view.
     */
    public void scrollToCenter(int position){
        RecyclerView.LayoutManager layoutManager = pageIndicator.getLayoutManager();
        if(layoutManager==null||!(layoutManager instanceof LinearLayoutManager)){
            return;
        }

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisiblePos = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        // centerPos is half the count of fully visible chips: with chips 2–8 visible it is 7 / 2 =
        // 3. Chips within centerPos of either end are not scrolled.
        int totalVisibleItemNum = lastVisiblePos - firstVisibleItem + 1;
        int centerPos = totalVisibleItemNum / 2;
        View view = layoutManager.findViewByPosition(position);
        if(view== null){
            return;
        }
        if(position>centerPos&&position<layoutManager.getItemCount()-centerPos){
            // The scroll puts the chip's left edge at half the row's spare width beyond the chip,
            // after taking off the current scroll and the left padding.
            int scrollWidth = ((pageIndicator.getWidth()-view.getWidth()) >> 1);
            int x = view.getLeft() - pageIndicator.getScrollX() - scrollWidth - pageIndicator.getPaddingLeft();
            pageIndicator.smoothScrollBy(x, 0);
        }
    }

    @Override
    public void onChange(SelectionListener selected, int containerId, boolean byUser) {
        if (listener != null) {
            // The containerId received from the player is passed on as the new focus index.
            listener.onIndexChanged(containerId);
        }
    }

    @Override
    public void updateUI(SelectionListener item, int status) {
        // The previous item is turned off before the new one is turned on, so at most one stays
        // highlighted. The adapter's focus index is then set to status.
        if (selectedItem != null) {
            selectedItem.onSelectionChanged(false);
        }

        selectedItem = item;
        if (selectedItem != null) {
            selectedItem.onSelectionChanged(true);
        }

        episodeAdapter.setFocusIndex(status, false);
    }
}
