/*
 * Tracks one playback session and turns player callbacks into reports sent to three sinks:
 * PlaybackSensorInvoker.playAsync, SensorPlayerLogUtils live or VOD events, and
 * PointWatchDurationUtils play states. Construction itself reports the start of playback. Both
 * release and onStop report the stop, with the play time measured from the last start timestamp.
 * Shared flags carry the phase between callbacks: onBufferStart decides from its code whether an
 * ad is running, onPrepared marks the main video as started once, and onCompletion clears the ad
 * flag. Callers push the current position in milliseconds through setPosition, because every
 * position report reads that field.
 */
package com.renrofen.plugin.player.player.vod;

import android.content.Context;
import android.text.TextUtils;

import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.cms.util.PlayerTimeUtils;
import com.renrofen.log.TvLogHelper;
import com.renrofen.host.utils.PointWatchDurationUtils;
import com.renrofen.lib.sensor.IPlayerStruct;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.plugin.player.player.DeviceInfo;
import com.renrofen.plugin.player.player.sensor2.PlaybackSensorInvoker;
import com.renrofen.plugin.player.player.sensor.SensorPlayerLogUtils;

import tv.pelbevex.icntvplayersdk.BasePlayer;

final class PlaybackStateTracker {

    /**
     * Static, so each constructor sets it anew from the live flag, giving "LivePlayerState" or
     * "VodPlayerState".
     */
    private static String TAG;
    private BasePlayer player; //基础数据获取对象
    private String definition;
    private String contentId;
    private String pageId;
    private VideoDataStruct videoData;
    /**
     * Wall-clock millis of the last buffer start; onPrepared and onStart report bufferEndTime
     * minus this as the buffer duration.
     */
    private long bufferStartTime;
    private long bufferEndTime;
    /**
     * Reset by the constructor, onPrepared and onStart; pause, stop and release measure elapsed
     * play time from it.
     */
    private long startTime;
    /**
     * Unset until onPrepared sets "1", and onStart on VOD sets "0"; it is passed unchanged with
     * every playAsync report.
     */
    private String playFlag;
    private long pauseTime;
    private String playUrl;

    private long lastSeekTime;
    /**
     * True while the last onBufferStart code was an ad phase (0, 2 or 3); it picks ad or video
     * reporting in onBufferEnd and blocks the started transition in onPrepared.
     */
    private boolean adPlaying = false;
    /**
     * Set once, by the first onPrepared outside an ad, and never cleared; it only gates state log
     * lines.
     */
    private boolean vodStarted = false;
    /**
     * Position in milliseconds from setPosition; reports send it as whole seconds, so 65432
     * becomes "65".
     */
    private int position;

    private Context context;
    private boolean live;


    /**
     * videoDataStruct must be non-null, because toString and setLive are called on it here and
     * most handlers use it without a check. The start report goes out before any callback, so
     * playFlag is still null in it.
     */
    PlaybackStateTracker(boolean isLive, BasePlayer basePlayer, String mDefinition,
                         String mContentId, String mPageId,
                         VideoDataStruct videoDataStruct, Context context) {
        this.context = context;
        live = isLive;
        player = basePlayer;
        definition = mDefinition;
        contentId = mContentId;
        pageId = mPageId;
        videoData = videoDataStruct;

        TAG = (live ? "Live" : "Vod") + "PlayerState";

        TvLogHelper.error(TAG, "PlayerState: -------pmq-------videoDataStruct = " + videoData
                .toString());
        //这里开始日志上报
        startTime = System.currentTimeMillis();

        PlaybackSensorInvoker.playAsync("start", videoData, 0L, playFlag, live);
        videoData.setLive(live);
        if (live) {
            SensorPlayerLogUtils.onLiveEvent(this.context, "play", videoData, false);
        } else {
            SensorPlayerLogUtils.onVodEvent(this.context, "play", videoData);
        }
        PointWatchDurationUtils.setPlayState("play",videoData);
    }

    private void onAdPlayEnd() {
        TvLogHelper.info(TAG, "---广告播放结束");
    }

    private void onAdBufferStart() {
        TvLogHelper.info(TAG, "---广告开始缓冲");
    }

    private void onVideoComplete() {
        TvLogHelper.info(TAG, "---正片播放结束");
        TvLogHelper.debug("kwtPlayState", "onVideoComplete: 正片播放完成 :" + TAG);
    }

    private void onVideoPlaying() {
        TvLogHelper.info(TAG, "---正片播放中");
    }

    private void onVideoBufferStart() {
        TvLogHelper.info(TAG, "---正片开始加载");
        TvLogHelper.debug("kwtPlayState", "onVideoStartBuffer: 开始加载 :" + TAG);
    }

    /**
     * Ends the session. Dropping player means onBufferStart reports nothing afterwards and the
     * player-guarded log lines elsewhere are skipped, and the shared DeviceInfo definition and
     * page id are cleared. It then sends the same stop reports as onStop, with play time taken
     * from the last startTime.
     */
    void release() {
        if (vodStarted) {
            TvLogHelper.info(TAG, "---releaseVideo:mLivePlay.onStateChanged(GSVideoState.STOPPED)");
            TvLogHelper.info(TAG, "---releaseVideo:结束播放endPlay()");
        }
        player = null;
        DeviceInfo.getInstance().setDefinition(null);
        DeviceInfo.getInstance().setPageId(null);

        pauseTime = System.currentTimeMillis();
        TvLogHelper.debug("kwtPlayState", "destroy: 结束播放 :" + TAG);

        if (null != videoData) {
            long playTime = 0;
            if (startTime != 0) {
                playTime = System.currentTimeMillis() - startTime;
            }
            PlaybackSensorInvoker.playAsync("stop", videoData, playTime, playFlag, live);
            videoData.setLive(live);
            if (live) {
                SensorPlayerLogUtils.onLiveEvent(context, "stop", videoData, false);
            } else {
                videoData.setCurrentPosition(position / 1000 + "");
                SensorPlayerLogUtils.onVodEvent(context, "stop", videoData);
            }
            PointWatchDurationUtils.setPlayState("stop",videoData);
        }
    }

    void onAdStart() {
        TvLogHelper.debug("kwtPlayState", "onAdStartPlaying: 广告开始播放");
        PlaybackSensorInvoker.playAsync("ad_start", videoData, 0L, playFlag, live);
        PointWatchDurationUtils.setPlayState("ad_start",videoData);
    }

    /**
     * code is read only while player is set, and must then be non-null. The ad or video branch
     * follows adPlaying as the preceding onBufferStart left it.
     */
    void onBufferEnd(String code) {
        bufferEndTime = System.currentTimeMillis();
        TvLogHelper.debug("kwtPlayState", "onBufferEnd: 结束缓冲 :" + TAG);
        if (player != null && code.equals("702") && !adPlaying && vodStarted) {
            TvLogHelper.info(TAG, "---mVodPlay.onStateChanged(GSVideoState.PLAYING)");
        }
        if (adPlaying) {
            PlaybackSensorInvoker.playAsync("ad_buffer_end", videoData, 0L, playFlag, live);
            PointWatchDurationUtils.setPlayState("ad_buffer_end",videoData);
        } else {
            videoData.setCurrentPosition(position / 1000 + "");
            PlaybackSensorInvoker.playAsync("video_buffer_end", videoData, 0L, playFlag, live);
            PointWatchDurationUtils.setPlayState("video_buffer_end",videoData);
            // The stall end always goes out as a VOD event; live sessions send it as a live event
            // too.
            SensorPlayerLogUtils.onVodEvent(context, "playCatonEnd", videoData);
            if (live) {
                SensorPlayerLogUtils.onLiveEvent(context, "playCatonEnd", videoData, false);
            }
        }
    }

    /**
     * The code selects the phase: 0, 2 or 3 marks an ad buffer and sets adPlaying, and any other
     * code marks a main-video stall. Once player has been released, nothing is reported and
     * adPlaying keeps its old value.
     */
    void onBufferStart(int code) {
        TvLogHelper.debug("kwtPlayState", "onBufferStart: 开始缓冲 :" + TAG);
        bufferStartTime = System.currentTimeMillis();
        if (player != null) {
            // 0、2、3 为广告阶段
            if (code == 0 ||
                    code == 3 ||
                    code == 2) {
                adPlaying = true;
                PlaybackSensorInvoker.playAsync("ad_buffer_start", videoData, 0L, playFlag, live);
                PointWatchDurationUtils.setPlayState("ad_buffer_start",videoData);
                onAdBufferStart();
            } else {
                adPlaying = false;
                onVideoBufferStart();
                videoData.setCurrentPosition(position / 1000 + "");
                PlaybackSensorInvoker.playAsync("video_buffer_start", videoData, 0L, playFlag, live);
                PointWatchDurationUtils.setPlayState("video_buffer_start",videoData);
                SensorPlayerLogUtils.onVodEvent(context, "playCatonStart", videoData);
                if (live) {
                    SensorPlayerLogUtils.onLiveEvent(context, "playCatonStart", videoData, false);
                }

            }
        }
        if (player != null && !adPlaying && vodStarted) {
            TvLogHelper.info(TAG, "----onBufferStart:mVodPlay.onStateChanged(GSVideoState.BUFFERING)");
        }
    }

    /**
     * Codes 0, 2 and 3 end an ad and clear adPlaying, 1 ends the main video, and other codes only
     * log. Code 2 is reported as an ad end but also passes the check for the stopped log lines
     * below.
     */
    void onCompletion(int code) {
        switch (code) {
            // 0、2、3 为广告阶段
            case 0:
            case 2:
            case 3:
                if (adPlaying) {
                    adPlaying = false;
                }
                PlaybackSensorInvoker.playAsync("ad_complete", videoData, 0L, playFlag, live);
                PointWatchDurationUtils.setPlayState("ad_complete",videoData);
                onAdPlayEnd();
                break;
            case 1:
                PlaybackSensorInvoker.playAsync("video_complete", videoData, 0L, playFlag, live);
                PointWatchDurationUtils.setPlayState("video_complete",videoData);
                onVideoComplete();
                break;
            default:
                break;
        }
        if ((code == 1 || code == 2) && player != null &&
                vodStarted) {
            TvLogHelper.info(TAG, "---mPlay.onStateChanged(GSVideoState.STOPPED)");
            TvLogHelper.info(TAG, "---结束播放endPlay()");
        }
        TvLogHelper.debug("kwtPlayState", "onCompletion: 播放结束 :" + TAG);
    }

    void onError() {
        if (vodStarted) {
            TvLogHelper.info(TAG, "---onError:结束播放endPlay()");
        }
    }

    /**
     * Runs on every prepared event. The started transition and the DeviceInfo update happen only
     * on the first one outside an ad. The timers, playFlag "1" and the "playTure" reports happen
     * every time.
     */
    void onPrepared() {
        if (!adPlaying && !vodStarted) {
            onVideoPlaying();
            vodStarted = true;

            // DeviceInfo is written only when a non-empty definition differs from the stored one,
            // and the page id is updated along with it.
            if (player != null && !TextUtils.isEmpty(definition) &&
                    !TextUtils.equals(definition, DeviceInfo.getInstance().getDefinition())) {
                DeviceInfo.getInstance().setDefinition(definition);
                DeviceInfo.getInstance().setPageId(pageId);
            }
        }

        if (player != null && vodStarted) {
            if (!live) {
                TvLogHelper.info(TAG, "---播放原始时长:" + player.getDuration());
            }
            TvLogHelper.info(TAG, "---结束加载开始播放正片");
            TvLogHelper.info(TAG, "---onPrepared:Play.onStateChanged(GSVideoState.PLAYING)");
        }

        playFlag = "1";
        startTime = System.currentTimeMillis();
        // bufferEndTime is stamped here, so the reported duration runs from the last onBufferStart
        // to now; for example, a buffer start at 1000 and prepare at 3500 reports 2500.
        bufferEndTime = System.currentTimeMillis();
        TvLogHelper.debug("kwtPlayState", "onPrepared: 开始播放正片了 bufferEndTime:"
                + bufferEndTime + " bufferStartTime = " + bufferStartTime);
        if (videoData != null) {
            SensorPlayerLogUtils.onVodEvent(context, "videoLoading", videoData);
            PlaybackSensorInvoker.playAsync("playTure", videoData, bufferEndTime - bufferStartTime, playFlag, live);
            videoData.setLive(live);
            if (live) {
                SensorPlayerLogUtils.onLiveEvent(context, "playTure", videoData, false);
            } else {
                SensorPlayerLogUtils.onVodEvent(context, "playTure", videoData);
            }

            PointWatchDurationUtils.setPlayState("playTure",videoData);

        }
    }

    /**
     * Reports the time from the last startTime to now; for example, start at 10000 and pause at
     * 16000 gives 6000. startTime is not moved here; onStart resets it for the next segment.
     */
    void onPause() {
        TvLogHelper.error("pmq", "pause: mIsLive=" + live);
        pauseTime = System.currentTimeMillis();
        if (!live) {
            TvLogHelper.info(TAG, "---pauseVideo:Play.onStateChanged(GSVideoState.PAUSED)");
            TvLogHelper.debug("kwtPlayState", "pause: 暂停播放 :" + TAG);
        }
        PlaybackSensorInvoker.playAsync("pause", videoData, pauseTime - startTime, playFlag, live);
        videoData.setCurrentPosition(position / 1000 + "");
        SensorPlayerLogUtils.onVodEvent(context, "pause", videoData);
        PointWatchDurationUtils.setPlayState("pause",videoData);
    }

    /**
     * time is the seek target. It goes into the playAsync report and, formatted by
     * PlayerTimeUtils.timeFormat, into toProgressBarTime on both the sensor target and its player
     * struct. The currentPosition sent still comes from the last setPosition.
     */
    void onSeek(int time) {
        TvLogHelper.error("pmq", "seek: mIsLive=" + live);
        if (vodStarted && !live) {
            TvLogHelper.info(TAG, "---seekTo:Play.onStateChanged(GSVideoState.SEEKING)");
            TvLogHelper.debug("kwtPlayState", "seek: 快进快退 :" + TAG);
        }

        long endTime = time;
        TvLogHelper.error(TAG, "seek: --------2222---endTime=" + endTime);
        PlaybackSensorInvoker.playAsync("seekTo", videoData, endTime, playFlag, live);
        ISensorTarget sinfo = SensorDataSdk.getSensorTarget(context);
        // When the sensor target or its player object is absent, only the progress bar value is
        // skipped.
        if (null != sinfo && null != sinfo.getPlayerObj()) {
            IPlayerStruct structPlay = sinfo.getPlayerObj();
            structPlay.putValue("toProgressBarTime", PlayerTimeUtils.timeFormat((int) endTime));
            sinfo.putValue("toProgressBarTime", PlayerTimeUtils.timeFormat((int) endTime));
        }
        videoData.setCurrentPosition(position / 1000 + "");
        SensorPlayerLogUtils.onVodEvent(context, "seekTo", videoData);

        PointWatchDurationUtils.setPlayState("seekTo",videoData);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Resumes play: startTime restarts so the next pause or stop measures from here. Only VOD sets
     * playFlag to "0"; live keeps its last value. The duration sent is the last buffer interval,
     * since neither buffer timestamp is touched here.
     */
    void onStart() {
        TvLogHelper.error("pmq", "start: mIsLive=" + live);
        if (!live) {
            playFlag = "0";
            TvLogHelper.info(TAG, "---start:Play.onStateChanged(GSVideoState.PLAYING)");
            TvLogHelper.debug("kwtPlayState", "start: 播放视频 :" + TAG);

        }
        startTime = System.currentTimeMillis();
        PlaybackSensorInvoker.playAsync("playContinue", videoData, bufferEndTime - bufferStartTime, playFlag, live);
        videoData.setCurrentPosition(position / 1000 + "");
        SensorPlayerLogUtils.onVodEvent(context, "playContinue", videoData);
        PointWatchDurationUtils.setPlayState("playContinue",videoData);
    }

    /**
     * Sends the same stop reports as release but keeps player and DeviceInfo, so later callbacks
     * still take their player-guarded branches. Unlike release, it does not set the live flag on
     * videoData.
     */
    void onStop(){
        if (vodStarted) {
            TvLogHelper.info(TAG, "---stopVideo:Play.onStateChanged(GSVideoState.STOPPED)");
            TvLogHelper.info(TAG, "---stopVideo:结束播放endPlay()");
            TvLogHelper.debug("kwtPlayState", "stop: 停止播放 :" + TAG);
        }
        if (null != videoData) {
            long playTime = 0;
            if (startTime != 0) {
                playTime = System.currentTimeMillis() - startTime;
            }

            PlaybackSensorInvoker.playAsync("stop", videoData, playTime, playFlag, live);
            if (live) {
                SensorPlayerLogUtils.onLiveEvent(context, "stop", videoData, false);
            } else {
                videoData.setCurrentPosition(position / 1000 + "");
                SensorPlayerLogUtils.onVodEvent(context, "stop", videoData);
            }
            PointWatchDurationUtils.setPlayState("stop",videoData);
        }
    }

    void onIdle() {
    }
}
