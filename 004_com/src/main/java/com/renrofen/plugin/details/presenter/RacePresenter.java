/*
 * Drives a race detail screen. Given a series id it fetches the race content from the CMS and
 * binds the header and tracking fields. It then chains requests for the tab page groups, the live
 * schedule, the episode list and the related races, pushing each result to the PlayerCallback2
 * view. What is playing is held in shared fields: playMode chooses between an episode
 * (selectedIndex/selectedPosition), a panel group item (selectedGroup/panelIndex/panelPosition)
 * and a live perspective (liveGroup/liveIndex), and onResume2, saveCurrentPosition and the select
 * methods read and update them. A RefreshInterval timer and a LivePollingRefresh session keep the
 * content and live window current, and release stops both.
 */
package com.renrofen.plugin.details.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrofen.ContentConverter;
import com.renrofen.MainThreadPoster;
import com.renrofen.TimeUtils2;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Group;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveParam;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.PortraitPage;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.RaceSubContent;
import com.renrofen.cms.bean.SubAccount;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.Video;
import com.renrofen.cms.bean.VipBubbleBean;
import com.renrofen.cms.bean.VipBubbleData;
import com.renrofen.cms.utils.PortraitConverter;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.gson.Gson;
import com.renrofen.gson.reflect.TypeToken;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.refresh.RefreshInterval;
import com.renrofen.live.LivePollingRefresh;
import com.renrofen.live.LiveRefresh;
import com.renrofen.live.LiveRefreshAdapter;
import com.renrofen.live.LiveRefreshManager;
import com.renrofen.live.RaceParamConverter;
import com.renrofen.plugin.details.conn.ad.ADConfig;
import com.renrofen.plugin.details.match.MatchLivePresenter;
import com.renrofen.plugin.details.match.MatchRefreshHelper;
import com.renrofen.plugin.details.match.RaceListenerUtil;
import com.renrofen.plugin.details.match.TencentRaceLoader;
import com.renrofen.plugin.details.pop.SituationWindow;
import com.renrofen.plugin.details.util.AbstractSensorPageClick;
import com.renrofen.plugin.details.util.EventTracker;
import com.renrofen.plugin.details.util.PageClickTracker;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.SensorTrackerHelper;
import com.renrofen.plugin.details.view.PlayerCallback2;
import com.renrofen.plugin.details.view.RaceHeaderView;
import com.renrofen.plugin.details.view.button.DetailSensorReporter;
import com.renrofen.plugin.details.view.button.QrPopupHelper;
import com.renrofen.plugin.details.views.LiveState;
import com.renrofen.plugin.special.helper.JumpHelper;
import com.renrofen.plugin.usercenter.util.PayAuthHelper;
import com.renrofen.plugin.usercenter.util.ResultCallback;
import com.renrofen.plugin.usercenter.v2.DateFormatter;
import com.renrofen.plugin.usercenter.view.LoginExtension;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.plugin.usercenter.view.MineHeadPlaceholder;
import com.renrofen.sensor.login.LoginMsg;
import com.renrofen.uc.bean.ResultBean;
import com.renrofen.uc.service.common.UCCallback;
import com.renrofen.uc.service.common.UCUtils;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.LiveTimeUtil;
import com.renrofen.utils.TencentPlayerUtils;
import com.renrofen.utils.ToastUtil;
import tv.newtv.cboxtv.focus.JumpScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Request handles are registered through the inherited addDisposable, and the inherited onResume
 * and release are extended below; setSeries is the entry point, and until its content request
 * succeeds raceContent stays null, so many public methods return without effect.
 */
public class RacePresenter extends BasePresenter {
    private static final String TAG = "RacePresenter";
    /**
     * Target of every result; most methods call it without a null check, so it must be non-null
     * from construction on.
     */
    private PlayerCallback2 view;
    /**
     * Used for toasts, sensor targets and popups; reserve only updates the UI on failure when this
     * is an Activity, and showSituation casts it to FragmentActivity.
     */
    private Context context;

    // 当前播放类型
    private static final int MODE_SUB = 1;
    /**
     * Playing an item of selectedGroup, whose content comes from groupContents.
     */
    private static final int MODE_PANEL = 2;
    /**
     * Playing one perspective of the live stream chosen by liveIndex.
     */
    private static final int MODE_LIVE = 3;

    /**
     * Groups of the tab page set in loadPanelGroups; the type keys "1", "7" and "8" are used to
     * find the episode list, related races and multi-view groups.
     */
    private GroupIndexer groupManager = new GroupIndexer();
    // 内容是否已加载
    private boolean hasLoaded = false;

    /**
     * Id passed to every CMS query, also matched against list items to highlight the race being
     * viewed.
     */
    private String seriesId;
    /**
     * Episode to preselect in loadSubContents; setSeries fills it from the backup id when the
     * target id is empty.
     */
    private String targetContentId;
    /**
     * Episode id used when targetContentId has no match, paired with fallbackPosition as its
     * resume position.
     */
    protected String fallbackContentId;
    protected int fallbackPosition;
    /**
     * Read once in the constructor, before createRefreshTimer uses it.
     */
    private int refreshIntervalMs;

    /**
     * Replaced only by loadContent; timer refreshes rebind the header from fresh data but leave
     * this object alone, and live polling copies only the start and end times into it.
     */
    private RaceContent raceContent;
    // 直播数据
    private LiveInfo liveInfo;
    /**
     * Created once by startLiveRefresh and handed to LiveRefreshManager on each start.
     */
    private LiveRefresh liveSession;

    // 内部当前播放类型(根据不同的点击)
    private int playMode = MODE_SUB;
    /**
     * Set by onResume2 and cleared by the onResume override; loadContent uploads the page view
     * right away only while this is true, otherwise onResume2 does it later.
     */
    private boolean resumed = false;

    /**
     * showDefaultGroup moves it to 1 and returns at once when it is 2; relatedGroups, multi-view
     * and program fills move it to 2, which also stops later lists from asking the view to seek.
     */
    private int groupDataState = 0; // 0: 未填充 1: 填充默认  2:填充推荐
    /**
     * Episode index in raceContent.subData; selectCurrentSub clamps negatives to 0 before playing.
     */
    private int selectedIndex;

    /**
     * Resume position inside the episode, kept by saveCurrentPosition and reset to 0 on a new
     * episode.
     */
    private int selectedPosition;
    /**
     * Group of the item played in panel mode, used as the key into groupContents.
     */
    private Group selectedGroup;

    /**
     * Cleared when a perspective is chosen and set after onResume2 reselects one.
     */
    private boolean perspectiveActive = false;

    /**
     * Multi-view group (type key "8") at the time a perspective was chosen.
     */
    private Group liveGroup;
    /**
     * Chosen perspective index; buildProgramData also uses it as the recommend position.
     */
    private int liveIndex;

    /**
     * Content per group from loadMultiViewGroups, created lazily on the first result;
     * playGroupContent reads it by selectedGroup.
     */
    private Map<Group, TencentContent> groupContents;
    /**
     * -1 means no panel item chosen yet; selectPanelItem ignores a repeat of the current index.
     */
    private int panelIndex = -1;
    private int panelPosition = 0;
    /**
     * Reservation state from checkReservation, reserve and cancelReservation; onCollectClick uses
     * it to choose reserve or cancel.
     */
    private boolean subscribed = false;
    /**
     * Created on first use in showSituation and reused after that.
     */
    private SituationWindow situationWindow;
    private RefreshInterval refreshTimer;
    private TencentRaceLoader panelLoader;
    private MatchLivePresenter perspectiveHelper;
    /**
     * Set when no episodes exist outside full screen mode and copied onto the group content that
     * playGroupContent sends.
     */
    private boolean noVideo = false;
    /**
     * Related races from the same-type query; playRecommend indexes into it.
     */
    private List<RaceContent> subContents;

    /**
     * The timer is created here but only started in onResume2.
     */
    public RacePresenter(PlayerCallback2 callback, Context context) {
        view = callback;
        this.context = context;

        refreshIntervalMs = new MatchRefreshHelper().getRefreshIntervalMs();
        createRefreshTimer();
    }

    /**
     * Searches 20 items of the given video type and class and hands a non-empty list to the view;
     * errors and empty or unparsed replies are dropped silently.
     */
    private void loadSuggest(String videoType, String videoClass) {
        TvLogHelper.error(TAG, "getSuggest: ");
        Map<String, String> params = new HashMap<>();
        params.put("videoType", videoType);
        params.put("videoClass", videoClass);
        params.put("searchType", "3");
        params.put("size", "20");
        CmsRequests.search2(params, new CmsResultCallback() {
            @Override
            public void onCmsError(long requestId, String errCode, String errMsg) {
            }

            @Override
            public void onCmsResult(String result, long requestId) {
                ModelResult<ArrayList<SubContent>> modelResult = (ModelResult<ArrayList<SubContent>>) JsonUtil.fromJsonType(result, new TypeToken<ModelResult<ArrayList<SubContent>>>() {
                }.getType());
                if (modelResult != null && modelResult.getData() != null && modelResult.getData().size() > 0) {
                    TvLogHelper.debug(TAG, "parseSuggestData: modelResult =" + modelResult.toString());
                    view.onSubContentsLoaded(modelResult.getData());
                }
            }
        });
    }

    /**
     * 加载详情页底部楼层配置
     */
    private void loadDetailFloor(RaceContent content) {

        // Keys go from most to least specific: this content id, this video type, all video types
        // of the content type, then the catch-all; for contentType "CT" and contentId "9" the
        // first key is "detailFloor-CT-contentId-9".
        String pageId = BootGuide.getBaseUrls("detailFloor-" + content.contentType + "-contentId-" + content.contentId,
                "detailFloor-" + content.contentType + "-videoType-" + content.videoType,
                "detailFloor-" + content.contentType + "-videoType-全部",
                "detailFloor-ALL");
        TvLogHelper.info(TAG, "pageId:" + pageId);
        // With no configured page id the view is not told and no floor is shown.
        if (!TextUtils.isEmpty(pageId)) {
            view.onRaceSourceChanged(content, pageId);
        }
    }

    /**
     * Receives the row and column chosen in showSubContentSelection and plays that episode.
     */
    private void setSelection(int index, int position) {
        selectedIndex = index;
        selectedPosition = position;
        refreshSelection();
    }

    /**
     * Click event for a related race: the "original" fields describe the race on screen, the plain
     * fields the clicked item, and positions are 1-based, so index 2 is sent as "3"; raceContent
     * must be loaded.
     */
    private EventTracker buildSubItemData(String topicName, int index, RaceContent item) {
        AbstractSensorPageClick click = new PageClickTracker();
        click.setTopicName(topicName);
        click.setTopicId("");
        click.setMasterplateId("");
        click.setRecommendPosition(String.valueOf(index + 1));
        click.setOriginalSubstanceId(raceContent.contentId);
        click.setOriginalSubstanceName(raceContent.title);
        click.setOriginalContentType(raceContent.contentType);
        click.setOriginalFirstLevelProgramType(raceContent.videoType);
        click.setOriginalSecondLevelProgramType(raceContent.videoClass);

        click.setSubstanceId(item.contentId);
        click.setSubstanceName(item.title);
        click.setContentType(item.contentType);
        click.setFirstLevelProgramType(item.getFirstLevelProgramType());
        click.setSecondLevelProgramType(item.getSecondLevelProgramType());
        click.setDetailPageType("1");
        click.setTopicPosition("0");
        return click;
    }

    /**
     * Same event for an episode read from raceContent.subData, so index must be a valid position
     * in it; playSubContent checks this before calling.
     */
    private EventTracker buildSubData(String topicName, int index) {
        AbstractSensorPageClick click = new PageClickTracker();
        click.setTopicName(topicName);

        click.setRecommendPosition(String.valueOf(index + 1));
        click.setOriginalSubstanceId(raceContent.contentId);
        click.setOriginalSubstanceName(raceContent.title);
        click.setOriginalContentType(raceContent.contentType);
        click.setOriginalFirstLevelProgramType(raceContent.videoType);
        click.setOriginalSecondLevelProgramType(raceContent.videoClass);

        click.setSubstanceId(raceContent.subData.get(index).contentId);
        click.setSubstanceName(raceContent.subData.get(index).title);
        click.setFirstLevelProgramType(raceContent.subData.get(index).getFirstLevelProgramType());
        click.setSecondLevelProgramType(raceContent.subData.get(index).getSecondLevelProgramType());
        click.setContentType(raceContent.subData.get(index).contentType);

        click.setDetailPageType("1");
        click.setTopicPosition("0");
        return click;
    }

    /**
     * Click event for a multi-view program; an empty recommend title falls back to the program
     * title, and the recommend position comes from liveIndex, not from the program's place in the
     * group.
     */
    private EventTracker buildProgramData(Program program, Group group) {
        AbstractSensorPageClick click = new PageClickTracker();

        String recommendTitle;
        if (!TextUtils.isEmpty(program.getRecommendTitle())) {
            recommendTitle = program.getRecommendTitle();
        } else {
            recommendTitle = program.getTitle();
        }

        click.setSubstanceId(program.getContentId());
        click.setSubstanceName(program.getTitle());
        click.setContentType(program.getContentType());
        click.setActionType(program.getL_actionType());
        click.setRecommendPosition(String.valueOf(liveIndex + 1));
        click.setFirstLevelProgramType(program.getVideoType());
        click.setSecondLevelProgramType(program.getVideoClass());

        click.setOriginalSubstanceId(raceContent.contentId);
        click.setOriginalSubstanceName(raceContent.title);
        click.setOriginalContentType(raceContent.contentType);
        click.setOriginalFirstLevelProgramType(raceContent.videoType);
        click.setOriginalSecondLevelProgramType(raceContent.videoClass);

        click.setDetailPageType("1");
        click.setTopicPosition("0");
        click.setRecommendTitle(recommendTitle);
        click.setTopicName(groupManager.nameOrDefault(group, "多视角"));
        return click;
    }

    /**
     * Linear search for targetContentId; on a match the index is taken and the position reset to
     * 0, while no list or no match returns false and leaves the selection untouched.
     */
    private boolean selectSubContentById() {
        if (raceContent.subData != null) {
            for (RaceSubContent subContent : raceContent.subData) {
                if (TextUtils.equals(subContent.contentId, targetContentId)) {
                    selectedIndex = raceContent.subData.indexOf(subContent);
                    selectedPosition = 0;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same search for fallbackContentId, but on a match it restores fallbackPosition so playback
     * resumes where it left off.
     */
    private boolean selectFallbackSubContent() {
        if (raceContent.subData != null) {
            for (RaceSubContent subContent : raceContent.subData) {
                if (TextUtils.equals(subContent.contentId, fallbackContentId)) {
                    selectedIndex = raceContent.subData.indexOf(subContent);
                    selectedPosition = fallbackPosition;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Runs after the tab groups are known; default groups are initialized and the view refreshed
     * before anything else. Without both play times there is no live window, so the episode list
     * is loaded in failed mode, which has to pick something to play.
     */
    private void loadLiveInfo() {
        groupManager.initDefaultGroups();
        view.onRefresh();
        if (TextUtils.isEmpty(raceContent.playStartTime) || TextUtils.isEmpty(raceContent.playEndTime)) {
            loadSubContents(true);
            return;
        }

        // Both times are converted by DateFormatter and wrapped in a single LiveParam with an
        // empty first value, together with the buffer settings.
        String startTime = DateFormatter.formatTime(raceContent.playStartTime);
        String endTime = DateFormatter.formatTime(raceContent.playEndTime);
        List<LiveParam> liveParams = new ArrayList<>();
        liveParams.add(new LiveParam("", startTime, endTime));
        liveInfo = new LiveInfo();
        liveInfo.setInfo(raceContent);
        liveInfo.setmTitle(raceContent.title);
        liveInfo.setShowTitle(true);
        liveInfo.setLiveParamList(liveParams, raceContent.bufferTime, raceContent.bufferStartTime);
        liveInfo.setContentType(raceContent.contentType);
        liveInfo.setCheckUUID(raceContent.contentUUID);
        liveInfo.setVipFlag(raceContent.vipFlag);
        liveInfo.setVip4kFlag(raceContent.vip4kFlag);
        liveInfo.setContentUUID(raceContent.contentId);
        liveInfo.setContentId(raceContent.contentId);
        liveInfo.setHImage(raceContent.hImage);

        // The perspective urls come from a fresh MatchLivePresenter and are titled with the group
        // manager's special name.
        MatchLivePresenter perspectiveHelper = new MatchLivePresenter();
        List<LiveUrls> list = perspectiveHelper.getLiveUrlsFromRace(raceContent);
        liveInfo.multiplePerspectivesList = list;

        liveInfo.setMultipleViewTitle(groupManager.specialName);
        liveInfo.setSubstanceId(raceContent.contentId);
        liveInfo.setSubstanceName(raceContent.title);

        // Completion is checked before the live window, so an ended race is OVER even if the
        // window check would also pass; a race not yet started sends no state at all.
        if (liveInfo.isLiveComplete()) {
            view.onLiveStateChanged(LiveState.OVER);
        } else if (liveInfo.isLiveTime()) {
            view.onLiveStateChanged(LiveState.LIVING);
        }

        // The session must exist before LiveRefreshManager.startRefresh gets it; the call only
        // creates it on the first pass.
        startLiveRefresh();

        LiveRefreshManager.getInstance().startRefresh(liveInfo, liveSession);
        // While live, the stream is shown and episodes load with failed false, so none is
        // auto-selected; otherwise failed true makes loadSubContents choose an episode or show the
        // no-signal text.
        if (liveInfo.isLiveTime()) {
            view.onLiveInfoLoaded(liveInfo);
            highlightLiveProgram();
            loadSubContents(false);
        } else {
            loadSubContents(true);
        }
    }

    /**
     * Tells the view the selected index even when selectCurrentSub found no episodes and played
     * nothing.
     */
    private void refreshSelection() {
        selectCurrentSub();

        view.onVolumeChanged(selectedIndex);
    }

    /**
     * False when no content has arrived for selectedGroup, including before any multi-view result;
     * the noVideo flag travels with the content to the view.
     */
    private boolean playGroupContent() {
        TencentContent content = groupContents != null ? groupContents.get(selectedGroup) : null;
        if (content != null) {
            content.noLiveAndVideo = noVideo;
            view.onTencentContentSelected(content, panelIndex, panelPosition);
            return true;
        }

        return false;
    }

    /**
     * Only content with interactionSign "1" can be reserved. A success reply of "exist" sets
     * subscribed and any other reply clears it; a failure only logs and leaves subscribed as it
     * was.
     */
    private void checkReservation(boolean isFromAttach) {
        if (raceContent == null) {
            return;
        }
        if (TextUtils.equals(raceContent.interactionSign, "1")) {
            UserCenterService.INSTANCE.getReservationState(raceContent.contentId, raceContent.contentType, new UCCallback() {
                @Override
                public void onFailed(@NotNull ResultBean error) {
                    TvLogHelper.error(TAG, "查询报错，" + error);
                }

                @Override
                public void onSuccess(@Nullable String success) {
                    if ("exist".equals(success)) {
                        view.onFocusModeChanged(true, isFromAttach);
                        subscribed = true;
                    } else {
                        view.onFocusModeChanged(false, isFromAttach);
                        subscribed = false;
                    }
                }
            });
        }
    }

    /**
     * Refresh-timer variant of loadRelatedGroups: it only replaces subContents and sends them as
     * an extra event, with no title, highlight or default-group fallback. The group is looked up
     * again in the callback, so the reply goes to the group current at that time.
     */
    private void loadSameTypeContent() {
        Group group = groupManager.getGroup("7");
        if (group == null) {
            return;
        }

        CmsRequests.sameTypeCT(seriesId, new CmsResultCallback() {
            @Override
            public void onCmsError(long requestId, String errCode, String errMsg) {
                TvLogHelper.error(TAG, "onFailed: " + errCode + ",desc:" + errMsg);
            }

            @Override
            public void onCmsResult(String result, long requestId) {
                TvLogHelper.error(TAG, "onCmsResult: " + result);
                ModelResult<ArrayList<RaceContent>> value = (ModelResult<ArrayList<RaceContent>>) JsonUtil.fromJsonType(result, new TypeToken<ModelResult<ArrayList<RaceContent>>>() {
                }.getType());
                if (value == null || value.getData() == null || value.getData().size() <= 0) {//没结果的时候不显示
                    return;
                }
                Group group = groupManager.getGroup("7");
                subContents = value.getData();
                if (group != null && group.getIndex() != null) {
                    view.onExtraEvent(group.getIndex(), value.getData());

                }

            }
        });
    }

    /**
     * A failure whose description is "SAVE_LOCAL_SUCCESS" is handled like a success, setting
     * subscribed and showing the success path. When context is not an Activity, a failure is only
     * logged and subscribed stays unchanged.
     */
    private void reserve() {
        if (raceContent == null) {
            return;
        }
        Content content = ContentConverter.raceToContent(raceContent, 0);
        if (content == null) {
            return;
        }
        if (TextUtils.equals(content.getInteractionSign(), "1")) {
            UserCenterService.INSTANCE.addWatchRecord(content, selectedIndex, new UCCallback() {
                @Override
                public void onFailed(@NotNull ResultBean error) {
                    if (context instanceof Activity) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (TextUtils.equals(error.getError_description(), "SAVE_LOCAL_SUCCESS")) {
                                    subscribed = true;
                                    view.onFocusModeChanged(true, false);
                                    showReserveSuccess();
                                } else {
                                    ToastUtil.createToast(context, "预约失败", 0).show();
                                }
                            }
                        });
                    }
                    TvLogHelper.error(TAG, "预约失败:" + error);
                }

                @Override
                public void onSuccess(@Nullable String success) {
                    subscribed = true;
                    view.onFocusModeChanged(true, false);
                    DetailSensorReporter.INSTANCE.trackRemindSuccess(SensorDataSdk.getSensorTarget(context), content, "预约");
                    showReserveSuccess();
                }
            });
        }
    }

    /**
     * Timer path: rebinds the header from fresh data without replacing raceContent; any vipFlag
     * other than "0", null included, re-sends the favorite state and reruns the VIP check as a
     * non-attach call.
     */
    private void onContentUpdated(RaceContent result) {
        if (result != null) {
            bindHeader(result);
            if (!TextUtils.equals("0", result.vipFlag)) {
                view.onRaceFavoriteChanged(result);
                checkVipAndPlay(false);
            }
        }
    }

    /**
     * Re-sends the current window, whose times live polling may have updated in place.
     */
    private void notifyPlayTime() {
        if (raceContent != null) {
            view.onSelectionChanged(raceContent.playStartTime, raceContent.playEndTime);
        }
    }

    /**
     * A vipFlag of "0" or empty counts as free, and freeShowPay "1" still asks the view to show
     * the pay hint with type "3". Content flagged for 4K exits full screen on devices without UHD
     * support. Everything else goes on to beforeCheckVip. An exception from that path, such as an
     * unparsable end time, is printed and skips the reservation check.
     */
    private void checkVipAndPlay(boolean isFromAttach) {
        if (raceContent == null) {
            return;
        }
        try {
            toggleLoading(isFromAttach);
            if (TextUtils.equals(raceContent.vipFlag, "0") || TextUtils.isEmpty(raceContent.vipFlag)) {
                if (TextUtils.equals(raceContent.freeShowPay, "1")) {
                    view.onVideoInfoReady("3", isFromAttach, raceContent != null ? raceContent.vipProductId : "");
                }
                checkReservation(isFromAttach);
                return;
            }
            if (LiveTimeUtil.isEnabledFlag(raceContent.getVip4kFlag()) && !TencentPlayerUtils.isSupportUhd()) {
                view.onExitFullScreen();
                checkReservation(isFromAttach);
                return;
            }
            beforeCheckVip(isFromAttach);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * playEndTime must parse as a long comparable with TimeUtils2.getCurrentTime; with end 1000
     * and now 1200, vipFlag "4" exits full screen. vipFlag "3" goes straight to the view. Any
     * other flag waits for the asynchronous pay check, and every branch ends with
     * checkReservation.
     */
    private void beforeCheckVip(final boolean isFromAttach) {
        long endTime = Long.parseLong(raceContent.playEndTime);
        long currentTime = TimeUtils2.getCurrentTime();
        if (currentTime >= endTime) {
            String vipFlag = raceContent.vipFlag;
            if (TextUtils.equals("4", vipFlag)) {
                view.onExitFullScreen();
                checkReservation(isFromAttach);
                return;
            }
        }
        if ("3".equals(raceContent.vipFlag)) {
            view.onVideoInfoReady("3", isFromAttach, raceContent.vipProductId);
            checkReservation(isFromAttach);
            return;
        }
        PayAuthHelper.INSTANCE.requestPayAuth(raceContent, new ResultCallback() {
            @Override
            public void onResult(boolean isFree, @Nullable List<String> sourceGroupIds) {
                if (isFree) {
                    view.onExitFullScreen();
                } else {
                    view.onVideoInfoReady(raceContent.vipFlag, isFromAttach, raceContent.vipProductId);
                }
                checkReservation(isFromAttach);
            }
        });

    }


    /**
     * The token is sent as a Bearer header. A failed query still shows the success toast, since
     * the reservation itself went through. Without an official-account subscription, the QR popup
     * helper decides between stopping playback for the popup and the plain toast.
     */
    private void showReserveSuccess() {
        CmsRequests.isSubOfcAccount("Bearer " + StorageManager.getEditor().getToken(), new CmsResultCallback() {
            @Override
            public void onCmsError(long requestId, String errCode, String errMsg) {
                ToastUtil.showToastText(context, "预约成功，可在【我的预约】中查看");
                TvLogHelper.error(TAG, "onCmsError: " + errMsg);
            }

            @Override
            public void onCmsResult(String result, long requestId) {
                TvLogHelper.error(TAG, "onCmsResult: " + result);
                SubAccount subAccount = JsonUtil.fromJson(result, SubAccount.class);
                if (subAccount != null && subAccount.isSubOfcAccount) {
                    ToastUtil.showToastText(context, "预约成功，可在【我的预约】中查看");
                } else {
                    if (QrPopupHelper.INSTANCE.shouldShowPop()) {
                        view.onPlaybackStopped();
                    } else {
                        ToastUtil.showToastText(context, "预约成功，可在【我的预约】中查看");
                    }
                }
            }
        });
    }

    /**
     * The view hears of the change only when subscribed was set, but the cancel toast shows on
     * every success.
     */
    private void cancelReservation() {
        if (raceContent == null) {
            return;
        }
        Content content = ContentConverter.raceToContent(raceContent, 0);
        if (content == null) {
            return;
        }
        if (TextUtils.equals(content.getInteractionSign(), "1")) {
            UserCenterService.INSTANCE.deleteReservationContent(content, new UCCallback() {
                @Override
                public void onFailed(@NotNull ResultBean error) {
                    ToastUtil.createToast(context, "取消预约失败", 0).show();
                    TvLogHelper.error(TAG, "取消预约失败:" + error.toString());
                }

                @Override
                public void onSuccess(@Nullable String success) {
                    if (subscribed) {
                        subscribed = false;
                        view.onFocusModeChanged(false, false);
                    }
                    ToastUtil.showToastText(context, "已取消预约");
                }
            });
        }
    }

    /**
     * Passes -1 as the item position, the same value selectLivePerspective uses to clear a group's
     * highlight.
     */
    private void highlightSelectedGroup() {
        if (selectedGroup != null) {
            view.onProgressChanged(selectedGroup.getIndex(), -1);
        }
    }

    /**
     * Only the attach path, from bindContent, dismisses the panel; timer and resume calls leave it
     * alone.
     */
    private void toggleLoading(boolean isFromAttach) {
        if (isFromAttach) {
            view.onPanelDismissed();
        }
    }

    private void highlightLiveGroup() {
        if (liveGroup != null) {
            view.onProgressChanged(liveGroup.getIndex(), -1);
        }
    }

    /**
     * Filters a clone, so the shared page keeps its full program list for the other groups and for
     * loadMultiViewGroups; only programs whose group id matches this group are kept.
     */
    private void fillGroupPrograms(Page page, Group group) {
        Page copyPage = page.clone();
        List<Program> recommendList;
        if (copyPage.getPrograms() != null) {
            List<Program> list = copyPage.getPrograms();
            recommendList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(list.get(i).getGroupId(), group.getId())) {
                    recommendList.add(list.get(i));
                }
            }
            copyPage.setPrograms(recommendList);
        }
        // Groups with configType "8" get their programs as a list event with type 7 and seek, are
        // stored as group data for highlightLiveProgram, and end the default-group search. Other
        // groups receive the filtered page; a group with no matching programs receives nothing.
        if (copyPage.getPrograms() != null && copyPage.getPrograms().size() > 0) {
            if (group != null && group.getIndex() != null) {
                group.setHasData(true);
                if (TextUtils.equals(group.getConfigType(), "8")) {
                    view.onPlaybackEvent(group.getIndex(), copyPage.getPrograms(), 7, null, true);
                    group.setData(copyPage.getPrograms());
                    groupDataState = 2;
                } else {
                    view.onPageChanged(group.getIndex(), copyPage);
                }
                view.onTitleUpdated(group.getIndex(), groupManager.nameOrDefault(group, "推荐"));
            }
        }
    }

    /**
     * Passes -1 instead of an episode index, so no episode is marked while a panel item or live
     * perspective plays.
     */
    private void selectPanel() {
        view.onVolumeChanged(-1);
    }

    /**
     * Each group result is stored for playGroupContent and marked as having data. If
     * showDefaultGroup already ran without finishing (state 1), it runs again, since this group
     * may now qualify. The panel style is parsed with 3 as the default.
     */
    private void loadMultiViewGroups(Page page) {
        if (panelLoader == null) {
            panelLoader = new TencentRaceLoader(context);
        }

        panelLoader.loadGroupedPrograms(page, groupManager, new TencentRaceLoader.RaceListener() {
            @Override
            public void onRaceGroupContent(TencentContent content, Group group) {
                if (groupContents == null) {
                    groupContents = new HashMap<>();
                }
                groupContents.put(group, content);
                group.setHasData(true);
                if (group != null && group.getIndex() != null) {
                    view.onPlaybackEvent(group.getIndex(), content.subData, groupManager.parseIndex(group.getPanelStyle(), 3), null, false);
                    view.onTitleUpdated(group.getIndex(), groupManager.nameOrDefault(group, "比赛集锦"));
                }
                if (groupDataState == 1) {
                    showDefaultGroup();
                }
            }

            @Override
            public void onRaceContent(TencentContent content) {
                RaceListenerUtil.notifyRaceFinished(this, content);
            }
        });
    }

    /**
     * Returns if a session exists or there is no live info, so one session serves the presenter's
     * life. Polling copies new play times into raceContent. The end of the live reruns the VIP
     * check and marks OVER. The start shows the stream, moves highlights off episodes and triggers
     * an immediate timer refresh.
     */
    private void startLiveRefresh() {
        if (liveSession != null || liveInfo == null) {
            return;
        }
        liveSession = new LivePollingRefresh<>(liveInfo, seriesId, new RaceParamConverter());
        liveSession.addListener(new LiveRefreshAdapter<RaceContent>() {
            @Override
            public void refreshData(RaceContent data) {
                if (raceContent != null) {
                    raceContent.playStartTime = data.playStartTime;
                    raceContent.playEndTime = data.playEndTime;
                }
            }

            @Override
            public void endLive() {
                notifyPlayTime();
                checkVipAndPlay(false);
                view.onLiveStateChanged(LiveState.OVER);
            }

            @Override
            public void startLive() {
                liveInfo.checkliveParamList();
                view.onLiveInfoLoaded(liveInfo);
                view.onLiveStateChanged(LiveState.LIVING);
                highlightLiveProgram();
                selectPanel();
                highlightSelectedGroup();
                notifyPlayTime();
                if (refreshTimer != null) {
                    refreshTimer.refresh();
                }
            }
        });
    }

    /**
     * Each tick re-requests the race content and the same-type list; the content request is
     * registered with addDisposable and its errors are ignored.
     */
    private void createRefreshTimer() {
        if (refreshTimer != null) {
            return;
        }
        refreshTimer = new RefreshInterval(refreshIntervalMs) {
            @Override
            public void refresh() {
                addDisposable(CmsRequests.getNewTvCtInfo(seriesId, new CmsResultCallback() {
                    @Override
                    public void onCmsResult(String result, long requestId) {
                        ModelResult<RaceContent> modelResult = (ModelResult<RaceContent>) JsonUtil.fromJsonType(result, new TypeToken<ModelResult<RaceContent>>() {
                        }.getType());
                        if (modelResult != null && modelResult.getData() != null) {
                            onContentUpdated(modelResult.getData());
                        }
                    }

                    @Override
                    public void onCmsError(long requestId, String errCode, String errMsg) {
                    }
                }));

                loadSameTypeContent();
            }
        };
    }

    /**
     * With exactly two teams the header shows a versus layout with teams[0] on the left; otherwise
     * a single image and title. In both the subtitle falls back to the title when empty.
     */
    private void bindHeader(RaceContent result) {
        if (result != null) {
            view.onRaceContentLoaded(result);
            // 比赛信息
            String star = result.gameStartTime;
            view.onSelectionChanged(result.playStartTime, result.playEndTime);

            List<RaceContent.Team> teams = result.teams;
            if (teams != null && teams.size() == 2) {
                String title = result.subTitle;
                if (TextUtils.isEmpty(title)) {
                    title = result.title;
                }

                view.onStreamInfoChanged(result.titlePic, title, star);

                RaceContent.Team left = result.teams.get(0);
                RaceContent.Team right = result.teams.get(1);

                view.onUrlChanged(left.hImage, left.title);
                view.onCoverChanged(right.hImage, right.title);

                // A race not yet started shows no score. "2:1" becomes "2 - 1", while "2:1:0" or a
                // score without a colon is shown as received.
                if (isNotStarted(result.playStartTime)) {
                    view.onCategoryChanged("");
                } else if (result.score != null && !TextUtils.isEmpty(result.score) && result.score.contains(":")) {
                    String[] scores = result.score.split(":");
                    if (scores.length == 2) {
                        view.onCategoryChanged(scores[0] + " - " + scores[1]);
                    } else {
                        view.onCategoryChanged(result.score);
                    }
                } else {
                    view.onCategoryChanged(result.score);
                }
            } else {
                String title = result.subTitle;
                if (TextUtils.isEmpty(title)) {
                    title = result.title;
                }
                view.onStreamInfoChanged(result.titlePic, title, star);

                view.onAuthResult(result.hImage, result.title);
            }
        }
    }

    /**
     * Tries the episode group "1" first, then the type-six groups, then the type-four groups,
     * choosing the first with data and an index. State 1 is set on entry and 2 only for the first
     * two cases, so after a type-four pick or no pick a later multi-view result can call this
     * again.
     */
    private void showDefaultGroup() {
        if (groupDataState == 2) {
            return;
        }

        Group group = groupManager.getGroup("1");
        groupDataState = 1;
        if (group != null && group.getHasData() && group.getIndex() != null) {
            view.onEpisodeIndexChanged(group.getIndex());
            groupDataState = 2;
            return;
        }

        for (int i = 0; i < groupManager.getTypeSixCount(); i++) {
            group = groupManager.getTypeSixGroup(i);
            if (group != null && group.getHasData() && group.getIndex() != null) {
                groupDataState = 2;
                view.onEpisodeIndexChanged(group.getIndex());
                return;
            }
        }

        for (int i = 0; i < groupManager.getTypeFourCount(); i++) {
            group = groupManager.getTypeFourGroup(i);
            if (group != null && group.getHasData() && group.getIndex() != null) {
                view.onEpisodeIndexChanged(group.getIndex());
                return;
            }
        }
    }

    /**
     * Errors reach the view only through here, with a null check on the view.
     */
    private void reportError(@Nullable String errCode, @Nullable String errMsg) {
        if (view != null) {
            view.onLifeError(errCode, errMsg);
        }
    }

    /**
     * Highlights the first program in the multi-view group whose content id equals seriesId;
     * nothing happens before that group has data.
     */
    private void highlightLiveProgram() {
        Group group = groupManager.getGroup("8");
        if (group != null && group.getData() != null && group.getData().size() > 0 && group.getIndex() != null) {
            List<Program> list = group.getData();
            for (int i = 0; i < list.size(); i++) {
                Program program = list.get(i);
                if (TextUtils.equals(seriesId, program.getContentId())) {
                    view.onProgressChanged(group.getIndex(), i);
                    return;
                }
            }
        }
    }

    /**
     * An empty or zero start time, a start still in the future, or a value that does not parse as
     * a long all count as not started; "abc" returns true.
     */
    private boolean isNotStarted(String star) {
        try {
            long startTime = !TextUtils.isEmpty(star) ? Long.parseLong(star) : 0;
            return startTime == 0 || startTime > TimeUtils2.getCurrentTime();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * The status text is only shown in full screen mode.
     */
    private void showNoSignal() {
        if (SystemConfig.getCenter().isFullScreenMode()) {
            view.onMessageShown(getPlayStatusText());
        }
    }

    /**
     * An absent group, a failed request or an empty reply all fall back to showDefaultGroup. On
     * data, seek is requested only if no earlier list already claimed the default (state not 2),
     * and the first race whose id equals seriesId is highlighted.
     */
    private void loadRelatedGroups() {
        Group group = groupManager.getGroup("7");
        if (group == null) {
            showDefaultGroup();
            return;
        }
        CmsRequests.sameTypeCT(seriesId, new CmsResultCallback() {
            @Override
            public void onCmsError(long requestId, String errCode, String errMsg) {
                TvLogHelper.error(TAG, "onFailed: " + errCode + ",desc:" + errMsg);
                showDefaultGroup();
            }

            @Override
            public void onCmsResult(String result, long requestId) {
                TvLogHelper.error(TAG, "onCmsResult: " + result);
                ModelResult<ArrayList<RaceContent>> value = (ModelResult<ArrayList<RaceContent>>) JsonUtil.fromJsonType(result, new TypeToken<ModelResult<ArrayList<RaceContent>>>() {
                }.getType());

                if (value == null || value.getData() == null || value.getData().size() <= 0) {
                    showDefaultGroup();
                    return;
                }
                Group group = groupManager.getGroup("7");
                subContents = value.getData();
                boolean needSeek = groupDataState != 2;
                groupDataState = 2;
                if (group != null && group.getIndex() != null) {
                    view.onPlaybackEvent(group.getIndex(), subContents, 6, null, needSeek);
                    view.onTitleUpdated(group.getIndex(), groupManager.nameOrDefault(group, "赛程推荐"));
                    for (int i = 0; i < subContents.size(); i++) {
                        RaceContent subContent = subContents.get(i);
                        if (TextUtils.equals(seriesId, subContent.contentId)) {
                            view.onProgressChanged(group.getIndex(), i);
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * Start of the load chain. A successful reply replaces raceContent, resets the view, binds
     * header and tracking, and records the AD video type, class and tags. It then starts the tab
     * groups, which lead to live info and episodes, and the bottom floor config. An unparsed reply
     * is reported as "1005", and a reply that is not OK with its own code and message.
     */
    private void loadContent() {
        TvLogHelper.error(TAG, "getContent: ");
        addDisposable(CmsRequests.getNewTvCtInfo(seriesId, new CmsResultCallback() {
            @Override
            public void onCmsError(long requestId, String errCode, String errMsg) {
                reportError(errCode, errMsg);
            }

            @Override
            public void onCmsResult(String result, long requestId) {
                ModelResult<RaceContent> value = (ModelResult<RaceContent>) JsonUtil.fromJsonType(result, new TypeToken<ModelResult<RaceContent>>() {
                }.getType());
                if (value != null) {
                    if (value.isOk() && value.getData() != null) {
                        raceContent = value.getData();
                        TvLogHelper.debug(TAG, "interactionSign " + raceContent.interactionSign + ",playEndTime " + raceContent.playEndTime);
                        view.onRaceContentRemoved(raceContent);
                        bindContent(raceContent);
                        if (raceContent != null) {
                            if (resumed) {
                                SensorDetailViewLog.uploadDetailPageView(context, raceContent.contentId, raceContent.title, raceContent.contentType,
                                        raceContent.videoType, raceContent.videoClass, "RacePresenter", "1", null, raceContent.getFirstLevelProgramType());
                            }
                            hasLoaded = true;
                            ADConfig.getInstance().setVideoType(raceContent.videoType);
                            ADConfig.getInstance().setVideoClass(raceContent.videoClass);
                            ADConfig.getInstance().setTag(raceContent.tags);
                            loadPanelGroups(raceContent);
                            loadDetailFloor(raceContent);
                        }
                    } else {
                        reportError(value.getErrorCode(), value.getErrorMessage());
                    }
                } else {
                    reportError("1005", "返回结果解析异常");
                }
            }
        }));
    }

    private void postProgramData(Group group, Program program) {
        SensorTrackerHelper.track(context, () -> buildProgramData(program, group));
    }

    /**
     * Only the slot id and recommend params go into the request; an OK reply is converted to a
     * page list for the view, and errors are ignored.
     */
    private void loadPortraitPage(String adPageId, String seriesId, String columnId, String slotId, String recommendParams) {
        CmsRequests.getPortraitPage(slotId, recommendParams, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long requestId) {
                ModelResult<ArrayList<PortraitPage>> modelResult = (ModelResult<ArrayList<PortraitPage>>) JsonUtil.fromJsonType(result, new TypeToken<ModelResult<ArrayList<PortraitPage>>>() {
                }.getType());
                if (modelResult != null && modelResult.isOk()) {
                    view.onPagesLoaded(PortraitConverter.exchangePortraitPageListSyncPageList(modelResult.getData()));
                }
            }

            @Override
            public void onCmsError(long requestId, String errCode, String errMsg) {
            }
        });
    }

    /**
     * The same six values are written both to the target's own fields and as public values, both
     * marking the page as a paid detail page.
     */
    private void reportPageSensor(RaceContent raceContent) {
        ISensorTarget target = SensorDataSdk.getSensorTarget(context);
        if (target == null || raceContent == null) {
            return;
        }
        target.putValue("rePageID", raceContent.contentId);
        target.putValue("rePageName", raceContent.title);
        target.putValue("pageType", "详情页");
        target.putValue("codePageID", raceContent.contentId);
        target.putValue("codePageName", raceContent.title);
        target.putValue("codePageType", "详情页-付费");

        target.setPubValue(new SensorDataSdk.PubData("rePageID", raceContent.contentId)
                , new SensorDataSdk.PubData("rePageName", raceContent.title)
                , new SensorDataSdk.PubData("pageType", "详情页")
                , new SensorDataSdk.PubData("codePageID", raceContent.contentId)
                , new SensorDataSdk.PubData("codePageName", raceContent.title)
                , new SensorDataSdk.PubData("codePageType", "详情页-付费")
        );

    }

    /**
     * Builds live info from a fetched Video marked as LIVE with the given params. Success loads
     * episodes without auto-selection; a failed request or empty reply loads them in failed mode.
     */
    private void loadLiveVideo(String contentId, List<LiveParam> liveParamList, String title) {
        addDisposable(CmsRequests.getContent(contentId, false, new CmsResultCallback() {
            @Override
            public void onCmsError(long requestId, String errCode, String errMsg) {
                loadSubContents(true);
            }

            @Override
            public void onCmsResult(String result, long requestId) {
                ModelResult<Video> modelResult = (ModelResult<Video>) JsonUtil.fromJsonType(result,
                        new TypeToken<ModelResult<Video>>() {
                        }.getType());
                if (modelResult != null && modelResult.getData() != null) {
                    TvLogHelper.debug(TAG, "parseSuggestData: modelResult =" + modelResult.toString());
                    Video video = modelResult.getData();
                    video.setLiveParam(liveParamList);
                    video.setVideoType("LIVE");
                    liveInfo = new LiveInfo(title, video);
                    liveInfo.setShowTitle(true);
                    liveInfo.setContentType(raceContent.contentType);
                    view.onLiveInfoLoaded(liveInfo);
                    loadSubContents(false);
                } else {
                    loadSubContents(true);
                }
            }
        }));
    }

    /**
     * Keys go from this series id through competition, video type and all video types to the
     * catch-all. With no page id or a failed request the chain goes straight to loadLiveInfo, so
     * groups stay at their defaults.
     */
    private void loadPanelGroups(final RaceContent raceContent) {

        String pageId = BootGuide.getBaseUrls("detailTab-" + raceContent.contentType + "-contentId-" + seriesId,
                "detailTab-" + raceContent.contentType + "-competition-" + raceContent.competition,
                "detailTab-" + raceContent.contentType + "-videoType-" + raceContent.videoType,
                "detailTab-" + raceContent.contentType + "-videoType-全部",
                "detailTab-ALL");
        TvLogHelper.error(TAG, "getPanelGroups: " + pageId);
        if (TextUtils.isEmpty(pageId)) {
            loadLiveInfo();
            return;
        }

        CmsRequests.getPage(pageId, new CmsResultCallback() {
            @Override
            public void onCmsError(long requestId, String errCode, String errMsg) {
                loadLiveInfo();
            }

            @Override
            public void onCmsResult(String result, long requestId) {
                ModelResult<ArrayList<Page>> modelResult = (ModelResult<ArrayList<Page>>) JsonUtil.fromJsonType(result,
                        new TypeToken<ModelResult<ArrayList<Page>>>() {
                        }.getType());
                // Only the first page is used; its layout code is fixed to "layout_004" before its
                // groups are stored. An existing live info gets the multi-view title again, since
                // the special name depends on the groups.
                if (modelResult != null && modelResult.isOk()) {
                    List<Page> pages = modelResult.getData();
                    if (pages != null && pages.size() > 0) {
                        Page page = pages.get(0);
                        page.setLayoutCode("layout_004");
                        groupManager.setGroups(page.getGroups());
                        if (liveInfo != null) {
                            liveInfo.setMultipleViewTitle(groupManager.specialName);
                        }
                        loadMultiViewGroups(page);
                        // Type-four groups are filled from the page, and the multi-view group gets
                        // perspective urls as a seek-enabled list, which ends the default-group
                        // search.
                        for (int i = 0; i < groupManager.getTypeFourCount(); i++) {
                            Group group = groupManager.getTypeFourGroup(i);
                            fillGroupPrograms(page, group);
                        }

                        Group group = groupManager.getGroup("8");
                        if (group != null && group.getIndex() != null) {
                            MatchLivePresenter livePresenter = new MatchLivePresenter();
                            List<LiveUrls> list = livePresenter.getLiveUrlsFromRace(raceContent);
                            if (list != null) {
                                view.onPlaybackEvent(group.getIndex(), list, 7, raceContent, true);
                                groupDataState = 2;
                                view.onTitleUpdated(group.getIndex(), groupManager.nameOrDefault(group, "多视角"));
                            }
                        }
                    }
                }

                // Runs after both success and a reply that is not OK or empty, so the live and
                // episode steps always follow a returned request.
                loadLiveInfo();
            }
        });
    }

    /**
     * failed means no live stream is playing, so this call must choose what to play. Errors go on
     * to the related races and, when failed, the no-signal text. Whether a list arrived or not,
     * related races are loaded exactly once per call.
     */
    private void loadSubContents(boolean failed) {
        TvLogHelper.error(TAG, "getSubContents: " + failed);
        addDisposable(CmsRequests.getSubContents(seriesId, new CmsResultCallback() {
            @Override
            public void onCmsError(long requestId, String errCode, String errMsg) {
                TvLogHelper.error(TAG, "onCmsError: ");
                loadRelatedGroups();
                if (failed) {
                    ADConfig.getInstance().setCategoryIds("");
                    showNoSignal();
                }
            }

            @Override
            public void onCmsResult(String result, long requestId) {
                TvLogHelper.error(TAG, "onCmsResult: ");
                ModelResult<List<RaceSubContent>> modelResult = (ModelResult<List<RaceSubContent>>) JsonUtil.fromJsonType(result,
                        new TypeToken<ModelResult<List<RaceSubContent>>>() {
                        }.getType());
                // Episodes replace raceContent.subData and mark group "1" as having data before
                // the view gets them with the parsed panel style.
                if (modelResult != null && modelResult.getData() != null && modelResult.getData().size() > 0) {
                    raceContent.subData = modelResult.getData();
                    Group group = groupManager.getGroup("1");
                    if (group != null) {
                        group.setHasData(true);
                    }
                    if (group != null && group.getIndex() != null) {
                        view.onPlaybackEvent(group.getIndex(), raceContent.subData, groupManager.parseIndex(group.getPanelStyle(), 3), null, false);
                        view.onTitleUpdated(group.getIndex(), groupManager.nameOrDefault(group, "播放列表"));
                    }
                    if (failed) {
                        // Order: target id, then fallback id, then the saved selection from the
                        // user center. Selection runs later on the main thread. If target and
                        // fallback ids are equal the fallback position is kept, so target "A",
                        // fallback "A", position 30 resumes A at 30.
                        if (!TextUtils.isEmpty(targetContentId) && selectSubContentById()) {

                            if (TextUtils.equals(targetContentId, fallbackContentId)) {
                                selectedPosition = fallbackPosition;
                            }

                            MainThreadPoster.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshSelection();
                                }
                            });
                        } else if (!TextUtils.isEmpty(fallbackContentId) && selectFallbackSubContent()) {

                            MainThreadPoster.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshSelection();
                                }
                            });
                        } else {
                            showSubContentSelection();
                        }
                        // After a selection no no-signal text is shown; the early return skips it.
                        loadRelatedGroups();
                        return;
                    }
                } else {
                    // No episodes while failed and not full screen marks noVideo for later group
                    // playback.
                    if (failed) {
                        if (!SystemConfig.getCenter().isFullScreenMode()) {
                            noVideo = true;
                        }
                    }
                }
                loadRelatedGroups();
                if (failed) {
                    ADConfig.getInstance().setCategoryIds("");
                    showNoSignal();
                }
            }
        }));
    }

    /**
     * An errorCode of "0" copies the bubble texts into the static Constant fields, all null when
     * data is missing, then broadcasts "com.renrofen.vip.bubble.update" so listeners reload them.
     * Parse failures are only logged.
     */
    public void requestVipBubble(RaceContent raceContent) {
        if (raceContent == null) {
            return;
        }
        CmsRequests.getVipBubble(raceContent.recommendParams, new CmsResultCallback() {
            @Override
            public void onCmsError(long requestId, String errCode, String errMsg) {

            }

            @Override
            public void onCmsResult(String result, long requestId) {
                try {
                    VipBubbleBean vipBubbleBean = new Gson().fromJson(result, VipBubbleBean.class);
                    if (vipBubbleBean != null && vipBubbleBean.getErrorCode() != null
                            && vipBubbleBean.getErrorCode().equals("0")) {
                        VipBubbleData bubbleData = vipBubbleBean.getData();
                        Constant.VIP_BUBBLE_TXT = bubbleData != null ? bubbleData.getBubbleTxt() : null;
                        Constant.VIP_BUTTON_TXT = bubbleData != null ? bubbleData.getButtonTxt() : null;
                        Constant.VIP_BUTTON_FOCUS_TXT = bubbleData != null ? bubbleData.getButtonFocusTxt() : null;
                        Constant.VIP_TACTIC_MSG = bubbleData != null ? bubbleData.getTacticMsg() : null;
                        Constant.VIP_REPORT_DATA = bubbleData != null ? bubbleData.getReportData() : null;
                        LocalBroadcastManager.getInstance(Libs.get().getContext()).sendBroadcast(new Intent("com.renrofen.vip.bubble.update"));
                        TvLogHelper.debug(TAG, "requestVipBubbleWithDebounce: 气泡数据更新成功");
                    }
                } catch (Exception e) {
                    TvLogHelper.error(TAG, "requestVipBubbleWithDebounce: 解析数据异常", e);
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 加载内容
     *
     * @param seriesId          系列Id
     * @param targetId          目标id
     * @param backupId          目标id为空时使用的id
     * @param backupContentId   备份id，用于原始视频定位
     * @param currentVideoIndex 原始视频的播放位置
     */
    public void setSeries(String seriesId, String targetId, String backupId, String backupContentId, int currentVideoIndex) {
        // The fallback id and position are stored as given even when the target id is empty, and
        // the load chain starts at once; fields from an earlier call are not reset.
        this.seriesId = seriesId;
        this.targetContentId = targetId;

        if (TextUtils.isEmpty(targetId)) {
            this.targetContentId = backupId;
        }

        fallbackContentId = backupContentId;
        fallbackPosition = currentVideoIndex;
        ADConfig.getInstance().setSeriesID(seriesId);
        loadContent();
    }

    /**
     * 判断当前节目是否已经预约
     */
    public boolean isSubscribed() {
        return subscribed;
    }

    /**
     * 播放推荐节目
     *
     * @param index     推荐内容位置
     * @param topicName 推荐栏目名称
     */
    public void playRecommend(int index, String topicName) {
        // Reports the click with a 1-based position, stores it as next-page sensor data so the
        // next detail page knows its source, tracks it and jumps to the race; an index past the
        // list end does nothing.
        if (subContents == null) {
            return;
        }
        if (subContents.size() > index) {
            RaceContent data = subContents.get(index);
            SensorDetailViewLog.uploadSuggestPagedButtonClick(context, "", topicName, String.valueOf(index + 1)
                    , raceContent.contentId, raceContent.title, raceContent.contentType
                    , data.contentId, data.title, data.contentType, "", "1"
                    , "", "", "0", "", raceContent.videoType, raceContent.videoClass);
            //上报下一部将要播放的内容是推荐的第几个
            JSONObject object = new JSONObject();
            try {
                object.put("topicID", "");
                object.put("topicName", topicName);
                object.put("topicPosition", "0");
                object.put("masterplateid", "");
                object.put("recommendPosition", String.valueOf(index + 1));
                SensorDataSdk.setNextSensorData(object);
            } catch (Exception e) {
                e.printStackTrace();
            }

            SensorTrackerHelper.track(context, () -> buildSubItemData(topicName, index, data));
            JumpScreenUtils.jump(data);
        }
    }

    /**
     * 上报页面信息并显示登录
     */
    public void onHeaderAttached(RaceHeaderView headerView) {
        // Page sensor values are set before the login popup so its events carry this page.
        if (raceContent != null) {
            reportPageSensor(raceContent);
            LoginUtil.showLoginPopup(context, headerView, raceContent);
        }
    }

    /**
     * 打开赛程
     */
    public void openSchedule() {
        // Only a non-empty parentCategoryId opens the schedule; categoryId is sent as it is, even
        // if empty.
        if (raceContent != null && !TextUtils.isEmpty(raceContent.parentCategoryId)) {
            final Bundle bundle = new Bundle();
            bundle.putString("action_type", "OPEN_CT_SCHEDULE");
            bundle.putString("categoryId", raceContent.categoryId);
            bundle.putString("parentCategoryId", raceContent.parentCategoryId);
            JumpHelper.jump(bundle);
        } else {
            ToastUtil.showToastText(context, "暂无对应赛程");
        }
    }

    /**
     * 显示形势页面
     *
     * @param parentView 在哪个view中显示
     */
    public void showSituation(ViewGroup parentView) {
        // Needs situation text and a parent view; context must be a FragmentActivity for the cast.
        if (raceContent == null || TextUtils.isEmpty(raceContent.situation)) {
            return;
        }
        if (parentView == null) {
            return;
        }
        if (situationWindow == null) {
            situationWindow = new SituationWindow(1000000L);
        }
        situationWindow.show((FragmentActivity) context, parentView, raceContent.situation);
    }

    /**
     * 播放分集
     *
     * @param index          分集index
     * @param recommendTitle 栏目名称
     */
    public void playSubContent(int index, String recommendTitle) {
        // Switches to episode mode and plays from position 0 before tracking. Tracking only
        // happens for an index inside subData with a non-null entry. In full screen mode the
        // player re-enters full screen after 500 ms.
        selectedIndex = index;
        selectedPosition = 0;
        playMode = MODE_SUB;
        if (raceContent != null) {
            view.onRaceClicked(raceContent, index, 0);
            highlightSelectedGroup();
            if (raceContent.subData != null && raceContent.subData.size() > index && index >= 0) {
                if (raceContent.subData.get(index) != null) {
                    SensorDetailViewLog.uploadSuggestPagedButtonClick(context, "", recommendTitle, String.valueOf(index + 1)
                            , raceContent.contentId, raceContent.title, raceContent.contentType
                            , raceContent.subData.get(index).contentId, raceContent.subData.get(index).title,
                            raceContent.subData.get(index).contentType, "", "1", "", "", "0", "", raceContent.videoType, raceContent.videoClass);
                    SensorTrackerHelper.track(context, () -> buildSubData(recommendTitle, index));
                }
            }
            if (SystemConfig.getCenter().isFullScreenMode()) {
                enterFullScreenDelayed(500);
            }
        }
    }

    /**
     * Uploads the page view if content is loaded, starts the timer and reruns the VIP check. A
     * live stream in progress takes priority and returns early. Otherwise playback resumes in the
     * current mode, and the no-signal text shows if nothing could play.
     */
    public void onResume2() {
        if (raceContent != null && hasLoaded) {
            SensorDetailViewLog.uploadDetailPageView(context, raceContent.contentId, raceContent.title, raceContent.contentType,
                    raceContent.videoType, raceContent.videoClass, "RacePresenter", "1", null, raceContent.getFirstLevelProgramType());
        }
        resumed = true;

        if (refreshTimer != null) {
            refreshTimer.startRefresh();
        }

        checkVipAndPlay(false);

        boolean playable = false;
        if (liveInfo != null) {
            LiveRefreshManager.getInstance().startRefresh(liveInfo, liveSession);
            if (liveInfo.isLiveTime()) {
                view.onLiveInfoLoaded(liveInfo);
                highlightLiveProgram();
                selectPanel();
                highlightSelectedGroup();
                return;
            }
        }

        if (playMode == MODE_SUB) {
            playable = selectCurrentSub();
            if (playable) {
                view.onVolumeChanged(selectedIndex);
            }
        } else if (playMode == MODE_PANEL) {
            playable = playGroupContent();
            if (playable) {
                // Group index 0 is used when the group has no index, but the view is only told
                // when a group is selected.
                int index = 0;
                if (selectedGroup != null) {
                    if (selectedGroup.getIndex() != null) {
                        index = selectedGroup.getIndex();
                    }
                    view.onProgressChanged(index, panelIndex);
                }
            }
        } else if (playMode == MODE_LIVE) {
            playable = selectLivePerspective(liveIndex);
            perspectiveActive = true;
        }

        if (!playable && view != null) {
            showNoSignal();
        }
    }

    /**
     * Plays only when episodes exist; negative index or position are raised to 0, and true tells
     * the caller something was sent to the view.
     */
    public boolean selectCurrentSub() {
        if (view != null && raceContent != null && raceContent.subData != null && raceContent.subData.size() > 0) {
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
            if (selectedPosition < 0) {
                selectedPosition = 0;
            }
            view.onRaceClicked(raceContent, selectedIndex, selectedPosition);
            return true;
        }
        return false;
    }

    /**
     * Only moves the highlight; in live mode the call does nothing, and in the other modes a
     * repeat of the current index is ignored.
     */
    public void selectPanelItem(int index) {
        if (playMode == MODE_SUB) {
            if (selectedIndex == index) {
                return;
            }
            selectedIndex = index;
            selectedPosition = 0;
            view.onVolumeChanged(index);
        } else if (playMode == MODE_PANEL) {
            if (panelIndex == index) {
                return;
            }
            panelIndex = index;
            panelPosition = 0;
            if (selectedGroup != null) {
                int groupIndex = 0;
                if (selectedGroup.getIndex() != null) {
                    groupIndex = selectedGroup.getIndex();
                }
                view.onProgressChanged(groupIndex, index);
            }
        }
    }

    /**
     * The delayed full screen is scheduled before the checks, so it also runs for a negative or
     * repeated index. A repeat is only skipped in full screen mode; otherwise the same item is
     * played again.
     */
    public void selectGroupItem(int index, Group group) {
        if (SystemConfig.getCenter().isFullScreenMode()) {
            enterFullScreenDelayed(500);
        }

        if (index < 0) {
            return;
        }

        if (SystemConfig.getCenter().isFullScreenMode() && selectedGroup == group && playMode == MODE_PANEL && panelIndex == index) {
            return;
        }

        selectedGroup = group;
        playMode = MODE_PANEL;
        panelIndex = index;
        panelPosition = 0;

        playGroupContent();
        selectPanel();
        highlightLiveGroup();
    }

    /**
     * Only switches during the live window, moving the highlight to the perspective and clearing
     * the episode group. Before or after the window it shows a toast and returns false, leaving
     * mode and indexes unchanged.
     */
    public boolean selectLivePerspective(int index) {
        if (index >= 0 && liveInfo != null) {
            Group group = groupManager.getGroup("8");
            if (liveInfo.isLiveTime()) {
                liveGroup = group;
                liveIndex = index;
                playMode = MODE_LIVE;
                perspectiveActive = false;
                liveInfo.multiplePerspectivesIndex = index;

                view.onLiveInfoLoaded(liveInfo);
                if (liveGroup != null && liveGroup.getIndex() != null) {
                    view.onProgressChanged(liveGroup.getIndex(), liveIndex);

                    // 清理
                    view.onProgressChanged(groupManager.getGroupIndex("1"), -1);
                }
                highlightSelectedGroup();

                return true;
            } else if (liveInfo.isLiveUnStart()) {
                ToastUtil.createToast(context, "未开始", 0).show();
            } else {
                ToastUtil.createToast(context, "已结束", 0).show();
            }
        }

        return false;
    }

    /**
     * Clears resumed after the base class runs; onResume2 sets it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = false;
    }

    /**
     * Stops live polling for the current live info, which may still be null, and the periodic
     * content refresh.
     */
    @Override
    public void release() {
        super.release();
        LiveRefreshManager.getInstance().stopRefresh(liveInfo);
        if (refreshTimer != null) {
            refreshTimer.removeRefresh();
        }
    }

    /**
     * Only content with interactionSign "1" reacts. Not logged in opens the login popup tagged for
     * a reservation, otherwise reserve or cancel follows subscribed. The performing-click flag is
     * cleared for missing content, before login and after the reservation call.
     */
    public void onCollectClick(View view) {
        if (raceContent == null) {
            LoginUtil.INSTANCE.setPerformingClick(false);
            return;
        }
        if (TextUtils.equals(raceContent.interactionSign, "1")) {
            // 进行预约操作，1.判断登录
            boolean isLogined = UCUtils.INSTANCE.isLogined();
            if (!isLogined) {
                TvLogHelper.debug(TAG, "collect: not login");
                LoginExtension loginExtension = new LoginExtension();
                loginExtension.setLoginMsg(new LoginMsg(2, 1, "detail_reserve").toLoginString());
                LoginUtil.showLoginPopupWithExtension(context, view, new MineHeadPlaceholder(), loginExtension);
                LoginUtil.INSTANCE.setPerformingClick(false);
                return;
            }
            // 2.调用预约方法
            if (subscribed) {
                cancelReservation();
            } else {
                reserve();
            }
            LoginUtil.INSTANCE.setPerformingClick(false);
        }
    }

    /**
     * A reported position of 0 keeps the saved one, so a saved 120 stays 120 when the view reports
     * 0; live mode saves nothing.
     */
    public void saveCurrentPosition() {
        if (playMode == MODE_SUB) {
            selectedPosition = view.getCurrentPosition() == 0 ? selectedPosition : view.getCurrentPosition();
        } else if (playMode == MODE_PANEL) {
            panelPosition = view.getCurrentPosition() == 0 ? panelPosition : view.getCurrentPosition();
        }
    }

    /**
     * Writes the "original" sensor fields, binds the header and requests the ad page. A non-free
     * vipFlag updates the favorite state, then the VIP check runs as the attach call that
     * dismisses the panel.
     */
    public void bindContent(RaceContent content) {
        if (content != null) {
            ISensorTarget target = SensorDataSdk.getSensorTarget(context);
            if (target != null) {
                target.putValue("original_contentType", content.contentType);
                target.putValue("original_substanceType", content.contentType);
                target.putValue("original_substanceid", content.contentId);
                target.putValue("original_firstLevelProgramType", content.videoType);
                target.putValue("original_secondLevelProgramType", content.videoClass);
                target.putValue("original_substancename", content.title);
            }

            bindHeader(content);
            loadPortraitPage(content.adPageId, content.contentId, content.contentType,
                    "DETAIL_AD", content.recommendParams);
            if (!TextUtils.equals("0", raceContent.vipFlag)) {
                view.onRaceFavoriteChanged(content);
            }
            checkVipAndPlay(true);
        }
    }

    /**
     * Posts to the main thread, so the view switches after the delay.
     */
    public void enterFullScreenDelayed(int delayTime) {
        MainThreadPoster.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.enterFullScreen();
            }
        }, delayTime);
    }

    /**
     * Nothing happens during the live window or outside episode mode. With no episodes, live info
     * picks the toast; without live info no toast is shown.
     */
    public void checkPlayable() {
        if (liveInfo != null && liveInfo.isLiveTime()) {
            return;
        }

        if (playMode == MODE_SUB) {
            if (raceContent == null || raceContent.subData == null || raceContent.subData.isEmpty()) {
                if (liveInfo != null) {
                    if (liveInfo.isLiveUnStart()) {
                        ToastUtil.createToast(context, "播放未开始", 0).show();
                    } else {
                        ToastUtil.createToast(context, "播放已结束", 0).show();
                    }
                }
            }
        }
    }

    /**
     * Empty times count as 0: now before start gives "not started", after a non-zero end "ended",
     * and every other case, such as start 0 and end 0, the lost-signal text. Unparsable times or
     * missing content give an empty string.
     */
    public String getPlayStatusText() {
        String ret = "";
        if (raceContent != null) {
            Long currentTime = TimeUtils2.getCurrentTime();
            try {
                long startTime = TextUtils.isEmpty(raceContent.playStartTime) ? 0 : Long.parseLong(raceContent.playStartTime);
                long endTime = TextUtils.isEmpty(raceContent.playEndTime) ? 0 : Long.parseLong(raceContent.playEndTime);
                if (currentTime < startTime) {
                    ret = "播放未开始";
                } else if (currentTime > endTime && endTime != 0) {
                    ret = "播放已结束";
                } else {
                    ret = "信号走丢了";
                }
                return ret;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * The user center reports a row and column for this content, which setSelection turns into the
     * played episode.
     */
    public void showSubContentSelection() {
        UserCenterService.INSTANCE.checkAndAddDbTarget(raceContent, 0, true, (row, column) -> setSelection(row, column));
    }

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    public GroupIndexer getGroupManager() {
        return groupManager;
    }

    /**
     * Returns 0 for a missing group or index, which callers cannot tell apart from a group really
     * at index 0.
     */
    public int getGroupIndex(String type) {
        Group group = groupManager.getGroup(type);
        if (group == null || group.getIndex() == null) {
            return 0;
        }
        return group.getIndex();
    }

}
