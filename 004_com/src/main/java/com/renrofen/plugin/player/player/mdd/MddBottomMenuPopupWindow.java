/*
 * Builds and runs a full-screen popup menu over the player, with a row of tabs (episode list,
 * definition, "more" settings, playback speed, and a hidden lordMatic tab) that each open their
 * own panel. Focusing a tab fires a SelectFocusListener that stores its index in currentSelect,
 * shows the matching panel from selectList and recolours the tabs. dispatchKeyEvent then sends
 * D-pad keys to a FocusHelper: left/right inside the tab row go to menuFocusHelper, and every
 * other D-pad move goes to the helper picked from currentSelect. The "more" panel reads and
 * updates the "proportion" and SKIP preferences and reports changes through listeners. init must
 * run before show or any setter, because they all use views and adapters created there.
 */
package com.renrofen.plugin.player.player.mdd;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.renrofen.OnItemClickListener;
import com.renrofen.cboxtv.R;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.cms.bean.SpeedRatio;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.utils.RecyclerViewUtils;
import com.renrofen.libs.widget.LeanHorizontalGridView;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.details.util.SensorIntelligentItemLog;
import com.renrofen.plugin.player.player.DefinitionData;
import com.renrofen.plugin.player.player.tencent.AutoDismissPopupWindow;
import com.renrofen.plugin.player.player.tencent.BottomMenuListViewMddSubContent;
import com.renrofen.plugin.player.player.tencent.CommonItemDecoration;
import com.renrofen.plugin.player.player.tencent.DefinitionAdapter;
import com.renrofen.plugin.player.player.tencent.DefinitionChangeListener;
import com.renrofen.plugin.player.player.tencent.FocusHelper;
import com.renrofen.plugin.player.player.tencent.ProportionChangeListener;
import com.renrofen.plugin.player.player.tencent.SkipListener;
import com.renrofen.plugin.player.player.tencent.SpeedRatioAdapter;
import com.renrofen.plugin.player.player.tencent.SpeedRatioChangeListener;
import com.renrofen.plugin.player.player.tencent.VideoProgressBar;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.usercenter.v2.view.SetView;
import com.renrofen.pub.utils.ScaleUtils;
import com.renrofen.view.TencentTextFocusView;

import java.util.ArrayList;
import java.util.List;

/**
 * A player bottom menu on top of AutoDismissPopupWindow, whose gone() and checkKeyEvent() it uses
 * for hiding and key checks.
 */
public class MddBottomMenuPopupWindow extends AutoDismissPopupWindow {

    /**
     * Object passed to both adapters, the episode list and every sensor log call; set in init.
     */
    private Object content;
    /**
     * Preference key for the intro/outro choice: 1 means skip, 0 (also the default when unset)
     * means no skipping.
     */
    public static final String SKIP = "skip";

    private TencentTextFocusView playList;
    private TencentTextFocusView lordMatic;
    private TencentTextFocusView definition;
    private TencentTextFocusView more;
    private RelativeLayout moreRoot;
    private TencentTextFocusView speedRatio;
    public static final String TAG = "MddBottomMenuPopupW";
    private RelativeLayout rootView;
    private Context context;
    private View parent;
    /**
     * Position matters: the panel at index i is shown only while the tab whose SelectFocusListener
     * holds index i is selected.
     */
    private List<View> selectList = new ArrayList<>();
    /**
     * Index 0..4 of the last focused tab; it starts at 0 and picks both the visible panel and the
     * FocusHelper for D-pad keys.
     */
    private int currentSelect;

    private BottomMenuListViewMddSubContent bottomMenuListView1;
    private SetView originalRatio;
    private SetView fullScreen;
    private SetView skipView;
    private SetView noSkipping;
    private VideoProgressBar progressBar;
    private FocusHelper definitionFocusHelper;
    private LeanHorizontalGridView definitionRecyclerView;
    private NewTvRecycleView speedRatioRecyclerView;
    private RelativeLayout selectRelativeLayout;
    private FocusHelper menuFocusHelper;
    private FocusHelper playListFocusHelper;
    private FocusHelper speedRatioFocusHelper;
    private FocusHelper moreFocusHelper;
    private DefinitionAdapter definitionAdapter;
    private ProportionChangeListener proportionChangeListener;
    private SpeedRatioAdapter speedRatioAdapter;
    private SkipListener skipListener;

    public static final int STYLE1_PAGE_SIZE = 10;
    public static final int STYLE2_PAGE_SIZE = 5;

    /**
     * Keeps parent as the anchor for show(); a null data list becomes an empty list before it
     * reaches the episode view.
     */
    public void init(final View parent, DefinitionData definitions, List<MaiduiduiSubContent> data, int style, Object content) {
        this.context = parent.getContext();
        this.parent = parent;
        this.content = content;
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_maiduidui_bottom, null);
        selectRelativeLayout = rootView.findViewById(R.id.rl_select);
        playList = rootView.findViewById(R.id.tt_play_list);
        lordMatic = rootView.findViewById(R.id.tt_lord_matic);
        // The tab is hidden, but its index 1 stays in selectList and its listener so the other
        // tabs keep their indices.
        lordMatic.setVisibility(View.GONE);
        definition = rootView.findViewById(R.id.tt_definition);
        more = rootView.findViewById(R.id.tt_more);
        speedRatio = rootView.findViewById(R.id.tt_speed_ratio);

        progressBar = rootView.findViewById(R.id.progress);
        definitionRecyclerView = rootView.findViewById(R.id.recycler_view_definition);
        speedRatioRecyclerView = rootView.findViewById(R.id.recycler_view_speed_ratio);
        moreRoot = (RelativeLayout) rootView.findViewById(R.id.more_root);
        originalRatio = (SetView) rootView.findViewById(R.id.original_ratio);
        fullScreen = (SetView) rootView.findViewById(R.id.full_screen);
        skipView = (SetView) rootView.findViewById(R.id.skip);
        noSkipping = (SetView) rootView.findViewById(R.id.no_skipping);

        // Index in this list matches the SelectFocusListener index of each menu tab
        selectList.add(rootView.findViewById(R.id.play_list_root));
        selectList.add(rootView.findViewById(R.id.lord_matic_root));
        selectList.add(definitionRecyclerView);
        selectList.add(moreRoot);
        selectList.add(speedRatioRecyclerView);


        // The content view is set before the listeners, which later act on views inside rootView.
        setContentView(rootView);

        playList.setOnFocusChangeListener(new SelectFocusListener(0));
        lordMatic.setOnFocusChangeListener(new SelectFocusListener(1));
        definition.setOnFocusChangeListener(new SelectFocusListener(2));
        more.setOnFocusChangeListener(new SelectFocusListener(3));
        speedRatio.setOnFocusChangeListener(new SelectFocusListener(4));

        // The definition adapter and the speed adapter below both receive this window along with
        // the content object.
        definitionAdapter = new DefinitionAdapter(content, definitions, MddBottomMenuPopupWindow.this);
        definitionRecyclerView.setGridAdapter(definitionAdapter);
        definitionRecyclerView.setItemAnimator(null);
        // Same item spacing as the speed list, taken from the width_10px dimension.
        definitionRecyclerView.addItemDecoration(new CommonItemDecoration(0, 0, context.getResources().getDimensionPixelOffset(com.renrofen.cms.R.dimen.width_10px), 0));

        // Seven fixed speeds; index 2 is normal 1.0x speed.
        List<SpeedRatio> speedRatioList = new ArrayList<>();
        speedRatioList.add(new SpeedRatio(0.5f, "0.5X"));
        speedRatioList.add(new SpeedRatio(0.75f, "0.75X"));
        speedRatioList.add(new SpeedRatio(1f, "1.0X"));
        speedRatioList.add(new SpeedRatio(1.25f, "1.25X"));
        speedRatioList.add(new SpeedRatio(1.5f, "1.5X"));
        speedRatioList.add(new SpeedRatio(2f, "2.0X"));
        speedRatioList.add(new SpeedRatio(3f, "3.0X"));
        speedRatioAdapter = new SpeedRatioAdapter(content, speedRatioList, MddBottomMenuPopupWindow.this);
        speedRatioRecyclerView.setAlign(2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false);
        speedRatioRecyclerView.setLayoutManager(layoutManager);
        speedRatioRecyclerView.setAdapter(speedRatioAdapter);
        speedRatioRecyclerView.setItemAnimator(null);
        speedRatioRecyclerView.addItemDecoration(new CommonItemDecoration(0, 0, context.getResources().getDimensionPixelOffset(com.renrofen.cms.R.dimen.width_10px), 0));

        // 节目列表 - 选集
        bottomMenuListView1 = new BottomMenuListViewMddSubContent(context,
                rootView.findViewById(R.id.play_list_root),
                (LeanHorizontalGridView) rootView.findViewById(R.id.recycler_view),
                (LeanHorizontalGridView) rootView.findViewById(R.id.recycler_view_nav), style, data == null ? new ArrayList<>() : data,
                content);
        // Must run before initFocusHelper, which reads this view's grids and selection adapter.
        bottomMenuListView1.init();
        initMoreSet();
        initFocusHelper();


        // Covers only the visible tabs in screen order, so left/right in the tab row move playList
        // → definition → speedRatio → more and skip the hidden lordMatic tab.
        menuFocusHelper = new FocusHelper(0, rootView,
                playList, definition, speedRatio, more);
        // Sized to the whole screen; show() places it at 0,0 so it covers the player.
        setWidth(ScreenUtils.getScreenW());
        setHeight(ScreenUtils.getScreenH());
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Marks one option in each pair from stored preferences: a "proportion" of 1 selects full
     * screen and any other value selects the original ratio; a SKIP of 0 selects no skipping and
     * any other value selects skip.
     */
    private void initMoreSet() {
        if ((int) SPrefUtils.getValue("proportion", 0) == 1) {
            fullScreen.setSelect(true);
        } else {
            originalRatio.setSelect(true);
        }

        // changeProportion runs first and may hide the popup through gone(); the selection marks
        // are still set on the views afterwards.
        originalRatio.setOnClickListener(v -> {
            changeProportion(0);
            originalRatio.setSelect(true);
            fullScreen.setSelect(false);
            sensor(content, "画面比例-原始比例");
        });

        fullScreen.setOnClickListener(v -> {
            changeProportion(1);
            originalRatio.setSelect(false);
            fullScreen.setSelect(true);
            sensor(content, "画面比例-全屏");
        });

        if ((int) SPrefUtils.getValue(SKIP, 0) == 0) {
            noSkipping.setSelect(true);
        } else {
            skipView.setSelect(true);
        }

        // Skip and no-skip save the SKIP preference here, unlike the picture ratio, which this
        // class never writes.
        skipView.setOnClickListener(v -> {
            skipView.setSelect(true);
            noSkipping.setSelect(false);
            SPrefUtils.setValue(SKIP, 1);
            sensor(content, "片头片尾-跳过");
            if (skipListener != null) {
                skipListener.skip(true);
            }
        });
        noSkipping.setOnClickListener(v -> {
            skipView.setSelect(false);
            noSkipping.setSelect(true);
            SPrefUtils.setValue(SKIP, 0);
            sensor(content, "片头片尾-不跳过");
            if (skipListener != null) {
                skipListener.skip(false);
            }
        });
    }

    /**
     * Does nothing if the requested value equals the stored "proportion" (default 0) or no
     * listener is set, and the popup then stays open. Example: stored 0, full screen clicked → 1
     * != 0 → listener called with 1, then the menu hides.
     */
    public void changeProportion(int proportion) {
        if (proportion != (int) SPrefUtils.getValue("proportion", 0)) {
            if (proportionChangeListener != null) {
                proportionChangeListener.changeProportion(proportion);
                gone();
            }
        }
    }

    /**
     * One helper per panel, each holding its tab and that panel's focusable parts; the
     * RequestFocusIndex callbacks give the list position that should receive focus when a list is
     * entered.
     */
    private void initFocusHelper() {
        playListFocusHelper = new FocusHelper(1, rootView,
                playList, bottomMenuListView1.getRecyclerView(), bottomMenuListView1.getRecyclerViewNav());
        // Entering the episode grid targets the item that matches the current nav position.
        playListFocusHelper.setRecyclerViewFocusListener(bottomMenuListView1.getRecyclerView(),
                new FocusHelper.RequestFocusIndex() {
                    @Override
                    public int getIndex() {
                        return bottomMenuListView1.getIndexByNav();
                    }
                });
        // Entering the nav row targets the nav entry the selection adapter marks as selected.
        playListFocusHelper.setRecyclerViewFocusListener(bottomMenuListView1.getRecyclerViewNav(),
                new FocusHelper.RequestFocusIndex() {
                    @Override
                    public int getIndex() {
                        return bottomMenuListView1.getSelectAdapter().getSelectedIndex();
                    }
                });

        // Moving back onto the tab is done through this callback, which refocuses the playList
        // tab.
        playListFocusHelper.setItemRequestFocusListener(playList, new FocusHelper.RequestFocusListener() {
            @Override
            public void requestFocus() {
                playList.requestFocus();
            }
        });


        definitionFocusHelper = new FocusHelper(1, rootView, definition,
                definitionRecyclerView);

        definitionFocusHelper.setRecyclerViewFocusListener(definitionRecyclerView,
                new FocusHelper.RequestFocusIndex() {
                    @Override
                    public int getIndex() {
                        return definitionAdapter.getCurrentSelect();
                    }
                });

        // Starts the definition grid on the definition that is already selected.
        definitionRecyclerView.setSelectedPosition(definitionAdapter.getCurrentSelect());

        moreFocusHelper = new FocusHelper(1, rootView,
                more, moreRoot);

        // Entering the "more" panel always puts focus on the skip option first.
        moreFocusHelper.setItemRequestFocusListener(moreRoot, new FocusHelper.RequestFocusListener() {
            @Override
            public void requestFocus() {
                skipView.requestFocus();
            }
        });

        //速率
        speedRatioFocusHelper = new FocusHelper(1, rootView,
                speedRatio, speedRatioRecyclerView);

        speedRatioFocusHelper.setRecyclerViewFocusListener(speedRatioRecyclerView,
                new FocusHelper.RequestFocusIndex() {
                    @Override
                    public int getIndex() {
                        return speedRatioAdapter.getCurrentSelect();
                    }
                });
    }

    /**
     * The base class sees every event first. MENU on key-up hides the menu. D-pad key-downs are
     * routed by focus helpers and consumed. Other events go to rootView, and MENU, ENTER, center
     * and D-pad keys are then consumed for both actions.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        super.dispatchKeyEvent(event);
        if (rootView != null) {
            if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                gone();
                return true;
            }

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                View focusView = rootView.findFocus();
                // Returns false when nothing inside the menu has focus, so the key is not
                // consumed.
                if (focusView == null) {
                    return false;
                }
                FocusHelper focusHelper;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Up/down always go to the current panel's helper; when none exists (index
                        // 1) the key is still consumed and nothing moves.
                        focusHelper = getFocusHelperBySelect();
                        if (focusHelper != null) {
                            focusHelper.dispatchKeyEvent(event, focusView);
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // Horizontal moves inside the tab row go to the menu helper
                        if (selectRelativeLayout.hasFocus()) {
                            menuFocusHelper.dispatchKeyEvent(event, focusView);
                        } else {
                            focusHelper = getFocusHelperBySelect();
                            if (focusHelper != null) {
                                focusHelper.dispatchKeyEvent(event, focusView);
                            }
                        }
                        return true;
                    default:
                        break;
                }
            }

            // Reached for key-ups and for non-D-pad key-downs, so ENTER and center reach the
            // focused view here, for example the SetView click handlers.
            rootView.dispatchKeyEvent(event);
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
            ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps currentSelect to its panel helper; index 1 and any value outside 0..4 give null.
     */
    private FocusHelper getFocusHelperBySelect() {
        FocusHelper focusHelper = null;
        switch (currentSelect) {
            case 0:
                focusHelper = playListFocusHelper;
                break;
            case 1:
                break;
            case 2:
                focusHelper = definitionFocusHelper;
                break;
            case 3:
                focusHelper = moreFocusHelper;
                break;
            case 4:
                focusHelper = speedRatioFocusHelper;
                break;
        }
        return focusHelper;
    }

    /**
     * Shows at 0,0 over parent, starts the progress bar, and focuses a tab, whose focus listener
     * then sets currentSelect. With showDefinition the definition grid scroll is posted so it runs
     * after the tab focus has been handled.
     */
    public void show(boolean showDefinition) {
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        checkKeyEvent();
        if (progressBar != null) {
            progressBar.start();
        }
        if (showDefinition) {
            definition.requestFocus();
            definition.post(() -> RecyclerViewUtils.scrollToAndFocus(definitionRecyclerView, definitionAdapter.getCurrentSelect()));
        } else {
            playList.requestFocus();
        }
    }

    /**
     * Ends the progress bar and dismisses the window after the base class hides it, then sets the
     * player view manager's showing view to 0.
     */
    @Override
    public void gone() {
        super.gone();
        if (progressBar != null) {
            progressBar.end();
        }
        dismiss();
        NewTVLauncherPlayerViewManager.getInstance().setShowingView(0);
    }

    /**
     * Null becomes an empty list, as in init.
     */
    public void setData(List<MaiduiduiSubContent> data) {
        bottomMenuListView1.setData(data == null ? new ArrayList<>() : data);
    }

    /**
     * Only changes the speed tab's visibility; the speed panel still follows tab selection.
     */
    public void setHasSpeedRatio(boolean isShowSpeedRatio) {
        if (isShowSpeedRatio) {
            speedRatio.setVisibility(View.VISIBLE);
        } else {
            speedRatio.setVisibility(View.GONE);
        }
    }

    /**
     * Passes position and forceUpdate on to the episode list view unchanged.
     */
    public void setSelectPositon(int position, boolean forceUpdate) {
        bottomMenuListView1.setSelectPosition(position, forceUpdate);
    }

    public void setVipImg(int resId) {
        bottomMenuListView1.getAdapter().setVipImg(resId);
    }

    /**
     * Before init the adapter is null, so the listener is dropped without error; the same holds
     * for the speed listener below.
     */
    public void setDefinitionChangeListener(DefinitionChangeListener listener) {
        if (definitionAdapter != null) {
            definitionAdapter.setDefinitionChangeListener(listener);
        }
    }

    public void setSpeedRatioChangeListener(SpeedRatioChangeListener speedRatioChangeListener) {
        if (speedRatioAdapter != null) {
            speedRatioAdapter.setSpeedRatioChangeListener(speedRatioChangeListener);
        }
    }

    /**
     * Shows only the panel at currentSelect. Example: currentSelect 3 → moreRoot visible, the
     * other four gone.
     */
    private void changeSelectView() {
        for (int i = 0; i < selectList.size(); i++) {
            if (currentSelect == i) {
                selectList.get(i).setVisibility(View.VISIBLE);
            } else {
                selectList.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets every tab to its normal colour, then highlights only the selected one; an index
     * outside 0..4 hides all panels and highlights no tab.
     */
    private void setCurrentSelect(int i) {
        this.currentSelect = i;
        changeSelectView();

        playList.setNormalColor();
        lordMatic.setNormalColor();
        definition.setNormalColor();
        more.setNormalColor();
        speedRatio.setNormalColor();

        switch (i) {
            case 0:
                playList.setSelectColor();
                break;
            case 1:
                lordMatic.setSelectColor();
                break;
            case 2:
                definition.setSelectColor();
                break;
            case 3:
                more.setSelectColor();
                break;
            case 4:
                speedRatio.setSelectColor();
                break;
            default:
                break;
        }
    }

    /**
     * Restores the highlight on the selected tab without first clearing the others; it runs after
     * a tab loses focus, for example when focus moves down into its panel.
     */
    private void changeCurrentTextColor() {
        switch (currentSelect) {
            case 0:
                playList.setSelectColor();
                break;
            case 1:
                lordMatic.setSelectColor();
                break;
            case 2:
                definition.setSelectColor();
                break;
            case 3:
                more.setSelectColor();
                break;
            case 4:
                speedRatio.setSelectColor();
                break;
            default:
                break;
        }
    }

    /**
     * Holds the fixed tab index that matches that tab's position in selectList.
     */
    public class SelectFocusListener implements View.OnFocusChangeListener {
        private int select;

        public SelectFocusListener(int select) {
            this.select = select;
        }

        @Override
        public void onFocusChange(View focusView, boolean hasFocus) {
            if (hasFocus) {
                setCurrentSelect(select);
                // Only the play list and "more" tabs log their text on focus; definition and speed
                // tabs do not.
                if (focusView.getId() == R.id.tt_play_list || focusView.getId() == R.id.tt_more) {
                    if (focusView instanceof TencentTextFocusView) {
                        String log = ((TencentTextFocusView) focusView).getText();
                        sensor(content, log);
                    }
                }
                // Scales the tab up on focus and back down on loss, with animation disabled by the
                // false flag.
                ScaleUtils.getInstance().onItemGetFocus(focusView, false);
            } else {
                ScaleUtils.getInstance().onItemLoseFocus(focusView, false);
                changeCurrentTextColor();
            }
        }
    }

    public void setSkipListener(SkipListener skipListener) {
        this.skipListener = skipListener;
    }

    /**
     * The same listener goes to the episode list view and to its adapter.
     */
    public void setListener(OnItemClickListener listener) {
        bottomMenuListView1.setListener(listener);
        bottomMenuListView1.getAdapter().setOnItemClickListener(listener);
    }

    public void setProportionChangeListener(ProportionChangeListener proportionChangeListener) {
        this.proportionChangeListener = proportionChangeListener;
    }

    /**
     * Every menu log records the given name with the fixed button label for this content.
     */
    private void sensor(Object content, String name) {
        SensorIntelligentItemLog.playerClick(context, content, name, "按钮");
    }
}
