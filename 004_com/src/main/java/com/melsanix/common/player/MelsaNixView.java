/*
 * Hosts a video player view that is driven by a JSON init string and reports playback events and
 * analytics dots. setDataSource parses the string into SdkInitModel, and initData builds a
 * VideoInfoHandler and a NetWorkManager and requests the config. Its result leads to
 * onGetConfigFinish, then to the video info request, then to onGetServiceSucceed, and then
 * initMediaPlayer fetches a URL and attaches the player and watermark children. onPrepared polls
 * on a background executor until playback really begins, then posts onPlayBegin back to the main
 * thread. Retries, the record text countdown and every async callback check the shared isRelease
 * flag, which release sets first before it tears everything down.
 */
package com.melsanix.common.player;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.melsanix.common.log.MddLogApi;
import com.melsanix.common.networklibrary.NetWorkManager;
import com.melsanix.common.player.adfactory.AdFactory;
import com.melsanix.common.player.constant.WindowTypeEnum;
import com.melsanix.common.player.control.AdInfoHandler;
import com.melsanix.common.player.control.DotController;
import com.melsanix.common.player.control.VideoInfoHandler;
import com.melsanix.common.player.interfaces.AdsPlayListener;
import com.melsanix.common.player.interfaces.IVideoView;
import com.melsanix.common.player.interfaces.OnStateChangedListener;
import com.melsanix.common.player.logic.SdkPlayerView;
import com.melsanix.common.player.logic.VideoContainer;
import com.melsanix.common.player.logic.WaterMarkerView;
import com.melsanix.common.player.logic.common.BufferRecorder;
import com.melsanix.common.player.logic.common.LogUtil;
import com.melsanix.common.player.logic.common.NiceUtil;
import com.melsanix.common.player.logic.common.PublicPlayerInterface;
import com.melsanix.common.player.model.DotErrorModel;
import com.melsanix.common.player.model.RecorderModel;
import com.melsanix.common.player.model.RecorderRspModel;
import com.melsanix.common.player.model.ResolutionInfo;
import com.melsanix.common.player.model.SdkDotModel;
import com.melsanix.common.player.model.SdkInitModel;
import com.melsanix.common.player.model.VideoInfoRspModel;
import com.melsanix.common.player.model.VideoModel;
import com.melsanix.common.player.utils.ImageCache;
import com.melsanix.common.player.utils.ScreenUtils;
import com.melsanix.common.player.utils.StringUtils;
import com.melsanix.common.player.utils.checker.CheckManager;
import com.melsanix.common.player.utils.checker.OnCheckListener;
import com.melsanix.common.player.utils.checker.item.ServiceParamChecker;
import com.melsanix.common.player.utils.utils.CountDownTimerSupport;
import com.melsanix.common.player.utils.utils.DNSUtil;
import com.melsanix.common.player.utils.utils.OnCountDownTimerListener;
import com.melsanix.common.player.utils.utils.PublicNetworkUtil;
import com.melsanix.common.player.utils.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 播放SDK自定义视图.
 * View 层处理数据源获取公共SDK事件发送
 */
@NBSInstrumented
public class MelsaNixView extends FrameLayout implements IVideoView, PublicPlayerInterface,
        Handler.Callback, VideoInfoHandler.OnGetServiceResultListener, NetWorkManager.OnGetRecorderListener,
        VideoInfoHandler.OnGetConfigResultListener {

    /**
     * Static, so it is shared by every instance. onPlayBegin sets it false and release sets it
     * back to true. It decides the play type from getPlayType and which branch start() takes.
     */
    public static boolean isFirstPlay = true;
    /**
     * A pool of three threads shared by all instances. checkBegin runs its blocking 500 ms polling
     * loop here so the main thread is never put to sleep.
     */
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(3);
    private static String TAG = MelsaNixView.class.getSimpleName();
    private final Context context;
    //当前播放进度
    private int curProgress = 0;
    private boolean isFullScreen = false;
    /**
     * Written by onSizeChanged and setWindowSize and read by the record text logic. volatile makes
     * every thread see the latest write.
     */
    private volatile boolean isFloatWindowPlay = false;
    //控件的新的宽和高.
    private int newWidth;
    /**
     * Holds the last size that onSizeChanged accepted. getViewWidth and getViewHeight return these
     * values, which stay 0 until the first non-zero measure.
     */
    private int newHeight;
    //播放超时时间
    private int timeoutMillis = 0;
    //重试连接次数
    private int retryCount = 0;
    //重试次数上限
    private int retryCountLimit = 2;

    // CP录像.
    private TextView tvRecord;
    /**
     * A 10-second countdown that keeps the record text visible. It is built in showRecordView and
     * stopped and cleared in releaseRecord.
     */
    private CountDownTimerSupport recordTimer;
    //倒计时之后,禁止录像显示.
    private volatile boolean isRecordCodeShowed;

    /**
     * Built once per playback inside the URL callback of initMediaPlayer, and released and nulled
     * in release.
     */
    private WaterMarkerView waterMarkerView;
    /**
     * The player child view. It is null until the first non-empty URL arrives and null again after
     * release, so most public getters return 0 or false while it is absent.
     */
    private VideoContainer sdkPlayerView;
    //播放资源是否已经释放
    private boolean isRelease = false;

    //初始化参数
    private SdkInitModel sdkInitModel;

    //当前码率
    private int curResolution;
    //是否播放准备完成,可以播放
    public boolean isPrepare = false;

    //播放器状态回调
    private OnStateChangedListener onStateChangedListener;

    //倒计时,作用于重试连接策略中.
    private CountDownTimerSupport retryCountDown;

    //播放视频相关信息,播放地址,播放状态,播放源类型等
    private VideoInfoHandler videoInfoHandler;
    //网络请求
    private NetWorkManager netWorkManager;
    /**
     * A main-looper handler with this view as its callback. It is handed to VideoInfoHandler and
     * NetWorkManager, checkBegin uses it to get back to the main thread, and release clears all of
     * its pending messages.
     */
    private Handler handlerHolder;
    //打点,开始播放计时,首帧加载耗时信息
    private long startPlayTime;
    /**
     * Milliseconds from onGetServiceSucceed to onPlayBegin. For example, a start at 1000 and a
     * first frame at 3500 give 2500. It is attached to later error dots.
     */
    private long firstFrameLoadTime;

    /**
     * Listener fields are forwarded one to one from the matching player callbacks. A null listener
     * means the event is dropped.
     */
    private IVideoView.OnCompletionListener onCompletionListener;
    private IVideoView.OnPreparedListener onPreparedListener;
    private IVideoView.OnVideoSizeChangedListener onVideoSizeChangedListener;
    private IVideoView.OnVideoLoadingListener onVideoLoadingListener;
    private IVideoView.OnSeekCompleteListener onSeekCompleteListener;
    private IVideoView.OnInfoListener onInfoListener;
    private IVideoView.OnBufferingUpdateListener onBufferingUpdateListener;

    /**
     * This constructor creates the main-thread handler at once. The attrs constructor leaves the
     * handler to initData.
     */
    public MelsaNixView(Context context) {
        super(context);
        this.context = context;
        handlerHolder = new Handler(Looper.getMainLooper(), this);
        init();
    }

    /**
     * handlerHolder stays null here until initData creates it lazily, which is why checkBegin
     * checks it before posting.
     */
    public MelsaNixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * The error is delivered only while a state listener is set. release clears that listener, so
     * callers that also release must report first.
     */
    private void callSdkError(int errorCode, String errorMsg) {
        if (onStateChangedListener != null) {
            onStateChangedListener.onSdkError(errorCode, errorMsg);
        }
    }

    /**
     * 检查是否播放开始
     */
    private void checkBegin() {
        // Polls every 500 ms until playback has visibly started or the view is released. It then
        // posts onPlayBegin to the main thread, where listeners and views may be touched.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // 播放器释放后停止轮询
                while (!isRelease
                        && ((getDuration() == 0 && getCurrentPosition() == 0) || getCurrentPlayerState() == 0)) {
                    LogUtil.d(TAG + "-->getCurrentPosition():" + getCurrentPosition() + "" +
                            ",     getDuration():" + getDuration() + ",getCurrentPlayerState() :" + getCurrentPlayerState());
                    try {
                        // An interrupt is only printed. The loop then checks its condition again
                        // and does not exit early.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The handler can be null when the view came from the attrs constructor and
                // initData never ran.
                if (handlerHolder != null) {
                    handlerHolder.post(new Runnable() {
                        @Override
                        public void run() {
                            onPlayBegin();
                        }
                    });
                }
            }
        });
    }

    /**
     * 播放异常打点
     *
     * @param errorType
     * @param code
     */
    private void dotError(int errorType, int code) {
        // Without a player there is nothing to measure, so no error dot is sent.
        if (sdkPlayerView == null) {
            return;
        }
        long playDuration = 0;
        // The position is turned into whole seconds by integer division, so 12345 ms reports 12. A
        // state of 0 reports 0.
        if (sdkPlayerView != null && sdkPlayerView.getCurrentPlayerState() != 0) {
            playDuration = sdkPlayerView.getCurrentPosition() / 1000;
        }
        int loadCount = 0;
        if (sdkPlayerView != null) {
            loadCount = sdkPlayerView.getLoadCount();
        }
        // Reads sdkInitModel and videoInfoHandler, which initData sets before any player view can
        // exist.
        SdkDotModel sdkDotModel = SdkDotModel.SdkDotModelBuilder.makeSdkDotModel()
                .withVideo_id(sdkInitModel.getVideo_id())
                .withEpisodeId(sdkInitModel.getEpisodeNo())
                .withBtPostion(videoInfoHandler.btPostion)
                .withPlayableDuration(playDuration)
                .withLoadCount(loadCount)
                .withVideoUrl(videoInfoHandler.getLastUrl())
                .withFirstFrameLoadTime(firstFrameLoadTime)
                .build();
        DotController.dotError(context.getApplicationContext(), errorType, code, sdkDotModel);
    }

    /**
     * The start time is stamped before the play dot. The type is 1 on the first play and 4
     * otherwise, because onPlayBegin flips isFirstPlay only after this call.
     */
    private void dotPlay() {
        DotController.setStartTime(System.currentTimeMillis());
        dotVodPlay(getPlayType());
    }

    /**
     * When the init model exists, VideoId and Account_id are appended to the message for the SDK
     * error dot. The player error dot below is sent in both cases.
     */
    private void dotSdkError(String mediaType, int mediaCode, int code, String message) {
        if (sdkInitModel != null) {
            DotController.dotSdkError(context.getApplicationContext(), mediaType, mediaCode, code,
                    message + ",VideoId:"
                            + sdkInitModel.getVideo_id() + ",Account_id:"
                            + sdkInitModel.getAccount_id());
        }
        dotVideoPlayerError(mediaType, mediaCode, code, message);
    }

    private void dotVideoPlayFirstFrame() {
        if (sdkPlayerView == null) {
            return;
        }
        if (isRelease) {
            return;
        }
        SdkDotModel sdkDotModel = SdkDotModel.SdkDotModelBuilder.makeSdkDotModel()
                .withVideo_id(sdkInitModel.getVideo_id())
                .withEpisodeId(sdkInitModel.getEpisodeNo())
                .withVideoUrl(videoInfoHandler.getLastUrl())
                .build();
        DotController.videoPlayFirstFrame(context.getApplicationContext(), sdkDotModel);
    }

    /**
     * 播放异常打点
     *
     * @param mediaType
     * @param mediaCode
     * @param code
     * @param message
     */
    private void dotVideoPlayerError(String mediaType, int mediaCode, int code, String message) {
        // The media type, both codes and the message are wrapped into one error model for the dot.
        DotErrorModel dotErrorModel = DotErrorModel.create(mediaCode, code, mediaType, message);
        long playDuration = 0;
        // The current position goes into the dot in seconds, or 0 while the player state is 0.
        if (sdkPlayerView != null && sdkPlayerView.getCurrentPlayerState() != 0) {
            playDuration = sdkPlayerView.getCurrentPosition() / 1000;
        }
        SdkDotModel sdkDotModel = SdkDotModel.SdkDotModelBuilder.makeSdkDotModel()
                .withVideo_id(sdkInitModel.getVideo_id())
                .withEpisodeId(sdkInitModel.getEpisodeNo())
                .withBtPostion(videoInfoHandler.btPostion)
                .withCurDuration(playDuration)
                .withLoadCount(0)
                .withVideoUrl(videoInfoHandler.getLastUrl())
                .withFirstFrameLoadTime(firstFrameLoadTime)
                .withDotErrorModel(dotErrorModel)
                .build();
        // Set to 1 when either the global HTTP DNS switch or the per-playback flag from retryPlay
        // is on, and 0 otherwise.
        int useDns = 0;
        if (DNSUtil.isGlobalOpen() || DNSUtil.isUseHttpDns()) {
            useDns = 1;
        }
        DotController.videoPlayError(context, useDns, sdkDotModel);
    }

    /**
     * 视频请求打点
     *
     * @param url
     */
    private void dotVideoRequest(String url, int requestType) {
        //视频播放请求打点
        if (sdkInitModel != null) {
            // The caller gives the request type. initMediaPlayer passes 1 with the fetched URL,
            // and onGetServiceFailure passes 0 with an empty URL.
            SdkDotModel sdkDotModel = SdkDotModel.SdkDotModelBuilder.makeSdkDotModel()
                    .withVideo_id(sdkInitModel.getVideo_id())
                    .withEpisodeId(sdkInitModel.getEpisodeNo())
                    .withVideoUrl(url)
                    .build();
            DotController.videoPlayRequest(context, sdkDotModel, requestType);
        }
    }

    /**
     * 打点点播数据
     */
    private void dotVodPlay(int playType) {
        // Callers pick the play type: 2 from start, 3 from pause, stop and release, and 1 or 4
        // through dotPlay.
        if (sdkPlayerView == null) {
            return;
        }
        int playDuration = 0;
        // The position is reported in whole seconds. The URL comes from the current bitstream
        // position and language list, not from the last fetched URL.
        if (sdkPlayerView != null && sdkPlayerView.getCurrentPlayerState() != 0) {
            playDuration = sdkPlayerView.getCurrentPosition() / 1000;
        }
        SdkDotModel sdkDotModel = SdkDotModel.SdkDotModelBuilder.makeSdkDotModel()
                .withPlayType(playType)
                .withPlayableDuration(playDuration)
                .withVideo_id(sdkInitModel.getVideo_id())
                .withEpisodeId(sdkInitModel.getEpisodeNo())
                .withBtPostion(videoInfoHandler.btPostion)
                .withVideoUrl(VideoUrlFetcher.getVideoUrlByBitsteamId(videoInfoHandler.btPostion,
                        videoInfoHandler.getPlayInfoListByLanguageType(videoInfoHandler.languageType)))
                .build();
        DotController.dotVodPlay(context.getApplicationContext(), sdkDotModel);
    }

    /**
     * 结束播放打点
     */
    private void dotVodStop() {
        // Always called right after dotVodPlay(3), closing the play session that was recorded.
        DotController.dotVodStop(context.getApplicationContext(), sdkInitModel.getVideo_id(),
                sdkInitModel.getEpisodeNo());
    }

    private int getPlayType() {
        // A first play gives 1 and any later play gives 4, based on the static isFirstPlay.
        return isFirstPlay ? 1 : 4;
    }

    /**
     * 首先执行的初始化操作.绘制View 背景色、 视图大小,加载必要的资源.
     */
    private void init() {
        // Runs from both constructors. It sets a black background, fills the parent and prepares
        // the shared image cache.
        setBackgroundColor(Color.BLACK);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        //图片缓存
        ImageCache.getInstance().init(context);
    }

    /**
     * 初始化播放视频信息参数。加载SDK初始化参数,并请求配置参数
     */
    private void initData(SdkInitModel sdkInitModel) {
        // A null model is only logged. The caller gets no error callback.
        if (sdkInitModel == null) {
            LogUtil.d(TAG + "-->sdkInitModel is null");
            return;
        }
        MddLogApi.init(context);
        // Needed for the attrs constructor, which does not build the handler.
        if (handlerHolder == null) {
            handlerHolder = new Handler(Looper.getMainLooper(), this);
        }
        //初始化传入播放参数
        this.sdkInitModel = sdkInitModel;
        // A repeated setDataSource releases the previous VideoInfoHandler before building a new
        // one bound to the new model.
        if (videoInfoHandler != null) {
            videoInfoHandler.release();
            videoInfoHandler = null;
        }
        videoInfoHandler = new VideoInfoHandler(context, handlerHolder, sdkInitModel);
        videoInfoHandler.setOnGetConfigResultListener(this);
        videoInfoHandler.setOnGetServiceResultListener(this);
        // The requested resolution becomes the starting bitstream position used for URL lookup and
        // dots.
        videoInfoHandler.btPostion = sdkInitModel.getResolution();
        //广告重置
        AdInfoHandler.clearAll();
        AdFactory.ads.clear();
        //初始化信息：播放进度
        curProgress = 0;
        // SPUtils must be initialised before the putString calls below.
        SPUtils.init(context);
        //初始化超时时间
        timeoutMillis = sdkInitModel.getTimeoutMillis();
        // Clearing the flag lets async callbacks from the new playback run again after an earlier
        // release.
        isRelease = false;
        SPUtils.putString("UUID", sdkInitModel.getAccount_id());
        SPUtils.putString("APP_CHANNEL", sdkInitModel.getApp_id());
        //初始化参数带播放进度。则设置播放进度
        if (sdkInitModel.getProgress() != -1) {
            curProgress = sdkInitModel.getProgress();
        }
        LogUtil.d(TAG + "-->Version :1.3.0.5");
        LogUtil.d(TAG + "-->initData :  curProgress"
                + curProgress + "btPostion" + videoInfoHandler.btPostion + ",");
        //第一步：SDK初始化打点
        DotController.dotInit(context.getApplicationContext());

        //参数检查
        if (!TextUtils.isEmpty(sdkInitModel.getVideo_id())
                && !TextUtils.isEmpty(sdkInitModel.getApp_id())
                && !TextUtils.isEmpty(sdkInitModel.getEpisodeNo())) {
            // Network results go to videoInfoHandler, which this view listens to for config and
            // service results. The getConfig result therefore leads to onGetConfigFinish.
            netWorkManager = new NetWorkManager(context, handlerHolder);
            netWorkManager.setOnNetWorkListener(videoInfoHandler);
            netWorkManager.setOnGetRecorderListener(this);
            if (netWorkManager != null) {
                //获取配置参数.成功后进行获取视频信息
                netWorkManager.getConfig(sdkInitModel.getApp_id(), context);
            }
        } else {
            // 播放参数为空，返回sdk错误
            String errorMsg = "初始化参数有误,App_id,Video_id,EpisodeNo为空";
            dotSdkError("initData(SdkInitModel sdkInitModel)", 1,
                    30004, errorMsg);
            callSdkError(30004, "incorrect initialization parameters");
        }
    }

    /**
     * 初始化播放器。
     */
    private void initMediaPlayer() {
        // Returns at once. The player is created later inside the URL callback, which can run
        // after this method has logged its end.
        LogUtil.i(TAG + "-->initMediaPlayer Start:");
        if (videoInfoHandler != null) {
            videoInfoHandler.getVideoUrl(new VideoInfoHandler.OnGetVideoUrlCallback() {
                @Override
                public void onGetVideoUrl(String videoUrl) {
                    // A URL that arrives after release is ignored, so no player is rebuilt on a
                    // closed view.
                    if (isRelease) {
                        return;
                    }
                    //视频播放请求打点
                    dotVideoRequest(videoUrl, 1);
                    //播放地址为空
                    if (TextUtils.isEmpty(videoUrl)) {
                        String errorMsg = "当前播放URL为空";
                        dotSdkError("initMediaPlayer()", 1, 30001, errorMsg);
                        callSdkError(30001, "当前播放URL为空");
                        return;
                    }
                    // The player view is created only once. removeAllViews clears any earlier
                    // children first, and the watermark added after it is drawn above the player
                    // because later FrameLayout children are drawn on top.
                    if (sdkPlayerView == null) {
                        removeAllViews();
                        sdkPlayerView = new SdkPlayerView(context);
                        addView((View) sdkPlayerView);
                    }
                    // The callback and timeout are applied on every URL delivery, so a reused
                    // player picks up a new timeoutMillis.
                    sdkPlayerView.setPlayerCallback(MelsaNixView.this);
                    sdkPlayerView.setPlayerTimeOut(timeoutMillis);
                    //设置视频播放URL
                    sdkPlayerView.setVideoPlayUrl(videoUrl);
                    //添加水印View
                    if (waterMarkerView == null) {
                        waterMarkerView = new WaterMarkerView(context);
                        //设置播放进度返回
                        waterMarkerView.setGetProgressCallback(() -> sdkPlayerView.getCurrentPosition());
                        // The watermark listener is registered before the request so the response
                        // reaches this watermark view.
                        netWorkManager.setOnGetWatermarkListener(waterMarkerView);
                        netWorkManager.getWatermark(sdkInitModel.getEpisodeNo(), sdkInitModel.getApp_id());
                        waterMarkerView.setFullScreen(isFullScreen);
                        waterMarkerView.setFloatScreen(isFloatWindowPlay);
                        addView(waterMarkerView);
                    }
                }
            });
        }
        LogUtil.d(TAG + "-->initMediaPlayer End:");
    }

    /**
     * 实际播放操作.
     */
    private void realPlay() {
        // Starts only when the player reports a playable state. A pending resume point is sought
        // once and then reset to 0, so later starts do not jump back. For example, curProgress
        // 30000 seeks to 30 s and becomes 0.
        if (sdkPlayerView != null && sdkPlayerView.isInPlayState()) {
            sdkPlayerView.start();
            if (curProgress > 0) {
                sdkPlayerView.seekTo(curProgress);
                LogUtil.d(TAG + "-->seekTo--> " + curProgress);
                curProgress = 0;
            }
        } else {
            LogUtil.d(TAG + "-->start sdkPlayerView ==null");
            if (sdkPlayerView != null) {
                LogUtil.i(TAG + "-->start sdkPlayerView status:" + sdkPlayerView.getCurrentPlayerState());
            }
        }
    }

    /**
     * 释放界面上所有的资源
     */
    private void release() {
        // isRelease is set first so callbacks that arrive during teardown take their released
        // branch. The caller listeners are then cleared so they get no more events.
        LogUtil.i(TAG + "-->release() start");
        isRelease = true;
        isPrepare = false;
        // isFirstPlay is static, so this also resets the first-play state seen by every other
        // instance.
        isFirstPlay = true;
        retryCount = 0;
        BufferRecorder.reset();
        // Turns off the HTTP DNS flag that retryPlay turned on, so the next playback starts
        // without it.
        DNSUtil.useHttpDns = 0;
        setOnStateChangedListener(null);
        setOnCompletionListener(null);
        setOnInfoListener(null);
        setOnPreparedListener(null);
        setAdsPlayListener(null);
        setOnVideoLoadingListener(null);
        //清除上次的播放地址,下一次必须进行URL 请求
        VideoUrlFetcher.lastVideoUrl = "";
        if (handlerHolder != null) {
            // Drops pending posts such as onPlayBegin from checkBegin.
            handlerHolder.removeCallbacksAndMessages(null);
        }
        if (retryCountDown != null) {
            retryCountDown.reset();
            retryCountDown = null;
        }
        //退出播放释放资源
        releaseRecord();
        if (waterMarkerView != null) {
            waterMarkerView.release();
            waterMarkerView = null;
        }

        // The network manager is released only when an init model exists, because it needs the
        // episode number.
        if (netWorkManager != null && sdkInitModel != null) {
            netWorkManager.setOnGetWatermarkListener(null);
            netWorkManager.release(sdkInitModel.getEpisodeNo());
            netWorkManager = null;
        }
        if (sdkPlayerView != null) {
            // Final stop dots are sent only if video info was received, that is, only if a
            // playback session really began.
            if (videoInfoHandler != null && videoInfoHandler.videoInfoRspModel != null) {
                dotVodPlay(3);
                dotVodStop();
            }
            sdkPlayerView.release();
            sdkPlayerView = null;
        }
        if (videoInfoHandler != null) {
            videoInfoHandler.release();
            videoInfoHandler = null;
        }
        // Children are removed only on the main thread. Off the main thread this is only logged
        // and the children stay attached.
        if (NiceUtil.isMainThread()) {
            removeAllViews();
        } else {
            LogUtil.e(TAG + "-->release not in main thread ");
        }
        //保存打点数据
        MddLogApi.saveToDB();
        LogUtil.i(TAG + "-->release() end");
    }

    /**
     * 释放录像信息显示
     */
    private void releaseRecord() {
        // Hides the record text and stops its countdown. The shown flag is cleared only when a
        // timer existed.
        if (tvRecord != null) {
            tvRecord.setVisibility(GONE);
        }
        if (recordTimer != null) {
            LogUtil.d(TAG + "-->recordTimer : releaseRecord");
            isRecordCodeShowed = false;
            recordTimer.stop();
            recordTimer = null;
        }
    }

    /**
     * Refetches the URL with HTTP DNS turned on and restarts the player on it. It is skipped once
     * the limit is reached, after release, or while already playing. With a limit of 2, at most
     * two retries happen per playback, whether they come from onError or from the 15-second
     * countdown.
     */
    private void retryPlay() {
        if (retryCount >= retryCountLimit) {
            LogUtil.e(TAG + "-->retryPlay() retryCount >= retryCountLimit");
            return;
        }
        if (isRelease) {
            LogUtil.i(TAG + "-->retryPlay() Player was Released");
            return;
        }
        if (sdkPlayerView != null && sdkPlayerView.isPlaying()) {
            LogUtil.i(TAG + "-->retryPlay() Player is playing");
            return;
        }
        LogUtil.e(TAG + "-->retryPlay()" + retryCount);
        // The flag stays 1 until release resets it, and dotVideoPlayerError reports it as useDns.
        DNSUtil.useHttpDns = 1;
        if (videoInfoHandler != null) {
            videoInfoHandler.getVideoUrl(new VideoInfoHandler.OnGetVideoUrlCallback() {
                @Override
                public void onGetVideoUrl(String videoUrl) {
                    //必须判断是否关闭播放页面
                    if (null != sdkPlayerView && !isRelease) {
                        sdkPlayerView.stopPlay();
                        sdkPlayerView.setDataSource(videoUrl);
                        // The count grows only when the new source is really applied, so a
                        // callback that never fires or comes after release does not use up a
                        // retry.
                        retryCount++;
                    }
                }
            });
        }
    }

    /**
     * 设置播放录像号的位置字体大小.
     *
     * @param isFullScreen 是否全屏显示
     */
    private void setRecorderTextSize(boolean isFullScreen) {
        // In full screen the text is placed bottom-end with 120/85 dp margins at size 22,
        // otherwise with 60/40 dp margins at size 14. Visibility is then set: hidden in a floating
        // window, and otherwise shown only while the countdown marks it as shown.
        if (null != tvRecord) {
            LogUtil.i(TAG + "-->tvRecord：" + isFullScreen + ", isFloatWindowPlay: " + isFloatWindowPlay);
            if (isFullScreen) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
                layoutParams.setMargins(0, 0, NiceUtil.dp2px(getContext(), 120),
                        NiceUtil.dp2px(getContext(), 85));
                tvRecord.setLayoutParams(layoutParams);
                tvRecord.setTextSize(22);
            } else {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
                layoutParams.setMargins(0, 0, NiceUtil.dp2px(getContext(), 60),
                        NiceUtil.dp2px(getContext(), 40));
                tvRecord.setLayoutParams(layoutParams);
                tvRecord.setTextSize(14);
            }
            if (isFloatWindowPlay) {
                /*小窗口情况下不显示录像号*/
                tvRecord.setVisibility(GONE);
                LogUtil.i(TAG + "-->tvRecord： tvRecord.setVisibility GONE");
            } else {
                if (isRecordCodeShowed) {
                    tvRecord.setVisibility(VISIBLE);
                    LogUtil.i(TAG + "-->tvRecord： isRecordCodeShowed true, tvRecord.setVisibility VISIBLE");

                } else {
                    tvRecord.setVisibility(GONE);
                    LogUtil.i(TAG + "-->tvRecord：isRecordCodeShowed false, tvRecord.setVisibility GONE");

                }
            }
        }
    }

    /**
     * 设置播放文字录像号
     *
     * @param record
     */
    private void showRecordView(final String record, boolean isFullScreen) {
        // A second call while the text is counting down is ignored, so a new record never cuts a
        // running display short.
        if (isRelease) {
            LogUtil.d(TAG + "--> showRecordView() player is released!");
            return;
        }
        if (isRecordCodeShowed) {
            LogUtil.d(TAG + "--> showRecordView() recorder is showing now!");
            return;
        }
        // Any earlier timer is stopped and nulled, so the block below always builds a fresh one.
        if (null != recordTimer) {
            recordTimer.stop();
            recordTimer = null;
        }
        if (recordTimer == null) {
            // 录像号显示时间10S
            LogUtil.d(TAG + "--> initRecordView ,record:" + record);
            // An empty record builds no view and no timer, so the start below is skipped and
            // nothing is shown.
            if (StringUtils.isNotEmpty(record)) {
                tvRecord = new TextView(getContext());
                tvRecord.setGravity(Gravity.CENTER);
                setRecorderTextSize(isFullScreen);
                tvRecord.setText(record);
                tvRecord.setTextColor(Color.parseColor("#ffffff"));
                // The text is added one second later. Removing it first stops the same view from
                // being added twice, because addView refuses a child that already has a parent.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tvRecord != null) {
                            removeView(tvRecord);
                        }
                        addView(tvRecord);
                    }
                }, 1000);
                // 提供10秒倒计时
                recordTimer = new CountDownTimerSupport(10 * 1000, 1000);
                recordTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
                    @Override
                    public void onFinish() {
                        // Clearing the flag before hiding stops setRecorderTextSize from showing
                        // the text again after the countdown ends.
                        if (null != tvRecord) {
                            LogUtil.d(TAG + "-->recordTimer : onFinish");
                            isRecordCodeShowed = false;
                            tvRecord.setVisibility(GONE);
                        }
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each tick marks the text as shown and makes it visible again if a layout
                        // change hid it, except in a floating window.
                        isRecordCodeShowed = true;
                        LogUtil.d(TAG + "-->recordTimer : onTick:" + millisUntilFinished);
                        if (tvRecord.getVisibility() == GONE) {
                            //小窗口不展示录像号
                            if (!isFloatWindowPlay) {
                                tvRecord.setVisibility(VISIBLE);
                            }
                        }
                    }
                });
            }
        }
        // Null when the record was empty, so nothing is started in that case.
        if (recordTimer != null) {
            recordTimer.start();
        }
    }

    /**
     * 切换播放视频参数
     *
     * @param btPostion 播放视频参数。
     */
    private void switchBitStream(int btPostion) {
        // Acts only while playing. Choosing the current position again does nothing, and a
        // position missing from the current language list is reported as 30003 without calling the
        // caller's listener.
        if (null != sdkPlayerView && sdkPlayerView.isPlaying()) {
            if (videoInfoHandler != null && videoInfoHandler.videoInfoRspModel != null) {
                if (btPostion == videoInfoHandler.btPostion) { //新的资源是已经选中的,不需要重新切换
                    LogUtil.d(TAG + "-->bitrate is already" + btPostion + ",no need to switch the same repeatedly!");
                } else {
                    // The current position is kept so realPlay seeks back to it. For example,
                    // switching at 42000 ms stores 42000, and realPlay then seeks there and resets
                    // the value to 0.
                    curProgress = sdkPlayerView.getCurrentPosition();
                    if (VideoUrlFetcher.isBitStreamExist(btPostion,
                            videoInfoHandler.getPlayInfoListByLanguageType(videoInfoHandler.languageType))) {
                        LogUtil.i(TAG + "-->the selected bit rate is" + btPostion + ",start switching!");
                        // The position is assigned before getVideoUrl runs and again after it
                        // returns.
                        videoInfoHandler.btPostion = btPostion;
                        videoInfoHandler.getVideoUrl(new VideoInfoHandler.OnGetVideoUrlCallback() {
                            @Override
                            public void onGetVideoUrl(String videoUrl) {
                                if (null == sdkPlayerView || isRelease) {
                                    return;
                                }
                                sdkPlayerView.stopPlay();
                                sdkPlayerView.setDataSource(videoUrl);
                            }
                        });
                        videoInfoHandler.btPostion = btPostion;
                    } else {
                        String errorMsg = "清晰度:" + btPostion + ",不存在";
                        dotSdkError("switchBitStream(int bs)", 1, 30003, errorMsg);
                        LogUtil.e("30003 " + btPostion + "  ,  sharpness_does_not_exist");
                    }
                }
            } else {
                LogUtil.e(TAG + "-->switchBitStream sdkMediaModel is null!!");
            }
        }
    }

    /**
     * Closing performs a full release, so a new setDataSource is needed before playing again.
     */
    @Override
    public void close() {
        //关闭视频,界面需要做重置操作
        release();
    }

    /**
     * 设置播放进度
     *
     * @param progress_ms
     */
    @Override
    public void continuePlay(int progress_ms) {
        // Before initData has a model this is ignored. Otherwise both the field and the model hold
        // the resume point that realPlay seeks to once.
        if (sdkInitModel != null) {
            this.curProgress = progress_ms;
            sdkInitModel.setProgress(progress_ms);
        }
    }

    @Override
    public int getBufferPercentage() {
        // This getter and those below return 0 or false when no player exists, for example before
        // the first URL or after release.
        return sdkPlayerView != null ? sdkPlayerView.getBufferPercentage() : 0;
    }

    /**
     * 0 when there is no player, which checkBegin treats as not yet started.
     */
    public int getCurrentPlayerState() {
        if (sdkPlayerView == null) {
            return 0;
        }
        return sdkPlayerView.getCurrentPlayerState();
    }

    @Override
    public int getCurrentPosition() {
        return sdkPlayerView != null ? sdkPlayerView.getCurrentPosition() : 0;
    }

    /**
     * 获取视频当前的分辨率
     */
    @Override
    public int getCurrentResolution() {
        // Reads the static value kept by VideoUrlFetcher, not curResolution or the handler's
        // btPostion.
        return VideoUrlFetcher.btPostion;
    }

    @Override
    public int getDuration() {
        return sdkPlayerView != null ? sdkPlayerView.getDuration() : 0;
    }

    @Override
    public List<ResolutionInfo> getSupportedResolutions() {
        // A new list is built on each call. It is empty if there is no handler, and every entry is
        // marked as neither VIP nor needing login.
        List<ResolutionInfo> list = new ArrayList<>();
        if (videoInfoHandler != null) {
            List<VideoModel> videoModelList =
                    videoInfoHandler.getPlayInfoListByLanguageType(videoInfoHandler.languageType);
            for (VideoModel videoModel : videoModelList) {
                ResolutionInfo resolutionInfo = new ResolutionInfo();
                resolutionInfo.setResolution(videoModel.getVideoBiteId());
                resolutionInfo.setVip(false);
                resolutionInfo.setNeedLogin(false);
                list.add(resolutionInfo);
            }
        }
        return list;
    }

    @Override
    public int getVideoHeight() {
        return sdkPlayerView != null ? sdkPlayerView.getVideoHeight() : 0;
    }

    @Override
    public int getVideoWidth() {
        return sdkPlayerView != null ? sdkPlayerView.getVideoWidth() : 0;
    }

    /**
     * Both values come from onSizeChanged, not from the video stream.
     */
    @Override
    public int getViewHeight() {
        return newHeight;
    }

    @Override
    public int getViewWidth() {
        return newWidth;
    }

    /**
     * The view returns no Uri, because the source is given as a JSON init string.
     */
    @Override
    public Uri getUri() {
        return null;
    }

    @Override
    public View asView() {
        return this;
    }

    /**
     * These capability answers are fixed and do not depend on the player state.
     */
    @Override
    public boolean isAirkanEnable() {
        return false;
    }

    @Override
    public boolean canBuffering() {
        return false;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public boolean isInPlaybackState() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return sdkPlayerView != null ? sdkPlayerView.isPlaying() : false;
    }

    /**
     * 当前语言下是否存在该分辨率
     *
     * @param bitsteam 分辨率值
     */
    public boolean isResolutionExist(int bitsteam) {
        return VideoUrlFetcher.isBitStreamExist(bitsteam,
                videoInfoHandler.getPlayInfoListByLanguageType(videoInfoHandler.languageType));
    }

    @Override
    public boolean isAdsPlaying() {
        return false;
    }

    @Override
    public boolean hasLoadingAfterAd() {
        return false;
    }

    /**
     * No commands are handled here. Every call returns null.
     */
    @Override
    public Bundle invoke(int what, Object... otherData) {
        return null;
    }

    /**
     * Destroying the page does a full release. The pause and resume hooks below are empty, so
     * playback is not paused automatically.
     */
    @Override
    public void onActivityDestroy() {
        //页面销毁,需要做重置操作
        release();
    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onBufferFinish(boolean needDot) {
        // Nothing happens once released or without a player. The loading dot is sent only when
        // needDot is false, while the hide-loading callback fires in both cases.
        if (sdkPlayerView == null) {
            return;
        }
        if (isRelease) {
            return;
        }
        SdkDotModel sdkDotModel = SdkDotModel.SdkDotModelBuilder.makeSdkDotModel()
                .withVideo_id(sdkInitModel.getVideo_id())
                .withEpisodeId(sdkInitModel.getEpisodeNo())
                .withVideoUrl(videoInfoHandler.getLastUrl())
                .build();
        if (!needDot) {
            //打点：视频缓存数据
            DotController.videoLoading(context, sdkDotModel);
        }
        if (onVideoLoadingListener != null) {
            onVideoLoadingListener.onVideoHideLoading(this);
        }
    }

    /**
     * Tells the caller to show loading. onBufferFinish or onPlayBegin later hides it.
     */
    @Override
    public void onBufferingStart() {
        if (onVideoLoadingListener != null) {
            onVideoLoadingListener.onVideoLoading(this);
        }
    }

    /**
     * Buffer percentages are passed straight to the caller's listener.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (null != onBufferingUpdateListener) {
            onBufferingUpdateListener.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(mp);
        }
    }

    /**
     * Returns false for every message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * @param what
     * @param extra
     * @return false
     */
    @Override
    public boolean onError(int what, int extra) {
        // A retryable code with retries left triggers retryPlay without any report. Anything else
        // is dotted and reported with what as the error code. For example, what -10004 with
        // retryCount 0 retries, while the same code with retryCount 2 is reported. The method
        // always returns false.
        LogUtil.e(TAG + "-->onError当前what" + what + ",extra:" + extra);
        if (isRetryError(what, extra) && retryCount < retryCountLimit) {
            //切换HttpDns重试
            retryPlay();
            return false;
        } else {
            //打点：系统错误异常
            String errorMsg = "detail:what:" + what + ",extra:" + extra;
            dotSdkError("MediaPlayer onError", 1, what, errorMsg);
            callSdkError(what, "系统MediaPlayer onError,extra:" + extra);
        }
        return false;
    }

    /**
     * 获取服务器配置回调
     */
    @Override
    public void onGetConfigFinish() {
        //成功后进行获取视频信息.
        netWorkManager.getVideoInfo(sdkInitModel, context);
    }

    @Override
    public void onGetRecorderError(Throwable e) {

    }

    /**
     * The first non-empty record is chosen in a fixed order of the response fields. The last
     * fallback is passed even if it is empty, and showRecordView then shows nothing.
     */
    @Override
    public void onGetRecorderSuccess(RecorderRspModel recorderRspModel) {
        if (null != recorderRspModel) {
            LogUtil.d(TAG + "-->onGetRecorderSuccess : JsonObject:" + recorderRspModel.toString());
            //按优先级选择第一个不为空的录像号
            if (!StringUtils.isEmpty(recorderRspModel.getTvApproval())) {
                showRecordView(recorderRspModel.getTvApproval(), isFullScreen);
            } else if (!StringUtils.isEmpty(recorderRspModel.getNetworkApproval())) {
                showRecordView(recorderRspModel.getNetworkApproval(), isFullScreen);
            } else if (!StringUtils.isEmpty(recorderRspModel.getAudioVideoApproval())) {
                showRecordView(recorderRspModel.getAudioVideoApproval(), isFullScreen);
            } else if (!StringUtils.isEmpty(recorderRspModel.getYoukuRecord())) {
                showRecordView(recorderRspModel.getYoukuRecord(), isFullScreen);
            } else if (!StringUtils.isEmpty(recorderRspModel.getTudouRecord())) {
                showRecordView(recorderRspModel.getTudouRecord(), isFullScreen);
            } else {
                //其他录像
                showRecordView(recorderRspModel.getOtherRecord(), isFullScreen);
            }
        }
    }

    /*获取服务器失败*/
    @Override
    public void onGetServiceFailure(int code, String message) {
        //视频播放请求打点
        dotVideoRequest("", 0);
        //SDK打点
        dotSdkError(TAG + "-->onGetServiceFailure", 1, code, message);
        // The error is delivered before release, because release clears the state listener.
        callSdkError(code, message);
        //退出播放释放资源
        release();
    }

    /*获取服务器视频地址解析成功*/
    @Override
    public void onGetServiceSucceed(VideoInfoRspModel videoInfoRspModel) {
        //初始化播放器
        initMediaPlayer();
        // 开启HttpDns时启动重试倒计时
        if (DNSUtil.ISOP && videoInfoRspModel.getOpenHttpDns() == 1) {
            //如果15秒没有播放,进行重试
            retryCountDown = new CountDownTimerSupport(15 * 1000, 1000);
            // This 15-second countdown exists only when HTTP DNS is enabled both globally and by
            // the response. If the player is still not playing when it ends, it calls retryPlay.
            // onPrepared resets it, so a playback that prepares in time is not retried.
            retryCountDown.setOnCountDownTimerListener(new OnCountDownTimerListener() {
                @Override
                public void onFinish() {
                    if (null == sdkPlayerView) {
                        return;
                    }
                    if (!sdkPlayerView.isPlaying()) {
                        retryPlay();
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    LogUtil.i(TAG + "-->retryCountDown left:" + millisUntilFinished);
                }
            });
            retryCountDown.start();
        }
        // These timestamps are taken after initMediaPlayer returns, so they come before the async
        // URL callback and the first frame.
        startPlayTime = System.currentTimeMillis();
        DotController.firstFrameStartTime = System.currentTimeMillis();
        //参数检测
        CheckManager.with(context)
                .addCheck(new ServiceParamChecker(videoInfoRspModel, sdkInitModel, videoInfoHandler))
                .startCheck(new OnCheckListener() {
                    // A failed parameter check is only dotted. Playback continues anyway.
                    @Override
                    protected void onAllPass() {
                        LogUtil.d(TAG + "-->CheckManager check: ok onAllPass");
                    }

                    @Override
                    protected void onError(int code, String error) {
                        LogUtil.d(TAG + "-->CheckManager onError:  " + error);
                        dotSdkError("ServiceParamChecker", 1, code, error);
                    }
                });
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // The info event is forwarded, and false is always returned.
        if (null != onInfoListener) {
            onInfoListener.onInfo(mp, what, extra);
        }
        return false;
    }

    /**
     * 开始播放.
     */
    @Override
    public void onPlayBegin() {
        // The order matters. The first-frame dot and start callback come first, then the load
        // time, state sync, hide-loading and watermark start. dotPlay must run before isFirstPlay
        // is cleared so the first play is dotted as type 1.
        LogUtil.d(TAG + "-->onPlayBegin");
        if (sdkPlayerView == null) {
            return;
        }
        dotVideoPlayFirstFrame();
        if (onStateChangedListener != null) {
            onStateChangedListener.onVideoStarted();
        }
        //记录加载时间
        firstFrameLoadTime = System.currentTimeMillis() - startPlayTime;
        // The player state is set to 3 here once playback has begun.
        if (sdkPlayerView != null) {
            //同步当前播放器状态
            sdkPlayerView.setCurrentPlayerState(3);
        }
        if (onVideoLoadingListener != null) {
            onVideoLoadingListener.onVideoHideLoading(this);
        }
        //开始监听水印
        if (waterMarkerView != null) {
            waterMarkerView.startPlay();
        }
        //视频请求成功打点
        dotError(1, 0);
        dotPlay();
        // From now on start() takes its resume branch and getPlayType returns 4.
        isFirstPlay = false;
    }

    @Override
    public void onPlayPreparing() {
        LogUtil.d(TAG + "-->videonPlayPreparing");
    }

    /**
     * 播放准备完成.
     *
     * @param mp
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // isPrepare enables pause, stop and the recorder request in start. The retry countdown is
        // cancelled, and polling for the real start begins.
        LogUtil.i(TAG + "-->onPrepared start");
        isPrepare = true;
        if (retryCountDown != null) {
            retryCountDown.reset();
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(mp);
        }
        checkBegin();
    }

    @Override
    public void onProgressUpdate(int currentPosition, int duration, int bufferPercent) {
        LogUtil.d(TAG + "-->onProgressUpdate");
    }

    @Override
    public void onReceiveFirstFrame() {
        LogUtil.d(TAG + "-->onReceiveFirstFrame");
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        LogUtil.d(TAG + "--> onSeekComplete,current progress" + getCurrentPosition());
        if (null != onSeekCompleteListener) {
            onSeekCompleteListener.onSeekComplete(mp);
        }
    }

    /**
     * 视图大小变化,更新全屏和小窗口状态
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a non-zero measured size that differs from the stored one is accepted.
        // Classification is posted so it runs after layout. The view counts as full screen if its
        // width or height matches the screen, and as a floating window if it is narrower than 800.
        // For example, on a 1920x1080 screen, 1920x600 is full screen and not floating, while
        // 640x360 is neither full screen nor above the width limit, so it is floating.
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtil.d(TAG + "-->onSizeChanged  new Width：" + newWidth + ",newHeight" + newHeight);
        if (getMeasuredHeight() != 0 && getMeasuredWidth() != 0
                && (newWidth != getMeasuredWidth() || newHeight != getMeasuredHeight())) {
            newHeight = h;
            newWidth = w;
            if (onStateChangedListener != null) {
                onStateChangedListener.onViewGroupSizeChange(w, h, oldw, oldh);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    //宽高都与屏幕不同时为非全屏
                    if (newWidth != ScreenUtils.getScreenWidth(context)
                            && newHeight != ScreenUtils.getScreenHeight(context)) {
                        isFullScreen = false;
                    } else {
                        isFullScreen = true;
                    }
                    //宽度小于800视为小窗口播放
                    if (newWidth < 800) {
                        isFloatWindowPlay = true;
                    } else {
                        isFloatWindowPlay = false;
                    }
                    if (waterMarkerView != null) {
                        waterMarkerView.setFullScreen(isFullScreen);
                        waterMarkerView.setFloatScreen(isFloatWindowPlay);
                    }
                    // Re-lays the record text so its size and visibility follow the new
                    // classification.
                    setRecorderTextSize(isFullScreen);
                }
            });
        }
        LogUtil.d(TAG + "-->onSizeChanged ：" + getMeasuredHeight() + "," + getMeasuredWidth());
    }

    /**
     * 播放状态变化回调
     *
     * @param state 当前状态
     */
    @Override
    public void onStateChanged(int state) {
        LogUtil.d(TAG + "-->onStateChanged,current:" + state);
    }

    /**
     * 监测播放日志
     */
    @Override
    public void onVideoPlayerLog(int playerType, String msg) {
        LogUtil.d(TAG + "-->onVideoPlayerLog");
    }

    /**
     * 视频尺寸变化回调.
     *
     * @param width  视频宽
     * @param height 视频高
     */
    @Override
    public void onVideoSizeChange(int width, int height) {
        if (null != onVideoSizeChangedListener) {
            onVideoSizeChangedListener.onVideoSizeChanged(width, height);
        }
    }

    /**
     * Acts only after prepare and while playing. Stop dots are sent before the player pauses, and
     * the listener is told after.
     */
    @Override
    public void pause() {
        LogUtil.d(TAG + "-->pauseX : ");
        if (null != sdkPlayerView && isPrepare) {
            if (sdkPlayerView.isPlaying()) {
                dotVodPlay(3);
                dotVodStop();
                sdkPlayerView.pause();
                if (onStateChangedListener != null) {
                    onStateChangedListener.onVideoPaused();
                }
            }
        }
    }

    @Override
    public void requestVideoLayout() {
        requestLayout();
    }

    @Override
    public void seekTo(int msec) {
        LogUtil.d(TAG + "-->seekTo,progress" + msec);
        // Seeking goes straight to the player. It is not gated on isPrepare.
        if (null != sdkPlayerView) {
            sdkPlayerView.seekTo(msec);
        }
    }

    /**
     * The ads listener is ignored, which matches isAdsPlaying always being false.
     */
    @Override
    public void setAdsPlayListener(AdsPlayListener adListener) {
    }

    /**
     * 设置视频播放url
     *
     * @param initData 视频信息
     */
    @Override
    public void setDataSource(String initData) {
        // Only JSON input is parsed, through the Gson instrumentation wrapper, and starts
        // initialisation. Other input is only logged and the caller is not notified.
        if (NetWorkManager.isJSON2(initData)) {
            LogUtil.d(TAG + "-->setDataSource: " + initData);
            Gson gson = new Gson();
            SdkInitModel sdkInitModel = NBSGsonInstrumentation.fromJson(gson, initData, SdkInitModel.class);
            // 开始初始化播放器.
            initData(sdkInitModel);
        } else {
            LogUtil.d(TAG + "-->setDataSource does not conform to the format " + initData);
        }
    }

    @Override
    public void setDataSource(String initData, int bitsteam, Map<String, String> adsMap) {
        if (NetWorkManager.isJSON2(initData)) {
            LogUtil.d(TAG + "-->setDataSource: " + initData);
            Gson gson = new Gson();
            SdkInitModel sdkInitModel = NBSGsonInstrumentation.fromJson(gson, initData, SdkInitModel.class);
            // 开始初始化播放器.初始化完成之后,才可以播放
            initData(sdkInitModel);
        } else {
            LogUtil.d(TAG + "-->setDataSource does not conform to the format " + initData);
        }
    }

    @Override
    public void setDebug(boolean isDebug) {
        // A static flag, so it changes debug mode for every instance.
        PublicNetworkUtil.isDebug = isDebug;
    }

    @Override
    public void setForceFullScreen(boolean isForceFullScreen) {
        // false does nothing. true sizes the video to the full screen dimensions, and only when a
        // player exists.
        if (isForceFullScreen) {
            if (sdkPlayerView != null) {
                sdkPlayerView.setVideoView(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context), 1);
            }
        }
    }

    /**
     * 设置静音
     *
     * @param isMute true-静音播放 false-开启声音.
     */
    @Override
    public void setMute(boolean isMute) {
        LogUtil.e(TAG + "-->setMute() isMute:" + isMute);
        if (sdkPlayerView != null) {
            sdkPlayerView.setMute(isMute);
        }
    }

    @Override
    public void setOnBufferingUpdateListener(IVideoView.OnBufferingUpdateListener listener) {
        this.onBufferingUpdateListener = listener;
    }

    /**
     * 设置播放完成监听
     *
     * @param listener 监听
     */
    @Override
    public void setOnCompletionListener(IVideoView.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    @Override
    public void setOnInfoListener(IVideoView.OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    /**
     * 设置播放准备完成监听
     *
     * @param listener 监听
     */
    @Override
    public void setOnPreparedListener(IVideoView.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(IVideoView.OnSeekCompleteListener listener) {
        this.onSeekCompleteListener = listener;
    }

    /**
     * 设置播放状态变化监听
     *
     * @param listener 监听
     */
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.onStateChangedListener = listener;
    }

    /**
     * 视频加载状态回调
     *
     * @param listener 监听
     */
    @Override
    public void setOnVideoLoadingListener(IVideoView.OnVideoLoadingListener listener) {
        this.onVideoLoadingListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(IVideoView.OnVideoSizeChangedListener listener) {
        this.onVideoSizeChangedListener = listener;
    }

    /**
     * 设置播放倍速
     *
     * @param speed 播放倍数
     * @return 1 支持, 0 不支持
     */
    public int setPlaySpeed(float speed) {
        // Speed changes need API 23 or higher and a playing player. For example, calling this
        // while paused returns 0 without touching the player.
        boolean isSupport = false;
        if (sdkPlayerView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && sdkPlayerView.isPlaying()) {
            isSupport = sdkPlayerView.setPlayRate(speed);
        }
        LogUtil.d(TAG + "-->setPlaySpeed:isSupport: " + (isSupport ? 1 : 0) + ",rate:" + speed);
        return isSupport ? 1 : 0;
    }

    /**
     * 设置视频播放分辨率
     *
     * @param bitsteam 分辨率值
     */
    @Override
    public void setResolution(int bitsteam) {
        // The requested value is stored even when switchBitStream skips the switch, for example
        // while not playing.
        this.curResolution = bitsteam;
        switchBitStream(bitsteam);
    }

    /**
     * 设置播放器超时时间
     *
     * @param timeout_ms 播放器超时时间(ms)
     */
    @Override
    public void setTimeoutMills(int timeout_ms) {
        // The new timeout reaches the player at the next URL delivery in initMediaPlayer. Retries
        // and resolution switches do not reapply it.
        timeoutMillis = timeout_ms;
        if (sdkInitModel != null) {
            sdkInitModel.setTimeoutMillis(timeout_ms);
        }
    }

    /**
     * 设置音量
     *
     * @param volume 音量大小
     */
    @Override
    public void setVolume(int volume) {
        // The volume value is passed straight to the player, and nothing happens without one.
        LogUtil.e(TAG + "-->setVolume() volume:");
        if (sdkPlayerView != null) {
            sdkPlayerView.setVolume(volume);
        }
    }

    /**
     * FULL and FLOAT set the two flags directly, and any other value clears both. FLOAT hides the
     * record text at once. A later onSizeChanged can overwrite these flags with its own size-based
     * result.
     */
    @Override
    public void setWindowSize(WindowTypeEnum windowSizeType) {
        // 全屏显示CP录像字体
        if (windowSizeType == WindowTypeEnum.FULL) {
            //仅仅是全屏
            LogUtil.i(TAG + "-->setWindowSizeType： WindowTypeEnum.FULL");
            isFullScreen = true;
            isFloatWindowPlay = false;
        } else if (windowSizeType == WindowTypeEnum.FLOAT) {
            if (tvRecord != null) {
                tvRecord.setVisibility(GONE);
            }
            isFloatWindowPlay = true;
            isFullScreen = false;
            LogUtil.i(TAG + "-->setWindowSizeType： tvRecord.setVisibility GONE");
        } else {
            isFullScreen = false;
            isFloatWindowPlay = false;
            LogUtil.i(TAG + "-->setWindowSizeType： WindowTypeEnum.SMALL");
        }
        if (waterMarkerView != null) {
            waterMarkerView.setFullScreen(isFullScreen);
            waterMarkerView.setFloatScreen(isFloatWindowPlay);
        }
        setRecorderTextSize(isFullScreen);
    }

    /**
     * 开始播放.
     */
    @Override
    public void start() {
        // After realPlay, the first start after prepare requests the record text and sends a type
        // 2 dot. Later starts, after onPlayBegin has cleared isFirstPlay, send the same dot and
        // also tell the listener that playback resumed.
        if (sdkPlayerView != null && sdkPlayerView.isInPlayState()) {
            realPlay();
            if (isPrepare && isFirstPlay) {
                LogUtil.d(TAG + "-->start isFirstPlay: ");
                //调用获取录像
                if (netWorkManager != null && sdkInitModel != null) {
                    RecorderModel recorderModel = new RecorderModel();
                    recorderModel.setChannelId(sdkInitModel.getApp_id());
                    recorderModel.setEpisodeNo(sdkInitModel.getEpisodeNo());
                    netWorkManager.getVideoRecorder(recorderModel);
                }
                DotController.setStartTime(System.currentTimeMillis());
                dotVodPlay(2);
                if (onVideoLoadingListener != null) {
                    onVideoLoadingListener.onVideoHideLoading(this);
                }
            } else {
                LogUtil.d(TAG + "-->start isFirstPlay: false");
                DotController.setStartTime(System.currentTimeMillis());
                dotVodPlay(2);
                if (onVideoLoadingListener != null) {
                    onVideoLoadingListener.onVideoHideLoading(this);
                }
                if (onStateChangedListener != null) {
                    onStateChangedListener.onVideoResume();
                }
            }
        } else {
            LogUtil.d(TAG + "-->start sdkPlayerView ==null");
            if (sdkPlayerView != null) {
                LogUtil.i(TAG + "-->start sdkPlayerView status:" + sdkPlayerView.getCurrentPlayerState());
            }
        }
    }

    /**
     * 视频停止播放
     */
    public void stop() {
        // Only a prepared player is stopped. isPrepare stays true, so pause and start checks still
        // pass afterwards.
        if (sdkPlayerView != null && isPrepare) {
            LogUtil.d(TAG + "-->stop:");
            sdkPlayerView.stopPlay();
            if (videoInfoHandler != null && videoInfoHandler.videoInfoRspModel != null) {
                dotVodPlay(3);
                dotVodStop();
            }
        }
    }

    /**
     * Codes that onError treats as worth a retry. Some are matched on what and others on extra, so
     * one error can qualify through either field.
     */
    private boolean isRetryError(int what, int extra) {
        boolean isRetry = what == -10005
                || what == -10004
                || extra == -1004
                || extra == -1007
                || what == 100
                || extra == -110
                || what == -10104
                || what == -10102;
        return isRetry;
    }


}
