/*
 * Hosts a series detail screen. initDetailData creates a TencentPresenter behind a
 * DetailsCallbackProxy that wraps this activity, inflates the layout, and wires the header, scroll
 * and episode-selector listeners. The presenter then drives the screen through the DetailsCallback
 * methods, most of which forward to the header view or the SelectEpisodeView. User actions flow
 * the other way: header button clicks pass a throttle check, build an analytics record through
 * reportButtonEvent and buildSensorRecord, and delegate to the presenter, while the episode-tab
 * listeners registered in onRelease call the presenter's selection methods. showTencentInfo
 * switches content by storing the new id and calling onViewReset, which clears the shared content
 * fields and rebuilds the presenter; onDestroy removes the user-provider listener and login
 * observer.
 */
package com.renrofen.plugin.details;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.renrofen.bean.BaseUrlResult;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.HalfScreenContent;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentCsPsData;
import com.renrofen.cms.bean.TencentSeason;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.details.DetailSuggest;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.extensions.signal.Signal;
import com.renrofen.extensions.signal.SignalKTXKt;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Libs;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.player.PlayerSwitchHelper;
import com.renrofen.player.SwitchCallback;
import com.renrofen.plugin.details.pop.TencentDetailsPopWindow;
import com.renrofen.plugin.details.presenter.GroupIndexer;
import com.renrofen.plugin.details.presenter.TencentPresenter;
import com.renrofen.plugin.details.update.UpdateDialogPageConfigManager;
import com.renrofen.plugin.details.util.ButtonClickTracker;
import com.renrofen.plugin.details.util.EventTracker;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.SensorIntelligentItemLog;
import com.renrofen.plugin.details.util.SensorTrackerHelper;
import com.renrofen.plugin.details.view.DetailsCallback;
import com.renrofen.plugin.details.view.DetailsCallbackProxy;
import com.renrofen.plugin.details.view.button.ButtonSetType;
import com.renrofen.plugin.details.view.button.DetailSensorReporter;
import com.renrofen.plugin.details.view.button.QrPopupHelper;
import com.renrofen.plugin.details.view.locktop.DetailBaseLockTopView;
import com.renrofen.plugin.details.view.locktop.LockTopProvider;
import com.renrofen.plugin.details.view.locktop.TencentDetailLockTopView;
import com.renrofen.plugin.details.views.CenterView;
import com.renrofen.plugin.details.views.EpisodeAdView;
import com.renrofen.plugin.details.views.SelectEpisodeView;
import com.renrofen.plugin.details.views.SmoothScrollView;
import com.renrofen.plugin.details.views.TencentHeaderView;
import com.renrofen.plugin.details.views.episode.EpisodeChangeListener;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.provider.HostProviders;
import com.renrofen.provider.impl.UserProvider;
import com.renrofen.uc.service.common.UCUtils;
import com.renrofen.user.entity.HalfLoginConfig;
import com.renrofen.utils.SystemUtils;
import com.renrofen.utils.ToastUtil;

import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

import tv.newtv.cboxtv.AppContext;
import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class TencentActivity extends AbstractDetailPageActivity implements DetailsCallback,
        ViewResetListener, LockTopProvider,
        SwitchCallback, UserProvider.LoginStateListener {

    /**
     * Log tag used by the error and debug logs in this class and its inner handlers.
     */
    private static final String TAG8 = "TencentActivity";
    private static final String CLASS_NAME = TencentActivity.class.getName();
    /**
     * Request code given to startActivityForResult in playContent; onActivityResult acts only on
     * results carrying this code.
     */
    private static final int REQUEST_CODE_PLAYER = 101;

    /**
     * Created in initDetailData and replaced in onViewReset, so handlers read it through the field
     * and null-check it instead of caching a reference.
     */
    private TencentPresenter detailPresenter;
    private SelectEpisodeView selectEpisodeView; //集数
    private SmoothScrollView scrollView;//可滚动（竖向）
    public TencentHeaderView headerView; //视频详情页头部
    /**
     * Proxy the presenter calls back through; it is detached before a new one is built in
     * onViewReset and again in onDestroy.
     */
    private DetailsCallbackProxy detailViewHelper;
    private EpisodeAdView episodeAdView;
    private CenterView centerView;
    /**
     * Cleared together with itemsUploaded whenever the user presses up or down and when the view
     * is reset.
     */
    private boolean hotItemsUploaded;
    private boolean itemsUploaded;
    /**
     * Created lazily on the first onResume so only one observer is registered, and removed and
     * nulled in onDestroy.
     */
    private LoginObserver loginObserver;
    /**
     * Last hot-program list seen by uploadHotItemShow, kept so dispatchKeyEvent can reset every
     * item's upload flag to 0.
     */
    private List<Program> hotPrograms;
    /**
     * Last related-content list seen by uploadRelatedItemShow, kept so dispatchKeyEvent can reset
     * every item's upload flag to false.
     */
    private List<SubContent> relatedContents;
    /**
     * Index into tencentContent.subData that the full-screen click reads; set by
     * showContentPosition and reset to 0 in onViewReset.
     */
    private int currentIndex;
    /**
     * Current content; written by bindContent, playContent and showContentPosition, read by the
     * analytics and episode-list calls, and nulled in onViewReset.
     */
    private TencentContent tencentContent;
    private DetailSuggest detailSuggest;
    /**
     * pageTitle, pageType, typeName, subType and pageId are copies of tencentContent fields made
     * by updateContentFields and feed the analytics records.
     */
    private String pageTitle;
    private String pageType;
    private String typeName;
    private String subType;
    private String pageId;

    /**
     * 暂停时是否处于登录状态
     */
    private boolean wasLoggedIn = false;

    public NBSTraceUnit nbsTraceUnit;

    /**
     * Passed to the header view's play methods so playback completion and episode changes reach
     * PlayerCallbackHandler.
     */
    private PlayerCallback playerCallback = new PlayerCallbackHandler();

    /**
     * Registered on the header view in initDetailData; a player release toggles the presenter's
     * history position.
     */
    private LifeCallback lifeCallback = new LifeCallbackHandler();

    /**
     * Registered on the header view in initDetailData; the end of the free duration toggles the
     * presenter's history position.
     */
    private FreeDurationHandler freeDurationListener = new FreeDurationHandler();

    /**
     * lastUserId and lastPortraitVip are a snapshot taken when the activity is constructed;
     * refreshPortraitIfChanged compares them with storage and updates them on a change.
     */
    private String lastUserId = StorageManager.getEditor().getUserId();
    private Boolean lastPortraitVip = StorageManager.getEditor().isVip();

    /**
     * Content id set from the id given to initDetailData and from showTencentInfo; onViewReset
     * passes it to the new presenter and playContent puts it into the player bundle.
     */
    private String contentUuid;
    /**
     * Built in initDetailData with this activity passed for both arguments; this activity also
     * implements SwitchCallback, whose onSwitchBegin and onSwitchEnd are defined below.
     */
    private PlayerSwitchHelper playerSwitchHelper = null;

    /**
     * Collect button handler, which goes straight to the presenter without an analytics report of
     * its own.
     */
    private void onCollectClick(View v) {
        if (detailPresenter == null) {
            return;
        }

        // A click inside the 1200L throttle window is dropped unless
        // LoginUtil.INSTANCE.getPerformingClick() is true, in which case the throttle is bypassed
        // and the click still reaches the presenter.
        if (SystemUtils.isThrottled(1200L) && !LoginUtil.INSTANCE.getPerformingClick()) {
            return;
        }

        detailPresenter.onCollectClick(v);

    }

    /**
     * Check-ticket handler. Like the other pay-area handlers, it is dropped when there is no
     * presenter or the 1200L throttle fires, reports the click, hands a source string to
     * onShareClick, and records the view so the header can restore focus to it.
     */
    private void onCheckClick(View v) {
        if (detailPresenter == null) {
            return;
        }

        if (SystemUtils.isThrottled(1200L)) {
            return;
        }
        reportButtonClick("检票", "detail_buttonArea_check");
        detailPresenter.onShareClick("详情页-检票");

        headerView.setLastFocusView(v);
    }

    /**
     * The presenter refresh runs before the throttle test, so it happens on every click; only the
     * analytics report is throttled.
     */
    private void onPlayClick(View view) {
        if (detailPresenter != null) {
            detailPresenter.refreshByPlayType();
        }
        if (SystemUtils.isThrottled(1200L)) {
            return;
        }
        reportButtonClick("播放", "detail_buttonArea_play");
    }


    /**
     * VIP handler, reported under the pay area "detail_buttonArea_pay", the same area used by the
     * pay, gift and coupon handlers.
     */
    private void onVipClick(View v) {
        if (detailPresenter == null) {
            return;
        }

        if (SystemUtils.isThrottled(1200L)) {
            return;
        }
        reportButtonClick("开通VIP", "detail_buttonArea_pay");
        detailPresenter.onShareClick("详情页-开通VIP");

        headerView.setLastFocusView(v);
    }

    /**
     * Pay handler, following the same null check, throttle, report, onShareClick and
     * focus-recording sequence as onVipClick.
     */
    private void onPayClick(View v) {
        if (detailPresenter == null) {
            return;
        }

        if (SystemUtils.isThrottled(1200L)) {
            return;
        }
        reportButtonClick("付费", "detail_buttonArea_pay");
        detailPresenter.onShareClick("详情页-付费");

        headerView.setLastFocusView(v);
    }

    /**
     * Gift-purchase handler, reported with the label "点映礼" so buildSensorRecord files it in the
     * PAY button group.
     */
    private void onGiftClick(View v) {
        if (detailPresenter == null) {
            return;
        }

        if (SystemUtils.isThrottled(1200L)) {
            return;
        }
        reportButtonClick("点映礼", "detail_buttonArea_pay");
        detailPresenter.onShareClick("详情页-点映礼购买");
        headerView.setLastFocusView(v);
    }

    /**
     * Coupon handler, reported with the label "用券", which buildSensorRecord also treats as a
     * pay-group button.
     */
    private void onCouponClick(View v) {
        if (detailPresenter == null) {
            return;
        }

        if (SystemUtils.isThrottled(1200L)) {
            return;
        }
        reportButtonClick("用券", "detail_buttonArea_pay");
        detailPresenter.onShareClick("详情页-用券");
        headerView.setLastFocusView(v);
    }

    /**
     * Dismiss callback given to the header in showHalfScreen: it clears the popup's static showing
     * flag and then resumes the header through start().
     */
    private void dismissDetailsPopup() {
        TencentDetailsPopWindow.isShowing = false;
        start();
    }

    /**
     * Reports a content click on the episode list with the fixed section "剧集", topic position "0"
     * and detail page type "1"; the second-level substance fields are sent as empty strings.
     */
    private void reportEpisodeClick(int index) {
        Content content = SensorDetailViewLog.tencentContentToContent(tencentContent);
        ButtonClickTracker record = new ButtonClickTracker(false);
        record.setClickType("内容");
        record.setOriginalSubstanceId(pageId);
        record.setOriginalSubstanceName(pageTitle);
        record.setOriginalContentType(pageType);
        record.setOriginalFirstLevelProgramType(content.getVideoType());
        record.setOriginalSecondLevelProgramType(content.getVideoClass());
        record.setOriginalSecSubstanceId("");
        record.setOriginalSecSubstanceName("");
        record.setTopicPosition("0");
        record.setSectionType("剧集");
        record.setDetailPageType("1");
        // The record is tracked only when a presenter exists and setFocusSubInfo returns true for
        // this index, so the presenter can veto the report.
        if (detailPresenter != null && detailPresenter.setFocusSubInfo(record, index)) {
            record.trackEvent(TencentActivity.this, null);
        }
    }

    /**
     * 埋点逻辑
     *
     * @param isButton 是否为按钮点击
     */
    private EventTracker buildSensorRecord(
            boolean isButton,
            String btnValue,
            String attrValue,
            Content content,
            boolean isBtnClick) {
        // Only button events get a scene code and scene. For example, reportButtonClick("付费",
        // "detail_buttonArea_pay") sets the scene code to "付费" and the scene to the area string,
        // while reportPayClick passes isButton false and leaves both unset.
        ButtonClickTracker record = new ButtonClickTracker(isButton);
        record.setSubstanceName(btnValue);
        if (isButton) {
            record.setSceneCode(btnValue);
            record.setScene(attrValue);
        }
        if (null != headerView) {
            // Labels of the pay group take their recommend position from the PAY button set, and
            // "全屏" takes its position from FULL_SCREEN. Any other label, such as the
            // update-reminder labels, leaves the position unset, as does a missing header view.
            boolean pay = "开通VIP".equals(btnValue) || "付费".equals(btnValue) || "点映礼".equals(btnValue)
                    || "用券".equals(btnValue) || "检票".equals(btnValue);

            if (pay) {
                record.setRecommendPosition(headerView.getButtonIndex(ButtonSetType.PAY));
            } else {
                if ("全屏".equals(btnValue)) {
                    record.setRecommendPosition(headerView.getButtonIndex(ButtonSetType.FULL_SCREEN));
                }
            }
        }
        // The click type is "简介" only for that exact label; every other label becomes "按钮".
        record.setClickType(TextUtils.equals(btnValue, "简介") ? btnValue : "按钮");
        record.setOriginalSubstanceId(pageId);
        record.setOriginalSubstanceName(pageTitle);
        record.setOriginalContentType(pageType);
        // A null content yields empty first- and second-level program types instead of failing.
        record.setOriginalFirstLevelProgramType(content != null ? content.getVideoType() : "");
        record.setOriginalSecondLevelProgramType(content != null ? content.getVideoClass() : "");
        record.setOriginalSecSubstanceId("");
        record.setOriginalSecSubstanceName("");
        record.setExtraInfo("");
        record.setTopicPosition("detail_right");
        record.setDetailPageType("1");
        // Only when isBtnClick is true may the presenter add page click info; the full-screen and
        // update-reminder paths pass false and skip it.
        if (isBtnClick) {
            if (detailPresenter != null) {
                detailPresenter.setPageClickSubInfo(record);
            }
        }
        return record;
    }

    /**
     * Debug-logs the tab text of a group. It dereferences detailPresenter without a null check, so
     * it relies on its callers: the episode listeners in onRelease are registered only after a
     * presenter exists.
     */
    private void logGroupTitle(String groupKey) {
        SensorDataSdk.getSensorTarget(TencentActivity.this);
        GroupIndexer groupIndexer = detailPresenter.getGroupManager();
        if (groupIndexer != null && groupIndexer.getGroup(groupKey) != null) {
            TvLogHelper.debug("TencentActivity", "groupTitle = " + selectEpisodeView.getTabText(groupIndexer.getGroup(groupKey).getIndex()));
        }
    }

    /**
     * 登录用户或VIP状态变化时刷新头部数据
     */
    private void refreshPortraitIfChanged() {
        // Refreshes the ad and the VIP bubble only when the stored user id or VIP flag differs
        // from the snapshot. For example, a user who turns VIP flips isVip to true, triggering one
        // refresh, and the snapshot is updated so a repeat call does nothing. Any exception,
        // including unboxing a null snapshot, is logged and swallowed.
        try {
            TvLogHelper.debug("Portrait", "isLastVip:" + lastPortraitVip);
            TvLogHelper.debug("Portrait", "DataLocal.user().getPortraitVip():" + StorageManager.getEditor().isVip());
            if (!TextUtils.equals(lastUserId, StorageManager.getEditor().getUserId()) || lastPortraitVip.booleanValue() != StorageManager.getEditor().isVip()) {
                TvLogHelper.debug("Portrait", "需要刷新腾讯详情页HeadView数据");
                // The snapshot is updated before the presenter calls, so a presenter failure does
                // not cause a second refresh on the next login event.
                lastUserId = StorageManager.getEditor().getUserId();
                lastPortraitVip = StorageManager.getEditor().isVip();
                if (detailPresenter != null) {
                    detailPresenter.loadDetailAd();
                    detailPresenter.requestVipBubble();
                }
            }
        } catch (Exception e) {
            TvLogHelper.debug("Portrait", e.toString());
        }
    }

    /**
     * Called from initDetailData and again from onViewReset after a new presenter is built. The
     * lambdas reach the handlers through fields, so they use whichever presenter is current. For
     * the pay-area buttons, the second argument is the report-only runnable paired with each click
     * handler.
     */
    private void bindHeaderListeners() {
        if (headerView == null) {
            return;
        }
        headerView.setCollectClickListener(v -> onCollectClick(v));
        headerView.setVipClickListener(v -> onVipClick(v), () -> reportVipClick());
        headerView.setPayClickListener(v -> onPayClick(v), () -> reportPayClick());
        headerView.setDylClickListener(v -> onGiftClick(v), () -> reportGiftClick());
        headerView.setTicketClickListener(v -> onCouponClick(v), () -> reportCouponClick());
        headerView.setCheckClickListener(v -> onCheckClick(v), () -> reportCheckClick());

        headerView.setOnfullScreenListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a presenter the whole click is ignored, including entering full screen.
                if (detailPresenter == null) {
                    return;
                }

                // Full screen is entered first, then the click is reported (only when content is
                // loaded), and last the presenter reports the play click and replays the last
                // index using the current tab text.
                enterFullScreen();
                if (tencentContent != null) {
                    List<TencentSubContent> subData = tencentContent.subData;
                    // A null subData list falls back to an empty sub content; otherwise the entry
                    // at currentIndex is read.
                    TencentSubContent subContent = subData == null ? new TencentSubContent() : subData.get(currentIndex);
                    Content content = SensorDetailViewLog.tencentContentToContent(tencentContent);
                    // Passed isBtnClick false, so the presenter adds no page click info; a
                    // separate head-view click log follows.
                    reportButtonEvent("全屏", "detail_buttonArea_full", true, false);
                    SensorDetailViewLog.uploadHeadViewClick(TencentActivity.this, content, "全屏", "按钮");
                }

                if (detailPresenter != null) {
                    detailPresenter.reportPlayBtnClick();
                    detailPresenter.replayLastIndex(selectEpisodeView == null ? "" : selectEpisodeView.getCurrenteText());
                }
            }
        });

        //播放按钮
        headerView.setOnPlayerBtnListener(v -> onPlayClick(v));
    }

    /**
     * Derives the program types from a Program or a SubContent; any other object leaves both as
     * empty strings. The original types always come from the page fields filled by
     * updateContentFields.
     */
    private void putProgramTypes(Object o) {
        String firstLevelProgramType = "";
        String secondLevelProgramType = "";
        if (o instanceof Program) {
            Program program = (Program) o;
            firstLevelProgramType = program.getFirstLevelProgramType();
            secondLevelProgramType = program.getSecondLevelProgramType();

        } else if (o instanceof SubContent) {
            SubContent subContent = ((SubContent) o);
            firstLevelProgramType = subContent.getTypeName();
            secondLevelProgramType = subContent.getSubType();
        }

        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(TencentActivity.this);
        if (sensorTarget != null) {
            sensorTarget.putValue("firstLevelProgramType", firstLevelProgramType);
            sensorTarget.putValue("secondLevelProgramType", secondLevelProgramType);
            sensorTarget.putValue("original_firstLevelProgramType", typeName);
            sensorTarget.putValue("original_secondLevelProgramType", subType);
        }
    }

    /**
     * An item qualifies for exposure upload only when it has a non-empty log id or experiment id.
     */
    private boolean isSensorUploadable(Program p) {
        return p != null && (!TextUtils.isEmpty(p.getLog_id()) || !TextUtils.isEmpty(p.getExp_id()));
    }

    /**
     * Uploads a hot item's exposure once: the upload flag moves from 0 to 1 before tracking, and
     * dispatchKeyEvent resets it on up or down so scrolling can report the item again. The
     * position is one-based, so index 0 is sent as "1".
     */
    private void uploadHotItemShow(Program item, int index, List<Program> data) {
        this.hotPrograms = data;
        if (isSensorUploadable(item)) {
            TvLogHelper.error("TencentActivity", "uploadSensorHotItemShow: isUpload" + item.isUpload() + " ,position = " + index);
            if (item.isUpload() == 0) {
                item.setUpload(1);
                //上传神策
                ISensorTarget target = SensorDataSdk.getSensorTarget(TencentActivity.this);
                String fromPage = "";
                String clickPage = "";
                if (target != null) {
                    // The page fields are filled only when an analytics target exists; otherwise
                    // both are sent as empty strings. fromPage is the click page prefixed with
                    // "detailpage_".
                    clickPage = detailPresenter.getDetailPageField();
                    fromPage = "detailpage_" + clickPage;
                }
                SensorIntelligentItemLog.trackItemShow(TencentActivity.this, item, fromPage, clickPage, String.valueOf(index + 1));
            }
        }
    }

    /**
     * Reports related-content exposure only when the presenter says the suggestions are tracked;
     * like uploadHotItemShow it uses a per-item flag that dispatchKeyEvent clears. detailPresenter
     * is read without a null check.
     */
    private void uploadRelatedItemShow(SubContent item, int index, List<SubContent> data) {
        this.relatedContents = data;

        if (detailPresenter.isSensorSuggest()) {
            TvLogHelper.error("TencentActivity", "uploadSensorItemShow: isUpload" + item.isUpload() + " ,position = " + index);
            if (!item.isUpload()) {
                item.setUpload(true);
                //上传神策
                SensorIntelligentItemLog.trackItemShow(TencentActivity.this, item, "detailpage_related_recommend", "related_recommend", String.valueOf(index + 1));
            }
        }
    }

    /**
     * 上报按钮点击
     */
    private void reportButtonClick(String contentLabel, String attrValue) {
        // Button-area variant used by the click handlers: marked as a button, and the presenter
        // may add page click info.
        reportButtonEvent(contentLabel, attrValue, true, true);
    }

    /**
     * 上报具体按钮点击
     *
     * @param isButton     是否为按钮点击
     * @param isBtnClick   是否交由presenter补充并上报
     * @param contentLabel 按钮文字
     * @param attrValue    按钮区域标识
     */
    private void reportButtonEvent(String contentLabel, String attrValue, boolean isButton, boolean isBtnClick) {
        // The content is converted when this method is called, but the record itself is built by
        // the supplier handed to SensorTrackerHelper.track. That supplier reads the page fields
        // and the header's button positions when it runs.
        Content content = SensorDetailViewLog.tencentContentToContent(tencentContent);
        SensorTrackerHelper.track(TencentActivity.this, () -> buildSensorRecord(isButton, contentLabel, attrValue, content, isBtnClick));
    }

    /**
     * Report-only runnables for the pay-area buttons, paired with their click handlers in
     * bindHeaderListeners; they send no area string and are not marked as buttons.
     */
    private void reportCheckClick() {
        reportButtonEvent("检票", "", false, true);
    }

    private void reportVipClick() {
        reportButtonEvent("开通VIP", "", false, true);
    }

    private void reportPayClick() {
        reportButtonEvent("付费", "", false, true);
    }

    private void reportGiftClick() {
        reportButtonEvent("点映礼", "", false, true);
    }

    private void reportCouponClick() {
        reportButtonEvent("用券", "", false, true);
    }

    /**
     * Sets the page-wide analytics values; both page id keys use seriessubId and both page name
     * keys use the title, with the page type fixed to "详情页". Nothing is set when there is no
     * analytics target.
     */
    private void setSensorPageValues(TencentContent tencentContent) {
        ISensorTarget target = SensorDataSdk.getSensorTarget(TencentActivity.this);
        if (target != null) {
            target.setPubValue(new SensorDataSdk.PubData("rePageID", tencentContent.seriessubId),
                    new SensorDataSdk.PubData("rePageName", tencentContent.title),
                    new SensorDataSdk.PubData("pageType", "详情页"),
                    new SensorDataSdk.PubData("codePageID", tencentContent.seriessubId),
                    new SensorDataSdk.PubData("codePageName", tencentContent.title));
        }
    }

    /**
     * 刷新播放器视图
     */
    private void resumePlayback() {
        // Acts only when the header exists and is not already playing; a playing header is left
        // alone and the presenter is not reloaded. Called from onResume and onSwitchBegin.
        if (headerView != null && !headerView.playing()) {
            headerView.onActivityResume();
            if (detailPresenter != null) {
                detailPresenter.onDetailShown();
                detailPresenter.loadUserInfo();
                detailPresenter.resumeSensorTracking();
            }
        }
    }

    /**
     * Looks a view up by tag in the whole window. The unchecked cast is resolved by the caller's
     * declared type, so a tag on a view of another type fails with ClassCastException at the
     * assignment; a missing tag returns null.
     */
    private <T> T findViewByTag(String tagName) {
        return (T) getWindow().getDecorView().findViewWithTag(tagName);
    }

    /**
     * Copies the identifying fields from tencentContent and pushes them to the center view; it
     * does nothing while no content is bound. The details click calls it first so its report
     * carries current values.
     */
    private void updateContentFields() {
        if (tencentContent != null) {
            pageTitle = tencentContent.title;
            pageId = tencentContent.seriessubId;
            pageType = tencentContent.contentType;
            typeName = tencentContent.typeName;
            subType = tencentContent.subType;
            centerView.setContent(pageId, pageTitle, pageType, typeName, subType);
        }
    }

    /**
     * Run through the signal registered in onCreate to add this activity as a login-state
     * listener; onDestroy removes it. It returns null to satisfy the Kotlin function type.
     */
    private Unit registerUserProvider() {
        UserProvider provider = HostProviders.getProvider(UserProvider.class);
        if (provider != null) {
            provider.addListener(TencentActivity.this);
        }
        return null;
    }

    @Override
    @Nullable
    public VideoPlayerView getVideoPlayerView2() {
        // Returns null until the header has been found in initDetailData.
        return headerView != null ? headerView.playerView : null;
    }

    @Override
    public void showCsPsData(@Nullable List<TencentCsPsData> data) {
        if (selectEpisodeView != null) {
            // Fills the episode selector through addItem(4, data, 4, null), the same call that
            // showSeasons makes.
            selectEpisodeView.addItem(4, data, 4, null);
        }
    }

    @Override
    public void resetPlayback() {
        if (headerView != null) {
            // Delegates to the header's VIP-button display.
            headerView.setVipBtnShow();
        }
    }

    @Override
    public void showTip(String content) {
        // Writes to the header's third line; headerView is not null-checked here.
        headerView.setLine3(content);
    }

    @Override
    public void bindContent(TencentContent data) {
        // Null data is ignored entirely, so the previous content and the suggestion floor stay in
        // place.
        if (data == null) {
            return;
        }
        if (detailPresenter != null) {
            detailPresenter.requestVipBubble();
        }
        // Order matters: the content is stored before updateContentFields and setSensorPageValues
        // read it, and before the suggestion view is configured.
        this.tencentContent = data;
        setRecommendParams(data.recommendParams);
        Content content = ContentConverter.tencentContentToPlayContent(this.tencentContent);
        updateContentFields();
        setSensorPageValues(data);

        // The suggestion view is found by tag and may be absent, in which case no floor page is
        // chosen; allPlayComplete later passes null lists to the presenter.
        detailSuggest = findViewByTag("detail:detail_suggest");
        if (detailSuggest != null) {
            detailSuggest.clearPresenter();
            // Floor page ids are looked up from the most to the least specific key. For
            // contentType "TV" and seriessubId "123" the first key is
            // "detailFloor-TV-contentId-123", then the videoType key, then the "全部" key, then
            // "detailFloor-ALL".
            String pageId1 = BootGuide.getBaseUrl("detailFloor-" + data.contentType + "-contentId-" + data.seriessubId);
            String pageId2 = BootGuide.getBaseUrl("detailFloor-" + data.contentType + "-videoType-" + data.typeName);
            String pageId3 = BootGuide.getBaseUrl("detailFloor-" + data.contentType + "-videoType-全部");
            String pageId4 = BootGuide.getBaseUrl("detailFloor-ALL");
            // The intent extras are written before setIntent, so the suggestion view receives them
            // along with the intent.
            getIntent().putExtra("contentId", data.seriessubId);
            getIntent().putExtra("title", data.title);
            getIntent().putExtra("videoType", data.typeName);
            getIntent().putExtra("videoClass", data.subType);
            getIntent().putExtra("contentType", data.contentType);
            getIntent().putExtra("actors", data.leadingActor);
            getIntent().putExtra("directors", data.director);


            detailSuggest.setIntent(getIntent());
            detailSuggest.setContent(content);

            // The first non-empty page id wins; when all four lookups are empty, no page id is
            // set.
            if (!TextUtils.isEmpty(pageId1)) {
                detailSuggest.setPageId(pageId1);
            } else if (!TextUtils.isEmpty(pageId2)) {
                detailSuggest.setPageId(pageId2);
            } else if (!TextUtils.isEmpty(pageId3)) {
                detailSuggest.setPageId(pageId3);
            } else if (!TextUtils.isEmpty(pageId4)) {
                detailSuggest.setPageId(pageId4);
            }
        }

    }

    @Override
    public void updatePage(int moduleTab, Page page) {
        if (selectEpisodeView != null) {
            // Replaces a tab's page data, passing false for the last addItemWithFlag argument,
            // where showPrograms passes its fromStart flag.
            selectEpisodeView.addItemWithFlag(moduleTab, page, 0, tencentContent, false);
        }
    }

    @Override
    public void showDetailContent(@Nullable TencentContent data, int tab_index_3) {
        // Plays a highlight for the given tab index with playerCallback attached, so completion
        // and episode changes come back to this activity.
        headerView.playTencentHighlight(data, tab_index_3, playerCallback);
    }

    @Override
    public void showCover(String coverUrl) {
        headerView.setLine2(coverUrl);
    }

    @Override
    public void setEpisodeIndex(int index) {
        if (selectEpisodeView != null) {
            selectEpisodeView.updateItemSelection(4, index, false);
        }
    }

    @Override
    public void showPosterContent(TencentContent content, int tabIndex) {
        // content.toString() is called for the log, so a null content throws before playback
        // starts.
        TvLogHelper.debug("TencentActivity", "playTencentTidbits: + tencentContent ===" + content.toString());
        headerView.playTencentTidbits(content, tabIndex, playerCallback);
    }

    @Override
    public void showSeriesName(String seriesName) {
        if (selectEpisodeView != null && detailPresenter != null) {
            // Renames the tab of group "5", resolving its position through the presenter's group
            // index.
            selectEpisodeView.setTabTitle(this.detailPresenter.getGroupIndex("5"), seriesName);
        }
    }

    @Override
    public void updateSelection(int tab_type, int progress) {
        if (selectEpisodeView != null) {
            // Selects an item in the given tab without the full-screen flag.
            selectEpisodeView.updateItemSelection(tab_type, progress, false);
        }
    }

    @Override
    public void onSwitchBegin() {
        // Resuming here reloads presenter state only when the header is not already playing.
        resumePlayback();
    }

    @Override
    public void showVipTip(String vipTipText) {
        if (selectEpisodeView != null) {
            // Shows the VIP tip text in the episode selector.
            selectEpisodeView.setVipSource(vipTipText);
        }
    }

    @Override
    public void showTencentSubContents(String contentUuid, @Nullable List<TencentSubContent> data) {
        // Only requests the episode ad; neither the id nor the list is used here.
        if (episodeAdView != null) {
            episodeAdView.requestAD();
        }
    }

    @Override
    public void setFavoriteState(int contentType, boolean show) {
        // Forwards to the header's more-button visibility for the given content type.
        headerView.setMoreVisible(contentType, show);
    }

    @Override
    public void setLoading(boolean show) {
        // Shows the update-reminder state on the header. When the reminder is turned on, the
        // presenter collects the content if needed and a remind-success event tagged "更新" is
        // tracked; detailPresenter is not null-checked on that path.
        if (headerView != null) {
            headerView.setUpdateReminderSelect(show);
            if (show) {
                detailPresenter.collectIfNeeded();
                DetailSensorReporter.INSTANCE.trackTencentRemindSuccess(SensorDataSdk.getSensorTarget(this), tencentContent, "更新");
            }
        }
    }

    @Override
    public void showTencentContent(TencentContent content) {
        // lockTopView is inherited and is set up by setupLockTop in initDetailData.
        if (lockTopView != null) {
            lockTopView.setData(content);
        }
    }

    @Override
    public void onSwitchEnd() {
        // Stops the header's player when a player switch ends.
        headerView.onActivityStop();
    }

    @Override
    public void showRecommendList(@Nullable List<TencentContent> data) {
        if (selectEpisodeView != null) {
            // Adds the recommendations through addItem(3, data, 4, null).
            selectEpisodeView.addItem(3, data, 4, null);
        }
    }

    @Override
    public void showDescription(String description) {
        // Writes the description to the header's first line.
        headerView.setLine1(description);
    }

    @Override
    public void showCategory(String category) {
        // The toast is shown only while the activity is not finishing and the inherited lifeCircle
        // value is below 50.
        if (!isFinishing() && lifeCircle < 50) {
            ToastUtil.createToast(this, category, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showHalfScreen(@Nullable TencentContent tencentContent, HalfScreenContent halfScreenContent) {
        // Opens the header's details popup; closing it runs dismissDetailsPopup, which restarts
        // playback.
        headerView.showDetails(tencentContent, halfScreenContent, () -> dismissDetailsPopup());
    }

    @Override
    public void setMuted(boolean muted) {
        if (headerView != null) {
            // Forwards the flag to the header's setVip.
            headerView.setVip(muted);
        }
    }

    @Override
    public void hidePanel() {
        if (headerView != null) {
            // Hands focus back to the player view.
            headerView.playerViewRequestFocus();
        }
    }

    @Override
    public void selectEpisode(int index) {
        if (selectEpisodeView != null && detailPresenter != null) {
            // Selects an item in group "3", the group whose listener calls selectTidbit.
            selectEpisodeView.updateItemSelection(detailPresenter.getGroupIndex("3"), index, false);
        }
    }

    @Override
    public void setSelectedIndex(int selectedIndex) {
        if (headerView != null) {
            // Passes the index to the header's update-reminder visibility.
            headerView.setUpdateReminderVisible(selectedIndex);
        }
    }

    @Override
    public void selectTab(int visible) {
        if (headerView != null) {
            // Passes the value to the header's VIP visibility.
            headerView.setVipVisible(visible);
        }
    }

    @Override
    public void showSwitchTip(int visible, String id) {
        // Updates the VIP image on both the header and the episode selector, neither of which is
        // null-checked.
        headerView.setVipImg(visible, id);
        selectEpisodeView.setVipImg(visible);
    }

    @Override
    public void showReplayPrompt() {
        // Shows the collect popup anchored to the header view.
        QrPopupHelper.INSTANCE.showCollectPop(this, headerView);
    }

    @Override
    public void setSubscribeState(boolean hide, String subscribeUrl, String produceId) {
        if (headerView != null) {
            // Hides or shows the header's pay area with the given subscribe url and product id.
            headerView.setPayGone(hide, subscribeUrl, produceId);
        }
    }

    @Override
    public void showAlbumName(String albumName) {
        // Sends the album name to the header's update text.
        headerView.setUpdate(albumName);
    }

    @Override
    @NotNull
    public DetailBaseLockTopView getLockTopView() {
        // Returns a new lock-top view each time it is called; no instance is cached here.
        return new TencentDetailLockTopView(this);
    }

    @Override
    public void setFullScreenButtonVisible(boolean visible) {
        // Forwards the flag to the header's collect-button selection.
        headerView.setCollectSelect(visible);
    }

    @Override
    public void showNetworkError() {
        // A network error closes the detail page instead of showing an error state.
        finish();
    }

    @Nullable
    @Override
    public BaseUrlResult getBaseUrlResult() {
        // Builds a video-type-specific key and an all-types key and lets BootGuide resolve between
        // them; it returns null until the presenter has content.
        if (detailPresenter != null && detailPresenter.getContent() != null) {
            String key1 = "HALFSCREEN_LOGIN_SERIES_videoType_" + detailPresenter.getContent().typeName;
            String key2 = "HALFSCREEN_LOGIN_SERIES_ALL";
            return BootGuide.getBaseUrlForResult(key1, key2);
        }
        return null;
    }

    @Override
    public void showBanner(String title) {
        selectEpisodeView.setTabTitle(4, title);
    }

    @Override
    protected Boolean allowShowUpdateDialog() {
        // Allows the update dialog only if the page config permits it for "seriesDetail".
        return UpdateDialogPageConfigManager.INSTANCE.canShowUpdateDialog("seriesDetail");
    }

    @Override
    public void setVolume(int volume) {
        // Passes the value straight to setVisibility on the episode selector, so it must be a View
        // visibility constant.
        selectEpisodeView.setVisibility(volume);
    }

    @Override
    public void setLockState(boolean show) {
        if (headerView != null) {
            // Forwards to the header's check display.
            headerView.showCheck(show);
        }
    }

    @Override
    public void showUserInfo(@Nullable UserInfoK bean) {
        // Passes the user info, which may be null, to the header.
        TvLogHelper.error(TAG8, "setUserInfo: ");
        if (headerView != null) {
            headerView.setUserInfo(bean);
        }
    }

    @Override
    public void playContent(TencentContent tencentContent, int tab, int contentIndex, int retailTime) {
        // Stores the content before anything else, so even a call that finds no child id and
        // returns early still replaces tencentContent.
        this.tencentContent = tencentContent;
        String contentChildUuid = "";
        String contentType = "TX-PS";
        // Tab 1 picks from tidbits with type "TX-TIDBIT", tab 2 from highlight with type
        // "TX-HIGHLIGHT", and any other tab from subData, keeping the "TX-PS" default. For
        // example, tab 2 with index 0 and a three-item highlight list uses highlight[0].programId.
        if (tab == 1) {
            if (tencentContent.tidbits != null && contentIndex >= 0 && contentIndex < tencentContent.tidbits.size()) {
                contentChildUuid = tencentContent.tidbits.get(contentIndex).programId;
            }
            contentType = "TX-TIDBIT";
        } else if (tab == 2) {
            if (tencentContent.highlight != null && contentIndex >= 0 && contentIndex < tencentContent.highlight.size()) {
                contentChildUuid = tencentContent.highlight.get(contentIndex).programId;
            }
            contentType = "TX-HIGHLIGHT";
        } else {
            if (tencentContent.subData != null && contentIndex >= 0 && contentIndex < tencentContent.subData.size()) {
                contentChildUuid = tencentContent.subData.get(contentIndex).programId;
            }
        }
        // An out-of-range index, a null list or an empty programId leaves the child id empty, and
        // nothing is launched.
        if (TextUtils.isEmpty(contentChildUuid)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("content_type", contentType);
        // content_uuid is the activity's contentUuid field, not an id read from the passed
        // content; the child id is sent both as the child uuid and as the default uuid.
        bundle.putString("content_uuid", contentUuid);
        bundle.putString("action_type", "OPEN_VIDEO");
        bundle.putString("content_child_uuid", contentChildUuid);
        bundle.putString("default_uuid", contentChildUuid);
        bundle.putBoolean("is_support_dyl", true);
        bundle.putInt("position", retailTime);
        Intent intent = new Intent();
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(TencentActivity.this);
        if (sensorTarget != null) {
            intent.putExtra("sensorKey", sensorTarget.getSensorKey());
        }
        // Starts the player by explicit class name inside this application's package. A failure to
        // start is printed and swallowed, and the result arrives in onActivityResult under
        // REQUEST_CODE_PLAYER.
        intent.setComponent(new ComponentName(AppContext.getContext().getPackageName(), "com.renrofen.plugin.player.NewTvPlayerV2Activity"));
        intent.putExtras(bundle);
        try {
            startActivityForResult(intent, REQUEST_CODE_PLAYER);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void showPlayerTip(String tip) {
        if (headerView != null && headerView.playerView != null) {
            headerView.playerView.setHintText(tip);
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The key code comes from SystemConfig's mapping rather than event.getKeyCode, so remapped
        // keys are treated by their mapped value.
        int keyCode = SystemConfig.getInstance().getKeyCode(event);
        if (detailPresenter != null) {
            // Every key event, including key-up, cancels the presenter's pending play-end
            // handling.
            detailPresenter.cancelPlayEnd();
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                hotItemsUploaded = false;
                itemsUploaded = false;
                // 上下翻动后允许重新上报曝光
                if (relatedContents != null && relatedContents.size() > 0) {
                    for (SubContent item : relatedContents) {
                        item.setUpload(false);
                    }
                }
                if (hotPrograms != null && hotPrograms.size() > 0) {
                    for (Program item : hotPrograms) {
                        item.setUpload(0);
                    }
                }
            }
            // In full screen, a menu key-down goes to the header, and its answer is returned
            // without calling super.
            if (isFullScreen() && SystemConfig.getInstance().remote().isMenuKeyEvent(event)) {
                return headerView.interruptKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void showPlayDuration(int progress) {
        // Selects a progress item in group "5".
        if (selectEpisodeView != null && detailPresenter != null) {
            selectEpisodeView.updateItemSelection(detailPresenter.getGroupIndex("5"), progress, false);
        }
    }

    @Override
    public void enterFullScreen() {
        if (headerView != null) {
            // Full screen is entered through the header, while exitFullScreen goes through the
            // player view directly.
            headerView.enterFullScreen();
        }
    }

    @Override
    public void exitFullScreen() {
        if (headerView != null && headerView.playerView != null) {
            headerView.playerView.exitFullScreen();
        }
    }

    @Override
    public void showEpisodeInfo(String res, String number, String seasonNumber, String title) {
        // Adds nothing to the parent's handling.
        super.showEpisodeInfo(res, number, seasonNumber, title);
    }

    @Override
    public void setPlayerTitle(@Nullable String pic, @Nullable String text) {
        if (headerView != null) {
            // Loads the poster image and text onto the header.
            headerView.loadPoster(pic, text);
        }
    }

    @Override
    public int getCurrentPosition() {
        // Reads the header's player position; the login observer saves it before resuming.
        // headerView is not null-checked.
        return headerView.getCurrentPosition();
    }

    @Nullable
    @Override
    public String getPageId() {
        // Prefers the presenter's content id and falls back to the parent's value before content
        // is loaded.
        if (detailPresenter != null && detailPresenter.getContent() != null) {
            return detailPresenter.getContent().seriessubId;
        }
        return super.getPageId();
    }

    @Nullable
    @Override
    public String getPageName() {
        // Prefers the presenter's content title and falls back to the parent's value.
        if (detailPresenter != null && detailPresenter.getContent() != null) {
            return detailPresenter.getContent().title;
        }
        return super.getPageName();
    }

    @Override
    public void showPrograms(int moduleTab, List programs, int selectProgram, boolean fromStart) {
        if (selectEpisodeView != null) {
            // Fills a tab with programs, passing the current content and the fromStart flag.
            selectEpisodeView.addItemWithFlag(moduleTab, programs, selectProgram, tencentContent, fromStart);
        }
    }

    @Override
    public void showPageList(int moduleTab, List list, int selectProgram) {
        if (selectEpisodeView != null) {
            // Fills a tab with a page list, passing the current content.
            selectEpisodeView.addItem(moduleTab, list, selectProgram, tencentContent);
        }
    }

    @Override
    public void showProgramList(String moduleContentUUID, String pageTitle, @Nullable List<Program> data) {
        // Only logs the module id and title; the data is not shown.
        TvLogHelper.error("TencentActivity", "onCmsPageDataResult---type:" + moduleContentUUID + "---pageTitle:" + pageTitle);
    }

    @Override
    public void bindTab(TencentContent data) {
        // Hands the content to the inherited deferStartup.
        deferStartup(data);
    }

    @Nullable
    @Override
    public HalfLoginConfig getHalfLoginConfig() {
        // Returns the half-screen login config of the presenter's content, or null when there is
        // no presenter or content.
        return detailPresenter != null && detailPresenter.getContent() != null ? detailPresenter.getContent().detailPageHalfScreenLoginPageConfig : null;
    }

    @Override
    public void onRelease() {
        // Registers the episode-tab listeners keyed by the presenter's group indexes for groups
        // "1", "3", "5", "9" and "2"; without a presenter nothing is registered. Groups "1", "3"
        // and "2" first bring the scroll view to the top.
        if (detailPresenter == null) {
            return;
        }
        selectEpisodeView.setEpisodeChangeListener(detailPresenter.getGroupIndex("1"), new EpisodeChangeListener() {
            @Override
            public void onIndexSelected(final int index) {
                logGroupTitle("1");
                // The tab title is captured before any delay, so the delayed selection uses the
                // text shown at click time.
                String title = selectEpisodeView != null ? selectEpisodeView.getCurrenteText() : "";
                // If the page is already at the top, the episode is selected at once; otherwise
                // the view scrolls up and the selection is posted after a 450L delay so it runs
                // after the scroll has started.
                if (scrollView.isTop()) {
                    detailPresenter.selectEpisode(index, title);
                } else {
                    scrollView.outSmoothScrollToTop();
                    MainThreadPoster.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            detailPresenter.selectEpisode(index, title);
                        }
                    }, 450L);
                }
            }

            @Override
            public void onIndexChanged(int index) {
                try {
                    // Analytics failures during focus changes are printed and swallowed so they
                    // cannot break episode navigation.
                    reportEpisodeClick(index);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        selectEpisodeView.setEpisodeChangeListener(detailPresenter.getGroupIndex("3"), new EpisodeChangeListener() {
            @Override
            public void onIndexSelected(final int index) {
                // Tidbit group: it selects the same way as group "1", but reads the tab text again
                // when the delayed task runs.
                logGroupTitle("3");
                if (scrollView.isTop()) {
                    detailPresenter.selectTidbit(index, selectEpisodeView != null ? selectEpisodeView.getCurrenteText() : "");
                } else {
                    scrollView.outSmoothScrollToTop();
                    MainThreadPoster.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            detailPresenter.selectTidbit(index, selectEpisodeView != null ? selectEpisodeView.getCurrenteText() : "");
                        }
                    }, 450L);
                }
            }
        });


        selectEpisodeView.setEpisodeChangeListener(detailPresenter.getGroupIndex("5"), new EpisodeChangeListener() {
            @Override
            public void onIndexSelected(int index) {
                // Past-content group: the selection goes to clickPastContent immediately, with no
                // scroll to the top.
                logGroupTitle("5");
                String title = selectEpisodeView != null ? selectEpisodeView.getCurrenteText() : "";
                TvLogHelper.debug(TAG8, "onChange: title = " + title);
                detailPresenter.clickPastContent(index, title);
            }
        });

        selectEpisodeView.setEpisodeChangeListener(detailPresenter.getGroupIndex("5"), new EpisodeChangeListener() {
            @Override
            public void onIndexSelected(int index) {
                // Same listener as the preceding one, registered again for group "5".
                logGroupTitle("5");
                String title = selectEpisodeView != null ? selectEpisodeView.getCurrenteText() : "";
                TvLogHelper.debug(TAG8, "onChange: title = " + title);
                detailPresenter.clickPastContent(index, title);
            }
        });

        selectEpisodeView.setEpisodeChangeListener(detailPresenter.getGroupIndex("9"), new EpisodeChangeListener() {
            @Override
            public void onIndexSelected(int index) {
                // Group "9" uses the same past-content handling as group "5".
                logGroupTitle("9");
                String title = selectEpisodeView != null ? selectEpisodeView.getCurrenteText() : "";
                TvLogHelper.debug(TAG8, "onChange: title = " + title);
                detailPresenter.clickPastContent(index, title);
            }
        });

        selectEpisodeView.setEpisodeChangeListener(detailPresenter.getGroupIndex("2"), new EpisodeChangeListener() {
            @Override
            public void onIndexSelected(final int index) {
                // Highlight group: it calls selectHighlight, scrolling to the top first when
                // needed, like the tidbit group.
                logGroupTitle("2");
                if (scrollView.isTop()) {
                    detailPresenter.selectHighlight(index, selectEpisodeView != null ? selectEpisodeView.getCurrenteText() : "");
                } else {
                    scrollView.outSmoothScrollToTop();
                    MainThreadPoster.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            detailPresenter.selectHighlight(index, selectEpisodeView != null ? selectEpisodeView.getCurrenteText() : "");
                        }
                    }, 450L);
                }
            }
        });
    }

    @Override
    public void showSeasonName(String num, String title) {
        // Sends the season number and title to the header's second and third lines together.
        headerView.setLine2AndLine3(num, title);
    }

    @Override
    public void setCurrentTab(int tab) {
        if (selectEpisodeView != null && detailPresenter != null) {
            // The full-screen state is passed into the selection, and only then is the presenter
            // told to change sub info for the tab.
            selectEpisodeView.updateItemSelection(detailPresenter.getGroupIndex("1"), tab, isFullScreen());
            detailPresenter.changeSubInfo(tab);
        }
    }

    @Override
    public String getButtonText(ButtonSetType type) {
        // Returns the header's button index for the type, or an empty string before the header
        // exists.
        return headerView != null ? headerView.getButtonIndex(type) : "";
    }

    @Override
    public void refreshPrograms(int moduleTab, List programs, int selectProgram, boolean freeContent, boolean changePage) {
        if (selectEpisodeView != null) {
            // Refreshes a tab's programs, passing the free-content and page-change flags.
            selectEpisodeView.addItemWithContent(moduleTab, programs, selectProgram, tencentContent, freeContent, changePage);
        }
    }

    @Override
    public void setSourceName(int position, String vipTipText) {
        if (selectEpisodeView != null) {
            selectEpisodeView.setTabTitle(position, vipTipText);
        }
    }

    @Override
    public void showSubtitleList(List<TencentSubContent> data) {
        TvLogHelper.debug("TencentActivity", "setTidbitsData: + data ====" + data.toString());
        // data.toString() is called for the log, so a null list throws; the list goes in through
        // addItem(2, data, 3, tencentContent).
        selectEpisodeView.addItem(2, data, 3, tencentContent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TvLogHelper.error(TAG8, "onActivityResult,requestCode: " + requestCode + ",resultCode:" + resultCode + "," + data);
        // Only a successful result from the player launched in playContent is handled; other
        // results are logged and ignored.
        if (requestCode == REQUEST_CODE_PLAYER && resultCode == RESULT_OK) {
            // An index of -1 means the player returned none, and the presenter's focus is left
            // unchanged.
            int index = data.getIntExtra("index", -1);
            TvLogHelper.error(TAG8, "onReceive,index:" + index);
            if (index != -1 && detailPresenter != null) {
                detailPresenter.setFocusIndex(index);
            }
            if (headerView != null) {
                // Focus is moved to the full-screen button on every successful return, whether or
                // not an index came back.
                headerView.requestFullScreenButtonFocus();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate is wrapped between the trace start and the create-end instrumentation
        // call.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        // registerUserProvider is handed to SignalKTXKt.onAllSignals with a single Signal(1008,
        // "TencentActivity.init", false).
        SignalKTXKt.onAllSignals(
                new Signal[]{new Signal(1008, "TencentActivity.init", Boolean.FALSE)},
                this::registerUserProvider);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Teardown removes the user-provider listener and the login observer, detaches the proxy,
        // unregisters the presenter's receiver and destroys the header, each guarded by a null
        // check.
        super.onDestroy();
        UserProvider provider = HostProviders.getProvider(UserProvider.class);
        if (provider != null) {
            provider.removeListener(this);
        }
        if (loginObserver != null) {
            LoginUtil.removeLoginObserver(loginObserver);
            loginObserver = null;
        }
        if (detailViewHelper != null) {
            detailViewHelper.detach();
        }
        if (detailPresenter != null) {
            detailPresenter.unregisterControlReceiver();
        }
        if (headerView != null) {
            headerView.onActivityDestroy();
        }
    }

    @Override
    public void onLoginStateChange(int i, @Nullable UserProvider.UserInfo2 userInfo) {
        TvLogHelper.debug("Portrait", " TencentActivity onLoginStateChange");
        // Any login-state change runs the snapshot comparison, which refreshes the header data
        // only if the user id or the VIP flag actually changed.
        refreshPortraitIfChanged();
    }

    @Override
    public void onPageDataResult(List<Page> data) {
        // The page data goes to both the header and the center view; neither is null-checked.
        headerView.setPage(data);
        centerView.setPageData(data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The login state is saved so showContentPosition can tell whether the user logged out
        // while away.
        wasLoggedIn = UCUtils.INSTANCE.isLogined();
        // The header is paused only on the build flavor reported by SystemUtils; other flavors
        // leave the player running until onStop.
        if (SystemUtils.isSonyFlavor()) {
            if (headerView != null) {
                headerView.onActivityPause();
            }
        }
        if (detailPresenter != null) {
            // Analytics tracking is paused here and resumed through resumePlayback or the login
            // observer.
            detailPresenter.pauseSensorTracking();
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Resumes the header and reloads presenter state only when the header is not already
        // playing.
        resumePlayback();
        // The observer is created once. Both callbacks save the player position before resuming
        // the header and hand it to the presenter, so playback continues where it stopped. Unlike
        // resumePlayback, they run the presenter calls even when the header is already playing.
        if (loginObserver == null) {
            loginObserver = new LoginObserver(this) {
                @Override
                public void checkSuccess() {
                    int playSeek = getCurrentPosition();
                    if (headerView != null && !headerView.playing()) {
                        headerView.onActivityResume();
                    }
                    if (detailPresenter != null) {
                        detailPresenter.setCurrentPosition(playSeek);
                        detailPresenter.onDetailShown();
                        detailPresenter.loadUserInfo();
                        detailPresenter.resumeSensorTracking();
                    }
                }

                @Override
                public void loginSuccess() {
                    int playSeek = getCurrentPosition();
                    if (headerView != null && !headerView.playing()) {
                        headerView.onActivityResume();
                    }

                    if (detailPresenter != null) {
                        detailPresenter.setCurrentPosition(playSeek);
                        detailPresenter.onDetailShown();
                        detailPresenter.loadUserInfo();
                        detailPresenter.resumeSensorTracking();
                    }
                }
            };
            LoginUtil.addLoginObserver(loginObserver);
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStop() {
        // The header's player is stopped on every onStop, regardless of build flavor.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        if (headerView != null) {
            headerView.onActivityStop();
        }
    }

    @Override
    public void onViewReset() {
        // Clears the content state and upload bookkeeping so nothing from the previous content
        // leaks into the next.
        super.onViewReset();
        scrollView.scrollToTop();

        tencentContent = null;
        currentIndex = 0;
        hotItemsUploaded = false;
        itemsUploaded = false;
        hotPrograms = null;
        relatedContents = null;

        // Only direct children of the scroll view that implement ViewResetListener are reset;
        // nested views are not visited here.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            View item = scrollView.getChildAt(i);
            if (item instanceof ViewResetListener) {
                ((ViewResetListener) item).onViewReset();
            }
        }

        // The old proxy is detached and its receiver unregistered before the new presenter is
        // built, so the previous presenter cannot keep calling back into this activity.
        if (detailViewHelper != null) {
            detailViewHelper.detach();
        }
        if (detailPresenter != null) {
            detailPresenter.unregisterControlReceiver();
        }
        detailViewHelper = new DetailsCallbackProxy(this);
        detailPresenter = new TencentPresenter(detailViewHelper);
        // The new presenter is initialised with contentUuid and cmdInfo, which showTencentInfo
        // sets just before calling this method.
        detailPresenter.init(TencentActivity.this, this.cmdInfo, this.contentUuid, this.focusId, this.getChildUuid(), fromHistory, highlightVid, isShortVideo, shortVideoPlayedDuration, playFocusId);
        detailPresenter.setHeaderView(headerView);
        // The header listeners are rebound after the new presenter is attached to the header.
        bindHeaderListeners();
    }

    @Override
    public void setLanguageIndex(int visible) {
        // Forwards the value to the header's update-text visibility.
        headerView.setUpdateVisible(visible);
    }

    @Override
    public void showSeasons(@Nullable List<TencentSeason> data) {
        if (selectEpisodeView != null) {
            // Uses the same addItem(4, data, 4, null) call as showCsPsData.
            selectEpisodeView.addItem(4, data, 4, null);
        }
    }

    @Override
    public void pause() {
        if (headerView != null) {
            // Pauses the header's playback if the header exists.
            headerView.pause();
        }
    }

    @Override
    public void showContentPosition(TencentContent data, int tab_index_3, int tab_index_5) {
        TvLogHelper.error("TencentActivity", "playTencentVideo: " + tab_index_3 + ",pos:" + tab_index_5);
        this.tencentContent = data;
        if (tencentContent != null) {
            String title = tencentContent.title;
        }
        // currentIndex is kept for the full-screen click, which reads subData at this index.
        this.currentIndex = tab_index_3;
        // If the user was logged in at pause and is logged out now, playback restarts from 0; for
        // example, a saved position of 300 becomes 0.
        if (wasLoggedIn && !UCUtils.INSTANCE.isLogined()) {
            tab_index_5 = 0;
        }
        if (headerView != null) {
            headerView.playTencentVideo(data, tab_index_3, tab_index_5, playerCallback);
        }
    }

    @Override
    public int getSelectedIndex() {
        // Returns the header's line-2 ellipsis count; headerView is not null-checked.
        return headerView.getLine2EllipsisCount();
    }

    @Override
    protected void initDetailData(@Nullable Bundle savedInstanceState, String id) {
        // The proxy is assigned inline, and the presenter is initialised before setContentView, so
        // the header is attached to it only after the layout is inflated.
        detailPresenter = new TencentPresenter(detailViewHelper = new DetailsCallbackProxy(this));
        detailPresenter.init(this, this.cmdInfo, id, this.focusId, this.getChildUuid(), this.fromHistory, highlightVid, isShortVideo, shortVideoPlayedDuration, playFocusId);
        setContentView(R.layout.activity_tencent_details);
        headerView = findViewById(R.id.header_view);
        detailPresenter.setHeaderView(headerView);
        TvLogHelper.error(TAG8, "buildView: mainpage");
        selectEpisodeView = findViewById(R.id.select_episode_view);
        episodeAdView = findViewById(R.id.ad_frame);
        scrollView = findViewByTag("scroll");
        centerView = findViewById(R.id.center_view);
        isTencent(true);
        // contentUuid is set only after the presenter has been initialised with the same id.
        contentUuid = id;
        playerSwitchHelper = new PlayerSwitchHelper(this, this);

        // Debug builds show the incoming command info and ids as a toast.
        if (Libs.get().isDebug()) {
            ToastUtil.createToast(this, cmdInfo + "," + id + ",mFocusId:" + this.focusId + ",childId:" + this.getChildUuid(), Toast.LENGTH_SHORT).show();
        }

        // Without a header view, none of the listeners below are registered and the lock-top view
        // is not set up.
        if (null == headerView) {
            return;
        }

        bindHeaderListeners();

        headerView.setDetailsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content fields are refreshed first so the introduction report and the
                // inherited contentLabel use the current content.
                updateContentFields();
                contentLabel = "简介";
                trackPlayEventWithExtra(-1, "简介", pageId, pageTitle, pageType, "", "", "", "", "", tencentContent, null, "detail_introduction");
                if (detailPresenter != null) {
                    detailPresenter.showDetailInfo();
                }
            }
        });
        //滚动监听
        scrollView.setScrollTopListener(new SmoothScrollView.ScrollTopListener() {
            @Override
            public void onScrollTop() {
                // Reaching the top of the scroll view moves focus to the full-screen button.
                headerView.requestFullScreenButtonFocus();
            }
        });
        headerView.registerScreenListener(new ScreenListener() {
            @Override
            public void enterFullScreen() {

            }

            // Entering full screen needs no extra work here; leaving it restores the presenter's
            // play position.
            @Override
            public void exitFullScreen(boolean hasPortrait) {
                if (detailPresenter != null) {
                    detailPresenter.restorePlayPosition();
                }
            }
        });
        headerView.registerLifeCallBack(lifeCallback);
        headerView.registerFreeDurationListener(freeDurationListener);

        headerView.setPlayerClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the player replays the last index using the current tab text.
                if (detailPresenter != null) {
                    detailPresenter.replayLastIndex(selectEpisodeView == null ? "" : selectEpisodeView.getCurrenteText());
                }
            }
        });
        headerView.setUpdateReminderClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Content content = SensorDetailViewLog.tencentContentToContent(tencentContent);
                // The label follows the state before the toggle: a selected reminder reports
                // "取消更新提醒", an unselected one "更新提醒".
                String value = headerView.getUpdateReminderSelect() ? "取消更新提醒" : "更新提醒";
                reportButtonEvent(value, "detail_buttonArea_update", true, false);
                SensorDetailViewLog.uploadHeadViewClick(TencentActivity.this, content, value, "按钮");

                if (detailPresenter != null) {
                    // The presenter receives the current selection state and decides the toggle
                    // from it.
                    detailPresenter.toggleSubscribe(headerView.getUpdateReminderSelect());
                }
            }
        });

        // Sets up the inherited lock-top behaviour using the scroll view, the episode selector and
        // the header, with this activity as provider.
        setupLockTop(scrollView, selectEpisodeView, headerView, this);
    }

    @Override
    public void requestDefaultFocus() {
        if (headerView != null) {
            // Delegates default focus to the header.
            headerView.requestDefaultFocus();
        }
    }

    @Override
    public void showTagText(String title) {
        if (selectEpisodeView != null && detailPresenter != null) {
            // Renames the tab of group "1".
            selectEpisodeView.setTabTitle(this.detailPresenter.getGroupIndex("1"), title);
        }
    }

    @Override
    public void setPlayerPoster(String posterUrl) {
        if (headerView != null) {
            // Sets the header's player poster.
            headerView.setPlayerPoster(posterUrl);
        }
    }

    @Override
    public void start() {
        if (headerView != null) {
            // Starts header playback; dismissDetailsPopup relies on this to resume after the popup
            // closes.
            headerView.start();
        }
    }

    @Override
    public void setFocusIndex(int progress) {
        if (headerView != null) {
            // Passes the value to the header's 4K badge visibility.
            headerView.set4kVisible(progress);
        }
    }

    @Override
    public void showLoginPrompt(boolean j, String time) {
        // True seeks relative to the current position (for example 60000 plus "5000" gives 65000);
        // false seeks to the value itself. A time that is not an integer string throws
        // NumberFormatException.
        if (j) {
            int retainTime = headerView.playerView.getCurrentPosition() + Integer.valueOf(time);

            headerView.playerView.seekTo(retainTime);
        } else {
            headerView.playerView.seekTo(Integer.valueOf(time));
        }
    }

    @Override
    public void showRatingInfo(String vipTitle, String greenTitle) {
        // Sends both titles to the header.
        headerView.setTitle(vipTitle, greenTitle);
    }

    @Override
    public void hideControls() {
        if (selectEpisodeView != null) {
            // Refreshes the selection colours of the episode selector.
            selectEpisodeView.refreshSelectColor();
        }
    }

    @Override
    public int getTabCount() {
        // Returns the header's line-3 ellipsis count.
        return headerView.getLine3EllipsisCount();
    }

    @Override
    public void setControlsEnabled(boolean playing, boolean enable) {
        if (headerView != null) {
            // Forwards both flags to the header's gift-button status.
            headerView.setDylButtonStatus(playing, enable);
        }
    }

    @Override
    public void showTencentInfo(TencentContent data1) {
        // Switching content only stores the new id and command info; onViewReset does the actual
        // rebuild with them.
        this.contentUuid = data1.seriessubId;
        this.cmdInfo = data1.contentType;
        onViewReset();
    }

    @Override
    protected View createLogoView() {
        // The logo view comes from the header, or is null if the header is missing.
        return headerView != null ? headerView.getLogoView() : null;
    }

    @Override
    public void showSubContentsAt(@Nullable List<TencentSubContent> data, int tab_index_1) {
        if (selectEpisodeView != null) {
            selectEpisodeView.addItem(1, data, tab_index_1, tencentContent);
        }
    }

    @Override
    public void showSubContents(String contentUUID, @Nullable List<SubContent> data) {
    }

    @Override
    protected boolean handleDpadDown(KeyEvent event) {
        // Down-key handling and generic key handling are left to the parent by returning false.
        return false;
    }

    @Override
    protected boolean handleKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    @NonNull
    @Override
    public String getDetailPageType() {
        // This page always reports the detail type "SERIES".
        return "SERIES";
    }

    @Override
    public void clearSelection() {

    }

    @Override
    public boolean hasPlayer() {
        // hasPlayer and needAutoShowLogin both return true unconditionally.
        return true;
    }

    @Override
    public boolean needAutoShowLogin() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // super.onRestart is wrapped between the restart-begin and restart-end instrumentation
        // calls.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        // The start is reported to the application state monitor before super.onStart.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void showSwitchIcon(boolean isEnable) {

    }

    class FreeDurationHandler implements FreeDurationListener {

        @Override
        public void end() {
            // The end of the free duration toggles the presenter's history position, the same
            // action taken on player release.
            if (detailPresenter != null) {
                detailPresenter.toggleHistoryPosition();
            }

        }

    }

    class LifeCallbackHandler implements LifeCallback {
        @Override
        public void onPlayerRelease(DefaultPlayerConfig playerStatus) {
            // A player release toggles the presenter's history position; onLifeError does nothing.
            if (detailPresenter != null) {
                detailPresenter.toggleHistoryPosition();
            }
        }

        @Override
        public void onLifeError(String id, String errorInfo) {

        }
    }

    /**
     * 播放器回调
     */
    class PlayerCallbackHandler implements PlayerCallback {

        @Override
        public void allPlayComplete(boolean b, String id, ProgramPlayer playerEngine) {
            // When playback of everything completes, the presenter gets the suggestion view's page
            // and data lists, or nulls when bindContent found no suggestion view.
            if (detailPresenter != null) {
                if (detailSuggest != null) {
                    detailPresenter.onPlayEnd(detailSuggest.getPageList(), detailSuggest.getDataList());
                } else {
                    detailPresenter.onPlayEnd(null, null);
                }

            }
        }

        @Override
        public void onEpisodeChange(int index, int max) {
            // The player's episode index becomes the presenter's focus index, the same update made
            // when the player activity returns an index.
            TvLogHelper.error(TAG8, "onEpisodeChange: " + index);
            if (detailPresenter != null) {
                detailPresenter.setFocusIndex(index);
            }
        }

        @Override
        public boolean onEpisodeChangeToEnd() {
            // Without a presenter, the player is told not to move on to another item.
            if (detailPresenter == null) {
                return false;
            }
            return detailPresenter.playNextPast();
        }

        @Override
        public void onLordMaticChange(int index) {

            // Handled like a selection in the group "5" tab: the current tab text is passed along
            // with the index to clickPastContent.
            String title = "";
            if (selectEpisodeView != null) {
                title = selectEpisodeView.getCurrenteText();
            }
            TvLogHelper.debug(TAG8, "onLordMaticChange: title = " + title);
            if (detailPresenter != null) {
                detailPresenter.clickPastContent(index, title);
            }
        }

        @Override
        public void onPlayerClick(ProgramPlayer playerEngine) {
        }

        @Override
        public void programChange() {

        }
    }

}
