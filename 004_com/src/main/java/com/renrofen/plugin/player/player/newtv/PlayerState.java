/*
 * Turns player lifecycle callbacks for one live or on-demand source into playback reporting. Each
 * callback sends an event name, a duration in milliseconds and the play method to the sensor
 * helpers and the watch-duration helper. When a tracker exists for the current mode, it also
 * drives YsLogInvoker state changes. Tracker changes in stop, seek, buffering, completion, destroy
 * and error wait until onPrepared has set mIsPositiveOnPrepared. mAdPlaying, set by onBufferStart
 * and onCompletion, decides whether buffer and completion events are named as ad or video events.
 * The playing content id and URL in the PlayerUrlConfig singleton are set by onPrepared and
 * cleared by destroy.
 */
package com.renrofen.plugin.player.player.newtv;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.cms.util.PlayerTimeUtils;
import com.renrofen.host.utils.PointWatchDurationUtils;
import com.renrofen.lib.sensor.IPlayerStruct;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.plugin.player.player.PlayerUrlConfig;
import com.renrofen.plugin.player.player.invoker.SensorsPlayerInvoker;
import com.renrofen.plugin.player.player.invoker.YsLogInvoker;
import com.renrofen.plugin.player.player.log.SensorPlayerLogUtils;
import com.renrofen.plugin.player.player.model.VideoDataStruct;

import tv.pelbevex.icntvplayersdk.BasePlayer;

final class PlayerState {
    /**
     * Static, so every instance overwrites it in its constructor with "LivePlayerState" or
     * "VodPlayerState".
     */
    private static String TAG;
    private Context mContext;
    private boolean mIsLive;
    private BasePlayer mBasePlayer;
    private String mSourceID;
    private String mSourceTitle;
    private String mSourceUrl;
    private VideoDataStruct mVideoDataStruct;

    /**
     * True between an ad-type onBufferStart and the next non-ad buffer start or ad completion.
     */
    private boolean mAdPlaying = false;
    /**
     * Set once, by the first onPrepared that arrives while no ad is buffering, and never reset.
     */
    private boolean mIsPositiveOnPrepared = false;

    /**
     * Reset at construction, in start and in onPrepared. stop and destroy report now minus this
     * value, and pause reports stopPlayTime minus this value.
     */
    private long startPlayTime;
    private long stopPlayTime;
    /**
     * Stamped by onBufferStart and by onBufferEnd or onPrepared. Their difference is the buffering
     * length that start and onPrepared report.
     */
    private long bufferStartTime;
    private long bufferEndTime;
    /**
     * Null until start sets "0" for on-demand or onPrepared sets "1". It is passed with every
     * sensor event.
     */
    private String playMethod;
    private String type;
    private long playTime;

    /**
     * videoDataStruct must be non-null, because its toString is called below. The "play" event is
     * reported at once with zero duration, before anything has buffered.
     */
    PlayerState(boolean isLive, BasePlayer basePlayer, String sourceID, String sourceTitle, String sourceUrl, VideoDataStruct videoDataStruct, Context context) {
        this.mContext = context;
        this.mIsLive = isLive;
        this.mBasePlayer = basePlayer;
        this.mSourceID = sourceID;
        this.mSourceTitle = sourceTitle;
        this.mSourceUrl = sourceUrl;
        this.mVideoDataStruct = videoDataStruct;

        YsLogInvoker.startPlay(true, mSourceID, mSourceTitle, mSourceUrl);
        TAG = (mIsLive ? "Live" : "Vod") + "PlayerState";

        Log.e(TAG, "PlayerState: -------lxq-------videoDataStruct = " + mVideoDataStruct.toString());
        startPlayTime = System.currentTimeMillis();
        // playMethod is still null at this point.
        SensorsPlayerInvoker.playInvoker("start", mVideoDataStruct, 0, playMethod, mIsLive);
        // The live flag is written into the struct before the live or on-demand event helpers read
        // it.
        mVideoDataStruct.setLive(mIsLive);
        if (mIsLive) {
            SensorPlayerLogUtils.onLiveEvent(mContext, "play", mVideoDataStruct, false);
        } else {
            SensorPlayerLogUtils.onVodEvent(mContext, "play", mVideoDataStruct);
        }
        PointWatchDurationUtils.setPlayState("play", mVideoDataStruct);
    }

    void stop() {
        if (isPlayNotNull() && mIsPositiveOnPrepared) {
            // From the detail page, the tracker is only put into buffering and the session stays
            // open. Otherwise it is stopped and ended.
            if (PlayerUrlConfig.getInstance().isFromDetailPage()) {
                YsLogInvoker.buffering(mIsLive);
            } else {
                YsLogInvoker.stopped(mIsLive);
                YsLogInvoker.endPlay(mIsLive);
            }
            Log.i(TAG, "---stopVideo:Play.onStateChanged(GSVideoState.STOPPED)");
            Log.i(TAG, "---stopVideo:结束播放endPlay()");
            Log.d("zsyPlayState", "stop: 停止播放 :" + TAG);
        }
        // Sent whether or not a tracker exists, with the milliseconds elapsed since the last start
        // or prepare.
        if (mVideoDataStruct != null)
            SensorsPlayerInvoker.playInvoker("stop", mVideoDataStruct,
                    startPlayTime != 0 ? System.currentTimeMillis() - startPlayTime : 0, playMethod, mIsLive);
    }

    void start() {
        Log.e("lxq", "start: isPlayNotNull=" + isPlayNotNull() + ";mIsLive=" + mIsLive);
        if (isPlayNotNull()) {
            // Live sources get no tracker state change on start, so playMethod keeps its earlier
            // value.
            if (!mIsLive) {
                YsLogInvoker.playing(mIsLive);
                playMethod = "0";
                Log.i(TAG, "---start:Play.onStateChanged(GSVideoState.PLAYING)");
                Log.d("zsyPlayState", "start: 播放视频 :" + TAG);
            }
        }
        // Restarting the timer makes the next pause measure only this play segment.
        startPlayTime = System.currentTimeMillis();
        // Reports the last buffering length. For example, a buffer start at 1000 and a buffer end
        // at 1800 give 800.
        SensorsPlayerInvoker.playInvoker("playContinue", mVideoDataStruct, bufferEndTime - bufferStartTime, playMethod, mIsLive);
        SensorPlayerLogUtils.onVodEvent(mContext, "playContinue", mVideoDataStruct);
        PointWatchDurationUtils.setPlayState("playContinue", mVideoDataStruct);
    }

    void pause() {
        Log.e("lxq", "pause: isPlayNotNull=" + isPlayNotNull() + ";mIsLive=" + mIsLive);
        if (isPlayNotNull()) {
            if (!mIsLive) {
                YsLogInvoker.pause(mIsLive);
                Log.i(TAG, "---pauseVideo:Play.onStateChanged(GSVideoState.PAUSED)");
                // Only on-demand playback refreshes stopPlayTime. Live pauses reuse the last value
                // stamped by a pause or by destroy.
                stopPlayTime = System.currentTimeMillis();
                Log.d("zsyPlayState", "pause: 暂停播放 :" + TAG);
            }
        }
        // For example, a start at 10000 and a pause at 25000 report 15000.
        SensorsPlayerInvoker.playInvoker("pause", mVideoDataStruct, stopPlayTime - startPlayTime, playMethod, mIsLive);
        SensorPlayerLogUtils.onVodEvent(mContext, "pause", mVideoDataStruct);
        PointWatchDurationUtils.setPlayState("pause", mVideoDataStruct);
    }

    void seek(int msec) {
        Log.e("lxq", "seek: isPlayNotNull=" + isPlayNotNull() + ";mIsLive=" + mIsLive);
        // The tracker sees seeks only for on-demand content after the main content has prepared.
        if (isPlayNotNull() && mIsPositiveOnPrepared && !mIsLive) {
            YsLogInvoker.seeking(mIsLive);
            Log.i(TAG, "---seekTo:Play.onStateChanged(GSVideoState.SEEKING)");
            Log.d("zsyPlayState", "seek: 快进快退 :" + TAG);
        }
        // The target position is forwarded both as the event duration and, formatted, as the
        // progress-bar time.
        long endTime = msec;
        Log.e(TAG, "seek: --------2222---endTime=" + endTime);
        SensorsPlayerInvoker.playInvoker("seekTo", mVideoDataStruct, endTime, playMethod, mIsLive);
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(mContext);
        // The formatted target is written into both the sensor target and its player object, but
        // only when both exist.
        if (sensorTarget != null && sensorTarget.getPlayerObj() != null) {
            IPlayerStruct playerObj = sensorTarget.getPlayerObj();
            playerObj.putValue("toProgressBarTime", PlayerTimeUtils.timeFormat((int) endTime));
            sensorTarget.putValue("toProgressBarTime", PlayerTimeUtils.timeFormat((int) endTime));
        }
        SensorPlayerLogUtils.onVodEvent(mContext, "seekTo", mVideoDataStruct);
        PointWatchDurationUtils.setPlayState("seekTo", mVideoDataStruct);
    }

    private boolean isPlayNotNull() {
        // Picks the live or the on-demand tracker check to match this instance's mode.
        if (mIsLive)
            return YsLogInvoker.isLivePlayNotNull();
        else
            return YsLogInvoker.isVodPlayNotNull();
    }

    private boolean isMetaInfoNotNull() {
        if (mIsLive)
            return YsLogInvoker.isLiveMetaInfoNotNull();
        else
            return YsLogInvoker.isVodMetaInfoNotNull();
    }

    void onPrepared() {
        // Prepares that arrive while an ad is buffering, and any prepare after the first accepted
        // one, skip tracker initialisation.
        if (!mAdPlaying && !mIsPositiveOnPrepared) {
            onVideoPlaying();
            mIsPositiveOnPrepared = true;

            if (!(mBasePlayer == null || TextUtils.isEmpty(mSourceID))) {
                // The tracker is initialised only when this source differs from the globally
                // recorded playing id. destroy clears that id, so a new instance of the same
                // source initialises again.
                if (!TextUtils.equals(mSourceID, PlayerUrlConfig.getInstance().getPlayingContentId())) {
                    YsLogInvoker.initCNTVVideoTracker(mIsLive);
                    if ((isPlayNotNull())) {
                        YsLogInvoker.beginPreparing(mIsLive);
                        PlayerUrlConfig.getInstance().setPlayingContentId(mSourceID);
                        PlayerUrlConfig.getInstance().setPlayUrl(mSourceUrl);
                    }
                }
            }
        }

        // Runs on every prepare once the main content has been prepared, moving the tracker from
        // preparing to playing.
        if (!(mBasePlayer == null || !mIsPositiveOnPrepared)) {
            if ((isPlayNotNull() && isMetaInfoNotNull())) {
                if (!mIsLive) {
                    // The player duration is in milliseconds and the tracker receives seconds, so
                    // 5400000 becomes 5400.
                    YsLogInvoker.setVideoDuration(mIsLive, mBasePlayer.getDuration() / 1000);
                    Log.i(TAG, "---播放原始时长:" + mBasePlayer.getDuration());
                }
                YsLogInvoker.endPreparing(mIsLive, true);
                Log.i(TAG, "---结束加载开始播放正片");
                YsLogInvoker.playing(mIsLive);
                Log.i(TAG, "---onPrepared:Play.onStateChanged(GSVideoState.PLAYING)");
            }
        }
        playMethod = "1";
        startPlayTime = System.currentTimeMillis();
        // Stamping the buffer end here makes "playTure" report the time since the last
        // onBufferStart.
        bufferEndTime = System.currentTimeMillis();
        Log.d("zsyPlayState", "onPrepared: 开始播放正片了 "
                + "bufferEndTime:" + bufferEndTime + " bufferStartTime = " + bufferStartTime);
        //神策统计数据打点
        if (mVideoDataStruct != null) {
            SensorPlayerLogUtils.onVodEvent(mContext, "videoLoading", mVideoDataStruct);
            SensorsPlayerInvoker.playInvoker("playTure", mVideoDataStruct, bufferEndTime - bufferStartTime, playMethod, mIsLive);
            mVideoDataStruct.setLive(mIsLive);
            if (mIsLive) {
                SensorPlayerLogUtils.onLiveEvent(mContext, "playTure", mVideoDataStruct, false);
            } else {
                SensorPlayerLogUtils.onVodEvent(mContext, "playTure", mVideoDataStruct);
            }
            PointWatchDurationUtils.setPlayState("playTure", mVideoDataStruct);
        }
    }

    private void onAdStartBuffer() {
        Log.i(TAG, "---广告开始缓冲");
    }

    private void onAdComplete() {
        Log.i(TAG, "---广告播放结束");
    }

    private void onVideoPlaying() {
        Log.i(TAG, "---正片播放中");
    }

    private void onVideoStartBuffer() {
        Log.i(TAG, "---正片开始加载");
        Log.d("zsyPlayState", "onVideoStartBuffer: 开始加载 :" + TAG);
    }

    private void onVideoComplete() {
        Log.i(TAG, "---正片播放结束");
        Log.d("zsyPlayState", "onVideoComplete: 正片播放完成 :" + TAG);
    }

    void onBufferStart(int playType) {
        Log.d("zsyPlayState", "onBufferStart: 开始缓冲 :" + TAG);
        bufferStartTime = System.currentTimeMillis();
        if (mBasePlayer != null) {
            // Play types 0, 3 and 2 switch into ad mode. Any other type is treated as the main
            // content and clears ad mode.
            if (playType == 0 || playType == 3 || playType == 2) {   //片头或片尾广告
                mAdPlaying = true;
                SensorsPlayerInvoker.playInvoker("ad_buffer_start", mVideoDataStruct, 0, playMethod, mIsLive);
                PointWatchDurationUtils.setPlayState("ad_buffer_start", mVideoDataStruct);
                onAdStartBuffer();
            } else {        //正片
                mAdPlaying = false;
                onVideoStartBuffer();
                SensorsPlayerInvoker.playInvoker("video_buffer_start", mVideoDataStruct, 0, playMethod, mIsLive);
                PointWatchDurationUtils.setPlayState("video_buffer_start", mVideoDataStruct);
                SensorPlayerLogUtils.onVodEvent(mContext, "playCatonStart", mVideoDataStruct);
            }
        }

        // The tracker buffers only for the main content after it has prepared, and never while an
        // ad is buffering.
        if (mBasePlayer != null && !mAdPlaying) {
            if (isPlayNotNull() && mIsPositiveOnPrepared) {
                YsLogInvoker.buffering(mIsLive);
                Log.i(TAG, "----onBufferStart:mVodPlay.onStateChanged(GSVideoState.BUFFERING)");
            }
        }
    }

    /**
     * This overload has no body and changes no state.
     */
    void onBufferStart() {

    }

    void onBufferEnd(String match) {
        bufferEndTime = System.currentTimeMillis();
        Log.d("zsyPlayState", "onBufferEnd: 结束缓冲 :" + TAG);
        // The null check on mBasePlayer runs first, so match must be non-null whenever a player is
        // set. Only the value "702" moves the tracker back to playing.
        if (mBasePlayer != null && match.equals("702") && !mAdPlaying) {
            if (isPlayNotNull() && mIsPositiveOnPrepared) {
                YsLogInvoker.playing(mIsLive);
                Log.i(TAG, "---mVodPlay.onStateChanged(GSVideoState.PLAYING)");
            }
        }

        // The event name follows the ad mode chosen by the most recent onBufferStart or
        // onCompletion.
        if (mAdPlaying) {
            SensorsPlayerInvoker.playInvoker("ad_buffer_end", mVideoDataStruct, 0, playMethod, mIsLive);
            PointWatchDurationUtils.setPlayState("ad_buffer_end", mVideoDataStruct);
        } else {
            SensorsPlayerInvoker.playInvoker("video_buffer_end", mVideoDataStruct, 0, playMethod, mIsLive);
            PointWatchDurationUtils.setPlayState("video_buffer_end", mVideoDataStruct);
            SensorPlayerLogUtils.onVodEvent(mContext, "playCatonEnd", mVideoDataStruct);
        }
    }

    void onCompletion(int type) {
        // Finishing an ad clears ad mode, so the next buffer end is reported as a video event.
        if (type == 0 || type == 2 || type==3) {
            if (mAdPlaying) {
                mAdPlaying = false;
            }
            SensorsPlayerInvoker.playInvoker("ad_complete", mVideoDataStruct, 0, playMethod, mIsLive);
            PointWatchDurationUtils.setPlayState("ad_complete", mVideoDataStruct);

            onAdComplete();
        } else if (type == 1) {
            SensorsPlayerInvoker.playInvoker("video_complete", mVideoDataStruct, 0, playMethod, mIsLive);
            PointWatchDurationUtils.setPlayState("video_complete", mVideoDataStruct);

            onVideoComplete();
        }

        // True only for types 1 and 2 with a player set. Type 2 therefore both reports
        // "ad_complete" and ends the tracker session, while types 0 and 3 leave it open.
        if (!(type != 1 && type != 2 || mBasePlayer == null)) {
            if ((isPlayNotNull() && mIsPositiveOnPrepared)) {
                YsLogInvoker.stopped(mIsLive);
                YsLogInvoker.endPlay(mIsLive);
                Log.i(TAG, "---mPlay.onStateChanged(GSVideoState.STOPPED)");
                Log.i(TAG, "---结束播放endPlay()");
            }
        }
        Log.d("zsyPlayState", "onCompletion: 播放结束 :" + TAG);
    }

    void destroy() {
        if (isPlayNotNull() && mIsPositiveOnPrepared) {
            // This is the opposite of stop. From the detail page, destroy skips stopped and
            // endPlay, although the tracker is still released below.
            if (!PlayerUrlConfig.getInstance().isFromDetailPage()) {
                YsLogInvoker.stopped(mIsLive);
                YsLogInvoker.endPlay(mIsLive);
            }
            Log.i(TAG, "---releaseVideo:mLivePlay.onStateChanged(GSVideoState.STOPPED)");
            Log.i(TAG, "---releaseVideo:结束播放endPlay()");
        }

        // Always runs. Together with clearing the global id and URL, it makes the next onPrepared
        // initialise a new tracker.
        YsLogInvoker.release(mIsLive);
        // With the player nulled, later buffer, completion and prepare calls skip every branch
        // that needs mBasePlayer.
        mBasePlayer = null;
        PlayerUrlConfig.getInstance().setPlayingContentId(null);
        PlayerUrlConfig.getInstance().setPlayUrl(null);
        stopPlayTime = System.currentTimeMillis();
        Log.d("zsyPlayState", "destroy: 结束播放 :" + TAG);
        if (mVideoDataStruct != null) {
            SensorsPlayerInvoker.playInvoker("stop", mVideoDataStruct,
                    startPlayTime != 0 ? System.currentTimeMillis() - startPlayTime : 0, playMethod, mIsLive);
            mVideoDataStruct.setLive(mIsLive);
            if (mIsLive) {
                SensorPlayerLogUtils.onLiveEvent(mContext, "stop", mVideoDataStruct, false);
            } else {
                SensorPlayerLogUtils.onVodEvent(mContext, "stop", mVideoDataStruct);
            }
            PointWatchDurationUtils.setPlayState("stop", mVideoDataStruct);
        }
    }

    void onError() {
        // Only ends the tracker session. No stopped state is sent first, and no sensor event is
        // reported.
        if (isPlayNotNull() && mIsPositiveOnPrepared) {
            YsLogInvoker.endPlay(mIsLive);
            Log.i(TAG, "---onError:结束播放endPlay()");
        }
    }
}
