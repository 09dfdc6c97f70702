/*
 * Builds analytics event properties for video playback and reports them through LoggerManager or
 * SensorData. It covers live channels, CMS content, Tencent content and carousel items. One set of
 * static fields holds playback state across calls: accumulated play time, the paused flag, the
 * last event name and its timestamps. Durations and heartbeat lengths therefore depend on events
 * arriving in a sensible order: start or playTure, then pause, playContinue, seekTo or
 * playHeartbeat, then stop. invokeAsync runs invokePlay on an executor, and sendLiveEvent reports
 * live events with its own start clock, which trackEvent clears after a stop.
 */
package com.renrofen.plugin.player.player.tracking;

import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.cms.bean.Alternate;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.host.libary.SensorData;
import com.renrofen.host.utils.Host;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.ServerTime;
import com.renrofen.libs.uc.NewTvMemInfo;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.libs.util.ExecutorUtil;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.PlayerTimeUtils;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.logger.LoggerManager;
import com.renrofen.logger.LoggerMap;
import com.renrofen.plugin.cms.CmsCallback.CmsCallbackStub;
import com.renrofen.plugin.cms.CmsRemote2;
import com.renrofen.plugin.player.PlayerPluginApp;
import com.renrofen.plugin.player.player.corner.SessionIds;
import com.renrofen.plugin.player.player.price.ProgramPriceChecker;
import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.plugin.player.player.view.PlayerViewManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放相关的神策埋点
 */

public final class PlayerEventTracker {

    /**
     * Milliseconds of playback summed between invokePlay calls made while not paused. It is reset
     * to 0 by start, playTure and stop, and also once it reaches nine digits (100,000,000 ms,
     * about 27.8 hours).
     */
    private static long playDuration = 0; //播放时长
    /**
     * Time of the last invokePlay that ran while not paused. A call less than 3000 ms after it
     * adds nothing to playDuration, even though the event timestamps still move forward.
     */
    private static long lastInvokeTime;
    /**
     * Timestamp of the previous invokePlay call. It is copied from currentEventTime at the start
     * of each call, so the pair spans exactly one gap between calls.
     */
    private static long lastEventTime;
    /**
     * Timestamp of the current invokePlay call, or 0 before the first call and after a stop. When
     * it is 0, the next span equals the whole epoch time, which has 13 digits, so the nine-digit
     * check resets playDuration to 0.
     */
    private static long currentEventTime;
    /**
     * invokePlay reads this before the switch updates it, so it always describes the previous
     * event. Only pause sets it; start, playTure, playContinue, seekTo and stop clear it.
     */
    private static boolean isPaused = false; //是否播放暂停中
    /**
     * Set at the end of each heartbeat. A following heartbeat measures from here if playback
     * status is still 1.
     */
    private static long lastHeartbeatTime = 0;
    /**
     * Set by pause. A heartbeat that directly follows a pause measures its length from this time.
     */
    private static long lastPauseTime = 0;
    /**
     * Set by playContinue and by a seek made while paused. The next heartbeat measures from this
     * time.
     */
    private static long lastContinueTime = 0;
    /**
     * Picks which reference time the next heartbeat uses. It holds "start", "pause",
     * "playContinue", "playHeartbeat", or "" after playTure, seekTo and stop; "" leaves the
     * heartbeat at its full interval.
     */
    private static String lastEvent = "start";
    /**
     * Read only by the heartbeat that follows another heartbeat: 0 gives that heartbeat a zero
     * length. pause and stop set it to 0; the other events and sendLiveEvent set it to 1.
     */
    private static int currentStatus = 1; //1正在播放,0播放停止
    /**
     * A stop less than 3000 ms after the previous one is not forwarded to LoggerManager. The rest
     * of the stop handling, including the duration broadcast and state resets, still runs.
     */
    private static long lastStopTime;
    /**
     * Set when a seek happens while paused, so the next heartbeat measures from the seek time.
     * That heartbeat then clears it.
     */
    private static boolean seekToInPause = false; //是否播放暂停中seek
    /**
     * Used only by sendLiveEvent and trackEvent. It holds the live start timestamp, briefly holds
     * the elapsed milliseconds during a stop, and is set to 0 by trackEvent after a stop.
     */
    private static long liveStartTime;


    /**
     * Moves all the work, including the remote membership lookup for playTure, off the caller's
     * thread. The shared state fields change when the task runs, not when this method returns.
     */
    public static void invokeAsync(final String type, final VideoDataStruct videoDataStruct,
                                   final Long loadingTime, final String resumeStatus, final boolean isLive) {
        ExecutorUtil.submit(new Runnable() {
            @Override
            public void run() {
                invokePlay(type, videoDataStruct, loadingTime, resumeStatus, isLive);
            }
        });

    }

    /**
     * @param eventType       action
     * @param videoDataStruce 视频详情
     * @param loadingTime     loading 时长(毫秒)；seekTo 时为目标位置，playHeartbeat 时为心跳间隔(分钟)
     * @param resumeStatus    "0" 时 resume 为 true
     * @param isLive          是否直播
     */
    public static void invokePlay(String eventType, VideoDataStruct videoDataStruce, Long loadingTime,
                                  String resumeStatus, boolean isLive) {
        Log.d("SensorsPlayerInvoker", "-------playInvoker2: type" + eventType);
        // A null struct returns before any timing state is touched, so this call does not count
        // toward play time.
        if (videoDataStruce == null) {
            Log.d("demoPlayerError", "videoDataStruct == null ");
            return;
        }
        try {
            // loadingTime is also the seek target for seekTo and the interval in minutes for
            // playHeartbeat, so a negative value becomes position 0 or a zero-minute interval. A
            // null value throws here on unboxing; the outer catch logs it, and nothing is sent or
            // changed.
            if (loadingTime < 0) loadingTime = 0L;
            Log.d("SensorsPlayerInvoker", "playInvoker: videoDataStruce = " + videoDataStruce.toString());
            // Every key starts with a blank value, so a branch that fails partway still sends a
            // complete key set. Each branch below has its own try, so a failure keeps the values
            // put before it and the event is still sent.
            JSONObject mProperties = buildDefaultProperties();
            if (isLive) {
                try {
                    String contentType1 = "";
                    String contentID1 = "";
                    if (videoDataStruce.getContent() != null) {
                        contentType1 = videoDataStruce.getContent().getContentType();
                        contentID1 = videoDataStruce.getContent().getContentID();
                    }
                    Log.d("LiveID", "liveProperties: " + contentType1 + " ,channelID = " + videoDataStruce.getLiveId());
                    mProperties.put("playType", "直播");
                    // Milliseconds to whole seconds by integer division, for example 2500 gives 2.
                    mProperties.put("loadingTime", loadingTime / 1000);
                    mProperties.put("contentType", "LV");
                    mProperties.put("channelID", videoDataStruce.getLiveId());
                    mProperties.put("channelName", videoDataStruce.getTitle());
                    mProperties.put("playMethod", "自动");
                    mProperties.put("isFree", true);
                    mProperties.put("playid", SessionIds.sessionId);
                    // String concatenation with String.valueOf turns a missing LoggerMap entry
                    // into the text "null" rather than leaving the key out.
                    mProperties.put("specialSubjectID", "" + String.valueOf((Object) LoggerMap.get().get("specialSubjectID")));
                    mProperties.put("specialSubjectName", "" + String.valueOf((Object) LoggerMap.get().get("specialSubjectName")));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // The CMS Content path takes precedence: Tencent data is ignored whenever
                // getContent() is non-null.
                if (videoDataStruce.getContent() != null) {
                    try {
                        Log.d("demoVod", "vodProperties: " + videoDataStruce.isAlternate());
                        mProperties.put("playType", videoDataStruce.isAlternate() ? "轮播" : "点播");
                        Content content = videoDataStruce.getContent();
                        // This index comes from PlayerViewManager and is used at the sub-item
                        // override below. videoLength for non-carousel items uses the struct's own
                        // getCurrentIndex() instead.
                        int currentIndex = PlayerViewManager.getInstance().getCurrentIndex();
                        if (content.getContentType() != null) {
                            putContentIds(mProperties, content.getContentType(), content.getContentID(), content.getTitle());
                        }
                        if (content.getVipFlag() != null) {
                            // isFree is the inverse of the VIP-only check; without a vipFlag the
                            // default false stays.
                            mProperties.put("isFree", !ProgramPriceChecker.isVipOnly(content.getVipFlag()));
                        }
                        //针对轮播
                        if (videoDataStruce.isAlternate() || "PG".equals(content.getContentType()) || "CP".equals(content.getContentType())) {
                            mProperties.put("lbID", videoDataStruce.getAlternateId());
                            mProperties.put("lbName", videoDataStruce.getAlternateTitle());
                            mProperties.put("videoLength", TextUtils.isEmpty(content.getDuration()) ? "0" : content.getDuration());
                        } else {
                            mProperties.put("videoLength", content.getData() != null && content.getData().get(videoDataStruce.getCurrentIndex()) != null ?
                                    content.getData().get(videoDataStruce.getCurrentIndex()).getDuration() : "0");
                        }
                        String videoClass = "";
                        if (TextUtils.isEmpty(videoClass)) {
                            videoClass = content.getVideoType() != null ? content.getVideoType() : "";
                        }
                        String subtype = "";
                        if (TextUtils.isEmpty(subtype)) {
                            subtype = content.getVideoClass() != null ? content.getVideoClass() : "";
                        }
                        // The first-level type comes from getVideoType and the second level from
                        // getVideoClass, with "" for null.
                        mProperties.put("firstLevelProgramType", videoClass);
                        mProperties.put("secondLevelProgramType", subtype);
                        // resume is true only when resumeStatus equals "0"; null or any other
                        // value gives false.
                        mProperties.put("resume", "0".equals(resumeStatus));
                        mProperties.put("isFirstChannel", content.getPremiereChannel() == null ? "" : content.getPremiereChannel());
                        mProperties.put("resolution", content.getDefinition() != null ? content.getDefinition() : "");
                        mProperties.put("area", content.getArea() != null ? content.getArea() : "");
                        mProperties.put("director", content.getDirector() != null ? content.getDirector() : "");
                        mProperties.put("star", content.getActors() != null ? content.getActors() : "");
                        mProperties.put("year", content.getAirtime() != null ? content.getAirtime() : "");
                        mProperties.put("language", content.getLanguage() != null ? content.getLanguage() : "");
                        // episode is the number of sub-items when a list exists, otherwise "".
                        mProperties.put("episode", null != content.getData() ? content.getData().size() : "");
                        // An empty free duration is sent as the number 0; any other value is sent
                        // as its string.
                        mProperties.put("trialLength", TextUtils.isEmpty(videoDataStruce.getFreeDuration()) ? 0 : videoDataStruce.getFreeDuration());
                        mProperties.put("programTag", content.getTags() != null ? content.getTags() : "");
                        mProperties.put("contentType", content.getContentType() != null ? content.getContentType() : "");
                        mProperties.put("playMethod", videoDataStruce.isPlayMethod() ? "自动" : "手动");
                        mProperties.put("contentCopyRightID", "");
                        mProperties.put("audience", "");
                        mProperties.put("is3D", "");
                        mProperties.put("isTrial", videoDataStruce.isTrySee());
                        mProperties.put("playid", SessionIds.sessionId);
                        mProperties.put("specialSubjectID", "" + String.valueOf((Object) LoggerMap.get().get("specialSubjectID")));
                        mProperties.put("specialSubjectName", "" + String.valueOf((Object) LoggerMap.get().get("specialSubjectName")));
                        // When PlayerViewManager's index points at an existing sub-item, that
                        // sub-item's metadata replaces the parent's. Its IDs go under the key for
                        // its own type, so a PS parent with a PG child carries both programSetID
                        // and programID.
                        if (currentIndex != -1 && content != null && content.getData() != null && content.getData().size() > currentIndex) {
                            SubContent subContent = content.getData().get(currentIndex);
                            putContentIds(mProperties, subContent.getContentType(), subContent.getContentID(), subContent.getTitle());
                            try {
                                mProperties.put("year", subContent.getYear() != null ? subContent.getYear() : "");
                                mProperties.put("episode", subContent.getPeriods() != null ? subContent.getPeriods() : "");
                                mProperties.put("programTag", subContent.getTag() != null ? subContent.getTag() : "");
                                mProperties.put("contentType", subContent.getContentType() != null ? subContent.getContentType() : "");
                                mProperties.put("videoLength", subContent.getDuration() != null ? subContent.getDuration() : "");
                                mProperties.put("firstLevelProgramType", subContent.getTypeName() != null ? subContent.getTypeName() : "");
                                mProperties.put("secondLevelProgramType", subContent.getSubType() != null ? subContent.getSubType() : "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        Log.d("demoPlayerError", "vodProperties: ===  " + ex.getMessage());
                        ex.printStackTrace();
                    }
                } else if (videoDataStruce.getTencentContent() != null || videoDataStruce.getTencentSubContent() != null) {
                    Log.e("PlayerTrace", "tencentVodProperties: videoDataStruct=" + videoDataStruce);
                    try {
                        Log.d("demoVod", "vodProperties: " + videoDataStruce.isAlternate());
                        mProperties.put("playType", videoDataStruce.isAlternate() ? "轮播" : "点播");
                        TencentContent tencentContent = videoDataStruce.getTencentContent();
                        TencentSubContent tencentSubContent = videoDataStruce.getTencentSubContent();
                        if (tencentSubContent != null) {
                            // The sub content's IDs are written first, then the parent's IDs by
                            // the parent's type. If both types match, for example both TX-PG,
                            // programID ends up as the parent's seriessubId.
                            putContentIds(mProperties, tencentSubContent.contentType, tencentSubContent.programId, tencentSubContent.title);
                            if (null != tencentContent && tencentContent.contentType != null) {
                                putContentIds(mProperties, tencentContent.contentType, tencentContent.seriessubId, tencentContent.title);
                                mProperties.put("area", tencentContent.areaName != null ? tencentContent.areaName : "");
                                mProperties.put("director", tencentContent.director != null ? tencentContent.director : "");
                                mProperties.put("star", tencentContent.leadingActor != null ? tencentContent.leadingActor : "");
                                mProperties.put("year", tencentContent.year != null ? tencentContent.year : "");
                                mProperties.put("language", tencentContent.language != null ? tencentContent.language : "");
                                mProperties.put("episode", tencentContent.episodeAll != null ? tencentContent.episodeAll : "");
                                mProperties.put("programTag", tencentContent.tag != null ? tencentContent.tag : "");
                                mProperties.put("contentType", tencentContent.contentType != null ? tencentContent.contentType : "");
                                // Free status is derived from the sub content in both cases, not
                                // from the parent.
                                mProperties.put("isFree", ProgramPriceChecker.isFree(tencentSubContent));
                            } else if (null != tencentSubContent) {  //子流

                                // Without usable parent metadata, the descriptive fields are
                                // blanked. episode, tag and type then come from the sub content.
                                mProperties.put("area", "");
                                mProperties.put("director", "");
                                mProperties.put("star", "");
                                mProperties.put("year", "");
                                mProperties.put("language", "");
                                mProperties.put("episode", tencentSubContent.episode != null ? tencentSubContent.episode : "");
                                mProperties.put("programTag", tencentSubContent.tag != null ? tencentSubContent.tag : "");
                                mProperties.put("contentType", tencentSubContent.contentType != null ? tencentSubContent.contentType : "");
                                mProperties.put("isFree", ProgramPriceChecker.isFree(tencentSubContent));
                            }

                            // lbID and lbName are added for Tencent items only in carousel mode;
                            // PG or CP types alone do not trigger them here.
                            if (videoDataStruce.isAlternate()) {
                                mProperties.put("lbID", videoDataStruce.getAlternateId());
                                mProperties.put("lbName", videoDataStruce.getAlternateTitle());
                            }
                            mProperties.put("firstLevelProgramType", tencentSubContent.typeName != null ? tencentSubContent.typeName : "");
                            mProperties.put("secondLevelProgramType", tencentSubContent.subType != null ? tencentSubContent.subType : "");
                            // Unlike the CMS path, an empty trial length is sent as the string
                            // "0".
                            mProperties.put("trialLength", TextUtils.isEmpty(tencentSubContent.tryTimeSecond) ? "0" : tencentSubContent.tryTimeSecond);
                            // Resolution is read from the saved "definition" preference,
                            // defaulting to "auto".
                            mProperties.put("resolution", (String) SPrefUtils.getValue("definition", "auto"));
                            mProperties.put("resume", videoDataStruce.isResume);
                            Log.e("PlayerTrace", "tencentVodProperties: videoLength=" + tencentSubContent.duration + ";videoDataStruct.getDuration()=" + videoDataStruce.getDuration());
                            // Integer.valueOf parses the duration string. A non-numeric value
                            // throws NumberFormatException, caught below, so the properties after
                            // this line are skipped but the event is still sent.
                            mProperties.put("videoLength", null != tencentSubContent.duration ? Integer.valueOf(tencentSubContent.duration) : 0);
                            mProperties.put("playMethod", videoDataStruce.isPlayMethod() ? "自动" : "手动");
                            mProperties.put("contentCopyRightID", "");
                            mProperties.put("audience", "");
                            mProperties.put("is3D", "");
                            mProperties.put("isFirstChannel", "");
                            mProperties.put("isTrial", videoDataStruce.isTrySee());
                            Log.d("SensorsPlayerInvoker", "tencentVodProperties: isTrySee = " + videoDataStruce.isTrySee() + " ,videoData = " + videoDataStruce.toString());
                            mProperties.put("playid", SessionIds.sessionId);
                            mProperties.put("specialSubjectID", "" + String.valueOf((Object) LoggerMap.get().get("specialSubjectID")));
                            mProperties.put("specialSubjectName", "" + String.valueOf((Object) LoggerMap.get().get("specialSubjectName")));
                            Log.e("PlayerTrace", "tencentVodProperties: properties=" + mProperties.toString());
                        }
                    } catch (Exception ex) {
                        Log.d("demoPlayerError", "vodProperties: ===  " + ex.getMessage());
                        ex.printStackTrace();
                    }
                } else {
                    // With no content at all, only a carousel item with a current Alternate in
                    // PlayerViewManager adds fields. Otherwise the event carries just the defaults
                    // and the panel context.
                    if (videoDataStruce.isAlternate() && PlayerViewManager.getInstance().getAlternate() != null) {
                        try {
                            Alternate alternate = PlayerViewManager.getInstance().getAlternate();
                            mProperties.put("lbID", videoDataStruce.getAlternateId());
                            mProperties.put("lbName", videoDataStruce.getAlternateTitle());
                            mProperties.put("playType", "轮播");
                            mProperties.put("videoLength", alternate.getDuration());
                            mProperties.put("playMethod", videoDataStruce.isPlayMethod() ? "自动" : "手动");
                            mProperties.put("playid", SessionIds.sessionId);
                            mProperties.put("contentType", alternate.getContentType());
                            putContentIds(mProperties, alternate.getContentType(), alternate.getContentID(), alternate.getTitle());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            // org.json removes a key when put is given a null value, so a LoggerMap entry that is
            // missing drops that key from the event.
            try {
                mProperties.put("firstLevelPanelID", LoggerMap.get().get("firstLevelPanelID"));
                mProperties.put("firstLevelPanelName", LoggerMap.get().get("firstLevelPanelName"));
                mProperties.put("secondLevelPanelID", LoggerMap.get().get("secondLevelPanelID"));
                mProperties.put("secondLevelPanelName", LoggerMap.get().get("secondLevelPanelName"));
                mProperties.put("topicName", LoggerMap.get().get("topicName"));
                mProperties.put("topicID", LoggerMap.get().get("topicID"));
                mProperties.put("recommendPosition", LoggerMap.get().get("recommendPosition"));
                mProperties.put("masterplateid", LoggerMap.get().get("masterplateid"));
                mProperties.put("topicPosition", LoggerMap.get().get("topicPosition"));

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Log.i("PlayerTrace", "---playInvoker: type=" + eventType + ";lastEventIsPause=" + isPaused);
            lastEventTime = currentEventTime;
            currentEventTime = System.currentTimeMillis();
            // isPaused still reflects the previous event. The pause event itself therefore adds
            // the time played before it, while the event that ends a pause skips the paused span.
            // For example, calls at 10000 and 25000 ms with no pause add 15000 ms.
            if (!isPaused) {
                if ((System.currentTimeMillis() - lastInvokeTime) > 3000) {
                    playDuration = playDuration + currentEventTime - lastEventTime;
                    if (String.valueOf(playDuration).length() >= 9) {
                        playDuration = 0;
                    }
                }
                // Updated only while not paused, so after a pause the 3000 ms window is measured
                // from the last call made during playback.
                lastInvokeTime = System.currentTimeMillis();
                Log.e("PlayerTrace", "---------playInvoker: lastEventTime=" + lastEventTime);
                Log.e("PlayerTrace", "---------playInvoker: currentEventTime=" + currentEventTime);
                Log.e("PlayerTrace", "---------playInvoker: lastEventIsPause=" + isPaused);
                Log.e("PlayerTrace", "---------playInvoker: currentEventTime - lastEventTime=" + (currentEventTime - lastEventTime) / 1000 + "");
                Log.e("PlayerTrace", "---------playInvoker: playDurationTime=" + (playDuration / 1000) + "s");
            }
            // An unknown type builds properties and updates the timestamps but sends nothing. A
            // null type throws here, and the outer catch swallows it.
            switch (eventType) {
                case "start":
                    // Milliseconds to whole seconds, for example 3400 gives 3.
                    mProperties.put("loadingTime", Integer.parseInt(String.valueOf(loadingTime / 1000)));
                    // Activity fields are added only when both the H5 id and title are non-empty.
                    if (!TextUtils.isEmpty(Constant.H5_TITLE) && !TextUtils.isEmpty(Constant.H5_ID)) {
                        mProperties.put("activityId", Constant.H5_ID);
                        mProperties.put("activityName", Constant.H5_TITLE);
                    }
                    LoggerManager.get().play(mProperties);
                    isPaused = false;
                    lastEvent = "start";
                    currentStatus = 1;
                    // Zeroed after sending, so whatever accumulated before this start is
                    // discarded.
                    playDuration = 0;
                    break;
                case "playTure":
                    // Cleared before sending, so pause and stop report time counted from this
                    // event onward.
                    playDuration = 0;
                    mProperties.put("loadingTime", Integer.parseInt(String.valueOf(loadingTime / 1000)));
                    // For a guest the event goes out at once with isVip "否". For a logged-in user
                    // it goes out from the membership callback, which may run later.
                    if (!UserStatus.getInstance().isLogin()) {

                        mProperties.put("isRegistered", "否");
                        mProperties.put("isVip", "否");
                        trackEvent("playTure", mProperties);

                    } else {
                        mProperties.put("isRegistered", "是");
                        // An empty token is sent as ""; otherwise it gets the "Bearer " prefix.
                        String token = SharePreferenceUtils.getToken(com.qihoo360.replugin.c.a);
                        if (TextUtils.isEmpty(token)) {
                            token = "";
                        } else {
                            token = "Bearer " + token;
                        }
                        CmsRemote2 cmsRemote = PlayerPluginApp.getAppInfo().getCmsRemote();
                        // Without a CmsRemote2, no playTure event is sent for a logged-in user.
                        if (null != cmsRemote) {
                            try {
                                // The callback fills in isVip on the same mProperties and then
                                // sends. The state changes after this block run right away,
                                // without waiting for the callback.
                                cmsRemote.refreshData(PlayerPluginApp.getAppInfo().getAppInfo2().longValue(), token, "", Libs.get().getAppKey(), new CmsCallbackStub() {
                                    @Override
                                    public void onCmsResult(String s, long l) {
                                        Log.e("SensorsPlayerInvoker", "onCmsResult: " + s);
                                        NewTvMemInfo newTvMemInfo = GsonUtil.fromjson(s, NewTvMemInfo.class);

                                        // Only the first right is checked. isVip is "是" only when
                                        // its expire time parses and lies after
                                        // ServerTime.currentTimeMillis(); every other outcome
                                        // falls through to "否".
                                        if (null != newTvMemInfo && null != newTvMemInfo.rights
                                                && newTvMemInfo.rights.size() > 0) {
                                            Date date;
                                            try {
                                                // SimpleDateFormat uses the device's default time
                                                // zone. Text that does not match the pattern throws
                                                // ParseException, which leads to "否".
                                                SimpleDateFormat yyyyMMddHHmmss =
                                                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                date =
                                                        yyyyMMddHHmmss.parse(
                                                                newTvMemInfo.rights.get(0).getExpireTime());

                                                Long time =
                                                        ServerTime.currentTimeMillis();
                                                // For example, an expire time of 1,000 ms later than
                                                // the server clock gives VIP, and the early return
                                                // stops a second send.
                                                if (time < date.getTime()) {
                                                    mProperties.put("isVip", "是");
                                                    trackEvent("playTure", mProperties);
                                                    return;
                                                }
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        try {
                                            mProperties.put("isVip", "否");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        trackEvent("playTure", mProperties);
                                    }

                                    @Override
                                    public void onCmsError(long l, String s, String s1) {
                                        try {
                                            mProperties.put("isVip", "否");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        trackEvent("playTure", mProperties);
                                    }
                                });
                            } catch (RemoteException e) {
                                // A failed remote call also reports the event as non-VIP, so
                                // playTure is still sent.
                                e.printStackTrace();

                                try {
                                    mProperties.put("isVip", "否");
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                trackEvent("playTure", mProperties);
                            }
                        }

                    }

                    isPaused = false;
                    // An empty lastEvent makes the next heartbeat use its full interval.
                    lastEvent = "";
                    currentStatus = 1;
                    break;
                case "pause":
                    // Reports the total play time since the last start, playTure or stop,
                    // including the time up to this pause.
                    mProperties.put("playLengths", Integer.parseInt(String.valueOf(playDuration / 1000)));
                    if (!TextUtils.isEmpty(Constant.H5_TITLE) && !TextUtils.isEmpty(Constant.H5_ID)) {
                        mProperties.put("activityId", Constant.H5_ID);
                        mProperties.put("activityName", Constant.H5_TITLE);
                    }
                    LoggerManager.get().pause(mProperties);
                    isPaused = true;
                    lastEvent = "pause";
                    // Stored so a heartbeat that directly follows the pause can measure from this
                    // time.
                    lastPauseTime = System.currentTimeMillis();
                    currentStatus = 0;
                    break;
                case "playContinue":
                    mProperties.put("loadingTime", Integer.parseInt(String.valueOf(loadingTime / 1000)));
                    if (!TextUtils.isEmpty(Constant.H5_TITLE) && !TextUtils.isEmpty(Constant.H5_ID)) {
                        mProperties.put("activityId", Constant.H5_ID);
                        mProperties.put("activityName", Constant.H5_TITLE);
                    }
                    // playDuration is not reset here, so the next pause or stop reports the
                    // running total.
                    LoggerManager.get().playContinue(mProperties);
                    isPaused = false;
                    lastEvent = "playContinue";
                    lastContinueTime = System.currentTimeMillis();
                    currentStatus = 1;
                    break;
                case "stop":
                    Log.e("SensorsPlayerInvoker", "playInvoker: stop = " + playDuration);
                    // Computed before the 3000 ms check, but it is sent only if the stop is not a
                    // repeat.
                    mProperties.put("playLengths", Integer.parseInt(String.valueOf(playDuration / 1000)));
                    if ((System.currentTimeMillis() - lastStopTime) > 3000) {
                        if (!TextUtils.isEmpty(Constant.H5_TITLE) && !TextUtils.isEmpty(Constant.H5_ID)) {
                            mProperties.put("activityId", Constant.H5_ID);
                            mProperties.put("activityName", Constant.H5_TITLE);
                        }
                        LoggerManager.get().stop(mProperties);
                    }

                    // The content ID is taken from the CMS content, else the Tencent parent's
                    // seriessubId, else the sub content's programId.
                    String contentId = "";
                    if (videoDataStruce != null) {
                        if (videoDataStruce.getContent() != null) {
                            contentId = videoDataStruce.getContent().getContentID();
                        } else if (videoDataStruce.getTencentContent() != null) {
                            contentId = videoDataStruce.getTencentContent().seriessubId;
                        } else if (videoDataStruce.getTencentSubContent() != null) {
                            contentId = videoDataStruce.getTencentSubContent().programId;

                        }
                    }
                    long duration = playDuration;
                    Log.i("SensorsPlayerInvoker", "brodcastVideoDuration:" + contentId + ":duration=" + duration);
                    // The broadcast sends the raw millisecond total, not seconds, and is skipped
                    // when no play time was counted.
                    if (duration != 0) {
                        Intent intent = new Intent();
                        intent.setAction("com.renrofen.cboxtv.VIDEO_DURATION");
                        intent.putExtra("contentId", contentId);
                        intent.putExtra("duration", duration);
                        // 通过插件本地广播发送播放时长
                        com.qihoo360.replugin.loader.b.a.a(com.qihoo360.replugin.loader.b.a.a(Host.getContext()), intent);
                    }
                    lastStopTime = System.currentTimeMillis();
                    isPaused = false;
                    playDuration = 0;
                    // Zeroing this makes the first span after a stop exceed nine digits, so that
                    // call's contribution is discarded.
                    currentEventTime = 0;
                    lastEvent = "";
                    currentStatus = 0;
                    break;
                case "seekTo":
                    seekToInPause = false;
                    // A missing seekStart entry makes parseLong throw. The outer catch then
                    // swallows it, and no seek event is sent.
                    long start = Long.parseLong((String) LoggerMap.get().get("seekStart"));
                    long end = loadingTime;
                    // Both positions are narrowed to int before formatting.
                    String timeStart = PlayerTimeUtils.timeFormat((int) start);
                    String timeEnd = PlayerTimeUtils.timeFormat((int) end);
                    mProperties.put("fromProgressBarTime", timeStart);
                    mProperties.put("toProgressBarTime", timeEnd);
                    Log.e("PlayerTrace", "playInvoker: seekTo:----timeStart=" + timeStart + ";timeEnd=" + timeEnd + ";seekToInPause=" + seekToInPause);
                    if (!TextUtils.isEmpty(Constant.H5_TITLE) && !TextUtils.isEmpty(Constant.H5_ID)) {
                        mProperties.put("activityId", Constant.H5_ID);
                        mProperties.put("activityName", Constant.H5_TITLE);
                    }
                    // Only a target beyond the start counts as fast-forward; an equal position is
                    // reported as rewind. For example, 120 to 300 is fast-forward, and 300 to 300
                    // is rewind.
                    if (end > start) {
                        LoggerManager.get().fastForWard(mProperties);
                    } else {
                        LoggerManager.get().rewind(mProperties);
                    }
                    //解决暂停状态seekTo之后的心跳问题
                    if (isPaused) {
                        // A seek while paused acts as a resume point: the next heartbeat measures
                        // from now instead of from the pause.
                        lastContinueTime = System.currentTimeMillis();
                        seekToInPause = true;
                    }
                    Log.e("PlayerTrace", "playInvoker: seekToInPause=" + seekToInPause + ";lastEventIsPause=" + isPaused);
                    // Any seek ends the paused state for the timing logic.
                    isPaused = false;
                    lastEvent = "";
                    currentStatus = 1;
                    break;
                case "playHeartbeat":
                    // Here loadingTime is the heartbeat interval in minutes. The default length is
                    // the full interval, for example 5 gives 300000 ms, computed in int
                    // arithmetic.
                    int sensorMin = Integer.parseInt(String.valueOf(loadingTime));
                    long heartbeatPlayLengths = sensorMin * 60 * 1000;
                    long currentTime = System.currentTimeMillis();
                    Log.e("PlayerTrace", "playHeartbeatTime: lastEvent=" + lastEvent + ";currentStatus=" + currentStatus + ";seekToInPause=" + seekToInPause + ";sensorMin=" + sensorMin);
                    // The reference time is chosen in order: the previous heartbeat if playback
                    // status is 1 (0 otherwise), then a pause, then a continue or a paused seek. A
                    // heartbeat right after start reports 0.
                    if (TextUtils.equals(lastEvent, "playHeartbeat")) {//播放心跳上一次的事件
                        if (currentStatus == 1) {
                            heartbeatPlayLengths = currentTime - lastHeartbeatTime;
                        } else {
                            heartbeatPlayLengths = 0;
                        }
                    } else if (TextUtils.equals(lastEvent, "pause")) {
                        heartbeatPlayLengths = currentTime - lastPauseTime;
                    } else if (TextUtils.equals(lastEvent, "playContinue") || seekToInPause) {
                        heartbeatPlayLengths = currentTime - lastContinueTime;
                        seekToInPause = false;
                    } else if (TextUtils.equals(lastEvent, "start")) {
                        heartbeatPlayLengths = 0;
                    }
                    // The length is capped at one interval. For example, with 5 minutes and 420000
                    // ms since the last heartbeat, 300000 is sent as 300.
                    if (heartbeatPlayLengths > sensorMin * 60 * 1000) {
                        heartbeatPlayLengths = sensorMin * 60 * 1000;
                    }
                    Log.e("PlayerTrace", "playHeartbeatTime: heartbeatPlayLengths=" + ((heartbeatPlayLengths / 1000) + "s;lastEvent=" + lastEvent + ";duration=" + playDuration));
                    // Sent as whole seconds; playDuration is not changed by heartbeats.
                    mProperties.put("playLengths", heartbeatPlayLengths / 1000);
                    LoggerManager.get().playHeartBeat(mProperties);
                    lastEvent = "playHeartbeat";
                    // Heartbeats do not change isPaused or currentStatus.
                    lastHeartbeatTime = System.currentTimeMillis();
                    break;
                default:
                    break;
            }
            Log.e("PlayerTrace", "playInvoker: ------------last-----playDurationTime=" + playDuration / 1000 + ";properties=" + mProperties.toString());
        } catch (Exception ex) {
            Log.d("demoPlayerError", "playInvoker: ===  " + ex.getMessage());
            ex.printStackTrace();
        }
    }


    /**
     * Separate from invokePlay's timing: this does not touch playDuration and sets currentStatus
     * to 1 even for a stop. A null liveInfo throws inside the try, and nothing is sent.
     */
    public static void sendLiveEvent(String event, LiveInfo liveInfo, long loadingTime, String programName, String programID) {
        JSONObject mProperties = buildDefaultProperties();
        try {
            Log.d("LiveID", "tencentLivePlay: channelID = " + liveInfo.getChannelID());
            currentStatus = 1;
            mProperties.put("playType", "直播");
            mProperties.put("loadingTime", loadingTime / 1000);

            Log.d("demoLive", "liveTime: " + liveStartTime + ",System.currentTimeMillis():" + System.currentTimeMillis());
            // A stop with a recorded start in the past reports the elapsed time, for example start
            // at 1,000,000 and stop at 1,090,000 gives 90 seconds. Any other event, or a stop
            // without a start, restarts the clock and reports 0.
            if (TextUtils.equals("stop", event) && liveStartTime > 0 && liveStartTime < System.currentTimeMillis()) {
                liveStartTime = System.currentTimeMillis() - liveStartTime;
                mProperties.put("playLengths", liveStartTime / 1000);
            } else {
                liveStartTime = System.currentTimeMillis();
                mProperties.put("playLengths", 0);
            }
            mProperties.put("programID", programID);
            mProperties.put("programName", programName);
            mProperties.put("resume", false);
            mProperties.put("contentType", "TX-TV");
            mProperties.put("channelID", liveInfo.getChannelID());
            mProperties.put("channelName", liveInfo.getTitle());
            mProperties.put("playMethod", "自动");
            mProperties.put("isFree", true);
            mProperties.put("resolution", (String) SPrefUtils.getValue("definition", "auto"));
            mProperties.put("playid", SessionIds.sessionId);
            mProperties.put("specialSubjectID", "" + String.valueOf((Object) LoggerMap.get().get("specialSubjectID")));
            mProperties.put("specialSubjectName", "" + String.valueOf((Object) LoggerMap.get().get("specialSubjectName")));
            // The event name is passed on unchanged; names other than playTure and stop go to
            // SensorData.track.
            trackEvent(event, mProperties);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds the activity fields, then routes playTure and stop to LoggerManager and any other type
     * to SensorData under that type name. invokePlay's own stop calls LoggerManager directly, so
     * only stops routed through here clear the live clock.
     */
    static void trackEvent(String type, JSONObject properties) {
        try {
            if (!TextUtils.isEmpty(Constant.H5_TITLE) && !TextUtils.isEmpty(Constant.H5_ID)) {
                properties.put("activityId", Constant.H5_ID);
                properties.put("activityName", Constant.H5_TITLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (type) {
            case "playTure":
                LoggerManager.get().playTure(properties);
                break;
            case "stop":
                LoggerManager.get().stop(properties);
                // Clearing the start time means the next live event starts a new clock instead of
                // measuring from the old one.
                liveStartTime = 0;
                break;
            default:
                SensorData.track(type, properties);
                break;
        }
    }

    /**
     * 拼接ids
     */
    private static void putContentIds(JSONObject mProperties, String contentType, String id, String title) {
        try {
            // The plain code and its "TX-" form write the same ID and name keys. An empty or
            // unlisted type writes nothing, so the blank defaults remain.
            if (!TextUtils.isEmpty(contentType)) {
                switch (contentType) {
                    case "TX-PG":
                    case "PG":
                        mProperties.put("programID", id);
                        mProperties.put("programName", title);
                        break;
                    case "TX-CP":
                    case "CP":
                        mProperties.put("cpID", id);
                        mProperties.put("cpName", title);
                        break;
                    case "TX-PS":
                    case "PS":
                        mProperties.put("programSetID", id);
                        mProperties.put("programSetName", title);
                        break;
                    case "TX-CS":
                    case "CS":
                        mProperties.put("programThemeID", id);
                        mProperties.put("programThemeName", title);
                        break;
                    case "TX-CG":
                    case "CG":
                        mProperties.put("programGroupID", id);
                        mProperties.put("programGroupName", title);
                        break;
                    case "TX-TV":
                    case "TV":
                        mProperties.put("TVshowID", id);
                        mProperties.put("TVshowName", title);
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 初始化埋点的属性
     */
    private static JSONObject buildDefaultProperties() {
        // Seeds a fixed key schema so every event carries the same fields. Most defaults are "",
        // while resume, is3D, isFree and isTrial default to false, and playLengths and loadingTime
        // stay "" unless an event sets them.
        JSONObject mProperties = new JSONObject();
        try {
            mProperties.put("firstLevelPanelID", "");
            mProperties.put("firstLevelPanelName", "");
            mProperties.put("secondLevelPanelID", "");
            mProperties.put("secondLevelPanelName", "");
            mProperties.put("cpID", "");
            mProperties.put("cpName", "");
            mProperties.put("programID", "");
            mProperties.put("programName", "");
            mProperties.put("programSetID", "");
            mProperties.put("programSetName", "");
            mProperties.put("isFirstChannel", "");
            mProperties.put("programThemeID", "");
            mProperties.put("programThemeName", "");
            mProperties.put("programGroupID", "");
            mProperties.put("programGroupName", "");
            mProperties.put("lbID", "");
            mProperties.put("lbName", "");
            mProperties.put("TVshowID", "");
            mProperties.put("TVshowName", "");
            mProperties.put("firstLevelProgramType", "");
            mProperties.put("secondLevelProgramType", "");
            mProperties.put("specialSubjectID", "");
            mProperties.put("specialSubjectName", "");
            mProperties.put("topicName", "");
            mProperties.put("topicID", "");
            mProperties.put("recommendPosition", "");
            mProperties.put("masterplateid", "");
            mProperties.put("topicPosition", "");
            mProperties.put("playType", "");
            mProperties.put("playMethod", "");
            mProperties.put("resume", false);
            mProperties.put("resolution", "");
            mProperties.put("contentCopyRightID", "");
            mProperties.put("area", "");
            mProperties.put("director", "");
            mProperties.put("scriptWriter", "");
            mProperties.put("star", "");
            mProperties.put("year", "");
            mProperties.put("language", "");
            mProperties.put("episode", "");
            mProperties.put("audience", "");
            mProperties.put("is3D", false);
            mProperties.put("trialLength", "");
            mProperties.put("videoLength", "");
            mProperties.put("programTag", "");
            mProperties.put("isFree", false);
            mProperties.put("isTrial", false);
            mProperties.put("loadingTime", "");
            mProperties.put("playid", "");
            mProperties.put("contentType", "");
            mProperties.put("channelID", "");
            mProperties.put("channelName", "");
            mProperties.put("playLengths", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mProperties;
    }
}
