/*
 * Plays on-demand video through the ktsdk player as one shared instance that implements
 * VideoPlayer. doPlay sets up the SDK, ad settings, a video view and a media player, adds the view
 * to the caller's container and registers every listener. startTencentPlay then opens the media
 * with the vid, cid, login cookies, a chosen definition and a start position. Listeners turn SDK
 * events into PlayerEventListener calls (mostly posted through MainThreadPoster) and
 * playback-report events, with load time taken from preparingTime and preparedTime. Every control
 * method does nothing until doPlay has created mediaPlayer, and release tears all of this down and
 * clears the shared instance.
 */
package com.renrofen.plugin.player.player.vod;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.renrofen.MainThreadPoster;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.cms.util.PlayerTimeUtils;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.host.utils.PointWatchDurationUtils;
import com.renrofen.lib.sensor.IPlayerStruct;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.plugin.player.player.DefinitionData;
import com.renrofen.plugin.player.player.PlayerEventListener;
import com.renrofen.plugin.player.player.PlayerHelper;
import com.renrofen.plugin.player.player.VideoPlayer;
import com.renrofen.plugin.player.player.sensor2.PlaybackSensorInvoker;
import com.renrofen.plugin.player.player.sensor.SensorPlayerLogUtils;
import com.renrofen.plugin.player.player.tencent.TencentVodPresenter;
import com.renrofen.plugin.player.player.util.PlayerSettingUtil;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.player.screening.ScreeningPlayManager;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.uc.service.common.UCUtils;
import com.renrofen.utils.PlayHistory;
import com.renrofen.utils.ToastUtil;
import com.renrofen.utils.VideoDefinitionUtils;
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

public class TencentVodVideoPlayer extends TencentBasePlayer implements VideoPlayer {
    /**
     * Handled by PlayerHandler by calling playVideo with the stored context, container, callback
     * and video data.
     */
    private static final int MSG_START_PLAY = 7000;
    /**
     * Sent with a delay of TIMEOUT_MS each time the SDK reports that the video is preparing,
     * unless a VIP charge is in progress.
     */
    private static final int MSG_TIMEOUT = 7001;
    /**
     * 30000 ms, so the timeout check runs 30 seconds after the preparing event.
     */
    private static final int TIMEOUT_MS = 30000;
    /**
     * Set to null by release, so the next getInstance call builds a new player with all fields
     * back at their defaults.
     */
    private static TencentVodVideoPlayer instance;
    private Context context;
    private FrameLayout container;
    private VideoDataStruct videoData;
    private PlayerEventListener playCallback;
    /**
     * Starts as "0" or "1", set in doPlay from the presenter's current definition, and is later
     * replaced by the SDK's own definition name from onNetVideoInfo or by setDataSource.
     */
    private String definition = "0";
    /**
     * Null before doPlay and after release, so every control method checks it first and does
     * nothing, or returns false or 0, while it is null.
     */
    private KttvIMediaPlayer mediaPlayer;
    /**
     * The last non-null info the SDK delivered; getDuration prefers its duration and setDataSource
     * reads its definition list for the reported rate.
     */
    private KttvNetVideoInfo netVideoInfo;
    /**
     * Also reset by start(), so the pause and stop reports measure time since the last start or
     * resume, not since the first open.
     */
    private long playStartTime; // 开始播放的时间戳
    /**
     * Built again on each doPlay with the no-argument Handler constructor, so doPlay must run on a
     * thread that has a Looper, and both messages are handled on that thread.
     */
    private PlayerHandler handler;
    /**
     * Written by pauseVideo, isCompleted and release; only pauseVideo reads it, to compute the
     * pause report's duration.
     */
    private long stopTime;
    // 标志是否正在VIP充值
    private boolean vipCharging = false;
    /**
     * Looked up from the view manager in doPlay only to read the current definition, and set back
     * to null in release.
     */
    private TencentVodPresenter tencentVod;
    private static final String TAG = "TencentVodVideoPlayer";
    private String vid;
    private String cid;
    /**
     * True only between opening at the skipped head position and the first prepared event, which
     * shows the skip toast once and clears it.
     */
    private boolean skipHeadEnabled;
    /**
     * Together with preparingTime this gives the load time sent with most report events; both stay
     * 0 until the first preparing and prepared events, so earlier reports send 0.
     */
    private long preparedTime;
    private long preparingTime;

    /**
     * Lazily creates the shared instance; synchronized so two threads calling at once still get
     * the same object.
     */
    public static synchronized TencentVodVideoPlayer getInstance() {
        if (instance == null) {
            instance = new TencentVodVideoPlayer();
        }
        return instance;
    }

    /**
     * Starts a new play: reads the definition flag, initialises the SDK, builds the view and
     * player, attaches them, registers listeners and opens the media. Returns false, with no view
     * added, only when the SDK manager or the media player cannot be created; in every other case
     * it returns true, even if startTencentPlay then stops early for missing data.
     */
    @Override
    public boolean doPlay(Context context, FrameLayout container, PlayerEventListener playCallback, VideoDataStruct videoDataStruct) {
        TvLogHelper.info(TAG, "startPlayVideo: ");
        // A fresh handler per play, so MSG_TIMEOUT from this play is delivered to the handler that
        // release later clears.
        this.handler = new PlayerHandler();
        setVideoData(videoDataStruct);
        // A null callback keeps the listener stored by an earlier play instead of clearing it.
        if (playCallback != null) {
            this.playCallback = playCallback;
        }
        this.context = context;
        this.container = container;
        // The background is cleared here and set to black only when the video surface is created,
        // so the container stays transparent until there is a surface.
        if (this.container != null) {
            this.container.setBackground(null);
        }
        this.videoData = videoDataStruct;
        tencentVod = NewTVLauncherPlayerViewManager.getInstance().getTencentVod();
        // An "sd" current definition on the presenter maps to "1"; any other value, a missing
        // definitionData or a missing presenter maps to "0". If reading the presenter throws, the
        // trace is printed and definition keeps its earlier value.
        try {
            if (tencentVod != null) {
                DefinitionData definitionData = tencentVod.definitionData;
                if (definitionData != null && TextUtils.equals(definitionData.getCurrentDefinition(), "sd")) {
                    this.definition = "1";
                } else {
                    this.definition = "0";
                }
            } else {
                this.definition = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 初始化sdk
        TvTencentSdk.getInstance().initPlayerSdk();
        // Sends a named switch and its value to the SDK through its proxy call, before the manager
        // is fetched and configured.
        TvTencentSdk.getInstance().callProxyFunction("cfgPlayOpenDefSwitch", "open");
        KttvSDKMgr sdkMgr = TvTencentSdk.getInstance().getPlayerObj();
        // Without a manager nothing else can be built, so the callback gets error code "61006" and
        // doPlay returns false before touching the container.
        if (null == sdkMgr) {
            TvLogHelper.info(TAG, "sdkMgr:null");
            notifyError(this.playCallback, "61006");
            return false;
        }
        // Applies the shared player settings from the base class before any view or player is
        // created from this manager.
        applyPlayerConfig(sdkMgr);
        // Tells the SDK the app is in the foreground; release sends the matching notifyAppToBack.
        sdkMgr.notifyAppToFront();
        // advert control
        KttvIAdConfig advertConfig = sdkMgr.getAdConfig();
        if (advertConfig != null) {
            // The VIP countdown is turned off when this play is a background player and on
            // otherwise.
            advertConfig.setEnableVipCountdown(!videoDataStruct.isAsBackGroundPlayer());
            // Both ad-service callbacks are left empty, so countdown and status updates from the
            // SDK are ignored.
            advertConfig.setAdServiceHandler(new KttvIAdConfig.KttvIAdTadServiceHandler() {
                @Override
                public void updateCountDownPosition(int secondsLeft, long untilTime) {
                }

                @Override
                public void onTadStatusUpdate(String status) {
                }
            });
        }

        KttvIProxyFactory kttvIProxyFactory = sdkMgr.getProxyFactory();
        // Surface callbacks switch the container to opaque black when the surface exists and back
        // to transparent (0) when it is destroyed, so no black box is left behind without video.
        KttvIVideoViewBase videoView = kttvIProxyFactory.createVideoView();
        videoView.addViewCallBack(new KttvIVideoViewBase.IVideoViewCallBack() {

            @Override
            public void onSurfaceCreated(Object o) {
                TvLogHelper.info(TAG, "onSurfaceCreated -" + o);
                if (null != TencentVodVideoPlayer.this.container) {
                    TencentVodVideoPlayer.this.container.setBackgroundColor(0xff000000);
                }
            }

            @Override
            public void onSurfaceDestroy(Object o) {
                TvLogHelper.info(TAG, "onSurfaceDestroy -" + o);
                if (null != TencentVodVideoPlayer.this.container) {
                    TencentVodVideoPlayer.this.container.setBackgroundColor(0);
                }
            }

            @Override
            public void onSurfaceChanged(Object o) {
                TvLogHelper.info(TAG, "onSurfaceChanged -" + o);
            }
        });
        // The media player is bound to the view built above. If it cannot be created, doPlay
        // returns false without notifying the callback and without adding the view.
        mediaPlayer = kttvIProxyFactory.createMediaPlayer(videoView);
        if (null == mediaPlayer) {
            TvLogHelper.info(TAG, "create media player failed.");
            return false;
        }
        // The view is attached only when a container was given, and keep-screen-on stays set until
        // release clears it.
        if (null != this.container) {
            this.container.setKeepScreenOn(true);
            View playView = videoView.translateView();
            this.container.addView(playView);
        }
        // 设置所有Player监听器
        setPlayerListeners();
        setAdListeners();
        // Any video or ad still running on the player is stopped before new media is opened on it.
        if (mediaPlayer.isPlaying() || mediaPlayer.isPlayingAD()) {
            mediaPlayer.stop();
        }
        startTencentPlay();
        return true;
    }

    /**
     * Builds the SDK video and user info from videoData, picks the definition and start position,
     * opens the media and then records the start of a new play for reporting and screen-casting
     * position updates.
     */
    private void startTencentPlay() {
        TvLogHelper.info(TAG, "startTencentPlay: ");
        if (videoData == null) {
            TvLogHelper.info(TAG, "startTencentPlay: mVideoDataStruct==null");
            return;
        }
        // Without a vid nothing can be opened, so a short toast is shown and the player stays
        // idle; doPlay has already returned true by then.
        if (TextUtils.isEmpty(videoData.getTencentVid())) {
            ToastUtil.createToast(context, "参数错误，无法播放", Toast.LENGTH_SHORT).show();
            return;
        }
        KttvPlayerVideoInfo playerVideoInfo = new KttvPlayerVideoInfo();
        vid = videoData.getTencentVid();
        // Only the first comma-separated cid is used, e.g. "c1,c2" gives "c1"; a null or empty cid
        // becomes "".
        cid = TextUtils.isEmpty(videoData.getTencentCid()) ? "" : videoData.getTencentCid().split(",")[0];
        playerVideoInfo.setVid(vid);
        playerVideoInfo.setPlayType(2);
        playerVideoInfo.setCid(cid);

        KttvUserInfo userInfo = new KttvUserInfo();
        // 设置用户信息
        if (StorageManager.getEditor().isTencentLogin()) {
            setLoginCookies(userInfo);
            TvLogHelper.info(TAG, "startTencentPlay: setPlayerCookies true");
            TvLogHelper.error(TAG, "startTencentPlay: setPlayerCookies true,vid:" + vid + ",cid:" + cid);
        } else {
            TvLogHelper.info(TAG, "startTencentPlay: setPlayerCookies false");
            TvLogHelper.error(TAG, "startTencentPlay: setPlayerCookies false,vid:" + vid + ",cid:" + cid);
        }
        PreloadInterface.VideoInfo videoInfo = new PreloadInterface.VideoInfo();
        videoInfo.vid = videoData.getTencentVid();
        videoInfo.vidDef = "";
        videoInfo.isCharge = true;
        videoInfo.startPos = -1L;
        videoInfo.endPos = -1L;

        // Marks this as a fresh start; start() sets it to true when playback resumes.
        videoData.isResume = false;
        // The saved definition; an empty value means the user has never chosen one, which
        // chooseDefinition treats as the first selection.
        String defaultDefinition = StorageManager.getConfig().getString("definition", "");
        //首次用户视频清晰度选择
        boolean isInitSelect = TextUtils.isEmpty(defaultDefinition);
        // First narrowed by the base class using the paid state, then refined by chooseDefinition
        // only when videoData names a definition of its own.
        defaultDefinition = resolveDefinition(defaultDefinition, videoData.isPaidState());
        if (!TextUtils.isEmpty(videoData.getDefinitionNewTV())) {
            defaultDefinition = chooseDefinition(defaultDefinition, isInitSelect);
        }
        // A logged-out user with a login-exclusive definition config gets the definition checked
        // against that config last, so it can override the choices above.
        if (!UCUtils.INSTANCE.isLogined() && videoData.getDefinitionConfig() != null && videoData.getDefinitionConfig().getLoginExclusiveDefinitionConfig() != null)
            defaultDefinition = checkLoginDefinition(videoData.getDefinitionConfig().getLoginExclusiveDefinitionConfig(), defaultDefinition);
        int startTime = videoData.getHistoryPosition();
        int openTailSetting = PlayerSettingUtil.getSkipSetting();
        TvLogHelper.info(TAG, "cid:" + cid + ",startTencentPlay: " + startTime + "," + openTailSetting + "," + videoData.getHeadTime() + ",definition:" + defaultDefinition);
        // 判断是否跳过片头，否则从历史位置播放
        if (startTime == 0 && openTailSetting == 1 && videoData.getHeadTime() != 0) {
            startTime = videoData.getHeadTime() * 1000;
            skipHeadEnabled = true;
        } else {
            skipHeadEnabled = false;
        }
        // A negative history position is clamped so the player opens from the beginning.
        if (startTime < 0) {
            startTime = 0;
        }
        mediaPlayer.openMediaPlayer(userInfo, playerVideoInfo, defaultDefinition, startTime, 0L);
        //设置播放模式
        setXYaxis(PlayerSettingUtil.getProportion());
        playStartTime = System.currentTimeMillis();
        TvLogHelper.info(TAG, "startTencentPlay:mVideoDataStruct == " + videoData.toString());
        TvLogHelper.info("ThreadPlayInvoker", "getInstance: 1 TencentVodVideoPlayer->" + PlayHistory.lastPlayId);
        // The previous play id is logged, a new one is created and copied into videoData, so every
        // later report for this play carries the new id.
        PlayHistory.createPlayId();
        videoData.setPlayId(PlayHistory.lastPlayId);
        TvLogHelper.info("ThreadPlayInvoker", "getInstance: 3 TencentVodVideoPlayer->" + PlayHistory.lastPlayId);
        // The "start" report sends preparedTime - preparingTime, which is still the previous
        // play's load time (or 0) because this play has not prepared yet.
        PlaybackSensorInvoker.playAsync("start", videoData, preparedTime - preparingTime, "0", false);
        SensorPlayerLogUtils.onVodEvent(context, "play", videoData);
        PointWatchDurationUtils.setPlayState("play", videoData);
        // Position reporting for screen casting is stopped again in release and isCompleted.
        ScreeningPlayManager.getInstance().startPositionReporting(this);
    }

    // 设置播放器回调监听器
    private void setPlayerListeners() {
        // The SDK asks for a VIP charge: the flag is set before the callback is posted to the main
        // thread, so a preparing or completion event arriving in between already sees it.
        mediaPlayer.setPlayerVipChargeListener(new KttvIMediaPlayer.OnPlayerVipChargeListener() {
            @Override
            public void onPlayerVipCharge(KttvIMediaPlayer sdkPlayer) {
                TvLogHelper.info(TAG, "onPlayerVipCharge");
                TvLogHelper.error(TAG, "onPlayerVipCharge");
                vipCharging = true;
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onPlayerVipCharge();
                        }
                    }
                });
            }
        });

        // Marks the start of loading: a loading report, the preparing timestamp, then buffer-start
        // callbacks and the load timeout.
        mediaPlayer.setOnVideoPreparingListener(new KttvIMediaPlayer.OnVideoPreparingListener() {
            @Override
            public void onVideoPreparing(KttvIMediaPlayer mediaPlayer) {
                TvLogHelper.info(TAG, "onVideoPreparing");
                if (videoData != null) {
                    SensorPlayerLogUtils.onVodEvent(context, "videoLoading", videoData);
                }
                // The timestamp is taken before the VIP check, so load time is measured even while
                // charging.
                preparingTime = System.currentTimeMillis();

                // While a VIP charge is in progress the player shows no buffering and schedules no
                // timeout.
                if (vipCharging) {
                    return;
                }

                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onVideoBufferStart("VideoStartBuffer");
                            // Both buffer-start tags are sent, the same pair the buffering-start
                            // info event sends.
                            playCallback.onVideoBufferStart("701");
                        }
                    }
                });

                // After 30 seconds PlayerHandler reports a timeout only if the view manager still
                // says it is not prepared, so a prepared play is not reported.
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);
                }
            }
        });

        // Prepared video is started here by the listener, then the callback gets onPrepared
        // directly on the SDK callback's thread, not through MainThreadPoster.
        mediaPlayer.setOnVideoPreparedListener(new KttvIMediaPlayer.OnVideoPreparedListener() {
            @Override
            public void onVideoPrepared(KttvIMediaPlayer mediaPlayer) {
                TvLogHelper.info(TAG, "onVideoPrepared");
                // The skip toast appears once for the play that was opened at the head time, and
                // the flag is cleared so later prepared events do not repeat it.
                if (skipHeadEnabled) {
                    ToastUtil.createToast(context, "已为您自动跳过片头片尾", Toast.LENGTH_SHORT).show();
                    skipHeadEnabled = false;
                }
                if (null != TencentVodVideoPlayer.this.mediaPlayer) {
                    TencentVodVideoPlayer.this.mediaPlayer.start();
                }
                if (null != playCallback) {
                    playCallback.onPrepared(null);
                }
                // Load time is prepared minus preparing time, e.g. preparing at 1000 ms and
                // prepared at 1800 ms reports 800.
                preparedTime = System.currentTimeMillis();
                if (videoData != null) {
                    PlaybackSensorInvoker.playAsync("playTure", videoData, preparedTime - preparingTime, "0", false);
                    SensorPlayerLogUtils.onVodEvent(context, "playTure", videoData);
                    PointWatchDurationUtils.setPlayState("playTure", videoData);
                    // A speed ratio stored on videoData is applied without a toast and then set to
                    // 0, so it is used once and only when it was non-zero.
                    if (videoData.getSpeedRatio() != 0) {
                        applySpeedRatio(videoData.getSpeedRatio(), false);
                        videoData.setSpeedRatio(0);
                    }
                }
                ScreeningPlayManager.getInstance().notifyStart();
            }
        });

        // A completion that follows a VIP charge is swallowed and clears the flag; any other
        // completion is posted to the callback with 1 and reported as video_complete.
        mediaPlayer.setOnCompletionListener(new KttvIMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(KttvIMediaPlayer mediaPlayer) {
                TvLogHelper.info(TAG, "onCompletion");
                if (vipCharging) {
                    vipCharging = false;
                    return;
                }
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onCompletion(1);
                        }
                    }
                });
                ScreeningPlayManager.getInstance().notifyPrepared();
                if (videoData != null) {
                    PlaybackSensorInvoker.playAsync("video_complete", videoData, preparedTime - preparingTime, "0", false);
                    PointWatchDurationUtils.setPlayState("video_complete", videoData);
                    // The completion mark is written on videoData for any later reader.
                    videoData.setOnCompletion(true);
                }
            }
        });

        // A finished seek ends the buffering display through onVideoBufferEnd with the tag
        // "onSeekComplete".
        mediaPlayer.setOnSeekCompleteListener(new KttvIMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(KttvIMediaPlayer mediaPlayer) {
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onVideoBufferEnd("onSeekComplete");
                        }
                    }
                });
                TvLogHelper.info(TAG, "onSeekComplete");
            }
        });

        // Errors are logged and forwarded with what, extra and the message on the main thread;
        // false is returned to the SDK in every case.
        mediaPlayer.setOnErrorListener(new KttvIMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(KttvIMediaPlayer mediaPlayer, int model, final int what, final int extra, final String errorMsg, Object extraMsg) {
                TvLogHelper.error(TAG, "### onError, model: " + model
                        + ", what: " + what + "," + extra + "," + errorMsg);
                TvLogHelper.info(TAG, "### onError, model: " + model
                        + ", what: " + what + "," + extra + "," + errorMsg);
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onError(what, extra, errorMsg);
                        } else {
                            TvLogHelper.info(TAG, "onError: mIPlayCallBackEvent==null");
                        }
                    }
                });

                return false;
            }
        });

        // Info codes drive the buffering display and buffering reports; the log text names each
        // code, and codes with no case are only logged.
        mediaPlayer.setOnInfoListener(new KttvIMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(KttvIMediaPlayer mediaPlayer, int what, Object extraMsg) {
                switch (what) {
                    // 开始渲染，buffer完成
                    case 23: {
                        TvLogHelper.info(TAG, "onInfo, what: " + what
                                + " is KttvPlayerMsg.PLAYER_INFO_START_RENDERING");
                        // Buffer end after the start of rendering is sent only when no ad is
                        // running, and it is delayed 800 ms.
                        if (!isADPlaying()) {
                            MainThreadPoster.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (playCallback != null) {
                                        playCallback.onVideoBufferEnd("702");
                                    }
                                }
                            }, 800L);
                        }
                    }
                    break;
                    case 26: {
                        TvLogHelper.info(TAG, "onInfo, what: " + what
                                + " is KttvPlayerMsg.PLAYER_INFO_RETURN_VIDEO_DURATION"
                                + " " + extraMsg);
                    }
                    break;
                    case 31: {
                        TvLogHelper.info(TAG, "onInfo, what: " + what
                                + " is KttvPlayerMsg.PLAYER_INFO_PLAYER_TYPE");
                    }
                    break;
                    case 32: {
                        TvLogHelper.info(TAG, "onInfo, what: " + what
                                + " is KttvPlayerMsg.PLAYER_INFO_PRE_AD_PLAYER_TYPE");
                    }
                    break;
                    // 重试播放器
                    case 29: {
                        TvLogHelper.info(TAG, "onInfo, what: " + what
                                + " is KttvPlayerMsg.PLAYER_INFO_RETRY_PLAYER");
                    }
                    break;
                    case 33: {
                        TvLogHelper.info(TAG, "onInfo, what: " + what
                                + " is KttvPlayerMsg.PLAYER_INFO_START_GET_VINFO");
                    }
                    break;
                    case 34: {
                        TvLogHelper.info(TAG, "onInfo, what: " + what
                                + " is KttvPlayerMsg.PLAYER_INFO_END_GET_VINFO");
                    }
                    break;
                    // 开始缓冲
                    case 21: {
                        TvLogHelper.info(TAG, "onInfo, what: " + what
                                + " is KttvPlayerMsg.PLAYER_INFO_START_BUFFERING");
                        TvLogHelper.info(TAG, "onInfo: 开始缓冲=======================");
                        MainThreadPoster.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (playCallback != null) {
                                    playCallback.onVideoBufferStart("VideoStartBuffer");
                                    playCallback.onVideoBufferStart("701");
                                }
                            }
                        });
                        // isPrepared2 reports whether an ad is running, so buffering during an ad
                        // is reported as ad buffering and any other buffering as video stalling.
                        if (isPrepared2()) {
                            if (videoData != null) {
                                PlaybackSensorInvoker.playAsync("ad_buffer_start", videoData, preparedTime - preparingTime, "0", false);
                                SensorPlayerLogUtils.onVodEvent(context, "buffer", videoData);
                                PointWatchDurationUtils.setPlayState("ad_buffer_start", videoData);
                            }
                        } else {
                            if (videoData != null) {
                                // Position is stored in whole seconds, e.g. 65432 ms becomes "65".
                                videoData.setCurrentPosition("" + getCurrentPosition() / 1000);
                                PlaybackSensorInvoker.playAsync("video_buffer_start", videoData, preparedTime - preparingTime, "0", false);
                                SensorPlayerLogUtils.onVodEvent(context, "buffer", videoData);
                                SensorPlayerLogUtils.onVodEvent(context, "playCatonStart", videoData);
                                PointWatchDurationUtils.setPlayState("video_buffer_start", videoData);
                            }
                        }
                    }
                    break;
                    // 结束缓冲
                    case 22: {
                        TvLogHelper.info(TAG, "onInfo, what: " + what
                                + " is KttvPlayerMsg.PLAYER_INFO_ENDOF_BUFFERING");

                        // As at the start of rendering, buffer end reaches the callback 800 ms
                        // late, here whether or not an ad is playing.
                        MainThreadPoster.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (playCallback != null) {
                                    playCallback.onVideoBufferEnd("702");
                                }
                            }
                        }, 800L);
                        TvLogHelper.info(TAG, "onInfo: 缓冲结束=======================");
                        if (isPrepared2()) {
                            if (videoData != null) {
                                PlaybackSensorInvoker.playAsync("ad_buffer_end", videoData, preparedTime - preparingTime, "0", false);
                                PointWatchDurationUtils.setPlayState("ad_buffer_end", videoData);
                            }
                        } else {
                            if (videoData != null) {
                                videoData.setCurrentPosition("" + getCurrentPosition() / 1000);
                                PlaybackSensorInvoker.playAsync("video_buffer_end", videoData, preparedTime - preparingTime, "0", false);
                                SensorPlayerLogUtils.onVodEvent(context, "start ", videoData);
                                PointWatchDurationUtils.setPlayState("video_buffer_end", videoData);
                                SensorPlayerLogUtils.onVodEvent(context, "playCatonEnd", videoData);
                            }
                        }
                    }
                    break;
                    default: {
                        TvLogHelper.info(TAG, "onInfo, what: " + what + ", extra: " + extraMsg);
                    }
                    break;
                }

                // Every info code returns false to the SDK.
                return false;
            }
        });

        // Receives the SDK's video info: it is stored, unwanted definitions are dropped from its
        // list, the current definition is recorded and the info is handed to the view manager on
        // the main thread.
        mediaPlayer.setOnNetVideoInfoListener(new KttvIMediaPlayer.OnNetVideoInfoListener() {
            @Override
            public void onNetVideoInfo(KttvIMediaPlayer mediaPlayer, final KttvNetVideoInfo videoInfo) {
                // A null info is ignored, so netVideoInfo keeps the previous value.
                if (null == videoInfo) {
                    return;
                }
                TencentVodVideoPlayer.this.netVideoInfo = videoInfo;
                TvLogHelper.info(TAG, "onNetVideoInfo, videoInfo: " + videoInfo.getSt());
                ArrayList<KttvNetVideoInfo.DefnInfo> defnInfoArrayList = videoInfo.getDefinitionList();
                if (defnInfoArrayList == null) {
                    defnInfoArrayList = new ArrayList<KttvNetVideoInfo.DefnInfo>();
                }
                KttvNetVideoInfo.DefnInfo curDef = videoInfo.getCurDefinition();
                boolean hdr10Enabled = SystemConfig.getCenter().isHdr10Enabled();
                boolean uhd_switch__4k = SystemConfig.getCenter().isUhdEnabled();
                boolean dynamic_switch = SystemConfig.getCenter().isDolbyEnabled();
                // 以下标志为true时从清晰度列表中移除对应码率
                boolean uhd_filter = true;
                // hdr10 entries are dropped when HDR10 is disabled in the system config.
                boolean hdr10_switch = !hdr10Enabled;
                KttvNetVideoInfo.DefnInfo hdr10 = null;
                KttvNetVideoInfo.DefnInfo uhd = null;
                KttvNetVideoInfo.DefnInfo dolby = null;
                // dolby entries are dropped on one device model string, and on any device whose
                // config has Dolby disabled.
                boolean dolby_filter = TextUtils.equals(Build.MODEL, "KONKA Android TV V810");
                if (!dolby_filter && !dynamic_switch) {
                    dolby_filter = true;
                }

                //根据接口开关控制4k码率显示
                boolean is4k = TextUtils.equals(Build.MODEL, "Konka Android TV 2861");
                if (!is4k) {
                    // The model list comes from boot configuration and is matched by substring
                    // against Build.PRODUCT.
                    String filter_model_4k = BootGuide.getBaseUrl("FILTER_MODEL_4K");
                    TvLogHelper.info(TAG, "filter_model_4k=" + filter_model_4k);
                    if (!TextUtils.isEmpty(filter_model_4k) && filter_model_4k.contains(Build.PRODUCT)) {
                        is4k = true;
                    }
                    if (uhd_switch__4k) {
                        uhd_filter = is4k;
                    }
                } else {
                    uhd_filter = is4k;
                }

                // Each loop keeps the last matching entry of each kind, so at most one dolby, one
                // hdr10 and one uhd entry is removed from the list.
                for (KttvNetVideoInfo.DefnInfo defnInfo : defnInfoArrayList) {
                    TvLogHelper.info(TAG, "onNetVideoInfo: videoDefinition=" + defnInfo.getDefn() + " " + defnInfo.getDefnName() + " " +
                            defnInfo.getDefnRate() + " " + defnInfo.getFnName() + " " +
                            defnInfo.getFileSize() + " " + defnInfo.getDefnId() + " " + defnInfo.isVip());
                    if (dolby_filter && "dolby".equals(defnInfo.getDefn())) {
                        dolby = defnInfo;
                    }
                    if (hdr10_switch && "hdr10".equals(defnInfo.getDefn())) {
                        hdr10 = defnInfo;
                    }
                    if (uhd_filter && "uhd".equals(defnInfo.getDefn())) {
                        uhd = defnInfo;
                    }
                }
                if (dolby != null) {
                    defnInfoArrayList.remove(dolby);
                }
                if (hdr10 != null) {
                    defnInfoArrayList.remove(hdr10);
                }
                if (uhd != null) {
                    defnInfoArrayList.remove(uhd);
                }

                // The definition field follows the SDK's current definition whenever one is named.
                if (null != curDef && null != curDef.getDefn()) {
                    definition = curDef.getDefn();
                }
                if (null != curDef) {
                    // The rate of the current definition is stored on the sensor player object for
                    // later reports.
                    ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
                    if (null != sensorTarget && sensorTarget.getPlayerObj() != null) {
                        sensorTarget.getPlayerObj().putValue("definition", curDef.getDefnRate());
                    }
                }
                TvLogHelper.info(TAG, "onNetVideoInfo, curDef.getmDefn(): "
                        + (null != curDef ? curDef.getDefn() : "") + ", title: "
                        + videoInfo.getTitle() + ", chargeState: " + videoInfo.getPayCh()
                        + ", isPay: " + videoInfo.getIsPay() + ", isNeedPay: " + videoInfo.getNeedPay());
                // The view manager and pay-state update are reached on the main thread with the
                // final info object.
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        TvLogHelper.info(TAG, "run: ----------tvp----------videoInfo=" + videoInfo.toString());
                        NewTVLauncherPlayerViewManager.getInstance().setTencentVideoInfo(videoInfo);
                        if (context != null) {
                            SensorPlayerLogUtils.updatePayState(context);
                        }
                    }
                });
            }
        });

        // Size, capture and logo callbacks are only logged.
        mediaPlayer.setOnVideoSizeChangedListener(new KttvIMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(KttvIMediaPlayer kttvIMediaPlayer, int width, int height) {
                TvLogHelper.info(TAG, "onVideoSizeChanged, width: " + width + ", heigth: " + height);
            }
        });

        mediaPlayer.setOnCaptureImageListener(new KttvIMediaPlayer.OnCaptureImageListener() {

            @Override
            public void onCaptureImageSucceed(KttvIMediaPlayer kttvIMediaPlayer, int captureWidth, int captureHigh,
                                              int psnrValue, Bitmap bmp) {
                TvLogHelper.info(TAG, "onCaptureImageSucceed");
            }

            @Override
            public void onCaptureImageFailed(KttvIMediaPlayer kttvIMediaPlayer, int what, int extra) {
                TvLogHelper.info(TAG, "onCaptureImageFailed");
            }

        });

        mediaPlayer.setOnLogoPositionListener(new KttvIMediaPlayer.OnLogoPositionListener() {
            @Override
            public void onOriginalLogoPosition(KttvIMediaPlayer player, int logoXAxis, int logoYAxis, int logoHigh, int logoWidth, boolean bShow) {
                TvLogHelper.info(TAG, "onOriginalLogoPosition " + "isShow: " + bShow + "," + "x: " + logoXAxis + "," + "y: " + logoYAxis +
                        " ," + "h: " + logoHigh + " ," + "w: " + logoWidth);
            }

        });
    }

    /**
     * Clears every listener this class sets, ad listeners included; release calls it before
     * stopping the player so that this object's listeners are detached before stop and release.
     */
    private void releasePlayerListeners() {
        TvLogHelper.info(TAG, "releasePlayerListener: ");
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setOnPostRollAdListener(null);
            this.mediaPlayer.setOnMidAdListener(null);
            this.mediaPlayer.setOnPreAdListener(null);
            this.mediaPlayer.setOnAdClickedListener(null);
            this.mediaPlayer.setPlayerVipChargeListener(null);
            this.mediaPlayer.setOnVideoPreparingListener(null);
            this.mediaPlayer.setOnVideoPreparedListener(null);
            this.mediaPlayer.setOnCompletionListener(null);
            this.mediaPlayer.setOnSeekCompleteListener(null);
            this.mediaPlayer.setOnErrorListener(null);
            this.mediaPlayer.setOnInfoListener(null);
            this.mediaPlayer.setOnNetVideoInfoListener(null);
            this.mediaPlayer.setOnVideoSizeChangedListener(null);
            this.mediaPlayer.setOnCaptureImageListener(null);
            this.mediaPlayer.setOnLogoPositionListener(null);
        }
    }

    /**
     * Registers the post-roll, mid-roll, pre-roll and ad-click listeners; ad start and end move
     * the player's UI and send ad reports.
     */
    private void setAdListeners() {
        //注册后贴片广告监听器
        mediaPlayer.setOnPostRollAdListener(new KttvIMediaPlayer.OnPostRollAdListener() {
            // A post-roll ad is about to play, so any child view over the player is dismissed on
            // the main thread.
            @Override
            public void onPostRollAdPreparing(KttvIMediaPlayer mdp) {
                TvLogHelper.info(TAG, "onPostrollAdPreparing");
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        NewTVLauncherPlayerViewManager.getInstance().dismissChildView();
                    }
                });
            }

            // The half-screen cashier is closed and the ad player started on the main thread,
            // while the ad_start report is sent at once from the callback thread.
            @Override
            public void onPostRollAdPrepared(final KttvIMediaPlayer mdp, long duration) {
                TvLogHelper.info(TAG, "onPostrollAdPrepared, adDuration: " + duration);
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        LoginUtil.dismissHalfScreenCashier();
                        mdp.start();
                    }
                });
                if (videoData != null) {
                    PlaybackSensorInvoker.playAsync("ad_start", videoData, preparedTime - preparingTime, "0", false);
                    PointWatchDurationUtils.setPlayState("ad_start", videoData);
                }
            }
        });

        //设置中贴片广告监听器
        mediaPlayer.setOnMidAdListener(new KttvIMediaPlayer.OnMidAdListener() {
            @Override
            public void onMidAdCountdown(KttvIMediaPlayer player, long countDownTime) {
                TvLogHelper.info(TAG, "onMidAdCountdown");
            }

            // The mid-roll countdown ended: ad_buffer_end is sent at once, then on the main thread
            // the overlays are dismissed, the player is started and ad_start is sent.
            @Override
            public void onMidAdEndCountdown(final KttvIMediaPlayer player, long countDownTime) {
                TvLogHelper.info(TAG, "onMidAdEndCountdown");
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        NewTVLauncherPlayerViewManager.getInstance().dismissChildView();
                        LoginUtil.dismissHalfScreenCashier();
                        player.start();
                        if (videoData != null) {
                            PlaybackSensorInvoker.playAsync("ad_start", videoData, preparedTime - preparingTime, "0", false);
                            PointWatchDurationUtils.setPlayState("ad_start", videoData);
                        }
                    }
                });
                if (videoData != null) {
                    PlaybackSensorInvoker.playAsync("ad_buffer_end", videoData, preparedTime - preparingTime, "0", false);
                    PointWatchDurationUtils.setPlayState("ad_buffer_end", videoData);
                }
            }

            // The mid-roll countdown started, reported as ad buffering start.
            @Override
            public void onMidAdStartCountdown(KttvIMediaPlayer player, long startCountDownTime, long endCountDownTime) {
                TvLogHelper.info(TAG, "onMidAdStartCountdown");
                if (videoData != null) {
                    PlaybackSensorInvoker.playAsync("ad_buffer_start", videoData, preparedTime - preparingTime, "0", false);
                    PointWatchDurationUtils.setPlayState("ad_buffer_start", videoData);
                }
            }

            // Returning false is the only answer given to a mid-roll request.
            @Override
            public boolean onMidAdRequest(KttvIMediaPlayer player) {
                TvLogHelper.info(TAG, "onMidAdRequest");
                return false;
            }


            // Reports that a mid-roll ad finished.
            @Override
            public void onMidAdPlayCompleted(KttvIMediaPlayer mediaPlayer) {
                TvLogHelper.info(TAG, "onMidAdPlayCompleted");
                if (videoData != null) {
                    PlaybackSensorInvoker.playAsync("ad_complete", videoData, preparedTime - preparingTime, "0", false);
                    PointWatchDurationUtils.setPlayState("ad_complete", videoData);
                }
            }
        });

        // Pre-roll ads: preparing shows ad buffering, prepared ends it, marks the ad start and
        // starts the stored player.
        mediaPlayer.setOnPreAdListener(new KttvIMediaPlayer.OnPreAdListener() {
            @Override
            public void onPreAdPreparing(KttvIMediaPlayer player) {
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onVideoBufferStart("ADStartBuffer");
                        }
                    }
                });
                TvLogHelper.info(TAG, "onPreAdPreparing");
            }

            @Override
            public void onPreAdEmpty(KttvIMediaPlayer player) {

            }

            // Buffer end, ad-start callback and cashier dismissal are posted to the main thread,
            // but the stored player is started at once on the callback thread, so playback may
            // begin before those run.
            @Override
            public void onPreAdPrepared(KttvIMediaPlayer player, long duration) {
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playCallback != null) {
                            playCallback.onVideoBufferEnd("ad_onPrepared");
                            playCallback.onAdStartPlaying();
                        }
                        LoginUtil.dismissHalfScreenCashier();
                    }
                });
                TvLogHelper.info(TAG, "onPreAdPrepared, adDuration: " + duration);
                TencentVodVideoPlayer.this.mediaPlayer.start();
                // 发起广告请求后的广告开始播放
                if (videoData != null) {
                    PlaybackSensorInvoker.playAsync("ad_start", videoData, preparedTime - preparingTime, "0", false);
                    SensorPlayerLogUtils.onVodEvent(context, "", videoData);
                }
                PointWatchDurationUtils.setPlayState("ad_start", videoData);
            }

            // Completion of a single pre-roll ad needs no action.
            @Override
            public void onPreAdCompletion(KttvIMediaPlayer player) {
                //单个广告播放完成
            }

        });

        // Ad clicks are only logged.
        mediaPlayer.setOnAdClickedListener(new KttvIMediaPlayer.OnAdClickedListener() {
            @Override
            public void onAdExitFullScreenClick(KttvIMediaPlayer player) {
                TvLogHelper.info(TAG, "onAdExitFullScreenClick");
            }

            @Override
            public void onAdFullScreenClick(KttvIMediaPlayer player) {
                TvLogHelper.info(TAG, "onAdFullScreenClick");
            }

            @Override
            public void onAdReturnClick(KttvIMediaPlayer player) {
                TvLogHelper.info(TAG, "onAdReturnClick");
            }

            @Override
            public void onAdSkipClick(KttvIMediaPlayer player, boolean isVipCountdown, int countdownTime) {
                TvLogHelper.info(TAG, "### onAdSkipClick");
            }

            @Override
            public void onAdWarnerTipClick(KttvIMediaPlayer player) {
                TvLogHelper.info(TAG, "onAdWarnerTipClick");
            }

            @Override
            public void onLandingViewClosed(KttvIMediaPlayer player) {
                TvLogHelper.info(TAG, "onLandingViewClosed");
            }
        });
    }

    /**
     * Fills userInfo with the login type and a cookie string built from the SDK account; nothing
     * is set when the SDK has no charge object, no account info or an unknown login kind.
     */
    private void setLoginCookies(KttvUserInfo userInfo) {
        StringBuilder builder = new StringBuilder();
        VipChargeInterface vipChargeInterface = TvTencentSdk.getInstance().getVipChargeObj();
        if (vipChargeInterface != null) {
            // The login token is refreshed before the account info is read, so the cookie is built
            // from the refreshed account.
            vipChargeInterface.triggerLoginTokenRefresh();
            VipChargeInterface.AccountInfo accountInfo = vipChargeInterface.getAccountInfo();
            if (accountInfo == null) {
                return;
            }
            // Each login kind gives a cookie of ";"-separated key=value pairs, e.g.
            // "vuserid=A;vusession=B" for "qq".
            switch (accountInfo.ktLogin) {
                case "qq":
                    userInfo.setLoginType(KttvUserInfo.LOGINTYPE.LOGIN_QQ);
                    // The "qq" kind also passes the open id, access token and the configured app
                    // id through setOpenApi, besides the cookie.
                    userInfo.setOpenApi(accountInfo.openId, accountInfo.accessToken, UniSDKShell.getInitConfig().getQQAppId(), "qzone");
                    builder.append("vuserid=").append(accountInfo.vuserid)
                            .append(";vusession=").append(accountInfo.vusession);
                    userInfo.setLoginCookie(builder.toString());
                    TvLogHelper.error(TAG, "setPlayerCookies: qq");
                    break;
                case "wx":
                    userInfo.setLoginType(KttvUserInfo.LOGINTYPE.LOGIN_WX);
                    // The "wx" kind puts open id, app id and access token inside the cookie
                    // itself.
                    builder.append("vuserid=").append(accountInfo.vuserid)
                            .append(";vusession=").append(accountInfo.vusession)
                            .append(";main_login=wx")
                            .append(";openid=").append(accountInfo.openId)
                            .append(";appid=").append(UniSDKShell.getInitConfig().getWxAppId())
                            .append(";access_token=").append(accountInfo.accessToken);
                    TvLogHelper.info(TAG, "### openMediaPlayer wx cookie:");
                    TvLogHelper.error(TAG, "### openMediaPlayer wx cookie:");
                    userInfo.setLoginCookie(builder.toString());
                    break;
                case "ph":
                // "ph" and "vu" share one branch, both marked as main_login=vu with login type
                // OTHERS.
                case "vu":
                    userInfo.setLoginType(KttvUserInfo.LOGINTYPE.OTHERS);
                    builder.append("vuserid=").append(accountInfo.vuserid)
                            .append(";vusession=").append(accountInfo.vusession)
                            .append(";main_login=vu");
                    TvLogHelper.info(TAG, "### openMediaPlayer cookie:");
                    TvLogHelper.error(TAG, "### openMediaPlayer cookie:");
                    userInfo.setLoginCookie(builder.toString());
                    break;
                // Any other kind leaves userInfo without login data, so playback opens as a guest.
                default:
                    TvLogHelper.info(TAG, "### openMediaPlayer cookie null");
                    TvLogHelper.error(TAG, "### openMediaPlayer cookie null");
                    break;
            }
        }
    }

    /**
     * Keys go to the SDK player; with no player the key is not consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mediaPlayer != null) {
            return mediaPlayer.onKeyEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public VideoDataStruct getVideoData() {
        return videoData;
    }

    /**
     * Position from the player, cast to int; 0 with no player.
     */
    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return (int) mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * Prefers the net info duration scaled by 1000, e.g. 120 becomes 120000; a missing or zero
     * value falls back to the player's own duration, and 0 with no player.
     */
    @Override
    public int getDuration() {
        if (netVideoInfo != null && netVideoInfo.getDuration() != 0) {
            return netVideoInfo.getDuration() * 1000;
        } else if (mediaPlayer != null) {
            return (int) mediaPlayer.getDuration();
        } else
            return 0;
    }

    /**
     * Asks the SDK whether an ad is running; false with no player.
     */
    @Override
    public boolean isADPlaying() {
        TvLogHelper.info(TAG, "isADPlaying: ");
        if (mediaPlayer != null) {
            return mediaPlayer.isADRunning();

        } else {
            return false;
        }
    }

    @Override
    public boolean isPlaying() {
        TvLogHelper.info(TAG, "isPlaying: ");
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();

        } else {
            return false;
        }
    }

    /**
     * Answers the same question as isADPlaying, which the buffering handlers use to tell ad
     * buffering from video buffering.
     */
    @Override
    public boolean isPrepared2() {
        TvLogHelper.info(TAG, "isADPlaying: ");
        if (mediaPlayer != null) {
            return mediaPlayer.isADRunning();
        } else {
            return false;
        }
    }

    /**
     * Ends the play: sends stop reports, detaches listeners, stops and frees the player, clears
     * the shared instance, callback and handler, and empties the container.
     */
    @Override
    public void release() {
        super.release();
        TvLogHelper.info(TAG, "releaseVideo------------->start!");
        vipCharging = false;
        stopTime = System.currentTimeMillis();
        KttvSDKMgr sdkMgr = TvTencentSdk.getInstance().getPlayerObj();
        if (null != sdkMgr) {
            sdkMgr.notifyAppToBack();
        }
        ScreeningPlayManager.getInstance().stopPositionReporting(true);
        if (videoData != null) {
            // Duration is time since the last start, or 0 if playStartTime was never set.
            PlaybackSensorInvoker.playAsync("stop", videoData, playStartTime != 0 ? System.currentTimeMillis() - playStartTime : 0L, "0", false);
            videoData.setCurrentPosition("" + getCurrentPosition() / 1000);
            SensorPlayerLogUtils.onVodEvent(context, "stop", videoData);
            PointWatchDurationUtils.setPlayState("stop", videoData);
        }
        if (this.mediaPlayer != null) {
            // 释放KTTV_Player回调listener
            releasePlayerListeners();
            if (null != mediaPlayer) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        // The next getInstance builds a new object, but this object still finishes its own cleanup
        // below.
        instance = null;
        playCallback = null;
        // Removing all messages also cancels a pending load timeout from this play.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        this.tencentVod = null;
        // The container loses its background, keep-screen-on and all child views, including the
        // video view added in doPlay.
        if (this.container != null) {
            this.container.setBackground(null);
            this.container.setKeepScreenOn(false);
            this.container.removeAllViews();
        }
        this.context = null;
        this.container = null;
        this.videoData = null;
    }

    /**
     * Despite the name, this stops playback: stop reports are sent, and it returns true only when
     * the player existed and was playing and stop was called; an exception from the player is
     * printed and gives false.
     */
    @Override
    public boolean isCompleted() {
        TvLogHelper.info(TAG, "stopVideo: ");
        stopTime = System.currentTimeMillis();
        ScreeningPlayManager.getInstance().stopPositionReporting(true);
        if (videoData != null) {
            PlaybackSensorInvoker.playAsync("stop", videoData, playStartTime != 0 ? System.currentTimeMillis() - playStartTime : 0L, "0", false);
            videoData.setCurrentPosition("" + getCurrentPosition() / 1000);
            SensorPlayerLogUtils.onVodEvent(context, "stop", videoData);
            PointWatchDurationUtils.setPlayState("stop", videoData);
        }
        if (this.mediaPlayer == null) {
            return false;
        }
        try {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    // 设置播放码率
    @Override
    public void setDataSource(String definition) {
        // Stores and switches to the given definition, then stores that definition's rate on the
        // sensor player object; the rate lookup needs a non-empty name and known net info.
        TvLogHelper.info(TAG, "setDataSource: definition=" + definition);
        this.definition = definition;
        // 通过代理层设置播放码率
        if (this.mediaPlayer != null) {
            this.mediaPlayer.switchDefinition(definition);
        }
        if (!TextUtils.isEmpty(definition)) {
            if (netVideoInfo != null && netVideoInfo.getDefinitionList() != null) {
                // Each list entry whose definition name equals the requested one writes its rate,
                // so with duplicates the last match wins.
                for (int i = 0; i < netVideoInfo.getDefinitionList().size(); i++) {
                    if (definition.equals(netVideoInfo.getDefinitionList().get(i).getDefn())) {
                        ISensorTarget tagObj = SensorDataSdk.getSensorTarget(context);
                        if (null != tagObj && tagObj.getPlayerObj() != null) {
                            tagObj.getPlayerObj().putValue("definition", netVideoInfo.getDefinitionList().get(i).getDefnRate());
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the player speed, optionally with a toast: speed 1 gets the normal-speed message, any
     * other value a message naming the speed. Nothing happens when there is no player.
     */
    public void applySpeedRatio(float speedRatio, boolean toastTips) {
        if (mediaPlayer != null) {
            if (toastTips) {
                if (speedRatio == 1) {
                    ToastUtil.createToast(context, "已切为原速播放", Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.createToast(context, "已切换为" + speedRatio + "倍速播放，若设备能力限制播放效果请切回 1 倍速", Toast.LENGTH_SHORT).show();
                }
            }
            TvLogHelper.info(TAG, "setPlaySpeedRatio:" + speedRatio + ",showToast:" + toastTips);
            mediaPlayer.setPlaySpeedRatio(speedRatio);
        }
    }

    /**
     * Changes from the caller always show the toast; the pending ratio applied on prepare does
     * not.
     */
    @Override
    public void setPlaySpeedRatio(float speedRatio) {
        applySpeedRatio(speedRatio, true);
    }

    @Override
    public void setVideoSilent(boolean silent) {
        TvLogHelper.info(TAG, "setVideoSilent: " + silent);
        if (mediaPlayer != null) {
            mediaPlayer.setOutputMute(silent);
        }
    }

    /**
     * The width is ignored; only the call is logged.
     */
    @Override
    public void setVideoSize(int width) {
        TvLogHelper.info(TAG, "setVideoSize: ");
        //ignore
    }

    /**
     * Passes the display proportion mode to the player when one exists.
     */
    @Override
    public void setXYaxis(int XYaxis) {
        if (mediaPlayer != null) {
            mediaPlayer.setXYaxis(XYaxis);
        }
    }

    /**
     * Reports pause with stopTime - playStartTime, then pauses only if the player is playing; true
     * means it was paused and screen casting was told.
     */
    @Override
    public boolean pauseVideo() {
        stopTime = System.currentTimeMillis();
        PlaybackSensorInvoker.playAsync("pause", videoData, stopTime - playStartTime, "0", false);

        if (context != null) {
            // Position is stored in whole seconds before the pause report.
            videoData.setCurrentPosition("" + getCurrentPosition() / 1000);
            SensorPlayerLogUtils.onVodEvent(context, "pause", videoData);
        }
        PointWatchDurationUtils.setPlayState("pause", videoData);
        TvLogHelper.info(TAG, "pauseVideo: ");
        if (this.mediaPlayer == null) {
            return false;
        }
        if (this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            ScreeningPlayManager.getInstance().notifyPause();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Seeks to currentTime, reports the target as the progress-bar time, then calls start() so a
     * paused player resumes and tells screen casting the new position in seconds.
     */
    @Override
    public void seekTo(int currentTime) {
        if (this.mediaPlayer != null) {
            TvLogHelper.info(TAG, "seekTo------------->seekTo:" + currentTime);
            this.mediaPlayer.seekTo(currentTime);
            long endTime = currentTime;
            TvLogHelper.info(TAG, "seek: -----------endTime=" + endTime);
            PlaybackSensorInvoker.playAsync("seekTo", videoData, endTime, "0", false);
            ISensorTarget tagObj = SensorDataSdk.getSensorTarget(context);
            if (null != tagObj && tagObj.getPlayerObj() != null) {
                IPlayerStruct playerObj = tagObj.getPlayerObj();
                // The target is formatted once and written to both the player object and the
                // sensor target under the same key.
                playerObj.putValue("toProgressBarTime", PlayerTimeUtils.timeFormat((int) endTime));
                tagObj.putValue("toProgressBarTime", PlayerTimeUtils.timeFormat((int) endTime));
            }
            videoData.setCurrentPosition("" + getCurrentPosition() / 1000);
            SensorPlayerLogUtils.onVodEvent(context, "seekTo", videoData);
            PointWatchDurationUtils.setPlayState("seekTo", videoData);
            start();
            ScreeningPlayManager.getInstance().notifySeekPosition(getCurrentPosition() / 1000);
        }
    }

    @Override
    public void setBandWidth(int bandWidth) {

    }

    /**
     * Resumes or starts playback: marks a resume, resets playStartTime, sends playContinue only
     * when the player is pausing, and starts it only if it is not already playing.
     */
    @Override
    public boolean start() {
        TvLogHelper.info(TAG, "start: ");
        if (this.mediaPlayer != null) {
            videoData.isResume = true;
            playStartTime = System.currentTimeMillis();
            if (this.mediaPlayer.isPausing()) {
                PlaybackSensorInvoker.playAsync("playContinue", videoData, preparedTime - preparingTime, "0", false);
                videoData.setCurrentPosition("" + getCurrentPosition() / 1000);
                SensorPlayerLogUtils.onVodEvent(context, "playContinue", videoData);
                PointWatchDurationUtils.setPlayState("playContinue", videoData);
            }
            if (!this.mediaPlayer.isPlaying()) {
                ScreeningPlayManager.getInstance().notifyStart();
                this.mediaPlayer.start();
                // True only when start was called; an already playing or missing player gives
                // false.
                return true;
            }
        }
        return false;
    }

    /**
     * The heartbeat resets the shared player helper state for this player.
     */
    @Override
    public void playHeartbeat() {
        PlayerHelper.reset(this);
    }

    /**
     * Picks the definition when videoData names one. Paid first-time choices take the higher of
     * that definition and the VIP default, or the focused definition when there is no VIP default;
     * paid repeat choices keep the saved value. Free plays take the default play definition if
     * present, else the focused definition on first choice, else cap the saved value below
     * videoData's definition.
     */
    private String chooseDefinition(String defaultDefinition, boolean isInitSelect) {
        if (videoData.isPaidState()) {
            if (isInitSelect) {
                String vip = PlayerSettingUtil.getDefaultVipDefinition(videoData);
                if (!TextUtils.isEmpty(vip)) {
                    // The comparison uses codes, so the VIP default is used when its code is equal
                    // to or higher than videoData's definition.
                    boolean ret = VideoDefinitionUtils.getDefinitionCode(videoData.getDefinitionNewTV()) > VideoDefinitionUtils.getDefinitionCode(vip);
                    if (ret) {
                        defaultDefinition = videoData.getDefinitionNewTV();
                    } else {
                        defaultDefinition = vip;
                    }
                } else {
                    defaultDefinition = PlayerSettingUtil.getFocusedDefinition();
                }
            }
        } else {
            String definition = PlayerSettingUtil.getDefaultPlayDefinition(videoData);
            if (!TextUtils.isEmpty(definition)) {
                defaultDefinition = definition;
            } else {
                if (isInitSelect) {
                    defaultDefinition = PlayerSettingUtil.getFocusedDefinition();
                } else {
                    int length = VideoDefinitionUtils.getDefinitionCode(videoData.getDefinitionNewTV());
                    int code = VideoDefinitionUtils.getDefinitionCode(defaultDefinition);
                    // e.g. videoData's definition code 3 and a saved code 4 give the name for code
                    // 2; a saved code 2 is kept.
                    if (code >= length) {
                        length -= 1;
                        defaultDefinition = VideoDefinitionUtils.getDefinitionName(length);
                    }
                }
            }
        }
        return defaultDefinition;
    }

    /**
     * Runs on the thread whose Looper was current in doPlay, and reads the player's fields when
     * each message arrives, not when it was sent.
     */
    class PlayerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START_PLAY:
                    playVideo(context, container, playCallback, videoData);
                    TvLogHelper.info(TAG, "handleMessage: -------tvp------" + videoData.toString());
                    break;
                case MSG_TIMEOUT:
                    // A timeout is reported with 0 only if the view manager is still not prepared
                    // and a callback is set; otherwise the message is dropped.
                    if (!NewTVLauncherPlayerViewManager.getInstance().isPrepared() && playCallback != null) {
                        playCallback.onTimeout(0);
                    }
                    break;
            }
        }
    }
}
