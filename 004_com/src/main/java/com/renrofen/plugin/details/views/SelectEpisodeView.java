/*
 * Lays out up to six tabs, numbered 1 to 6, each paired with a SelectEpisodeItemView panel.
 * addItemWithContent (reached from addItem and addItemWithFlag) shows a tab, binds its panel to a
 * Page or an episode list, and records the pair in viewItemMap. The other per-tab setters only
 * reach panels recorded there. Giving focus to a tab shows its panel and hides the other recorded
 * panels. interruptKeyEvent moves D-pad focus between the tab row and the active panel. Listeners
 * set before their tab is added wait in pendingListeners, and onViewReset returns everything to
 * the empty state.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.RaceActivity;
import com.renrofen.plugin.details.ViewResetListener;
import com.renrofen.plugin.details.ViewUtils;
import com.renrofen.plugin.details.views.episode.EpisodeChangeListener;
import com.renrofen.utils.FocusScaleAnimator;
import com.renrofen.view.TencentTextFocusView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.newtv.plugin.mainpage.R;

/**
 * 详情页选集View
 */
public class SelectEpisodeView extends FrameLayout implements ContentPlugin, ViewResetListener {

    private static final String TAG = "SelectEpisodeView";

    // 选集展示样式
    public static final int STYLE_TYPE_1 = 1;
    public static final int STYLE_TYPE_2 = 2;
    public static final int STYLE_TYPE_3 = 3;
    public static final int STYLE_TYPE_4 = 4;
    public static final int STYLE_TYPE_5 = 5;
    public static final int STYLE_TYPE_6 = 6;
    public static final int STYLE_TYPE_7 = 7;

    private TencentTextFocusView selectTab1;
    private TencentTextFocusView selectTab2;
    private TencentTextFocusView selectTab3;
    private TencentTextFocusView selectTab4;
    private TencentTextFocusView selectTab5;
    private TencentTextFocusView selectTab6;
    private SelectEpisodeItemView itemView1;
    private SelectEpisodeItemView itemView2;
    private SelectEpisodeItemView itemView3;
    private SelectEpisodeItemView itemView4;
    private SelectEpisodeItemView itemView5;
    private SelectEpisodeItemView itemView6;
    private TextView vipSourceText;
    /**
     * Highest tab index added so far. The RIGHT key treats that tab as the end of the row.
     */
    private int lastSelect;
    private Content content;

    /**
     * Keyed by tab view, holding only tabs added through addItemWithContent. Its size drives
     * hasMultipleItems, and TabFocusListener uses its keys to toggle panels.
     */
    private Map<View, SelectEpisodeItemView> viewItemMap = new HashMap<>();
    /**
     * Keyed by tab index. Holds listeners registered for tabs whose panel was not yet recorded.
     * Entries are read but not removed when the tab is added.
     */
    private Map<Integer, EpisodeChangeListener> pendingListeners = new HashMap<>();

    /**
     * 1-based index of the highlighted tab whose panel key events go to.
     */
    private int selectedTab = 1;

    /**
     * Becomes true once two tabs are recorded. Only then do UP and DOWN move focus onto the tab
     * row.
     */
    private boolean hasMultipleItems = false;

    private int vipImg = 0;

    public SelectEpisodeView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * On focus gain, clears the colour of the previously selected tab, selects this one, shows its
     * panel, hides every other recorded panel and enlarges the tab to 1.05. On focus loss the tab
     * keeps its select colour and only the scale is restored, so the tab stays marked while focus
     * moves into its panel.
     */
    public class TabFocusListener implements OnFocusChangeListener {
        private int tabIndex;

        public TabFocusListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                setNormal(selectedTab);
                selectedTab = tabIndex;
                // Keys are matched by identity with the focused view. A focused tab that was never
                // added therefore hides every recorded panel.
                for (View k : viewItemMap.keySet()) {
                    if (k == v) {
                        viewItemMap.get(k).setVisibility(VISIBLE);
                    } else {
                        viewItemMap.get(k).setVisibility(GONE);
                    }
                }

                getTabView(tabIndex).setSelectColor();
                FocusScaleAnimator.getInstance().scaleView(v, 1.05F);
            } else {
                getTabView(tabIndex).setSelectColor();
                FocusScaleAnimator.getInstance().restoreScale(v, 1.05F);
            }
        }
    }

    /**
     * Any index other than 2 to 6 falls back to panel 1, for example 0 or 7 gives itemView1.
     */
    private SelectEpisodeItemView getItemView(int index) {
        SelectEpisodeItemView itemView;
        switch (index) {
            case 2:
                itemView = itemView2;
                break;
            case 3:
                itemView = itemView3;
                break;
            case 4:
                itemView = itemView4;
                break;
            case 5:
                itemView = itemView5;
                break;
            case 6:
                itemView = itemView6;
                break;
            case 1:
            default:
                itemView = itemView1;
                break;
        }

        return itemView;
    }

    /**
     * Uses the same fallback as getItemView, so an index of 0 resolves to tab 1.
     */
    private TencentTextFocusView getTabView(int index) {
        TencentTextFocusView tabView;
        switch (index) {
            case 2:
                tabView = selectTab2;
                break;
            case 3:
                tabView = selectTab3;
                break;
            case 4:
                tabView = selectTab4;
                break;
            case 5:
                tabView = selectTab5;
                break;
            case 6:
                tabView = selectTab6;
                break;
            case 1:
            default:
                tabView = selectTab1;
                break;
        }
        return tabView;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.select_episode, this, true);
        vipSourceText = findViewById(R.id.vip_source);
        selectTab1 = findViewById(R.id.select);
        selectTab2 = findViewById(R.id.select2);
        selectTab3 = findViewById(R.id.select3);
        selectTab4 = findViewById(R.id.select4);
        selectTab5 = findViewById(R.id.select5);
        selectTab6 = findViewById(R.id.select6);
        itemView1 = findViewById(R.id.select_item1);
        itemView2 = findViewById(R.id.select_item2);
        itemView3 = findViewById(R.id.select_item3);
        itemView4 = findViewById(R.id.select_item4);
        itemView5 = findViewById(R.id.select_item5);
        itemView6 = findViewById(R.id.select_item6);
        bindTabFocusListeners();
    }

    private void bindTabFocusListeners() {
        selectTab1.setOnFocusChangeListener(new TabFocusListener(1));
        selectTab2.setOnFocusChangeListener(new TabFocusListener(2));
        selectTab3.setOnFocusChangeListener(new TabFocusListener(3));
        selectTab4.setOnFocusChangeListener(new TabFocusListener(4));
        selectTab5.setOnFocusChangeListener(new TabFocusListener(5));
        selectTab6.setOnFocusChangeListener(new TabFocusListener(6));
    }

    private boolean isCurrentTabVisible() {
        SelectEpisodeItemView currentItem = getItemView(selectedTab);
        return currentItem != null && currentItem.getVisibility() == VISIBLE;
    }

    public SelectEpisodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectEpisodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 根据文字宽度设置对齐方式
     */
    private void updateVipSourceText(String text) {
        // Compares the text's measured width with the view's current width. Text that is too wide
        // is aligned to the start so its beginning stays visible; otherwise it is aligned to the
        // end. setVipSource posts this call so the width is measured after layout.
        float width = vipSourceText.getPaint().measureText(text);
        if (width > vipSourceText.getWidth()) {
            vipSourceText.setGravity(Gravity.START);
        } else {
            vipSourceText.setGravity(Gravity.END);
        }
        vipSourceText.setText(text);
    }

    private void setLastSelect(int index) {
        // Keeps the largest index seen, for example adding tab 3 and then tab 2 leaves 3.
        lastSelect = Math.max(index, lastSelect);
    }

    private void setNormal(int tab) {
        TencentTextFocusView selected = getTabView(tab);
        selected.setNormalColor();
    }

    public String getTabText(int tab) {
        return getTabView(tab).getText();
    }

    public String getCurrenteText() {
        return getTabView(selectedTab).getText();
    }

    @Override
    public boolean interruptKeyEvent(KeyEvent event) {

        // Keys pass through the configured key mapper first, so remapped remote keys compare as
        // D-pad codes.
        int keyCode = SystemConfig.getKeyMapperInstance().mapKeyCode(event);

        // Only ACTION_DOWN is handled. Every other action returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Focus inside the panel: the panel handles the key first. If it does not
                    // consume the key, the method returns false when there is a single tab so the
                    // parent can move focus away, and with several tabs focus moves up to the
                    // selected tab. Focus on a tab falls through to return false.
                    SelectEpisodeItemView view = viewItemMap.get(getTabView(selectedTab));
                    if (hasFocus()) {
                        if (view != null && view.hasFocus()) {
                            if (!view.handleKeyEvent(event)) {
                                if (!hasMultipleItems) {
                                    return false;
                                }
                                getTabView(selectedTab).requestFocus();
                            }
                            return true;
                        }
                    } else {
                        // Focus outside this view: the panel may consume the key. If the selected
                        // tab has no recorded panel and the context is a RaceActivity, the page
                        // scrolls to the top instead.
                        if (view != null && view.handleKeyEvent(event)) {
                            return true;
                        }
                        if (view == null) {
                            TvLogHelper.error(TAG, "styleView == null");
                            if (getContext() instanceof RaceActivity) {
                                ((RaceActivity) getContext()).scrollToTop();
                                return true;
                            }
                        }
                        return false;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Coming from outside with several tabs, focus lands on the selected tab
                    // first. Otherwise the panel's own result is returned.
                    if (!hasFocus() && hasMultipleItems) {
                        getTabView(selectedTab).requestFocus();
                        return true;
                    }
                    view = viewItemMap.get(getTabView(selectedTab));
                    if (view != null) {
                        return view.handleKeyEvent(event);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // LEFT is always consumed. From a tab, the nearest focusable view to the left
                    // inside this view gets focus, and if it refuses, focus goes back to the
                    // current view. From a panel, the panel handles the key and its result is
                    // ignored.
                    View current = findFocus();
                    if (current != null) {
                        View tab = getTabView(selectedTab);
                        if (tab.hasFocus()) {
                            View nextFocus = FocusFinder.getInstance().findNextFocus(this, current, View.FOCUS_LEFT);
                            if (nextFocus != null && !nextFocus.requestFocus()) {
                                current.requestFocus();
                            }
                        } else {
                            if (viewItemMap.get(tab) != null) {
                                viewItemMap.get(tab).handleKeyEvent(event);
                            }
                        }
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // RIGHT is consumed while the last-added tab has focus, so focus cannot leave
                    // the tab row to the right. When no tab was added, lastSelect is 0 and tab 1
                    // is checked.
                    if ((getTabView(lastSelect) != null && getTabView(lastSelect).hasFocus())) {
                        return true;
                    }
                    current = findFocus();
                    if (current != null) {
                        View tab = getTabView(selectedTab);
                        if (tab.hasFocus()) {
                            View nextFocus = FocusFinder.getInstance().findNextFocus(this, current, View.FOCUS_RIGHT);
                            if (nextFocus != null && !nextFocus.requestFocus()) {
                                current.requestFocus();
                            }
                        } else {
                            if (viewItemMap.get(tab) != null) {
                                viewItemMap.get(tab).handleKeyEvent(event);
                            }
                        }
                    }
                    return true;
                default:
                    break;
            }

        }
        return false;
    }

    /**
     * Hides the tab and resets its panel, but the viewItemMap entry stays, so hasMultipleItems and
     * the map lookups do not change.
     */
    public void hideTab(int tab) {
        getTabView(tab).setVisibility(GONE);
        getItemView(tab).onViewReset();
    }

    /**
     * Does nothing for a tab that was never added.
     */
    public void updateItemSelection(int tab, int index, boolean requestFocus) {
        TencentTextFocusView tabView = getTabView(tab);
        SelectEpisodeItemView itemView = viewItemMap.get(tabView);
        if (itemView != null) {
            itemView.updateSelection(index, requestFocus);
        }
    }

    @Override
    public void onViewReset() {
        // Hides the tabs, resets the tabs and panels, restores the index and flag defaults, and
        // empties both maps, so listeners registered before the reset are dropped. content and the
        // VIP source text are left unchanged.
        ViewUtils.hideView(selectTab1);
        ViewUtils.hideView(selectTab2);
        ViewUtils.hideView(selectTab3);
        ViewUtils.hideView(selectTab4);
        ViewUtils.hideView(selectTab5);
        ViewUtils.hideView(selectTab6);

        selectTab1.onViewReset();
        selectTab2.onViewReset();
        selectTab3.onViewReset();
        selectTab4.onViewReset();
        selectTab5.onViewReset();
        selectTab6.onViewReset();

        itemView1.onViewReset();
        itemView2.onViewReset();
        itemView3.onViewReset();
        itemView4.onViewReset();
        itemView5.onViewReset();
        itemView6.onViewReset();

        lastSelect = 0;
        selectedTab = 1;
        hasMultipleItems = false;
        vipImg = 0;
        viewItemMap.clear();
        pendingListeners.clear();
    }

    @Override
    public boolean autoAlign() {
        return false;
    }

    @Override
    public View getFocusTarget() {
        return ContentPluginUtils.defaultFocusTarget(this);
    }

    @Override
    public void setOnVisibleChangeListener(VisibleChangeListener onVisibleChangeListener) {
        ContentPluginUtils.setVisibleChangeListener(this, onVisibleChangeListener);
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getContentUUID() {
        return null;
    }


    /**
     * Reaches the panel by index rather than through viewItemMap, so it works before addItem. Data
     * that is not a List is ignored.
     */
    public void setItemData(int tab, Object data) {
        SelectEpisodeItemView itemView = getItemView(tab);
        if (itemView != null && data instanceof List) {
            itemView.setData((List) data);
        }
    }

    /**
     * Index 0 is ignored. If the tab is already recorded, the listener goes straight to its panel;
     * otherwise it waits for addItemWithContent for that index.
     */
    public void setEpisodeChangeListener(int index, EpisodeChangeListener listener) {
        if (index == 0) {
            return;
        }

        SelectEpisodeItemView selectEpisodeItemView = viewItemMap.get(getTabView(index));
        if (selectEpisodeItemView != null) {
            selectEpisodeItemView.setEpisodeChangeListener(listener);
        } else {
            pendingListeners.put(index, listener);
        }
    }

    public void setTabLiveState(int index, LiveState state) {
        SelectEpisodeItemView selectEpisodeItemView = viewItemMap.get(getTabView(index));
        if (selectEpisodeItemView != null) {
            selectEpisodeItemView.setLiveState(state);
        }
    }

    /**
     * 增加第tab个栏目，及对应的内容
     *
     * @param tab    索引
     * @param title  页面或选集列表
     * @param styled 展现形式
     * @param data   附加内容
     */
    public void addItem(int tab, Object title, int styled, Object data) {
        // Adds the tab without auto-showing it and without the download flag.
        addItemWithFlag(tab, title, styled, data, false);
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * 显示第几个tab的内容
     */
    public void setSelectShow(int tab) {
        // Shows the panel and selects and colours the tab. It does not hide other panels or reset
        // the previous tab's colour.
        SelectEpisodeItemView itemView = getItemView(tab);
        if (itemView != null) {
            itemView.setVisibility(VISIBLE);
            selectedTab = tab;
            refreshSelectColor();
        }
    }

    public void setVipImg(int vipImg) {
        this.vipImg = vipImg;
    }

    public void setVipSource(String vipSource) {
        // Posted so updateVipSourceText measures against the laid-out width rather than 0.
        vipSourceText.post(() -> {
            updateVipSourceText(vipSource);
        });
    }

    public void setVipSourceView(boolean isVip) {
        if (vipSourceText != null) {
            // INVISIBLE rather than GONE, so the text's space in the layout is kept.
            vipSourceText.setVisibility(isVip ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void addItemWithFlag(int tab, Object title, int styled, Object data, boolean autoShow) {
        addItemWithContent(tab, title, styled, data, autoShow, false);
    }

    public void addItemWithContent(int tab, Object title, int styled, Object data, boolean autoShow, boolean needDownload) {
        setLastSelect(tab);
        TencentTextFocusView tabView = getTabView(tab);
        tabView.setVisibility(VISIBLE);
        SelectEpisodeItemView itemView = getItemView(tab);
        // A Page title binds the recommendation block, and a List title binds an episode list in
        // the given style. Any other title shows the tab with an unbound panel.
        if (title instanceof Page) {
            // Supplies the source content for click tracking. A content from setContent wins,
            // which is why it should be set before adding tabs. Otherwise one is built from
            // TencentContent or MaiduiduiContent data, or the data is used directly when it is a
            // Content.
            Content raw = content;

            if (raw == null && data instanceof TencentContent) {
                raw = new Content();
                raw.setContentID(((TencentContent) data).seriessubId);
                raw.setTitle(((TencentContent) data).title);
                raw.setContentType(((TencentContent) data).contentType);
                raw.setVideoType(((TencentContent) data).typeName);
                raw.setVideoClass(((TencentContent) data).subType);
            } else if (raw == null && data instanceof Content) {
                raw = (Content) data;
            } else if (raw == null && data instanceof MaiduiduiContent) {
                raw = new Content();
                raw.setContentID(((MaiduiduiContent) data).seriessubId);
                raw.setTitle(((MaiduiduiContent) data).title);
                raw.setContentType(((MaiduiduiContent) data).contentType);
                raw.setVideoType(((MaiduiduiContent)data).typeName);
                raw.setVideoClass(((MaiduiduiContent)data).subType);
            }

            itemView.bindPage((Page) title, raw);
        } else if (title instanceof List) {
            itemView.setEpisodeList((List) title, styled, data, needDownload);
        }

        // 当前没有可见的内容时，直接显示新加入的这一项
        if (autoShow && !viewItemMap.containsValue(itemView) && !isCurrentTabVisible()) {
            itemView.setVisibility(VISIBLE);
            selectedTab = tab;
            refreshSelectColor();
        }
        // Recorded after the auto-show check, so containsValue above can tell a first add from a
        // re-add.
        viewItemMap.put(tabView, itemView);

        // A waiting listener is applied here. It is not removed, so re-adding the same tab applies
        // it again.
        EpisodeChangeListener listener = pendingListeners.get(tab);
        if (listener != null) {
            itemView.setEpisodeChangeListener(listener);
        }

        // Once set, the flag is never cleared except by onViewReset.
        if (viewItemMap.size() > 1) {
            hasMultipleItems = true;
        }
    }

    /**
     * 设置第tab个item的title
     */
    public void setTabTitle(int tab, String title) {
        // Empty titles are ignored. The title also becomes the panel's topic name for click
        // tracking.
        if (!TextUtils.isEmpty(title)) {
            getTabView(tab).setText(title);
            getItemView(tab).setTitle(title);
        }
    }

    public void refreshSelectColor() {
        // Only paints the selected tab and leaves the other tabs' colours unchanged.
        getTabView(selectedTab).setSelectColor();
    }

}
