/*
 * Runs a detail page for one content item, with an embedded header player, an episode selector, an
 * ad frame, a center view and a scrollable body. initDetailData builds a presenter around a
 * callback proxy that wraps this activity, inflates the layout and wires the header's click
 * listeners so that they forward to the presenter. The presenter then fills the views through the
 * MaiduiDetailsCallback methods. Choosing a program opens a separate player activity for a result,
 * and the returned episode index is pushed back into the presenter. Lifecycle callbacks resume,
 * pause and release the header player, and onViewReset clears all page state and rebuilds the
 * presenter on the next idle pass.
 */
package com.renrofen.plugin.details;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.ContentConverter;
import com.renrofen.MainThreadPoster;
import com.renrofen.ProgramPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.HalfScreenContent;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.MaiduiduiContentLanguage;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.details.DetailSuggest;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Libs;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.log.TvLogHelper;
import com.renrofen.player.PlayerSwitchHelper;
import com.renrofen.player.SwitchCallback;
import com.renrofen.plugin.details.pop.MaiduiduiDetailsPopWindow;
import com.renrofen.plugin.details.presenter.MaiduiduiDetailPresenter;
import com.renrofen.plugin.details.util.AbstractSensorPageClick;
import com.renrofen.plugin.details.util.ButtonClickTracker;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.SensorIntelligentItemLog;
import com.renrofen.plugin.details.util.SensorTrackerHelper;
import com.renrofen.plugin.details.view.locktop.DetailBaseLockTopView;
import com.renrofen.plugin.details.view.locktop.LockTopProvider;
import com.renrofen.plugin.details.view.locktop.MaiDuiDuiDetailLockTopView;
import com.renrofen.plugin.details.view.MaiduiDetailsCallback;
import com.renrofen.plugin.details.view.MaiduiDetailsCallbackProxy;
import com.renrofen.plugin.details.views.CenterView;
import com.renrofen.plugin.details.views.EpisodeAdView;
import com.renrofen.plugin.details.views.MaiduiduiHeaderView;
import com.renrofen.plugin.details.views.SelectEpisodeView;
import com.renrofen.plugin.details.views.SmoothScrollView;
import com.renrofen.plugin.details.views.episode.EpisodeChangeListener;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.utils.SystemUtils;
import com.renrofen.utils.ToastUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.newtv.cboxtv.AppContext;
import tv.newtv.plugin.mainpage.R;

/**
 * The annotation marks the class for the tracing library, which the begin/end instrumentation
 * calls in onCreate, onRestart, onStart, onStop and onResume feed. The activity is at once the
 * presenter's view callback, a reset target, the lock-top view provider and the player-switch
 * callback.
 */
@NBSInstrumented
public class MaiduiduiActivity extends AbstractDetailPageActivity implements MaiduiDetailsCallback,
        ViewResetListener, LockTopProvider, SwitchCallback {

    private static final String TAG = "MaiduiduiActivity";

    private static final String CLASS_NAME = MaiduiduiActivity.class.getName();
    /**
     * Request code for the player activity started in playContent; onActivityResult acts only on
     * results that carry this code together with RESULT_OK.
     */
    private static final int REQUEST_PLAYER = 101;

    /**
     * Proxy that the presenter receives instead of the activity itself. It is detached in
     * onDestroy and replaced each time the presenter is rebuilt, in initDetailData or
     * initPresenter.
     */
    private MaiduiDetailsCallbackProxy playerHolder;

    /**
     * Stays null until initDetailData runs, which is why most listeners and callbacks check it
     * before use.
     */
    private MaiduiduiDetailPresenter presenter;

    /**
     * Hosts the video player. Many callbacks guard it against null, but the setters for title,
     * cover, lines, languages and favorite state call it directly and need the layout to be
     * inflated first.
     */
    public MaiduiduiHeaderView headerView;
    private SelectEpisodeView episodeSelectView;
    private EpisodeAdView adView;
    private SmoothScrollView scrollView;
    private CenterView centerView;

    /**
     * Content currently shown. It is set by showContentPosition, playContent and
     * showRelatedContent, cleared by onViewReset, and read by the language switch,
     * bindCenterContent and buildClickInfo.
     */
    private MaiduiduiContent content;
    /**
     * Assigned in initDetailData after the first presenter has been built; later read by
     * initPresenter and copied into the player activity's bundle.
     */
    private String contentUuid;
    private int playPosition;
    private boolean sensorUploadPending;
    private boolean sensorUploadLocked;

    /**
     * Cached item lists whose per-item upload marks are cleared on every D-pad up or down press;
     * onViewReset drops them entirely.
     */
    private List<Program> hotPrograms;
    private List<SubContent> relatedSubContents;

    /**
     * Created at most once, in the first onResume, and removed from LoginUtil in onDestroy so the
     * login callbacks stop reaching a destroyed page.
     */
    private LoginObserver loginObserver;

    /**
     * Copies of the current content's identifiers, filled by bindCenterContent. buildClickInfo and
     * the details-button tracking read these copies rather than content directly.
     */
    private String contentTitle;
    private String contentId;
    private String contentType;
    private String typeName;
    private String subType;

    /**
     * Suggestion view found by tag in showRelatedContent. Until then it is null, and the end of
     * playback passes null page and data lists to the presenter.
     */
    private DetailSuggest detailSuggest;

    public NBSTraceUnit traceUnit;

    /*
    播放监听
     */
    private PlayerCallback playerCallback = new PlayerEventCallback();
    /**
     * Passed to the header so that a player release makes the presenter save the current playback
     * position.
     */
    private LifeCallback lifeCallback = new PlayerLifeCallback();
    /**
     * Passed to the header so that the end of the free viewing period also saves the current
     * position.
     */
    private FreeDurationEndListener freeDurationListener = new FreeDurationEndListener();
    /**
     * Built in initDetailData with this activity as its arguments; the activity receives
     * onSwitchBegin and onSwitchEnd through SwitchCallback.
     */
    private PlayerSwitchHelper playerSwitchHelper = null;

    /**
     * 将SubContent或者Program的节目类型写入上报目标
     */
    private void putSensorTypeValues(Object data) {
        String firstType = "";
        String secondType = "";
        if (data instanceof Program) {
            firstType = ((Program) data).getFirstLevelProgramType();
            secondType = ((Program) data).getSecondLevelProgramType();
        } else if (data instanceof SubContent) {
            firstType = ((SubContent) data).getTypeName();
            secondType = ((SubContent) data).getSubType();
        }
        ISensorTarget iSensorTarget = SensorDataSdk.getSensorTarget(this);
        if (iSensorTarget != null) {
            iSensorTarget.putValue("firstLevelProgramType", firstType);
            iSensorTarget.putValue("secondLevelProgramType", secondType);
            iSensorTarget.putValue("original_firstLevelProgramType", typeName);
            iSensorTarget.putValue("original_secondLevelProgramType", subType);
        }
    }

    /**
     * Reports a successful update-reminder event with the content's id, title, program types and
     * content type. Nothing is sent when no sensor target is attached or when content is null;
     * setLoading calls it whenever the reminder is shown as selected.
     */
    private void trackUpdateRemindSuccess(MaiduiduiContent content) {
        ISensorTarget iSensorTarget = SensorDataSdk.getSensorTarget(this);
        if (iSensorTarget != null && content != null) {
            iSensorTarget.putValue("substanceid", content.seriessubId);
            iSensorTarget.putValue("substancename", content.title);
            iSensorTarget.putValue("firstLevelProgramType", content.typeName);
            iSensorTarget.putValue("secondLevelProgramType", content.subType);
            iSensorTarget.putValue("contentType", content.contentType);
            iSensorTarget.trackEvent("updateRemindSuc");
        }
    }

    private boolean hasUploadId(Program program) {
        if (program == null) return false;

        if (!TextUtils.isEmpty(program.getLog_id()) || !TextUtils.isEmpty(program.getExp_id())) {
            return true;
        }
        return false;
    }

    private void uploadSensorHotItemShow(Program program, int position, List<Program> programList) {
        this.hotPrograms = programList;
        if (hasUploadId(program)) {
            TvLogHelper.error(TAG, "uploadSensorHotItemShow: isUpload" + program.isUpload() + " ,position = " + position);
            if (program.isUpload() == 0) {
                program.setUpload(1);
                String tabName = "";
                String blockName = "";
                ISensorTarget iSensorTarget = SensorDataSdk.getSensorTarget(this);
                if (iSensorTarget != null) {
                    blockName = presenter.getFieldSuffix();
                    tabName = "detailpage_" + blockName;
                }
                SensorIntelligentItemLog.trackItemShow(this, program, tabName, blockName, String.valueOf(position + 1));
            }
        }
    }

    private void uploadSensorItemShow(SubContent subContent, int position, List<SubContent> contentList) {
        this.relatedSubContents = contentList;
        if (presenter.isSensorSuggest()) {
            TvLogHelper.error(TAG, "uploadSensorItemShow: isUpload" + subContent.isUpload() + " ,position = " + position);
            if (!subContent.isUpload()) {
                subContent.setUpload(true);
                SensorIntelligentItemLog.trackItemShow(this, subContent, "detailpage_related_recommend", "related_recommend", String.valueOf(position + 1));
            }
        }
    }

    /**
     * Hands SensorTrackerHelper a lambda rather than a built event, so buildClickInfo reads the
     * content fields only when the helper invokes it, not when the button is clicked.
     */
    private void reportButtonClick(final String value) {

        SensorTrackerHelper.track(this, () ->
                buildClickInfo(value));

    }
    /**
     * Sets the public page values that accompany later events. Both the rePage and the codePage
     * fields carry the same series id and title. content must be non-null once a sensor target
     * exists, because its fields are read without a check.
     */
    private void setSensorPubValues(MaiduiduiContent content) {

        ISensorTarget iSensorTarget = SensorDataSdk.getSensorTarget(MaiduiduiActivity.this);
        if (iSensorTarget != null) {
            iSensorTarget.setPubValue(new SensorDataSdk.PubData("rePageID", content.seriessubId),
                    new SensorDataSdk.PubData("rePageName", content.title),
                    new SensorDataSdk.PubData("pageType", "\u8be6\u60c5\u9875"),  //详情页
                    new SensorDataSdk.PubData("codePageID", content.seriessubId),
                    new SensorDataSdk.PubData("codePageName", content.title));
        }
    }

    /**
     * Shared by onResume and onSwitchBegin. It resumes the header player only when it is not
     * already playing, so a running video is not restarted, and then has the presenter re-run its
     * first-ready step and check payment and rights.
     */
    private void refreshHeaderAndPresenter() {

        if (headerView != null && !headerView.isVideoPlaying()) {
            headerView.resumePlayer();
        }

        if (presenter != null) {
            presenter.onFirstReady();
            presenter.checkPayAndRights();
        }
    }

    private void reserved() {
    }

    // returning false removes this idle handler after one run
    private boolean initPresenter() {
        playerHolder = new MaiduiDetailsCallbackProxy(this);
        presenter = new MaiduiduiDetailPresenter(playerHolder);
        presenter.init(this, cmdInfo, contentUuid, focusId, getChildUuid(), fromHistory);
        presenter.setHeaderView(headerView);
        return false;
    }

    @Override
    protected boolean handleKeyEvent(KeyEvent event) {
        // Returns false for every event; this class adds no handling of its own here.
        return false;
    }

    @Override
    protected boolean interceptKeyEvent(KeyEvent event) {
        // Returns false for every event, so nothing is intercepted at this level.
        return false;
    }

    @Override
    protected boolean handleDpadDown(KeyEvent event) {
        // Returns false for every D-pad down event.
        return false;
    }

    @Override
    public boolean hasPlayer() {
        // Always reports that this page has a player.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that the base class's creation work, including
        // initDetailData if the base calls it there, falls inside the trace.
        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs for every key event, both down and up, and asks the presenter to release its ad before
     * anything else happens.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (presenter != null) {
            presenter.releaseAd();
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // The code goes through the configured key mapper, so a remote whose raw codes are
            // remapped still counts as D-pad up or down.
            int keyCode = SystemConfig.getKeyMapperInstance().getKeyCode(event);
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // moving up or down resets the item-show upload flags
                sensorUploadPending = false;
                sensorUploadLocked = false;
                // Clearing the marks lets the same items be reported as shown again after the user
                // scrolls away and comes back.
                if (relatedSubContents != null && relatedSubContents.size() > 0) {
                    for (SubContent content : relatedSubContents) {
                        content.setUpload(false);
                    }
                }
                if (hotPrograms != null && hotPrograms.size() > 0) {
                    for (Program program : hotPrograms) {
                        program.setUpload(0);
                    }
                }
            }
            // In full screen the menu key goes to the header view, and its result is returned
            // directly, so super.dispatchKeyEvent never sees that key.
            if (headerView != null && isFullScreen()) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    return headerView.interruptKeyEvent(event);
                }
            }
        }
        return super.dispatchKeyEvent(event);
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

    /**
     * The player is released on every stop; onResume later calls resumePlayer through
     * refreshHeaderAndPresenter to bring it back.
     */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());

        super.onStop();
        if (headerView != null) {
            headerView.releasePlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only one build flavor pauses the player in onPause; the others leave it running until
        // onStop releases it.
        if (SystemUtils.isSonyFlavor()) {
            if (headerView != null) {
                headerView.pausePlayer();
            }
        }
        if (presenter != null) {
            // Runs on every pause, whatever the flavor, so the presenter's suggestion flag is
            // reset each time the page loses the foreground.
            presenter.resetSuggestFlag();
        }
    }

    /**
     * super runs first, then the proxy is detached so that late presenter calls do not reach the
     * activity. After that the login observer is removed, the presenter's control receiver
     * unregistered and the header destroyed, each guarded against a field that was never set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerHolder != null) {
            playerHolder.detach();
        }
        if (loginObserver != null) {
            LoginUtil.removeLoginObserver(loginObserver);
            loginObserver = null;
        }
        if (presenter != null) {
            presenter.unregisterControlReceiver();
        }
        if (headerView != null) {
            headerView.destroy();
        }
    }

    @Override
    public void enterFullScreen() {
        if (headerView != null) {
            headerView.enterFullScreen();
        }
    }

    /**
     * Full screen is left through the header's own player; when that player is null the call does
     * nothing.
     */
    @Override
    public void exitFullScreen() {
        if (headerView != null) {
            if (headerView.videoPlayer != null) {
                headerView.videoPlayer.exitFullScreen();
            }
        }
    }

    /**
     * Keeps the content and group index, then has the header play it with the shared
     * playerCallback, so that completion and episode changes flow back to the presenter.
     */
    @Override
    public void showContentPosition(MaiduiduiContent content, int group, int postion) {
        TvLogHelper.error(TAG, "playMaiduiduiVideo: " + group + ",pos:" + postion);
        this.content = content;
        String contentId = null;
        if (content != null) {
            contentId = content.title;
        }
        this.playPosition = group;
        if (headerView != null) {
            headerView.playVideo(content, group, postion, playerCallback);
        }
    }

    @Override
    public void setPlayerTitle(@Nullable String title1, @Nullable String title2) {
        if (headerView != null) {
            headerView.loadPoster(title1, title2);
        }
    }

    @Override
    public void showBanner(String bannerUrl) {
        // The URL is written as the title of the tab at index 4. episodeSelectView is not checked
        // for null here.
        episodeSelectView.setTabTitle(4, bannerUrl);
    }

    @Override
    public void setCurrentTab(int currentTab) {
        if (episodeSelectView != null && presenter != null) {
            // The group index is looked up by the key "1", and the full-screen state decides how
            // the selection is shown.
            episodeSelectView.updateItemSelection(presenter.findGroupIndex("1"), currentTab, isFullScreen());
        }
    }

    @Override
    public void showSubContentList(String contentId, @Nullable List<MaiduiduiSubContent> subContentList) {
        // The list itself is not used here; its arrival only triggers an ad request in the ad
        // frame.
        if (adView != null) {
            adView.requestAD();
        }
    }

    @Override
    public void showProgramList(String type, String pageTitle, @Nullable List<Program> recommendList) {

        TvLogHelper.error(TAG, "onCmsPageDataResult---type:" + type + "---pageTitle:" + pageTitle);
    }

    @Override
    public void onPageDataResult(List<com.renrofen.cms.bean.Page> pageList) {
        // The same page list goes to both the header and the center view, with no null checks on
        // either view.
        headerView.setPage(pageList);
        centerView.setPageData(pageList);
    }

    @Override
    public void showSubContents(String contentId, @Nullable List<SubContent> subContentList) {
    }

    @Override
    public void showEpisodeInfo(String currentText, String time, String value1, String value2) {
        super.showEpisodeInfo(currentText, time, value1, value2);
    }

    @Override
    public void playContent(MaiduiduiContent content, int episodeIndex, int programIndex, int collectState) {
        this.content = content;
        String programId = "";
        // The program index is range-checked against subData; an index of -1, or one past the end
        // of the list, leaves programId empty.
        if (content.subData != null && programIndex >= 0 && programIndex < content.subData.size()) {
            programId = content.subData.get(programIndex).programId;
        }
        // Without a program id the player activity is not started, and only the content field has
        // been updated.
        if (TextUtils.isEmpty(programId)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("content_type", "MDD-PS");
        bundle.putString("content_uuid", contentUuid);
        bundle.putString("action_type", "OPEN_VIDEO");
        bundle.putString("content_child_uuid", programId);
        bundle.putString("default_uuid", programId);
        // collectState travels to the player under the key "position".
        bundle.putInt("position", collectState);

        Intent intent = new Intent();

        //用于上报数据打通
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(this);
        if (sensorTarget != null) {
            // Passing the sensor key lets the player activity attach its reports to the same
            // tracking session as this page.
            intent.putExtra("sensorKey", sensorTarget.getSensorKey());
        }

        // The player is addressed by class name within this app's package, so the class need not
        // be visible to this module at compile time.
        ComponentName componentName = new ComponentName(AppContext.getContext().getPackageName(), "com.renrofen.plugin.player.NewTvPlayerV2Activity");
        intent.setComponent(componentName);
        intent.putExtras(bundle);
        // If the player activity cannot be started, the exception is only printed and the detail
        // page stays open.
        try {
            startActivityForResult(intent, REQUEST_PLAYER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        TvLogHelper.error(TAG, "onActivityResult,requestCode: " + requestCode + ",resultCode:" + resultCode + "," + data);
        // data is read only when the result is RESULT_OK for REQUEST_PLAYER. For example, a player
        // that returns index 3 makes the presenter select episode 3, while a missing extra yields
        // the default -1 and leaves the episode unchanged.
        if (requestCode == REQUEST_PLAYER && resultCode == RESULT_OK) {
            int index = data.getIntExtra("index", -1);
            TvLogHelper.error(TAG, "onReceive,index:" + index);
            if (index != -1) {
                if (presenter != null) {
                    presenter.setEpisodeIndex(index);
                }
            }

            // The header player is resumed after every successful return, whether or not an index
            // came back.
            if (headerView != null) {
                headerView.resumePlayer();
            }
        }
    }

    @Override
    public void showSeriesName(String showName) {
        if (episodeSelectView != null && presenter != null) {
            // The series name becomes the title of the group found under the key "5".
            episodeSelectView.setTabTitle(presenter.findGroupIndex("5"), showName);
        }
    }

    @Override
    public void showPrograms(int group, List subContents, int programIndex, boolean requestFrontpage) {
        if (episodeSelectView != null) {
            // The current content is passed along with the items so the selector can relate them
            // to the page; requestFrontpage is forwarded unchanged.
            episodeSelectView.addItemWithFlag(group, subContents, programIndex, content, requestFrontpage);
        }
    }

    @Override
    public void showPageList(int group, List data, int currentTab) {
        if (episodeSelectView != null) {
            episodeSelectView.addItem(group, data, currentTab, content);
        }
    }

    @Override
    public void updatePage(int group, Page data) {
        if (episodeSelectView != null) {
            // A refreshed page is added with program index 0 and the flag set to false.
            episodeSelectView.addItemWithFlag(group, data, 0, content, false);
        }
    }

    @Override
    public void showSubContentsAt(@Nullable List<MaiduiduiSubContent> subContentList, int currentTab) {
        if (episodeSelectView != null) {
            // Sub-contents always go to group 1, whatever the data holds.
            episodeSelectView.addItem(1, subContentList, currentTab, content);
        }
    }

    @Override
    public void showTagText(String tag) {
        if (headerView != null) {
            if (headerView.videoPlayer != null) {
                headerView.videoPlayer.setHintText(tag);
            }
        }
    }

    @Override
    public void setTitle(String title) {
        headerView.setTitle(title);
    }

    @Override
    public void setMuted(boolean muted) {
        if (headerView != null) {
            headerView.setVip(muted);
        }
    }

    @Override
    public void showReplayPrompt() {
        if (headerView != null) {
            headerView.onViewReset();
        }
    }

    @Override
    public void bindContent(MaiduiduiContent content) {
        // lockTopView comes from the base class and is null until the lock-top view exists, in
        // which case the content is not bound.
        DetailBaseLockTopView view = lockTopView;
        if (view != null) {
            view.setData(content);
        }
    }

    @Override
    public void setSourceName(int group, String title) {
        if (episodeSelectView != null) {
            episodeSelectView.setTabTitle(group, title);
        }
    }

    @Override
    public void showPlayerTip(String tip) {
        if (episodeSelectView != null && presenter != null) {
            // The tip replaces the title of the group found under the key "1".
            episodeSelectView.setTabTitle(presenter.findGroupIndex("1"), tip);
        }
    }

    @Override
    public void setSubscribeState(boolean selected, String contentType, String contentId) {
        if (headerView != null) {
            headerView.restoreFocus(selected, contentType, contentId);
        }
    }

    @Override
    public void setFavoriteState(int type, boolean selected) {
        headerView.setCollectSelect(selected);
    }

    @Override
    public void showCover(String imageUrl) {
        headerView.setLine2(imageUrl);
    }

    @Override
    public void showLanguageList(List<MaiduiduiContentLanguage> languages) {
        headerView.setLanguages(languages);
    }

    @Override
    public void showCategory(String type) {
        // The toast appears only while the activity is not finishing and the base class's
        // lifeCircle is below 50.
        if (isFinishing() == false && lifeCircle < 50) {
            ToastUtil.createToast(this, type, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showSeasonName(String site, String sourceName) {
        headerView.setLines(site, sourceName);
    }

    @Override
    public void showDescription(String description) {
        headerView.setLine1(description);
    }

    @Override
    public void setSelectedIndex(int index) {
        if (headerView != null) {
            headerView.setUpdateReminderVisible(index);
        }
    }

    @Override
    public void setLoading(boolean show) {
        if (headerView != null) {
            headerView.setUpdateReminderSelect(show);
            // The success event is sent only when show is true and a header exists; clearing the
            // reminder sends nothing.
            if (show) {
                trackUpdateRemindSuccess(content);
            }
        }
    }

    @Override
    public void showUserInfo(UserInfoK userInfo) {
        TvLogHelper.error(TAG, "setUserInfo: ");
        if (headerView != null) {
            headerView.setUserInfo(userInfo);
        }
    }

    @Override
    public void showVipTip(String text) {
        if (episodeSelectView != null) {
            episodeSelectView.setVipSource(text);
        }
    }

    @Override
    public void showRelatedContent(MaiduiduiContent hotContent) {
        // content is replaced before bindCenterContent runs, because that method reads the field
        // and returns early when it is null.
        content = hotContent;
        Content content = ContentConverter.maiduiduiToContent(hotContent);
        bindCenterContent();
        setSensorPubValues(hotContent);

        // The suggestion view is found by tag anywhere in the window. When it is absent, the
        // page-id lookups and intent extras below are all skipped.
        detailSuggest = findViewByTag("detail:detail_suggest");
        if (detailSuggest != null) {
            detailSuggest.clearPresenter();

            // Four page-id keys, from most specific to most general: this content's id, its video
            // type, every video type of its content type, and a global key.
            String id = BootGuide.getBaseUrl("detailFloor-" + hotContent.contentType + "-contentId-" + hotContent.seriessubId);
            String id2 = BootGuide.getBaseUrl("detailFloor-" + hotContent.contentType + "-videoType-" + hotContent.typeName);
            String id3 = BootGuide.getBaseUrl("detailFloor-" + hotContent.contentType + "-videoType-全部");
            String id4 = BootGuide.getBaseUrl("detailFloor-ALL");

            // The extras are written into the activity's own intent before it is handed to the
            // suggestion view, so the view reads this content's fields from it.
            getIntent().putExtra("contentId", hotContent.seriessubId);
            getIntent().putExtra("title", hotContent.title);
            getIntent().putExtra("videoType", hotContent.typeName);
            getIntent().putExtra("videoClass", hotContent.subType);
            getIntent().putExtra("contentType", hotContent.contentType);
            getIntent().putExtra("actors", hotContent.leadingActor);
            getIntent().putExtra("directors", hotContent.director);

            detailSuggest.setIntent(getIntent());
            detailSuggest.setContent(content);
            // The first non-empty id wins. For example, an empty content-id entry and a non-empty
            // video-type entry select id2. When all four are empty, no page id is set.
            if (!TextUtils.isEmpty(id)) {
                detailSuggest.setPageId(id);
            } else if (!TextUtils.isEmpty(id2)) {
                detailSuggest.setPageId(id2);
            } else if (!TextUtils.isEmpty(id3)) {
                detailSuggest.setPageId(id3);
            } else if (!TextUtils.isEmpty(id4)) {
                detailSuggest.setPageId(id4);
            }
        }
    }

    @Override
    public void hidePanel() {
        if (episodeSelectView != null) {
            episodeSelectView.refreshSelectColor();
        }
    }

    @Override
    public void showTip(String tip) {
        headerView.setLine3(tip);
    }

    @Override
    public void requestDefaultFocus() {
        if (headerView != null) {
            headerView.requestVipFocus();
        }
    }

    /**
     * Searches the whole decor view, not just the content layout, and returns null when no view
     * carries the tag. The cast is unchecked, so a view of another type fails only where the
     * result is assigned.
     */
    private <T> T findViewByTag(String tag) {
        Window window = getWindow();
        View root = window.getDecorView();
        return (T) root.findViewWithTag(tag);
    }

    @Override
    public int getSelectedIndex() {
        return headerView.getLine2EllipsisCount();
    }

    @Override
    public int getTabCount() {
        return headerView.getLine3EllipsisCount();
    }

    /**
     * Order matters here: the base reset and the scroll to top come first, then the page state is
     * cleared, then the direct children of the scroll view that implement ViewResetListener are
     * reset.
     */
    @Override
    public void onViewReset() {
        super.onViewReset();

        scrollView.scrollToTop();
        content = null;
        this.playPosition = 0;
        sensorUploadPending = false;
        sensorUploadLocked = false;

        hotPrograms = null;
        relatedSubContents = null;

        for (int i = 0; i < scrollView.getChildCount(); i++) {
            if (scrollView.getChildAt(i) instanceof ViewResetListener) {
                ((ViewResetListener) scrollView.getChildAt(i)).onViewReset();
            }
        }

        // The presenter is rebuilt only once the message queue goes idle, after the resets above
        // and any layout they trigger have been processed.
        Looper.myQueue().addIdleHandler(() -> initPresenter());
    }

    @Override
    public int getCurrentPosition() {
        return headerView.getCurrentPosition();
    }

    /**
     * Builds the presenter before inflating the layout and attaches the header once it exists. The
     * parameter contentUuid is used for the presenter before the field is assigned a few lines
     * below.
     */
    @Override
    protected void initDetailData(@Nullable Bundle savedInstanceState, String contentUuid) {

        playerHolder = new MaiduiDetailsCallbackProxy(this);
        presenter = new MaiduiduiDetailPresenter(playerHolder);
        presenter.init(this, cmdInfo, contentUuid, focusId, getChildUuid(), fromHistory);

        setContentView(R.layout.activity_mdd_details);
        headerView = (MaiduiduiHeaderView) findViewById(R.id.header_view);
        presenter.setHeaderView(headerView);

        TvLogHelper.error(TAG, "buildView: mainpage");
        episodeSelectView = (SelectEpisodeView) findViewById(R.id.select_episode_view);
        adView = (EpisodeAdView) findViewById(R.id.ad_frame);
        scrollView = findViewByTag("scroll");
        centerView = (CenterView) findViewById(R.id.center_view);

        scrollView.setSupportLockTop(false);

        this.contentUuid = contentUuid;
        playerSwitchHelper = new PlayerSwitchHelper(this, this);

        // Debug builds show the incoming command, content id, focus id and child id as a toast.
        if (Libs.get().isDebug()) {
            ToastUtil.createToast(this, cmdInfo + "," + contentUuid + ",mFocusId:" + focusId + ",childId:" + getChildUuid(), Toast.LENGTH_SHORT).show();
        }

        // Without a header view none of the listeners below are installed, including the
        // scroll-top listener and the lock-top setup.
        if (headerView == null) {
            return;
        }
        headerView.setCollectClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter == null) {
                    return;
                }
                // The 1200 ms throttle drops repeated clicks, so one press toggles the favorite
                // once.
                if (!SystemUtils.isThrottled(1200)) {
                    presenter.toggleFavorite();
                }
            }
        });

        headerView.setVipClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter == null) {
                    return;
                }
                if (!SystemUtils.isThrottled(1200)) {
                    // Uses the same throttle; the string is the source label passed to the
                    // presenter's payment flow.
                    presenter.onPayClick("详情页-开通VIP");
                }
            }
        });

        headerView.setDetailsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // bindCenterContent runs first so that contentId, contentTitle and contentType are
                // up to date when the play event is tracked.
                bindCenterContent();
                contentLabel = "简介";
                MaiduiduiActivity.this.trackPlayEvent(-1, "简介", contentId, contentTitle, contentType, "", "", "", "", "", content, null);
                if (presenter != null) {
                    presenter.showHalfScreen();
                }
            }
        });

        headerView.setChangeLanguageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The language window opens only when the content offers more than one language.
                // Playback is paused while the window is shown and restarted by start() when it
                // closes.
                if (content != null && content.contentLanguages != null && content.contentLanguages.size() > 1) {
                    headerView.showChangeLanguageWindow(content, new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            MaiduiduiActivity.this.start();
                        }
                    });
                    Content content1 = SensorDetailViewLog.maiduiduiToContent(MaiduiduiActivity.this.content);
                    reportButtonClick("切换语言");
                    SensorDetailViewLog.uploadHeadViewClick(MaiduiduiActivity.this, content1, "切换语言", "按钮");
                    pause();
                }

            }
        });

        scrollView.setScrollTopListener(new SmoothScrollView.ScrollTopListener() {
            @Override
            public void onScrollTop() {
                // Reaching the top of the scroll view resumes the header player.
                headerView.resumePlayer();
            }
        });

        headerView.setScreenListener(new ScreenListener() {
            @Override
            public void exitFullScreen(boolean isSmall) {
                if (presenter == null) return;

                // After leaving full screen the presenter refreshes the current episode so the
                // selector matches what was played.
                presenter.refreshCurrentEpisode();
            }

            @Override
            public void enterFullScreen() {

            }
        });

        headerView.setOnfullScreenListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter == null) {
                    return;
                }

                int id = v.getId();
                // The full-screen button enters full screen and releases the presenter. The click
                // is reported only when content is set, and then the current episode text is
                // handed to onAutoNext. The play-start button instead plays the current episode.
                if (id == R.id.head_full_screen) {
                    enterFullScreen();
                    presenter.release();
                    if (content != null) {
                        Content content1 = SensorDetailViewLog.maiduiduiToContent(MaiduiduiActivity.this.content);
                        reportButtonClick("全屏");
                        SensorDetailViewLog.uploadHeadViewClick(MaiduiduiActivity.this, content1, "全屏", "按钮");
                    }

                    presenter.onAutoNext(episodeSelectView != null ? episodeSelectView.getCurrenteText() : "");
                } else if (id == R.id.play_start_btn) {
                    presenter.playCurrentEpisode();
                }
            }
        });

        headerView.setOnPlayerBtnListener(new MaiduiduiHeaderView.PlayerButtonListener() {
            @Override
            public void onPlayerButtonClick() {
                if (presenter == null) {
                    return;
                }
                presenter.playCurrentEpisode();
            }
        });

        headerView.setLifeCallback(lifeCallback);
        headerView.setFreeDurationListener(freeDurationListener);

        headerView.setPlayerClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter == null) {
                    return;
                }

                // A click on the player forwards the selector's current episode text, or an empty
                // string when the selector is missing.
                presenter.onAutoNext(episodeSelectView != null ? episodeSelectView.getCurrenteText() : "");
            }
        });

        headerView.setUpdateReminderClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter == null) {
                    return;
                }
                // The current selection state of the reminder is passed, so the presenter can act
                // on it.
                presenter.toggleFavoritePanel(headerView.getUpdateReminderSelect());
            }
        });

        // Lock-top setup comes last, once every view and listener is in place.
        setupLockTop(scrollView, episodeSelectView, headerView, this);
    }

    @Override
    public void setFocusIndex(int visibility) {
        if (headerView != null) {
            headerView.set4kVisible(visibility);
        }
    }

    @Override
    public void setPayVisible(int visibility) {
        if (headerView != null) {
            headerView.setVipVisible(visibility);
        }
    }

    @Override
    public void showSwitchTip(int progress, String text) {
        // Neither headerView nor episodeSelectView is checked for null here.
        headerView.updateStatus(progress, text);
        episodeSelectView.setVipImg(progress);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());

        super.onResume();
        refreshHeaderAndPresenter();

        // The null check keeps repeated resumes from registering more than one observer.
        if (loginObserver == null) {
            loginObserver = new LoginObserver(MaiduiduiActivity.this) {
                @Override
                public void checkSuccess() {
                    // The position is read before the player is resumed and handed to the
                    // presenter ahead of the same steps that refreshHeaderAndPresenter runs,
                    // followed by a user-info fetch.
                    int position = getCurrentPosition();
                    if (headerView != null && !headerView.isVideoPlaying()) {
                        headerView.resumePlayer();
                    }
                    if (presenter != null) {
                        presenter.setPosition(position);
                        presenter.onFirstReady();
                        presenter.checkPayAndRights();
                        presenter.fetchUserInfo();
                    }
                }

                @Override
                public void loginSuccess() {
                    // Same steps as checkSuccess, so a fresh login refreshes rights and user info
                    // from the position the viewer had reached.
                    int position = getCurrentPosition();
                    if (headerView != null && !headerView.isVideoPlaying()) {
                        headerView.resumePlayer();
                    }
                    if (presenter != null) {
                        presenter.setPosition(position);
                        presenter.onFirstReady();
                        presenter.checkPayAndRights();
                        presenter.fetchUserInfo();
                    }
                }
            };
            LoginUtil.addLoginObserver(loginObserver);
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void pause() {
        if (headerView != null) {
            headerView.pausePlayer();
        }
    }

    @Override
    public void start() {
        if (headerView != null) {
            headerView.startVideo();
        }
    }

    @Override
    public void onRelease() {
        if (presenter == null) {
            return;
        }

        // Installs the listener on the group found under the key "1"; when presenter is null, no
        // listener is installed.
        episodeSelectView.setEpisodeChangeListener(presenter.findGroupIndex("1"), new EpisodeChangeListener() {
            @Override
            public void onIndexSelected(int position) {
                String episodeName = "";
                if (episodeSelectView != null) {
                    episodeName = episodeSelectView.getCurrenteText();
                }

                // At the top, the episode is selected at once. Otherwise the view scrolls to the
                // top first, and selection waits 450 ms so the scroll can finish; the episode name
                // is captured before the delay.
                if (scrollView.isTop()) {
                    presenter.selectEpisode(position, episodeName);
                } else {
                    scrollView.outSmoothScrollToTop();
                    String finalEpisodeName = episodeName;
                    MainThreadPoster.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the presenter field when it runs, so the presenter current at
                            // that moment receives the call.
                            presenter.selectEpisode(position, finalEpisodeName);
                        }
                    }, 450);
                }
            }
        });
    }

    @Override
    public void showLoginPrompt(boolean forward, String seconds) {
        if (forward) {
            headerView.videoPlayer.seekTo(headerView.videoPlayer.getCurrentPosition() + Integer.valueOf(seconds));
        } else {
            headerView.videoPlayer.seekTo(Integer.valueOf(seconds));
        }
    }


    @Override
    public void onSwitchEnd() {
        // The header player is released when a switch ends; onSwitchBegin resumes it through
        // refreshHeaderAndPresenter.
        headerView.releasePlayer();
    }

    @Override
    public void onSwitchBegin() {
        refreshHeaderAndPresenter();
    }

    @Override
    public void showHalfScreen(@Nullable MaiduiduiContent hotContent, HalfScreenContent hotContentBase) {
        headerView.showDetailsWindow(hotContent, hotContentBase, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the pop window's static showing flag, then restarts playback.
                MaiduiduiDetailsPopWindow.isShowing = false;
                start();
            }
        });
    }

    @Override
    public void showAlbumName(String value) {
        headerView.setUpdate(value);
    }

    @NotNull
    @Override
    public DetailBaseLockTopView getLockTopView() {
        // Returns a new lock-top view on every call.
        return new MaiDuiDuiDetailLockTopView(this);
    }

    @Nullable
    @Override
    protected View createLogoView() {
        // Returns null until the header view exists.
        if (headerView != null) {
            return headerView.getLogoView();
        }
        return null;
    }

    @Override
    public void showNetworkError() {
        // A network error closes the page.
        finish();
    }

    @Override
    public void setPlayerPoster(String posterUrl) {
        if (playerHolder != null) {
            // The poster goes through the proxy, so it has no effect once the proxy is detached.
            playerHolder.setPlayerPoster(posterUrl);
        }
    }

    @Override
    public void setFullScreenButtonVisible(boolean fullScreen) {
        headerView.setCollectSelect(fullScreen);
    }

    /**
     * Builds the click event from the fields that bindCenterContent filled; before any bind, the
     * id, title and type are null.
     */
    private com.renrofen.plugin.details.util.EventTracker buildClickInfo(String label) {

        AbstractSensorPageClick click = new ButtonClickTracker();
        click.setSceneCode(label);
        // The click type is the label itself when the label is "简介"; every other label gets the
        // generic "按钮".
        click.setClickType(TextUtils.equals(label, "简介") ? label : "按钮");
        click.setSubstanceId(this.contentId);
        click.setSubstanceName(this.contentTitle);
        click.setContentType(this.contentType);
        // Both branches set detail page type "1" and empty topic fields; only the program types
        // differ, taken from content or left empty.
        if (this.content != null) {
            click.setDetailPageType("1");
            click.setFirstLevelProgramType(this.content.typeName);
            click.setSecondLevelProgramType(this.content.subType);
            click.setTopicId("");
            click.setTopicName("");
        } else {
            click.setDetailPageType("1");
            click.setFirstLevelProgramType("");
            click.setSecondLevelProgramType("");
            click.setTopicId("");
            click.setTopicName("");
        }

        return click;
    }

    /**
     * Does nothing while content is null. Otherwise it copies the identifiers and pushes them to
     * the center view, which is not checked for null.
     */
    private void bindCenterContent() {
        if (content == null) return;
        this.contentTitle = this.content.title;
        this.contentId = this.content.seriessubId;
        this.contentType = this.content.contentType;
        this.typeName = this.content.typeName;
        this.subType = this.content.subType;
        this.centerView.setContent(this.contentId, this.contentTitle,
                this.contentType, this.typeName,
                this.subType);
    }

    /**
     * When the free viewing period ends, the presenter saves the playback position.
     */
    class FreeDurationEndListener implements FreeDurationListener {
        @Override
        public void end() {
            if (presenter != null) {
                presenter.saveCurrentPosition();
            }
        }
    }

    class PlayerLifeCallback implements LifeCallback {
        /**
         * Every player release saves the position. Errors are ignored.
         */
        @Override
        public void onPlayerRelease(DefaultPlayerConfig config) {
            if (presenter != null) {
                presenter.saveCurrentPosition();
            }
        }

        @Override
        public void onLifeError(String message, String code) {

        }
    }

    /**
     * Listener passed with each play request in showContentPosition. It reports the end of
     * playback and episode changes to the presenter.
     */
    class PlayerEventCallback implements PlayerCallback {
        @Override
        public void allPlayComplete(boolean outControl, String episodeIndex, ProgramPlayer mSingleVideoPlayer) {
            if (presenter == null) {
                return;
            }

            // The suggestion view's page and data lists go to the presenter when all playback
            // ends; both are null when that view was not found.
            if (detailSuggest != null) {
                presenter.onPlaybackEnd(detailSuggest.getPageList(), detailSuggest.getDataList());
            } else {
                presenter.onPlaybackEnd(null, null);
            }
        }

        @Override
        public void onEpisodeChange(int current, int count) {
            TvLogHelper.error(TAG, "onEpisodeChange: " + current);
            if (presenter == null) {
                return;
            }
            // Keeps the presenter's episode index in step with the player, for example moving it
            // to 2 when the player advances to episode 2.
            presenter.setEpisodeIndex(current);
        }

        @Override
        public void programChange() {

        }

        @Override
        public void onPlayerClick(ProgramPlayer curPlayer) {
        }
    }
}
