/*
 * Shows a match detail screen: a header with a video player, and below it a tabbed episode
 * selector that a DetailPresenter fills through the view callbacks this activity implements.
 * initDetailData builds the presenter and views and wires the header buttons, the scroll view and
 * the player callbacks. The presenter then pushes match content, status, scores, team info and tab
 * pages back into the header and the selector. Tab selections go back to the presenter; when the
 * page is scrolled down, the page first scrolls to the top and the action is delayed. Lifecycle
 * methods pair playback with the presenter's refresh: onResume starts both and registers a single
 * login observer, onStop stops both, and onDestroy removes the observer.
 */
package com.renrofen.plugin.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.MatchContentConverter;
import com.renrofen.PlayerHelper;
import com.renrofen.MainThreadPoster;
import com.renrofen.ProgramPlayer;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Group;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.MatchBean;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.details.DetailSuggest;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.log.TvLogHelper;
import com.renrofen.player.PlayerSwitchHelper;
import com.renrofen.player.PlayerSwitchHost;
import com.renrofen.plugin.details.presenter.EpisodeGroupSet;
import com.renrofen.plugin.details.presenter.DetailPresenter;
import com.renrofen.plugin.details.util.SensorDetailEvent;
import com.renrofen.plugin.details.util.SensorDetailEventImpl;
import com.renrofen.plugin.details.util.SensorDetailReporter;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.view.TencentRaceHeaderView;
import com.renrofen.plugin.details.view.TencentRaceView;
import com.renrofen.plugin.details.views.LiveState;
import com.renrofen.plugin.details.views.SelectEpisodeView;
import com.renrofen.plugin.details.views.SmoothScrollView;
import com.renrofen.plugin.details.views.episode.EpisodeChangeListener;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.plugin.usercenter.view.MemberCenterSensorUtils;
import com.renrofen.utils.FocusKeeper;
import com.renrofen.utils.SystemUtils;
import com.renrofen.utils.ToastUtil;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

/**
 * Acts as the presenter's view and as the host for PlayerSwitchHelper. Most view callbacks forward
 * straight to headerView or selectEpisodeView, so initDetailData must have set those fields before
 * the presenter calls in.
 */
@Deprecated()
@NBSInstrumented
public class TencentRaceActivity extends AbstractDetailPageActivity implements TencentRaceView, PlayerSwitchHost {
    private static final String TAG = "TencentRaceActivity";
    private DetailPresenter presenter;
    private TencentRaceHeaderView headerView;
    /**
     * The player, life and free-duration callbacks are created with the instance but only attached
     * to playerHelper in initDetailData. The inner classes read presenter when they are called,
     * not when they are created.
     */
    private PlayerCallback playerCallback = new PlayerEventCallback();
    private PlayerHelper playerHelper;
    private SmoothScrollView scrollView;
    private SelectEpisodeView selectEpisodeView;
    private String title = "";
    /**
     * Starts empty, which updateLiveState treats as not started until setMatchStatus supplies "1"
     * or "2".
     */
    private String matchStatus = "";
    private LifeCallback lifeCallback = new PlayerReleaseCallback();
    private FreeDurationListener freeDurationListener = new FreeDurationEndListener();
    private LoginObserver loginObserver;
    private DetailSuggest detailSuggest;

    private PlayerSwitchHelper playerSwitchHelper = null;

    /**
     * Derived from matchContent in setMatchContent and null until then. The click reports, the pay
     * button and the selector all read it.
     */
    private Content content;
    private MatchBean.TxMatchContent matchContent;

    /**
     * Sends a header button click with a fixed button type and empty extras. Content may still be
     * null if no match data has arrived.
     */
    private void reportButtonClick(String text) {
        SensorDetailViewLog.uploadHeadViewButtonClick(this, content, text, "按钮", "", null, "");
    }

    /**
     * The event is built lazily inside the supplier handed to the reporter. Each content field
     * falls back to an empty string when content is null, the source fields are always empty, and
     * the action type is always "1".
     */
    private void reportClickEvent(Content content, String buttonName) {
        SensorDetailReporter.report(this, () -> {
            SensorDetailEvent event = new SensorDetailEventImpl();
            event.setButtonName(buttonName);
            event.setButtonType("按钮");
            event.setSubstanceId(content != null ? content.getContentID() : "");
            event.setSubstanceName(content != null ? content.getTitle() : "");
            event.setContentType(content != null ? content.getContentType() : "");
            event.setFirstLevelProgramType(content != null ? content.getVideoType() : "");
            event.setSecondLevelProgramType(content != null ? content.getVideoClass() : "");
            event.setSourceId("");
            event.setSourceName("");
            event.setActionType("1");
            return event;
        });
    }

    @Override
    protected void initDetailData(@Nullable Bundle savedInstanceState, String pageId) {
        // The layout must be set before the findViewById calls below; without it headerView would
        // be null and getPlayerHelper would fail.
        setContentView(R.layout.activity_tencent_race_details);

        FocusKeeper.keepWindowFocus(this);
        // The presenter is created and initialised with the page id, the child uuid and focusId
        // before any view is looked up.
        presenter = new DetailPresenter(this, this);
        presenter.init(pageId, getChildUuid(), focusId);
        headerView = findViewById(R.id.header_view);
        // The player belongs to the header view, so all playback on this screen goes through the
        // header's player.
        playerHelper = headerView.getPlayerHelper();
        scrollView = findViewById(R.id.root_view);
        selectEpisodeView = findViewById(R.id.select_episode_view);
        detailSuggest = findViewById(R.id.detail_suggest);
        // Clears the suggestion view's own presenter; its content arrives later through
        // setSuggestContent.
        if (detailSuggest != null) {
            detailSuggest.clearPresenter();
        }
        playerHelper.setLifeCallback(lifeCallback);
        playerHelper.setFreeDurationListener(freeDurationListener);
        // If the activity is already resumed, the onResume pass may have run while playerHelper
        // was still null. Resume and refresh are therefore repeated here once the player exists.
        if (isResumed) {
            playerHelper.onResume();
            if (presenter != null) {
                presenter.refresh();
            }
        }
        // PlayerSwitchHelper receives this activity both as its context and as its host.
        playerSwitchHelper = new PlayerSwitchHelper(this, this);
        // Reaching the top of the scroll view moves focus back to the header's full-screen button.
        scrollView.setScrollTopListener(new SmoothScrollView.ScrollTopListener() {
            @Override
            public void onScrollTop() {
                headerView.requestFullScreenButtonFocus();
            }
        });
        if (SystemUtils.isMemoryLimitedMode()) {
            scrollView.setScrollListener(new SmoothScrollView.ScrollListener() {
                @Override
                public void onScroll(int oldy, int y) {

                }
            });
        }
        // On leaving full screen the page smooth-scrolls to the top. A hard scrollTo posted 50 ms
        // later on the main thread then forces position 0, so the page ends at the top even if the
        // smooth scroll does not finish.
        headerView.registerScreenListener(new ScreenListener() {
            @Override
            public void enterFullScreen() {
            }

            @Override
            public void exitFullScreen(boolean isSlide) {
                TvLogHelper.debug(TAG, "exitFullScreen: ");
                scrollView.smoothScrollTo(0, 0);
                MainThreadPoster.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, 0);
                    }
                }, 50L);
            }
        });
        // The schedule button reports the click twice, once through the detail reporter and once
        // through the header view log, before the presenter handles it.
        headerView.setRaceOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                reportClickEvent(content, "赛程");
                reportButtonClick("赛程");
                presenter.onRaceClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        headerView.setPurchaseOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                reportClickEvent(content, "付费");
                reportButtonClick("付费");
                // Also logs a member-center page event. This reads content's ID and title
                // directly, so setMatchContent must have supplied content before the button is
                // clicked.
                MemberCenterSensorUtils.reportPageDetails(TencentRaceActivity.this, "付费", content.getContentID(),
                        content.getTitle(), "详情页-付费", "详情页");
                presenter.onPurchaseClick(headerView);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        if (headerView != null) {
            headerView.setFullScreenOnClickBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (headerView != null) {
                        headerView.uploadSensorPageButtonClick(content, "全屏");
                        headerView.buttonClick("全屏");
                    }
                    // In memory-limited mode the button only enters full screen. Otherwise it also
                    // restarts the presenter's refresh, as onFullScreenClick does.
                    if (SystemUtils.isMemoryLimitedMode()) {
                        if (playerHelper != null) {
                            playerHelper.enterFullScreen();
                        }
                    } else {
                        if (playerHelper != null) {
                            playerHelper.enterFullScreen();
                        }

                        if (presenter != null) {
                            presenter.refresh();
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        // Outside memory-limited mode, a click on the player itself takes the same path as the
        // full-screen button.
        if (playerHelper != null && !SystemUtils.isMemoryLimitedMode()) {
            playerHelper.setClickListener(v -> {
                onFullScreenClick(v);
            });
        }
    }

    private void onFullScreenClick(View v) {
        if (playerHelper != null) {
            playerHelper.enterFullScreen();
        }
        if (presenter != null) {
            presenter.refresh();
        }
    }

    /**
     * Maps matchStatus to a LiveState: "2" gives OVER, "1" gives LIVING, and anything else,
     * including the initial empty string, gives NO_START. The state is pushed to the selector tab
     * at the group set's index for type "8" only when the presenter, the group set and the
     * selector all exist, but it is returned in every case. Example: status "1" marks that tab
     * LIVING and returns LIVING.
     */
    private LiveState updateLiveState() {
        LiveState state = LiveState.NO_START;
        if (TextUtils.equals("2", matchStatus)) {
            state = LiveState.OVER;
        } else if (TextUtils.equals("1", matchStatus)) {
            state = LiveState.LIVING;
        }
        if (presenter != null) {
            EpisodeGroupSet set = presenter.getGroupSet();
            if (set == null) {
                return state;
            }
            if (selectEpisodeView != null)
                selectEpisodeView.setTabLiveState(set.indexOfType("8"), state);
        }
        return state;
    }

    /**
     * Neither key hook consumes events here; both return false.
     */
    @Override
    protected boolean handleKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    @Override
    protected boolean handleDpadDown(KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void setTitleAndGameTime(String title, String gameTime) {
        headerView.setTitleAndGameTime(title, gameTime);
    }

    @Override
    public void setScore(String score) {
        headerView.setScore(score);
    }

    @Override
    public void showPurchase() {
        headerView.showPurchase();
    }

    @Override
    public void hiddenPurchase() {
        headerView.hiddenPurchase();
    }

    /**
     * Null input is ignored. The method stores the title and the raw match content and converts
     * them into a Content with second argument 0. It then publishes page-level analytics fields on
     * the activity's sensor target before filling the header and the episode info.
     */
    @Override
    public void setMatchContent(MatchBean.TxMatchContent matchContent) {
        if(matchContent!=null){
            this.title = matchContent.getTitle();
            this.matchContent = matchContent;
            content = MatchContentConverter.toContent(matchContent, 0);
            if (content!=null){

                ISensorTarget target = SensorDataSdk.getSensorTarget(this);
                if (target!=null)
                {
                    // The original_* values and the public data below replace null IDs and titles
                    // with empty strings. The plain rePageID, codePageID and substanceid puts pass
                    // the raw values, which may be null.
                    target.putValue("original_substanceid",content.getContentID()!=null?content.getContentID():"");
                    target.putValue("original_substancename",content.getTitle()!=null?content.getTitle():"");
                    target.putValue("original_substanceType",content.getContentType()!=null?content.getContentType():"");
                    target.putValue("original_contentType",content.getContentType()!=null?content.getContentType():"");
                    target.putValue("original_firstLevelProgramType",content.getVideoType()!=null?content.getVideoType():"");
                    target.putValue("original_secondLevelProgramType",content.getVideoClass()!=null?content.getVideoClass():"");

                    target.putValue("rePageID",content.getContentID());
                    target.putValue("rePageName",content.getTitle());
                    target.putValue("pageType","详情页");
                    target.putValue("codePageID",content.getContentID());
                    target.putValue("codePageName",content.getTitle());
                    target.putValue("substanceid",content.getContentID());

                    target.setPubValue(new SensorDataSdk.PubData("rePageID",content.getContentID()!=null?content.getContentID():""),
                            new SensorDataSdk.PubData("rePageName",content.getTitle()!=null?content.getTitle():""),
                            new SensorDataSdk.PubData("pageType","详情页"),
                            new SensorDataSdk.PubData("codePageID",content.getContentID()!=null?content.getContentID():""),
                            new SensorDataSdk.PubData("codePageName",content.getTitle()!=null?content.getTitle():""));
                }
            }
            // The header is updated even when the conversion gave null content. showEpisodeInfo
            // receives only the background image, with empty strings for the other three
            // arguments.
            headerView.setData(content, matchContent);
            showEpisodeInfo(matchContent.getBgImage(), "", "", "");
        }
    }

    @Override
    public void setMatchStatus(String matchStatus) {
        headerView.setMatchStatus(matchStatus);
        // The field must be stored before updateLiveState runs, because that method reads the
        // field and not the parameter.
        this.matchStatus = matchStatus;
        updateLiveState();
    }

    @Override
    public void setSuggestContent(MatchBean.TxMatchContent matchContent, String pageId) {
        // The intent extras are written before the intent is handed to detailSuggest, so the
        // suggestion view sees this match's id, title and type together with the converted content
        // and page id.
        Content suggestContent = MatchContentConverter.toContent(matchContent, 0);
        getIntent().putExtra("contentId", matchContent.getContentId());
        getIntent().putExtra("title", matchContent.getTitle());
        getIntent().putExtra("contentType", matchContent.getContentType());
        detailSuggest.setIntent(getIntent());
        detailSuggest.setContent(suggestContent);
        detailSuggest.setPageId(pageId);
    }

    @Override
    public void setTeam1Info(String imgUrl, String name) {
        headerView.setTeam1Info(imgUrl, name);
    }

    @Override
    public void setTeam2Info(String imgUrl, String name) {
        headerView.setTeam2Info(imgUrl, name);
    }

    @Override
    public void stopPlayback() {
        // stopPlayback and restorePlayback use the same private pause and resume pair as onStop
        // and onResume.
        pausePlayback();
    }

    @Override
    public void enterFullScreen() {
        if (playerHelper != null) {
            playerHelper.enterFullScreen();
        }
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 while there is no helper or no player yet.
        if (playerHelper != null && playerHelper.hasPlayer()) {
            return playerHelper.player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void playContent(TencentContent content, int episodeIndex, int clarity) {
        // There is no null check, so initDetailData must have run. Episode changes from this
        // playback come back through playerCallback to the presenter.
        playerHelper.playTencentVideo(content, episodeIndex, clarity, playerCallback);
    }

    @Override
    public void playLive(LiveInfo liveInfo) {
        // Live playback starts only if a player exists; otherwise the request is dropped without
        // notice.
        if (playerHelper != null && playerHelper.hasPlayer()) {
            playerHelper.player.playPayLive(liveInfo, new LiveListener() {
                @Override
                public void onLiveError(String titleName, String message) {
                    // Both an error and completion end the live session through
                    // presenter.onLiveEnd.
                    presenter.onLiveEnd();
                }

                @Override
                public void onComplete() {
                    presenter.onLiveEnd();
                }

                @Override
                public void onMultipleChange(int definition) {
                    // A definition change in the player is mirrored as a selection in the type "8"
                    // tab, at the definition's index.
                    int position = presenter.getGroupIndex("8");
                    selectEpisode(position, definition);
                }

                @Override
                public void onTimeChange(String startTime, String endTime) {

                }
            });
        }
    }

    @Override
    public void selectEpisode(int position, int definePosition) {
        selectEpisodeView.updateItemSelection(position, definePosition, false);
    }

    @Override
    public void setSingleInfo(String homeInfo, String guestInfo) {
        headerView.setSingleInfo(homeInfo, guestInfo);
    }

    @Override
    public void showCorner(MatchBean.TxMatchContent data) {
        headerView.showCorner(data);
    }

    private <T> T findViewByTag(String tag) {
        return (T) getWindow().getDecorView().findViewWithTag(tag);
    }

    /**
     * Registers an EpisodeChangeListener for each kind of tab. Type "1" plays an episode, type "7"
     * selects a recommendation, each indexed group plays its own item, and type "8" selects a live
     * stream. Nothing is wired if the presenter is absent.
     */
    @Override
    public void bindEpisodeListeners() {
        if (presenter == null) {
            return;
        }
        selectEpisodeView.setEpisodeChangeListener(presenter.getGroupIndex("1"), new EpisodeChangeListener() {
            @Override
            public void onIndexSelected(int position) {
                TvLogHelper.info(TAG, "onChange: " + position);
                // "播放列表" is the fallback title, used only when the selector reports no current
                // text.
                String currentTitle = "播放列表";
                if (selectEpisodeView != null && !TextUtils.isEmpty(selectEpisodeView.getCurrenteText())) {
                    currentTitle = selectEpisodeView.getCurrenteText();
                }
                // When the page is already at the top, the episode plays at once. Otherwise the
                // page scrolls up first and the play call is posted 450 ms later, so it starts
                // after the scroll.
                if (scrollView.isTop()) {
                    presenter.playEpisode(position, currentTitle);
                } else {
                    scrollView.outSmoothScrollToTop();
                    // currentTitle is reassigned above and so cannot be captured by the Runnable;
                    // text is an effectively final copy.
                    String text = currentTitle;
                    MainThreadPoster.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.playEpisode(position, text);
                        }
                    }, 450L);
                }
                // The episode selection is updated at once rather than after the delay, and the
                // type "8" tab is cleared by selecting item -1.
                selectCurrentEpisode(position);
                selectEpisode(presenter.getGroupIndex("8"), -1);
            }
        });

        selectEpisodeView.setEpisodeChangeListener(presenter.getGroupIndex("7"), new EpisodeChangeListener() {
            @Override
            public void onIndexSelected(int position) {
                if (presenter != null) {
                    // "赛程推荐" is the fallback title here. Recommendations are selected without
                    // scrolling or delay.
                    String currentTitle = "赛程推荐";
                    if (selectEpisodeView != null && !TextUtils.isEmpty(selectEpisodeView.getCurrenteText())) {
                        currentTitle = selectEpisodeView.getCurrenteText();
                    }

                    presenter.selectRecommend(position, currentTitle);
                }
            }
        });

        EpisodeGroupSet groups = presenter.getGroupSet();
        // Groups that are null or have no index get no listener. group is captured per iteration,
        // so each listener plays from its own group.
        for (int i = 0; i < groups.size(); i++) {
            Group group = groups.getGroup(i);
            if (group == null || group.getIndex() == null) {
                continue;
            }
            selectEpisodeView.setEpisodeChangeListener(group.getIndex(), new EpisodeChangeListener() {
                @Override
                public void onIndexSelected(int position) {
                    if (scrollView.isTop()) {
                        presenter.playGroupItem(position, group);
                    } else {
                        scrollView.outSmoothScrollToTop();
                        MainThreadPoster.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                presenter.playGroupItem(position, group);
                            }
                        }, 450L);
                    }
                }
            });
        }

        // Same scroll-then-delay pattern. Only the delayed path also sets the type "8" tab's
        // selection to the chosen position, using the group set captured above.
        selectEpisodeView.setEpisodeChangeListener(presenter.getGroupIndex("8"), new EpisodeChangeListener() {
            @Override
            public void onIndexSelected(int position) {
                if (scrollView.isTop()) {
                    presenter.selectLive(position);
                } else {
                    scrollView.outSmoothScrollToTop();
                    MainThreadPoster.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.selectLive(position);
                            selectEpisodeView.updateItemSelection(groups.indexOfType("8"), position, false);
                        }
                    }, 450L);
                }
            }
        });
    }

    @Override
    public void setContentPage(Integer index, Page page) {
        if (selectEpisodeView != null) {
            // The selector gets the current content before the page is added at the given column,
            // with item 0 flagged and nothing cleared.
            selectEpisodeView.setContent(content);
            selectEpisodeView.addItemWithFlag(index, page, 0, matchContent, false);
        }
    }

    @Override
    public void selectCurrentEpisode(int selectNum) {
        // Highlights the given episode in the type "1" tab and passes whether the player is in
        // full screen.
        selectEpisodeView.updateItemSelection(presenter.getGroupIndex("1"), selectNum, isFullScreen());
    }

    @Override
    public void selectItemData(int colIndex, Object obj, int itemIndex, Object currentObj, boolean clear) {
        selectEpisodeView.addItemWithFlag(colIndex, obj, itemIndex, currentObj, clear);
        // After items land in the type "8" column, the live state is recomputed, and if the match
        // is LIVING, item 0 of that column is selected. Example: with status "1" and that column
        // at index 2, adding data to column 2 selects its first item.
        if (colIndex == presenter.getGroupSet().indexOfType("8")) {
            LiveState state = updateLiveState();
            if (state == LiveState.LIVING) {
                selectEpisodeView.updateItemSelection(presenter.getGroupSet().indexOfType("8"), 0, false);
            }
        }
    }

    @Override
    public void setData(int index, Object data) {
        selectEpisodeView.setItemData(index, data);
    }

    @Override
    public void setAdData(List<Page> pageList) {
        headerView.setAdData(pageList);
    }

    @Override
    public void restorePlayback() {
        resumePlayback();
    }

    /**
     * Starts the player and the presenter refresh together. pausePlayback is the counterpart: it
     * stops the player and cancels the refresh.
     */
    private void resumePlayback() {
        if (playerHelper != null) {
            playerHelper.onResume();
        }
        if (presenter != null) {
            presenter.refresh();
        }
    }

    private void pausePlayback() {
        if (playerHelper != null) {
            playerHelper.onStop();
        }
        if (presenter != null) {
            presenter.cancelRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer added in onResume and clears the field, so a later onResume would
        // register a fresh one.
        if (loginObserver != null) {
            LoginUtil.removeLoginObserver(loginObserver);
            loginObserver = null;
        }
    }

    @Override
    public void onLifeError(@Nullable String errCode, @Nullable String errMsg) {
        // A life error reported to the activity shows a short "节目信息异常" toast and closes the
        // screen.
        ToastUtil.makeText(getApplicationContext(), "节目信息异常", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the player only when the system setting asks for it; the full stop of player and
        // refresh happens in onStop.
        if(SystemUtils.shouldPauseOnBackground()){
            if(playerHelper!=null){
                playerHelper.onPause();
            }
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Playback resumes on every onResume. The login observer is created only once, and both a
        // successful check and a successful login trigger a presenter refresh.
        resumePlayback();
        if (loginObserver == null) {
            loginObserver = new LoginObserver(this) {
                @Override
                public void checkSuccess() {
                    if (presenter != null) {
                        presenter.refresh();
                    }
                }

                @Override
                public void loginSuccess() {
                    if (presenter != null) {
                        presenter.refresh();
                    }
                }
            };
            LoginUtil.addLoginObserver(loginObserver);
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        // Stops the player and cancels the presenter refresh after the base stop.
        pausePlayback();
    }

    @Override
    public void setSelectShow(int show) {
        if (selectEpisodeView != null) {
            selectEpisodeView.setSelectShow(show);
        }
    }

    @Override
    public void setSelectTitle(Integer type, String name) {
        selectEpisodeView.setTabTitle(type, name);
    }

    @Override
    public void requestFullScreenFocus() {
        headerView.requestFullScreenButtonFocus();
    }

    /**
     * 免费时长结束时触发
     */
    class FreeDurationEndListener implements FreeDurationListener {
        /**
         * Tells the presenter playback stopped, the same signal sent when the player is released.
         */
        @Override
        public void end() {
            if (presenter != null) {
                presenter.onPlayStopped();
            }
        }
    }

    class PlayerReleaseCallback implements LifeCallback {
        @Override
        public void onPlayerRelease(DefaultPlayerConfig defaultPlayerConfig) {
            // Player release reports a stop to the presenter; life errors from the player are
            // ignored here.
            if (presenter != null)
                presenter.onPlayStopped();
        }

        @Override
        public void onLifeError(String errorCode, String errorMessage) {

        }
    }

    class PlayerEventCallback implements PlayerCallback {
        @Override
        public void onPlayerClick(ProgramPlayer content) {

        }

        @Override
        public void onEpisodeChange(int index, int position) {
            // Forwards only the episode index; the position argument is not used.
            presenter.onEpisodeChange(index);
        }

        @Override
        public void programChange() {

        }

        @Override
        public void allPlayComplete(boolean hasNext, String msg, ProgramPlayer content) {
        }
    }

    @Override
    public void setPlayerHint(String hint) {
        // The hint is logged and shown only when a player exists.
        if (playerHelper != null && playerHelper.hasPlayer()) {
            TvLogHelper.debug(TAG, "setPlayerHint: " + hint);
            playerHelper.player.setHintText(hint);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override wraps its super call with the tracing agent's begin and end
        // hooks. onResume and onStop add the playback handling around the same hooks.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    public NBSTraceUnit traceUnit;
}
