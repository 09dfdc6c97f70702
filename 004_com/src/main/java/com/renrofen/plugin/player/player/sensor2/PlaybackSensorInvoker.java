/*
 * Keeps process-wide playback statistics in static fields and turns player events into local
 * broadcasts. Callers pass each event to handlePlayerEvent, either directly or through playAsync
 * on the "playerInvoker" executor. Each call updates shared timing state, accumulates played and
 * ad time, and for most types sends a broadcast with a fixed action. A stop also broadcasts the
 * played duration for the content. getTotalPlayTime later reads the totals, so the order in which
 * events arrive determines every figure.
 */
package com.renrofen.plugin.player.player.sensor2;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrofen.AppContext;
import com.renrofen.cms.bean.ISensorPlayer;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.libs.ExecutorPool;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.utils.PushManagerUtils;

/**
 * 神策统计管理类
 */
public class PlaybackSensorInvoker {

    private static String currentVideoId;
    private static String currentVideoName;
    private static String lastAdId;
    private static String currentSubId;
    public static final String EVENT_PLAY_TRUE = "playTure";
    public static final String EVENT_STOP = "stop";
    public static final String EVENT_PLAY_CONTINUE = "playContinue";
    private static final String TAG = "SensorsPlayerInvoker";
    private static final String EVENT_START = "start";
    private static final String EVENT_PAUSE = "pause";
    private static final String EVENT_HEARTBEAT = "playHeartbeat";
    private static final String EVENT_SEEK_TO = "seekTo";
    private static final String EVENT_VIDEO_BUFFER_START = "video_buffer_start";
    private static final String EVENT_VIDEO_BUFFER_END = "video_buffer_end";
    private static final String EVENT_VIDEO_COMPLETE = "video_complete";
    private static final String EVENT_AD_START = "ad_start";
    private static final String EVENT_AD_BUFFER_START = "ad_buffer_start";
    private static final String EVENT_AD_BUFFER_END = "ad_buffer_end";
    private static final String EVENT_AD_COMPLETE = "ad_complete";

    private static boolean isLive;
    private static boolean isLiveStream;
    private static String currentContentId;
    private static LiveInfo currentLiveInfo;
    private static SensorPlayerInfo sensorPlayerInfo;
    private static ISensorPlayer sensorPlayer;
    private static RaceContent raceContent;
    /**
     * Set to 1 by start, continue, seek and playTure, and to 0 by pause and by stop.
     */
    private static int playState = 1;//0 is pause
    /**
     * Milliseconds. It grows by the gap between consecutive non-startup-ad events while not
     * paused, and is zeroed by start, playTure, stop and the nine-digit guard.
     */
    private static long playDuration;//实际播放时长，根据续播情况记录
    /**
     * Copied from playDuration on stop, zeroed by start and playTure, and estimated by
     * getTotalPlayTime when still zero.
     */
    private static long totalPlayDuration;//上一次内容播放时长
    private static long adDurationAccumulated;//当前分组内广告播放时长总和
    private static long adDuration;//上一次广告播放时长
    /**
     * Zero means no ad segment is being timed, so accumulateAdTime adds nothing.
     */
    private static long adStartTime;//当前广告开始播放的时间
    /**
     * Zeroed on stop, which makes getTotalPlayTime skip its estimate.
     */
    private static long lastEventTime;//事件时间
    private static long previousEventTime;
    /**
     * Time of the last counted tick; gaps are added only when more than 3000 ms have passed since
     * it.
     */
    private static long lastTickTime;
    private static boolean lastEventIsPause;
    private static long lastHeartbeatTime;
    private static long pauseTime;
    private static long continueTime;
    private static String lastRequestId;
    private static String lastContentId;
    private static String currentSourceId = "";
    private static String lastTitle;
    private static String lastChannelId;
    private static String currentSeriesId = "";
    private static String lastSeriesName;
    private static String currentProgramId = "";
    private static long lastDuration;
    private static String alternateId = "";
    private static String lastPlayType;
    private static String lastEventType = "";
    private static String lastPlayId;
    /**
     * True when the latest seek arrived while playback was paused.
     */
    private static boolean seekToInPause;
    private static long lastStopTime;

    /**
     * Maps an event type to a fixed action. A type outside the switch still sends an Intent, but
     * with no action.
     */
    private static void dispatchBroadcast(String type) {
        Intent intent = new Intent();
        switch (type) {
            case EVENT_PAUSE:
                TvLogHelper.debug("zsyPlayerError", "暂停播放");
                intent.setAction("com.renrofen.cboxtv.video_pause");
                break;
            case EVENT_AD_BUFFER_END:
                TvLogHelper.debug("zsyPlayerError", "广告结束缓冲");
                intent.setAction("com.renrofen.cboxtv.ad_buffer_end");
                break;
            case EVENT_AD_BUFFER_START:
                TvLogHelper.debug("zsyPlayerError", "广告开始缓冲");
                intent.setAction("com.renrofen.cboxtv.ad_buffer_start");
                break;
            case EVENT_AD_COMPLETE:
                TvLogHelper.debug("zsyPlayerError", "停止播放");
                intent.setAction("com.renrofen.cboxtv.ad_complete");
                break;
            case EVENT_AD_START:
                TvLogHelper.debug("zsyPlayerError", "播放广告");
                intent.setAction("com.renrofen.cboxtv.ad_start");
                break;
            case EVENT_PLAY_CONTINUE:
                TvLogHelper.debug("zsyPlayerError", "重新播放");
                intent.setAction("com.renrofen.cboxtv.video_continue");
                break;
            case EVENT_PLAY_TRUE:
                TvLogHelper.debug("zsyPlayerError", "开始播放");
                intent.setAction("com.renrofen.cboxtv.video_start");
                break;
            case EVENT_SEEK_TO:
                TvLogHelper.debug("zsyPlayerError", "快进");
                intent.setAction("com.renrofen.cboxtv.seekto");
                break;
            case EVENT_STOP:
                TvLogHelper.debug("zsyPlayerError", "停止播放");
                intent.setAction("com.renrofen.cboxtv.video_stop");
                break;
            case EVENT_VIDEO_BUFFER_START:
                TvLogHelper.debug("zsyPlayerError", "开始缓冲");
                intent.setAction("com.renrofen.cboxtv.video_buffer_start");
                break;
            case EVENT_VIDEO_BUFFER_END:
                TvLogHelper.debug("zsyPlayerError", "结束缓冲");
                intent.setAction("com.renrofen.cboxtv.video_buffer_end");
                break;
            case EVENT_VIDEO_COMPLETE:
                TvLogHelper.debug("zsyPlayerError", "播放结束");
                intent.setAction("com.renrofen.cboxtv.video_complete");
                break;
        }
        // LocalBroadcastManager delivers only to receivers registered in this process.
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
    }

    private static void broadcastVideoDuration(String videoId, long duration) {
        TvLogHelper.info(TAG, "brodcastVideoDuration:" + videoId + ":duration=" + duration);
        // A zero duration, such as a stop right after a start, sends nothing.
        if (duration == 0) return;

        Intent intent = new Intent();
        intent.setAction("com.renrofen.cboxtv.VIDEO_DURATION");
        intent.putExtra("contentId", videoId);
        intent.putExtra("duration", duration);
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
    }

    /**
     * Adds the running ad segment's elapsed time and then clears the start, so a second call adds
     * nothing. Example: a start at 10000 and now 25000 adds 15000. adDuration then mirrors the
     * accumulator.
     */
    private static void accumulateAdTime() {
        if (adStartTime > 0) adDurationAccumulated += System.currentTimeMillis() - adStartTime;
        resetAdStartTime();
        adDuration = adDurationAccumulated;
    }

    public static void resetAdStartTime() {
        adStartTime = 0;
    }

    public static String getLastPlayType() {
        return lastPlayType;
    }

    public static void setLastPlayType(String lastPlayType) {
        PlaybackSensorInvoker.lastPlayType = lastPlayType;
    }

    /**
     * Takes the first non-null content source in a fixed order. A null struct or no source gives
     * "".
     */
    private static String getContentId(VideoDataStruct videoStruct) {
        if (null == videoStruct) {
            return "";
        }
        String contentId = "";
        if (videoStruct.getContent() != null) {
            contentId = videoStruct.getContent().getContentID();
        } else if (videoStruct.getTencentContent() != null) {
            contentId = videoStruct.getTencentContent().seriessubId;
        } else if (videoStruct.getTencentSubContent() != null) {
            contentId = videoStruct.getTencentSubContent().programId;
        } else if (videoStruct.getMaiduiduiContent() != null) {
            contentId = videoStruct.getMaiduiduiContent().seriessubId;
        } else if (videoStruct.getMaiduiduiSubContent() != null) {
            contentId = videoStruct.getMaiduiduiSubContent().programId;
        }
        return contentId;
    }

    /**
     * If no stop has stored a total yet but an event has happened, the total is estimated as
     * playDuration plus the time since the last event, unless paused. Example: 60000 plus 5000 ms
     * gives 65000.
     * The ad accumulator and ad start are cleared so the next ad group counts from zero, but
     * adDuration keeps its value until accumulateAdTime runs again.
     */
    public static long getTotalPlayTime() {
        if (totalPlayDuration == 0 && lastEventTime != 0) {
            totalPlayDuration = playDuration + (lastEventIsPause ? 0 : System.currentTimeMillis() - lastEventTime);
        }
        TvLogHelper.error(TAG, "播放时长：" + totalPlayDuration);
        TvLogHelper.error(TAG, "广告时长：" + adDuration);

        adDurationAccumulated = 0;
        resetAdStartTime();
        // Example: a 65000 ms content total plus 15000 ms of ads returns 80000. totalPlayDuration
        // is not cleared, so calling again returns the same content total.
        return totalPlayDuration + adDuration;
    }

    public static void playAsync(String type, VideoDataStruct videoStruct, Long duration, String
            pageId, boolean isLive) {
        // Returns at once. The event is handled later on the executor's "playerInvoker" task, so
        // its timestamps are taken when the task runs.
        ExecutorPool.get().submit("playerInvoker", new Runnable() {
            @Override
            public void run() {
                handlePlayerEvent(type, videoStruct, duration, pageId, isLive);
            }
        });

    }

    public static void handlePlayerEvent(String type, VideoDataStruct videoDataStruct, Long
            duration, String pageId, boolean isLive) {

        TvLogHelper.error(TAG, "-------playInvoker2: type = " + type + ";seriesId=" + currentSeriesId);
        // These two fields are updated before the null check, so even a rejected call changes
        // them.
        lastPlayType = type;
        PlaybackSensorInvoker.isLive = isLive;
        try {
            if (videoDataStruct == null) {
                TvLogHelper.debug("zsyPlayerError", "videoDataStruct == null ");
                return;
            }
            // A negative duration is clamped to 0. A null duration throws on unboxing inside the
            // try and is only logged.
            if (duration < 0) { //过滤异常数据
                duration = 0L;
            }

            TvLogHelper.debug(TAG, "playInvoker: videoDataStruce = " + videoDataStruct.toString());

            currentSeriesId = "";

            // Live streams are never alternate. With CMS content the struct's flag decides;
            // Tencent and Maiduidui sources are never alternate. Otherwise the flag counts only if
            // the player view manager has a current alternate. alternateId keeps its last value
            // when not alternate.
            boolean alternate = false;

            if (isLive) {
                TvLogHelper.error(TAG, "playInvoker2: dev----IsLive");
                alternate = false;
            } else {
                if (videoDataStruct.getContent() != null) {
                    if (videoDataStruct.isAlternate()) {
                        alternate = true;
                        alternateId = videoDataStruct.getAlternateId();
                    } else {
                        alternate = false;
                    }
                } else if (videoDataStruct.getTencentContent() != null
                        || videoDataStruct.getTencentSubContent() != null
                        || videoDataStruct.getMaiduiduiContent() != null
                        || videoDataStruct.getMaiduiduiSubContent() != null) {
                    alternate = false;
                } else {
                    if (videoDataStruct.isAlternate() && NewTVLauncherPlayerViewManager.getInstance().getCurrentAlternate() != null) {
                        alternate = true;
                        alternateId = videoDataStruct.getAlternateId();
                    } else {
                        videoDataStruct.getRaceContent();
                    }
                }
            }

            // Startup-ad events are left out of the timing, so boot ads add no play time. Ad
            // timing below is not filtered this way.
            if (!TextUtils.equals(pageId, "StartUpAdPlayerView")) { //过滤开机广告
                previousEventTime = lastEventTime;
                lastEventTime = System.currentTimeMillis();
                // While paused nothing is added and lastTickTime stays put. Because the timing
                // runs before the switch, a pause event first adds the play time up to the pause.
                if (!lastEventIsPause) {
                    // Example: previous event at 100000, now 112000 and last tick at 100000 adds
                    // 12000. An event within 3000 ms of the last tick adds nothing, and its gap is
                    // lost because previousEventTime still advances.
                    if (System.currentTimeMillis() - lastTickTime > 3000) {
                        playDuration += lastEventTime - previousEventTime;
                        // Resets once the value reaches 100000000 ms. This happens on the first
                        // event after a fresh start or a stop: previousEventTime is then 0, so the
                        // gap equals the 13-digit epoch time.
                        if (String.valueOf(playDuration).length() >= 9)
                            playDuration = 0;
                    }
                    lastTickTime = System.currentTimeMillis();
                }
            }

            switch (type) {
                case EVENT_PAUSE: {
                    // From here on, the timing block adds nothing until continue, seek, start,
                    // playTure or stop clears the flag.
                    lastEventIsPause = true;
                    lastEventType = EVENT_PAUSE;
                    pauseTime = System.currentTimeMillis();
                    playState = 0;
                    dispatchBroadcast(EVENT_PAUSE);
                    break;
                }
                case EVENT_PLAY_CONTINUE: {
                    // The flag is cleared only after this event's timing ran with the flag still
                    // set. Example: pause at 50000 and continue at 80000 exclude the 30000 ms
                    // pause, and the next event measures from 80000.
                    lastEventIsPause = false;
                    lastEventType = EVENT_PLAY_CONTINUE;
                    continueTime = System.currentTimeMillis();
                    playState = 1;
                    dispatchBroadcast(EVENT_PLAY_CONTINUE);
                    break;
                }
                case EVENT_SEEK_TO: {

                    seekToInPause = false;
                    // A seek during a pause acts as a resume: it records continueTime and clears
                    // the pause flag below.
                    if (lastEventIsPause) {
                        continueTime = System.currentTimeMillis();
                        seekToInPause = true;

                    }
                    TvLogHelper.error("dev", "playInvoker: seekToInPause=" + seekToInPause + ";" + "lastEventIsPause=" + lastEventIsPause);
                    lastEventIsPause = false;
                    lastEventType = "";
                    playState = 1;
                    dispatchBroadcast(EVENT_SEEK_TO);
                    break;
                }
                case EVENT_START: {
                    lastEventIsPause = false;
                    lastEventType = EVENT_START;
                    playState = 1;
                    // A new item zeroes the content counters but keeps the ad counters. The start
                    // log goes to the live, review or on-demand channel, chosen by the flags
                    // above.
                    playDuration = 0;
                    totalPlayDuration = 0;

                    if (isLive) {
                        PushManagerUtils.sendLiveLog(currentProgramId, "0");
                    } else if (alternate) {
                        PushManagerUtils.sendReviewLog(alternateId, currentSourceId, "0");
                    } else {
                        PushManagerUtils.sendVodLog(currentProgramId, currentSeriesId, currentSourceId, "", "0");
                    }

                    break;
                }
                case EVENT_HEARTBEAT: {
                    lastEventType = EVENT_HEARTBEAT;
                    // Only the time is recorded; the elapsed play time was already added by the
                    // timing block.
                    lastHeartbeatTime = System.currentTimeMillis();
                    break;
                }
                case EVENT_VIDEO_BUFFER_START: {
                    dispatchBroadcast(EVENT_VIDEO_BUFFER_START);
                    break;
                }
                case EVENT_VIDEO_BUFFER_END: {
                    dispatchBroadcast(EVENT_VIDEO_BUFFER_END);
                    break;
                }
                case EVENT_VIDEO_COMPLETE: {
                    dispatchBroadcast(EVENT_VIDEO_COMPLETE);
                    break;
                }
                case EVENT_AD_START: {
                    // Closes any running ad segment before timing the new one. Ad time counts even
                    // for the startup-ad page, which only skips the broadcast.
                    accumulateAdTime();
                    adStartTime = System.currentTimeMillis();
                    if (!TextUtils.equals(pageId, "StartUpAdPlayerView")) {
                        dispatchBroadcast(EVENT_AD_START);
                    }
                    break;
                }
                case EVENT_AD_BUFFER_START: {
                    // Pauses the ad clock while buffering. Buffer end restarts it, so buffering
                    // time is excluded.
                    accumulateAdTime();
                    dispatchBroadcast(EVENT_AD_BUFFER_START);
                    break;
                }
                case EVENT_AD_BUFFER_END: {
                    adStartTime = System.currentTimeMillis();
                    dispatchBroadcast(EVENT_AD_BUFFER_END);
                    break;
                }
                case EVENT_AD_COMPLETE: {
                    accumulateAdTime();
                    if (!TextUtils.equals(pageId, "StartUpAdPlayerView")) {
                        dispatchBroadcast(EVENT_AD_COMPLETE);
                    }
                    break;
                }
                case EVENT_PLAY_TRUE: {
                    // Main content begins: the last ad segment is closed and the content counters
                    // restart, while adDuration stays for getTotalPlayTime.
                    accumulateAdTime();
                    playDuration = 0;
                    totalPlayDuration = 0;
                    lastEventIsPause = false;
                    lastEventType = "";
                    playState = 1;
                    dispatchBroadcast(EVENT_PLAY_TRUE);
                    break;
                }
                case EVENT_STOP: {
                    TvLogHelper.error(TAG, "playInvoker: stop = " + playDuration);
                    // playDuration already includes the gap added by this stop's timing block.
                    totalPlayDuration = playDuration; //当播放停止时将当前时长付给前一次播放内容
                    if (!TextUtils.equals(lastPlayId, videoDataStruct.getPlayId())) {
                        lastPlayId = videoDataStruct.getPlayId();
                    }
                    broadcastVideoDuration(getContentId(videoDataStruct), playDuration);
                    dispatchBroadcast(EVENT_STOP);
                    lastStopTime = System.currentTimeMillis();

                    lastAdId = "";
                    lastEventIsPause = false;
                    playDuration = 0;
                    // Together with playDuration = 0, this makes the next event's gap the full
                    // epoch time, which the nine-digit guard zeroes.
                    lastEventTime = 0;
                    lastEventType = "";
                    playState = 0;
                    break;
                }

            }
        } catch (Exception e) {
            // Any exception is only logged. State changed before the failure stays changed.
            TvLogHelper.debug("zsyPlayerError", "playInvoker: ===  " + e.getMessage());
            e.printStackTrace();
        }


    }
}
