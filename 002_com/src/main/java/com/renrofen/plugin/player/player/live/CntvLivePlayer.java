/*
 * Plays live streams through the SDK player as a lazily created singleton implementing
 * PlayerControl. initPlayer checks its inputs and builds a NewTVPlayerInfo with the stream URL,
 * DRM URL, app version and play type 2. It then gets a player from NewTvPlayerWrapper with
 * playerInterface as its event sink. playerInterface passes prepare, buffering, error and timeout
 * events on to listener; once prepared, it also reports a play event, notifies the screening
 * service and starts the clock. release reports a stop with the time since preparation, frees the
 * player and clears the singleton, so the next getInstance builds a new object with a new session
 * id.
 */
package com.renrofen.plugin.player.player.live;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.renrofen.libs.BootGuide;
import com.renrofen.libs.util.DeviceUtil;
import com.renrofen.pub.utils.LogUtils;
import com.renrofen.plugin.player.player.PlayerCallback2;
import com.renrofen.plugin.player.player.PlayerControl;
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
 * 功能描述：直播播放器对象
 */
public class CntvLivePlayer implements PlayerControl {

    private static final String TAG = "CntvLiveVideoPlayer";

    private static CntvLivePlayer instance;

    /**
     * Double-checked creation. A session id is generated only when a new instance is built, which
     * happens on first use and after release has cleared instance.
     */
    public static CntvLivePlayer getInstance() {
        if (instance == null) {
            synchronized (CntvLivePlayer.class) {
                if (instance == null) {
                    instance = new CntvLivePlayer();
                    SessionIds.generateSessionId();
                }
            }
        }
        return instance;
    }

    private BasePlayer player;
    private PlayerCallback2 listener;

    private CntvLivePlayer() {
    }

    /**
     * Returns false for a null context, frame or video data. The listener is stored before the
     * data check, so a failing call that passes a listener still replaces the old one, while a
     * null listener keeps the previous one.
     */
    @Override
    public boolean initPlayer(Context context, FrameLayout frameLayout, PlayerCallback2 listener, VideoDataStruct videoDataStruct) {
        Log.i(TAG,"playVideo: ");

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

        NewTVPlayerInfo info = new NewTVPlayerInfo();
        info.setPlayUrl(videoDataStruct.getPlayUrl());

        info.setDrmUrl(BootGuide.getBaseUrl("DRM_URL"));
        info.setAppVersion(DeviceUtil.getAppVersion(context));
        //直播
        info.setPlayType(2);
        this.player = NewTvPlayerWrapper.getInstance().getPlayer(context, frameLayout, info, playerInterface);
        // Kept for the play and stop reports sent from onPrepared and release.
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
            SensorReporter.reportPlay("playTure", CntvLivePlayer.this.dataStruct, true, 0);
            ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo().onStart();
            CntvErrorUtil.publishOnInfo();
            // Start of the viewing time that release reports.
            lastPlayTime = System.currentTimeMillis();
        }

        @Override
        public void onCompletion(int i) {
            // Completion is only logged here and is not passed to listener.
            Log.i(TAG,"onCompletion: " + i);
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

        }

        @Override
        public void onError(int errCode, int errType, String msg) {
            Log.i(TAG,"onError: ");
            if (listener != null) {
                listener.onError(errCode, msg);
            }
            // The error goes to listener first and is then published with its message.
            CntvErrorUtil.publishPlayerError(msg);
        }

        // This int overload only logs; the String overload is the one forwarded to listener.
        @Override
        public void onBufferStart(int i) {
            Log.i(TAG,"onBufferStart: " + i);
        }

        @Override
        public void onTimeout(int i) {
            Log.i(TAG,"onTimeout: " + i);
            if (listener != null) {
                listener.onTimeout(i);
            }
        }

    };
    private VideoDataStruct dataStruct;
    /**
     * Stays zero until onPrepared runs; in that case release reports a duration of 0.
     */
    private long lastPlayTime = 0;

    @Override
    public boolean isPlaying() {
        // Returns whether the SDK player is playing an ad, and false when there is no player.
        Log.i(TAG,"isADPlaying: ");
        return player != null ? player.isADPlaying() : false;
    }

    @Override
    public void setDataSource(String newUrl) {
        Log.i(TAG,"setDataSource: ");
        if (player != null) {
            player.setDataSource(newUrl);
        }
    }

    @Override
    public void release() {
        Log.i(TAG,"releaseVideo------------->start!");
        // Elapsed milliseconds since preparation; for example, prepared at 10000 and released at
        // 70000 gives 60000.
        SensorReporter.reportPlay("stop", CntvLivePlayer.this.dataStruct, true,
                lastPlayTime != 0 ? System.currentTimeMillis() - lastPlayTime : 0);

        if (player != null) {
            // player is nulled in finally, so it is dropped even when release throws; the
            // exception is only logged.
            try {
                player.release();
                player = null;
            } catch (Exception e) {
                LogUtils.e(e.toString());
            } finally {
                player = null;
            }
        }
        // Clears the singleton and every callback, so getInstance builds a fresh player object for
        // the next session.
        instance = null;
        playerInterface = null;
        listener = null;
        dataStruct = null;
    }

    @Override
    public void setDisplayMode(int i) {

    }

    @Override
    public void setMuted(boolean isMuted) {
        Log.i(TAG,"setVideoSilent:" + isMuted);
        if (player!=null){
            player.setVideoSilent(isMuted);
        }

    }
}
