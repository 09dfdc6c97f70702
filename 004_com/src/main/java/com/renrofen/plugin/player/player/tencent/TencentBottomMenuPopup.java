/*
 * Builds and runs the bottom menu popup of the player, which has a row of tab buttons (play list,
 * multi-view or history, definition, settings, speed, recommendation poster, match report) above
 * one panel per tab. Callers first call showPanel or showWithTimeout, which inflates the layout
 * and wires panels, adapters, settings and FocusHelper navigators. They then attach listeners
 * through the setters and call showAndFocus to display it. Focus landing on a tab button runs
 * TabFocusListener, which stores selectedTab and shows the matching panel. dispatchKeyEvent sends
 * D-pad keys to the navigator for the button row or for that tab. gone() hides the popup, stops
 * the progress updates and resets the manager's showing-view value.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.ItemFocusListener;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.SpeedRatio;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.bean.TxProgramCollectionContent;
import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.widget.LeanHorizontalGridView;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.live.LiveRefresh;
import com.renrofen.live.LiveRefreshManager;
import com.renrofen.plugin.details.pop.AutoDismissPopupWindow;
import com.renrofen.plugin.details.util.SensorIntelligentItemLog;
import com.renrofen.plugin.details.views.LiveState;
import com.renrofen.plugin.player.player.BottomPosExec;
import com.renrofen.plugin.player.player.DefinitionData;
import com.renrofen.plugin.player.player.util.PlayerSettingUtil;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.usercenter.v2.data.Full;
import com.renrofen.plugin.usercenter.v2.data.Original;
import com.renrofen.plugin.usercenter.v2.data.PlaySettingResponse;
import com.renrofen.plugin.usercenter.v2.view.SetView;
import com.renrofen.utils.FocusScaleAnimator;
import com.renrofen.utils.RecyclerViewUtils;
import com.renrofen.utils.ScreenUtils2;
import com.renrofen.utils.SystemUtils;
import com.renrofen.view.TencentTextFocusView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.v2.widget.block.StandardPosterView;

/**
 * Popup that hides itself after goneTime() milliseconds without input; hideDelay is replaced on
 * every showWithTimeout call.
 */
public class TencentBottomMenuPopup extends AutoDismissPopupWindow {

    public static final int MIN_LIST_SIZE = 5;
    public static final int MAX_LIST_SIZE = 10;
    /**
     * Storage config key for the opening/ending skip choice: the skip button writes 1 and the
     * no-skip button writes 0.
     */
    public static final String SKIP_KEY = "skip";

    public static final String LOG_TAG = "TencentBottomMenuPopupW";

    // 5秒不操作自动消失
    private long hideDelay = 5000;

    private Context context;
    private RelativeLayout rootView;
    /**
     * Created anew each time the feedback entry is clicked; gone() reads it together with
     * feedbackShown to decide which showing-view value to report.
     */
    private FeedbackLayout feedbackLayout;
    private boolean feedbackShown;

    private TencentTextFocusView playListButton;
    private TencentTextFocusView lordMaticButton;
    private TencentTextFocusView definitionButton;

    private TencentTextFocusView moreButton;
    private TencentTextFocusView speedRatioButton;
    private TencentTextFocusView matchStaticsButton;
    private StandardPosterView posterView;
    private RelativeLayout selectLayout;
    private View anchorView;
    /**
     * Navigator for the horizontal row of tab buttons; rebuilt by setHistoryList and
     * setMultiViewData so that it only includes the lord-matic button when that button is visible.
     */
    private FocusHelper defaultNav;
    private NewTvRecycleView speedRatioList;
    private RelativeLayout moreRoot;

    private RelativeLayout posRoot;
    private TextView openingEndingText;

    /**
     * Tab index: 0 play list, 1 lord matic, 2 definition, 3 settings, 4 speed, 5 poster, 6 match
     * report; indexes 0 to 5 match the order of panelViews.
     */
    private int selectedTab;

    /**
     * Filled in showWithTimeout with six panels in tab order, so panelViews.get(i) is the panel of
     * tab i.
     */
    private final List<View> panelViews = new ArrayList<>();
    private VideoProgressBar progressBar;
    /**
     * Shares the lord_matic_root views with lordMaticPanel; it is reset to null on every inflate
     * so that initMultiView binds a new selector to the new views.
     */
    private LiveUrlsSelector multiViewPanel;
    private TencentSubContentSelector playListPanel;
    private SelectStyle2GridPanel lordMaticPanel;
    /**
     * Starting selection for the lord-matic grid, read from TencentContent.currentLordMatic when
     * that is the content type; otherwise it keeps its last value.
     */
    private int lordMaticIndex = 0;

    private LeanHorizontalGridView definitionGrid;
    private DefinitionAdapter definitionAdapter;
    private FocusHelper playListNav;
    private FocusHelper lordMaticNav;
    private FocusHelper definitionNav;
    private FocusHelper moreNav;
    private FocusHelper speedRatioMenu;

    private BottomPosExec posExec = new BottomPosExec();

    private SetView originalRatioView;
    private SetView fullScreenView;
    private SetView skipView;
    private SetView noSkipView;
    private TextView helpText;
    private SetView helpView;

    private IntCallback menuListener;
    private PlayStateListener skipListener;
    private boolean skipSupported = false;
    /**
     * Callback stored by setMultiViewCallback so that a multi-view selector created later by
     * initMultiView still receives it.
     */
    private ItemFocusListener pendingCallback;
    /**
     * The item being played; it is passed to every analytics call and replaced by showWithTimeout,
     * updatePlayList and setMultiViewData.
     */
    private Object content;

    private SpeedRatioAdapter speedRatioAdapter;
    /**
     * While true, dispatchKeyEvent consumes every key; showAndFocus sets it for 50 ms while the
     * definition grid scrolls to its current item.
     */
    private boolean focusLocked = false;

    /**
     * Highlights the tab button for selectedTab again after that button loses focus, so the active
     * tab stays marked while focus is inside its panel; tabs 5 and 6 are not handled here.
     */
    private void refreshSelectColor() {
        switch (selectedTab) {
            case 0:
                playListButton.setSelectColor();
                break;
            case 1:
                lordMaticButton.setSelectColor();
                break;
            case 2:
                definitionButton.setSelectColor();
                break;
            case 3:
                moreButton.setSelectColor();
                break;
            case 4:
                speedRatioButton.setSelectColor();
                break;
            default:
        }
    }

    /**
     * Shows only the panel whose index equals selectedTab; for tab 6, which has no panel, every
     * one of the six panels is hidden.
     */
    private void showSelectedPanel() {
        for (int i = 0; i < panelViews.size(); i++) {
            if (selectedTab == i) {
                panelViews.get(i).setVisibility(View.VISIBLE);
            } else {
                panelViews.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses the first visible button among play list, lord matic and definition. For example, if
     * the play list is hidden for YSZQ content and lord matic is gone, the definition button is
     * returned; if none is visible, the play list button is still returned.
     */
    private View getVisibleButton() {
        if (playListButton.getVisibility() == View.VISIBLE) {
            return playListButton;
        } else if (lordMaticButton.getVisibility() == View.VISIBLE) {
            return lordMaticButton;
        } else if (definitionButton.getVisibility() == View.VISIBLE) {
            return definitionButton;
        }
        return playListButton;
    }

    /**
     * Maps the selected tab to its panel navigator; the poster tab and the match report tab get
     * null, so up and down keys are consumed there without moving focus.
     */
    private FocusHelper currentNav() {
        switch (selectedTab) {
            case 0:
                return playListNav;
            case 1:
                return lordMaticNav;
            case 2:
                return definitionNav;
            case 3:
                return moreNav;
            case 4:
                return speedRatioMenu;
            case 5:
            default:
                return null;
        }
    }

    /**
     * An explicit matchStatus takes priority: "2" means OVER, "1" means LIVING, and any other
     * non-empty value stays NO_START without checking the time. Only a null or empty status falls
     * back to isLiveTime and then isLiveComplete.
     */
    private LiveState getLiveState(LiveInfo content) {
        LiveState state = LiveState.NO_START;

        if (content == null) {
            return state;
        }

        if (content.matchStatus != null && !content.matchStatus.isEmpty()) {
            if (TextUtils.equals("2", content.matchStatus)) {
                state = LiveState.OVER;
            } else if (TextUtils.equals("1", content.matchStatus)) {
                state = LiveState.LIVING;
            }
        } else if (content.isLiveTime()) {
            state = LiveState.LIVING;
        } else if (content.isLiveComplete()) {
            state = LiveState.OVER;
        }

        return state;
    }

    /**
     * Needs playListPanel, lordMaticPanel, definitionAdapter and the views to exist already, which
     * is why showWithTimeout calls it after building them. Each provider calls its adapter
     * whenever it is asked, so the navigator gets the selection at that moment rather than a value
     * captured here.
     */
    private void initNavs() {
        playListNav = new FocusHelper(1, rootView,
                playListButton,
                playListPanel.getRecyclerView(),
                playListPanel.getNavRecyclerView());

        // Content grid of the play list: the index comes from the panel's resolved current item.
        playListNav.setRecyclerIndexProvider(playListPanel.getRecyclerView(), new FocusHelper.ItemIndexProvider() {
            @Override
            public int getIndex() {
                return playListPanel.resolveCurrentIndex();
            }
        });
        // Second grid (category/nav row): the index comes from the selection of its adapter.
        playListNav.setRecyclerIndexProvider(playListPanel.getNavRecyclerView(), new FocusHelper.ItemIndexProvider() {
            @Override
            public int getIndex() {
                return playListPanel.getSelectAdapter().getSelectedIndex();
            }
        });

        playListNav.setItemFocusAction(playListButton, new FocusHelper.FocusAction() {
            @Override
            public void requestFocus() {
                playListButton.requestFocus();
            }
        });

        lordMaticNav = new FocusHelper(1, rootView,
                lordMaticButton,
                lordMaticPanel.getRecyclerView(),
                lordMaticPanel.getNavRecyclerView());
        lordMaticNav.setRecyclerIndexProvider(lordMaticPanel.getRecyclerView(),
                new FocusHelper.ItemIndexProvider() {
                    @Override
                    public int getIndex() {
                        return lordMaticPanel.resolveCurrentIndex();
                    }
                });
        lordMaticNav.setRecyclerIndexProvider(lordMaticPanel.getNavRecyclerView(),
                new FocusHelper.ItemIndexProvider() {
                    @Override
                    public int getIndex() {
                        return lordMaticPanel.getSelectAdapter().getSelectedIndex();
                    }
                });
        lordMaticNav.setItemFocusAction(lordMaticButton, new FocusHelper.FocusAction() {
            @Override
            public void requestFocus() {
                lordMaticButton.requestFocus();
            }
        });

        // The definition tab has a single grid, and its index is the adapter's current definition.
        definitionNav = new FocusHelper(1, rootView,
                definitionButton,
                definitionGrid);
        definitionNav.setRecyclerIndexProvider(definitionGrid, new FocusHelper.ItemIndexProvider() {
            @Override
            public int getIndex() {
                return definitionAdapter.getSelectedPosition2();
            }
        });
        // Places the grid on the current definition before it is shown, so the first focus lands
        // on the item being played.
        definitionGrid.setSelectedPosition(definitionAdapter.getSelectedPosition2());

        moreNav = new FocusHelper(1, rootView,
                moreButton, moreRoot);

        // Entering the settings panel moves focus to the original-ratio option, not to the
        // container itself.
        moreNav.setItemFocusAction(moreRoot, new FocusHelper.FocusAction() {
            @Override
            public void requestFocus() {
                originalRatioView.requestFocus();
            }
        });

        speedRatioMenu = new FocusHelper(1, rootView,
                speedRatioButton, speedRatioList);
        speedRatioMenu.setRecyclerIndexProvider(speedRatioList, new FocusHelper.ItemIndexProvider() {
            @Override
            public int getIndex() {
                // Returns 0 when speed ratio is disabled by configuration, because showWithTimeout
                // then creates no adapter.
                return speedRatioAdapter == null ? 0 : speedRatioAdapter.getSelectedPosition();
            }
        });
    }

    /**
     * Applies the remote feedback switch and the stored play settings to the settings panel, and
     * attaches the click handlers for screen ratio, skip and feedback.
     */
    private void initSettings() {
        String json = BootGuide.getBaseUrl("SWITCH_PROBLEM_FEEDBACK");
        TvLogHelper.debug(LOG_TAG, "init: " + json);
        try {
            // The help entry is shown only when the PLAYER field equals "1". If the JSON does not
            // parse, only helpView is hidden.
            JSONObject jsonObject = new JSONObject(json);
            String switchStatue = jsonObject.optString("PLAYER");
            if (helpView != null) {
                if (TextUtils.equals(switchStatue, "1")) {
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

        PlaySettingResponse settingResponse = PlayerSettingUtil.getPlaySettingResponse();
        if (settingResponse != null) {
            // Labels come from the server-side settings response when it exists; otherwise the
            // layout's own texts stay.
            if (settingResponse.getScreenRatio() != null) {
                Full full = settingResponse.getScreenRatio().getFull();
                fullScreenView.setText(full.getTxt());
                Original original = settingResponse.getScreenRatio().getOriginal();
                originalRatioView.setText(original.getTxt());
            }
            if (settingResponse.getOpenEnd() != null) {
                skipView.setText(settingResponse.getOpenEnd().getJump().getTxt());
                noSkipView.setText(settingResponse.getOpenEnd().getNoJump().getTxt());
            }
        }

        // A stored proportion of 1 selects full screen; any other value selects original ratio.
        if (PlayerSettingUtil.getProportion() == 1) {
            fullScreenView.setSelect(true);
        } else {
            originalRatioView.setSelect(true);
        }
        originalRatioView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ratio handlers update the selection marks even when changeScreenRatio
                // returns early because the ratio is already active.
                changeScreenRatio(0);
                originalRatioView.setSelect(true);
                fullScreenView.setSelect(false);
                logClick(content, "画面比例-原始比例");
            }
        });
        fullScreenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeScreenRatio(1);
                originalRatioView.setSelect(false);
                fullScreenView.setSelect(true);

                logClick(content, "画面比例-全屏");
            }
        });

        updateSkipButtons();
        // The skip choice is stored before skipSupported is checked, so an unsupported item still
        // saves 1 and shows a toast, but the skip listener is not told.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipView.setSelect(true);
                noSkipView.setSelect(false);
                StorageManager.getConfig().put(SKIP_KEY, 1);
                logClick(content, "片头片尾-跳过");
                if (!skipSupported) {
                    Toast.makeText(context, "本内容不支持跳过片头片尾", Toast.LENGTH_SHORT).show();
                    return;
                }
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
                logClick(content, "片头片尾-不跳过");
                if (skipListener != null) {
                    skipListener.onPlayStateChanged(false);
                }
            }
        });

        if (helpView != null) {
            helpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (helpView != null) {
                        helpView.setSelect(false);
                    }
                    logClick(content, "问题反馈");
                    TvLogHelper.debug(LOG_TAG, "onClick: 点击了问题反馈");
                    // Feedback opens only when the anchor is the player view: the layout is
                    // registered for keys, shown inside the anchor and recorded there.
                    // feedbackShown is then set before gone(), so gone() reports the feedback
                    // showing-view value.
                    if (anchorView instanceof NewTVLauncherPlayerView) {
                        feedbackLayout = new FeedbackLayout(context);
                        ((NewTVLauncherPlayerView) anchorView).addKeyListener(0, feedbackLayout);
                        feedbackLayout.show((ViewGroup) anchorView);
                        ((NewTVLauncherPlayerView) anchorView).addFeedbackView(feedbackLayout);
                        feedbackShown = true;
                        gone();

                    }
                }
            });
        }
    }

    /**
     * The drawable for the skip button depends on skipSupported. The selection follows the stored
     * setting: 0 marks no-skip and any other value marks skip. setSkipSupported calls this again
     * so the look follows later changes.
     */
    private void updateSkipButtons() {
        if (!skipSupported) {
            skipView.setPlaySelectNormal(com.renrofen.user.R.drawable.set_play_select_normal2);
        } else {
            skipView.setPlaySelectNormal(com.renrofen.user.R.drawable.set_play_select_normal);
        }
        if (PlayerSettingUtil.getSkipSetting() == 0) {
            noSkipView.setSelect(true);
            skipView.setSelect(false);
        } else {
            noSkipView.setSelect(false);
            skipView.setSelect(true);
        }
    }

    /**
     * With no situation data it only shows a toast and logs nothing. Otherwise, when the anchor is
     * the player view, it opens the match window and hides this popup, then logs the click with
     * the match-report scene.
     */
    private void onMatchReportClick(View anchorView, Object sender, View view) {
        if (TextUtils.isEmpty(situation)) {
            Toast.makeText(context, "暂无比赛数据", Toast.LENGTH_LONG).show();
            return;
        }

        if (anchorView instanceof NewTVLauncherPlayerView) {
            ((NewTVLauncherPlayerView) anchorView).showMatchSituationWindow(false);
            gone();
        }
        try {
            JSONObject object = new JSONObject();
            object.put("scene", "player_buttonArea_matchReport");
            logClickWithExtra(sender, ((TencentTextFocusView) view).getText(), object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null sender is replaced by a fixed live label, so analytics always gets a sender; this
     * method sends the extra JSON through trackPlayerClick.
     */
    private void logClickWithExtra(Object sender, String s, JSONObject extra) {
        if (sender == null) {
            sender = "直播";
        }
        SensorIntelligentItemLog.trackPlayerClick(context, sender, s, "按钮", null, extra, null);
    }

    /**
     * Same null-sender replacement as logClickWithExtra, but it reports through reportPlayerClick
     * with no extra data.
     */
    private void logClick(Object sender, String s) {
        if (sender == null) {
            sender = "直播";
        }
        SensorIntelligentItemLog.reportPlayerClick(context, sender, s, "按钮");
    }

    /**
     * Attached to each tab button with its tab index: gaining focus selects that tab and enlarges
     * the view, and losing focus resets the scale and highlights the active tab again.
     */
    public class TabFocusListener implements View.OnFocusChangeListener {

        private final int index;

        public TabFocusListener(int index) {
            this.index = index;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                selectTab(index);
                if (v instanceof TencentTextFocusView) {
                    String s = ((TencentTextFocusView) v).getText();
                    // The focus log skips the screen-ratio and opening/ending labels and the match
                    // report button; the match report button is instead tracked as a focus event
                    // with its own scene.
                    if (!TextUtils.equals(s, "画面比例") && !TextUtils.equals(s, "片头片尾")) {
                        if (v.getId() != com.renrofen.cboxtv.R.id.match_statics) {
                            logClick(content, s);
                        }
                    }

                    if (v.getId() == com.renrofen.cboxtv.R.id.match_statics) { // 赛况
                        try {
                            JSONObject object = new JSONObject();
                            object.put("scene", "player_buttonArea_matchReport");
                            SensorIntelligentItemLog.trackPlayerFocus(context, content, s, "按钮", object, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                FocusScaleAnimator.getInstance().enlargeView(v, false);
            } else {
                FocusScaleAnimator.getInstance().resetView(v, false);
                refreshSelectColor();
            }
        }
    }

    /**
     * Resets all six tab buttons to normal and then highlights the one for index; the poster tab
     * (5) has no button, so nothing is highlighted for it.
     */
    private void selectTab(int index) {
        selectedTab = index;
        showSelectedPanel();

        playListButton.setNormalColor();
        lordMaticButton.setNormalColor();
        definitionButton.setNormalColor();
        moreButton.setNormalColor();
        speedRatioButton.setNormalColor();
        matchStaticsButton.setNormalColor();

        switch (index) {
            case 0:
                playListButton.setSelectColor();
                break;
            case 1:
                lordMaticButton.setSelectColor();
                break;
            case 2:
                definitionButton.setSelectColor();
                break;
            case 3:
                moreButton.setSelectColor();
                break;
            case 4:
                speedRatioButton.setSelectColor();
                break;
            case 6:
                matchStaticsButton.setSelectColor();
                break;
            default:
        }
    }

    /**
     * Sets up the lord-matic button and the button-row navigator for a live item. Only more than
     * one live URL counts as multi-view: for example, a list of one URL goes to the else branch.
     */
    private void setMultiViewData(List<LiveUrls> liveUrls,
                                  int lordMaticIndex, String lordMaticTitle,
                                  Object content,
                                  boolean history,
                                  boolean isLive) {
        this.content = content;

        // Race content brings its own match situation, which also decides whether the match report
        // button is visible.
        if (content instanceof RaceContent) {
            this.situation = ((RaceContent) content).situation;
            showMatchStatics(situation);
        }

        if (liveUrls != null && liveUrls.size() > 1) {
            initMultiView(liveUrls, lordMaticIndex);

            // A null or empty title falls back to a fixed default label.
            if (lordMaticTitle == null || lordMaticTitle.isEmpty()) {
                lordMaticButton.setText("多视角");
            } else {
                lordMaticButton.setText(lordMaticTitle);
            }

            lordMaticButton.setVisibility(View.VISIBLE);
            defaultNav = new FocusHelper(0, rootView,
                    playListButton,
                    lordMaticButton,
                    definitionButton,
                    speedRatioButton,
                    moreButton,
                    matchStaticsButton,
                    posterView);
        } else {
            // Without multi-view, the lord-matic button stays visible only when isLive is true;
            // otherwise it is removed from the button row so focus skips it.
            if (isLive) {
                lordMaticButton.setVisibility(View.VISIBLE);
                defaultNav = new FocusHelper(0, rootView,
                        playListButton,
                        lordMaticButton,
                        definitionButton,
                        speedRatioButton,
                        moreButton,
                        matchStaticsButton,
                        posterView);
            } else {
                lordMaticButton.setVisibility(View.GONE);
                defaultNav = new FocusHelper(0, rootView,
                        playListButton,
                        definitionButton,
                        speedRatioButton,
                        moreButton,
                        matchStaticsButton,
                        posterView);
            }

            // When history is false, the definition button's left margin is set to 0;
            // setLiveMode(false) and setCompactMode(false) set it back to the 48px dimension.
            if (!history) {
                RelativeLayout.LayoutParams layout = ((RelativeLayout.LayoutParams) definitionButton.getLayoutParams());
                layout.leftMargin = 0;
                definitionButton.setLayoutParams(layout);
            }
        }
    }

    /**
     * The first call after an inflate builds a selector on the same views the lord-matic panel
     * uses, hides its nav grid and applies any pending callback; later calls only replace its data
     * and move it to lordMaticIndex.
     */
    private void initMultiView(List<LiveUrls> liveUrls, int lordMaticIndex) {
        if (multiViewPanel == null) {
            multiViewPanel = new LiveUrlsSelector(context,
                    rootView.findViewById(com.renrofen.cboxtv.R.id.lord_matic_root),
                    (LeanHorizontalGridView) rootView.findViewById(com.renrofen.user.R.id.recycler_view2),
                    (LeanHorizontalGridView) rootView.findViewById(com.renrofen.cboxtv.R.id.recycler_view_nav2),
                    lordMaticIndex,
                    liveUrls,
                    content);
            rootView.findViewById(com.renrofen.cboxtv.R.id.recycler_view_nav2).setVisibility(View.GONE);
            multiViewPanel.setupGrids(false);
            setMultiViewCallback(pendingCallback);
        } else {
            multiViewPanel.setData2(liveUrls);
            multiViewPanel.focusPosition(lordMaticIndex, false);
        }

        // Starts the selector from the manager's current live info and then follows it through
        // live start and end events; the time, data and error refreshes are ignored.
        LiveInfo newTVPlayerInfo = NewTVLauncherPlayerViewManager.getInstance().getLiveInfo();
        final LiveUrlsSelector selector = multiViewPanel;
        if (selector != null && newTVPlayerInfo != null) {
            selector.applyLiveState(getLiveState(newTVPlayerInfo));
            LiveRefreshManager.getInstance().addListener(newTVPlayerInfo, new LiveRefresh.LiveListener2() {
                @Override
                public void refreshTime(long startTimeStamp, long endTimeStamp) {

                }

                @Override
                public void refreshData(Object data) {

                }

                @Override
                public void refreshError() {

                }

                @Override
                public void startLive() {
                    selector.applyLiveState(LiveState.LIVING);
                }

                @Override
                public void endLive() {
                    selector.applyLiveState(LiveState.OVER);
                }
            });
        }
    }

    /**
     * Match situation text from race content; an empty value hides the match report button and
     * makes its click only show a toast.
     */
    private String situation;

    /**
     * A null or empty list removes the lord-matic button from the row. Otherwise the button is
     * labelled with the given title and takes the second slot in the navigator.
     */
    private void setHistoryList(List<?> spinnerData, String history) {
        if (spinnerData == null || spinnerData.size() == 0) {
            lordMaticButton.setVisibility(View.GONE);
            defaultNav = new FocusHelper(0, rootView,
                    playListButton,
                    definitionButton,
                    speedRatioButton,
                    moreButton,
                    matchStaticsButton,
                    posterView);

            return;
        }
        lordMaticButton.setText(history);
        lordMaticButton.setVisibility(View.VISIBLE);

        defaultNav = new FocusHelper(0, rootView,
                playListButton,
                lordMaticButton,
                definitionButton,
                speedRatioButton,
                moreButton,
                matchStaticsButton,
                posterView);
    }

    /**
     * The match report button is visible only when there is situation text and H5 pages are not
     * disabled by the system configuration.
     */
    private void showMatchStatics(String situation) {
        TvLogHelper.info(LOG_TAG, "showMatchStaticsIfNecessary: situation = " + situation + ", isDisableH5 = " + SystemConfig.getCenter().isDisableH5());
        if (!TextUtils.isEmpty(situation) && !SystemConfig.getCenter().isDisableH5()) {
            matchStaticsButton.setVisibility(View.VISIBLE);
        } else {
            matchStaticsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Appends to the current play list, unlike updatePlayList and setPlayListItems, which replace
     * it.
     */
    public void setPlayList(List<?> videoList) {
        playListPanel.appendData(videoList);
    }

    /**
     * Choosing the ratio that is already active does nothing. Otherwise the listener gets 0
     * (original) or 1 (full) and the popup hides, but only when a listener is set.
     */
    public void changeScreenRatio(int selected) {
        if (selected == PlayerSettingUtil.getProportion()) {
            return;
        }
        if (menuListener != null) {
            menuListener.onValue(selected);
            gone();
        }
    }

    /**
     * Same as showWithTimeout with the default auto-hide delay of 5000 ms.
     */
    public void showPanel(View anchor,
                          DefinitionData definitionData,
                          List<?> videoList,
                          int index, Object content) {
        showWithTimeout(anchor, definitionData, videoList, index, content, 5000);
    }

    /**
     * Inflates a new layout on every call and rebuilds all views, panels and adapters from the
     * given content. Only the last step, setHistoryList, sets defaultNav. It does not display the
     * popup; showAndFocus does that.
     */
    public void showWithTimeout(final View anchor, DefinitionData definitionData,
                                List<?> videoList, int index, Object content, long timeout) {
        setWidth(ScreenUtils2.getScreenWidth());
        setHeight(ScreenUtils2.getScreenHeight());
        setBackgroundDrawable(new BitmapDrawable());

        hideDelay = timeout;

        // Context, anchor and content are stored first, because the views, adapters and click
        // handlers built below all read them.
        context = anchor.getContext();
        anchorView = anchor;
        this.content = content;

        List<TencentContent> lordMaticList = null;
        if (content != null && content instanceof TencentContent) {
            TencentContent tencentContent = (TencentContent) content;
            lordMaticIndex = tencentContent.currentLordMatic;
            lordMaticList = tencentContent.lordMatic;
        }

        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(com.renrofen.cboxtv.R.layout.layout_tencent_bottom, null);
        multiViewPanel = null;
        selectLayout = rootView.findViewById(com.renrofen.cboxtv.R.id.rl_select);
        // Hover enter and exit set the base class's hover status; it returns false so the hover
        // event is not consumed.
        rootView.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                    setHoverStatus(true);
                } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                    setHoverStatus(false);
                }
                checkKeyEvent();
                return false;
            }
        });
        playListButton = rootView.findViewById(com.renrofen.cboxtv.R.id.tt_play_list);
        // When the first item is a TencentSubContent of type YSZQ, the play list tab is hidden.
        if (videoList != null && videoList.size() > 0 && videoList.get(0) instanceof TencentSubContent) {
            TencentSubContent tencentSubContent = (TencentSubContent) videoList.get(0);
            if (tencentSubContent != null && "YSZQ".equals(tencentSubContent.newContentType)) {
                playListButton.setVisibility(View.GONE);
            }
        }
        lordMaticButton = rootView.findViewById(com.renrofen.cboxtv.R.id.tt_lord_matic);
        definitionButton = rootView.findViewById(com.renrofen.cboxtv.R.id.tt_definition);
        moreButton = rootView.findViewById(com.renrofen.cboxtv.R.id.tt_more);
        posterView = rootView.findViewById(com.renrofen.user.R.id.pos_layout);
        speedRatioButton = rootView.findViewById(com.renrofen.cboxtv.R.id.tt_speed_ratio);
        matchStaticsButton = rootView.findViewById(com.renrofen.cboxtv.R.id.match_statics);
        progressBar = rootView.findViewById(com.renrofen.cboxtv.R.id.progress);
        definitionGrid = rootView.findViewById(com.renrofen.user.R.id.recycler_view_definition);
        speedRatioList = rootView.findViewById(com.renrofen.cboxtv.R.id.recycler_view_speed_ratio);
        moreRoot = rootView.findViewById(com.renrofen.user.R.id.more_root);
        posRoot = rootView.findViewById(com.renrofen.cboxtv.R.id.pos_root);
        originalRatioView = rootView.findViewById(com.renrofen.cboxtv.R.id.original_ratio);
        fullScreenView = rootView.findViewById(com.renrofen.user.R.id.full_screen);
        skipView = rootView.findViewById(com.renrofen.user.R.id.skip);
        noSkipView = rootView.findViewById(com.renrofen.cboxtv.R.id.no_skipping);
        helpView = rootView.findViewById(com.renrofen.cboxtv.R.id.sv_help);
        helpText = rootView.findViewById(com.renrofen.cboxtv.R.id.tv_help);
        openingEndingText = rootView.findViewById(com.renrofen.cboxtv.R.id.opening_ending);
        // Cleared first because the same popup instance can be shown again with a newly inflated
        // layout.
        panelViews.clear();
        panelViews.add(rootView.findViewById(com.renrofen.cboxtv.R.id.play_list_root));
        panelViews.add(rootView.findViewById(com.renrofen.cboxtv.R.id.lord_matic_root));
        panelViews.add(definitionGrid);
        panelViews.add(moreRoot);
        panelViews.add(speedRatioList);
        panelViews.add(posRoot);

        setContentView(rootView);

        // The indexes given here define the tab numbering used by selectTab, currentNav and
        // showSelectedPanel.
        playListButton.setOnFocusChangeListener(new TabFocusListener(0));
        lordMaticButton.setOnFocusChangeListener(new TabFocusListener(1));
        definitionButton.setOnFocusChangeListener(new TabFocusListener(2));
        moreButton.setOnFocusChangeListener(new TabFocusListener(3));
        speedRatioButton.setOnFocusChangeListener(new TabFocusListener(4));
        posterView.setBlockOnFocusListener(new TabFocusListener(5));
        matchStaticsButton.setOnFocusChangeListener(new TabFocusListener(6));

        matchStaticsButton.setOnClickListener(view -> onMatchReportClick(anchor, content, view));


        // The substance id comes from the content type; the checks run in order and the last
        // matching type wins. Race content also updates the match report button here.
        String substanceCID = "";
        if (content instanceof TencentContent) {
            substanceCID = ((TencentContent) content).seriessubId;
        }
        if (content instanceof Content) {
            substanceCID = ((Content) content).getContentID();
        }
        if (content instanceof RaceContent) {
            substanceCID = ((RaceContent) content).contentId;
            situation = ((RaceContent) content).situation;
            showMatchStatics(situation);
        }

        if (content instanceof TxProgramCollectionContent) {
            substanceCID = ((TxProgramCollectionContent) content).getContentId();
        }


        posterView.setL_extInfo("7|player_content|substanceid:" + substanceCID);


        definitionAdapter = new DefinitionAdapter(content, definitionData, this);
        definitionGrid.setGridAdapter(definitionAdapter);
        definitionGrid.setItemAnimator(null);
        definitionGrid.setHorizontalSpacing(context.getResources().getDimensionPixelOffset(com.renrofen.user.R.dimen.width_10px));

        List<SpeedRatio> speedRatios = new ArrayList<>();

        boolean showSpeedRatio = SystemConfig.getCenter().isSpeedRatioEnabled();
        // Speed list: 0.5X, 0.75X, 1.0X, 1.25X, 1.5X and 2.0X, plus 3.0X when 3x is enabled and
        // the build is not the TCL flavor, so six or seven entries. When speed ratio is disabled
        // there is no adapter, and setSpeedRatioSelectListener does nothing.
        boolean showSpeed3x = SystemConfig.getCenter().isSpeed3xEnabled()
                && !SystemUtils.isTclFlavor();

        if (showSpeedRatio) {
            speedRatios.add(new SpeedRatio(0.5F, "0.5X"));
            speedRatios.add(new SpeedRatio(0.75F, "0.75X"));
            speedRatios.add(new SpeedRatio(1.f, "1.0X"));
            speedRatios.add(new SpeedRatio(1.25F, "1.25X"));
            speedRatios.add(new SpeedRatio(1.5F, "1.5X"));
            speedRatios.add(new SpeedRatio(2.0F, "2.0X"));
            if (showSpeed3x) {
                speedRatios.add(new SpeedRatio(3F, "3.0X"));
            }
            speedRatioAdapter = new SpeedRatioAdapter(content, speedRatios, this);
            speedRatioList.setAlign(2);
            speedRatioList.setLayoutManager(new LinearLayoutManager(anchor.getContext(), LinearLayoutManager.HORIZONTAL, false));
            speedRatioList.setAdapter(speedRatioAdapter);
            speedRatioList.setItemAnimator(null);
            speedRatioList.addItemDecoration(new CommonItemDecoration(
                    0, 0, context.getResources().getDimensionPixelOffset(com.renrofen.user.R.dimen.width_10px), 0
            ));
        }

        // A null video list becomes an empty list so that the panel always has data to bind.
        playListPanel = new TencentSubContentSelector(context,
                rootView.findViewById(com.renrofen.cboxtv.R.id.play_list_root),
                (LeanHorizontalGridView) rootView.findViewById(tv.newtv.sport.R.id.recycler_view),
                (LeanHorizontalGridView) rootView.findViewById(com.renrofen.user.R.id.recycler_view_nav),
                index,
                videoList == null ? new ArrayList<>() : videoList,
                content);

        playListPanel.initialize();

        lordMaticPanel = new SelectStyle2GridPanel(context,
                rootView.findViewById(com.renrofen.cboxtv.R.id.lord_matic_root),
                (LeanHorizontalGridView) rootView.findViewById(com.renrofen.user.R.id.recycler_view2),
                (LeanHorizontalGridView) rootView.findViewById(com.renrofen.cboxtv.R.id.recycler_view_nav2),
                lordMaticIndex,
                lordMaticList == null ? new ArrayList<>() : lordMaticList,
                content);
        lordMaticPanel.initialize();

        // Settings are applied first, then the navigators, which need the panels and the
        // definition adapter created above.
        initSettings();
        initNavs();

        setHistoryList(lordMaticList, "往期");
    }

    /**
     * Replaces the play list and the content it belongs to; a null list clears it.
     */
    public void updatePlayList(Object content, List<?> videoData) {
        this.content = content;

        playListPanel.setContent(content);
        playListPanel.setData2(videoData == null ? new ArrayList<>() : videoData);
    }

    public void setPlayListItems(List<?> items) {
        playListPanel.setData2(items == null ? new ArrayList<>() : items);
    }

    public void setDefinitionListener(DefinitionChangeListener listener) {
        if (definitionAdapter != null) {
            definitionAdapter.setChangeListener(listener);
        }
    }

    public void setDefinitionVisible(boolean visible) {
        if (visible) {
            definitionButton.setVisibility(View.VISIBLE);
        } else {
            definitionButton.setVisibility(View.GONE);
        }
    }

    public void setSpeedRatioVisible(boolean visible) {
        if (visible) {
            speedRatioButton.setVisibility(View.VISIBLE);
        } else {
            speedRatioButton.setVisibility(View.GONE);
        }
    }

    /**
     * Live mode hides the speed button and the opening/ending skip controls. Non-live mode
     * restores the definition margin and the skip controls and clears the live info of the
     * definition adapter; it does not make the speed button visible again. Both modes show the
     * play list button.
     */
    public void setLiveMode(boolean liveMode) {
        if (liveMode) {
            speedRatioButton.setVisibility(View.GONE);
            openingEndingText.setVisibility(View.GONE);
            skipView.setVisibility(View.GONE);
            noSkipView.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams layout = ((RelativeLayout.LayoutParams) definitionButton.getLayoutParams());
            layout.leftMargin = definitionButton.getContext().getResources().getDimensionPixelOffset(tv.newtv.sport.R.dimen.width_48px);
            definitionButton.setLayoutParams(layout);
            openingEndingText.setVisibility(View.VISIBLE);
            skipView.setVisibility(View.VISIBLE);
            noSkipView.setVisibility(View.VISIBLE);
            definitionAdapter.setLiveInfo(null);
        }
        playListButton.setVisibility(View.VISIBLE);
    }

    /**
     * The callback goes to both the panel and its adapter, so focus events from either one reach
     * the caller.
     */
    public void setPlayListCallback(ItemFocusListener callback) {
        playListPanel.setExternalListener(callback);
        playListPanel.getAdapter().setFocusListener(callback);
    }

    public void updateLiveInfo(LiveInfo content) {
        updateLiveState(content, false, false);
    }

    /**
     * The base class handles the event first. The key code is then remapped for the device before
     * it is checked. While focusLocked is set every key is consumed, and the menu key on release
     * hides the popup.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        super.dispatchKeyEvent(event);
        int keyCode = SystemConfig.getKeyMapperInstance().mapKeyCode(event);
        TvLogHelper.error(LOG_TAG, event.getKeyCode() + "," + event.getAction() + " , " + keyCode);
        if (rootView == null) {
            return false;
        }
        if (focusLocked) {
            return true;
        }

        // 接管菜单键
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU) {
            gone();
            return true;
        }

        // On key down with focus inside the popup, up and down go to the active tab's navigator.
        // Left and right go to the button-row navigator while focus is in the button row,
        // otherwise to the tab's navigator. These four keys are always consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View focusedView = rootView.findFocus();
            if (focusedView != null) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        FocusHelper nav = currentNav();
                        if (nav != null) {
                            nav.dispatchKeyEvent(event, focusedView);
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (selectLayout.hasFocus()) {
                            defaultNav.dispatchKeyEvent(event, focusedView);
                        } else {
                            nav = currentNav();
                            if (nav != null) {
                                nav.dispatchKeyEvent(event, focusedView);
                            }
                        }
                        return true;
                    default:
                        break;
                }
            } else {
                // A key down with nothing focused in the popup is not handled and not passed on to
                // the views.
                return false;
            }
        }

        // Any other key, and every key release, goes to the view tree. Menu, enter, center and the
        // D-pad keys are then reported as consumed even if no view used them.
        rootView.dispatchKeyEvent(event);

        return keyCode == KeyEvent.KEYCODE_MENU
                || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
    }

    /**
     * Passes showPlayList to setMultiViewData as its history flag and history as its isLive flag.
     * A null content only clears the definition adapter's live info.
     */
    public void updateLiveState(LiveInfo content, boolean showPlayList, boolean history) {
        definitionAdapter.setLiveInfo(content);
        if (content != null) {
            setMultiViewData(content.multiplePerspectivesList,
                    content.multiplePerspectivesIndex,
                    content.getMultipleViewTitle(),
                    content.getInfo(),
                    showPlayList,
                    history);
        }
    }

    /**
     * Compact mode hides the play list, speed and skip controls. Leaving it brings back the play
     * list and skip controls, restores the definition margin and clears the live info of the
     * definition adapter.
     */
    public void setCompactMode(boolean compactMode) {
        if (compactMode) {
            playListButton.setVisibility(View.GONE);
            speedRatioButton.setVisibility(View.GONE);

            openingEndingText.setVisibility(View.GONE);
            skipView.setVisibility(View.GONE);
            noSkipView.setVisibility(View.GONE);
        } else {
            playListButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layout = ((RelativeLayout.LayoutParams) definitionButton.getLayoutParams());
            layout.leftMargin = definitionButton.getContext().getResources().getDimensionPixelOffset(tv.newtv.sport.R.dimen.width_48px);
            definitionButton.setLayoutParams(layout);
            openingEndingText.setVisibility(View.VISIBLE);
            skipView.setVisibility(View.VISIBLE);
            noSkipView.setVisibility(View.VISIBLE);
            definitionAdapter.setLiveInfo(null);
        }
    }

    @Override
    public void gone() {
        // Also called by the click handlers, by the menu key and by the ratio change. rootView may
        // be null if the popup was never shown; the catch also handles that.
        super.gone();
        if (progressBar != null) {
            progressBar.stopProgressUpdate();
        }
        try {
            rootView.clearFocus();
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The showing-view value goes back to 0. It becomes 12 only when a feedback layout opened
        // from this popup is still showing, and feedbackShown is then cleared so this happens
        // once.
        NewTVLauncherPlayerViewManager.getInstance().setShowingView(0);
        if (feedbackLayout != null && feedbackLayout.isShowing() && feedbackShown) {
            NewTVLauncherPlayerViewManager.getInstance().setShowingView(12);
            feedbackShown = false;
        }
    }

    @Override
    public long goneTime() {
        return hideDelay;
    }

    /**
     * Stores the callback in any case. It is applied now if the multi-view selector exists, or by
     * initMultiView once it is built.
     */
    public void setMultiViewCallback(ItemFocusListener callback) {
        this.pendingCallback = callback;
        if (multiViewPanel != null) {
            multiViewPanel.setExternalListener(callback);
            multiViewPanel.getAdapter().setFocusListener(callback);
        } else {
            this.pendingCallback = callback;
        }
    }

    public void setLordMaticCallback(ItemFocusListener callback) {
        lordMaticPanel.setExternalListener(callback);
        lordMaticPanel.getAdapter().setFocusListener(callback);
    }

    public void setLordMaticList(List<?> videoList, String history) {
        setLordMaticListAndFocus(videoList, history, false);
    }

    /**
     * Replaces the lord-matic data, turns highlighting on only when focus is requested, and
     * rebuilds the button row through setHistoryList; an empty list removes the lord-matic tab.
     */
    public void setLordMaticListAndFocus(List<?> videoList, String history, boolean focus) {
        lordMaticPanel.setDataInternal(videoList, focus);
        lordMaticPanel.setHighlightEnabled(focus);
        setHistoryList(videoList, history);
    }

    public void selectLordMatic(int index, boolean focus) {
        lordMaticPanel.focusPosition(index, false);
    }

    public void setScreenRatioListener(IntCallback listener) {
        menuListener = listener;
    }

    public void addPlayListScrollListener(RecyclerView.OnScrollListener listener) {
        if (playListPanel != null) {
            playListPanel.addOnScrollListener(listener);
        }
    }

    public void selectPlayItem(int adapterPosition, boolean fromUser) {
        playListPanel.focusPosition(adapterPosition, fromUser);
    }

    public void setSkipListener(PlayStateListener listener) {
        skipListener = listener;
    }

    public void setSpeedRatioSelectListener(SpeedRatioListener listener) {
        if (speedRatioAdapter != null) {
            speedRatioAdapter.setListener(listener);
        }
    }

    /**
     * Changes the look of the skip button and sets the selection again from the stored setting;
     * the skip handler also checks this flag before telling the listener.
     */
    public void setSkipSupported(boolean skipSupported) {
        this.skipSupported = skipSupported;
        updateSkipButtons();
    }

    public void setPlayListLoop(boolean loop) {
        playListPanel.getAdapter().setLoop(loop);
    }

    public void setVideoData(VideoDataStruct videoDataStruct) {
        if (definitionAdapter != null) {
            definitionAdapter.setVideoData(videoDataStruct);
        }
    }

    public void setPlayListSelected(int selected) {
        playListPanel.getAdapter().setCurrentIndex(selected);
    }

    /**
     * Shows the popup over the whole anchor, starts the progress updates and binds the
     * recommendation poster. With clarity set, focus goes to the definition button and keys stay
     * blocked for 50 ms, after which the grid scrolls to and focuses the current definition.
     * Otherwise focus goes to the first visible main button. Any exception is caught and printed.
     */
    public void showAndFocus(boolean clarity) {
        try {
            showAtLocation(anchorView, 0, 0, 0);
            checkKeyEvent();
            if (progressBar != null) {
                progressBar.startProgressUpdate();
            }
            posExec.bindRecommend(anchorView, posterView);

            if (clarity) {
                definitionButton.requestFocus();
                // 短暂屏蔽按键，等待清晰度列表定位到当前项
                focusLocked = true;
                definitionButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        focusLocked = false;
                        RecyclerViewUtils.scrollToAndFocus(definitionGrid,
                                definitionAdapter.getSelectedPosition2());
                    }
                }, 50);
            } else {
                getVisibleButton().requestFocus();
            }
            // Rebinds the definition items after showing, so data set through setVideoData or the
            // live info appears in the grid.
            if (definitionAdapter != null) {
                definitionAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
