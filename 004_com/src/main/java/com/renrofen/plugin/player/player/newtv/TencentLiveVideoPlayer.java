/*
 * Plays a live channel through the Kttv player SDK inside a host FrameLayout, and reports playback
 * progress to an iPlayCallBackEvent and to several logging and analytics helpers. startPlayVideo
 * collects the caller's context and data, picks definition codes, stamps a play id, and builds the
 * SDK video view and media player. It then registers every listener and hands off to
 * startTencentPlay, which opens the stream with the login cookies and saved preferences. SDK
 * callbacks post most of their work to the main looper and keep buffering, prepared, error and
 * completion events flowing to the callback. releaseVideo undoes the setup and clears the shared
 * PlayIdUtils.lastPlayId, so the next session starts with a fresh id.
 */
package com.renrofen.plugin.player.player.newtv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.host.utils.PointWatchDurationUtils;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.util.CmsLiveUtil;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.logger.ULogger;
import com.renrofen.plugin.player.player.ILiveVideoPlayerInterface;
import com.renrofen.plugin.player.player.iPlayCallBackEvent;
import com.renrofen.plugin.player.player.log.LiveLogHandler;
import com.renrofen.plugin.player.player.log.SensorPlayerLogUtils;
import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.plugin.player.player.tencent.TencentVod;
import com.renrofen.plugin.player.player.util.PlayIdUtils;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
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
 * Builds on TencentBaseVideoPlayer. Most fields are set by startPlayVideo and cleared again by
 * releaseVideo, and every public control method checks mTencentVodPlayer, so these methods do
 * nothing before a session starts or after it ends.
 */
public class TencentLiveVideoPlayer extends TencentBaseVideoPlayer implements
        ILiveVideoPlayerInterface {
    private static final String TAG = "TencentLiveVideoPlayer";

    private iPlayCallBackEvent mIPlayCallBackEvent;
    private VideoDataStruct mVideoDataStruct;
    private FrameLayout mFrameLayout;
    private Context mContext;

    /**
     * Created again on every startPlayVideo call. It only acts on RETRY_PLAY and TIME_OUT_CHECK
     * messages, and releaseVideo drops any of them that are still pending.
     */
    private TencentVodVideoPlayerHandler mHandler;
    private String mLiveTitle;
    /**
     * The SDK player for the current session. It is null until startPlayVideo creates it and again
     * after releaseVideo.
     */
    private KttvIMediaPlayer mTencentVodPlayer;
    private KttvIVideoViewBase dispView;
    private KttvIProxyFactory proxyFactory;
    private KttvSDKMgr sdkMgr;
    /**
     * When the handler receives this message code, it starts playback again with the context,
     * layout, callback and data stored by the last startPlayVideo call.
     */
    private static final int RETRY_PLAY = 10000;
    private LiveInfo liveInfo;
    private String contentID;
    /**
     * Set together with liveDefinition in startPlayVideo: "0" and "1" by default, or "1" and "2"
     * when the shared VOD info reports "sd" as its current definition.
     */
    private String definition = "0";
    /**
     * This value is what the live start and end logs send through LiveLogHandler.
     */
    private String liveDefinition = "1";
    private TencentVod tencentVod;

    /**
     * Stamped when the SDK starts preparing the video. endBufferTime is stamped once the prepared
     * callback's delayed task runs, and uploadLog24 reports the gap between the two.
     */
    private long startBufferTime;
    private long endBufferTime;
    /**
     * Shared instance handed out by getInstance. releaseVideo clears it when a player existed, so
     * the next getInstance call builds a new object.
     */
    private static TencentLiveVideoPlayer mTencentVodVideoPlayer;

    private static final int TIME_OUT_COUNT = 30000;
    /**
     * When the handler receives this message code, it raises onTimeout only if the view manager
     * does not report the player as prepared yet.
     */
    private static final int TIME_OUT_CHECK = 10001;
    /**
     * Copied from the data struct in startTencentPlay. vid is passed as the SDK vid, and cid is
     * passed as the pid.
     */
    private String cid;
    private String vid;

    public TencentLiveVideoPlayer() {
    }

    /**
     * Creates the instance lazily. The method is synchronized, so callers on different threads
     * still get the same object while it exists.
     */
    public static synchronized TencentLiveVideoPlayer getInstance() {
        if (mTencentVodVideoPlayer == null) {
            mTencentVodVideoPlayer = new TencentLiveVideoPlayer();
        }
        return mTencentVodVideoPlayer;
    }
    /**
     * Returns false when the context is null, when the SDK manager is missing (after reporting
     * "61006" through errorCallBack), or when the player cannot be created. It returns true once
     * startTencentPlay has been called, even if that method then declines to open anything because
     * the vid is empty.
     */
    @Override
    public boolean startPlayVideo(Context context, FrameLayout frameLayout, iPlayCallBackEvent
            iPlayCallBackEvent, VideoDataStruct videoDataStruct) {
        Log.i(TAG, "playVideo: ");
        // new Handler() binds to the calling thread's Looper, so this method has to run on a
        // thread that has one.
        mHandler = new TencentVodVideoPlayerHandler();
        mIPlayCallBackEvent = iPlayCallBackEvent;
        mContext = context;
        mFrameLayout = frameLayout;
        mVideoDataStruct = videoDataStruct;
        if (mContext == null) {
            Log.i(TAG, "create media player failed,context is null.");
            return false;
        }
        // Title and content id are only refreshed when a data struct is given; otherwise the
        // values from an earlier call stay.
        if (mVideoDataStruct != null) {
            mLiveTitle = mVideoDataStruct.getTitle();
            contentID = mVideoDataStruct.getContentUUID();
        }
        tencentVod = NewTVLauncherPlayerViewManager.getInstance().getTencentVod();
        // Any exception while reading the shared VOD info is caught and printed, and the
        // definition pair then keeps whatever values it had before.
        try {
            if (tencentVod != null && tencentVod.videoInfo != null && TextUtils.equals(tencentVod.videoInfo
                    .getCurDefinition(), "sd")) {
                definition = "1";
                liveDefinition = "2";
            }else{
                definition = "0";
                liveDefinition = "1";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The SDK is initialised before getPlayerObj is called below.
        TvTencentSdk.getInstance().initPlayerSdk();
        // Prefers the live info held by the view manager and falls back to the one carried in the
        // data struct.
        liveInfo = NewTVLauncherPlayerViewManager.getInstance().getLiveInfo();
        if (mVideoDataStruct != null) {
            if (liveInfo == null) {
                liveInfo = mVideoDataStruct.liveInfo;
            }
            if (liveInfo != null) {
                // The new id is read back from PlayIdUtils.lastPlayId right after this call. That
                // one id is then set on both liveInfo and the data struct, which keeps the
                // analytics event and the later upload logs tied together.
                PlayIdUtils.getRandomPlayId();
                liveInfo.setPlayId(PlayIdUtils.lastPlayId);

                //神策埋点数据赋值
                mVideoDataStruct.setSubstanceId(liveInfo.getLvChannelId());
                mVideoDataStruct.setSubstanceName(liveInfo.getLvChannelName());
                mVideoDataStruct.setPlayId(PlayIdUtils.lastPlayId);

                mVideoDataStruct.setLive(true);
                mVideoDataStruct.tpCode = liveInfo.tpCode;
                // The "play" analytics event and watch-duration state are recorded here, before
                // the SDK player even exists.
                SensorPlayerLogUtils.onLiveEvent(mContext, "play", mVideoDataStruct, true);
                PointWatchDurationUtils.setPlayState("play",mVideoDataStruct);
            }
        }


        //辅助类
        sdkMgr = TvTencentSdk.getInstance().getPlayerObj();
        if (sdkMgr == null) {
            ULogger.info(TAG, "sdkMgr:null");
            errorCallBack(iPlayCallBackEvent, "61006");
            return false;
        }

        // Paired with notifyAppToBack in releaseVideo.
        sdkMgr.notifyAppToFront();
        KttvIAdConfig adConfig = sdkMgr.getAdConfig();
        // The ad config may be absent; in that case the VIP countdown setting is simply skipped.
        if (adConfig != null) {
            adConfig.setEnableVipCountdown(true);
        }

        //代理类，可获取播放器和播放控制类
        proxyFactory = sdkMgr.getProxyFactory();
        //获取视图接口，填充到播放器中
        dispView = proxyFactory.createVideoView(mContext.getApplicationContext());

        // The only work done on surface callbacks is painting the host layout black when the
        // surface is created; the other two callbacks only log.
        dispView.addViewCallBack(new KttvIVideoViewBase.IVideoViewCallBack() {
            @Override
            public void onSurfaceCreated(Object videoView) {
                Log.d(TAG, "onSurfaceCreated -" + videoView);
                if (mFrameLayout != null){
                    mFrameLayout.setBackgroundColor(Color.BLACK);
                }
            }

            @Override
            public void onSurfaceDestroy(Object videoView) {
                Log.d(TAG, "onSurfaceDestroy -" + videoView);
            }

            @Override
            public void onSurfaceChanged(Object videoView) {
                Log.d(TAG, "onSurfaceChanged -" + videoView);
            }
        });

        // The player is created bound to dispView. Both use the application context instead of the
        // caller's context.
        mTencentVodPlayer = proxyFactory.createMediaPlayer(mContext.getApplicationContext(),
                dispView);
        // Returning here leaves the host layout untouched, because the video view is only added
        // after this check.
        if (mTencentVodPlayer == null) {
            Log.i(TAG, "create media player failed.");
            return false;
        }

        // 保持屏幕常亮
        mFrameLayout.setKeepScreenOn(true);
        // The SDK's view is placed into the host layout before listeners are attached and before
        // the stream is opened.
        mFrameLayout.addView(dispView.translateView());
        // Listeners are registered before stop and open, so no early SDK callback arrives without
        // a handler in place.
        initPlayerListener();
        initPlayerAdListener();
        // 开播前先停止播放器
        mTencentVodPlayer.stop();
        // Runs after the player has been stopped, so each session opens the stream from a stopped
        // state.
        startTencentPlay();
        return true;
    }

    /**
     * Opens the stream for the current data struct. It quietly returns when the struct is null,
     * and shows a toast and returns when the vid is empty; in both cases the player stays stopped.
     */
    private void startTencentPlay() {

        if (mVideoDataStruct == null) {
            Log.i(TAG, "startTencentPlay: mVideoDataStruct==null");
            return;
        }

        if (TextUtils.isEmpty(mVideoDataStruct.getTencentVid())) {
            Toast.makeText(mContext, "参数错误，无法播放", Toast.LENGTH_SHORT).show();
            return;
        }

        // Logs the play id at entry so it can be compared with the id logged after the live-start
        // upload below.
        Log.d("ThreadPlayInvoker", "getInstance: 1 TencentLiveVideoPlayer->" + PlayIdUtils
                .lastPlayId);
        // startPlayVideo already stamped an id on liveInfo and mVideoDataStruct, so a new id is
        // made only when there is no liveInfo; the live logs and the sensor data share one id.
        if (liveInfo == null) {
            PlayIdUtils.getRandomPlayId();
        }
        // With live info present, the live-start log and the "playTure" analytics event are sent
        // before the stream is opened.
        if (liveInfo != null) {
            liveInfo.setPlayId(PlayIdUtils.lastPlayId);
            uploadLogLive(liveInfo);

            Log.d("ThreadPlayInvoker", "getInstance: 3 TencentLiveVideoPlayer->" + PlayIdUtils
                    .lastPlayId);
            Log.d("ThreadPlayInvoker", "getInstance: 3 TencentLiveVideoPlayer->" + PlayIdUtils.lastPlayId);
            mVideoDataStruct.setLive(true);
            SensorPlayerLogUtils.onLiveEvent(mContext, "playTure", mVideoDataStruct, true);
            PointWatchDurationUtils.setPlayState("playTure",mVideoDataStruct);
        }

        KttvPlayerVideoInfo playerVideoInfo = new KttvPlayerVideoInfo();

        vid = mVideoDataStruct.getTencentVid();
        cid = mVideoDataStruct.getTencentCid();
        playerVideoInfo.setPlayType(1);
        playerVideoInfo.setVid(vid);
        playerVideoInfo.setPid(cid);

        // userInfo stays empty unless the saved login status is true. Even then, setPlayerCookies
        // may leave it unchanged when the account data is missing or the login type matches no
        // case.
        KttvUserInfo userInfo = new KttvUserInfo();
        if(SharePreferenceUtils.getTencentLoginStatus()){
            setPlayerCookies(userInfo);
            Log.e(TAG, "startTencentPlay: setPlayerCookies true" );
            ULogger.error(TAG, "startTencentPlay: setPlayerCookies true,vid:" +vid+",cid:"+cid);
        }else{
            ULogger.error(TAG, "startTencentPlay: setPlayerCookies false,vid:" +vid+",cid:"+cid);
            Log.e(TAG, "startTencentPlay: setPlayerCookies false" );
        }
        PreloadInterface.VideoInfo info = new PreloadInterface.VideoInfo();
        info.vid = mVideoDataStruct.getTencentVid();
        info.vidDef = "";
        info.isCharge = true;
        info.startPos = -1;
        info.endPos = -1;

        // The user's saved definition is used, or "auto" when nothing is saved. A 4K VIP flag on
        // the struct replaces it with "uhd", so with no saved value and the flag set, "uhd" is
        // what gets opened.
        String value = (String) SPrefUtils.getValue("definition", "auto");
        //默认自动
        String definition = value;
        if (CmsLiveUtil.isVip4k(mVideoDataStruct.getVip4kFlag())) {
            definition = "uhd";
        }
        Log.e(TAG, "startTencentPlay: " + definition);

        // This local definition string, not the definition field, is what the player is asked to
        // open.
        mTencentVodPlayer.openMediaPlayer(mContext.getApplicationContext(), userInfo, playerVideoInfo,
                definition, 0, 0);

        // The saved display proportion, or 0 when nothing is saved, is applied right after the
        // open request.
        Integer xYaxis = (Integer) SPrefUtils.getValue("proportion", 0);
        setXYaxis(xYaxis);
    }

    /**
     * The given string is passed to the SDK as a definition to switch to, not treated as a media
     * path.
     */
    @Override
    public void setDataSource(String path) {
        if (mTencentVodPlayer != null) {
            mTencentVodPlayer.switchDefinition(path);
        }
    }

    /**
     * Reports the SDK's ad-running state, or false when there is no player.
     */
    @Override
    public boolean isADPlaying() {
        Log.i(TAG, "isADPlaying: ");
        if (mTencentVodPlayer != null) {
            return mTencentVodPlayer.isADRunning();
        }
        return false;
    }

    /**
     * Gives the same answer as isADPlaying.
     */
    @Override
    public boolean isTencentADPlaying() {
        Log.i(TAG, "isADPlaying: ");
        if (mTencentVodPlayer != null) {
            return mTencentVodPlayer.isADRunning();
        }
        return false;
    }

    /**
     * The "stop" event and the live-end log are sent before teardown, while the data struct and
     * liveInfo are still set. Listeners are detached before stop and release, so no late callback
     * reaches fields that are about to be cleared.
     */
    @Override
    public void releaseVideo() {
        Log.i(TAG, "releaseVideo------------->start!");
        super.releaseVideo();
        if (mVideoDataStruct != null) {
            mVideoDataStruct.setLive(true);
        }
        // Fetches the manager again rather than using the stored one, so the SDK is told the app
        // went to the back even if this session never got a manager.
        sdkMgr = TvTencentSdk.getInstance().getPlayerObj();
        if (sdkMgr != null) {
            sdkMgr.notifyAppToBack();
        }
        if (mVideoDataStruct != null) {
            mVideoDataStruct.setLive(true);
            SensorPlayerLogUtils.onLiveEvent(mContext, "stop", mVideoDataStruct, true);
            PointWatchDurationUtils.setPlayState("stop",mVideoDataStruct);
        }
        uploadLogLiveEnd(liveInfo);

        if (mTencentVodPlayer != null) {
            releasePlayerListener();
            mTencentVodPlayer.stop();
            mTencentVodPlayer.release();
            mTencentVodPlayer = null;
            // The shared instance and the callback are cleared only when a player existed.
            mTencentVodVideoPlayer = null;
            mIPlayCallBackEvent = null;
        }
        if (mHandler != null) {
            // Passing null removes every pending retry and timeout message, so neither one can
            // fire after release.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mFrameLayout != null){
            // The screen is no longer kept on, and the SDK view is removed from the host layout.
            mFrameLayout.setKeepScreenOn(false);
            mFrameLayout.removeAllViews();
        }
        mContext = null;
        mFrameLayout = null;
        mVideoDataStruct = null;
        // Clearing the id means the next session has to generate a fresh one.
        PlayIdUtils.lastPlayId = null;
    }


    /**
     * Returns true only when a pause was actually issued; it returns false with no player or when
     * the player is not playing.
     */
    @Override
    public boolean pause() {
        if (mTencentVodPlayer != null && mTencentVodPlayer.isPlaying()) {
            mTencentVodPlayer.pause();
            return true;
        }
        return false;
    }

    @Override
    public boolean start() {
        if (mTencentVodPlayer != null && !mTencentVodPlayer.isPlaying()) {
            mTencentVodPlayer.start();
            return true;
        }
        return false;
    }


    /**
     * Resets to null each of the fifteen listeners that initPlayerListener and
     * initPlayerAdListener register.
     */
    private void releasePlayerListener() {
        Log.i(TAG, "releasePlayerListener: ");
        if (mTencentVodPlayer != null) {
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
    }

    @Override
    public void setVideoSilent(boolean silence) {
        Log.i(TAG, "setVideoSilent: " + silence);
        if (mTencentVodPlayer != null) {
            mTencentVodPlayer.setOutputMute(silence);
        }
    }

    @Override
    public void setXYaxis(int xYaxis) {
        if (mTencentVodPlayer != null) {
            mTencentVodPlayer.setXYaxis(xYaxis);
        }
    }

    @Override
    public void seekTo(long msec) {
        if (mVideoDataStruct != null && mTencentVodPlayer != null) {
            mTencentVodPlayer.seekForLive((mVideoDataStruct.seekForLive + msec) / 1000);
        }
    }

    @Override
    public boolean isPlaying() {
        if (mTencentVodPlayer != null) {
            return mTencentVodPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Registers the playback listeners. Calls to the callback interface are mostly posted to
     * MainLooper, and several are delayed by 800 or 1000 ms.
     */
    private void initPlayerListener() {
        //VIP收费遮罩层提醒回调
        mTencentVodPlayer.setPlayerVipChargeListener(new KttvIMediaPlayer
                .OnPlayerVipChargeListener() {
            //弹出钱包充值页面
            @Override
            public void onPlayerVipCharge(KttvIMediaPlayer iMediaPlayer) {
                // The VIP charge prompt is forwarded to the callback, if one is still attached.
                Log.i(TAG, "onPlayerVipCharge");
                ULogger.error(TAG, "onPlayerVipCharge");
                //弹出充值页面
                if (mIPlayCallBackEvent != null) {
                    mIPlayCallBackEvent.onPlayerVipCharge();
                }
            }
        });

        //视频资源准备过程回调
        mTencentVodPlayer.setOnVideoPreparingListener(new KttvIMediaPlayer
                .OnVideoPreparingListener() {
            //通知视频准备开始
            @Override
            public void onVideoPreparing(KttvIMediaPlayer iMediaPlayer) {
                Log.i(TAG, "onVideoPreparing");
                // Marks the start of the load time that uploadLog24 later reports.
                startBufferTime = System.currentTimeMillis();
                if (mVideoDataStruct != null) {
                    SensorPlayerLogUtils.onLiveEvent(mContext, "videoLoading", mVideoDataStruct,
                            true);
                }

                // The buffer-start notice is delayed by 1000 ms.
                MainLooper.get().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mIPlayCallBackEvent != null) {
                            mIPlayCallBackEvent.onVideoBufferStart("701");
                        }
                    }
                }, 1000);
            }
        });

        //视频资源准备好回调
        mTencentVodPlayer.setOnVideoPreparedListener(new KttvIMediaPlayer
                .OnVideoPreparedListener() {
            //建议在此函数调用mp.start()并隐藏控制层
            @Override
            public void onVideoPrepared(KttvIMediaPlayer iMediaPlayer) {

                // A pending live seek runs first: seekForLive is in milliseconds and is sent as
                // seconds, so 120000 becomes 120. canSeek is then cleared, so the seek happens
                // once, and this call returns without starting the player or raising onPrepared.
                if (mVideoDataStruct.seekForLive != -1L && mVideoDataStruct.canSeek) {
                    mTencentVodPlayer.seekForLive((mVideoDataStruct.seekForLive / 1000));
                    mVideoDataStruct.canSeek = false;
                    return;
                } else {
                    // Without a pending seek, the end time, the load log and onPrepared all run
                    // 800 ms later. The player itself is started right away below.
                    MainLooper.get().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            endBufferTime = System.currentTimeMillis();
                            uploadLog24();
                            if (mIPlayCallBackEvent != null) {
                                mIPlayCallBackEvent.onPrepared(null);
                            }
                        }
                    }, 800);
                }

                if (mTencentVodPlayer != null) {
                    mTencentVodPlayer.start();
                }
            }
        });

        //视频播放结束回调
        mTencentVodPlayer.setOnCompletionListener(new KttvIMediaPlayer
                .OnCompletionListener() {
            //实现播放列表，可在此函数中调用stop，然后openMedia
            @Override
            public void onCompletion(KttvIMediaPlayer iMediaPlayer) {
                Log.i(TAG, "onCompletion");
                // Completion is reported on the main looper with the argument 0.
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIPlayCallBackEvent != null) {
                            mIPlayCallBackEvent.onCompletion(0);
                        }
                    }
                });


            }
        });

        //视频跳转完成回调
        mTencentVodPlayer.setOnSeekCompleteListener(new KttvIMediaPlayer
                .OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(KttvIMediaPlayer iMediaPlayer) {
                // A finished seek is reported as the end of buffering.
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

        //错误回调
        mTencentVodPlayer.setOnErrorListener(new KttvIMediaPlayer.OnErrorListener() {
            /**
             *
             * @param iMediaPlayer
             * @param modId 代表模块 KttvPlayerModId（播放器模块，媒体源模块 ）
             * @param what  错误信息 KttvPlayerMsg
             * @param extra 错误额外信息
             * @param info
             * @return
             */
            @Override
            public boolean onError(KttvIMediaPlayer iMediaPlayer, int modId, int what, int extra,
                                   String info, Object extraInfo) {

                // Every error is logged and forwarded to the callback on the main looper. The
                // method returns false in every case.
                ULogger.error(TAG, "### onError, model: " + modId
                        + ", what: " + what
                        + "," + extra
                        + "," + info);
                Log.e(TAG, "### onError, model: " + modId
                        + ", what: " + what
                        + "," + extra
                        + "," + info);
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIPlayCallBackEvent != null) {
                            //从错误回调中获取错误码，根据错误码显示至用户友好界面
                            mIPlayCallBackEvent.onError(what, extra, info);
                        } else {
                            Log.i(TAG, "onError: mIPlayCallBackEvent==null");
                        }
                    }
                });
                return false;
            }
        });


        //视频相关消息通知
        mTencentVodPlayer.setOnInfoListener(new KttvIMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(KttvIMediaPlayer iMediaPlayer, int what, Object extraInfo) {
                // The message codes are named in the log text. Only 21, 22 and 23 do more than
                // log, and the method returns false for every code.
                switch (what) {
                    // Buffering start is reported to the callback at once, and a "playCatonStart"
                    // analytics event is recorded.
                    case 21:
                        Log.i(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_START_BUFFERING");
                        MainLooper.get().post(new Runnable() {
                            @Override
                            public void run() {
                                if (mIPlayCallBackEvent != null) {
                                    //开始卡顿处理
                                    mIPlayCallBackEvent.onVideoBufferStart("701");
                                }
                            }
                        });
                        if (mVideoDataStruct != null) {
                            SensorPlayerLogUtils.onLiveEvent(mContext, "playCatonStart",
                                    mVideoDataStruct, true);
                        }
                        break;

                    case 29:
                        Log.i(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_RETRY_PLAYER");
                        break;

                    case 31:
                        Log.i(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_PLAYER_TYPE");
                        break;

                    // Buffering end is reported 800 ms later, and a "playCatonEnd" event is
                    // recorded right away.
                    case 22:
                        Log.i(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_ENDOF_BUFFERING");

                        MainLooper.get().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mIPlayCallBackEvent != null) {
                                    mIPlayCallBackEvent.onVideoBufferEnd("702");
                                }
                            }
                        }, 800);
                        if (mVideoDataStruct != null) {
                            SensorPlayerLogUtils.onLiveEvent(mContext, "playCatonEnd",
                                    mVideoDataStruct, true);
                        }

                        break;

                    case 26:
                        Log.i(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_RETURN_VIDEO_DURATION " + extraInfo);

                        break;

                    // Rendering start also sends the buffer-end notice after 800 ms, but it
                    // records no analytics event.
                    case 23:
                        Log.i(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_START_RENDERING");
                        MainLooper.get().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mIPlayCallBackEvent != null) {
                                    mIPlayCallBackEvent.onVideoBufferEnd("702");
                                }
                            }
                        }, 800);

                        break;

                    case 33:
                        Log.i(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_START_GET_VINFO");
                        break;

                    case 34:
                        Log.i(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_END_GET_VINFO");
                        break;

                    case 32:
                        Log.i(TAG, "onInfo, what: " + what + " is KttvPlayerMsg.PLAYER_INFO_PRE_AD_PLAYER_TYPE");
                        break;

                    default:
                        Log.i(TAG, "onInfo, what: " + what + ", extra: " + extraInfo);
                        break;
                }
                return false;
            }
        });


        //视频信息回调
        mTencentVodPlayer.setOnNetVideoInfoListener(new KttvIMediaPlayer
                .OnNetVideoInfoListener() {
            @Override
            public void onNetVideoInfo(KttvIMediaPlayer iMediaPlayer, KttvNetVideoInfo netVideoInfo) {
                // A null info object is ignored. Otherwise the current definition is copied into
                // liveInfo, where uploadLog24 picks it up.
                if (netVideoInfo == null) {
                    return;
                }

                Log.e("TencentLiveVideoPlayer", "onNetVideoInfo, videoInfo: " + netVideoInfo.getSt());

                ArrayList<KttvNetVideoInfo.DefnInfo> definitionList = netVideoInfo.getDefinitionList();
                KttvNetVideoInfo.DefnInfo curDef = netVideoInfo.getCurDefinition();
                if (liveInfo != null && curDef != null) {
                    liveInfo.setDefinition(curDef.getDefn());
                }
                // Each offered definition is only logged; none of them is acted on.
                if (definitionList != null) {
                    for (KttvNetVideoInfo.DefnInfo videoDefinition : definitionList) {
                        if (videoDefinition != null) {
                            Log.e(TAG, "onNetVideoInfo: videoDefinition=" + videoDefinition.getDefn() + " " + videoDefinition.getDefnName() + " " + videoDefinition.getDefnRate() + " " + videoDefinition.getFnName() + " " + videoDefinition.getFileSize() + " " + videoDefinition.getDefnId() + " " + videoDefinition.isVip());
                        }
                    }
                }
                Log.i(TAG, "onNetVideoInfo, curDef.getmDefn(): " + ((curDef != null) ? curDef.getDefn() : "")
                        + ", title: " + netVideoInfo.getTitle()
                        + ", chargeState: " + netVideoInfo.getPayCh()
                        + ", isPay: " + netVideoInfo.getIsPay()
                        + ", isNeedPay: " + netVideoInfo.getNeedPay());

                // The info object is handed to the view manager on the main looper.
                final KttvNetVideoInfo videoInfo = netVideoInfo;
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        NewTVLauncherPlayerViewManager.getInstance().setTencentVideoInfo(videoInfo);
                    }
                });

            }
        });


        //分辨率变化回调
        mTencentVodPlayer.setOnVideoSizeChangedListener(new KttvIMediaPlayer
                .OnVideoSizeChangedListener() {

            // Size changes, image capture results and logo positions below are only logged.
            @Override
            public void onVideoSizeChanged(KttvIMediaPlayer iMediaPlayer, int width, int height) {
                Log.i(TAG, "onVideoSizeChanged, width: " + width + ", heigth: " + height);
            }
        });


        mTencentVodPlayer.setOnCaptureImageListener(new KttvIMediaPlayer
                .OnCaptureImageListener() {
            @Override
            public void onCaptureImageSucceed(KttvIMediaPlayer iMediaPlayer, int captureId,
                                              int pts, int resultCode, Bitmap bitmap) {
                Log.i(TAG, "onCaptureImageSucceed");
            }

            @Override
            public void onCaptureImageFailed(KttvIMediaPlayer iMediaPlayer, int captureId,
                                             int errorType) {
                Log.i(TAG, "onCaptureImageFailed");
            }

        });

        //logo 初始位置
        mTencentVodPlayer.setOnLogoPositionListener(new KttvIMediaPlayer.OnLogoPositionListener() {
            @Override
            public void onOriginalLogoPosition(KttvIMediaPlayer iMediaPlayer, int x, int y, int h, int w, boolean show) {
                Log.d(TAG, "onOriginalLogoPosition isShow: " + show + ",x: " + x + ",y: " + y + " ,h: " + h + " ,w: " + w);
            }
        });
    }


    /**
     * Skipped when liveInfo is null. Otherwise it sends substance id, "1", definition, load
     * duration and play id, comma separated. Because endBufferTime is stamped inside an 800 ms
     * delayed task, start 1000 and end 3500 report 2500 ms, and that figure includes the delay.
     */
    private void uploadLog24() {
        if (liveInfo == null) {
            Log.i(TAG, "liveInfo is null");
            return;
        }

        UpLogProxy.getInstance().uploadLog(4, "24,"
                + liveInfo.getSubstanceId() + ","
                + "1" + ","
                + liveInfo.getDefinition() + ","
                + (endBufferTime - startBufferTime) + ","
                + PlayIdUtils.lastPlayId);
    }

    /**
     * Post-roll and mid-roll ads log an ad record, dismiss the view manager's child view and start
     * the player passed in. A pre-roll ad is framed by buffer-start and buffer-end notices, and
     * the player is started once the ad is prepared.
     */
    private void initPlayerAdListener() {
        //设置后贴片广告监听
        mTencentVodPlayer.setOnPostRollAdListener(new KttvIMediaPlayer.OnPostRollAdListener() {
            @Override
            public void onPostRollAdPreparing(KttvIMediaPlayer iMediaPlayer) {
                Log.i(TAG, "onPostrollAdPreparing");
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        // The post-roll preparing step only dismisses the view manager's child
                        // view, on the main looper.
                        NewTVLauncherPlayerViewManager.getInstance().dismissChildView();
                    }
                });
            }

            @Override
            public void onPostRollAdPrepared(KttvIMediaPlayer mpImpl, long adDuration) {
                // The "after" ad record is sent, then the player passed into the callback is
                // started on the main looper.
                uploadLogAd("after");
                Log.i(TAG, "onPostrollAdPrepared, adDuration: " + adDuration);
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        mpImpl.start();
                    }
                });
            }
        });

        //设置中贴片广告监听
        mTencentVodPlayer.setOnMidAdListener(new KttvIMediaPlayer.OnMidAdListener() {
            @Override
            public void onMidAdStartCountdown(KttvIMediaPlayer iMediaPlayer, long startTime, long adDuration) {
                Log.i(TAG, "onMidAdStartCountdown");
            }

            @Override
            public void onMidAdPlayCompleted(KttvIMediaPlayer iMediaPlayer) {
                Log.i(TAG, "onMidAdPlayCompleted");
            }

            @Override
            public void onMidAdEndCountdown(KttvIMediaPlayer mpImpl, long startTime) {
                Log.i(TAG, "onMidAdEndCountdown");
                // Once the mid-roll countdown ends, the "middle" record is sent, the child view is
                // dismissed and playback resumes on the main looper.
                uploadLogAd("middle");
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        NewTVLauncherPlayerViewManager.getInstance().dismissChildView();
                        mpImpl.start();
                    }
                });
            }

            @Override
            public void onMidAdCountdown(KttvIMediaPlayer iMediaPlayer, long startTime) {
                Log.i(TAG, "onMidAdCountdown");
            }

            @Override
            public boolean onMidAdRequest(KttvIMediaPlayer mpImpl) {
                Log.i(TAG, "onMidAdRequest");
                // Always answers false to the mid-roll ad request.
                return false;
            }


        });

        //设置前贴片广告监听
        mTencentVodPlayer.setOnPreAdListener(new KttvIMediaPlayer.OnPreAdListener() {
            @Override
            public void onPreAdPreparing(KttvIMediaPlayer iMediaPlayer) {
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIPlayCallBackEvent != null) {
                            // The pre-roll preparing step is shown to the callback as a buffer
                            // start tagged "ADStartBuffer".
                            mIPlayCallBackEvent.onVideoBufferStart("ADStartBuffer");
                        }
                    }
                });
                Log.i(TAG, "onPreAdPreparing");
            }

            @Override
            public void onPreAdPrepared(KttvIMediaPlayer iMediaPlayer, long preAdTotalTime) {
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIPlayCallBackEvent != null) {
                            mIPlayCallBackEvent.onVideoBufferEnd("ad_onPrepared");
                        }
                    }
                });
                uploadLogAd("before");
                Log.i(TAG, "onPreAdPrepared, adDuration: " + preAdTotalTime);
                // Unlike the post-roll and mid-roll cases, this start is called directly, not
                // posted to the main looper.
                mTencentVodPlayer.start();
            }

            @Override
            public void onPreAdEmpty(KttvIMediaPlayer iMediaPlayer) {

            }

            @Override
            public void onPreAdCompletion(KttvIMediaPlayer iMediaPlayer) {

            }
        });

        //广告点击状态回调
        mTencentVodPlayer.setOnAdClickedListener(new KttvIMediaPlayer.OnAdClickedListener() {
            // Ad click callbacks only log.
            @Override
            public void onLandingViewClosed(KttvIMediaPlayer iMediaPlayer) {
                Log.i(TAG, "onLandingViewClosed");
            }

            @Override
            public void onAdWarnerTipClick(KttvIMediaPlayer iMediaPlayer) {
                Log.i(TAG, "onAdWarnerTipClick");
            }

            @Override
            public void onAdSkipClick(KttvIMediaPlayer iMediaPlayer, boolean isSkipAll, int flag) {
                Log.i(TAG, "### onAdSkipClick");
            }

            @Override
            public void onAdReturnClick(KttvIMediaPlayer iMediaPlayer) {
                Log.i(TAG, "onAdReturnClick");
            }

            @Override
            public void onAdFullScreenClick(KttvIMediaPlayer iMediaPlayer) {
                Log.i(TAG, "onAdFullScreenClick");
            }

            @Override
            public void onAdExitFullScreenClick(KttvIMediaPlayer iMediaPlayer) {
                Log.i(TAG, "onAdExitFullScreenClick");
            }
        });
    }

    /**
     * For "before" it builds a record shaped like 0,<subId>,<programId>,,,,before,, and uploads it
     * with type 6. Any exception while reading the shared VOD content is caught and printed, so a
     * missing value only costs the log, not the ad flow.
     */
    private void uploadLogAd(String posTionState) {
        try {
            StringBuilder builder = new StringBuilder(32);
            builder.append("0,");
            builder.append(tencentVod.content.seriessubId + ",");
            builder.append(tencentVod.getCurrentPlayTencentSubContent().programId + ",");
            builder.append(",");
            builder.append(",");
            builder.append(",");
            builder.append(posTionState + ",");
            builder.append(",");
            builder.trimToSize();
            UpLogProxy.getInstance().uploadLog(6, builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 直播播放
     *
     * @param liveInfo
     */
    private void uploadLogLive(LiveInfo liveInfo) {
        // "0" marks the start of live playback, sent together with the definition code chosen in
        // startPlayVideo.
        LiveLogHandler.uploadLogLive("0", liveInfo, liveDefinition);
    }

    /**
     * 直播结束
     *
     * @param liveInfo
     */
    private void uploadLogLiveEnd(LiveInfo liveInfo) {
        // "1" marks the end of live playback. releaseVideo calls this with whatever liveInfo the
        // session had.
        LiveLogHandler.uploadLogLive("1", liveInfo, liveDefinition);
    }

    /**
     * Fills userInfo from the SDK's account info. If the VIP charge object or the account info is
     * missing, it returns and leaves userInfo as it was.
     */
    private void setPlayerCookies(KttvUserInfo userInfo){
        StringBuilder cookie = new StringBuilder();
        VipChargeInterface vipChargeObj = TvTencentSdk.getInstance().getVipChargeObj();
        if(vipChargeObj == null){
            return;
        }
        VipChargeInterface.AccountInfo AccountInfo = vipChargeObj.getAccountInfo();
        if(AccountInfo == null){
            return;
        }

        // The account's ktLogin string picks the login type and the cookie shape. Unknown values
        // only log, which leaves the player to open without login data.
        switch (AccountInfo.ktLogin){
            case "qq":
                userInfo.setLoginType(KttvUserInfo.LOGINTYPE.LOGIN_QQ);
                // This branch also passes open-API credentials with the configured app id and
                // "qzone", and its cookie has only the user id and session.
                userInfo.setOpenApi(AccountInfo.openId,AccountInfo.accessToken, UniSDKShell.getInitConfig().getQQAppId(), "qzone");
                cookie.append("vuserid=").append(AccountInfo.vuserid)
                        .append(";vusession=").append(AccountInfo.vusession);

                userInfo.setLoginCookie(cookie.toString());
                ULogger.error(TAG, "setPlayerCookies: qq");

                break;
            case "wx":
                // 微信登录
                userInfo.setLoginType(KttvUserInfo.LOGINTYPE.LOGIN_WX);
                // This branch puts everything in the cookie: user id, session, main_login, openid,
                // app id and access token.
                cookie.append("vuserid=").append(AccountInfo.vuserid)
                        .append(";vusession=").append(AccountInfo.vusession)
                        .append(";main_login=").append("wx")
                        .append(";openid=").append(AccountInfo.openId)
                        .append(";appid=").append(UniSDKShell.getInitConfig().getWxAppId())
                        .append(";access_token=").append(AccountInfo.accessToken);
                Log.i(TAG, "### openMediaPlayer wx cookie:");
                ULogger.error(TAG, "### openMediaPlayer wx cookie:");
                userInfo.setLoginCookie(cookie.toString());
                break;
            case "vu":
            // "vu" and "ph" share one branch, and both send main_login=vu.
            case "ph":

                // 其它登录方式
                userInfo.setLoginType(KttvUserInfo.LOGINTYPE.OTHERS);
                cookie.append("vuserid=").append(AccountInfo.vuserid)
                        .append(";vusession=").append(AccountInfo.vusession)
                        .append(";main_login=").append("vu");
                Log.i(TAG, "### openMediaPlayer cookie:");
                ULogger.error(TAG, "### openMediaPlayer cookie:");
                userInfo.setLoginCookie(cookie.toString());
                break;
            default:
                Log.i(TAG, "### openMediaPlayer cookie null");
                ULogger.error(TAG, "### openMediaPlayer cookie null");
        }
    }

    /**
     * handler 处理播放问题
     */
    class TencentVodVideoPlayerHandler extends Handler {

        /**
         * RETRY_PLAY replays playVideo with the stored fields. TIME_OUT_CHECK calls onTimeout(0)
         * only when the view manager is not prepared and a callback is still attached.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == RETRY_PLAY) {
                playVideo(mContext, mFrameLayout, mIPlayCallBackEvent, mVideoDataStruct);
            } else if (msg.what == TIME_OUT_CHECK) {
                if (!NewTVLauncherPlayerViewManager.getInstance().isPrepared()) {
                    if (mIPlayCallBackEvent != null) {
                        mIPlayCallBackEvent.onTimeout(0);
                    }
                }
            }
        }
    }
}
