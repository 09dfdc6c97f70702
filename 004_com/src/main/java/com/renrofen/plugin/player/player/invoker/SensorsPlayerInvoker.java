/*
 * Turns player and ad events into watch-time and ad-time totals and into local broadcasts of the
 * player's state. Callers normally go through playInvoker, which runs playInvoker2 on an
 * ExecutorPool task. playInvoker2 first advances the shared clock fields, then switches on the
 * event type to reset counters, log a start through PushManagerUtils, or broadcast a status
 * intent. Every field is static, so all callers share one set of counters. getPlayTime reads the
 * accrued watch time plus the last published ad time, and a stop event freezes and broadcasts the
 * watch total before clearing the counters.
 */
package com.renrofen.plugin.player.player.invoker;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.cms.bean.ISensorPlayer;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.host.utils.Host;
import com.renrofen.libs.ExecutorPool;
import com.renrofen.libs.util.PushManagerUtils;
import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

public class SensorsPlayerInvoker {
    private static final String TAG = "SensorsPlayerInvoker";
    public static final String SENSOR_PLAYER_PLAYTURE = "playTure";
    public static final String SENSOR_PLAYER_CONTINUE = "playContinue";
    public static final String SENSOR_PLAYER_STOP = "stop";
    private static final String SENSOR_PLAYER_PAUSE = "pause";
    private static final String SENSOR_PLAYER_HEARTBEAT = "playHeartbeat";
    private static final String SENSOR_PLAYER_START = "start";
    private static final String SENSOR_PLAYER_SEEKTO = "seekTo";
    private static final String SENSOR_PLAYER_VIDEO_BUFFER_START = "video_buffer_start";
    private static final String SENSOR_PLAYER_VIDEO_BUFFER_END = "video_buffer_end";
    private static final String SENSOR_PLAYER_VIDEO_COMPLETE = "video_complete";
    private static final String SENSOR_PLAYER_AD_START = "ad_start";
    private static final String SENSOR_PLAYER_AD_BUFFER_START = "ad_buffer_start";
    private static final String SENSOR_PLAYER_AD_BUFFER_END = "ad_buffer_end";
    private static final String SENSOR_PLAYER_AD_COMPLETE = "ad_complete";
    /**
     * Set on stop. Cleared by start and playTure.
     */
    private static long realWatchTime;//实际播放时长
    /**
     * Watch time accrued between non-paused events since the last start, playTure or stop. All
     * three zero it, and so does reaching nine digits.
     */
    private static long playDurationTime;//单位毫秒
    private static long playContinueTime;//重新开始播放的时间
    private static long pauseTime;//暂停播放的时间
    private static long lastEventTime;
    /**
     * Timestamps of the previous and latest counted event. Stop sets currentEventTime to 0, which
     * getPlayTime treats as no running session.
     */
    private static long currentEventTime;
    private static long currentStopTime;
    private static boolean isLive;
    private static boolean isTencentLive;
    /**
     * While true, the interval ending at the next event is not added to playDurationTime, and
     * getPlayTime adds no live elapsed time.
     */
    private static boolean lastEventIsPause;
    private static String lastEvent = "";
    private static String mediaType = "";
    private static String seriesId = "";
    private static String reviewId = "";
    private static String recommendPosition;
    private static long heartbeatTime;
    /**
     * Time of the last accrual check; an event within 3000 ms of it adds no watch time.
     */
    private static long currentTime;
    private static SensorAdapter sensorAdapter;
    private static long liveTime;
    private static String liveTitle;
    private static String contentId = "";
    private static String currentType;
    /**
     * 0 means no ad segment is open, which computeAdDuration uses to skip adding.
     */
    private static long adCurrentStartTime;//本次广告开始计时的时间
    private static long adDurationTime; //统计到的广告时长
    private static String specialSubjectID;
    private static String specialSubjectName;
    private static String mLastPlayId;
    private static ISensorPlayer sensorPlayer;
    private static boolean seekToInPause;
    private static int currentStatus = 1; //当前播放状态，0暂停，1播放
    private static RaceContent mRaceContent;
    private static LiveInfo mLiveInfo;
    private static String mMasterPlateId;
    private static String mTopicId;
    private static String mTopicName;
    private static String mTopicPosition;
    private static String mContentId;
    private static String playId;
    /**
     * Ad total published by computeAdDuration. getPlayTime adds it but does not clear it, so
     * repeated calls return the same ad part until computeAdDuration overwrites it.
     */
    private static long realADTime;

    /**
     * Queues the event on the shared ExecutorPool under the name "playerInvoker", so the caller's
     * thread does not run the accounting.
     */
    public static void playInvoker(final String type, final VideoDataStruct videoDataStruce,
                                   final Long seekTo, final String playMethod, final boolean isLive) {
        ExecutorPool.get().submit("playerInvoker", new Runnable() {
            @Override
            public void run() {
                playInvoker2(type, videoDataStruce, seekTo, playMethod, isLive);
            }
        });
    }

    /**
     * Uses the frozen realWatchTime once stop has run; otherwise it adds the time since the latest
     * event unless paused. Example: playDurationTime 10000, last event 2000 ms ago, not paused,
     * realADTime 5000 returns 17000.
     */
    public static long getPlayTime() {
        long watchTime = realWatchTime;
        if (realWatchTime == 0 && currentEventTime != 0) {
            watchTime = playDurationTime + (lastEventIsPause ? 0 : System.currentTimeMillis() - currentEventTime);
        }
        Log.e(TAG,"播放时长："+watchTime);
        Log.e(TAG,"广告时长："+realADTime);
        // Clearing the ad accumulator and any open segment makes the next ad segment start a fresh
        // total.
        adDurationTime = 0;
        resetADStartTime();
        return watchTime + realADTime;
    }

    public static void resetADStartTime() {
        adCurrentStartTime = 0;
    }
    public static String getCurrentType(){
        return currentType;
    }

    public static void setCurrentType(String type){
        currentType = type;
    }

    /**
     * Each event first moves the event clock and may add watch time, then the switch applies the
     * event's own state changes. Any exception inside is logged and the event is dropped.
     */
    public static void playInvoker2(String type, VideoDataStruct videoDataStruce, Long seekTo, String playMethod, boolean isLive) {
                Log.e(TAG, "-------playInvoker2: type = " + type+";seriesId="+seriesId);
                currentType = type;
                SensorsPlayerInvoker.isLive = isLive;
                if (videoDataStruce != null) {
                    try {
                        // A null seekTo fails to unbox here, and the catch below logs the
                        // NullPointerException.
                        if (seekTo < 0) {
                            seekTo = 0L;
                        }
                        Log.d(TAG, "playInvoker: videoDataStruce = " + videoDataStruce.toString());
                        boolean isReview = false;
                        // Cleared on every event, so the start branch passes an empty seriesId to
                        // vodLog.
                        seriesId = "";
                        // For non-live items, only own content marked alternate, or an alternate
                        // item while the view manager holds a current alternate, counts as a
                        // review and takes its alternate id. Third-party content never does.
                        if (!isLive) {
                            if (videoDataStruce.getContent() != null) {
                                //普通视频
                                if (videoDataStruce.isAlternate()) {
                                    isReview = true;
                                    reviewId = videoDataStruce.getAlternateId();
                                }
                            } else if (videoDataStruce.getTencentContent() != null
                                    || videoDataStruce.getTencentSubContent() != null
                                    || videoDataStruce.getMaiduiduiContent() != null
                                    || videoDataStruce.getMaiduiduiSubContent() != null) {
                                //第三方节目不按回看处理
                            } else if (videoDataStruce.isAlternate() && NewTVLauncherPlayerViewManager.getInstance().getCurrentAlternate() != null) {
                                //单独的直播回看
                                isReview = true;
                                reviewId = videoDataStruce.getAlternateId();
                            } else {
                                videoDataStruce.getRaceContent();
                            }
                        }else{
                            Log.e(TAG, "playInvoker2: lxq----IsLive");
                        }

                        // Startup-ad events leave the watch clock untouched.
                        if (!TextUtils.equals(playMethod, "StartUpAdPlayerView")) {
                            lastEventTime = currentEventTime;
                            currentEventTime = System.currentTimeMillis();
                            if (!lastEventIsPause) {
                                //暂停状态不统计
                                if (System.currentTimeMillis() - currentTime > 3000) {
                                    //距上次统计超过3秒才累加播放时长
                                    playDurationTime += (currentEventTime - lastEventTime);
                                    // Resets once the total reaches 100,000,000 ms. After stop,
                                    // currentEventTime is 0, so the next event's interval is the
                                    // full epoch time, 13 digits, and this check zeroes it.
                                    if (String.valueOf(playDurationTime).length() >= 9) {
                                        playDurationTime = 0;
                                    }

                                }
                                // Refreshed even when nothing was added, so events arriving under
                                // 3 s apart keep adding nothing until a 3 s gap occurs.
                                currentTime = System.currentTimeMillis();
                            }
                        }
                        // A null type throws here and is caught below.
                        switch (currentType) {
                            case "start":
                                lastEventIsPause = false;
                                lastEvent = SENSOR_PLAYER_START;
                                currentStatus = 1;
                                // Start begins a new session: counters are zeroed and the start is
                                // logged as live, review or on-demand.
                                playDurationTime = 0;
                                realWatchTime = 0;
                                if (isLive) {
                                    PushManagerUtils.liveLog(contentId,"0");
                                }else {
                                    if (isReview) {
                                        PushManagerUtils.reviewLog(reviewId,mediaType, "0");
                                      } else {
                                        PushManagerUtils.vodLog(contentId, seriesId,mediaType, null, "0");
                                    }
                                }
                                break;
                            case "playTure":
                                // Closes any open ad segment so the ad total is final before main
                                // playback counts.
                                computeAdDuration();
                                playDurationTime = 0;
                                realWatchTime = 0;
                                lastEventIsPause = false;
                                lastEvent = "";
                                currentStatus = 1;
                                broadcastVideoStatus(SENSOR_PLAYER_PLAYTURE);
                                break;
                            case "pause":
                                // Marks the pause so the interval until the next event is not
                                // counted.
                                lastEventIsPause = true;
                                lastEvent = SENSOR_PLAYER_PAUSE;
                                pauseTime = System.currentTimeMillis();
                                currentStatus = 0;
                                broadcastVideoStatus(SENSOR_PLAYER_PAUSE);
                                break;
                            case "playContinue":
                                lastEventIsPause = false;
                                lastEvent = SENSOR_PLAYER_CONTINUE;
                                currentStatus = 1;
                                playContinueTime = System.currentTimeMillis();
                                broadcastVideoStatus(SENSOR_PLAYER_CONTINUE);
                                break;
                            case "stop":
                                Log.e(TAG, "playInvoker: stop = " + playDurationTime);
                                // Freezes the total, which already includes the interval added
                                // above, for getPlayTime to return after the session ends.
                                realWatchTime = playDurationTime;
                                if (!TextUtils.equals(mLastPlayId, videoDataStruce.getPlayId())) {
                                    mLastPlayId = videoDataStruce.getPlayId();
                                }
                                brodcastVideoDuration(getContentId(videoDataStruce), playDurationTime);
                                broadcastVideoStatus(SENSOR_PLAYER_STOP);
                                currentStopTime = System.currentTimeMillis();
                                //播放停止时清除recommendPosition，恢复默认值
                                recommendPosition = "";
                                lastEventIsPause = false;
                                playDurationTime = 0;
                                // Zero here marks the session as ended for getPlayTime and makes
                                // the next event's interval large enough to trip the nine-digit
                                // reset.
                                currentEventTime = 0;
                                lastEvent = "";
                                currentStatus = 0;
                                break;
                            case "seekTo":
                                // Records whether the seek happened during a pause, then resumes
                                // counting, since seeking clears the paused state.
                                seekToInPause = false;
                                if (lastEventIsPause) {
                                    playContinueTime = System.currentTimeMillis();
                                    seekToInPause = true;
                                }
                                Log.e("lxq", "playInvoker: seekToInPause=" + seekToInPause + ";lastEventIsPause=" + lastEventIsPause);
                                lastEventIsPause = false;
                                lastEvent = "";
                                currentStatus = 1;
                                broadcastVideoStatus(SENSOR_PLAYER_SEEKTO);
                                break;
                            case "playHeartbeat":
                                lastEvent = SENSOR_PLAYER_HEARTBEAT;
                                // Heartbeats broadcast nothing; their role is the clock update
                                // above.
                                heartbeatTime = System.currentTimeMillis();
                                break;
                            case "video_buffer_start":
                                broadcastVideoStatus(SENSOR_PLAYER_VIDEO_BUFFER_START);
                                break;
                            case "video_buffer_end":
                                broadcastVideoStatus(SENSOR_PLAYER_VIDEO_BUFFER_END);
                                break;
                            case "video_complete":
                                broadcastVideoStatus(SENSOR_PLAYER_VIDEO_COMPLETE);
                                break;
                            case "ad_start":
                                computeAdDuration();
                                // Closes any previous segment before opening a new one, so
                                // back-to-back ad starts are not counted twice.
                                adCurrentStartTime = System.currentTimeMillis();
                                if (!TextUtils.equals(playMethod, "StartUpAdPlayerView")) {
                                    broadcastVideoStatus(SENSOR_PLAYER_AD_START);
                                }
                                break;
                            case "ad_buffer_start":
                                // Buffering closes the current ad segment, so buffering time is
                                // not counted as ad time.
                                computeAdDuration();
                                broadcastVideoStatus(SENSOR_PLAYER_AD_BUFFER_START);
                                break;
                            case "ad_buffer_end":
                                // Reopens the ad segment once buffering ends.
                                adCurrentStartTime = System.currentTimeMillis();
                                broadcastVideoStatus(SENSOR_PLAYER_AD_BUFFER_END);
                                break;
                            case "ad_complete":
                                computeAdDuration();
                                // Startup-ad starts and completions are timed but not broadcast.
                                if (!TextUtils.equals(playMethod, "StartUpAdPlayerView")) {
                                    broadcastVideoStatus(SENSOR_PLAYER_AD_COMPLETE);
                                }
                                break;
                        }
                    } catch (Exception e1) {
                        Log.d("zsyPlayerError", "playInvoker: ===  " + e1.getMessage());
                        e1.printStackTrace();

                    }
                } else {
                    Log.d("zsyPlayerError", "videoDataStruct == null ");
                }
    }

    /**
     * Adds the open segment, if any, to adDurationTime and publishes the total. Example: start at
     * T, buffer start at T+4000 adds 4000, buffer end at T+6000 reopens, complete at T+9000 adds
     * 3000, so realADTime is 7000.
     */
    private static void computeAdDuration() {
        //当adCurrentStartTime>0的时候才说明广告时长已经开始计算，如果为0则表明已经clear过了，不再需要进行计算
        if (adCurrentStartTime > 0) {
            adDurationTime += (System.currentTimeMillis() - adCurrentStartTime);
        }
        resetADStartTime();
        realADTime = adDurationTime;
    }

    private static void brodcastVideoDuration(String contentId, long playTime) {
        Log.i(TAG, "brodcastVideoDuration:" + contentId + ":duration=" + playTime);
        // A zero duration sends no duration broadcast.
        if(playTime==0){
            return;
        }
        // Sent through LocalBroadcastManager, so only receivers registered in this process get the
        // content id and duration extras.
        Intent intent = new Intent();
        intent.setAction("com.renrofen.cboxtv.VIDEO_DURATION");
        intent.putExtra("contentId", contentId);
        intent.putExtra("duration", playTime);
        LocalBroadcastManager.getInstance(Host.getContext()).sendBroadcast(intent);
    }

    private static void broadcastVideoStatus(String action) {
        Intent intent = new Intent();
        // Case labels match the status constants' values, each mapping to one app-specific
        // broadcast action.
        switch (action) {
            case "playTure":
                Log.d("zsyPlayerError", "开始播放");
                intent.setAction("com.renrofen.cboxtv.video_start");
                break;
            case "stop":
                Log.d("zsyPlayerError", "停止播放");
                intent.setAction("com.renrofen.cboxtv.video_stop");
                break;
            case "pause":
                Log.d("zsyPlayerError", "暂停播放");
                intent.setAction("com.renrofen.cboxtv.video_pause");
                break;
            case "playContinue":
                Log.d("zsyPlayerError", "重新播放");
                intent.setAction("com.renrofen.cboxtv.video_continue");
                break;
            case "video_buffer_start":
                Log.d("zsyPlayerError", "开始缓冲");
                intent.setAction("com.renrofen.cboxtv.video_buffer_start");
                break;
            case "video_buffer_end":
                Log.d("zsyPlayerError", "结束缓冲");
                intent.setAction("com.renrofen.cboxtv.video_buffer_end");
                break;
            case "video_complete":
                Log.d("zsyPlayerError", "播放结束");
                intent.setAction("com.renrofen.cboxtv.video_complete");
                break;
            case "ad_start":
                Log.d("zsyPlayerError", "播放广告");
                intent.setAction("com.renrofen.cboxtv.ad_start");
                break;
            case "ad_buffer_start":
                Log.d("zsyPlayerError", "广告开始缓冲");
                intent.setAction("com.renrofen.cboxtv.ad_buffer_start");
                break;
            case "ad_buffer_end":
                Log.d("zsyPlayerError", "广告结束缓冲");
                intent.setAction("com.renrofen.cboxtv.ad_buffer_end");
                break;
            case "ad_complete":
                Log.d("zsyPlayerError", "停止播放");
                intent.setAction("com.renrofen.cboxtv.ad_complete");
                break;
            case "seekTo":
                Log.d("zsyPlayerError", "快进");
                intent.setAction("com.renrofen.cboxtv.seekto");
                break;
        }
        LocalBroadcastManager.getInstance(Host.getContext()).sendBroadcast(intent);
    }

    /**
     * Takes the id from the first content kind present, in this order: own content, Tencent
     * series, Tencent program, Maiduidui series, Maiduidui program. Returns empty if none is
     * present.
     */
    private static String getContentId(VideoDataStruct videoDataStruct){
        if(videoDataStruct==null){
            return "";
        }
        String contentId = "";
        if (videoDataStruct.getContent() != null) {
            contentId = videoDataStruct.getContent().getContentID();
        } else if (videoDataStruct.getTencentContent() != null) {
            contentId = videoDataStruct.getTencentContent().seriessubId;
        } else if (videoDataStruct.getTencentSubContent() != null) {
            contentId = videoDataStruct.getTencentSubContent().programId;
        } else if (videoDataStruct.getMaiduiduiContent() != null) {
            contentId = videoDataStruct.getMaiduiduiContent().seriessubId;
        } else if (videoDataStruct.getMaiduiduiSubContent() != null) {
            contentId = videoDataStruct.getMaiduiduiSubContent().programId;
        }
        return contentId;
    }

}
