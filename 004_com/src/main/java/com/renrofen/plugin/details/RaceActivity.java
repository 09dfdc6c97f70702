/*
 * Runs the detail page for a race item: the base class calls initDetailData, which inflates the
 * layout, builds a RacePresenter, takes the PlayerHelper from the header view and wires click,
 * scroll and screen listeners. The presenter then calls back through the PlayerCallback2 methods
 * to fill the header, the episode panel and the suggestion list. onRaceContentRemoved stores the
 * RaceContent it receives and a Content converted from it, which later click reports and page id
 * and name lookups read. Lifecycle and switch callbacks resume or stop the player and presenter as
 * a pair, and login changes are picked up both by a login observer and by a UserProvider listener
 * that compares cached user state against storage.
 */
package com.renrofen.plugin.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.ContentConverter;
import com.renrofen.MainThreadPoster;
import com.renrofen.PlayerHelper;
import com.renrofen.ProgramPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Group;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.details.DetailSuggest;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.extensions.signal.Signal;
import com.renrofen.extensions.signal.SignalKTXKt;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.player.PlayerSwitchHelper;
import com.renrofen.player.SwitchCallback;
import com.renrofen.plugin.details.presenter.GroupIndexer;
import com.renrofen.plugin.details.presenter.RacePresenter;
import com.renrofen.plugin.details.update.UpdateDialogPageConfigManager;
import com.renrofen.plugin.details.util.AbstractSensorPageClick;
import com.renrofen.plugin.details.util.ButtonClickTracker;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.SensorTrackerHelper;
import com.renrofen.plugin.details.view.PlayerCallback2;
import com.renrofen.plugin.details.view.RaceHeaderView;
import com.renrofen.plugin.details.view.button.ButtonSetType;
import com.renrofen.plugin.details.view.button.QrPopupHelper;
import com.renrofen.plugin.details.view.locktop.DetailBaseLockTopView;
import com.renrofen.plugin.details.view.locktop.LockTopProvider;
import com.renrofen.plugin.details.view.locktop.RaceDetailLockTopView;
import com.renrofen.plugin.details.views.LiveState;
import com.renrofen.plugin.details.views.SelectEpisodeView;
import com.renrofen.plugin.details.views.SmoothScrollView;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.plugin.details.views.episode.EpisodeChangeListener;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.plugin.usercenter.view.MemberCenterSensorUtils;
import com.renrofen.provider.HostProviders;
import com.renrofen.provider.impl.UserProvider;
import com.renrofen.utils.FocusKeeper;
import com.renrofen.utils.SystemUtils;
import com.renrofen.utils.ToastUtil;

import java.util.List;

import kotlin.Unit;

import tv.newtv.plugin.mainpage.R;

/**
 * Most callback methods below dereference headerView, episodeView, playerHelper or detailPresenter
 * without a null check, so they rely on initDetailData having run before the presenter or player
 * calls back.
 */
@NBSInstrumented
public class RaceActivity extends AbstractDetailPageActivity implements PlayerCallback2, LockTopProvider, SwitchCallback, UserProvider.LoginStateListener {

    private static final String LOG_TAG = "RaceActivity";

    private RacePresenter detailPresenter;
    /**
     * Handed to playTencentVideo and playRace so the player can report episode changes back into
     * the presenter.
     */
    private PlayerCallback playerCallback = new PlayerCallbackHandler();
    /**
     * Assigned from raceContent.title in onRaceContentRemoved.
     */
    private String pageTitle = "";
    /**
     * The life callback and the free-duration listener are attached to playerHelper in
     * initDetailData, and both save the playback position through the presenter.
     */
    private LifeCallback lifeCallback = new LifeCallbackHandler();
    private FreeDurationListener freeDurationListener = new FreeDurationHandler();
    private RaceHeaderView headerView;
    private PlayerHelper playerHelper;

    /**
     * Both stay null until onRaceContentRemoved; content is derived from raceContent with
     * ContentConverter.raceToContent, and the report helpers substitute "" for every field while
     * either is null.
     */
    private Content content;
    private RaceContent raceContent;
    private SmoothScrollView scrollView;
    private SelectEpisodeView episodeView;
    private DetailSuggest detailSuggest;
    private LoginObserver loginObserver;
    /**
     * Snapshot of the stored user id and login flag taken when the activity object is built;
     * refreshHeadViewIfChanged compares storage against these and overwrites them when either
     * differs.
     */
    private String cachedUserId = StorageManager.getEditor().getUserId();
    private Boolean cachedLoginState = StorageManager.getEditor().isLoggedIn();
    private PlayerSwitchHelper playerSwitchHelper = null;

    public NBSTraceUnit _nbs_trace;

    /**
     * Passed as the action to onAllSignals, so it returns a Unit-typed value and simply gives back
     * null; when no UserProvider is registered with the host, nothing is added and no login-state
     * callbacks reach this activity.
     */
    @Nullable
    private Unit registerUserProvider() {
        UserProvider provider = HostProviders.getProvider(UserProvider.class);
        if (provider != null) {
            provider.addLoginStateListener(this);
        }
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing spans the whole of onCreate, opened before super.onCreate and closed by
        // activityCreateEndIns after it.
        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);
        // Listener registration is not done directly here but handed to onAllSignals with a single
        // Signal of id 1008, and registerUserProvider runs as the action for that signal.
        SignalKTXKt.onAllSignals(new Signal[]{new Signal(1008, "RaceActivity.init", false)}, this::registerUserProvider);

        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same listener registered in registerUserProvider; the provider is looked up
        // again because no reference to it is kept.
        UserProvider provider = HostProviders.getProvider(UserProvider.class);
        if (provider != null) {
            provider.removeListener(this);
        }
        // Clearing the field after removal lets a later null check in onResume tell that no
        // observer is registered.
        if (null != loginObserver) {
            LoginUtil.removeLoginObserver(loginObserver);
            loginObserver = null;
        }
    }


    @Override
    public void onLifeError(@Nullable String code, @Nullable String msg) {
        // Any life error reported to the activity shows a toast and closes the page; code and msg
        // are not used.
        ToastUtil.createToast(this.getApplicationContext(), "节目信息异常", 0).show();
        finish();
    }

    @Override
    public void onLoginStateChange(int state, @Nullable UserProvider.UserInfo2 userInfo) {
        // The state and userInfo arguments are ignored; refreshHeadViewIfChanged reads the current
        // values from storage itself.
        refreshHeadViewIfChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is paused here only when shouldPauseOnBackground is true; otherwise it keeps
        // going until onStop, where pausePlayback stops it.
        if (SystemUtils.shouldPauseOnBackground()) {
            if (playerHelper != null) {
                playerHelper.onPause();
            }
        }
    }


    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Runs on every resume, including the first; if the player and presenter do not exist yet,
        // resumePlayback skips them and initDetailData resumes them later through its isResumed
        // check.
        resumePlayback();
        // The observer is created only while the field is null, so repeated resumes do not
        // register duplicates; onDestroy removes it and resets the field.
        if (loginObserver == null) {
            LoginUtil.addLoginObserver(loginObserver = new LoginObserver(this) {

                @Override
                public void checkSuccess() {
                    // The player is recreated unless dml is disabled and the half-screen cashier
                    // is showing; for example, with dml off and the cashier open, only the
                    // presenter is resumed.
                    boolean mDmlVersion = SystemConfig.getCenter().isDmlEnabled();
                    if (mDmlVersion || !(LoginUtil.isHalfScreenCashierShowing())) {
                        if (playerHelper != null) {
                            playerHelper.recreatePlayer();
                        }
                    }
                    if (detailPresenter != null) {
                        detailPresenter.onResume2();
                    }
                    // Passes null to addInfoChangeListener, the same call the one-shot listener
                    // set in loginSuccess makes after it has fired.
                    headerView.getTopView().addInfoChangeListener(null);
                }

                @Override
                public void loginSuccess() {
                    // After a login the player is not recreated at once; the work waits until the
                    // top view reports that the user info has been synced.
                    headerView.getTopView()
                            .addInfoChangeListener(new TopView.OnUserInfoChangeListener() {
                                @Override
                                public void onUserInfoChange() {
                                    TvLogHelper.debug("PlayerHelper", "sync user info success: ");

                                    if (playerHelper != null) {
                                        playerHelper.recreatePlayer();
                                    }
                                    // The presenter resume is posted to the main thread rather
                                    // than run inline, so it runs after this callback returns.
                                    MainThreadPoster.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (detailPresenter != null) {
                                                detailPresenter.onResume2();
                                            }
                                        }
                                    });
                                    // The listener then passes null to addInfoChangeListener, so a
                                    // single login success leads to one recreate and one resume.
                                    headerView.getTopView().addInfoChangeListener(null);
                                }
                            });
                }
            });

        }

        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Rebinds the header only when the user id or login flag in storage differs from the cached
     * pair; for example cached ("u1", false) against stored ("u2", true) updates both caches,
     * requests the VIP bubble and rebinds raceContent, which may still be null if no content has
     * arrived.
     */
    private void refreshHeadViewIfChanged() {
        try {
            if (!TextUtils.equals(cachedUserId, StorageManager.getEditor().getUserId())
                    || cachedLoginState.booleanValue() != StorageManager.getEditor().isLoggedIn()) {
                TvLogHelper.debug("Portrait", "需要刷新比赛HeadView数据");
                cachedUserId = StorageManager.getEditor().getUserId();
                cachedLoginState = StorageManager.getEditor().isLoggedIn();
                if (detailPresenter != null) {
                    detailPresenter.requestVipBubble(raceContent);
                    detailPresenter.bindContent(raceContent);
                }
            }
        } catch (Exception e) {
            // Any exception from the storage reads or the presenter calls is logged and swallowed,
            // so a login-state callback never propagates it.
            TvLogHelper.debug("Portrait", e.toString());
        }
    }

    @Override
    protected void onStop() {
        // The stop is reported to the state monitor before super.onStop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        // Stops the player and releases the presenter; onResume or onSwitchBegin brings them back
        // through resumePlayback.
        pausePlayback();
    }

    @Override
    public void onTencentContentSelected(TencentContent content, int groupIndex, int position) {
        // Plays the selected item with its group index and position, reporting back through
        // playerCallback; playerHelper is not null-checked here.
        playerHelper.playTencentVideo(content, groupIndex, position, playerCallback);
    }

    @Override
    protected Boolean allowShowUpdateDialog() {
        // The update dialog may appear on this page only when the config manager allows it for the
        // "ctDetail" key.
        return UpdateDialogPageConfigManager.INSTANCE.canShowUpdateDialog("ctDetail");
    }

    @Override
    protected void initDetailData(@Nullable Bundle savedInstanceState, String videoPanel) {
        // The layout has to be set before the findViewById calls below, which would otherwise
        // return null.
        setContentView(R.layout.activity_race_details);

        FocusKeeper.keepWindowFocus(this);
        // The activity is passed twice, once as context and once as the callback receiving
        // presenter events.
        detailPresenter = new RacePresenter(this, this);
        // focusId, playFocusId and shortVideoPlayedDuration are inherited fields passed through to
        // the presenter unchanged.
        detailPresenter.setSeries(videoPanel, getChildUuid(), focusId, playFocusId, shortVideoPlayedDuration);
        headerView = findViewById(R.id.header_view);
        // The player helper belongs to the header view, so it can only be fetched after headerView
        // has been found.
        playerHelper = headerView.getPlayerHelper();

        scrollView = findViewById(R.id.root_view);
        episodeView = findViewById(R.id.select_episode_view);
        detailSuggest = findViewById(R.id.detail_suggest);
        // The suggestion view starts cleared; onRaceSourceChanged later supplies its intent, page
        // id and content.
        if (detailSuggest != null) {
            detailSuggest.clearPresenter();
        }
        // Both callbacks are attached before any resume, so a player release or the end of a free
        // period already saves the position.
        playerHelper.setLifeCallback(lifeCallback);
        playerHelper.setFreeDurationListener(freeDurationListener);
        // When the activity is already resumed, the resume in onResume ran before the player and
        // presenter existed, so they are resumed here instead.
        if (isResumed) {
            playerHelper.onResume();
            detailPresenter.onResume2();
        }

        playerSwitchHelper = new PlayerSwitchHelper(this, this);


        // Reaching the top of the scroll view moves focus onto the full-screen button with false
        // as its argument; onPanelDismissed makes the same call with true.
        scrollView.setScrollTopListener(new SmoothScrollView.ScrollTopListener() {
            @Override
            public void onScrollTop() {
                headerView.requestFullScreenButtonFocus(false);
            }
        });

        headerView.registerScreenListener(new ScreenListener() {
            @Override
            public void enterFullScreen() {
            }

            @Override
            public void exitFullScreen(boolean viewAttachedFinish) {
                // On leaving full screen the page is smoothly scrolled to the top, and a plain
                // scrollTo(0, 0) 50 ms later places it at the top regardless of where the smooth
                // scroll stopped.
                TvLogHelper.error(LOG_TAG, "exitFullScreen: ");
                scrollView.smoothScrollTo(0, 0);
                MainThreadPoster.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, 0);
                    }
                }, 50);
            }
        });
        headerView.setRaceOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // With no header view the button index is reported as "".
                String buttonIndex = headerView != null ? headerView.getButtonIndex(ButtonSetType.SCHEDULE) : "";
                reportContentButtonClick(content, "赛程", "detail_buttonArea_schedule", buttonIndex);
                reportButtonClick("赛程");
                detailPresenter.openSchedule();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        headerView.setSituationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                String buttonIndex = headerView != null ? headerView.getButtonIndex(ButtonSetType.SITUATION) : "";
                reportContentButtonClick(content, "赛况数据", "detail_buttonArea_matchReport", buttonIndex);
                reportButtonClick("赛况数据");
                detailPresenter.showSituation(headerView);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        headerView.setCollectOnClickListener(v -> onCollectClick(v));

        headerView.setPurchaseOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                String buttonIndex = headerView != null ? headerView.getButtonIndex(ButtonSetType.PAY) : "";
                String label;
                // The label is "付费" only when the loaded race has VIP flag "4"; any other flag, or
                // no race yet, gives "开通VIP", and the same label goes into both reports.
                if (raceContent!= null && "4".equals(raceContent.getVipFlag())) {
                    label = "付费";
                }else{
                    label = "开通VIP";
                }
                reportRaceButtonClick(raceContent, label, "detail_buttonArea_pay", buttonIndex);
                reportButtonClick(label);
                if (raceContent != null){
                    // The member-center report needs the race id and title, so it is sent only
                    // once raceContent is set.
                    MemberCenterSensorUtils.reportPageDetails(RaceActivity.this,"付费",raceContent.contentId,raceContent.title,"详情页-付费","详情页");
                }
                // The purchase action itself is carried out by the presenter's onHeaderAttached
                // with the header view.
                detailPresenter.onHeaderAttached(headerView);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        if (headerView != null) {
            headerView.setFullScreenOnClickBtnListener(
                    view -> onFullScreenClick(view));
        }


        // A click on the player toggles playback through onFullScreenToggle only when dml is
        // disabled; with dml enabled no click listener is set here.
        if (playerHelper != null && !(SystemConfig.getCenter().isDmlEnabled())) {
            playerHelper.setClickListener(
                    view -> onFullScreenToggle(view));
        }

        // Runs last, once the scroll view, episode view and header view are all in place.
        setupLockTop(scrollView, episodeView, headerView, this);
    }

    /**
     * The tracker is built inside a supplier handed to SensorTrackerHelper.track; clickName fills
     * both substance name and scene code, scenecode fills the scene, and a null content gives ""
     * for every original-substance field.
     */
    private void reportContentButtonClick(Content content, String clickName, String scenecode, String seat){
        SensorTrackerHelper.track(RaceActivity.this, () -> {
            AbstractSensorPageClick tracker = new ButtonClickTracker();
            tracker.setSubstanceName(clickName);
            tracker.setSceneCode(clickName);
            tracker.setScene(scenecode);
            tracker.setClickType("按钮");
            tracker.setOriginalSubstanceId(content != null ? content.getContentID() : "");
            tracker.setOriginalSubstanceName(content != null ? content.getTitle() : "");
            tracker.setOriginalContentType(content != null ? content.getContentType() : "");
            tracker.setOriginalFirstLevelProgramType(content != null ? content.getVideoType() : "");
            tracker.setOriginalSecondLevelProgramType(content != null ? content.getVideoClass() : "");
            tracker.setOriginalSecSubstanceId("");
            tracker.setOriginalSecSubstanceName("");
            tracker.setTopicPosition("detail_right");
            tracker.setRecommendTitle("");
            tracker.setRecommendPosition(seat);
            tracker.setDetailPageType("1");
            return tracker;
        });
    }

    /**
     * Same tracker layout as reportContentButtonClick but read from RaceContent fields, with the
     * result-id storey additionally set to "".
     */
    private void reportRaceButtonClick(RaceContent raceContent, String clickName, String scenecode, String seat){
        SensorTrackerHelper.track(RaceActivity.this, () -> {
            AbstractSensorPageClick tracker = new ButtonClickTracker();
            tracker.setSubstanceName(clickName);
            tracker.setSceneCode(clickName);
            tracker.setScene(scenecode);
            tracker.setClickType("按钮");
            tracker.setOriginalSubstanceId(raceContent != null ? raceContent.contentId : "");
            tracker.setOriginalSubstanceName(raceContent != null ? raceContent.title : "");
            tracker.setOriginalContentType(raceContent != null ? raceContent.contentType : "");
            tracker.setOriginalFirstLevelProgramType(raceContent != null ? raceContent.videoType : "");
            tracker.setOriginalSecondLevelProgramType(raceContent != null ? raceContent.videoClass : "");
            tracker.setOriginalSecSubstanceId("");
            tracker.setOriginalSecSubstanceName("");
            tracker.setResultIdStorey("");
            tracker.setTopicPosition("detail_right");
            tracker.setRecommendTitle("");
            tracker.setRecommendPosition(seat);
            tracker.setDetailPageType("1");
            return tracker;
        });
    }

    /**
     * Sends the header click event with the current content, which is null until a race has been
     * received.
     */
    private void reportButtonClick(String btnName) {
        SensorDetailViewLog.uploadHeadViewClick(this, content, btnName, "按钮");
    }

    private void onCollectClick(View v) {
        // While LoginUtil reports a click already being performed, no events are reported, but the
        // click still reaches the presenter below.
        if (!LoginUtil.INSTANCE.getPerformingClick()) {
            // The report name follows the current state: a subscribed item reports "取消预约",
            // otherwise "预约", at recommend position "0".
            if (detailPresenter.isSubscribed()) {
                reportContentButtonClick(content,"取消预约", "detail_buttonArea_reserve", "0");
            } else {
                reportContentButtonClick(content,"预约", "detail_buttonArea_reserve", "0");
            }
            // This second report always uses "预约", whichever way the subscription goes.
            reportButtonClick("预约");
        }
        // Called on every click, regardless of the performing-click flag.
        detailPresenter.onCollectClick(v);
    }

    /**
     * The report label and the action use different tests: "全屏" needs dml enabled, no
     * memory-limited mode and support, while the action only checks dml, so with dml on in
     * memory-limited mode the click reports "播放" but still enters full screen.
     */
    private void onFullScreenClick(View v) {
        if (headerView != null) {
            String index = headerView.getButtonIndex(ButtonSetType.FULL_SCREEN);
            if (SystemConfig.getCenter().isDmlEnabled() && !SystemUtils.isMemoryLimitedMode() && !(SystemUtils.isNotSupported())) {
                headerView.uploadSensorPageButtonClick(content, "全屏", "detail_buttonArea_full", index);
                headerView.buttonClick("全屏");
            } else {
                headerView.uploadSensorPageButtonClick(content, "播放", "detail_buttonArea_full", index);
                headerView.buttonClick("播放");
            }
        }

        // Without dml the click restarts playback in the small window: the cache is cleared, the
        // presenter checks whether the item can be played, then resumes.
        if (!(SystemConfig.getCenter().isDmlEnabled())) {
            if (playerHelper != null) {
                playerHelper.clearPlayCache();
            }
            if (detailPresenter != null) {
                detailPresenter.checkPlayable();
                detailPresenter.onResume2();
            }
        } else {
            if (null != playerHelper) {
                playerHelper.enterFullScreen();
            }
        }

    }

    /**
     * Clears the play cache and resumes the presenter, without the checkPlayable step that
     * onFullScreenClick performs.
     */
    private void onFullScreenToggle(View v) {
        if (playerHelper != null) {
            playerHelper.clearPlayCache();
        }
        if (detailPresenter != null) {
            detailPresenter.onResume2();
        }
    }

    /**
     * Returns false for every key event; handleDpadDown below does the same.
     */
    @Override
    protected boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    protected boolean handleDpadDown(KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onExtraEvent(int groupIndex, Object data) {
        episodeView.setItemData(groupIndex, data);
    }

    @Override
    public void onPagesLoaded(List<Page> pages) {
        headerView.setAdData(pages);
    }

    @Override
    public void onLiveInfoLoaded(LiveInfo liveInfo) {
        // Live info is dropped when no player exists yet.
        if (playerHelper == null || !playerHelper.hasPlayer()) {
            return;
        }
        // Both a live error and completion reopen the sub-content selection, a change of camera
        // position moves the selection in group "8" to that position, and time changes are
        // ignored.
        playerHelper.player.playPayLive(liveInfo, new LiveListener() {
            @Override
            public void onLiveError(String code, String msg) {
                detailPresenter.showSubContentSelection();
            }

            @Override
            public void onMultipleChange(int position) {
                onProgressChanged(detailPresenter.getGroupIndex("8"), position);
            }

            @Override
            public void onComplete() {
                detailPresenter.showSubContentSelection();
            }

            @Override
            public void onTimeChange(String startTime, String endTime) {

            }
        });
    }

    @Override
    public void onFocusModeChanged(boolean requestFocus, boolean keepFullscreen) {
        if (headerView != null) {
            headerView.setCollectSelect(requestFocus, keepFullscreen);
        }
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onSubContentsLoaded(List<SubContent> subContents) {

    }

    @Override
    public VideoPlayerView getVideoPlayerView2() {
        return playerHelper != null ? playerHelper.player : null;
    }

    /**
     * Only onEpisodeChange acts: it selects the album in the presenter and ignores the episode
     * number; the other callbacks are empty.
     */
    class PlayerCallbackHandler implements PlayerCallback {

        @Override
        public void onPlayerClick(ProgramPlayer programPlayer) {

        }

        @Override
        public void onEpisodeChange(int album, int episode) {
            detailPresenter.selectPanelItem(album);
        }

        @Override
        public void allPlayComplete(boolean isOutControl, String code, ProgramPlayer livePlayer) {
        }


        @Override
        public void programChange() {
        }

    }

    /**
     * Adds the items for the group first; only for the group registered under "8" is the tab's
     * live state then set from the presenter's live info.
     */
    @Override
    public void onPlaybackEvent(int groupIndex, Object data, int selected, Object o, boolean isChecked) {
        episodeView.addItemWithFlag(groupIndex, data, selected, o, isChecked);
        GroupIndexer groupManager = detailPresenter.getGroupManager();
        if (groupIndex == groupManager.getGroupIndex("8")) {
            LiveInfo liveInfo = detailPresenter.getLiveInfo();
            if (liveInfo != null) {
                // During live time the tab is marked LIVING and item 0 is selected; after the live
                // ends it is marked OVER; before the live, or with no live info, the tab state is
                // left unchanged.
                if (liveInfo.isLiveTime()) {
                    episodeView.setTabLiveState(groupIndex, LiveState.LIVING);
                    episodeView.updateItemSelection(groupManager.getGroupIndex("8"), 0, false);
                } else if (liveInfo.isLiveComplete()) {
                    episodeView.setTabLiveState(groupIndex, LiveState.OVER);
                }
            }
        }
    }

    @Override
    public void onMessageShown(String text) {
        // The hint is shown only when a player exists, and logged at error level.
        if (playerHelper != null && playerHelper.hasPlayer()) {
            TvLogHelper.error(LOG_TAG, "setPlayerHint: " + text);
            playerHelper.player.setHintText(text);
        }
    }

    @Override
    public void onCategoryChanged(String category) {
        headerView.setScore(category);
    }

    public void scrollToTop() {
        if (scrollView != null) {
            scrollView.scrollToTop();
        }
    }

    /**
     * A player switch starting resumes the player and presenter, and onSwitchEnd stops and
     * releases them, the same pair used by onResume and onStop.
     */
    @Override
    public void onSwitchBegin() {
        resumePlayback();
    }

    @Override
    public void onSelectionChanged(String title, String subTitle) {
        headerView.setPlayTime(title, subTitle);
    }

    @Override
    public void onAuthResult(String contentId, String clarity) {
        headerView.setSingleInfo(contentId, clarity);
    }

    @Override
    public void onSwitchEnd() {
        pausePlayback();
    }

    @Override
    public void onEpisodeIndexChanged(int index) {
        if (episodeView != null) {
            episodeView.setSelectShow(index);
        }
    }

    @Override
    public void onTitleUpdated(Integer groupIndex, String title) {
        episodeView.setTabTitle(groupIndex, title);
    }

    @Override
    public void onPlaybackStopped() {
        if (headerView != null) {
            // The collect popup is shown only when the header view exists.
            QrPopupHelper.INSTANCE.showCollectPop(this, headerView);
        }
    }

    @Override
    public void onRaceContentLoaded(RaceContent raceContent) {
        // lockTopView comes from the base class and stays null until setupLockTop has created it.
        if (lockTopView != null) {
            lockTopView.setData(raceContent);
        }
    }

    /**
     * Sets the live state on the group "8" tab; when the state is LIVING, item 0 of that group is
     * also selected through onProgressChanged.
     */
    @Override
    public void onLiveStateChanged(LiveState isLiving) {
        if (detailPresenter != null) {
            GroupIndexer groupManager = detailPresenter.getGroupManager();
            if (groupManager != null && episodeView != null) {
                episodeView.setTabLiveState(groupManager.getGroupIndex("8"), isLiving);
                if (isLiving == LiveState.LIVING) {
                    onProgressChanged(groupManager.getGroupIndex("8"), 0);
                }
            }
        }
    }

    @NonNull
    @Override
    public DetailBaseLockTopView getLockTopView() {
        // Builds a new lock-top view on every call.
        return new RaceDetailLockTopView(this);
    }

    @Override
    public void onStreamInfoChanged(String title, String subTitle, String time) {
        headerView.setTitleAndGameTime(title, subTitle, time);
    }

    @Override
    public void onPanelDismissed() {
        headerView.requestFullScreenButtonFocus(true);
    }

    @Override
    public void onRaceSourceChanged(RaceContent item, String panelId) {
        // The new race is converted to a Content at index 0 before its fields are written into the
        // intent.
        Content content = ContentConverter.raceToContent(item, 0);

        // The race's id, title, types and class are written into the activity's own intent extras,
        // so later getIntent readers see the switched race; the same intent is then handed to the
        // suggestion view.
        getIntent().putExtra("contentId", item.contentId);
        getIntent().putExtra("title", item.title);
        getIntent().putExtra("videoType", item.videoType);
        getIntent().putExtra("videoClass", item.videoClass);
        getIntent().putExtra("contentType", item.contentType);
        detailSuggest.setIntent(getIntent());

        detailSuggest.setPageId(panelId);
        detailSuggest.setContent(content);
    }

    @Override
    public void onUrlChanged(String team1, String team2) {
        headerView.setTeam1Info(team1, team2);
    }

    /**
     * pageType is used as the group index; the page is added with item 0 selected, the current
     * raceContent attached and the flag false.
     */
    @Override
    public void onPageChanged(Integer pageType, Page url) {
        if (episodeView != null) {
            episodeView.setContent(content);
            episodeView.addItemWithFlag(pageType, url, 0, raceContent, false);
        }
    }

    @Override
    public void onExitFullScreen() {
        headerView.hiddenPurchase();
    }

    @Override
    public void enterFullScreen() {
        if (null != playerHelper) {
            playerHelper.enterFullScreen();
        }
    }

    @Override
    public void onVideoInfoReady(String title, boolean price, String price1) {
        headerView.showPurchase(title, price, price1);
    }

    /**
     * Entry point for a race's data: a null race is ignored; otherwise the fields are stored, the
     * presenter is bound, the race is converted, analytics values are set and startup is deferred,
     * then the header and episode info are filled.
     */
    @Override
    public void onRaceContentRemoved(RaceContent raceContent) {
        if (raceContent == null) {
            return;
        }
        setRecommendParams(raceContent.recommendParams);
        pageTitle = raceContent.title;
        this.raceContent = raceContent;
        if (detailPresenter != null) {
            detailPresenter.bindContent(raceContent);
        }

        // Converted at index 0, like onRaceSourceChanged; a null result skips the analytics values
        // and deferStartup but not the header update below.
        content = ContentConverter.raceToContent(raceContent, 0);
        if (content != null) {
            // Each value below is attached to the page's analytics target, which exists only when
            // SensorDataSdk returns one for this activity.
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(this);
            if (sensorTarget != null) {
                sensorTarget.putValue("original_substanceid",
                        content.getContentID() != null ? content.getContentID() : "");
                sensorTarget.putValue("original_substancename",
                        content.getTitle() != null ? content.getTitle() : "");
                sensorTarget.putValue("original_substanceType",
                        content.getContentType() != null ? content.getContentType() : "");
                sensorTarget.putValue("original_contentType",
                        content.getContentType() != null ? content.getContentType() : "");
                sensorTarget.putValue("original_firstLevelProgramType",
                        content.getVideoType() != null ? content.getVideoType() : "");
                sensorTarget.putValue("original_secondLevelProgramType",
                        content.getVideoClass() != null ? content.getVideoClass() : "");
                // rePageID, rePageName, codePageID, codePageName, substanceid and substancename
                // are put without the "" fallback used for the original_* values above.
                sensorTarget.putValue("rePageID",
                        content.getContentID());
                sensorTarget.putValue("rePageName",
                        content.getTitle());
                sensorTarget.putValue("pageType", "详情页");
                sensorTarget.putValue("codePageID", content.getContentID());
                sensorTarget.putValue("codePageName", content.getTitle());
                sensorTarget.putValue("substanceid", content.getContentID());
                sensorTarget.putValue("substancename",content.getTitle());
                // The public values repeat the page id, name and type, with "" in place of a null
                // id or title.
                sensorTarget.setPubValue(
                        new SensorDataSdk.PubData("rePageID", content.getContentID() != null ? content.getContentID() : ""),
                        new SensorDataSdk.PubData("rePageName", content.getTitle() != null ? content.getTitle() : ""),
                        new SensorDataSdk.PubData("pageType", "详情页"),
                        new SensorDataSdk.PubData("codePageID", content.getContentID() != null ? content.getContentID() : ""),
                        new SensorDataSdk.PubData("codePageName", content.getTitle() != null ? content.getTitle() : "")
                );
            }
            // Receives the converted Content only when the conversion gave a non-null result.
            deferStartup(content);
        }

        // Called even when the conversion returned null, so the header gets both the Content and
        // the raw race.
        headerView.setData(content, raceContent);
        showEpisodeInfo(raceContent.bgImg, raceContent.tags, raceContent.videoType, raceContent.videoClass);
    }

    @Override
    public int getCurrentPosition() {
        // Reports 0 when there is no player yet.
        if (playerHelper != null && playerHelper.hasPlayer()) {
            return playerHelper.player.getCurrentPosition();
        }
        return 0;
    }

    @Nullable
    @Override
    public String getPageId() {
        // Page id and name come from the race once it is loaded, otherwise from the base class.
        if (raceContent != null) {
            return raceContent.contentId;
        }
        return super.getPageId();
    }

    @Nullable
    @Override
    public String getPageName() {
        if (raceContent != null) {
            return raceContent.title;
        }
        return super.getPageName();
    }

    @Override
    public void onCoverChanged(String title, String subTitle) {
        headerView.setTeam2Info(title, subTitle);
    }

    @Override
    public void onRefresh() {
        // Without a presenter no group listeners are wired, since each one needs a group index
        // from it.
        if (detailPresenter == null) {
            return;
        }
        // Listener for the group registered under "1"; pos and tabTitle are captured so the
        // delayed playback plays the item that was chosen.
        episodeView.setEpisodeChangeListener(detailPresenter.getGroupIndex("1"), new EpisodeChangeListener() {
            @Override
            public void onIndexSelected(int pos) {
                TvLogHelper.info(LOG_TAG, "onChange: " + pos);
                // The tab's current text is used as the title, falling back to "播放列表" when empty
                // or when there is no episode view.
                String tabTitle;
                if (episodeView != null && !TextUtils.isEmpty(episodeView.getCurrenteText())) {
                    tabTitle = episodeView.getCurrenteText();
                } else {
                    tabTitle = "播放列表";
                }
                // At the top of the page the item plays at once; otherwise the page scrolls to the
                // top and playback starts 450 ms later.
                if (scrollView.isTop()) {
                    detailPresenter.playSubContent(pos, tabTitle);
                } else {
                    scrollView.outSmoothScrollToTop();
                    MainThreadPoster.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            detailPresenter.playSubContent(pos, tabTitle);
                        }
                    }, 450);
                }
                // Passing -1 to group "8" is the selection index given after a pick in group "1";
                // onVolumeChanged then marks pos in group "1", with the full-screen flag.
                onProgressChanged(detailPresenter.getGroupIndex("8"), -1);
                onVolumeChanged(pos);
            }
        });
        // Group "8" selections change the live perspective; only the delayed branch also updates
        // that group's selection, while the at-top branch leaves it to the presenter.
        episodeView.setEpisodeChangeListener(detailPresenter.getGroupIndex("8"), new EpisodeChangeListener() {
            @Override
            public void onIndexSelected(int pos) {
                if (scrollView.isTop()) {
                    detailPresenter.selectLivePerspective(pos);
                } else {
                    scrollView.outSmoothScrollToTop();
                    MainThreadPoster.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            detailPresenter.selectLivePerspective(pos);
                            GroupIndexer groupManager = detailPresenter.getGroupManager();
                            episodeView.updateItemSelection(groupManager.getGroupIndex("8"), pos, false);
                        }
                    }, 450);
                }
            }
        });

        // Group "7" plays the recommendation immediately without scrolling, using the tab's text
        // or "赛程推荐" as the title.
        episodeView.setEpisodeChangeListener(detailPresenter.getGroupIndex("7"), new EpisodeChangeListener() {
            @Override
            public void onIndexSelected(int pos) {
                if (detailPresenter != null){
                    String tabTitle;
                    if (episodeView != null && !TextUtils.isEmpty(episodeView.getCurrenteText())) {
                        tabTitle = episodeView.getCurrenteText();
                    } else {
                        tabTitle = "赛程推荐";
                    }
                    detailPresenter.playRecommend(pos,tabTitle);
                }
            }
        });

        // Each group the indexer counts as type six gets its own listener; groups that are null or
        // have no index are skipped.
        GroupIndexer groupManager = detailPresenter.getGroupManager();
        for (int i = 0; i < groupManager.getTypeSixCount(); i++) {
            Group group = groupManager.getTypeSixGroup(i);
            // group is captured per iteration, so each listener selects items in its own group
            // even when the call is delayed by 450 ms.
            if (group != null && group.getIndex() != null) {
                episodeView.setEpisodeChangeListener(group.getIndex(), new EpisodeChangeListener() {
                    @Override
                    public void onIndexSelected(int pos) {
                        if (scrollView.isTop()) {
                            detailPresenter.selectGroupItem(pos, group);
                        } else {
                            scrollView.outSmoothScrollToTop();
                            MainThreadPoster.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    detailPresenter.selectGroupItem(pos, group);
                                }
                            }, 450);
                        }
                        // The selection is marked right away, before the possibly delayed
                        // selectGroupItem call.
                        onProgressChanged(group.getIndex(), pos);
                    }
                });
            }
        }
    }

    /**
     * Every selection update from this method passes false as the third argument.
     */
    @Override
    public void onProgressChanged(int groupIndex, int selectedIndex) {
        episodeView.updateItemSelection(groupIndex, selectedIndex, false);
    }

    @Override
    public void onVolumeChanged(int pos) {
        // Marks pos in the group registered under "1", passing whether the page is in full screen.
        episodeView.updateItemSelection(detailPresenter.getGroupIndex("1"), pos, isFullScreen());
    }

    @Override
    public void onRaceFavoriteChanged(RaceContent item) {
        headerView.showCorner(item);
    }

    @Override
    public void onRaceClicked(RaceContent item, int album, int episode) {
        TvLogHelper.info(LOG_TAG, "playRace: " + album + ",position:" + episode);
        // Logs the album and episode, then plays through playerHelper, which is not null-checked
        // here.
        playerHelper.playRace(item, album, episode, playerCallback);
    }

    /**
     * Both steps are null-checked, so this can run before initDetailData has created the player or
     * presenter.
     */
    private void resumePlayback() {
        if (playerHelper != null) {
            playerHelper.onResume();
        }
        if (detailPresenter != null) {
            detailPresenter.onResume2();
        }
    }

    /**
     * Counterpart of resumePlayback: stops the player and releases the presenter.
     */
    private void pausePlayback() {
        if (playerHelper != null) {
            playerHelper.onStop();
        }
        if (detailPresenter != null) {
            detailPresenter.release();
        }
    }

    /**
     * Player lifecycle callback: on release the presenter saves the current position; errors
     * passed to this handler are ignored, unlike the activity's own onLifeError, which closes the
     * page.
     */
    class LifeCallbackHandler implements LifeCallback {

        @Override
        public void onPlayerRelease(DefaultPlayerConfig defaultPlayerConfig) {
            if (detailPresenter != null) {
                detailPresenter.saveCurrentPosition();
            }
        }

        @Override
        public void onLifeError(String message, String msg) {
        }
    }

    /**
     * When the free duration ends, the current position is saved through the presenter.
     */
    class FreeDurationHandler implements FreeDurationListener {
        @Override
        public void end() {
            if (detailPresenter != null) {
                detailPresenter.saveCurrentPosition();
            }
        }
    }


}
