/*
 * Sends playback statistics for the drama detail page through MddLogApi.eventDot, with each method
 * building one event label from an SdkDotModel or plain values using a LogDataUtil.createLabel
 * builder. Every public method returns without logging when the context, or the model it needs, is
 * null. Play time is measured from a shared static startTime that setStartTime or dotVodPlay set.
 * First-frame time is measured from firstFrameStartTime, which callers assign directly before
 * videoPlayFirstFrame runs. Episode numbers come from cutting the first six characters off an id,
 * and -1 is logged where no value is known.
 */
package com.melsanix.common.player.control;

import android.content.Context;

import com.melsanix.common.log.LogDataUtil;
import com.melsanix.common.log.MddLogApi;
import com.melsanix.common.player.logic.common.BufferRecorder;
import com.melsanix.common.player.model.DotErrorModel;
import com.melsanix.common.player.model.SdkDotModel;
import com.melsanix.common.player.utils.StringUtils;
import com.melsanix.common.player.utils.URLHostMatcher;

public class DotController {

    public static long loadCount = 0;
    /**
     * Epoch milliseconds when first-frame loading began; while it is 0, videoPlayFirstFrame
     * reports -1.
     */
    public static long firstFrameStartTime;
    /**
     * Epoch milliseconds of the current play start, shared by dotError and dotVodPlay; 0 means not
     * yet set.
     */
    private static long startTime = 0;

    public static void dotError(Context context, int requestCode, int errorType, SdkDotModel sdkDotModeldotModel) {
        if (sdkDotModeldotModel == null) return;
        if (context == null) return;

        int loading_count = sdkDotModeldotModel.getLoadCount();
        long loading_time = sdkDotModeldotModel.getPlayableDuration();
        long play_time = sdkDotModeldotModel.getFirstFrameLoadTime();

        // Whole seconds since startTime, truncated: a start 90,500 ms ago gives 90; it stays -1
        // when startTime was never set.
        long duration = -1;
        if (startTime != 0) {
            duration = (System.currentTimeMillis() - startTime) / 1000;
        }


        String domain = URLHostMatcher.getHost(sdkDotModeldotModel.getVideoUrl());

        // Derived from the model's video id, not its episode id.
        String episodeNum = getEpisodeNum(sdkDotModeldotModel);

        MddLogApi.eventDot(context,
                "drama_detail_page",
                "video_play_stat",
                LogDataUtil.createLabel14(
                        1,
                        sdkDotModeldotModel.getEpisodeId(),//episode_id
                        sdkDotModeldotModel.getVideoUrl(),//url
                        -1,
                        -1,
                        requestCode,//请求type
                        errorType,
                        loading_count,//缓存次数
                        play_time,//首帧加载时间
                        -1,
                        duration,//播放时长
                        loading_time,
                        domain,//域名
                        episodeNum
                ),
                LogDataUtil.defaultValue());
    }

    /**
     * Returns -1 for a null model, otherwise trims the video id through the String overload.
     */
    private static String getEpisodeNum(SdkDotModel sdkDotModeldotModel) {
        return sdkDotModeldotModel != null ? getEpisodeNum(sdkDotModeldotModel.getVideo_id()) : "-1";
    }

    public static void dotInit(Context context) {
        if (context == null) return;

        // Logs only the fixed init event with label -1; no model is needed.
        MddLogApi.eventDot(context,
                "init_page"
                , "init",
                String.valueOf(-1),
                LogDataUtil.defaultValue()
        );
    }

    public static void dotSdkError(Context context, String stack, int errorCode, int stage, String episodeId) {
        if (context == null) return;

        // DotErrorModel.create assembles code, stage, stack and episode id into one model whose
        // parts fill the four label slots.
        DotErrorModel m = DotErrorModel.create(errorCode, stage, stack, episodeId);
        MddLogApi.eventDot(context, "drama_detail_page",
                "ott_client_err",
                LogDataUtil.createLabel4(m.getErrorCode(),//错误代码
                        m.getErrorType(),//请求类型
                        m.getSource()//错误堆栈
                , m.getDetailMsg()//错误信息
                ),
                LogDataUtil.defaultValue());
    }

    /**
     * Logs a vod_play event; the duration sent is measured against the start time in force before
     * this call.
     */
    public static void dotVodPlay(Context context, SdkDotModel m) {
        if (m == null) return;
        if (context == null) return;
        long duration = -1;
        if (startTime != 0)
            duration = (System.currentTimeMillis() - startTime) / 1000;

        // Play type 3 restarts the clock only after duration is computed, so the next event
        // measures from here.
        if (3 == m.getPlayType()) {
            startTime = System.currentTimeMillis();
        }

        String episodeNum = getEpisodeNum(m);
        String domain = URLHostMatcher.getHost(m.getVideoUrl());
        MddLogApi.eventDot(context,
                "drama_detail_page", "vod_play",
                LogDataUtil.createLabel12(
                        m.getEpisodeId(),//g_episode_id
                        3,
                        -1,
                        duration,//播放时长
                        -1,
                        -1,
                        m.getPlayType(),//操作类型
                        m.getBtPostion(),//时间点
                        m.getPlayableDuration(),
                        m.getVideoUrl(),
                        domain,//域名
                        episodeNum
                ),
                LogDataUtil.defaultValue());
    }


    /**
     * Drops the first six characters when the id has more than five: "abcdef12" gives "12" and a
     * six-character id gives an empty string; ids that fail isNotEmpty or have five characters or
     * fewer give "-1".
     */
    private static String getEpisodeNum(String episodeId) {
        return StringUtils.isNotEmpty(episodeId) && episodeId.length() > 5 ?
                episodeId.substring(6, episodeId.length()) : "-1";
    }

    /**
     * Unlike the model-based events, this takes the id directly, so episodeNum here comes from
     * g_episode_id.
     */
    public static void dotVodStop(Context context, String g_episode_id, String ott) {
        if (context == null) return;
        String episodeNum = getEpisodeNum(g_episode_id);
        MddLogApi.eventDot(context, "drama_detail_page"
                , "vod_stop",
                LogDataUtil.createLabel3(ott,//ott
                        -1,
                        episodeNum
                ),
                LogDataUtil.defaultValue());
    }

    public static void setStartTime(long startTime) {
        DotController.startTime = startTime;
    }

    /**
     * Buffer time and count come from BufferRecorder's static state, not from the model, so they
     * reflect whatever that recorder holds when called.
     */
    public static void videoLoading(Context context, SdkDotModel m) {
        if (m == null) return;
        if (context == null) return;

        String episodeNum = getEpisodeNum(m);
        String domain = URLHostMatcher.getHost(m.getVideoUrl());
        MddLogApi.eventDot(context,
                "drama_detail_page",
                "video_loading",
                LogDataUtil.createLabel7(
                        m.getEpisodeId(),//episode_id
                        BufferRecorder.getLoadTime(),//缓冲时长
                        BufferRecorder.loadCount,//缓冲次数
                        m.getVideoUrl(),//url
                        0,
                        domain,//域名
                        episodeNum
                ),
                LogDataUtil.defaultValue());
    }

    /**
     * Needs the model's DotErrorModel; without it nothing is logged. Duration comes from the
     * model's current duration rather than from startTime.
     */
    public static void videoPlayError(Context context, int stage, SdkDotModel m) {
        if (m == null) return;
        if (m.getDotErrorModel() == null) return;
        if (context == null) return;

        long duration = m.getCurDuration();

        String episodeNum = getEpisodeNum(m);
        String domain = URLHostMatcher.getHost(m.getVideoUrl());
        String detailMsg = m.getDotErrorModel().getDetailMsg();
        // The error code is sent as a string here, while dotSdkError passes the model's value
        // straight to createLabel4.
        String errorCode = String.valueOf(m.getDotErrorModel().getErrorCode());

        String source = m.getDotErrorModel().getSource();

        MddLogApi.eventDot(context,
                "drama_detail_page",
                "video_play_error",
                LogDataUtil.createLabel9(
                        m.getEpisodeId(),//episode_id
                        episodeNum,//episode_name
                        m.getVideoUrl(),//URL
                        duration,//播放时长
                        stage,//检错时间点
                        errorCode,//错误代码
                        source,//错误堆栈
                        detailMsg,//错误信息
                        domain//域名
                ),
                LogDataUtil.defaultValue());
    }


    public static void videoPlayFirstFrame(Context context, SdkDotModel m) {

        if (m == null) return;
        if (context == null) return;

        // Measured in milliseconds, unlike the whole seconds of dotError and dotVodPlay;
        // firstFrameStartTime is not reset here, so a later call measures from the same start.
        long duration = -1;
        if (firstFrameStartTime != 0)
            duration = System.currentTimeMillis() - firstFrameStartTime;

        String domain = URLHostMatcher.getHost(m.getVideoUrl());
        String episodeNum = getEpisodeNum(m);
        MddLogApi.eventDot(context,
                "drama_detail_page",
                "video_play_first_frame",
                LogDataUtil.createLabel5(
                        m.getEpisodeId(),//episode_id
                        episodeNum,//episode_name
                        m.getVideoUrl(),//URL
                        duration,//首帧加载时间
                        domain//域名
                ),
                LogDataUtil.defaultValue());
    }

    /**
     * curSizeStr is an int passed unchanged as the fourth label value.
     */
    public static void videoPlayRequest(Context context, SdkDotModel m, int curSizeStr) {
        if (m == null) return;
        if (context == null) return;
        String episodeNum = getEpisodeNum(m);
        String domain = URLHostMatcher.getHost(m.getVideoUrl());

        MddLogApi.eventDot(context,
                "drama_detail_page",
                "video_play_request",
                LogDataUtil.createLabel4(
                        m.getEpisodeId(),//episode_id
                        episodeNum,//episode_name
                        domain,//域名
                        curSizeStr
                ),
                LogDataUtil.defaultValue());
    }
}
