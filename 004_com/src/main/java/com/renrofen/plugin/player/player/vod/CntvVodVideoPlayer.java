/*
 * Plays a video-on-demand stream through the SDK player obtained from NewTvPlayerWrapper, forwards
 * the player's callbacks to a PlayerEventListener, and reports cast events and screening-device
 * state. playVideo builds the player info, creates the player, clears the released flag and starts
 * a background thread. That thread pushes duration and position once a second until released is
 * set again. Elapsed play time is measured from onPrepared, minus time spent paused, and feeds
 * both the stop event and the heartbeat interval. release or isCompleted ends a session by sending
 * a final heartbeat and stop event once, then setting released so the progress thread exits.
 */
package com.renrofen.plugin.player.player.vod;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.player.player.PlayerEventListener;
import com.renrofen.plugin.player.player.PlayerHelper;
import com.renrofen.plugin.player.player.VideoPlayer;
import com.renrofen.plugin.player.player.sensor2.CastEventReporter;
import com.renrofen.plugin.player.screening.CntvErrorUtil;
import com.renrofen.tvlog.Log;
import com.renrofen.utils.PlayHistory;
import com.renrofen.utils.VersionUtils;

import java.util.LinkedHashMap;
import java.util.List;

import tv.pelbevex.icntvplayersdk.BasePlayer;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;
import tv.pelbevex.icntvplayersdk.wrapper.NewTvPlayerWrapper;
import tv.newtv.screening.ScreeningService2;

public class CntvVodVideoPlayer implements VideoPlayer {
    private static final String TAG = "CntvVodVideoPlayer";
    private PlayerEventListener listener;
    private VideoDataStruct videoData;
    /**
     * Shared instance; release clears it, so a later getInstance builds a fresh object.
     */
    private static CntvVodVideoPlayer instance;
    /**
     * Volatile because the progress thread polls it from another thread; true stops that loop and
     * keeps the stop report from being sent twice.
     */
    private volatile boolean released = false;

    private BasePlayer player;

    private CntvVodVideoPlayer() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static CntvVodVideoPlayer getInstance() {
        if (instance == null) {
            instance = new CntvVodVideoPlayer();
        }
        return instance;
    }

    @Override
    public void release() {
        TvLogHelper.info(TAG, "releaseVideo------------->start!");
        // The heartbeat and stop event are sent only on the first end of a session; later calls
        // find released already true and skip them.
        if (!released) {
            playHeartbeat();
            CastEventReporter.reportEvent("throwscreenstop", videoData, false, getPlayTime());
        }
        released = true;
        if (player != null) {
            player.release();
            player = null;
        }
        listener = null;
        instance = null;
        videoData = null;
    }

    @Override
    public boolean playVideo(Context context,
                             FrameLayout frameLayout, PlayerEventListener listener, VideoDataStruct videoDataStruct) {
        if (context == null) {
            TvLogHelper.info(TAG, "playVideo: context==null");
            return false;
        }
        if (frameLayout == null) {
            TvLogHelper.info(TAG, "playVideo: frameLayout==null");
            return false;
        }
        // A null listener keeps the previously set listener rather than clearing it.
        if (listener != null) {
            this.listener = listener;
        }

        if (videoDataStruct == null) {
            TvLogHelper.info(TAG, "playVideo: videoDataStruct==null");
            return false;
        }
        // A new play id is created and stamped on the struct before any event for this session is
        // reported, so those events carry it.
        PlayHistory.createPlayId();
        videoDataStruct.setPlayId(PlayHistory.lastPlayId);
        TvLogHelper.info(TAG, "playVideo: " + videoDataStruct);

        NewTVPlayerInfo newTVPlayerImpl = new NewTVPlayerInfo();
        String url = videoDataStruct.getHlsEnc2Url();
        // The enc2 HLS URL is preferred when it is non-empty; otherwise the plain play URL is
        // used, and each choice sets its own play type.
        if (!TextUtils.isEmpty(url)) {
            newTVPlayerImpl.setPlayType(6);
            newTVPlayerImpl.setPlayUrl(videoDataStruct.getHlsEnc2Url());
        } else {
            newTVPlayerImpl.setPlayType(3);
            newTVPlayerImpl.setPlayUrl(videoDataStruct.getPlayUrl());
        }

        newTVPlayerImpl.setDrmUrl(BootGuide.getBaseUrl("DRM_URL"));
        newTVPlayerImpl.setAppVersion(VersionUtils.getAppVersion(context));
        // Passes the history position so that playback resumes where it was left.
        newTVPlayerImpl.setStartPosition(videoDataStruct.getHistoryPosition());
        newTVPlayerImpl.setBandWidth(videoDataStruct.getBitrate());
        player = NewTvPlayerWrapper
                .getInstance()
                .getPlayer(context, frameLayout, newTVPlayerImpl, playerCallback);

        // Must be reset before the thread starts, or the new ProgressReporter loop would exit at
        // once.
        released = false;
        startHeartbeatThread();
        this.videoData = videoDataStruct;
        CastEventReporter.reportEvent("throwscreenplay", videoData, false, 0);
        return true;
    }


    /**
     * Millisecond timestamps from System.currentTimeMillis; 0 means playback has not been prepared
     * or is not paused, and pausedDuration totals finished pauses.
     */
    private long playStartTime = 0;
    private long pauseTime = 0;
    private long pausedDuration = 0;

    /**
     * Example: prepared at 10000, an earlier pause of 2000, paused again since 30000, now 35000
     * gives 35000-10000-2000-5000 = 18000 ms; the result is clamped to at least 0.
     */
    private long getPlayTime() {
        long nowPause = 0;
        if (pauseTime != 0) {
            nowPause = System.currentTimeMillis() - pauseTime;
        }
        if (playStartTime != 0) {
            return Math.max(System.currentTimeMillis() - playStartTime - pausedDuration - nowPause, 0);
        }
        return 0;
    }

    /**
     * Heartbeat interval in seconds from boot config, falling back to 60 when the value is empty
     * or not an integer.
     */
    private int getHeartbeatInterval() {
        String hb = BootGuide.getBaseUrl("SENSOR_VOD_PLAYER_HEARTBEAT");
        if (TextUtils.isEmpty(hb)) {
            hb = "60";
        }
        int inv = 60;
        try {
            inv = Integer.valueOf(hb);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return inv;
    }

    /**
     * Play time in ms at the last heartbeat; -1 means none since onPrepared, so the first
     * heartbeat reports an interval of 0.
     */
    private long lastHeartbeatPosition = -1;

    @Override
    public void playHeartbeat() {
        // Heartbeats are sent only when the switch value is exactly "1".
        String needHb = BootGuide.getBaseUrl("SENSOR_VOD_PLAYER_HEARTBEAT_SWITCH");
        if (!TextUtils.equals(needHb, "1")) {
            return;
        }
        long interval = 0;
        if (lastHeartbeatPosition != -1) {
            interval = getPlayTime() - lastHeartbeatPosition;
        }
        lastHeartbeatPosition = getPlayTime();
        interval = interval < 0 ? 0 : interval;
        // Caps the reported interval at one configured period; with 60 s and 95000 ms elapsed,
        // 60000 is reported.
        if (interval > getHeartbeatInterval() * 1000) {
            interval = getHeartbeatInterval() * 1000L;
        }
        CastEventReporter.reportEvent("throwscreenplayHeartbeat", videoData, false, interval);
    }

    /**
     * Passed to the SDK in playVideo; most callbacks forward to the listener only when one is set.
     */
    private NewTVPlayerInterface playerCallback = new NewTVPlayerInterface() {
        @Override
        public void onAdStartPlaying() {
            if (listener != null) {
                listener.onAdStartPlaying();
            }
        }

        @Override
        public void onBandWidthUpdate(List<Integer> bandWidth) {
        }

        @Override
        public void onBufferEnd(String message) {
            TvLogHelper.info(TAG, "onBufferEnd: " + message);
            if (listener != null) {
                listener.onVideoBufferEnd(message);
                // A buffer end caused by a seek is forwarded but not reported as the end of a
                // stall.
                if (TextUtils.equals("onSeekComplete", message)) {
                    return;
                }
                CastEventReporter.reportEvent(
                        "throwscreenplayCatonEnd",
                        videoData,
                        false,
                        0);
            }
        }

        @Override
        public void onBufferStart(int progress) {
            TvLogHelper.info(TAG, "onBufferStart: " + progress);
        }

        @Override
        public void onCompletion(int state) {
            TvLogHelper.info(TAG, "onCompletion: " + state);
            if (listener != null) {
                listener.onCompletion(state);
            }
            // The screening device is told of completion even when no listener is set.
            ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().onComplete();
        }

        @Override
        public void onError(int errorValue, int errorType, String errorMessage) {
            TvLogHelper.info(TAG, "onError: i=" + errorValue + " i1=" + errorType + " s=" + errorMessage);
            // The error is published even when no listener is set.
            CntvErrorUtil.publishPlayerError(errorMessage);
            if (listener != null) {
                listener.onError(errorValue, errorType, errorMessage);
            }
        }

        @Override
        public void onJumpToDetail(int channelType, List<String> id, String fatherChannelId, String episodeId) {

        }

        @Override
        public void onPrepared(LinkedHashMap<String, String> urls) {
            TvLogHelper.info(TAG, "onPrepared: ");
            if (listener != null) {
                listener.onPrepared(urls);
            }
            CastEventReporter.reportEvent("throwscreenvideoLoading", videoData, false, 0);
            CastEventReporter.reportEvent("throwscreenplaytrue", videoData, false, 0);
            ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().onStart();
            CntvErrorUtil.publishOnInfo();

            // Timing restarts here, so play time counts from preparation rather than from
            // playVideo, and the heartbeat baseline is cleared.
            playStartTime = System.currentTimeMillis();
            pausedDuration = 0;
            lastHeartbeatPosition = -1;
        }

        @Override
        public void onSeekableDurationUpdated(long duration) {

        }

        @Override
        public void onTimeout(int times) {
            TvLogHelper.info(TAG, "onTimeout: ");
            if (listener != null) {
                listener.onTimeout(times);
            }
        }

        // Unlike the int overload, this one forwards to the listener and reports a stall start,
        // both only when a listener is set.
        @Override
        public void onBufferStart(String s) {
            TvLogHelper.info(TAG, "onBufferStart: " + s);
            if (listener != null) {
                listener.onVideoBufferStart(s);
                CastEventReporter.reportEvent(
                        "throwscreenplayCatonsStart",
                        videoData,
                        false,
                        0);
            }
        }
    };

    /**
     * Ends the session like release: a one-time heartbeat and stop report, and released is set so
     * the progress thread stops. It releases the SDK player only while a video or ad is playing
     * and then returns true. It returns false when there is no player, nothing is playing, or the
     * check throws. The player reference is kept.
     */
    @Override
    public boolean isCompleted() {
        TvLogHelper.info(TAG, "stopVideo: ");
        if (!released) {
            playHeartbeat();
            CastEventReporter.reportEvent("throwscreenstop", videoData, false, getPlayTime());
        }
        released = true;

        if (player == null) {
            return false;
        }
        try {
            if (player.isPlaying() || player.isADPlaying()) {
                player.release();
                return true;
            }
        } catch (Exception e) {
            TvLogHelper.error(e);
        }
        return false;
    }

    /**
     * Returns 0 without a player; callers here divide by 1000 to send seconds.
     */
    @Override
    public int getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    @Override
    public boolean isADPlaying() {
        TvLogHelper.info(TAG, "isADPlaying: ");
        if (player != null) {
            return player.isADPlaying();
        } else {
            return false;
        }
    }

    @Override
    public boolean isPlaying() {
        TvLogHelper.info(TAG, "isPlaying: ");
        if (player != null) {
            return player.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * Always false for this player.
     */
    @Override
    public boolean isPrepared2() {
        return false;
    }


    @Override
    public boolean pauseVideo() {
        TvLogHelper.info(TAG, "pauseVideo: ");
        if (player == null) {
            return false;
        }
        // Pauses only while playing; pauseTime marks the pause start so that getPlayTime leaves
        // the pause out.
        if (player.isPlaying()) {
            player.pauseVideo();
            ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().onPause();
            pauseTime = System.currentTimeMillis();
            CastEventReporter.reportEvent("throwscreenpause", videoData, false, 0);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void seekTo(int seekTo) {
        if (player != null) {
            TvLogHelper.info(TAG, "seekTo------------->seekTo:" + seekTo);
            try {
                // Records from and to positions for the seek event; a target later than the
                // current position is a fast-forward, and any other, including equal, is a rewind.
                int currentPosition = getCurrentPosition();
                CastEventReporter.setFromProgressTime(currentPosition);
                CastEventReporter.setToProgressTime((long) seekTo);
                if (currentPosition < seekTo) {
                    CastEventReporter.reportEvent("throwscreenfastForward", videoData, false, 0);
                } else {
                    CastEventReporter.reportEvent("throwscreenrewind", videoData, false, 0);
                }
                player.seekTo((long) seekTo);
                // The screening device receives the position read after the seek call, in seconds.
                ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().onSeekTo(getCurrentPosition() / 1000);
            } catch (Exception e) {
                TvLogHelper.error(e);
            }
        }
    }

    @Override
    public void setBandWidth(final int bandWidth) {
        Log.i(TAG, "setBandWidth: " + bandWidth);
        if (player != null) {
            player.setBandWidth(bandWidth);
        }
    }

    @Override
    public void setDataSource(String s) {
        TvLogHelper.info(TAG, "setDataSource: ");
        if (player != null) {
            player.setDataSource(s);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void setVideoSilent(boolean isSilent) {
        TvLogHelper.info(TAG, "setVideoSilent:" + isSilent);
        if (player != null) {
            player.setVideoSilent(isSilent);
        }
    }

    @Override
    public void setVideoSize(int videoSize) {
        TvLogHelper.info(TAG, "setVideoSize: ");
        if (player != null) {
            player.setVideoSize(videoSize);
        }
    }

    @Override
    public boolean start() {
        TvLogHelper.info(TAG, "start: ");
        if (player == null) {
            return false;
        }
        // Resumes only when not playing; the open pause is folded into pausedDuration, for example
        // paused at 30000 and started at 42000 adds 12000.
        if (!player.isPlaying()) {
            player.startVideo();
            ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().onStart();
            if (pauseTime != 0) {
                pausedDuration += (System.currentTimeMillis() - pauseTime);
                pauseTime = 0;
            }
            // The resume flag is set before the report so that the continue event carries it.
            videoData.isResume = true;
            CastEventReporter.reportEvent("throwscreenplayContinue", videoData, false, 0);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setXYaxis(int index) {

    }

    private Thread heartbeatThread;

    //每秒钟更新一次播放进度与播放状态
    private class ProgressReporter implements Runnable {
        @Override
        public void run() {
            while (!released) {
                try {
                    TvLogHelper.error(TAG, "run: " + getDuration() / 1000 + "," + getCurrentPosition() / 1000);
                    ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().updateProgress(getDuration() / 1000, getCurrentPosition() / 1000);
                } catch (Exception e) {
                    TvLogHelper.error(e);
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Keeps at most one progress thread; if the previous one is still alive it is reused, because
     * released has already been reset to false.
     */
    private void startHeartbeatThread() {
        if (heartbeatThread != null && heartbeatThread.isAlive()) {
            return;
        }

        heartbeatThread = new Thread(new ProgressReporter());
        heartbeatThread.start();
    }

    /**
     * Delegates to PlayerHelper rather than returning the stored videoData field directly.
     */
    @Override
    public VideoDataStruct getVideoData() {
        return PlayerHelper.getVideoData(this);
    }

    @Override
    public void setPlaySpeedRatio(float value) {
        PlayerHelper.setPlaySpeed(this, value);
    }
}
