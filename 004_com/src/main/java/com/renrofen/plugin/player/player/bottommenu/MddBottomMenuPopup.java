/*
 * A full-screen popup menu shown over the player, with a row of tabs (play list, a hidden tab,
 * definition, more, speed ratio) and a poster block. When a tab gains focus its MenuFocusListener
 * sets focusIndex, which shows the matching entry of menuPages and highlights the tab. bindMenu
 * must run first. It inflates the layout, builds the adapters, the episode selector, the settings
 * handlers and the FocusHelper navigators, and show() then displays the popup and starts progress
 * updates. dispatchKeyEvent sends D-pad left/right to bottomNav while the tab row holds focus, and
 * otherwise to the current page's navigator. Proportion and skip choices are read from
 * StorageManager config, and gone() stops progress, dismisses the popup and resets the player's
 * showing-view state.
 */
package com.renrofen.plugin.player.player.bottommenu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.renrofen.ItemFocusListener;
import com.renrofen.cboxtv.R;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.cms.bean.SpeedRatio;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.widget.LeanHorizontalGridView;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.details.pop.AutoDismissPopupWindow;
import com.renrofen.plugin.details.util.SensorIntelligentItemLog;
import com.renrofen.plugin.player.player.BottomPosExec;
import com.renrofen.plugin.player.player.DefinitionData;
import com.renrofen.plugin.player.player.tencent.CommonItemDecoration;
import com.renrofen.plugin.player.player.tencent.DefinitionAdapter;
import com.renrofen.plugin.player.player.tencent.DefinitionChangeListener;
import com.renrofen.plugin.player.player.tencent.FeedbackLayout;
import com.renrofen.plugin.player.player.tencent.FocusHelper;
import com.renrofen.plugin.player.player.tencent.IntCallback;
import com.renrofen.plugin.player.player.tencent.MaiduiduiSubContentSelector;
import com.renrofen.plugin.player.player.tencent.PlayStateListener;
import com.renrofen.plugin.player.player.tencent.SpeedRatioAdapter;
import com.renrofen.plugin.player.player.tencent.SpeedRatioListener;
import com.renrofen.plugin.player.player.tencent.VideoProgressBar;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.usercenter.v2.view.SetView;
import com.renrofen.utils.FocusScaleAnimator;
import com.renrofen.utils.RecyclerViewUtils;
import com.renrofen.utils.ScreenUtils2;
import com.renrofen.view.TencentTextFocusView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.v2.widget.block.StandardPosterView;

/**
 * 播放器底部菜单
 */
public class MddBottomMenuPopup extends AutoDismissPopupWindow {

    public static final String TAG = "MddBottomMenuPopupW";

    /**
     * Config key for the skip setting: 1 selects skip, while 0 or a missing value selects no skip.
     */
    public static final String SKIP_KEY = "skip";
    public static final int PAGE_SIZE = 10;

    public static final int MIN_PAGE_SIZE = 5;

    /**
     * 选择布局
     */
    private RelativeLayout selectRoot;

    /**
     * 剧集列表
     */
    private MaiduiduiSubContentSelector episodePanel;
    private TencentTextFocusView playListView;
    private TencentTextFocusView lordMaticView;

    /**
     * 清晰度
     */
    private TencentTextFocusView definitionView;
    private LeanHorizontalGridView definitionGrid;
    private DefinitionAdapter definitionAdapter;

    /**
     * 倍速
     */
    private TencentTextFocusView speedRatioView;
    private NewTvRecycleView speedRatioRecycler;
    private SpeedRatioAdapter speedAdapter;
    /**
     * 更多
     */
    private TencentTextFocusView moreView;
    private RelativeLayout moreRoot;
    private RelativeLayout posRoot;
    private SetView skipView;
    private SetView originalRatioView;
    private SetView fullScreenView;
    private SetView noSkipView;
    private TextView helpText;
    private SetView helpView;
    private Context context;
    private PlayStateListener skipListener;

    private IntCallback proportionListener;
    private View playerView;
    private VideoProgressBar progressBar;

    private RelativeLayout menuRoot;
    /**
     * The position in this list equals focusIndex: 0 play list, 1 lord matic, 2 definition grid, 3
     * more, 4 speed ratio, 5 posRoot. The order set in bindMenu must match the MenuFocusListener
     * indices.
     */
    private List<View> menuPages = new ArrayList<>();

    private BottomPosExec posExecutor = new BottomPosExec();
    private StandardPosterView posterView;
    private Object contentData;
    private FeedbackLayout feedbackLayout;

    /**
     * Set when the help item opens the feedback layout, and consumed once by gone().
     */
    private boolean feedbackShown;

    private FocusHelper playListNav;
    private FocusHelper definitionNav;
    private FocusHelper moreNav;
    private FocusHelper speedRatioNav;
    private FocusHelper bottomNav;

    /**
     * Ranges from 0 to 5, following menuPages. Index 5 belongs to the poster block, which has no
     * tab text and no navigator.
     */
    private int focusIndex;

    private void updateSelectedColor() {
        // Called after a tab loses focus, so the tab whose page is open stays highlighted while
        // focus moves into that page. Index 5 has no case and colors nothing.
        switch (focusIndex) {
            case 0:
                playListView.setSelectColor();
                break;
            case 1:
                lordMaticView.setSelectColor();
                break;
            case 2:
                definitionView.setSelectColor();
                break;
            case 3:
                moreView.setSelectColor();
                break;
            case 4:
                speedRatioView.setSelectColor();
                break;
        }
    }

    private void updateVisibility() {
        // Exactly one page stays visible. For example, focusIndex 3 shows moreRoot and hides the
        // other five.
        for (int i = 0; i < menuPages.size(); i++) {
            if (focusIndex == i) {
                menuPages.get(i).setVisibility(View.VISIBLE);
            } else {
                menuPages.get(i).setVisibility(View.GONE);

            }
        }
    }

    private FocusHelper currentNavigator() {
        // Indices 1 and 5 return null, so up/down on those pages is consumed without moving focus.
        switch (focusIndex) {
            case 0:
                return playListNav;
            case 2:
                return definitionNav;
            case 3:
                return moreNav;
            case 4:
                return speedRatioNav;
            default:
                return null;
        }
    }

    /**
     * Requires episodePanel, definitionAdapter and the views from bindMenu to exist already. Each
     * index provider hands FocusHelper the selected item of its list.
     */
    private void initNavigators() {
        playListNav = new FocusHelper(1, menuRoot, playListView, episodePanel.getRecyclerView(),
                episodePanel.getRecyclerViewNav());
        playListNav.setRecyclerIndexProvider(episodePanel.getRecyclerView(), new FocusHelper.ItemIndexProvider() {
            @Override
            public int getIndex() {
                return episodePanel.adapter.getSelectedIndex();
            }
        });
        playListNav.setRecyclerIndexProvider(episodePanel.getRecyclerViewNav(), new FocusHelper.ItemIndexProvider() {
            @Override
            public int getIndex() {
                return episodePanel.selectAdapter.getSelectedIndex();
            }
        });
        playListNav.setItemFocusAction(playListView, new FocusHelper.FocusAction() {
            @Override
            public void requestFocus() {
                playListView.requestFocus();
            }
        });

        definitionNav = new FocusHelper(1, menuRoot, definitionView, definitionGrid);
        definitionNav.setRecyclerIndexProvider(definitionGrid, new FocusHelper.ItemIndexProvider() {
            @Override
            public int getIndex() {
                return definitionAdapter.getSelectedPosition2();
            }
        });
        // Starts the grid on the current definition so the first focus lands there.
        definitionGrid.setSelectedPosition(definitionAdapter.getSelectedPosition2());

        moreNav = new FocusHelper(1, menuRoot, moreView, moreRoot);
        moreNav.setItemFocusAction(moreRoot, new FocusHelper.FocusAction() {
            @Override
            public void requestFocus() {
                // Entering the more page puts focus on the skip option.
                skipView.requestFocus();
            }
        });

        speedRatioNav = new FocusHelper(1, menuRoot, speedRatioView, speedRatioRecycler);
        speedRatioNav.setRecyclerIndexProvider(speedRatioRecycler, new FocusHelper.ItemIndexProvider() {
            @Override
            public int getIndex() {
                return speedAdapter.getSelectedPosition();
            }
        });

    }

    private void initSettings() {
        // The feedback switch is read as JSON, and the help item shows only when its PLAYER field
        // equals "1". If the JSON fails to parse, helpView is hidden and helpText is left as it
        // was.
        String switchProblemFeedback = BootGuide.getBaseUrl("SWITCH_PROBLEM_FEEDBACK");
        TvLogHelper.d(TAG, "init: " + switchProblemFeedback);
        try {
            JSONObject object = new JSONObject(switchProblemFeedback);
            String playerSwitch = object.optString("PLAYER");

            if (helpView != null) {
                if (TextUtils.equals(playerSwitch, "1")) {
                    helpView.setVisibility(View.VISIBLE);
                    if (helpText != null) {
                        helpText.setVisibility(View.VISIBLE);
                    }
                } else {
                    helpView.setVisibility(View.GONE);
                    if (helpText != null) {
                        helpText.setVisibility(View.GONE);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (helpView != null) {
                helpView.setVisibility(View.GONE);
            }
        }

        // A stored proportion of 1 selects full screen. Any other value, including the default 0,
        // selects the original ratio.
        if (StorageManager.getConfig().getInt("proportion", 0) == 1) {
            fullScreenView.setSelect(true);
        } else {
            originalRatioView.setSelect(true);
        }

        originalRatioView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection marks change even when setProportion does nothing because the
                // value already matches the stored one.
                setProportion(0);
                originalRatioView.setSelect(true);
                fullScreenView.setSelect(false);

                reportClick(contentData, "画面比例-原始比例");
            }
        });

        fullScreenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setProportion(1);
                originalRatioView.setSelect(false);
                fullScreenView.setSelect(true);

                reportClick(contentData, "画面比例-全屏");
            }
        });


        if (StorageManager.getConfig().getInt(SKIP_KEY, 0) == 0) {
            noSkipView.setSelect(true);
        } else {
            skipView.setSelect(true);
        }

        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipView.setSelect(true);
                noSkipView.setSelect(false);
                // The choice is saved before the listener is told, so a listener that reads the
                // config sees the new value.
                StorageManager.getConfig().put(SKIP_KEY, 1);
                reportClick(contentData, "片头片尾-跳过");
                if (skipListener != null) {
                    skipListener.onPlayStateChanged(true);
                }
            }
        });

        noSkipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipView.setSelect(false);
                noSkipView.setSelect(true);
                StorageManager.getConfig().put(SKIP_KEY, 0);
                reportClick(contentData, "片头片尾-不跳过");
                if (skipListener != null) {
                    skipListener.onPlayStateChanged(false);
                }
            }
        });

        if (helpView != null) {
            helpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed first. Only a NewTVLauncherPlayerView gets the
                    // feedback layout, registered as a key listener and shown inside it.
                    // feedbackShown is set before gone(), so gone() can switch the showing view to
                    // the feedback state.
                    helpView.setSelect(false);
                    reportClick(contentData, "问题反馈");
                    TvLogHelper.d(TAG, "onClick: 点击了问题反馈");
                    MddBottomMenuPopup.this.dismiss();
                    if (playerView instanceof NewTVLauncherPlayerView) {
                        feedbackLayout = new FeedbackLayout(context);
                        ((NewTVLauncherPlayerView) playerView).addKeyListener(0, feedbackLayout);
                        feedbackLayout.show((ViewGroup) playerView);
                        ((NewTVLauncherPlayerView) playerView).addFeedbackView(feedbackLayout);
                        feedbackShown = true;
                        gone();
                    }
                }
            });
        }
    }

    private void scrollToSelectedDefinition() {
        // Posted from show() so it runs after the popup has been laid out.
        RecyclerViewUtils.scrollToAndFocus(definitionGrid, definitionAdapter.getSelectedPosition2());
    }

    /**
     * Links a tab (or the poster block) to its page index. Gaining focus switches the page, and
     * for the play list and more tabs it also reports a click with the tab's text. Losing focus
     * resets the scale and reapplies the highlight to the open tab.
     */
    public class MenuFocusListener implements View.OnFocusChangeListener {

        private final int index;

        public MenuFocusListener(int index) {
            this.index = index;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                setFocusIndex(index);
                if (v.getId() == R.id.tt_play_list
                        || v.getId() == R.id.tt_more) {
                    if (v instanceof TencentTextFocusView) {
                        String text = ((TencentTextFocusView) v).getText();
                        reportClick(contentData, text);
                    }
                }
                FocusScaleAnimator.getInstance().enlargeView(v, false);
            } else {
                FocusScaleAnimator.getInstance().resetView(v, false);
                updateSelectedColor();
            }
        }
    }

    private void reportClick(Object object, String location) {
        // A null content object is reported as "直播".
        SensorIntelligentItemLog.reportPlayerClick(context, (object == null ? "直播" : object), location, "按钮");
    }

    /**
     * Builds all views and state. menuPages is only appended to here, so its indices line up with
     * focusIndex only after a single call. Other setters such as setEpisodeItemClickListener
     * dereference objects created here.
     */
    public void bindMenu(View view, DefinitionData data, List<MaiduiduiSubContent> items,
                         int currentSelectedIndex, Object contentData) {
        context = view.getContext();
        playerView = view;
        this.contentData = contentData;
        menuRoot = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_maiduidui_bottom, null);
        selectRoot = menuRoot.findViewById(R.id.rl_select);

        playListView = menuRoot.findViewById(R.id.tt_play_list);
        lordMaticView = menuRoot.findViewById(R.id.tt_lord_matic);
        // The tab is hidden but keeps index 1 in menuPages and in setFocusIndex.
        lordMaticView.setVisibility(View.GONE);
        definitionView = menuRoot.findViewById(R.id.tt_definition);
        moreView = menuRoot.findViewById(R.id.tt_more);
        posterView = menuRoot.findViewById(com.renrofen.user.R.id.pos_layout);
        speedRatioView = menuRoot.findViewById(R.id.tt_speed_ratio);

        progressBar = menuRoot.findViewById(R.id.progress);

        definitionGrid = menuRoot.findViewById(com.renrofen.user.R.id.recycler_view_definition);
        speedRatioRecycler = menuRoot.findViewById(R.id.recycler_view_speed_ratio);

        moreRoot = menuRoot.findViewById(com.renrofen.user.R.id.more_root);
        posRoot = menuRoot.findViewById(R.id.pos_root);
        originalRatioView = menuRoot.findViewById(R.id.original_ratio);
        fullScreenView = menuRoot.findViewById(com.renrofen.user.R.id.full_screen);
        skipView = menuRoot.findViewById(com.renrofen.user.R.id.skip);
        noSkipView = menuRoot.findViewById(R.id.no_skipping);
        helpView = menuRoot.findViewById(R.id.sv_help);
        helpText = menuRoot.findViewById(R.id.tv_help);

        menuPages.add(menuRoot.findViewById(R.id.play_list_root));
        menuPages.add(menuRoot.findViewById(R.id.lord_matic_root));
        menuPages.add(definitionGrid);
        menuPages.add(moreRoot);
        menuPages.add(speedRatioRecycler);
        menuPages.add(posRoot);
        setContentView(menuRoot);

        playListView.setOnFocusChangeListener(new MenuFocusListener(0));
        lordMaticView.setOnFocusChangeListener(new MenuFocusListener(1));
        definitionView.setOnFocusChangeListener(new MenuFocusListener(2));
        moreView.setOnFocusChangeListener(new MenuFocusListener(3));
        speedRatioView.setOnFocusChangeListener(new MenuFocusListener(4));
        posterView.setBlockOnFocusListener(new MenuFocusListener(5));

        // The adapter receives this popup as well as the content and definition data.
        definitionAdapter = new DefinitionAdapter(contentData, data, this);
        definitionGrid.setGridAdapter(definitionAdapter);
        definitionGrid.setItemAnimator(null);
        definitionGrid.addItemDecoration(
                new CommonItemDecoration(0, 0, context.getResources().
                        getDimensionPixelOffset(com.renrofen.user.R.dimen.width_10px), 0));

        boolean isSupportSpeed = !SystemConfig.getCenter().isSpeedDisabled();//是否显示倍速控制=开关
        boolean isSupportSpeed3 = !SystemConfig.getCenter().isSpeed3Disabled();//是否显示3倍速=开关

        TvLogHelper.d(TAG,"======是否显示倍速控制===isSupportSpeed=="+isSupportSpeed+"==isSupportSpeed3=="+isSupportSpeed3);

        // The speed list is built only when speed control is enabled, and 3.0X is added only when
        // it is also enabled. With both on there are 7 entries from 0.5X to 3.0X, and without 3x
        // there are 6 ending at 2.0X. When speed is disabled, speedAdapter stays null and
        // setSpeedRatioListener ignores the listener.
        if (isSupportSpeed) {
            List<SpeedRatio> list = new ArrayList<>();
            list.add(new SpeedRatio(0.5f, "0.5X"));
            list.add(new SpeedRatio(0.75f, "0.75X"));
            list.add(new SpeedRatio(1f, "1.0X"));
            list.add(new SpeedRatio(1.25f, "1.25X"));
            list.add(new SpeedRatio(1.5f, "1.5X"));
            list.add(new SpeedRatio(2f, "2.0X"));
            if (isSupportSpeed3) {//==true的时候就显示，否则隐藏
                list.add(new SpeedRatio(3f, "3.0X"));
            }
            speedAdapter = new SpeedRatioAdapter(contentData, list, this);
            speedRatioRecycler.setAlign(2);
            LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(),
                    LinearLayoutManager.HORIZONTAL, false);
            speedRatioRecycler.setLayoutManager(layoutManager);
            speedRatioRecycler.setAdapter(speedAdapter);
            speedRatioRecycler.setItemAnimator(null);
            speedRatioRecycler.addItemDecoration(
                    new CommonItemDecoration(0, 0, context.getResources().
                            getDimensionPixelOffset(com.renrofen.user.R.dimen.width_10px), 0));
        }
        // A null episode list becomes an empty one, so the selector always gets a list.
        episodePanel = new MaiduiduiSubContentSelector(context,
                menuRoot.findViewById(R.id.play_list_root),
                menuRoot.findViewById(tv.newtv.sport.R.id.recycler_view),
                menuRoot.findViewById(com.renrofen.user.R.id.recycler_view_nav),
                currentSelectedIndex,
                items == null ? new ArrayList<MaiduiduiSubContent>() : items, contentData);
        episodePanel.initialize();

        // Both calls come after the adapters and episodePanel exist, because initNavigators reads
        // them.
        initSettings();

        initNavigators();

        // Left/right order across the tab row is play list, definition, speed ratio, more, poster.
        // This differs from the index order, where more is 3 and speed ratio is 4.
        bottomNav = new FocusHelper(0, menuRoot, playListView, definitionView, speedRatioView, moreView,
                posterView);

        // The popup covers the whole screen, with the empty drawable as its background.
        setWidth(ScreenUtils2.getScreenWidth());
        setHeight(ScreenUtils2.getScreenHeight());
        setBackgroundDrawable(new BitmapDrawable());

    }


    /**
     * Resets all five tab colors and then highlights the one for index. Index 1 is hidden, and
     * index 5 leaves every tab normal.
     */
    private void setFocusIndex(int index) {
        this.focusIndex = index;
        updateVisibility();
        playListView.setNormalColor();
        lordMaticView.setNormalColor();
        definitionView.setNormalColor();
        moreView.setNormalColor();
        speedRatioView.setNormalColor();
        switch (index) {
            case 0:
                playListView.setSelectColor();
                break;
            case 1:
                lordMaticView.setSelectColor();
                break;
            case 2:
                definitionView.setSelectColor();
                break;
            case 3:
                moreView.setSelectColor();
                break;
            case 4:
                speedRatioView.setSelectColor();
                break;
        }
    }

    public void updateEpisodes(List<MaiduiduiSubContent> content) {
        // A null list is replaced with an empty one.
        episodePanel.setData2(content == null ? new ArrayList<>() : content);
    }

    public void setDefinitionListener(DefinitionChangeListener listener) {
        if (definitionAdapter != null) {
            definitionAdapter.setChangeListener(listener);
        }
    }

    public void setSpeedRatioVisible(boolean visible) {
        if (visible) {
            speedRatioView.setVisibility(View.VISIBLE);
        } else {
            speedRatioView.setVisibility(View.GONE);
        }
    }

    public void setEpisodeItemClickListener(ItemFocusListener itemClickListener) {
        episodePanel.setListener(itemClickListener);
        episodePanel.adapter.setItemClickListener(itemClickListener);
    }

    public void setProportionListener(IntCallback listener) {
        proportionListener = listener;
    }

    /**
     * 设置画面比例
     *
     * @param proportion 0: 原始
     *                   1：全屏
     */
    public void setProportion(int proportion) {
        // Does nothing when the value equals the stored proportion or no listener is set.
        // Otherwise it notifies the listener and closes the menu. The config is not written here.
        if (proportion != StorageManager.getConfig().getInt("proportion", 0)
                && proportionListener != null) {
            proportionListener.onValue(proportion);
            gone();
        }
    }

    public void selectEpisode(int index, boolean playNow) {
        // playNow is passed through unchanged to the selector.
        episodePanel.focusPosition(index, playNow);
    }

    public void setSkipListener(PlayStateListener listener) {
        skipListener = listener;
    }

    public void setSpeedRatioListener(SpeedRatioListener listener) {
        if (speedAdapter != null) {
            speedAdapter.setListener(listener);
        }
    }

    public void setSelectedEpisodeIndex(int index) {
        episodePanel.adapter.setSelectedPosition(index);
    }

    public void show(boolean showDefinition) {
        // bindMenu must have run, because playerView and the tabs come from it.
        this.showAtLocation(playerView, Gravity.NO_GRAVITY, 0, 0);
        checkKeyEvent();
        if (progressBar != null) {
            progressBar.startProgressUpdate();
        }

        posExecutor.bindRecommend(playerView, posterView);

        // When the definition tab gets focus, the scroll to the selected definition is posted so
        // it runs after the grid is laid out. Otherwise the play list tab gets focus.
        if (showDefinition) {
            definitionView.requestFocus();
            definitionView.post(() -> scrollToSelectedDefinition());
        } else {
            playListView.requestFocus();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // super is always called first. The key code is then mapped through the system key mapper,
        // so remote variants count as standard codes.
        super.dispatchKeyEvent(event);
        int keyCode = SystemConfig.getKeyMapperInstance().getKeyCode(event);
        if (menuRoot != null) {
            if (event.getAction() == KeyEvent.ACTION_UP
                    && keyCode == KeyEvent.KEYCODE_MENU) {
                gone();
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                View focused = menuRoot.findFocus();
                // A key down with no focus inside the menu is not handled here.
                if (focused == null) {
                    return false;
                }

                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        FocusHelper navigator = currentNavigator();
                        if (navigator != null) {
                            navigator.dispatchKeyEvent(event, focused);
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // While a tab holds focus, left/right moves between tabs. For example,
                        // right on the definition tab moves to speed ratio. Inside a page, the
                        // page's navigator handles it.
                        if (selectRoot.hasFocus()) {
                            bottomNav.dispatchKeyEvent(event, focused);
                        } else {
                            navigator = currentNavigator();
                            if (navigator != null) {
                                navigator.dispatchKeyEvent(event, focused);
                            }
                        }
                        return true;

                }
            }
            // Other keys go to the menu views. The listed navigation and confirm keys are reported
            // as handled even when nothing moved.
            menuRoot.dispatchKeyEvent(event);
            return keyCode == KeyEvent.KEYCODE_MENU
                    || keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    || keyCode == KeyEvent.KEYCODE_DPAD_UP
                    || keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
        }
        return false;
    }

    @Override
    public long goneTime() {
        // 5秒后,自动关闭菜单
        return 5000;
    }

    @Override
    public void gone() {
        // Stops progress updates, dismisses the popup and sets the showing view to 0. If a
        // feedback layout opened from the help item is still showing, it then sets 12 and clears
        // feedbackShown, so this happens once per feedback opening.
        super.gone();
        if (progressBar != null) {
            progressBar.stopProgressUpdate();
        }
        MddBottomMenuPopup.this.dismiss();
        NewTVLauncherPlayerViewManager.getInstance().setShowingView(0);
        if (feedbackLayout != null
                && feedbackLayout.isShowing()) {
            if (feedbackShown) {
                NewTVLauncherPlayerViewManager.getInstance().setShowingView(12);
                feedbackShown = false;
            }
        }
    }
}
