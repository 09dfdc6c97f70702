/*
 * Shows up to four tab titles (select1 to select4), each bound in a map to an EpisodeSelector that
 * shows its own list, and makes only the focused title's list visible. Each data setter builds the
 * selector for one tab and attaches any listener that was stored earlier. It also raises
 * lastSelect, the highest tab index that has data. Listener setters attach straight to an existing
 * selector, or store the listener until the data arrives. interruptKeyEvent routes D-pad presses
 * between the titles and the active selector using currentSelect, lastSelect and selectFocusable.
 * onViewReset clears that state and the map so the view can be filled again.
 */
package com.renrofen.plugin.details.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSeason;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.plugin.details.ContentView;
import com.renrofen.plugin.details.ViewResetHelper;
import com.renrofen.plugin.details.views.a.EpisodeSelector;
import com.renrofen.plugin.details.views.a.GenericSelector;
import com.renrofen.plugin.details.views.a.PagedEpisodeSelector;
import com.renrofen.plugin.details.views.a.SelectListener;
import com.renrofen.plugin.details.views.a.TidbitsSelector;
import com.renrofen.pub.anim.ScaleAnimator;
import com.renrofen.view.TencentTextFocusView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.newtv.plugin.mainpage.R;

/**
 * Also acts as a ContentView and TabView, so the host calls interruptKeyEvent before its own focus
 * handling and calls onViewReset when the view is reused.
 */
public class TencentSelectEpisodeView extends FrameLayout implements ContentView, TabView {

    /**
     * Only STYLE1, STYLE2 and STYLE3 are handled in setSelectEpisodeData; any other value takes
     * the default branch, so no selector is stored for select1.
     */
    public static final int STYLE1 = 1;

    public static final int STYLE2 = 2;

    public static final int STYLE3 = 3;

    public static final int STYLE4 = 4;

    public static final int STYLE5 = 5;

    public static final int STYLE6 = 6;

    private static final String TAG = "TencentSelectEpisodeVie";


    private TextView vipSource;

    /**
     * Highest tab index (1 to 4) that has received data, or 0 after a reset; the right key stops
     * moving once this tab's title has focus.
     */
    private int lastSelect;

    /**
     * Holds a listener that was set before its tab's selector existed; the matching data setter
     * applies it when it builds the selector.
     */
    private SelectListener listener;
    private SelectListener tidbitsListener;
    private SelectListener lordMaticListener;
    private SelectListener seasonListener;

    /**
     * Keys are the title views, so a focus change can find the selector to show by comparing the
     * focused view against the keys.
     */
    private Map<View, EpisodeSelector> map = new HashMap<>();

    private TencentTextFocusView select1;

    private TencentTextFocusView select2;

    private TencentTextFocusView select3;

    private TencentTextFocusView select4;

    /**
     * Index of the highlighted tab; getViewBySelect maps any value outside 1 to 4 to select1.
     */
    private int currentSelect = 1;

    /**
     * Becomes true once tab 2, 3 or 4 has data; only then may the D-pad move focus onto the titles
     * themselves.
     */
    private boolean selectFocusable = false;

    public TencentSelectEpisodeView(@NonNull Context context) {
        this(context, null);
    }

    public TencentSelectEpisodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TencentSelectEpisodeView(@NonNull Context context, @Nullable AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.tencent_select_episode, this, true);
        vipSource = findViewById(R.id.vip_source);
        select1 = findViewById(R.id.select);
        select2 = findViewById(R.id.select2);
        select3 = findViewById(R.id.select3);
        select4 = findViewById(R.id.select4);

        initSelectListener();

    }


    /**
     * Each title gets its own listener carrying its tab number, which becomes currentSelect when
     * that title gains focus.
     */
    @SuppressLint("ResourceAsColor")
    private void initSelectListener() {

        select1.setOnFocusChangeListener(new SelectFocusListener(1));

        select2.setOnFocusChangeListener(new SelectFocusListener(2));

        select3.setOnFocusChangeListener(new SelectFocusListener(3));

        select4.setOnFocusChangeListener(new SelectFocusListener(4));

    }

    /**
     * Raises lastSelect to at least 1 and builds the select1 selector for the given style. The
     * style picks which container, pager and arrow views it drives, and that container is shown at
     * once.
     */
    public void setSelectEpisodeData(FragmentManager manager, List<TencentSubContent> mDatas, int style, TencentContent tencentContent) {
        setLastSelect(1);
        select1.setVisibility(VISIBLE);
        switch (style) {
            case STYLE1:

                // The selector reads vipImg as it is when this runs, so setVipImg must come first
                // to have any effect.
                map.put(select1, new PagedEpisodeSelector(manager, mDatas, vipImg, this, 1,tencentContent,
                        R.id.ll_style1,R.id.view_pager,R.id.recycler_view,R.id.left_arrow1,R.id.right_arrow1));
                findViewById(R.id.ll_style1).setVisibility(VISIBLE);

                break;
            case STYLE2:
                map.put(select1, new PagedEpisodeSelector(manager, mDatas, vipImg, this, 2,tencentContent
                        ,R.id.ll_style2,R.id.view_pager2,R.id.recycler_view2,R.id.left_arrow2,R.id.right_arrow2));
                findViewById(R.id.ll_style2).setVisibility(VISIBLE);

                break;
            case STYLE3:
                map.put(select1,
                        new TidbitsSelector<>(mDatas, vipImg, this, false,tencentContent,R.id.ll_style3, R.id.recycler_view3, R.id.recycler_view3_nav));
                findViewById(R.id.ll_style3).setVisibility(VISIBLE);
                break;
            default:
        }

        // Applies a listener registered through setEpisodeChangeListener before this data arrived.
        if (listener != null && map.get(select1) != null) {
            map.get(select1).setListener(listener);
        }

    }

    /**
     * Builds the selector for tab 2 on its own container and list views.
     */
    public void setTidbitsData(List<TencentSubContent> mDatas,TencentContent tencentContent) {
        setLastSelect(2);
        select2.setVisibility(VISIBLE);
        // If select1 is not visible, tab 2 is the first tab shown. It becomes current and
        // highlighted, and its container is shown directly because no focus change will do it.
        if (select1.getVisibility() != VISIBLE) {
            currentSelect = 2;
            setTitleSelectState();
            findViewById(R.id.ll_style3_2).setVisibility(VISIBLE);
        }
        map.put(select2, new TidbitsSelector<>(mDatas, vipImg, this, true,tencentContent,R.id.ll_style3_2, R.id.recycler_view4, R.id.recycler_view4_nav));
        if (tidbitsListener != null && map.get(select2) != null) {
            map.get(select2).setListener(tidbitsListener);
        }

        // A second tab now exists, so focus may move onto the titles.
        selectFocusable = true;

    }

    /**
     * Tab 3 uses a plain selector on a single list view and adds no container of its own.
     */
    public void setLordMaticData(List<TencentContent> mDatas) {
        setLastSelect(3);
        select3.setVisibility(VISIBLE);
        map.put(select3, new GenericSelector<>(mDatas, vipImg, this, R.id.recycler_view5));
        if (lordMaticListener != null && map.get(select3) != null) {
            map.get(select3).setListener(lordMaticListener);
        }
        selectFocusable = true;
    }

    /**
     * Image id passed to each selector at construction; reset to 0 by onViewReset.
     */
    private int vipImg = 0;

    public void setVipImg(int vipImg) {
        this.vipImg = vipImg;
    }

    /**
     * Tab 4 works like tab 3 but with its own list view.
     */
    public void setSeasonData(List<TencentSeason> mDatas) {
        setLastSelect(4);
        select4.setVisibility(VISIBLE);
        map.put(select4, new GenericSelector<>(mDatas, vipImg, this, R.id.recycler_view6));
        if (seasonListener != null && map.get(select4) != null) {
            map.get(select4).setListener(seasonListener);
        }
        selectFocusable = true;
    }

    /**
     * If the selector exists, the listener is attached directly and not stored. Otherwise it waits
     * in the field until setSelectEpisodeData runs.
     */
    public void setEpisodeChangeListener(SelectListener onEpisodeChangeListener) {
        if (map.get(select1) != null) {
            map.get(select1).setListener(onEpisodeChangeListener);
        } else {
            listener = onEpisodeChangeListener;
        }
    }

    public void setTidbitsListener(
            SelectListener tidbitsListener) {
        if (map.get(select2) != null) {
            map.get(select2).setListener(tidbitsListener);
        } else {
            this.tidbitsListener = tidbitsListener;
        }
    }

    public void setLordMaticListener(
            SelectListener lordMaticListener) {
        if (map.get(select3) != null) {
            map.get(select3).setListener(lordMaticListener);
        } else {
            this.lordMaticListener = lordMaticListener;
        }
    }


    public void setSeasonListener(
            SelectListener seasonListener) {
        if (map.get(select4) != null) {
            map.get(select4).setListener(seasonListener);
        } else {
            this.seasonListener = seasonListener;
        }
    }

    /**
     * Forwards to the select1 selector and does nothing before its data is set; jump is passed
     * through unchanged.
     */
    public void setCurrentSelectEposide(int position, boolean jump) {
        EpisodeSelector selector = map.get(select1);
        if (selector != null) {
            selector.select(position, jump);
        }

    }

    /**
     * The tabs 2 to 4 select calls always pass jump as false.
     */
    public void setTidbitsSelect(int position) {
        EpisodeSelector selector = map.get(select2);
        if (selector != null) {
            selector.select(position, false);
        }
    }

    public void setLordMaticSelect(int position) {
        EpisodeSelector selector = map.get(select3);
        if (selector != null) {
            selector.select(position, false);
        }
    }

    public void setSeasonSelect(int position) {
        EpisodeSelector selector = map.get(select4);
        if (selector != null) {
            selector.select(position, false);
        }
    }

    /**
     * A null or empty title is ignored, so the title keeps its current text.
     */
    public void setSelect1Title(String select1Title) {
        if (!TextUtils.isEmpty(select1Title)) {
            select1.setText(select1Title);
        }
    }

    public void setSelect3Title(String select3Title) {
        if (!TextUtils.isEmpty(select3Title)) {
            select3.setText(select3Title);
        }
    }

    public void setSelect4Title(String select4Title) {
        if (!TextUtils.isEmpty(select4Title)) {
            select4.setText(select4Title);
        }
    }

    /**
     * Only ACTION_DOWN is examined. Returning true consumes the key; returning false lets the host
     * handle it.
     */
    @Override
    public boolean interruptKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN:


                    // Focus is entering this view from outside. If the titles can take focus, it
                    // lands on the current title; otherwise the current selector handles the key.
                    if (!this.hasFocus()) {
                        if (selectFocusable) {
                            getViewBySelect(currentSelect).requestFocus();
                            return true;
                        } else {
                            EpisodeSelector selector = map.get(getViewBySelect(currentSelect));
                            if (selector != null) {
                                return selector.onKeyEvent(event);
                            }
                        }

                    } else {
                        EpisodeSelector selector = map.get(getViewBySelect(currentSelect));
                        if (selector != null) {
                            return selector.onKeyEvent(event);
                        }
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // The selector is looked up before the focus test because both branches use
                    // it.
                    EpisodeSelector selector = map.get(getViewBySelect(currentSelect));
                    if (this.hasFocus()) {
                        // Breaking out returns false, so the host moves focus above this view when
                        // the selector cannot move up.
                        if (selector == null || !selector.canMoveUp()) {
                            break;
                        }

                        // The selector did not use the key. With several tabs, focus returns to
                        // the current title. With only one tab there is no title to go to, so the
                        // key goes back to the host.
                        if (!selector.onKeyEvent(event)) {
                            if (!selectFocusable) {

                                return false;
                            }
                            getViewBySelect(currentSelect).requestFocus();
                        }

                        return true;
                    } else {
                        if (selector != null) {
                            if (selector.onKeyEvent(event)) {
                                return true;
                            }
                        }
                    }


                    break;
                // Always consumes the key, so left never leaves this view. From a title,
                // FocusFinder searches only within this view for the next title.
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    View focus = findFocus();
                    if (focus != null) {
                        TencentTextFocusView spareSelect = getViewBySelect(currentSelect);
                        if (spareSelect.hasFocus()) {
                            View nextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_LEFT);
                            if (nextFocus != null) {
                                // If the found view refuses focus, focus is requested again on the
                                // old view so it is not lost.
                                if (!nextFocus.requestFocus()) {
                                    focus.requestFocus();
                                }
                            }
                        } else {
                            // Focus is inside the list, so the selector moves its own selection.
                            EpisodeSelector episodeSelector = map.get(spareSelect);
                            if (episodeSelector != null) {
                                episodeSelector.onKeyEvent(event);
                            }
                        }
                    }
                    return true;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    // Stops at the last tab with data. For example, if only tabs 1 and 3 have
                    // data, lastSelect is 3, and right is swallowed while select3 has focus.
                    if (getViewBySelect(lastSelect) != null && getViewBySelect(lastSelect).hasFocus()) {
                        //不再右移
                        return true;
                    }

                    // As with left, the key is consumed even when focus cannot move.
                    View focus = findFocus();
                    if (focus != null) {
                        TencentTextFocusView spareSelect = getViewBySelect(currentSelect);
                        if (spareSelect.hasFocus()) {
                            View nextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_RIGHT);
                            if (nextFocus != null) {
                                if (!nextFocus.requestFocus()) {
                                    focus.requestFocus();
                                }
                            }
                        } else {
                            EpisodeSelector episodeSelector = map.get(spareSelect);
                            if (episodeSelector != null) {
                                episodeSelector.onKeyEvent(event);
                            }
                        }
                    }
                    return true;
                }

                default:
            }
        }
        return false;
    }


    /**
     * vip来源
     *
     * @param source 来源名
     */
    public void setVipSource(String source) {
        vipSource.setText(source);
    }

    /**
     * Returns the current tab's title text; the default branch leaves it as an empty string.
     */
    public String getCurrenteText() {

        String text = "";

        switch (currentSelect) {
            case 1:
                text = select1.getText();
                break;
            case 2:
                text = select2.getText();
                break;
            case 3:
                text = select3.getText();
                break;
            case 4:
                text = select4.getText();
                break;
            default:


        }
        return text;
    }

    /**
     * Returns titles and containers to their normal state. It clears the recycler views and resets
     * the fields, so the data setters can run again on a reused view.
     */
    @Override
    public void onViewReset() {
        ViewResetHelper.reset(select1);
        ViewResetHelper.reset(select2);
        ViewResetHelper.reset(select3);
        ViewResetHelper.reset(select4);

        select1.setNormalColor();
        select2.setNormalColor();
        select3.setNormalColor();
        select4.setNormalColor();

        // The style containers are reset here, so a style shown for earlier content does not stay
        // visible when the next content uses another.
        ViewResetHelper.reset(findViewById(R.id.ll_style1));
        ViewResetHelper.reset(findViewById(R.id.ll_style2));
        ViewResetHelper.reset(findViewById(R.id.ll_style3));
        ViewResetHelper.reset(findViewById(R.id.ll_style3_2));

        ViewResetHelper.resetRecyclerView(findViewById(R.id.recycler_view));
        ViewResetHelper.resetRecyclerView(findViewById(R.id.recycler_view2));
        ViewResetHelper.resetRecyclerView(findViewById(R.id.recycler_view3));
        ViewResetHelper.resetRecyclerView(findViewById(R.id.recycler_view4));
        ViewResetHelper.resetRecyclerView(findViewById(R.id.recycler_view3_nav));
        ViewResetHelper.resetRecyclerView(findViewById(R.id.recycler_view4_nav));

        // The tab 3 and 4 lists are reset while keeping their scroll position, unlike the other
        // lists.
        ViewResetHelper.resetRecyclerViewKeepScroll(findViewById(R.id.recycler_view5));
        ViewResetHelper.resetRecyclerViewKeepScroll(findViewById(R.id.recycler_view6));

        // Stored listener fields are not cleared, so a listener stored before a reset is applied
        // again by the next data setter.
        lastSelect = 0;
        currentSelect = 1;
        selectFocusable = false;
        vipImg = 0;
        // Emptying the map makes every select and listener setter treat its selector as missing
        // until new data arrives.
        map.clear();
    }

    @Override
    public String getContentUUID() {
        return null;
    }

    /**
     * Removes the highlight from the given tab's title.
     */
    private void setNormal(int select) {
        getViewBySelect(select).setNormalColor();
    }

    public void setTitleSelectState() {
        getViewBySelect(currentSelect).setSelectColor();
    }


    /**
     * Falls back to select1 for any other index, so lastSelect 0 after a reset maps to select1 in
     * the right-key check.
     */
    private TencentTextFocusView getViewBySelect(int select) {
        switch (select) {
            case 1:
                return select1;
            case 2:
                return select2;
            case 3:
                return select3;
            case 4:
                return select4;
            default:
                return select1;
        }
    }

    /**
     * Keeps the maximum, so calling the season setter (4) and then the tidbits setter (2) leaves
     * lastSelect at 4.
     */
    private void setLastSelect(int select) {
        lastSelect = Math.max(select, lastSelect);
    }

    @Override
    public boolean autoAlign() {
        return false;
    }


    @Override
    public void destroy() {

    }

    /**
     * Title focus listener: switches the visible selector and keeps the title highlight in step
     * with currentSelect.
     */
    public class SelectFocusListener implements View.OnFocusChangeListener {

        private int position;

        public SelectFocusListener(int position) {
            this.position = position;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {

                // The previous tab loses its highlight before currentSelect moves to this tab.
                setNormal(currentSelect);
                currentSelect = position;

                // Shows the selector mapped to the focused title and hides all others. A title
                // with no data shows none of them.
                for (View view : map.keySet()) {
                    if (view == v) {
                        map.get(view).setVisibility(View.VISIBLE);
                    } else {
                        map.get(view).setVisibility(View.GONE);
                    }
                }
                getViewBySelect(position).setSelectColor();
                ScaleAnimator.getInstance().focusIn(v, 1.05f);

            } else {

                // On focus loss the title stays highlighted, so the current tab is still marked
                // while focus is in its list; only the scale animation is reversed.
                getViewBySelect(position).setSelectColor();
                ScaleAnimator.getInstance().focusOut(v, 1.05f);
            }
        }
    }

}
