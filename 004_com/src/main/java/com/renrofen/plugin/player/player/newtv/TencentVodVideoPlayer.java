/*
 * Wraps the Kttv SDK media player behind the app's VOD player interface. startPlayVideo creates
 * the SDK video view and player, attaches the view to the caller's FrameLayout and registers
 * listeners, then startTencentPlay opens the media at a history or intro-skip position. SDK
 * callbacks reach the iPlayCallBackEvent through posts to the main looper. Playback changes are
 * also reported to the sensor helpers and to UpLogProxy as comma-separated records. The current
 * struct, TencentVod, timestamps, definition and endType are instance fields shared by the control
 * methods, the listeners and the log builders. releaseVideo tears this down and clears the static
 * instance, so the next getInstance builds a fresh object.
 */
package com.renrofen.plugin.player.player.newtv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.util.PlayerTimeUtils;
import com.renrofen.host.utils.PointWatchDurationUtils;
import com.renrofen.lib.sensor.IPlayerStruct;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.ExecutorPool;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.logger.ULogger;
import com.renrofen.plugin.player.player.IVodVideoPlayerInterface;
import com.renrofen.plugin.player.player.iPlayCallBackEvent;
import com.renrofen.plugin.player.player.invoker.SensorsPlayerInvoker;
import com.renrofen.plugin.player.player.log.SensorPlayerLogUtils;
import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.plugin.player.player.tencent.TencentVod;
import com.renrofen.plugin.player.player.util.PlayIdUtils;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.player.screening.ScreeningPlayManager;
import com.renrofen.pub.uplog.UpLogProxy;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.PreloadInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIAdConfig;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIProxyFactory;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIVideoViewBase;
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KttvPlayerVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KttvSDKMgr;
import com.tencent.ktsdk.main.sdkinterface.player.KttvUserInfo;

import java.util.ArrayList;

/**
 * A single shared player reached through getInstance. releaseVideo resets much of the per-playback
 * state below, but not all of it: definition, endType and the cached ids survive a release.
 */
public class TencentVodVideoPlayer extends TencentBaseVideoPlayer implements IVodVideoPlayerInterface {
    private static final String TAG = "TencentVodVideoPlayer";
    private String cid;
    private String vid;
    private Context mContext;
    private KttvIMediaPlayer mTencentVodPlayer;
    private iPlayCallBackEvent mIPlayCallBackEvent;
    private TencentVodVideoPlayerHandler mHandler;
    /**
     * Created lazily by getInstance and set back to null at the end of releaseVideo, so a released
     * object is not handed out again.
     */
    private static TencentVodVideoPlayer mTencentVodVideoPlayer;
    private FrameLayout mFrameLayout;
    /**
     * Message id for the handler's replay branch, which calls playVideo again with the stored
     * context, layout, callback and video struct.
     */
    private static final int RETRY_PLAY = 7000;
    /**
     * Position captured in stopVideo. tencentLogUp43 falls back to it when the player already
     * reports 0, then resets it to 0 so it cannot carry into a later end record.
     */
    private long mCurPosition;
    /**
     * Latest info from the net-video-info callback. getDuration prefers its duration, which is in
     * seconds, over the player's own value.
     */
    private KttvNetVideoInfo mVideoInfo;
    /**
     * Definition label used in log records. startPlayVideo sets "1" or "0", while setDataSource
     * and the net-info callback store SDK names such as "shd". setPlayLogParams rewrites those
     * names to digit codes in place.
     */
    private String definition = "0";
    /**
     * Fetched from the view manager on each startPlayVideo. Whether its content or its
     * tencentProgram is set decides which branch every log builder takes.
     */
    private TencentVod tencentVod;
    /**
     * Set by the VIP charge callback. While it is true, onVideoPreparing skips the buffer-start
     * notifications and the timeout check, and the next completion only clears the flag.
     */
    private boolean vipCharge = false;
    /**
     * Duration in milliseconds as text, made by appending "000" to the sub-content duration in
     * seconds; for example "2700" becomes "2700000".
     */
    private String tencentDuration = "";
    /**
     * Set on stop, pause and release. The pause and stop events report stopPlayTime minus
     * startPlayTime as the watched span.
     */
    private long stopPlayTime;
    /**
     * Set when media is opened and again when start() resumes a player that is not playing.
     */
    private long startPlayTime;
    /**
     * Set in onVideoPreparing, with bufferEndTime set in onVideoPrepared. Their difference is the
     * load time passed to most events; for example 1000 and 2500 give 1500 ms.
     */
    private long bufferStartTime;
    private long bufferEndTime;
    /**
     * True only when the open position came from the intro-skip rule. onVideoPrepared shows the
     * skip toast once and then clears the flag.
     */
    private boolean showSkipToast;
    /**
     * Either "1" or "0", recomputed by setPlayLogParams from the VIP and DRM flags.
     */
    private String chargeType = "";
    private String location = "";
    /**
     * Both ids are set by tencentLogUp40 and reused by tencentLogUp43, so the end record names the
     * same ids as the start record.
     */
    private String currSeriessubId;
    private String currProgramId;
    /**
     * End reason for the type-3 record. It starts as "1"; completion sets "0" and an error sets
     * "2". The alternate branch of tencentLogUp43 may also recompute it.
     */
    private String endType = "1";
    /**
     * Target of the last seekTo. onSeekComplete reports it in the type-1 record instead of the
     * live position.
     */
    private long tempSeekPosition = 0;
    private VideoDataStruct mVideoDataStruct;
    private long playTime;
    /**
     * Message id for the load timeout check. onVideoPreparing posts it TIME_OUT_COUNT milliseconds
     * (30 s) later.
     */
    private static final int TIME_OUT_CHECK = 7001;
    private static final int TIME_OUT_COUNT = 30000;


    public TencentVodVideoPlayer() {
    }

    /**
     * Synchronized, so concurrent first calls share one object. Once releaseVideo clears the
     * static field, the next call constructs a new player.
     */
    public static synchronized TencentVodVideoPlayer getInstance() {
        if (mTencentVodVideoPlayer == null) {
            mTencentVodVideoPlayer = new TencentVodVideoPlayer();
        }
        return mTencentVodVideoPlayer;
    }

    @Override
    public void releaseVideo() {
        // The base-class release runs first, before any of this class's state is cleared.
        super.releaseVideo();
        Log.i(TAG, "releaseVideo------------->start!");
        vipCharge = false;
        stopPlayTime = System.currentTimeMillis();
        KttvSDKMgr sdkMgr = TvTencentSdk.getInstance().getPlayerObj();
        // Counterpart of notifyAppToFront in startPlayVideo. It is skipped when the SDK manager is
        // unavailable.
        if (sdkMgr != null) {
            sdkMgr.notifyAppToBack();
        }
        ScreeningPlayManager.getInstance().setStop(true);

        // The stop event reports the time since startPlayTime, or 0 when no media was ever opened
        // and startPlayTime is still 0.
        if (mVideoDataStruct != null) {
            SensorsPlayerInvoker.playInvoker("stop",
                    mVideoDataStruct, startPlayTime != 0 ? System.currentTimeMillis() - startPlayTime : 0, "0", false);
            SensorPlayerLogUtils.onVodEvent(mContext, "stop", mVideoDataStruct);
            PointWatchDurationUtils.setPlayState("stop", mVideoDataStruct);
        }
        if (mTencentVodPlayer != null) {
            // The end record is built while the player still exists, because it reads
            // getCurrentPosition. Once the player is nulled that returns 0, and only mCurPosition
            // could stand in.
            tencentLogUp43();
            // Listeners are detached before stop() and release(), so SDK callbacks arriving
            // afterwards find no listener and post nothing to the main looper.
            releasePlayerListener();
            if (mTencentVodPlayer != null) {
                mTencentVodPlayer.stop();
                mTencentVodPlayer.release();
                mTencentVodPlayer = null;
            }
        }

        // Clearing the singleton makes getInstance return a new object next time. A caller still
        // holding this reference keeps an object with no player.
        mTencentVodVideoPlayer = null;
        mIPlayCallBackEvent = null;
        if (mHandler != null) {
            // Removes any pending timeout check or replay message, so neither can run against the
            // fields nulled below.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        tencentVod = null;
        // Removes the SDK video view and drops the keep-screen-on flag taken in startPlayVideo.
        if (mFrameLayout != null) {
            mFrameLayout.setBackground(null);
            mFrameLayout.setKeepScreenOn(false);
            mFrameLayout.removeAllViews();
        }
        mContext = null;
        mFrameLayout = null;
        mVideoDataStruct = null;
    }

    @Override
    public boolean startPlayVideo(Context context, FrameLayout frameLayout, iPlayCallBackEvent callBackEvent, VideoDataStruct dataStruct) {
        Log.i(TAG, "playVideo: ");
        // A new handler is made on every call, on the calling thread, so its messages run on that
        // thread's looper. Any earlier handler is simply replaced.
        mHandler = new TencentVodVideoPlayerHandler();
        // A null callback leaves the previous mIPlayCallBackEvent in place instead of clearing it.
        if (callBackEvent != null) {
            mIPlayCallBackEvent = callBackEvent;
        }

        mContext = context;
        mFrameLayout = frameLayout;
        if (mFrameLayout != null) {
            mFrameLayout.setBackground(null);
        }
        mVideoDataStruct = dataStruct;
        // The definition field becomes "1" when the view manager's current definition is "sd" and
        // "0" otherwise. If an exception is thrown, the field keeps its previous value.
        tencentVod = NewTVLauncherPlayerViewManager.getInstance().getTencentVod();
        try {
            if (tencentVod != null && tencentVod.videoInfo != null && TextUtils.equals(tencentVod.videoInfo.getCurDefinition(), "sd")) {
                definition = "1";
            } else {
                definition = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The SDK is initialised before getPlayerObj is read. A null manager fails the call with
        // error code 61006 through errorCallBack and returns false.
        TvTencentSdk.getInstance().initPlayerSdk();
        KttvSDKMgr sdkMgr = TvTencentSdk.getInstance().getPlayerObj();
        if (sdkMgr == null) {
            ULogger.info(TAG, "sdkMgr:null");
            errorCallBack(callBackEvent, "61006");
            return false;
        }

        // Balanced by notifyAppToBack in releaseVideo.
        sdkMgr.notifyAppToFront();

        // Enables the VIP countdown for ads and installs an ad service handler that does nothing.
        // This is skipped when the SDK returns no ad config.
        KttvIAdConfig adconfig = sdkMgr.getAdConfig();
        if (adconfig != null) {
            adconfig.setEnableVipCountdown(true);
            adconfig.setAdServiceHandler(new KttvIAdConfig.KttvIAdTadServiceHandler() {
                @Override
                public void onTadStatusUpdate(String errMsg) {
                }
            });
        }

        KttvIProxyFactory proxyFactory = sdkMgr.getProxyFactory();
        // Both the video view and the player are created from the application context, not from
        // the context passed in.
        KttvIVideoViewBase videoViewBase = proxyFactory.createVideoView(context.getApplicationContext());
        // The surface callbacks paint the host layout black while a surface exists and transparent
        // after it is destroyed. They check mFrameLayout because releaseVideo may already have
        // nulled it.
        videoViewBase.addViewCallBack(new KttvIVideoViewBase.IVideoViewCallBack() {
            @Override
            public void onSurfaceCreated(Object o) {
                Log.d(TAG, "onSurfaceCreated -" + o);
                if (mFrameLayout != null) {
                    mFrameLayout.setBackgroundColor(Color.BLACK);
                }
            }

            @Override
            public void onSurfaceDestroy(Object o) {
                Log.d(TAG, "onSurfaceDestroy -" + o);
                if (mFrameLayout != null) {
                    mFrameLayout.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            @Override
            public void onSurfaceChanged(Object o) {
                Log.d(TAG, "onSurfaceChanged -" + o);

            }
        });

        // The player is bound to the view created above. A null result returns false without
        // calling the error callback, unlike the null-manager case.
        mTencentVodPlayer = proxyFactory.createMediaPlayer(context.getApplicationContext(), videoViewBase);

        if (mTencentVodPlayer == null) {
            Log.i(TAG, "create media player failed.");
            return false;
        }

        // The view is attached only when a layout was supplied. releaseVideo undoes the
        // keep-screen-on flag.
        if (mFrameLayout != null) {
            mFrameLayout.setKeepScreenOn(true);
            mFrameLayout.addView(videoViewBase.translateView());
        }

        // Listeners are registered before openMediaPlayer runs in startTencentPlay, so the first
        // preparing, net-info and ad callbacks are already handled.
        initPlayerListener();
        initPlayerAdListener();

        // Stops any video or ad already running on this player before the new media is opened.
        if (mTencentVodPlayer.isPlaying() || mTencentVodPlayer.isPlayingAD()) {
            mTencentVodPlayer.stop();
        }
        startTencentPlay();
        return true;
    }

    private void startTencentPlay() {

        // Depends on startPlayVideo having set mVideoDataStruct and mTencentVodPlayer. An empty
        // vid only shows an error toast and leaves the player idle.
        if (mVideoDataStruct == null) {
            Log.i(TAG, "startTencentPlay: mVideoDataStruct==null");
            return;
        }

        if (TextUtils.isEmpty(mVideoDataStruct.getTencentVid())) {
            Toast.makeText(mContext, "参数错误，无法播放", Toast.LENGTH_SHORT).show();
            return;
        }
        KttvPlayerVideoInfo playerVideoInfo = new KttvPlayerVideoInfo();
        vid = mVideoDataStruct.getTencentVid();

        // Only the first cid of a comma list is used, so "c1,c2" gives "c1". An empty cid becomes
        // "".
        cid = TextUtils.isEmpty(mVideoDataStruct.getTencentCid())
                ? "" : mVideoDataStruct.getTencentCid().split(",")[0];
        playerVideoInfo.setVid(vid);
        playerVideoInfo.setPlayType(2);
        playerVideoInfo.setCid(cid);

        KttvUserInfo userInfo = new KttvUserInfo();
        // Login cookies are attached only when the stored login status is true. Otherwise the
        // player opens with an empty KttvUserInfo.
        if (SharePreferenceUtils.getTencentLoginStatus()) {
            setPlayerCookies(userInfo);
            Log.e(TAG, "startTencentPlay: setPlayerCookies true");
            ULogger.error(TAG, "startTencentPlay: setPlayerCookies true,vid:" + vid + ",cid:" + cid);
        } else {
            Log.e(TAG, "startTencentPlay: setPlayerCookies false");
            ULogger.error(TAG, "startTencentPlay: setPlayerCookies false,vid:" + vid + ",cid:" + cid);
        }

        PreloadInterface.VideoInfo videoInfo = new PreloadInterface.VideoInfo();
        videoInfo.vid = mVideoDataStruct.getTencentVid();
        videoInfo.vidDef = "";
        videoInfo.isCharge = true;
        videoInfo.startPos = -1;
        videoInfo.endPos = -1;

        // Marks a fresh open; start() sets it to true when playback resumes.
        mVideoDataStruct.isResume = false;
        // This local shadows the definition field. The preference value (default "auto") passes
        // through safeDefinition and goes only to openMediaPlayer, while the log field keeps its
        // own value.
        String definition = (String) SPrefUtils.getValue("definition", "auto");
        definition = safeDefinition(definition);
        int startPlayPosition = mVideoDataStruct.getHistoryPosition();

        // Intro skip applies only to a fresh start: history 0, skip preference 1 and a non-zero
        // head time. For example, a headTime of 90 seconds gives a start of 90000 ms plus the
        // toast once prepared. A history of 300000 keeps 300000 with no toast.
        int switchValue = (int) SPrefUtils.getValue("skip", 0);
        Log.e(TAG, "cid:" + cid + ",startTencentPlay: " + startPlayPosition + "," + switchValue + "," + mVideoDataStruct.getHeadTime());
        if (startPlayPosition == 0 && switchValue == 1 && mVideoDataStruct.getHeadTime() != 0) {
            startPlayPosition = mVideoDataStruct.getHeadTime() * 1000;
            showSkipToast = true;
        } else {
            showSkipToast = false;
        }

        // Negative history or head values are clamped to 0, so openMediaPlayer never receives a
        // negative start position.
        startPlayPosition = Math.max(0, startPlayPosition);
        mTencentVodPlayer.openMediaPlayer(mContext.getApplicationContext(), userInfo, playerVideoInfo, definition, startPlayPosition, 0L);


        // Applies the saved proportion preference (default 0) to the new player through setXYaxis.
        int scrollValue = (int) SPrefUtils.getValue("proportion", 0);
        setXYaxis(scrollValue);

        // Start of the watched span measured later by the stop and pause events.
        startPlayTime = System.currentTimeMillis();
        Log.e(TAG, "startTencentPlay:mVideoDataStruct == " + mVideoDataStruct.toString());
        Log.d("ThreadPlayInvoker", "getInstance: 1 TencentVodVideoPlayer->" + PlayIdUtils.lastPlayId);
        // A new play id is generated before the type-0 start record. The record and the struct
        // then both carry this play's id.
        PlayIdUtils.getRandomPlayId();
        tencentLogUp40();
        mVideoDataStruct.setPlayId(PlayIdUtils.lastPlayId);
        Log.d("ThreadPlayInvoker", "getInstance: 3 TencentVodVideoPlayer->" + PlayIdUtils.lastPlayId);

        // The buffer fields still hold values from the previous load, or 0, because
        // onVideoPreparing for this open has not run yet.
        SensorsPlayerInvoker.playInvoker("start", mVideoDataStruct
                , bufferEndTime - bufferStartTime, "0", false);
        SensorPlayerLogUtils.onVodEvent(mContext, "play", mVideoDataStruct);
        PointWatchDurationUtils.setPlayState("play", mVideoDataStruct);
        // Registers this player with the screening manager for position callbacks.
        ScreeningPlayManager.getInstance().startCallBackPosition(this);

        // A non-zero saved speed ratio is reapplied silently, without the speed toast.
        if (mVideoDataStruct.getSpeedRatio() != 0) {
            setPlaySpeedRatio(mVideoDataStruct.getSpeedRatio(), false);
        }
    }

    @Override
    public boolean stopVideo() {
        Log.i(TAG, "stopVideo: ");
        // The stop event reports stopPlayTime minus startPlayTime and is sent even when the player
        // is already null.
        stopPlayTime = System.currentTimeMillis();
        if (mVideoDataStruct != null) {
            SensorsPlayerInvoker.playInvoker("stop", mVideoDataStruct,
                    stopPlayTime - startPlayTime, "0", false);
        }
        ScreeningPlayManager.getInstance().setStop(true);
        if (mTencentVodPlayer == null) return false;
        try {
            // Saves the position for the end record that tencentLogUp43 builds later in
            // releaseVideo.
            mCurPosition = mTencentVodPlayer.getCurrentPosition();
            // Returns true only when the player was playing and has been stopped. A paused or idle
            // player, or an exception, returns false.
            if (mTencentVodPlayer.isPlaying()) {
                mTencentVodPlayer.stop();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean pauseVideo() {
        // Pause analytics go out before the null check, so they are sent even without a player.
        // The player is paused, and record 12 written, only if it is playing.
        stopPlayTime = System.currentTimeMillis();
        SensorsPlayerInvoker.playInvoker("pause", mVideoDataStruct,
                stopPlayTime - startPlayTime, "0", false);
        SensorPlayerLogUtils.onVodEvent(mContext, "pause", mVideoDataStruct);
        PointWatchDurationUtils.setPlayState("pause", mVideoDataStruct);
        Log.i(TAG, "pauseVideo: ");
        if (mTencentVodPlayer == null) return false;
        if (mTencentVodPlayer.isPlaying()) {
            mTencentVodPlayer.pause();
            // The type-12 record carries the position in ms at which playback paused.
            tencentLogUp412(getCurrentPosition());
            ScreeningPlayManager.getInstance().pause();
            return true;
        }
        return false;
    }

    @Override
    public boolean start() {
        Log.i(TAG, "start: ");
        if (mTencentVodPlayer == null) return false;
        // Flags the struct as resumed; startTencentPlay set it to false at open.
        mVideoDataStruct.isResume = true;
        // The watched-span start is reset only when actually resuming. Calling start() on a
        // playing player leaves it unchanged.
        if (!mTencentVodPlayer.isPlaying()) {
            startPlayTime = System.currentTimeMillis();
        }
        // The playContinue events fire only when the player reports a paused state, not after a
        // stop.
        if (mTencentVodPlayer.isPausing()) {
            SensorsPlayerInvoker.playInvoker("playContinue",
                    mVideoDataStruct, bufferEndTime - bufferStartTime, "0", false);
            SensorPlayerLogUtils.onVodEvent(mContext, "playContinue", mVideoDataStruct);
            PointWatchDurationUtils.setPlayState("playContinue", mVideoDataStruct);
        }
        // Returns true only if this call started the player. On a playing player it does nothing
        // and returns false.
        if (!mTencentVodPlayer.isPlaying()) {
            tenentLogUp42();
            ScreeningPlayManager.getInstance().start();
            mTencentVodPlayer.start();
            return true;
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        Log.i(TAG, "isPlaying: ");
        if (mTencentVodPlayer != null) {
            return mTencentVodPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void setDataSource(String definition) {
        Log.i(TAG, "setDataSource: definition=" + definition);
        this.definition = definition;
        if (mTencentVodPlayer == null) {
            return;
        }
        mTencentVodPlayer.switchDefinition(definition);
    }

    /**
     * Both ad checks delegate to isADRunning, so they always agree.
     */
    @Override
    public boolean isADPlaying() {
        Log.i(TAG, "isADPlaying: ");
        if (mTencentVodPlayer != null) {
            return mTencentVodPlayer.isADRunning();
        }
        return false;
    }

    @Override
    public boolean isTencentADPlaying() {
        Log.i(TAG, "isADPlaying: ");
        if (mTencentVodPlayer != null) {
            return mTencentVodPlayer.isADRunning();
        }
        return false;
    }

    @Override
    public int getDuration() {
        // The net-info duration is in seconds and is scaled to ms, so 2700 gives 2700000. If that
        // duration is missing or 0, the player's own duration is cast to int, and with no player
        // the result is 0.
        if (mVideoInfo != null && mVideoInfo.getDuration() != 0) {
            return mVideoInfo.getDuration() * 1000;
        } else {
            if (mTencentVodPlayer != null) {
                return (int) mTencentVodPlayer.getDuration();
            } else {
                return 0;
            }
        }
    }

    @Override
    public int getCurrentPosition() {
        // Milliseconds cast to int, or 0 without a player. tencentLogUp43 reads a 0 here as a cue
        // to use mCurPosition.
        if (mTencentVodPlayer != null) {
            return (int) mTencentVodPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public void seekTo(int time) {
        // The target is stored even when there is no player, but nothing else happens in that
        // case.
        location = String.valueOf(time);
        if (mTencentVodPlayer != null) {
            Log.i(TAG, "seekTo------------->seekTo:" + time);
            mTencentVodPlayer.seekTo(time);
            // Kept for the type-1 record written when the SDK reports the seek as complete.
            tempSeekPosition = time;
            long endTime = (long) time;

            Log.e(TAG, "seek: -----------endTime=" + endTime);
            // The seekTo event passes the target position in ms in the slot where other events
            // pass a duration.
            SensorsPlayerInvoker.playInvoker("seekTo",
                    mVideoDataStruct, endTime, "0", false);
            // When a sensor target with a player object exists, both receive the formatted target
            // time.
            ISensorTarget target = SensorDataSdk.getSensorTarget(mContext);
            if (target != null && target.getPlayerObj() != null) {
                IPlayerStruct playerStruct = target.getPlayerObj();
                playerStruct.putValue("toProgressBarTime",
                        PlayerTimeUtils.timeFormat(time));

                target.putValue("toProgressBarTime",
                        PlayerTimeUtils.timeFormat(time));
            }
            SensorPlayerLogUtils.onVodEvent(mContext, "seekTo", mVideoDataStruct);
            PointWatchDurationUtils.setPlayState("seekTo", mVideoDataStruct);
            // start() resumes playback after the seek. On a paused player this also emits the
            // playContinue events and record 2.
            start();
            tencentLogUp411(endTime);
            // The screening manager receives seconds, so a position of 125400 ms is passed as 125.
            ScreeningPlayManager.getInstance().onSeekComplete(getCurrentPosition() / 1000);
        }
    }

    /**
     * Clears every listener set by initPlayerListener and initPlayerAdListener; fifteen in all.
     */
    private void releasePlayerListener() {
        Log.i(TAG, "releasePlayerListener: ");
        if (mTencentVodPlayer == null) {
            return;
        }
        mTencentVodPlayer.setOnPostRollAdListener(null);
        mTencentVodPlayer.setOnMidAdListener(null);
        mTencentVodPlayer.setOnPreAdListener(null);
        mTencentVodPlayer.setOnAdClickedListener(null);
        mTencentVodPlayer.setPlayerVipChargeListener(null);
        mTencentVodPlayer.setOnVideoPreparingListener(null);
        mTencentVodPlayer.setOnVideoPreparedListener(null);
        mTencentVodPlayer.setOnCompletionListener(null);
        mTencentVodPlayer.setOnSeekCompleteListener(null);
        mTencentVodPlayer.setOnErrorListener(null);
        mTencentVodPlayer.setOnInfoListener(null);
        mTencentVodPlayer.setOnNetVideoInfoListener(null);
        mTencentVodPlayer.setOnVideoSizeChangedListener(null);
        mTencentVodPlayer.setOnCaptureImageListener(null);
        mTencentVodPlayer.setOnLogoPositionListener(null);
    }

    @Override
    public void setVideoSize(int size) {
        Log.i(TAG, "setVideoSize: ");
        if (mTencentVodPlayer == null) {
            return;
        }
    }

    @Override
    public void setVideoSilent(boolean isSilent) {
        Log.i(TAG, "setVideoSilent: " + isSilent);
        if (mTencentVodPlayer != null) {
            mTencentVodPlayer.setOutputMute(isSilent);
        }
    }

    @Override
    public void setXYaxis(int value) {
        if (mTencentVodPlayer != null) {
            mTencentVodPlayer.setXYaxis(value);
        }
    }

    @Override
    public void setPlaySpeedRatio(float speedRatio) {
        // Interface callers always get the confirmation toast. startTencentPlay uses the
        // two-argument form with false.
        setPlaySpeedRatio(speedRatio, true);
    }


    public void setPlaySpeedRatio(float speedRatio, boolean isToast) {
        if (mTencentVodPlayer != null) {
            // With isToast, a ratio of 1.0 shows the normal-speed message and any other ratio,
            // such as 1.5, shows a message naming it. Without a player nothing happens, toast
            // included.
            if (isToast) {
                if (speedRatio == 1.0f) {
                    Toast.makeText(mContext, "已切为原速播放", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "已切换为" + speedRatio + "倍速播放，若设备能力限制播放效果请切回 1 倍速", Toast.LENGTH_SHORT).show();
                }
            }
            mTencentVodPlayer.setPlaySpeedRatio(speedRatio);
        }
    }

    /**
     * Requires a non-null mTencentVodPlayer. Calls to mIPlayCallBackEvent are posted to the main
     * looper, while analytics and log records are written directly on the thread running the
     * callback.
     */
    private void initPlayerListener() {

        mTencentVodPlayer.setPlayerVipChargeListener(new KttvIMediaPlayer.OnPlayerVipChargeListener() {
            @Override
            public void onPlayerVipCharge(KttvIMediaPlayer mpImpl) {
                Log.i(TAG, "onPlayerVipCharge");
                ULogger.error(TAG, "onPlayerVipCharge");
                // The flag is set before the post, so the preparing and completion handlers see it
                // at once.
                vipCharge = true;
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIPlayCallBackEvent != null) {
                            mIPlayCallBackEvent.onPlayerVipCharge();
                        }
                    }
                });
            }
        });

        mTencentVodPlayer.setOnVideoPreparingListener(new KttvIMediaPlayer.OnVideoPreparingListener() {
            @Override
            public void onVideoPreparing(KttvIMediaPlayer mpImpl) {
                Log.i(TAG, "onVideoPreparing");
                if (mVideoDataStruct != null) {
                    SensorPlayerLogUtils.onVodEvent(mContext, "videoLoading", mVideoDataStruct);
                }
                // Recorded even when vipCharge is set, so a load time can still be measured.
                bufferStartTime = System.currentTimeMillis();
                // While a VIP charge is pending, both the buffering UI and the timeout check are
                // skipped.
                if (vipCharge) return;
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIPlayCallBackEvent != null) {
                            mIPlayCallBackEvent.onVideoBufferStart("VideoStartBuffer");
                            // The UI receives two buffer-start notifications with different tags.
                            mIPlayCallBackEvent.onVideoBufferStart("701");
                        }
                    }
                });
                // Arms a one-shot check 30 s later. The handler reports a timeout only if the view
                // manager is still not prepared; releaseVideo removes the message.
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(TIME_OUT_CHECK, TIME_OUT_COUNT);
                }
            }
        });

        mTencentVodPlayer.setOnVideoPreparedListener(new KttvIMediaPlayer.OnVideoPreparedListener() {
            @Override
            public void onVideoPrepared(KttvIMediaPlayer mpImpl) {
                Log.i(TAG, "onVideoPrepared");
                // Shows the intro-skip toast once for this open.
                if (showSkipToast) {
                    Toast.makeText(mContext, "已为您自动跳过片头片尾", Toast.LENGTH_SHORT).show();
                    showSkipToast = false;
                }
                // onPrepared reaches the UI 800 ms later on the main looper, after the player has
                // been started below.
                MainLooper.get().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mIPlayCallBackEvent != null) {
                            mIPlayCallBackEvent.onPrepared(null);
                        }
                    }
                }, 800);
                if (mTencentVodPlayer != null) {
                    // Playback starts as soon as the media is prepared.
                    mTencentVodPlayer.start();
                }
                // The load time is this value minus the bufferStartTime from onVideoPreparing.
                bufferEndTime = System.currentTimeMillis();
                if (mVideoDataStruct != null) {
                    SensorsPlayerInvoker.playInvoker("playTure",
                            mVideoDataStruct, bufferEndTime - bufferStartTime, "0", false);
                    SensorPlayerLogUtils.onVodEvent(mContext, "playTure", mVideoDataStruct);
                    PointWatchDurationUtils.setPlayState("playTure", mVideoDataStruct);
                }
                // Records 47 and 418 are built on a pool thread and read the shared fields as they
                // are at that moment.
                ExecutorPool.get().submit(new Runnable() {
                    @Override
                    public void run() {
                        tencentLogUp47();
                        tencentLogUp418();
                    }
                });
                ScreeningPlayManager.getInstance().start();
            }
        });

        mTencentVodPlayer.setOnCompletionListener(new KttvIMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(KttvIMediaPlayer mpImpl) {
                // Set before the vipCharge check, so even a suppressed completion marks the end as
                // complete for the end record.
                endType = "0";
                Log.i(TAG, "onCompletion");
                // A completion that follows a VIP charge only clears the flag. The UI and the
                // screening manager are not told.
                if (vipCharge) {
                    vipCharge = false;
                    return;
                }
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIPlayCallBackEvent != null) {
                            mIPlayCallBackEvent.onCompletion(1);
                        }
                    }
                });
                ScreeningPlayManager.getInstance().onCompletion();
                if (mVideoDataStruct != null) {
                    SensorsPlayerInvoker.playInvoker("video_complete",
                            mVideoDataStruct, bufferEndTime - bufferStartTime, "0", false);
                    PointWatchDurationUtils.setPlayState("video_complete", mVideoDataStruct);
                }
            }
        });

        mTencentVodPlayer.setOnSeekCompleteListener(new KttvIMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(KttvIMediaPlayer mpImpl) {
                // Writes the type-1 record with tempSeekPosition, then tells the UI that buffering
                // has ended.
                tencentLogUp41();
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIPlayCallBackEvent != null) {
                            mIPlayCallBackEvent.onVideoBufferEnd("onSeekComplete");
                        }
                    }
                });
                Log.i(TAG, "onSeekComplete");
            }
        });

        mTencentVodPlayer.setOnErrorListener(new KttvIMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(KttvIMediaPlayer player, final int model, final int what, final int extra, final String detailInfo, Object obj) {
                // Marks the end reason as an error for the end record. The listener returns false
                // in every case.
                endType = "2";
                ULogger.error(TAG, "### onError, model: " + model + ", what: " + what + "," + extra + "," + detailInfo);
                Log.e(TAG, "### onError, model: " + model + ", what: " + what + "," + extra + "," + detailInfo);
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIPlayCallBackEvent != null) {
                            mIPlayCallBackEvent.onError(what, extra, detailInfo);
                        } else {
                            Log.i(TAG, "onError: mIPlayCallBackEvent==null");
                        }
                    }
                });
                return false;
            }
        });

        mTencentVodPlayer.setOnInfoListener(new KttvIMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(KttvIMediaPlayer mpImpl, int what, Object iMsg) {
                // Codes 21 (start of buffering), 22 (end of buffering) and 23 (start of rendering)
                // trigger work. Codes 26, 29 and 31 to 34 are only logged under the names shown,
                // and any other code falls to the default log.
                switch (what) {
                    case 21: {
                        Log.i(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_START_BUFFERING");
                        Log.d(TAG, "onInfo: 开始缓冲=======================");
                        // Type-13 record with the position at which buffering began.
                        tencentLogUp413(getCurrentPosition());

                        MainLooper.get().post(new Runnable() {
                            @Override
                            public void run() {
                                if (mIPlayCallBackEvent != null) {
                                    mIPlayCallBackEvent.onVideoBufferStart("VideoStartBuffer");
                                    mIPlayCallBackEvent.onVideoBufferStart("701");
                                }
                            }
                        });


                        // Ad buffering and main-video buffering are reported as different events,
                        // chosen by whether an ad is running at this moment.
                        if (isTencentADPlaying()) {
                            if (mVideoDataStruct != null) {
                                SensorsPlayerInvoker.playInvoker("ad_buffer_start",
                                        mVideoDataStruct, bufferEndTime - bufferStartTime, "0", false);
                                SensorPlayerLogUtils.onVodEvent(mContext, "buffer", mVideoDataStruct);
                                PointWatchDurationUtils.setPlayState("ad_buffer_start", mVideoDataStruct);
                            }
                        } else {
                            if (mVideoDataStruct != null) {
                                SensorsPlayerInvoker.playInvoker("video_buffer_start",
                                        mVideoDataStruct, bufferEndTime - bufferStartTime, "0", false);
                                SensorPlayerLogUtils.onVodEvent(mContext, "buffer", mVideoDataStruct);
                                SensorPlayerLogUtils.onVodEvent(mContext, "playCatonStart", mVideoDataStruct);
                                PointWatchDurationUtils.setPlayState("video_buffer_start", mVideoDataStruct);

                            }
                        }
                    }
                    break;

                    case 22: {
                        Log.i(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_ENDOF_BUFFERING");
                        // Type-4 record with the position at which buffering ended. The UI learns
                        // of it 800 ms later.
                        tencentLogUp44(getCurrentPosition());
                        MainLooper.get().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mIPlayCallBackEvent != null) {
                                    mIPlayCallBackEvent.onVideoBufferEnd("702");
                                }
                            }
                        }, 800);
                        Log.d(TAG, "onInfo: 缓冲结束=======================");
                        if (isTencentADPlaying()) {
                            if (mVideoDataStruct != null) {
                                SensorsPlayerInvoker.playInvoker("ad_buffer_end",
                                        mVideoDataStruct, bufferEndTime - bufferStartTime, "0", false);
                                PointWatchDurationUtils.setPlayState("ad_buffer_end", mVideoDataStruct);
                            }
                        } else {
                            if (mVideoDataStruct != null) {
                                SensorsPlayerInvoker.playInvoker("video_buffer_end",
                                        mVideoDataStruct, bufferEndTime - bufferStartTime, "0", false);
                                SensorPlayerLogUtils.onVodEvent(mContext, "start ", mVideoDataStruct);
                                PointWatchDurationUtils.setPlayState("video_buffer_end", mVideoDataStruct);
                                SensorPlayerLogUtils.onVodEvent(mContext, "playCatonEnd", mVideoDataStruct);
                            }
                        }
                    }
                    break;

                    case 31: {
                        Log.i(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_PLAYER_TYPE");
                    }
                    break;

                    case 32: {
                        Log.i(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_PRE_AD_PLAYER_TYPE");
                    }
                    break;

                    case 26: {
                        Log.i(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_RETURN_VIDEO_DURATION "
                                + iMsg);
                    }
                    break;

                    case 23: {
                        Log.i(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_START_RENDERING");
                        // Rendering start clears buffering only for the main video, 800 ms later;
                        // while an ad runs nothing is posted.
                        if (!isADPlaying()) {
                            MainLooper.get().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mIPlayCallBackEvent != null) {
                                        mIPlayCallBackEvent.onVideoBufferEnd("702");
                                    }
                                }
                            }, 800);

                        }
                    }
                    break;

                    case 33: {
                        Log.i(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_START_GET_VINFO");
                    }
                    break;

                    case 34: {
                        Log.i(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_END_GET_VINFO");
                    }
                    break;

                    case 29: {
                        Log.i(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_RETRY_PLAYER");

                    }
                    break;

                    default: {
                        Log.i(TAG, "onInfo, what: " + what + ", extra: " + iMsg);
                    }
                    break;
                }
                // Returns false for every code.
                return false;
            }
        });

        mTencentVodPlayer.setOnNetVideoInfoListener(new KttvIMediaPlayer.OnNetVideoInfoListener() {
            @Override
            public void onNetVideoInfo(KttvIMediaPlayer mpImpl, final KttvNetVideoInfo videoInfo) {

                // A null info is ignored, and the previous mVideoInfo stays in place.
                if (videoInfo == null) {
                    return;
                }

                // Stored before the filtering below, so getDuration can use it from now on.
                mVideoInfo = videoInfo;

                Log.e(TAG, "onNetVideoInfo, videoInfo: " + videoInfo.getSt());

                ArrayList<KttvNetVideoInfo.DefnInfo> defnInfoArr = videoInfo.getDefinitionList();
                KttvNetVideoInfo.DefnInfo curDef = videoInfo.getCurDefinition();
                KttvNetVideoInfo.DefnInfo dolby = null;
                KttvNetVideoInfo.DefnInfo uhd = null;
                // Two device checks apply. An exact Build.MODEL match drops the "dolby"
                // definition, and a second exact match, or a product listed in the FILTER_MODEL_4K
                // config, drops "uhd".
                boolean isKonkaV810 = TextUtils.equals(android.os.Build.MODEL, "KONKA Android TV V810");
                boolean isKK810NS = TextUtils.equals(Build.MODEL, "Konka Android TV 2861");
                if (!isKK810NS) {
                    // models listed in FILTER_MODEL_4K do not offer uhd
                    String filterList = BootGuide.getBaseUrl("FILTER_MODEL_4K");
                    Log.e(TAG, "filter_model_4k=" + filterList);
                    // contains is a substring test on the raw config text, so a list "p1,p2"
                    // matches product "p1". An empty or null list matches nothing.
                    isKK810NS = !TextUtils.isEmpty(filterList) && filterList.contains(android.os.Build.PRODUCT);
                }


                // Matches are only remembered inside the loop and removed afterwards, because
                // removing during a for-each would throw ConcurrentModificationException. If an
                // entry repeats, the last match is the one removed.
                for (KttvNetVideoInfo.DefnInfo videoDefinition : defnInfoArr) {
                    Log.e(TAG, "onNetVideoInfo: " +
                            "videoDefinition=" + videoDefinition.getDefn() + " " + videoDefinition.getDefnName() + " " + videoDefinition.getDefnRate() + " " + videoDefinition.getFnName() +
                            " " + videoDefinition.getFileSize() + " " + videoDefinition.getDefnId() + " " + videoDefinition.isVip());
                    if (isKonkaV810 && TextUtils.equals("dolby", videoDefinition.getDefn())) {
                        dolby = videoDefinition;
                    }
                    if (isKK810NS && TextUtils.equals("uhd", videoDefinition.getDefn())) {
                        uhd = videoDefinition;
                    }
                }
                if (null != dolby) {
                    defnInfoArr.remove(dolby);
                }
                if (null != uhd) {
                    defnInfoArr.remove(uhd);
                }

                // The SDK's current definition name, such as "shd", replaces the field.
                // setPlayLogParams later turns it into "3".
                if (null != curDef && null != curDef.getDefn()) {
                    definition = curDef.getDefn();
                }


                Log.i(TAG, "onNetVideoInfo, curDef.getmDefn(): " + (curDef != null ? curDef.getDefn() : "") +
                        ", title: " + videoInfo.getTitle() + ", chargeState: " + videoInfo.getPayCh() +
                        ", isPay: " + videoInfo.getIsPay() + ", isNeedPay: " + videoInfo.getNeedPay());
                // Hands the same info object to the view manager on the main looper.
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "run: ----------dbg----------videoInfo="+videoInfo.toString() );
                        NewTVLauncherPlayerViewManager.getInstance().setTencentVideoInfo(videoInfo);
                    }
                });
            }
        });

        // The size, capture and logo listeners only log what they receive.
        mTencentVodPlayer.setOnVideoSizeChangedListener(new KttvIMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(KttvIMediaPlayer mpImpl, int iWidth, int iHeight) {
                Log.i(TAG, "onVideoSizeChanged, width: " + iWidth + ", heigth: " + iHeight);
            }
        });

        mTencentVodPlayer.setOnCaptureImageListener(new KttvIMediaPlayer.OnCaptureImageListener() {
            @Override
            public void onCaptureImageSucceed(KttvIMediaPlayer mpImpl, int captureId, int width, int height, Bitmap bitmap) {
                Log.i(TAG, "onCaptureImageSucceed");
            }

            @Override
            public void onCaptureImageFailed(KttvIMediaPlayer mpImpl, int captureId, int errorCode) {
                Log.i(TAG, "onCaptureImageFailed");
            }
        });

        mTencentVodPlayer.setOnLogoPositionListener(new KttvIMediaPlayer.OnLogoPositionListener() {
            @Override
            public void onOriginalLogoPosition(KttvIMediaPlayer mpImpl, int x, int y, int h, int w, boolean isDisplay) {
                Log.d(TAG, "onOriginalLogoPosition isShow: " + isDisplay + ",x: " + x + ",y: " + y + " ,h: " + h + " ,w: " + w);

            }
        });

    }


    /**
     * Requires a non-null player. The ad listeners start the player when an ad is ready, report ad
     * states, and send ad records tagged "after", "middle" or "before".
     */
    private void initPlayerAdListener() {

        mTencentVodPlayer.setOnPostRollAdListener(new KttvIMediaPlayer.OnPostRollAdListener() {
            @Override
            public void onPostRollAdPreparing(KttvIMediaPlayer mpImpl) {
                Log.i(TAG, "onPostrollAdPreparing");
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        // Dismisses any child view on the main looper while the post-roll ad
                        // prepares.
                        NewTVLauncherPlayerViewManager.getInstance().dismissChildView();
                    }
                });
            }

            @Override
            public void onPostRollAdPrepared(final KttvIMediaPlayer mpImpl, long duration) {
                // Writes the "after" ad record, starts the ad through the passed player on the
                // main looper, then reports ad_start.
                uploadLogAd("after");
                Log.i(TAG, "onPostrollAdPrepared, adDuration: " + duration);
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        mpImpl.start();
                    }
                });
                if (mVideoDataStruct != null) {
                    SensorsPlayerInvoker.playInvoker("ad_start",
                            mVideoDataStruct, bufferEndTime - bufferStartTime, "0", false);
                    PointWatchDurationUtils.setPlayState("ad_start", mVideoDataStruct);
                }
            }
        });

        mTencentVodPlayer.setOnMidAdListener(new KttvIMediaPlayer.OnMidAdListener() {
            @Override
            public void onMidAdStartCountdown(KttvIMediaPlayer mpImpl, long first, long second) {
                Log.i(TAG, "onMidAdStartCountdown");
                if (mVideoDataStruct != null) {
                    // The start of the mid-roll countdown is reported as ad buffering.
                    SensorsPlayerInvoker.playInvoker("ad_buffer_start",
                            mVideoDataStruct, bufferEndTime - bufferStartTime, "0", false);
                    PointWatchDurationUtils.setPlayState("ad_buffer_start", mVideoDataStruct);
                }
            }

            @Override
            public void onMidAdPlayCompleted(KttvIMediaPlayer mpImpl) {
                Log.i(TAG, "onMidAdPlayCompleted");
                if (mVideoDataStruct != null) {
                    SensorsPlayerInvoker.playInvoker("ad_complete",
                            mVideoDataStruct, bufferEndTime - bufferStartTime, "0", false);
                    PointWatchDurationUtils.setPlayState("ad_complete", mVideoDataStruct);
                }
            }

            @Override
            public void onMidAdEndCountdown(final KttvIMediaPlayer mpImpl, long left) {
                Log.i(TAG, "onMidAdEndCountdown");
                // Writes the "middle" ad record. The ad_buffer_end event below is sent right away,
                // before the posted runnable dismisses the child view, starts the player and sends
                // ad_start.
                uploadLogAd("middle");
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        NewTVLauncherPlayerViewManager.getInstance().dismissChildView();
                        mpImpl.start();
                        if (mVideoDataStruct != null) {
                            SensorsPlayerInvoker.playInvoker("ad_start",
                                    mVideoDataStruct, bufferEndTime - bufferStartTime, "0", false);
                            PointWatchDurationUtils.setPlayState("ad_start", mVideoDataStruct);
                        }
                    }
                });
                if (mVideoDataStruct != null) {
                    SensorsPlayerInvoker.playInvoker("ad_buffer_end",
                            mVideoDataStruct, bufferEndTime - bufferStartTime, "0", false);
                    PointWatchDurationUtils.setPlayState("ad_buffer_end", mVideoDataStruct);
                }
            }

            @Override
            public void onMidAdCountdown(KttvIMediaPlayer mpImpl, long left) {
                Log.i(TAG, "onMidAdCountdown");
            }

            @Override
            public boolean onMidAdRequest(KttvIMediaPlayer mpImpl) {
                Log.i(TAG, "onMidAdRequest");
                // Returns false for every mid-ad request.
                return false;
            }
        });

        mTencentVodPlayer.setOnPreAdListener(new KttvIMediaPlayer.OnPreAdListener() {
            @Override
            public void onPreAdEmpty(KttvIMediaPlayer mpImpl) {

            }

            @Override
            public void onPreAdPreparing(KttvIMediaPlayer mpImpl) {
                // Shows buffering with the "ADStartBuffer" tag while the pre-roll loads.
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIPlayCallBackEvent != null) {
                            mIPlayCallBackEvent.onVideoBufferStart("ADStartBuffer");
                        }
                    }
                });
                Log.i(TAG, "onPreAdPreparing");
            }

            @Override
            public void onPreAdPrepared(KttvIMediaPlayer mpImpl, long duration) {
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIPlayCallBackEvent != null) {
                            mIPlayCallBackEvent.onVideoBufferEnd("ad_onPrepared");
                            // The UI ends buffering and is told that an ad has started playing.
                            mIPlayCallBackEvent.onAdStartPlaying();
                        }

                    }
                });
                uploadLogAd("before");
                Log.i(TAG, "onPreAdPrepared, adDuration: " + duration);
                // Unlike the post-roll and mid-roll paths, the pre-roll is started directly on the
                // callback thread, not through the main looper.
                mTencentVodPlayer.start();
                if (mVideoDataStruct != null) {
                    SensorsPlayerInvoker.playInvoker("ad_start",
                            mVideoDataStruct, bufferEndTime - bufferStartTime, "0", false);
                    SensorPlayerLogUtils.onVodEvent(mContext, "", mVideoDataStruct);
                }
                PointWatchDurationUtils.setPlayState("ad_start", mVideoDataStruct);
            }

            @Override
            public void onPreAdCompletion(KttvIMediaPlayer mpImpl) {
            }
        });

        mTencentVodPlayer.setOnAdClickedListener(new KttvIMediaPlayer.OnAdClickedListener() {
            @Override
            public void onAdReturnClick(KttvIMediaPlayer mpImpl) {
                Log.i(TAG, "onAdReturnClick");
            }

            @Override
            public void onAdFullScreenClick(KttvIMediaPlayer mpImpl) {
                Log.i(TAG, "onAdFullScreenClick");
            }

            @Override
            public void onAdExitFullScreenClick(KttvIMediaPlayer mpImpl) {
                Log.i(TAG, "onAdExitFullScreenClick");
            }

            @Override
            public void onAdSkipClick(KttvIMediaPlayer mpImpl, boolean isAdTime, int adURLType) {
                Log.i(TAG, "### onAdSkipClick");
            }

            @Override
            public void onAdWarnerTipClick(KttvIMediaPlayer mpImpl) {
                Log.i(TAG, "onAdWarnerTipClick");
            }

            @Override
            public void onLandingViewClosed(KttvIMediaPlayer mpImpl) {
                Log.i(TAG, "onLandingViewClosed");
            }
        });

    }

    /*
     * 功能: 腾讯广告上报
     */
    private void uploadLogAd(String tencentAdType) {
        // Record layout is 0, series sub id, program id, three empty fields, ad type and one empty
        // field. For example, ids S and P with "before" give "0,S,P,,,,before,,". The series id
        // stays empty when only tencentProgram is set, and any exception drops the record.
        try {
            String seriessubId = "";
            String programId = "";
            if (tencentVod != null && tencentVod.content != null) {
                seriessubId = tencentVod.content.seriessubId;
                programId = tencentVod.getCurrentPlayTencentSubContent().programId;
            } else if (tencentVod != null && tencentVod.tencentProgram != null) {
                programId = tencentVod.tencentProgram.data.programId;
            }
            StringBuilder logBuilder = new StringBuilder(32);
            logBuilder.append(0 + ",");
            logBuilder.append(seriessubId + ",");
            logBuilder.append(programId + ",");
            logBuilder.append("" + ",");
            logBuilder.append("" + ",");
            logBuilder.append("" + ",");
            logBuilder.append(tencentAdType + ",");
            logBuilder.append("" + ",");
            logBuilder.trimToSize();
            UpLogProxy.getInstance().uploadLog(6, logBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills userInfo from the SDK's account info. It returns without changing anything if the
     * charge object or the account info is missing.
     */
    private void setPlayerCookies(KttvUserInfo userInfo) {
        StringBuilder cookie = new StringBuilder();
        VipChargeInterface chargeInterface = TvTencentSdk.getInstance().getVipChargeObj();
        if (chargeInterface == null) return;

        VipChargeInterface.AccountInfo accountInfo = chargeInterface.getAccountInfo();
        if (accountInfo == null) return;

        // ktLogin picks the login type. "wx" sends a cookie with vuserid, vusession,
        // main_login=wx, openid, the app id and the access token. "vu" and "ph" both send
        // main_login=vu. "qq" sets the open API with "qzone" plus a vuserid/vusession cookie, and
        // any other value leaves userInfo unchanged.
        switch (accountInfo.ktLogin) {
            case "wx":
                userInfo.setLoginType(KttvUserInfo.LOGINTYPE.LOGIN_WX);
                cookie.append("vuserid=").append(accountInfo.vuserid)
                        .append(";vusession=").append(accountInfo.vusession)
                        .append(";main_login=wx").append(";openid=").append(accountInfo.openId)
                        .append(";appid=").append(UniSDKShell.getInitConfig().getWxAppId())
                        .append(";access_token=").append(accountInfo.accessToken);

                // Only a label is logged, never the cookie text.
                Log.i(TAG, "### openMediaPlayer wx cookie:");
                ULogger.error(TAG, "### openMediaPlayer wx cookie:");
                userInfo.setLoginCookie(cookie.toString());
                break;
            case "vu":
            case "ph":
                userInfo.setLoginType(KttvUserInfo.LOGINTYPE.OTHERS);
                cookie.append("vuserid=").append(accountInfo.vuserid)
                        .append(";vusession=").append(accountInfo.vusession)
                        .append(";main_login=vu");

                Log.i(TAG, "### openMediaPlayer cookie:");
                ULogger.error(TAG, "### openMediaPlayer cookie:");
                userInfo.setLoginCookie(cookie.toString());
                break;

            case "qq":
                userInfo.setLoginType(KttvUserInfo.LOGINTYPE.LOGIN_QQ);
                userInfo.setOpenApi(accountInfo.openId,
                        accountInfo.accessToken, UniSDKShell.getInitConfig().getQQAppId(), "qzone");
                cookie.append("vuserid=").append(accountInfo.vuserid)
                        .append(";vusession=").append(accountInfo.vusession);
                userInfo.setLoginCookie(cookie.toString());
                ULogger.error(TAG, "setPlayerCookies: qq");
                break;

            default:
                Log.i(TAG, "### openMediaPlayer cookie null");
                ULogger.error(TAG, "### openMediaPlayer cookie null");
                break;
        }
    }

    /**
     * Recomputes chargeType and tencentDuration from the struct and maps definition names to digit
     * codes. Every log builder calls it before reading those fields.
     */
    private void setPlayLogParams() {
        if (mVideoDataStruct != null) {
            if (mVideoDataStruct.getTencentSubContent() != null) {
                TencentSubContent subContent = mVideoDataStruct.getTencentSubContent();
                // An empty duration keeps the previous tencentDuration.
                if (!mVideoDataStruct.getTencentSubContent().duration.isEmpty()) {
                    tencentDuration = mVideoDataStruct.getTencentSubContent().duration + "000";
                }
                // "134".contains is a substring test. vipFlag "1", "3", "4", "13", "34" or "134"
                // counts as charged and "2" does not; a drm of "1", "2" or "12" also counts.
                boolean vipFlag = !TextUtils.isEmpty(subContent.vipFlag) && "134".contains(subContent.vipFlag);
                boolean drm = !TextUtils.isEmpty(subContent.drm) && "12".contains(subContent.drm);
                if (vipFlag || drm) {
                    chargeType = "1";
                } else {
                    chargeType = "0";
                }
            } else if (!TextUtils.isEmpty(mVideoDataStruct.getVipFlag()) && "134".contains(mVideoDataStruct.getVipFlag())) {
                chargeType = "1";
            } else {
                chargeType = "0";
            }
        }

        // Maps sd to 1, hd to 0, shd to 3, fhd to 4 and uhd to 5. Other values, including digits
        // already mapped, stay as they are, so repeated calls leave the result unchanged.
        switch (definition) {
            case "sd":
                definition = "1";
                break;
            case "hd":
                definition = "0";
                break;
            case "shd":
                definition = "3";
                break;
            case "fhd":
                definition = "4";
                break;
            case "uhd":
                definition = "5";
                break;
            default:
                break;
        }
    }


    /*
     * 功能: 上报播放视频的id
     */

    private void tencentLogUp40() {
        // Start record, type 0. The content, tencentProgram and alternate-struct sources are tried
        // in that order, and nothing is sent if none applies.
        try {
            StringBuilder logBuilder = new StringBuilder(32);
            if (tencentVod != null && tencentVod.content != null) {

                // Layout is 0, series id, program id, charge, definition, duration in ms and play
                // id. For example, a charged uhd title of 2700 s gives "0,S,P,1,5,2700000,ID".
                setPlayLogParams();
                // Caches both ids for the type-3 end record.
                currSeriessubId = tencentVod.content.seriessubId;
                currProgramId = tencentVod.getCurrentPlayTencentSubContent().programId;

                Log.d("tstTencentVod", "definition = " + definition + " ," + tencentDuration);
                logBuilder.append(0 + ",");
                logBuilder.append(currSeriessubId + ",");
                logBuilder.append(currProgramId + ",");
                logBuilder.append(chargeType + ",");
                logBuilder.append(definition + ",");
                logBuilder.append(tencentDuration + ",");
                logBuilder.append(PlayIdUtils.lastPlayId);
                logBuilder.trimToSize();
                UpLogProxy.getInstance().uploadLog(4, logBuilder.toString());
            } else if (tencentVod != null && tencentVod.tencentProgram != null) {
                // This branch takes charge and definition from TencentVod itself. It updates only
                // currProgramId, not the shared log fields.
                TencentSubContent subContent = tencentVod.tencentProgram.data;
                currProgramId = subContent.programId;
                UpLogProxy.getInstance().uploadLog(4, 0 + ",," + subContent.programId +
                        "," + tencentVod.getLogChargeType() + "," + tencentVod.getLogDefinition() +
                        "," + subContent.duration + "000," + PlayIdUtils.lastPlayId);
            } else if (mVideoDataStruct != null && mVideoDataStruct.isAlternate()) {
                // For an alternate struct, the alternate id takes the series slot and the struct's
                // duration in seconds gets "000" appended.
                setPlayLogParams();
                logBuilder.append(0 + ",");
                logBuilder.append(mVideoDataStruct.getAlternateId() + ",");
                logBuilder.append(mVideoDataStruct.getProgramId() + ",");
                logBuilder.append(chargeType + ",");
                logBuilder.append(definition + ",");
                logBuilder.append(mVideoDataStruct.getDuration() + "000,");
                logBuilder.append(PlayIdUtils.lastPlayId);
                logBuilder.trimToSize();
                UpLogProxy.getInstance().uploadLog(4, logBuilder.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 功能: 上报拖动完成 1
     */
    private void tencentLogUp41() {
        // Uses the seek target, not the live position, which may still be moving.
        tencentLogUp4X("1", tempSeekPosition);
    }

    /*
     * 功能: 上报继续播放 2
     */
    private void tenentLogUp42() {
        // Called from start() just before the player resumes, with the position at that moment.
        tencentLogUp4X("2", getCurrentPosition());
    }

    /*
     * 功能: 上报播放结束 3
     */

    private void tencentLogUp43() {

        try {
            StringBuilder logBuilder = new StringBuilder(32);
            // End record, type 3, with the same three sources as the start record. The content
            // branch reuses the ids cached by tencentLogUp40.
            if (tencentVod != null && tencentVod.content != null) {
                setPlayLogParams();
                // The position is the live player position, or mCurPosition when the player
                // reports 0. A completion overrides both with the full duration, so a completed
                // 2700 s title reports "2700000".
                String position = String.valueOf(getCurrentPosition());
                if (getCurrentPosition() == 0 && mCurPosition != 0) {
                    position = String.valueOf(mCurPosition);
                }
                if (TextUtils.equals("0", endType)) {
                    position = tencentDuration;
                }
                // Reset here, so a later end record cannot reuse this stop position.
                mCurPosition = 0;
                logBuilder.append(3 + ",");
                logBuilder.append(currSeriessubId + ",");
                logBuilder.append(currProgramId + ",");
                logBuilder.append(chargeType + ",");
                logBuilder.append(definition + ",");
                logBuilder.append(tencentDuration + ",");
                logBuilder.append(position + ",");
                logBuilder.append(endType + ",");
                logBuilder.append(PlayIdUtils.lastPlayId);
                logBuilder.trimToSize();
                UpLogProxy.getInstance().uploadLog(4, logBuilder.toString());
            } else if (tencentVod != null && tencentVod.tencentProgram != null) {
                TencentSubContent subContent = tencentVod.tencentProgram.data;
                UpLogProxy.getInstance().uploadLog(4, 3 + "," + "," + currProgramId +
                        "," + tencentVod.getLogChargeType() + "," + tencentVod.getLogDefinition() +
                        "," + subContent.duration + "000," + PlayIdUtils.lastPlayId);
            } else if (mVideoDataStruct != null && mVideoDataStruct.isAlternate()) {
                setPlayLogParams();
                String position = String.valueOf(getCurrentPosition());
                if (getCurrentPosition() == 0 && mCurPosition != 0) {
                    position = String.valueOf(mCurPosition);
                }
                if (TextUtils.equals("0", endType)) {
                    // For a completed alternate item, the position becomes the struct duration
                    // with "000" appended.
                    position = mVideoDataStruct.getDuration() + "000";
                }
                mCurPosition = 0;
                if(position != null && !TextUtils.equals("2", endType)) {
                    // Unless the end was an error, the end type is derived from the position. For example, 1200000 - 2700 *
                    // 1000 < 0 gives "1", while a position at or past 2700000 gives "0". A
                    // non-numeric position throws, and the catch below drops the record.
                    if (Integer.valueOf(position) - mVideoDataStruct.getDuration() * 1000 < 0) {
                        endType = "1";
                    } else {
                        endType = "0";
                    }
                }
                logBuilder.append(3 + ",");
                logBuilder.append(mVideoDataStruct.getAlternateId() + ",");
                logBuilder.append(mVideoDataStruct.getProgramId() + ",");
                logBuilder.append(chargeType + ",");
                logBuilder.append(definition + ",");
                logBuilder.append(mVideoDataStruct.getDuration() + "000,");
                logBuilder.append(position + ",");
                logBuilder.append(endType + ",");
                logBuilder.append(PlayIdUtils.lastPlayId);
                logBuilder.trimToSize();
                UpLogProxy.getInstance().uploadLog(4, logBuilder.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 功能: 上报开始缓冲 13
     */
    private void tencentLogUp413(long seekTime) {
        // Called from the info listener's start-of-buffering branch with the current position.
        tencentLogUp4X("13", seekTime);
    }

    /*
     * 功能: 暂停时间 12
     */
    private void tencentLogUp412(long stopTime) {
        // Called from pauseVideo after the player has paused, with the paused position in ms.
        tencentLogUp4X("12", stopTime);
    }


    /*
     * 功能: 上报缓冲结束 4
     */
    private void tencentLogUp44(long seekTime) {
        // Called from the info listener's end-of-buffering branch with the current position.
        tencentLogUp4X("4", seekTime);
    }

    /*
     * 功能: 上报拖动 11
     */
    private void tencentLogUp411(long seekTime) {
        // Called from seekTo with the seek target, right after start() has resumed playback.
        tencentLogUp4X("11", seekTime);
    }

    /*
     * 功能: tencent Log 4    ---->
     */
    private void tencentLogUp4X(String logType, long currentTime) {
        // Shared builder for records 1, 2, 4, 11, 12 and 13. Layout is type, series id, program
        // id, charge, definition, duration in ms, time and play id; for example a pause at 65000
        // gives "12,S,P,0,0,2700000,65000,ID".
        try {
            StringBuilder logBuilder = new StringBuilder(32);
            if (tencentVod != null && tencentVod.content != null) {

                setPlayLogParams();
                logBuilder.append(logType);
                logBuilder.append(",");
                logBuilder.append(tencentVod.content.seriessubId);
                logBuilder.append(",");
                logBuilder.append(tencentVod.getCurrentPlayTencentSubContent().programId);
                logBuilder.append(",");
                logBuilder.append(chargeType);
                logBuilder.append(",");
                logBuilder.append(definition);
                logBuilder.append(",");
                logBuilder.append(tencentDuration);
                logBuilder.append(",");
                logBuilder.append(currentTime);
                logBuilder.append(",");
                logBuilder.append(PlayIdUtils.lastPlayId);
                logBuilder.trimToSize();
                UpLogProxy.getInstance().uploadLog(4, logBuilder.toString());
            } else if (tencentVod != null && tencentVod.tencentProgram != null) {
                TencentSubContent subContent = tencentVod.tencentProgram.data;
                // The tencentProgram branch has no time field and uses TencentVod's own charge and
                // definition.
                UpLogProxy.getInstance().uploadLog(4, logType + "," +
                        "" + "," + subContent.programId + "," + tencentVod.getLogChargeType() + "," +
                        tencentVod.getLogDefinition() + "," + subContent.duration + "000," + PlayIdUtils.lastPlayId);
            } else if (mVideoDataStruct != null && mVideoDataStruct.isAlternate()) {
                // For an alternate struct, the current sub content is copied onto it first, so
                // setPlayLogParams derives charge and duration from that content.
                if (tencentVod != null) {
                    TencentSubContent subContent = tencentVod.getCurrentPlayTencentSubContent();
                    mVideoDataStruct.setTencentSubContent(subContent);
                }
                StringBuilder alternateLogBuilder = new StringBuilder(32);
                setPlayLogParams();
                alternateLogBuilder.append(logType + ",");
                alternateLogBuilder.append(mVideoDataStruct.getAlternateId() + ",");
                alternateLogBuilder.append(mVideoDataStruct.getProgramId() + ",");
                alternateLogBuilder.append(chargeType + ",");
                alternateLogBuilder.append(definition + ",");
                alternateLogBuilder.append(mVideoDataStruct.getDuration() + "000,");
                alternateLogBuilder.append(currentTime + ",");
                alternateLogBuilder.append(PlayIdUtils.lastPlayId);
                alternateLogBuilder.trimToSize();
                UpLogProxy.getInstance().uploadLog(4, alternateLogBuilder.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 功能: 上报 18
     */
    private void tencentLogUp418() {
        try {
            StringBuilder log = new StringBuilder(32);
            // Record 18 carries no charge or definition, for example "18,S,P,2700000,ID". Nothing
            // is sent for an alternate struct.
            if (tencentVod != null && tencentVod.content != null) {
                setPlayLogParams();
                Log.d("tstTencentVod", "definition = " + definition + " ," + tencentDuration);
                log.append(18 + ",");
                log.append(tencentVod.content.seriessubId + ",");
                log.append(tencentVod.getCurrentPlayTencentSubContent().programId + ",");
                log.append(tencentDuration + ",");
                log.append(PlayIdUtils.lastPlayId);
                log.trimToSize();
                UpLogProxy.getInstance().uploadLog(4, log.toString());
            } else if (tencentVod != null && tencentVod.tencentProgram != null) {
                TencentSubContent subContent = tencentVod.tencentProgram.data;
                UpLogProxy.getInstance().uploadLog(4, 18 + "," +
                        "" + "," + subContent.programId + "," + subContent.duration + "000," +
                        PlayIdUtils.lastPlayId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 功能: 上报起播历史位置与缓冲耗时 7
     */
    private void tencentLogUp47() {
        Log.e(TAG, "tencentLogUp47: --------dbg--------------");
        try {
            // Record 7 adds the history start position and the load time. For example, a history
            // of 300000 and a load of 1500 ms give "7,S,P,0,0,2700000,300000,1500,ID". The
            // tencentProgram branch omits both values.
            if (tencentVod != null && tencentVod.content != null) {
                StringBuilder log = new StringBuilder(32);
                setPlayLogParams();
                log.append(7 + ",");
                log.append(tencentVod.content.seriessubId + ",");
                log.append(tencentVod.getCurrentPlayTencentSubContent().programId + ",");
                log.append(chargeType + ",");
                log.append(definition + ",");
                log.append(tencentDuration + ",");
                log.append(mVideoDataStruct.getHistoryPosition() + ",");
                log.append(bufferEndTime - bufferStartTime + ",");
                log.append(PlayIdUtils.lastPlayId);
                log.trimToSize();
                UpLogProxy.getInstance().uploadLog(4, log.toString());
            } else if (tencentVod != null && tencentVod.tencentProgram != null) {
                TencentSubContent subContent = tencentVod.tencentProgram.data;
                UpLogProxy.getInstance().uploadLog(4, 7 + "," + "," +
                        subContent.programId + "," + tencentVod.getLogChargeType() + "," +
                        tencentVod.getLogDefinition() + "," + subContent.duration + "000," +
                        PlayIdUtils.lastPlayId);
            }
        } catch (Exception e) {
            Log.e(TAG, "tencentLogUp47: --------dbg-----Exception--------");
            e.printStackTrace();
        }
    }

    @Override
    public void setBandWidth(int bandWidth) {
    }


    /**
     * Runs on the looper of the thread that called startPlayVideo and reads the outer player's
     * fields when each message arrives.
     */
    class TencentVodVideoPlayerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RETRY_PLAY:
                    // Replays through playVideo using the context, layout, callback and struct
                    // stored by the last startPlayVideo.
                    playVideo(mContext, mFrameLayout, mIPlayCallBackEvent, mVideoDataStruct);
                    Log.e(TAG, "handleMessage: -------dbg------" + mVideoDataStruct.toString());
                    break;
                case TIME_OUT_CHECK:
                    // Reports a timeout, with argument 0, only if the view manager still is not
                    // prepared 30 s after preparing began.
                    if (!NewTVLauncherPlayerViewManager.getInstance().isPrepared()) {
                        if (mIPlayCallBackEvent != null) {
                            mIPlayCallBackEvent.onTimeout(0);
                        }
                    }
                    break;
            }
        }
    }
}
