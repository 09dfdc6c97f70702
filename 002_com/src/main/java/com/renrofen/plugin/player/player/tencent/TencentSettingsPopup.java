/*
 * Runs the player's settings popup: a row of tab labels, each with its own panel, holding the
 * paged episode list, the definition list, aspect proportion and skip options. TabFocusListener
 * records the focused tab in selectedTab, and handleKeyEvent uses it to send up and down keys to
 * that tab's focus group. setEpisodes calls bindAdapter to choose the row style, margins and
 * pageSize for the content kind, then rebuilds the page controller from that pageSize. The small
 * listener and provider classes hold a reference to this popup and read or change its
 * package-level fields. Cancelling the hide timer here always closes the popup.
 */
package com.renrofen.plugin.player.player.tencent;

import com.renrofen.utils.FocusScaleAnimator;
import android.content.Context;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.util.ShakeUtil2;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.utils.RecyclerViewUtils;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.player.R;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

import java.util.ArrayList;
import java.util.List;

public final class TencentSettingsPopup extends AutoHidePopup {
    public DefinitionAdapter selector;
    /**
     * Items per page in the episode list: 15 for serial content, 5 otherwise, set by bindAdapter.
     * Page scrolling, page selection and the focus providers all multiply or divide by it.
     */
    int pageSize = 5;
    /**
     * Index of the last focused tab, 0 to 2, set by TabFocusListener; it picks which focus group
     * handles up and down keys.
     */
    private int selectedTab;
    Context context;
    View anchorView;
    RelativeLayout rootLayout;
    /**
     * Acts only when the value differs from the stored "proportion" preference (default 0) and a
     * selector is set. It then notifies the selector and cancels the hide timer, which closes the
     * popup. Picking the stored value does nothing.
     */
    public final void setProportion(int proportion) {
        if (proportion != (int) SPrefUtils.getValue(
                "proportion", 0)
                && proportionSelector != null) {
            proportionSelector.onPositionChanged(proportion);
            cancelHideTimer();
        }
    }

    /**
     * Reconfigures the episode list for the content kind. Both decorations are removed before one
     * is added, so they never stack across calls. Margins, pageSize and the adapter type follow
     * isSerial. An adapter of the right type is reused. Returns true only when a new adapter was
     * created, so the caller knows it must attach it.
     */
    final boolean bindAdapter(List<TencentSubContent> contents) {
        boolean newAdapter = false;
        episodeList.removeItemDecoration(seriesItemDecoration);
        episodeList.removeItemDecoration(varietyItemDecoration);
        ViewGroup.LayoutParams lp = bottomBar.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
            if (isSerial(contents)) {
                marginLayoutParams
                        .bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.height_185px);
            } else {
                marginLayoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.height_178px);
            }
            bottomBar.setLayoutParams(marginLayoutParams);
        }
        ViewGroup.LayoutParams elp = episodeList.getLayoutParams();
        if (elp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams t = (ViewGroup.MarginLayoutParams) elp;

            if (isSerial(contents)) {
                t.topMargin = context.getResources().getDimensionPixelSize(R.dimen.height_6px);
            } else {
                t.topMargin = context.getResources().getDimensionPixelSize(R.dimen.height_18px);
            }
            episodeList.setLayoutParams(t);
        }
        if (isSerial(contents)) {
            pageSize = 15;
            episodeList.addItemDecoration(seriesItemDecoration);
            if (adapter == null || !(adapter instanceof Style1Adapter)) {
                adapter = new Style1Adapter(contents, this);
                newAdapter = true;
            }
        } else {
            pageSize = 5;
            episodeList.addItemDecoration(varietyItemDecoration);
            if (adapter == null || !(adapter instanceof Style2Adapter)) {
                adapter = new Style2Adapter(contents, this);
                newAdapter = true;
            }
        }
        // Created once and reads pageSize when it is called, so it follows later changes: with
        // pageSize 15, index 32 selects page 2.
        if (pageListener == null) {
            pageListener = new IndexChangeListener() {
                @Override
                public void onIndexChanged(int position) {
                    pageController.setSelectedIndex(position / pageSize);
                }
            };
        }
        adapter.setItemClickListener(pageListener);
        // With no pageIndicator set, item focus is not reported to anything.
        if (pageIndicator != null) {
            adapter.setItemFocusListener(pageIndicator);
        }
        return newAdapter;
    }

    /**
     * Needs at least two items, a first typeName equal to one of two fixed strings, and non-empty
     * episode values on the first two items that are not both "0". A list with a single item is
     * never serial.
     */
    private static boolean isSerial(List<TencentSubContent> contents) {
        return contents != null && contents.size() > 1 && (TextUtils.equals("动漫", contents.get(0).typeName) || TextUtils.equals("电视剧", contents.get(0).typeName))
                && !TextUtils.isEmpty(contents.get(0).episode) && !TextUtils.isEmpty(contents.get(1).episode) && !(TextUtils.equals("0", contents.get(0).episode) && TextUtils.equals("0", contents.get(1).episode));
    }

    @Override
    public final boolean handleKeyEvent(KeyEvent event) {
        super.handleKeyEvent(event);
        if (rootLayout != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                View v = rootLayout.findFocus();
                if (v == null) {
                    return false;
                }
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_UP:
                        currentMenu().handleKeyEvent(event, v);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (firstColumn.hasFocus()) {
                            fourthMenu.handleKeyEvent(event, v);
                        } else {
                            currentMenu().handleKeyEvent(event, v);
                        }
                        return true;
                    default:
                        break;
                }
            }

            rootLayout.dispatchKeyEvent(event);
        }
        return true;
    }

    FocusGroupManager seriesMenu;
    FocusGroupManager varietyMenu;
    FocusGroupManager thirdMenu;
    FocusGroupManager fourthMenu;
    ValueChangeListener pageIndicator;
    SetView proportionFitButton;
    SetView proportionFillButton;
    SetView skipOnButton;
    SetView skipOffButton;
    RelativeLayout settingsPanel;
    TencentSubContentAdapter adapter;
    NumberSelectAdapter pageController;
    RelativeLayout firstColumn;
    TextView tabTextFirst;
    TextView tabTextSecond;
    TextView tabTextThird;
    PositionListener proportionSelector;
    RecyclerView recyclerView;
    NewTvRecycleView episodeList;
    NewTvRecycleView secondEpisodeList;
    VideoProgressBar progressBar;
    LinearLayout bottomBar;
    RecyclerView.ItemDecoration seriesItemDecoration;
    RecyclerView.ItemDecoration varietyItemDecoration;
    List<View> tabPanels = new ArrayList<>();
    LinearSmoothScroller smoothScroller;
    /**
     * Maps selectedTab 0, 1 and 2 to the series, variety and third focus groups; any other value
     * gives null.
     */
    private FocusGroupManager currentMenu() {
        FocusGroupManager menu = null;
        switch (selectedTab) {
            case 0:
                menu = seriesMenu;
                break;
            case 1:
                menu = varietyMenu;
                break;
            case 2:
                menu = thirdMenu;
                break;
            default:
                break;
        }
        return menu;
    }

    /**
     * Shows at the anchor's origin and starts the hide timer and progress updates. For live
     * playback, focus starts on the second tab and the definition list scrolls to and focuses its
     * selected entry. Otherwise focus goes to the first tab, whose focus listener then shows that
     * tab's panel.
     */
    public final void show(boolean isLive) {
        showAtLocation(anchorView, 0, 0, 0);
        restartHideTimer();
        if (progressBar != null) {
            progressBar.startProgressUpdate();
        }
        if (isLive) {
            tabTextSecond.requestFocus();
            RecyclerViewUtils.scrollToAndFocus(recyclerView, selector.getSelectedPosition2());
        } else {
            tabTextFirst.requestFocus();
        }
    }

    @Override
    public final void cancelHideTimer() {
        super.cancelHideTimer();
        if (progressBar != null) {
            progressBar.stopProgressUpdate();
        }
        // 释放
        dismiss();
        NewTVLauncherPlayerViewManager.getInstance().setShowingView(0);
    }

    private IndexChangeListener pageListener;

    /**
     * Does nothing until an adapter exists, and also when the same list instance is passed again.
     * bindAdapter must run before buildItems because it sets the pageSize that the page controller
     * splits the item count by. The adapter is attached only when bindAdapter made a new one.
     */
    public final void setEpisodes(List<TencentSubContent> episodes) {
        if (adapter != null && adapter.getEpisodes() != episodes) {
            if (bindAdapter(episodes)) {
                episodeList.setAdapter(adapter);
            }
            adapter.setEpisodes(episodes);
            pageController.buildItems(episodes.size(), pageSize);
        }
    }

    /**
     * Focus listener for one tab label and its panel. On focus it records the tab, shows only the
     * panel at that index in tabPanels, brightens that label and enlarges the label and panel. On
     * blur it shrinks them, hides the panel unless focus moved into it, and gives the selected
     * tab's label the accent color.
     */
    public final class TabFocusListener implements View.OnFocusChangeListener {
        private int tabIndex;
        private View tabPanel;
        public TabFocusListener(int tabIndex, View tabPanel) {
            this.tabIndex = tabIndex;
            this.tabPanel = tabPanel;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                selectedTab = tabIndex;
                for (int i = 0; i < tabPanels.size(); i++) {
                    if (selectedTab == i) {
                        tabPanels.get(i).setVisibility(View.VISIBLE);
                    } else {
                        tabPanels.get(i).setVisibility(View.GONE);
                    }
                }
                tabTextFirst.setTextColor(context.getResources().getColor(R.color.color_99_e5e5e5));
                tabTextSecond.setTextColor(context.getResources().getColor(R.color.color_99_e5e5e5));
                tabTextThird.setTextColor(context.getResources().getColor(R.color.color_99_e5e5e5));
                switch (tabIndex) {
                    case 0:
                        tabTextFirst.setTextColor(context.getResources().getColor(R.color.color_ff_e5e5e5));
                        break;
                    case 1:
                        tabTextSecond.setTextColor(context.getResources().getColor(R.color.color_ff_e5e5e5));
                        break;
                    case 2:
                        tabTextThird.setTextColor(context.getResources().getColor(R.color.color_ff_e5e5e5));
                        break;
                }
            }
            if (hasFocus) {
                tabPanel.setVisibility(View.VISIBLE);
                FocusScaleAnimator.getInstance().enlargeView(v);
                // A panel with zero measured size has not been laid out yet, so scaling it is
                // skipped.
                if (tabPanel.getMeasuredWidth() != 0 && tabPanel.getMeasuredHeight() != 0) {
                    FocusScaleAnimator.getInstance().enlargeView(tabPanel);
                }
            } else {
                FocusScaleAnimator.getInstance().resetView(v);
                if (tabPanel.getMeasuredWidth() != 0 && tabPanel.getMeasuredHeight() != 0) {
                    FocusScaleAnimator.getInstance().resetView(tabPanel);
                }
                // When focus moves from the label into its own panel, the panel stays visible.
                if (!tabPanel.hasFocus()) {
                    tabPanel.setVisibility(View.GONE);
                }
                switch (selectedTab) {
                    case 0:
                        tabTextFirst.setTextColor(context.getResources().getColor(R.color.color_ff_6fd0fe));
                        break;
                    case 1:
                        tabTextSecond.setTextColor(context.getResources().getColor(R.color.color_ff_6fd0fe));
                        break;
                    case 2:
                        tabTextThird.setTextColor(context.getResources().getColor(R.color.color_ff_6fd0fe));
                        break;
                }
            }
        }
    }
}
