/*
 * Plays on-demand video through the SDK player as a lazily created singleton implementing
 * LitePlayerControl. initPlayer builds a NewTVPlayerInfo with play type 3 and the URL, start
 * position and bandwidth taken from the VideoDataStruct. It gets a player with playerInterface as
 * its event sink and starts a background ProgressReporter, which sends position and duration to
 * the screening service each second until stopped is set. Several overrides do other work than
 * their names suggest: isPlaying stops and releases, isFullScreen pauses and isCompleted resumes.
 * Watch time for stop reports runs from onPrepared, minus the time spent paused between
 * isFullScreen and isCompleted.
 */
package com.renrofen.plugin.player.player.live;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.renrofen.pub.utils.LogUtils;
import com.renrofen.plugin.player.player.LitePlayerControl;
import com.renrofen.plugin.player.player.PlayerCallback2;
import com.renrofen.plugin.player.player.corner.SessionIds;
import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.plugin.player.player.tracking.SensorReporter;
import com.renrofen.plugin.player.screening.CntvErrorUtil;

import java.util.LinkedHashMap;
import java.util.List;

import tv.pelbevex.icntvplayersdk.BasePlayer;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;
import tv.pelbevex.icntvplayersdk.wrapper.NewTvPlayerWrapper;
import tv.newtv.screening.ScreeningService2;

/**
 * 功能描述：点播播放器对象
 */
public class CntvVodPlayer implements LitePlayerControl {

    private static final String TAG = "CntvVodVideoPlayer";

    private static CntvVodPlayer instance;

    /**
     * A session id is generated only when a new instance is built, on first use or after reset has
     * cleared instance.
     */
    public static CntvVodPlayer getInstance() {
        if (instance == null) {
            synchronized (CntvVodPlayer.class) {
                if (instance == null) {
                    instance = new CntvVodPlayer();
                    SessionIds.generateSessionId();
                }
            }
        }
        return instance;
    }

    private BasePlayer player;
    private PlayerCallback2 listener;

    private CntvVodPlayer() {
    }

    /**
     * Returns false for a null context, frame or video data. A null listener keeps the previous
     * one, and a non-null one is stored even if the data check then fails.
     */
    @Override
    public boolean initPlayer(Context context, FrameLayout frameLayout, PlayerCallback2 listener, VideoDataStruct videoDataStruct) {
        if (context == null) {
            Log.i(TAG,"playVideo: context==null");
            return false;
        }

        if (frameLayout == null) {
            Log.i(TAG,"playVideo: frameLayout==null");
            return false;
        }

        if (listener != null) {
            this.listener = listener;
        }

        if (videoDataStruct == null) {
            Log.i(TAG,"playVideo: videoDataStruct==null");
            return false;
        }
        Log.i(TAG,"playVideo: "+videoDataStruct);

        NewTVPlayerInfo info = new NewTVPlayerInfo();
        //点播
        info.setPlayType(3);
        info.setPlayUrl(videoDataStruct.getPlayUrl());
        // History position in milliseconds, as set by CntvPlayCallback from startPosition times
        // 1000.
        info.setStartPosition(videoDataStruct.getHistoryPosition());
        // The bitrate chosen by the caller is passed as the starting bandwidth.
        info.setBandWidth(videoDataStruct.getBitrate());
        this.player = NewTvPlayerWrapper.getInstance().getPlayer(context, frameLayout, info, playerInterface);

        // stopped is cleared before the thread check, so a reporter still alive from an earlier
        // run keeps looping instead of a second one being started.
        stopped = false;
        if(progressThread == null || !progressThread.isAlive()) {
            progressThread = new Thread(new ProgressReporter());
            progressThread.start();
        }

        dataStruct = videoDataStruct;
        return true;
    }

    private NewTVPlayerInterface playerInterface = new NewTVPlayerInterface() {

        @Override
        public void onPrepared(LinkedHashMap<String, String> videoDimensions) {
            Log.i(TAG,"onPrepared: ");
            if (listener != null) {
                listener.onPrepared();
            }
            SensorReporter.reportPlay("playTure", CntvVodPlayer.this.dataStruct, false, 0);
            ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().onStart();
            CntvErrorUtil.publishOnInfo();
            // Watch time starts at preparation and paused time is reset, so each prepared stream
            // is measured from zero.
            startTime = System.currentTimeMillis();
            totalPausedTime = 0;
        }

        @Override
        public void onCompletion(int i) {
            Log.i(TAG,"onCompletion: " + i);
            if (listener != null) {
                listener.onCompletion(i);
            }
            // Completion goes to listener and is also reported to the screening service.
            ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().onComplete();
        }

        @Override
        public void onBufferStart(String s) {
            Log.i(TAG,"onBufferStart: " + s);
            if (listener != null) {
                listener.onBufferStart(s);
            }
        }

        @Override
        public void onBufferEnd(String s) {
            Log.i(TAG,"onBufferEnd: " + s);
            if (listener != null) {
                listener.onBufferEnd(s);
            }
        }

        @Override
        public void onJumpToDetail(int adOrVideo, List<String> definitions, String jumpUrl, String url) {
        }

        @Override
        public void onBandWidthUpdate(List<Integer> supportStreams) {
            // Supported streams are only logged; no bandwidth is switched here.
            if (supportStreams != null) {
                for (int i : supportStreams) {
                    Log.e(TAG, "onBandWidthUpdate: " + i);
                }
            }
        }

        @Override
        public void onError(int errCode, int errType, String msg) {
            Log.i(TAG,"onError: i=" + errCode + " i1=" + errType + " s=" + msg);
            // Unlike the live player, the error is published before listener sees it.
            CntvErrorUtil.publishPlayerError(msg);
            if (listener != null) {
                listener.onError(errCode, msg);
            }
        }

        @Override
        public void onBufferStart(int i) {
            Log.i(TAG,"onBufferStart: " + i);
        }

        @Override
        public void onTimeout(int i) {
            Log.i(TAG,"onTimeout: ");
            if (listener != null) {
                listener.onTimeout(i);
            }
        }

        @Override
        public void onAdStartPlaying() {
            if (listener != null) {
                listener.onAdStartPlaying();
            }
        }
    };

    private VideoDataStruct dataStruct;
    /**
     * startTime stays 0 until onPrepared, and stop reports then send 0. pauseTime is 0 when not
     * paused, and totalPausedTime sums finished pauses in milliseconds.
     */
    private long startTime = 0;
    private long pauseTime = 0;
    private long totalPausedTime = 0;

    /**
     * Ends a session: it stops the progress thread, reports watch time, and releases the player
     * only while it plays video or an ad, returning true in that case. The player field is kept.
     * For example, prepared at 0 and called at 100000 with 20000 paused gives 80000 ms.
     */
    @Override
    public boolean isPlaying() {
        Log.i(TAG,"stopVideo: ");
        stopped = true;
        SensorReporter.reportPlay("stop", CntvVodPlayer.this.dataStruct, false,
                startTime != 0 ? System.currentTimeMillis() - startTime - totalPausedTime : 0);
        if (player == null) {
            return false;
        }
        try {
            if (player.isPlaying() || player.isADPlaying()) {
                player.release();
                return true;
            }
        } catch (Exception e) {
            // Any exception from the player is logged and the method returns false.
            LogUtils.e(e);
        }
        return false;
    }

    @Override
    public void setDataSource(String newUrl) {
        Log.i(TAG,"setDataSource: ");
        if (player != null) {
            player.setDataSource(newUrl);
        }
    }

    /**
     * Full teardown. It stops the progress thread, reports watch time as isPlaying does, releases
     * and drops the player, and clears the singleton so getInstance builds a new one with a new
     * session id.
     */
    @Override
    public void reset() {
        Log.i(TAG,"releaseVideo------------->start!");
        stopped = true;
        SensorReporter.reportPlay("stop", CntvVodPlayer.this.dataStruct, false,
                startTime != 0 ? System.currentTimeMillis() - startTime - totalPausedTime : 0);
        if (player != null) {
            player.release();
            player = null;
        }
        listener = null;
        instance = null;
        dataStruct = null;
    }


    @Override
    public void setVolume(int size) {
        // Passes size to the player's setVideoSize; the volume itself is not changed.
        Log.i(TAG,"setVideoSize: ");
        if (player != null) {
            player.setVideoSize(size);
        }
    }

    @Override
    public void seekTo(int msec) {
        if (player != null) {
            Log.i(TAG,"seekTo------------->seekTo:" + msec);
            try {
                player.seekTo(msec);
                // The position reported to the screening service is read back after seeking and
                // sent in whole seconds, so 65400 ms becomes 65.
                ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().onSeek(getCurrentPosition() / 1000);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }

    @Override
    public void setDisplayMode(int i) {

    }

    @Override
    public void setSpeed(int speed) {
        // speed is passed to the player as the bandwidth.
        Log.i(TAG,"setBandWidth: " + speed);
        if (player != null) {
            player.setBandWidth(speed);
        }
    }

    @Override
    public void setMuted(boolean isMuted) {
        Log.i(TAG,"setVideoSilent:" + isMuted);
        if (player!=null){
            player.setVideoSilent(isMuted);
        }
    }

    private Thread progressThread;
    /**
     * volatile so the reporter thread sees a stop set by isPlaying or reset from another thread.
     */
    private volatile boolean stopped = false;

    /**
     * Pauses only while the player is playing, notifies the screening service and records
     * pauseTime for the resume step. Returns whether a pause happened.
     */
    @Override
    public boolean isFullScreen() {
        Log.i(TAG,"pauseVideo: ");
        boolean invoke = false;
         if (player != null && player.isPlaying()) {
            player.pauseVideo();
            invoke = true;
            ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().onPause();
            pauseTime = System.currentTimeMillis();
        }
        return invoke;
    }

    /**
     * Resumes only when the player is not playing and adds the length of the last pause to
     * totalPausedTime; for example, paused at 50000 and resumed at 65000 adds 15000. With
     * pauseTime 0 nothing is added. It also marks dataStruct as resumed and returns whether a
     * start was issued.
     */
    @Override
    public boolean isCompleted() {
        Log.i(TAG,"start: ");
        boolean result = false;
         if (player != null && !player.isPlaying()) {
            player.startVideo();
            ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().onStart();
            if (pauseTime != 0) {
                totalPausedTime += (System.currentTimeMillis() - pauseTime);
            }
            pauseTime = 0;
            result = true;
            dataStruct.isResume = true;
        }
        return result;
    }

    /**
     * Returns whether the player is playing, and false with no player.
     */
    @Override
    public boolean isBuffering() {
        Log.i(TAG,"isPlaying: ");
        return player != null ? player.isPlaying() : false;
    }

    /**
     * Returns whether the player is playing an ad, and false with no player.
     */
    @Override
    public boolean isPrepared() {
        Log.i(TAG,"isADPlaying: ");
        return player != null ? player.isADPlaying() : false;
    }

    /**
     * Returns the player's duration, or 0 without a player; ProgressReporter divides it by 1000 as
     * it does the position.
     */
    @Override
    public int getState() {
        return player != null ? player.getDuration() : 0;
    }

    /**
     * 播放期间每秒上报一次总时长与当前进度（秒）
     */
    private class ProgressReporter implements Runnable {

        @Override
        public void run() {
            // The flag is read once per cycle, so one more report can follow a stop; without a
            // player both values are 0.
            while (!stopped){
                Log.e(TAG, "run: "+getState()/1000+","+getCurrentPosition() / 1000 );
                ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().onProgress(getCurrentPosition() / 1000, getState() / 1000);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt is only printed, and the loop keeps running until stopped is
                    // set.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }
}
