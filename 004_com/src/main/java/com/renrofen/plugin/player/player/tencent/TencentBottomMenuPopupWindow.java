package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.renrofen.OnItemClickListener;
import com.renrofen.cboxtv.R;
import com.renrofen.cms.bean.SpeedRatio;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.widget.LeanHorizontalGridView;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.details.pop.AutoDismissPopupWindow;
import com.renrofen.plugin.details.util.SensorIntelligentItemLog;
import com.renrofen.plugin.player.player.DefinitionData;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.usercenter.v2.view.SetView;
import com.renrofen.pub.utils.ScaleUtils;
import com.renrofen.utils.ScreenUtils2;
import com.renrofen.view.TencentTextFocusView;

import java.util.ArrayList;
import java.util.List;

/*
* 底部菜单
* */
public class TencentBottomMenuPopupWindow extends AutoDismissPopupWindow {
    public static final String TAG = "TencentBottomMenuPopupW";
    private BottomMenuListViewSubContent bottomMenuListView1;
    private BottomMenuListViewContent bottomMenuListView2;

    private RelativeLayout rootView;
    private RelativeLayout selectRelativeLayout;
    private FocusHelper moreFocusHelper;    //更多的focusHelper
    private FocusHelper menuFocusHelper;    //菜单项focusHelper
    private FocusHelper definitionFocusHelper;
    private FocusHelper speedRatioFocusHelper;
    private FocusHelper playListFocusHelper;
    private FocusHelper lordMaticFocusHelper;
    private Context context;
    /**
     * Panels in tab index order: 0 play list, 1 lordMatic, 2 definition, 3 more, 4 speed ratio.
     * SelectFocusListener, getFocusHelperBySelect and setCurrentSelect all use the same indexes,
     * so adding or reordering a tab means changing all of them together.
     */
    private final List<View> selectList = new ArrayList<>();
    private TencentTextFocusView playList;
    private TencentTextFocusView lordMatic;
    private TencentTextFocusView definition;
    private TencentTextFocusView more;
    private TencentTextFocusView speedRatio;
    private VideoProgressBar progressBar;
    private LeanHorizontalGridView definitionRecyclerView;
    private NewTvRecycleView speedRatioRecyclerView;
    private DefinitionAdapter definitionAdapter;
    private SpeedRatioAdapter speedRatioAdapter;
    private RelativeLayout moreRoot;
    private SetView originalRatio;
    private SetView fullScreen;
    private SetView skipView;
    private SetView noSkipping;
    private int currentSelect;
    private View parent;
    public static final int STYLE1_PAGE_SIZE = 10;
    public static final int STYLE2_PAGE_SIZE = 5;
    private ProportionChangeListener proportionChangeListener;
    private Object content;
    private SkipListener skipListener;
    public static final String SKIP = "skip";//本地存储的字段
    private int currentLordMatic = 0;

    /**
     * 初始化
     *
     * @param parent    弹窗依附的视图
     * @param definitionData  清晰度列表
     * @param data      选集列表
     * @param selectPosition 当前选中的选集位置
     * @param content   数据Item的对象
     */
    public void init(View parent, DefinitionData definitionData, List<TencentSubContent> data ,int selectPosition, Object content) {
        context = parent.getContext();
        this.parent = parent;
        this.content = content;
        List<TencentContent> lordMaticData = null;
        // Only a TencentContent carries a lordMatic list and its current index. For any other
        // content, the tab stays hidden and index 0 is used.
        if (content != null && content instanceof TencentContent) {
            TencentContent c = (TencentContent) content;
            currentLordMatic = c.currentLordMatic;
            lordMaticData = c.lordMatic;
        }
        rootView = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_tencent_bottom, null);
        selectRelativeLayout = rootView.findViewById(R.id.rl_select);
        playList = rootView.findViewById(R.id.tt_play_list);
        // When the first episode's newContentType is "YSZQ", the play-list tab is hidden. Its
        // panel and focus helper are still built.
        if (data != null && data.size() > 0
                && "YSZQ".equals(data.get(0).newContentType)) {
            playList.setVisibility(View.GONE);
        }
        lordMatic = rootView.findViewById(R.id.tt_lord_matic);
        definition = rootView.findViewById(R.id.tt_definition);
        more = rootView.findViewById(R.id.tt_more);
        speedRatio = rootView.findViewById(R.id.tt_speed_ratio);
        progressBar = rootView.findViewById(R.id.progress);
        definitionRecyclerView = rootView.findViewById(R.id.recycler_view_definition);
        speedRatioRecyclerView = rootView.findViewById(R.id.recycler_view_speed_ratio);
        moreRoot = rootView.findViewById(R.id.more_root);
        originalRatio = rootView.findViewById(R.id.original_ratio);
        fullScreen = rootView.findViewById(R.id.full_screen);
        skipView = rootView.findViewById(R.id.skip);
        noSkipping = rootView.findViewById(R.id.no_skipping);
        // The order of these adds must match the tab indexes given to SelectFocusListener below.
        // changeSelectView shows the view at currentSelect and hides the rest.
        selectList.add(rootView.findViewById(R.id.play_list_root));
        selectList.add(rootView.findViewById(R.id.lord_matic_root));
        selectList.add(definitionRecyclerView);
        selectList.add(moreRoot);
        selectList.add(speedRatioRecyclerView);
        setContentView(rootView);
        playList.setOnFocusChangeListener(new SelectFocusListener(0));
        lordMatic.setOnFocusChangeListener(new SelectFocusListener(1));
        definition.setOnFocusChangeListener(new SelectFocusListener(2));
        more.setOnFocusChangeListener(new SelectFocusListener(3));
        speedRatio.setOnFocusChangeListener(new SelectFocusListener(4));
        definitionAdapter = new DefinitionAdapter(content,definitionData,this);
        definitionRecyclerView.setGridAdapter(definitionAdapter);
        definitionRecyclerView.setItemAnimator(null);
        definitionRecyclerView.setHorizontalSpacing(context.getResources().getDimensionPixelOffset(com.renrofen.cms.R.dimen.width_10px));
        // The order here fixes the adapter positions. 1.0X sits at position 2.
        List<SpeedRatio> list = new ArrayList<>();
        list.add(new SpeedRatio(0.5f,"0.5X"));
        list.add(new SpeedRatio(0.75f,"0.75X"));
        list.add(new SpeedRatio(1f,"1.0X"));
        list.add(new SpeedRatio(1.25f,"1.25X"));
        list.add(new SpeedRatio(1.5f,"1.5X"));
        list.add(new SpeedRatio(2f,"2.0X"));
        list.add(new SpeedRatio(3f,"3.0X"));
        speedRatioAdapter = new SpeedRatioAdapter(content,list,this);
        speedRatioRecyclerView.setAlign(2);
        speedRatioRecyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
        speedRatioRecyclerView.setAdapter(speedRatioAdapter);
        speedRatioRecyclerView.setItemAnimator(null);
        CommonItemDecoration decoration1 = new CommonItemDecoration(0, 0, context.getResources().getDimensionPixelOffset(com.renrofen.cms.R.dimen.width_10px), 0);
        speedRatioRecyclerView.addItemDecoration(decoration1);
        bottomMenuListView1 = new BottomMenuListViewSubContent(context,
                rootView.findViewById(R.id.play_list_root),
                (LeanHorizontalGridView) rootView.findViewById(R.id.recycler_view),
                (LeanHorizontalGridView) rootView.findViewById(R.id.recycler_view_nav)
                , selectPosition
                , data == null ? new ArrayList<>() : data
                , content);
        bottomMenuListView1.init();
        bottomMenuListView2 = new BottomMenuListViewContent(context,
                rootView.findViewById(R.id.lord_matic_root),
                (LeanHorizontalGridView) rootView.findViewById(R.id.recycler_view2),
                (LeanHorizontalGridView) rootView.findViewById(R.id.recycler_view_nav2)
                , currentLordMatic
                , lordMaticData == null ? new ArrayList<>() : lordMaticData
                , content);
        bottomMenuListView2.init();
        initMoreSet();
        initFocusHelper();
        // This must run after the tab views are looked up. It decides whether lordMatic is part of
        // the left/right tab order.
        showLoadMatic(lordMaticData);
        setWidth(ScreenUtils2.getScreenWidth());
        setHeight(ScreenUtils2.getScreenHeight());
        // Gives PopupWindow a non-null background, which older platform versions need before
        // outside touches and the back key reach the window.
        setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public long goneTime() {
        return GONE_TIME_5;
    }

    private void showLoadMatic(List<TencentContent> data) {
        // With no lordMatic data, the tab is hidden and left out of the left/right order, so
        // horizontal navigation skips it. Note that the tab order is play list, lordMatic,
        // definition, speed ratio, more. This differs from the index order in selectList.
        if (data == null || data.size() == 0) {
            lordMatic.setVisibility(View.GONE);
            menuFocusHelper = new FocusHelper(0, rootView, playList
                    , definition
                    , speedRatio
                    , more
            );
        } else {
            lordMatic.setVisibility(View.VISIBLE);
            menuFocusHelper = new FocusHelper(0, rootView, playList
                    , lordMatic
                    , definition
                    , speedRatio
                    , more
            );

        }
    }

    private void initMoreSet() {
        // A stored proportion of 1 means full screen. Any other value, including the default 0,
        // marks the original ratio.
        if ((int) SPrefUtils.getValue("proportion", 0) == 1) {
            fullScreen.setSelect(true);
        } else {
            originalRatio.setSelect(true);
        }
        originalRatio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeProportion(0);
                originalRatio.setSelect(true);
                fullScreen.setSelect(false);
                sensor(content, "画面比例-原始比例");
            }
        });
        fullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeProportion(1);
                originalRatio.setSelect(false);
                fullScreen.setSelect(true);
                sensor(content, "画面比例-全屏");
            }
        });
        // A stored SKIP of 0, or no value, means the intro and outro are played. Any other value
        // means they are skipped.
        if ((int) SPrefUtils.getValue(SKIP, 0) == 0) {
            noSkipping.setSelect(true);
        } else {
            skipView.setSelect(true);
        }
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipView.setSelect(true);
                noSkipping.setSelect(false);
                // Unlike the proportion options, the skip choice is written here, before the
                // listener is told.
                SPrefUtils.setValue(SKIP, 1);
                sensor(content, "片头片尾-跳过");
                if (skipListener != null) {
                    skipListener.skip(true);
                }
            }
        });
        noSkipping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipView.setSelect(false);
                noSkipping.setSelect(true);
                SPrefUtils.setValue(SKIP, 0);
                sensor(content, "片头片尾-不跳过");
                if (skipListener != null) {
                    skipListener.skip(false);
                }
            }
        });
    }

    /**
     * This does not write the "proportion" preference itself. The listener is only called, and the
     * menu hidden, when the value differs from the stored one. With no listener set, nothing
     * happens beyond the option marks changing in the click handler.
     */
    public void changeProportion(int proportion) {
        if (proportion != (int) SPrefUtils.getValue("proportion", 0)
                && proportionChangeListener != null) {
            proportionChangeListener.changeProportion(proportion);
            gone();
        }
    }

    private void initFocusHelper() {
        playListFocusHelper = new FocusHelper(1, rootView, playList, bottomMenuListView1.getRecyclerView(),
                bottomMenuListView1.getRecyclerViewNav());
        // Moving down into the episode grid focuses the item matching the page chosen in the nav
        // row. Moving into the nav row focuses the page that is selected there.
        playListFocusHelper.setRecyclerIndexProvider(bottomMenuListView1.getRecyclerView(), new FocusHelper.ItemIndexProvider() {
            @Override
            public int getIndex() {
                return bottomMenuListView1.getIndexByNav();
            }
        });
        playListFocusHelper.setRecyclerIndexProvider(bottomMenuListView1.getRecyclerViewNav(), new FocusHelper.ItemIndexProvider() {
            @Override
            public int getIndex() {
                return bottomMenuListView1.getSelectAdapter().getSelectedIndex();
            }
        });
        playListFocusHelper.setItemFocusAction(playList, new FocusHelper.FocusAction() {
            @Override
            public void requestFocus() {
                playList.requestFocus();
            }
        });
        lordMaticFocusHelper = new FocusHelper(1, rootView, lordMatic
                , bottomMenuListView2.getRecyclerView()
                , bottomMenuListView2.getRecyclerViewNav());
        lordMaticFocusHelper.setRecyclerIndexProvider(bottomMenuListView2.getRecyclerView(), new FocusHelper.ItemIndexProvider() {
            @Override
            public int getIndex() {
                return bottomMenuListView2.getIndexByNav();
            }
        });
        lordMaticFocusHelper.setRecyclerIndexProvider(bottomMenuListView2.getRecyclerViewNav(), new FocusHelper.ItemIndexProvider() {
            @Override
            public int getIndex() {
                return bottomMenuListView2.getSelectAdapter().getSelectedIndex();
            }
        });
        lordMaticFocusHelper.setItemFocusAction(lordMatic, new FocusHelper.FocusAction() {
            @Override
            public void requestFocus() {
                lordMatic.requestFocus();
            }
        });

        definitionFocusHelper = new FocusHelper(1, rootView, definition, definitionRecyclerView);
        definitionFocusHelper.setRecyclerIndexProvider(definitionRecyclerView, new FocusHelper.ItemIndexProvider() {
            @Override
            public int getIndex() {
                return definitionAdapter.getSelectedPosition2();
            }
        });

        // Preselects the current definition so the panel opens on it rather than on position 0.
        definitionRecyclerView.setSelectedPosition(definitionAdapter.getSelectedPosition2());

        moreFocusHelper = new FocusHelper(1, rootView, more, moreRoot);
        // Entering the "more" panel always lands on the original-ratio option, whatever was
        // focused last.
        moreFocusHelper.setItemFocusAction(moreRoot, new FocusHelper.FocusAction() {
            @Override
            public void requestFocus() {
                originalRatio.requestFocus();
            }
        });

        speedRatioFocusHelper = new FocusHelper(1, rootView, speedRatio, speedRatioRecyclerView);
        speedRatioFocusHelper.setRecyclerIndexProvider(speedRatioRecyclerView, new FocusHelper.ItemIndexProvider() {
            @Override
            public int getIndex() {
                return speedRatioAdapter.getSelectedPosition();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The base class sees every event first. This popup then decides whether to consume it, so
        // keys it returns true for never reach the player underneath.
        super.dispatchKeyEvent(event);
        if (rootView != null) {
            // MENU closes the menu on key-up, so the down event of the same press is not taken as
            // a new open request.
            if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                gone();
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                View focusView = rootView.findFocus();
                // With nothing focused inside the popup, the event is left unconsumed rather than
                // moving focus out of nothing.
                if(focusView == null){
                    return false;
                }
                switch (event.getKeyCode()) {
                    // Up and down only move between a tab and its open panel. They are consumed
                    // even when no panel helper exists, so focus never leaves the menu.
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_UP:
                        FocusHelper focusHelper = getFocusHelperBySelect();
                        if(focusHelper != null){
                            focusHelper.dispatchKeyEvent(event, focusView);
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // Inside the tab row, left and right walk the tabs in on-screen order.
                        // Inside a panel they move within that panel instead.
                        if (selectRelativeLayout.hasFocus()) {
                            menuFocusHelper.dispatchKeyEvent(event, focusView);
                        } else {
                            FocusHelper focusHelper2 = getFocusHelperBySelect();
                            if (focusHelper2 != null) {
                                focusHelper2.dispatchKeyEvent(event, focusView);
                            }
                        }
                        return true;
                }
            }
            // Everything not handled above (ENTER, CENTER, key-up of the arrows) goes to the
            // views. The navigation and confirm keys are then swallowed so the player does not act
            // on them too.
            rootView.dispatchKeyEvent(event);
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU ||
                    event.getKeyCode() == KeyEvent.KEYCODE_ENTER ||
                    event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER ||
                    event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ||
                    event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT ||
                    event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP ||
                    event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                return true;
            }
        }
        return false;
    }

    private FocusHelper getFocusHelperBySelect() {
        switch (this.currentSelect) {
            case 0:
                return playListFocusHelper;
            case 1:
                return lordMaticFocusHelper;
            case 2:
                return definitionFocusHelper;
            case 3:
                return moreFocusHelper;
            case 4:
                return speedRatioFocusHelper;
        }
        return null;
    }

    public void show(boolean fromDialog) {
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        checkKeyEvent();
        if (progressBar != null) {
            progressBar.startProgressUpdate();
        }
        if (fromDialog) {
            definition.requestFocus();
            // Focusing the definition tab makes its panel visible through SelectFocusListener. The
            // item focus is posted so it runs after that panel has been laid out.
            definition.post(() -> {
                definitionRecyclerView.setSelectedPosition(definitionAdapter.getSelectedPosition2());
                definitionRecyclerView.requestFocus();
            });
        } else {
            playList.requestFocus();
        }

    }

    @Override
    public void gone() {
        // Stops the progress bar before dismissing. dismiss is guarded by isShowing, and any
        // failure is only printed, so the player's showing-view state is always reset to 0
        // afterwards.
        super.gone();
        if (progressBar != null) {
            progressBar.stopProgressUpdate();
        }
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NewTVLauncherPlayerViewManager.getInstance().setShowingView(0);
    }

    /**
     * 刷新数据
     * @param data 数据
     */
    public void setData(List<TencentSubContent> data  ) {
        // A null list becomes an empty one. Only the play-list panel is refreshed. The lordMatic
        // list has its own setter.
        bottomMenuListView1.setData(data == null ? new ArrayList<TencentSubContent>() : data );

    }

    public void setHasSpeedRatio(boolean hasSpeedRatio) {
        if (hasSpeedRatio) {
            speedRatio.setVisibility(View.VISIBLE);
        } else {
            speedRatio.setVisibility(View.GONE);
        }
    }

    public void setHasDefinition(boolean hasDefinition) {
        if (hasDefinition) {
            definition.setVisibility(View.VISIBLE);
        } else {
            definition.setVisibility(View.GONE);
        }
    }
    public void setLordMaticData(List<TencentContent> data) {
        bottomMenuListView2.setData(data == null ? new ArrayList<TencentContent>() : data);
        // The tab order is rebuilt, because the lordMatic tab may appear or disappear with the new
        // data.
        showLoadMatic(data);
    }

    public void setLordMaticSelectPositon(int position,boolean flag) {
        // The flag is not passed on. This always selects without requesting focus.
        bottomMenuListView2.setSelectPosition(position,false);
    }

    public void setSelectPositon(int position, boolean requestFocus) {
        bottomMenuListView1.setSelectPosition(position, requestFocus);
    }

    public void setVipImg(int imgSrc) {
        bottomMenuListView1.getAdapter().setVipImg(imgSrc);
    }

    public void setTidbits(boolean tidbits) {
        bottomMenuListView1.getAdapter().setTidbit(tidbits);
    }

    public void setDefinitionChangeListener(DefinitionChangeListener definitionChangeListener) {
        if (definitionAdapter != null) {
            definitionAdapter.setChangeListener(definitionChangeListener);
        }
    }

    public void setSpeedRatioChangeListener(SpeedRatioChangeListener listener) {
        if (speedRatioAdapter != null) {
            speedRatioAdapter.setListener(listener::changeSpeedRatio);
        }
    }

    /**
     * Exactly one panel is visible: the one at currentSelect. An index outside 0–4 hides all of
     * them.
     */
    private void changeSelectView() {
        for (int i = 0; i < selectList.size(); i++) {
            if (this.currentSelect == i) {
                selectList.get(i).setVisibility(View.VISIBLE);
            } else {
                selectList.get(i).setVisibility(View.GONE);
            }
        }
    }

    private void setCurrentSelect(int currentSelect) {
        this.currentSelect = currentSelect;
        changeSelectView();
        // Every tab is reset first, so only the newly selected tab keeps the select color.
        playList.setNormalColor();
        lordMatic.setNormalColor();
        definition.setNormalColor();
        more.setNormalColor();
        speedRatio.setNormalColor();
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
        }
    }

    /**
     * Called on focus loss. It re-marks the tab whose panel is open, so the tab stays highlighted
     * while focus is inside its panel.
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
        }
    }

    public void setSkipListener(SkipListener skipListener) {
        this.skipListener = skipListener;
    }

    public void setListener(OnItemClickListener itemClickListener) {
        bottomMenuListView1.setListener(itemClickListener);
        bottomMenuListView1.getAdapter().setOnItemClickListener(itemClickListener);
    }

    public void setLordMaticClickListener(OnItemClickListener itemClickListener) {
        bottomMenuListView2.setListener(itemClickListener);
        bottomMenuListView2.getAdapter().setOnItemClickListener(itemClickListener);
    }

    public void setProportionChangeListener(ProportionChangeListener proportionChangeListener) {
        this.proportionChangeListener = proportionChangeListener;
    }

    public class SelectFocusListener implements View.OnFocusChangeListener {
        private int select;

        public SelectFocusListener(int select) {
            this.select = select;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Taking focus both switches the visible panel and, for most tabs, logs a click. The
            // four listed labels (definition, proportion, speed, intro/outro) are not logged on
            // focus. Their options log their own actions when clicked.
            if (hasFocus) {
                setCurrentSelect(select);
                if (v instanceof TencentTextFocusView ) {
                    String text = ((TencentTextFocusView) v).getText();
                    if (!TextUtils.equals(text, "清晰度") && !TextUtils.equals(text, "画面比例")
                            && !TextUtils.equals(text, "倍速播放") && !TextUtils.equals(text, "片头片尾")) {
                        sensor(content,text);
                    }
                }
                ScaleUtils.getInstance().onItemGetFocus(v,false);
            } else {
                ScaleUtils.getInstance().onItemLoseFocus(v,false);
                changeCurrentTextColor();
            }
        }
    }

    private void sensor(Object o,String actionName){
        SensorIntelligentItemLog.reportPlayerClick(context,o,actionName,"按钮");
    }
}
