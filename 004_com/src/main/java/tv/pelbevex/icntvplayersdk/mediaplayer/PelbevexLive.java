/*
 * Plays a live stream into a caller's FrameLayout, first running any pre-roll ads and then showing
 * floating and flip ads while the live stream plays. Work is split between a worker HandlerThread
 * (semaphore wait, ad request, stream URL conversion, ad-log upload, teardown) and a main-thread
 * Handler (SurfaceView creation, playback switching, ad countdown and float-ad timing). The chain
 * runs constructor → LOCK on the worker → MAIN_HANDLER_START → surfaceCreated → INIT on the worker
 * → THREAD_PREPARE on the main thread → ads in order → live stream. Player and watchdog events
 * come back through mPelbeVexPlayInterface. release() tears down the views and posts RELEASE so
 * that quit() frees the shared semaphores on the worker thread.
 */
package tv.pelbevex.icntvplayersdk.mediaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Gravity;
import android.view.PixelCopy;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2ext.util.Log;
import com.google.android.exoplayer2ext.util.Util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.pelbevex.icntvplayersdk.BasePlayer;
import tv.pelbevex.icntvplayersdk.Constants;
import tv.pelbevex.icntvplayersdk.CustomAdCounterListener;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;
import tv.pelbevex.icntvplayersdk.OnTakeShotListener;
import tv.pelbevex.icntvplayersdk.PlayerADManager;
import tv.pelbevex.icntvplayersdk.ad.V2.bean.AdTypeItem;
import tv.pelbevex.icntvplayersdk.been.FlipADInfo;
import tv.pelbevex.icntvplayersdk.been.FloatADInfo;
import tv.pelbevex.icntvplayersdk.playerutils.DisplayUtil;
import tv.pelbevex.icntvplayersdk.playerutils.FlipADUtil;
import tv.pelbevex.icntvplayersdk.playerutils.UploadADLogClass;
import tv.pelbevex.icntvplayersdk.playerutils.UploadLiveLogClass;
import tv.pelbevex.vds.VideoDataService;

/**
 * ICNTV直播类
 */
public class PelbevexLive extends HandlerThread implements BasePlayer {

    //视频播放超时时间
    private final int VIDEO_TIMEOUT = 60;
    //广告视频播放超时时间
    private final int AD_VIDEO_TIMEOUT = 10;

    /**
     * Message codes handled by mThreadHandler on the worker thread; each is removed again in
     * quit().
     */
    private final int THREAD_HANDLER_FLAG_LOCK = 1000;
    private final int THREAD_HANDLER_FLAG_INIT = 1001;
    private final int THREAD_HANDLER_FLAG_RELEASE = 1002;
    private final int THREAD_HANDLER_FLAG_REPORT_AD_LOG = 1003;

    /**
     * Message codes handled by mMainHandler; each is removed in release() before the handler is
     * set to null.
     */
    private final int MAIN_HANDLER_START = 2000;
    private final int MAIN_HANDLER_FLAG_AD_TEXT = 2001;
    private final int MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL = 2002;
    private final int MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT = 2003;
    private final int MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE = 2004;
    private final int MAIN_HANDLER_FLAG_THREAD_PREPARE = 2005;
    private final int MAIN_HANDLER_FLAG_AUTO_ONCOMPLATION = 2006;

    private Context mContext;
    private FrameLayout mFrameLayout;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private VideoPlayer mVideoPlayer;
    private NewTVPlayerInfo mPelbevexPlayerInfo;
    /**
     * Play type passed to the ad request; set to 1 here and again in the constructor.
     */
    private String mPlayType = String.valueOf(1);//1表示直播

    private NewTVPlayerInterface callback;
    /**
     * Handler on this HandlerThread's looper; set to null by quit(), after which nothing more is
     * posted to the worker.
     */
    private Handler mThreadHandler;

    //广告播报
    private VideoDataService mVideoDataService;
    private boolean isVideoDataServiceInit;
    /**
     * Seconds of pre-roll ad still to come, counting the current ad. requestADInfo starts it at
     * the total, and showADPlayer subtracts each finished ad's length.
     */
    private int adDuration = 0;
    /**
     * Play time in seconds of the current pre-roll ad; it is subtracted from adDuration when the
     * next ad starts and is reported on completion.
     */
    private int beforeDuration = 0;
    /**
     * Wall-clock start of the current ad, used in OnPrepared to report how long the ad took to
     * start.
     */
    private Long mADStartTime;
    /**
     * Pre-roll ads from the "before_live" entry of the ad data, played in list order starting at
     * beforeADIndex.
     */
    private List<PelbevexAdManager.BeforeInfo> beforeInfos;
    private FloatADInfo mFloatADInfo;
    private FlipADInfo mFlipADInfo;
    private CustomAdCounterListener mAdCounterListener;
    private int mFullScreenWidth;
    private int mFullScreenHeight;
    private int mFrameLayoutWidth;
    private int mFrameLayoutHeight;
    /**
     * True when the layout's size equals the root view's measured size; passed to the ad counter
     * listener.
     */
    private boolean IsFullScreen;

    /**
     * Watchdog shared with VideoPlayer; its timeouts arrive as mPelbeVexPlayInterface.onTimeout.
     */
    private TimerClass mTimerClass;

    /**
     * Construction time, used in OnPrepared to report how long the live stream took to become
     * ready.
     */
    private long startPlayLiveTS = 0;
    private boolean isShowFloatAD;
    private PelbevexAdManager.BeforeInfo currentADInfo;
    private String mid;
    private String aid;
    private String mtid;
    private int localCached;
    /**
     * Index of the next pre-roll ad to play. It is increased after each ad starts and set to the
     * list size to skip the remaining ads on timeout.
     */
    private int beforeADIndex;

    private String mUUID;//UUID
    private String mAppKey;//AppKey
    private String mChannalId;//ChannalId
    private String mCdnDispathURl;//流地址
    /**
     * Result of the ad request, keyed by "before_live", "float" and "flip".
     */
    private Map<String, Object> mAdDataMap;
    private String mPlatformId;
    private String mDeviceID;
    private String mKey;//dh解密
    private String mDynamicKeyUrl;//dh解密
    private String mSeriesContentID = "";
    private String mProgramContentID = "";
    private long mDuration = 0;

    private String mColumnId = "";
    private String mExtend = "";
    private String mResolution = "SD";// 视频清晰度
    /**
     * True while a pre-roll ad, not the live stream, is loaded. It drives the countdown, the log
     * branches and isPlaying().
     */
    private boolean isADPlaying;
    /**
     * Mute state kept across players, because playUrl creates a new VideoPlayer for every URL and
     * OnPrepared applies this flag again.
     */
    private boolean mVideoSilent;

    private PelbevexAdManager mPelbevexAdManager = new PelbevexAdManager();
    /**
     * Set when the player reports an error; release() then logs the live session with status 2
     * instead of 1.
     */
    private boolean isErrorStatus = false;
    /**
     * Records whether lockStep acquired Constants.mSemaphoreUnit, so quit() releases it only in
     * that case.
     */
    private boolean isUnitAcquired = false;
    /**
     * Keeps INIT from being sent twice if the surface is destroyed and created again.
     */
    private boolean isInitSent = false;

    private final String TAG = "PelbevexLive";
    private final String mTextViewDisplay = "广告剩余 ";
    private final String floatADImageViewTAG = "floatImageView";
    private final String VIEW_SURFACEVIEW_TAG = "SURFACEVIEW";
    /**
     * Tag used to find the built-in countdown TextView in the FrameLayout.
     */
    private String mTextViewTag = "text";
    private TextView mTextView;
    private ImageView mFloatImageView = null;
    private FlipADUtil mFlipADUtil;


    /**
     * Starts the worker thread, checks the inputs, copies the play settings into fields and posts
     * LOCK to begin the setup chain. Field initializers such as globalListener and mMainHandler
     * have already run by the time the body runs, because they run right after super().
     */
    public PelbevexLive(Context context, FrameLayout frameLayout, NewTVPlayerInfo playInfo, NewTVPlayerInterface callback, CustomAdCounterListener adCounterListener) {
        super("LivePlayerControlThread");
        // The thread must be started before getLooper(). HandlerThread.getLooper() waits until the
        // looper exists and returns null only if the thread is not alive.
        start();
        if (super.getLooper() == null) {
            Log.d(TAG, "PelbevexLive------------>getlooper is null!");
        }
        Log.d(TAG, "PelbevexLive------------> play thread start work");
        mThreadHandler = new Handler(super.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Handled on the worker thread, so the semaphore wait, the ad request and the URL
                // conversion never block the UI thread.
                switch (msg.what) {
                    case THREAD_HANDLER_FLAG_LOCK:
                        lockStep();
                        break;
                    case THREAD_HANDLER_FLAG_INIT:
                        // These three steps must run in this order: the ad request uses
                        // mVideoDataService, and addProgram reads the ad map and converts the URL
                        // through that service.
                        initVideoDataService();
                        requestADInfo();
                        addProgram();
                        break;
                    case THREAD_HANDLER_FLAG_RELEASE:
                        // Calls the overridden quit(), which frees the semaphores and then stops
                        // this looper.
                        quit();
                        break;
                    case THREAD_HANDLER_FLAG_REPORT_AD_LOG:
                        // The map carries "lmid", "laid", "lmtid" and "lbeforeDuration"; the last
                        // one is boxed, so a null value would fail on unboxing.
                        if (msg.obj != null) {
                            Map<String, Object> log = (Map<String, Object>) msg.obj;
                            reportBeforADLogByThread((String) log.get("lmid"), (String) log.get("laid"), (String) log.get("lmtid"), (Integer) log.get("lbeforeDuration"));
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        Log.i(TAG, "PelbevexLive ------------------->Version:2.1.19.2 Date:2018-11-21 11：54" + this);
        // Each early return leaves the worker thread running with no LOCK posted, so no surface or
        // playback is ever set up.
        if (playInfo == null) {
            Log.i(TAG, "PelbevexLive:------------------->playInfo is null !");
            return;
        }
        if (playInfo.getPlayUrl() == null) {
            Log.i(TAG, "PelbevexLive:------------------->playInfo.getPlayUrl is null !");
            return;
        }
        if (playInfo.getPlayUrl().equals("")) {
            Log.i(TAG, "PelbevexLive:------------------->playInfo.getPlayUrl().equals() !");
            return;
        }
        if (context == null) {
            Log.i(TAG, "PelbevexPlayer: mContext==null");
            return;
        }
        mContext = context;
        if (callback == null) {
            Log.i(TAG, "PelbevexPlayer: callback is null");
            return;
        }
        this.callback = callback;
        mFrameLayout = frameLayout;
        // The size read here may still be 0 if the layout has not been measured yet;
        // globalListener corrects it later.
        mFrameLayoutWidth = frameLayout.getWidth();
        mFrameLayoutHeight = frameLayout.getHeight();
        mPelbevexPlayerInfo = playInfo;
        mAdCounterListener = adCounterListener;
        // globalListener is already set because field initializers run before the constructor
        // body; release() removes it again.
        mFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalListener);

        // The root view's measured size is taken as the full-screen size. It stays 0 until the
        // root has been measured, and globalListener fills it in then.
        if (null != mFrameLayout.getRootView()) {
            mFullScreenWidth = mFrameLayout.getRootView().getMeasuredWidth();
            mFullScreenHeight = mFrameLayout.getRootView().getMeasuredHeight();
        }

        // Reads the size again in case the layout changed since the first read.
        if ((mFrameLayoutWidth != mFrameLayout.getWidth()) || (mFrameLayoutHeight != mFrameLayout.getHeight())) {
            mFrameLayoutWidth = mFrameLayout.getWidth();
            mFrameLayoutHeight = mFrameLayout.getHeight();
        }

        // Example: with a 1920x1080 root, a 1920x1080 layout counts as full screen and a 960x540
        // layout does not.
        if ((mFrameLayoutWidth == mFullScreenWidth) && (mFrameLayoutHeight == mFullScreenHeight)) {
            IsFullScreen = true;
        } else {
            IsFullScreen = false;
        }

        currentADInfo = null;
        beforeADIndex = 0;

        mKey = mPelbevexPlayerInfo.getDhDecryption();
        mDynamicKeyUrl = mPelbevexPlayerInfo.getDynamicKeyUrl();
        // Stores the key in a static field shared through Constants, not only in this instance.
        Constants.key = mKey;
        mDeviceID = mPelbevexPlayerInfo.getDeviceId();
        mPlatformId = mPelbevexPlayerInfo.getPlatformId();
        mSeriesContentID = mPelbevexPlayerInfo.getSeriesContentID();
        mColumnId = mPelbevexPlayerInfo.getColumnId();
        mProgramContentID = mPelbevexPlayerInfo.getProgramContentID();
        mDuration = mPelbevexPlayerInfo.getDuration();


        // Keeps the default "SD" when the resolution is null, empty or a single space.
        if (mPelbevexPlayerInfo.getResolution() != null && !mPelbevexPlayerInfo.getResolution().equals("") && !mPelbevexPlayerInfo.getResolution().equals(" ")) {
            mResolution = mPelbevexPlayerInfo.getResolution();
        }

        mExtend = mPelbevexPlayerInfo.getExtend();

        mUUID = mPelbevexPlayerInfo.getUuid();
        mAppKey = mPelbevexPlayerInfo.getAppKey();
        mChannalId = mPelbevexPlayerInfo.getChanneId();
        mCdnDispathURl = mPelbevexPlayerInfo.getCdnDispathURl();
        mPlayType = String.valueOf(1);

        // TimerClass is a shared singleton, and this points its callbacks at this instance.
        mTimerClass = TimerClass.getTimerInstance();
        mTimerClass.setCallback(mPelbeVexPlayInterface);
        // Starts a new play id for the live logs of this session.
        UploadLiveLogClass.getInstance().setPlayId();

        currentADInfo = null;
        beforeADIndex = 0;

        // First step of the chain; lockStep runs on the worker thread and may block there on the
        // shared semaphore.
        if (mThreadHandler != null) {
            Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_LOCK).sendToTarget();
        }
        startPlayLiveTS = System.currentTimeMillis();
    }

    /**
     * Removes any view tagged as the surface, so a new SurfaceView never sits on top of an old
     * one.
     */
    private void removeSurfaceView() {
        if (null != mFrameLayout) {
            View surfaceView = mFrameLayout.findViewWithTag(VIEW_SURFACEVIEW_TAG);
            if (null != surfaceView) {
                mFrameLayout.removeView(surfaceView);
            }
        }
    }

    /**
     * Runs on the main thread after lockStep. It replaces the SurfaceView, and its surfaceCreated
     * callback continues the chain with INIT.
     */
    private void initPlayerSDK() {
        removeSurfaceView();

        mSurfaceView = new SurfaceView(mContext);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.addCallback(mSurfaceHolderCallback);
        addSurfaceView();
    }

    /**
     * Surface callbacks, run on the main thread. Creation starts initialization once, and size
     * changes reattach the player and move the float ad.
     */
    SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.i(TAG, "mSurfaceHolderCallback---------------> surfaceCreated start!");
            // A recreated surface must not start a second ad request and URL conversion.
            if (isInitSent) {
                return;
            }
            if (mThreadHandler != null) {
                isInitSent = true;
                Log.i(TAG, "mSurfaceHolderCallback---------------> surfaceCreated mThreadHandler send THREAD_HANDLER_FLAG_INIT!");
                Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_INIT).sendToTarget();
            } else {
                Log.i(TAG, "mSurfaceHolderCallback---------------> surfaceCreated mThreadHandler is null!!");
            }
        }

        @Override
        public void surfaceChanged(final SurfaceHolder holder, int format, final int width, final int height) {
            Log.i(TAG, "surfaceChanged---------------->start!"
                    + " format:"
                    + format
                    + "  width:"
                    + width
                    + "   height:"
                    + height);

            // The player may already exist when the surface changes, so the media player is
            // pointed at the holder again, but only while the surface is still valid.
            if (mVideoPlayer != null && mVideoPlayer.mVideoPlayerAsyncOpt != null && mVideoPlayer.mVideoPlayerAsyncOpt.mMediaPlayer != null) {
                if (holder.getSurface().isValid()) {
                    mVideoPlayer.mVideoPlayerAsyncOpt.mMediaPlayer.setDisplay(holder);
                }
            }

            // The float ad's margins and size depend on the frame size, so they are recomputed
            // after each surface change.
            if (mMainHandler != null) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshFloatADPosition(mFrameLayout.getWidth(), mFrameLayout.getHeight());
                    }
                });
            }

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.i(TAG, "mSurfaceHolderCallback-----surfaceDestroyed--->start!");
        }
    };

    /**
     * 监听布局尺寸变化，全屏状态改变时刷新广告倒计时
     */
    ViewTreeObserver.OnGlobalLayoutListener globalListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Acts only when an ad counter listener is set, because only that listener takes the
        // full-screen flag.
        @Override
        public void onGlobalLayout() {
            if (null == mFrameLayout) {
                return;
            }

            if (null != mAdCounterListener) {

                // Fills in the full-screen size here if the root view was not yet measured during
                // construction.
                if ((mFullScreenWidth == 0) || (mFullScreenHeight == 0)) {
                    if (null != mFrameLayout.getRootView()) {
                        mFullScreenWidth = mFrameLayout.getRootView().getMeasuredWidth();
                        mFullScreenHeight = mFrameLayout.getRootView().getMeasuredHeight();
                    }
                }

                if ((mFrameLayoutWidth != mFrameLayout.getWidth()) || (mFrameLayoutHeight != mFrameLayout.getHeight())) {
                    mFrameLayoutWidth = mFrameLayout.getWidth();
                    mFrameLayoutHeight = mFrameLayout.getHeight();

                    boolean IsFullScreenTemp = IsFullScreen;

                    if ((mFrameLayoutWidth == mFullScreenWidth) && (mFrameLayoutHeight == mFullScreenHeight)) {
                        IsFullScreen = true;
                    } else {
                        IsFullScreen = false;
                    }

                    // On a change between windowed and full screen, addADTextView sends the
                    // listener an update with the new flag; it does nothing unless an ad is
                    // playing.
                    if (IsFullScreenTemp != IsFullScreen) {
                        addADTextView();
                    }
                }
            }
        }
    };


    /**
     * Internal callback given to every VideoPlayer and to TimerClass. It routes player and
     * watchdog events into the ad/live switching and forwards them to the caller's callback.
     */
    private NewTVPlayerInterface mPelbeVexPlayInterface = new NewTVPlayerInterface() {
        @Override
        public void onPrepared(LinkedHashMap<String, String> definitionDatas) {
            if (mMainHandler != null) {
                Message msg = Message.obtain();
                msg.what = MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE;
                msg.obj = definitionDatas;
                mMainHandler.sendMessage(msg);
            }
        }

        @Override
        public void onError(int what, int extra, String msg) {
            Log.d(TAG, "mPelbeVexPlayInterface-------------------onError"
                    + ">what:" + what
                    + " extra:" + extra
                    + "  msg:" + msg);
            isErrorStatus = true;
            // Called without a null check and directly on the reporting thread, unlike the other
            // forwards.
            callback.onError(what, extra, msg);
        }

        @Override
        public void onCompletion(int what) {
            Log.d(TAG, "onCompletion------------------->" + Thread.currentThread().getName());
            // The branch is chosen by whether any pre-roll ads remain. When none remain, the
            // finished ad is reported, completion is signalled with 0, and the live stream starts.
            // The same branch runs if the live stream itself completes, so the live URL is started
            // again. Example: with two ads, when the second one ends beforeADIndex is 2, which
            // equals the size, so this branch runs.
            if ((beforeInfos == null) || (beforeInfos.size() <= 0) || (beforeADIndex >= beforeInfos.size())) {
                if (mThreadHandler != null) {
                    Log.d(TAG, "onCompletion-----------------report ad："
                            + "(PELBEVEX before ad)"
                            + ">mid："
                            + mid
                            + "   aid:"
                            + aid
                            + "    mtid:"
                            + mtid
                            + "  mSeriesContentID:"
                            + mSeriesContentID
                            + "   mProgramContentID:"
                            + mProgramContentID);
                    Map<String, Object> log = new HashMap();
                    log.put("lmid", mid);
                    log.put("laid", aid);
                    log.put("lmtid", mtid);
                    log.put("lbeforeDuration", beforeDuration);
                    // The ad-system report is sent to the worker thread. The N2 log below gets the
                    // length in milliseconds, for example 15 s becomes 15000.
                    Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, log).sendToTarget();
                    UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, beforeDuration * 1000, mid, aid, mtid, localCached);
                }
                if (callback != null) {
                    callback.onCompletion(0);
                }
                showLivePlayer();
            } else {
                if (mThreadHandler != null) {
                    Log.d(TAG, "onCompletion-----------------report ad："
                            + "(PELBEVEX before ad)"
                            + ">mid："
                            + mid
                            + "   aid:"
                            + aid
                            + "    mtid:"
                            + mtid
                            + "  mSeriesContentID:"
                            + mSeriesContentID
                            + "   mProgramContentID:"
                            + mProgramContentID);
                    Map<String, Object> log = new HashMap();
                    log.put("lmid", mid);
                    log.put("laid", aid);
                    log.put("lmtid", mtid);
                    log.put("lbeforeDuration", beforeDuration);
                    Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, log).sendToTarget();
                    UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, beforeDuration * 1000, mid, aid, mtid, localCached);
                }
                // Another ad remains at beforeADIndex, so it plays next after the finished one is
                // reported.
                showADPlayer(beforeInfos);
            }
        }

        @Override
        public void onTimeout(int what) {
            Log.d(TAG, "onTimeout--------VideoMonitor-----------start!");
            if (mMainHandler != null) {
                mMainHandler.sendEmptyMessage(MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT);
            }
        }

        @Override
        public void onBufferStart(String type) {
            Log.d(TAG, "mPelbeVexPlayInterface-------------------onBufferStart"
                    + ">typeString:" + type);
            // Only the type string "701" triggers the buffer-start live log, and only while the
            // live stream, not an ad, is playing.
            if (type.equalsIgnoreCase("701")) {
                if (!isADPlaying) {
                    UploadLiveLogClass.getInstance().liveUploadLog_N28(mPelbevexPlayerInfo.getSeriesContentID(), mPelbevexPlayerInfo.getPrice(), mResolution);
                }
            }
            if (callback != null) {
                callback.onBufferStart(type);
                // Also calls the int overload with 0 during an ad and 1 during live play.
                callback.onBufferStart(isADPlaying ? 0 : 1);
            }
        }

        @Override
        public void onBufferEnd(String type) {
            Log.d(TAG, "mPelbeVexPlayInterface-------------------onBufferEnd"
                    + ">typeString:" + type);
            // Only "702" triggers the buffer-end live log, and only outside ads.
            if (type.equalsIgnoreCase("702")) {
                if (!isADPlaying) {
                    UploadLiveLogClass.getInstance().liveUploadLog_N23(mPelbevexPlayerInfo.getSeriesContentID(), mPelbevexPlayerInfo.getPrice(), mResolution);
                }
            }
            if (callback != null) {
                callback.onBufferEnd(type);
            }
        }

        @Override
        public void onAdStartPlaying() {
            if (callback != null) {
                callback.onAdStartPlaying();
            }
        }

        @Override
        public void onJumpToDetail(int adType, List<String> click, String eventContent, String eventTip) {
            if (callback != null) {
                Log.i(TAG, "PelbevexLive on live video pre Ad onJumpToDetail, click:" + click + ", eventContent:" + eventContent + ",eventTip:" + eventTip);
                callback.onJumpToDetail(adType, click, eventContent, eventTip);
            }
        }

        @Override
        public void onBandWidthUpdate(List<Integer> bandwidthList) {

        }
    };

    /**
     * Created without a looper argument, so it uses the looper of the thread that constructs this
     * object. Returning false lets Handler.handleMessage run afterwards, and the base version does
     * nothing.
     */
    private Handler mMainHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MAIN_HANDLER_START:
                    initPlayerSDK();
                    break;
                case MAIN_HANDLER_FLAG_AD_TEXT:
                    addADTextView();
                    break;
                case MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL:
                    // Float ad toggle: each message shows or hides the ad and schedules the
                    // opposite step, so one pending message keeps the cycle going.
                    if (isShowFloatAD) {
                        dissmissFloatAD();
                    } else {
                        showFloatAD();
                    }
                    break;
                case MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT:
                    // An ad that does not start in time is skipped together with all later ads by
                    // moving beforeADIndex to the end, and the live stream plays instead. A
                    // live-stream timeout is passed to the caller with 1.
                    if (isADPlaying) {
                        Log.d(TAG, "mHandler-----------------play ad timeout!play program!");
                        if ((beforeInfos != null) && (beforeInfos.size() > 0)) {
                            beforeADIndex = beforeInfos.size();
                        }
                        if (mTimerClass != null) {
                            mTimerClass.closeVideoMonitor();
                        }
                        showLivePlayer();
                    } else {
                        callback.onTimeout(1);
                    }
                    break;
                case MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE:
                    OnPrepared((LinkedHashMap<String, String>) msg.obj);
                    break;
                case MAIN_HANDLER_FLAG_THREAD_PREPARE:
                    // Sent by addProgram after the URL conversion. It plays the ads if there are
                    // any, otherwise the live stream.
                    if ((beforeInfos == null) || (beforeInfos.size() <= 0)) {
                        showLivePlayer();
                    } else {
                        showADPlayer(beforeInfos);
                    }
                    break;
                case MAIN_HANDLER_FLAG_AUTO_ONCOMPLATION:
                    // Fires mDuration ms after the live stream starts, reports completion and then
                    // releases this player.
                    if (callback != null) {
                        callback.onCompletion(0);
                        release();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Runs on the main thread for every prepared player. It stops the startup watchdog and then
     * sets up either the ad or the live stream.
     */
    private void OnPrepared(LinkedHashMap<String, String> definitionDatas) {
        Log.d(TAG, "mPelbeVexPlayInterface-------------------onPrepared"
                + ">isADPlaying:" + isADPlaying);
        if (mTimerClass != null) {
            mTimerClass.closeVideoMonitor();
        }
        if (isADPlaying) {
            if (callback != null) {
                // Pairs with the onBufferStart("ADStartBuffer") sent in showADPlayer, so the
                // caller sees buffering end when the ad is ready.
                callback.onBufferEnd("ad_onPrepared");

                Log.d(TAG, "Icntvlive onJumpToDetail information :" + currentADInfo.materialInfo.toString());
                mPelbeVexPlayInterface.onJumpToDetail(1, currentADInfo.materialInfo.click, currentADInfo.materialInfo.m_eventContent, currentADInfo.materialInfo.m_eventTip);
            }
            // Milliseconds from showADPlayer starting this ad until it was prepared.
            Long adElapsed = System.currentTimeMillis() - mADStartTime;
            UploadADLogClass.getInstance().adUploadLog_N1(mSeriesContentID, mProgramContentID, adElapsed, currentADInfo.getM_mid(), currentADInfo.getM_aid(), currentADInfo.getMaterialInfo().m_id);
        } else {
            if (null != mFlipADInfo) {
                Log.i(TAG, "OnPrepared: mFlipADInfo!=null");
                // A new FlipADUtil is built each time the live stream gets ready, and the old one
                // is released first so that only one is attached to the layout.
                if (mFlipADUtil != null) {
                    mFlipADUtil.release();
                }
                mFlipADUtil = new FlipADUtil(mContext, mFrameLayout, mFlipADInfo);
                mFlipADUtil.setFlipADCallback(new FlipADUtil.FlipADCallback() {
                    @Override
                    public boolean isADPlaying() {
                        return isADPlaying;
                    }

                    @Override
                    public void reportADLog(String mid, String aid, String mtid, int beforeDuration) {
                        reportBeforADLogByThread("" + mid, "" + aid, "" + mtid, beforeDuration);
                    }
                });
            }
            // Milliseconds from construction until the live stream was prepared, including the
            // semaphore wait, the ad request and the pre-roll ads.
            long duration = System.currentTimeMillis() - startPlayLiveTS;
            UploadLiveLogClass.getInstance().liveUploadLog_N24(mPelbevexPlayerInfo.getSeriesContentID(), mPelbevexPlayerInfo.getPrice(), mResolution, duration);
            Log.d(TAG, "mPelbeVexPlayInterface-------------------onPrepared>");
            if (callback != null) {
                callback.onPrepared(definitionDatas);
            }
            if (mFloatADInfo != null) {
                int start = mFloatADInfo.getStart();
                Log.d(TAG, "mHandler----------------->" + "delay " + start + "  second show float ad");
                if (mMainHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL;
                    // Pending toggles are cleared so that a new prepare restarts the float cycle
                    // instead of adding a second one. The first show comes after getStart()
                    // seconds, for example 10 gives 10000 ms.
                    mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL);
                    mMainHandler.sendMessageDelayed(msg, start * 1000);
                }
            }
        }
        // The new VideoPlayer does not know the earlier mute request, so it is applied again here.
        if (null != mVideoPlayer && mVideoSilent) {
            Log.i(TAG, "OnPrepared: keep slient status on video changed");
            mVideoPlayer.setVideoSilent(mVideoSilent);
        }
    }

    private void addSurfaceView() {
        View view = mFrameLayout.findViewWithTag(VIEW_SURFACEVIEW_TAG);
        if (view != null) {
            mFrameLayout.removeView(view);
        }
        mSurfaceView.setTag(VIEW_SURFACEVIEW_TAG);
        mFrameLayout.addView(mSurfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    /**
     * Runs on the worker thread and blocks until the Constants.mSemaphoreUnit permit is free,
     * which lets only as many players through as the semaphore has permits. After that it logs N21
     * and asks the main thread to build the surface. If the semaphore is null it goes ahead
     * without waiting. If the wait is interrupted, MAIN_HANDLER_START is never sent and setup
     * stops.
     */
    private void lockStep() {
        Log.i(TAG, "lockStep----------sem--------->" + HandlerThread.currentThread().getName());
        try {
            Log.i(TAG, "lockStep--------Sem----------->request mSemaphoreUnit start!" + Constants.mSemaphoreUnit);
            if (Constants.mSemaphoreUnit != null) {
                Constants.mSemaphoreUnit.acquire();
                isUnitAcquired = true;
            }
            Log.i(TAG, "lockStep--------Sem----------->request mSemaphoreUnit finish!");
            UploadLiveLogClass.getInstance().liveUploadLog_N21(mPelbevexPlayerInfo.getSeriesContentID(), mPelbevexPlayerInfo.getPrice(), mResolution);
            if (mMainHandler != null) {
                Message.obtain(mMainHandler, MAIN_HANDLER_START).sendToTarget();
            }
        } catch (InterruptedException e) {
            Log.i(TAG, "lockStep----------sem--------->" + "InterruptedException error");
            e.printStackTrace();
        } catch (Exception e) {
            Log.i(TAG, "lockStep----------sem--------->" + "Exception error");
            e.printStackTrace();
        }
    }

    /**
     * Starts the VideoDataService singleton with the device, account, channel and URL settings.
     * requestADInfo and addProgram need it afterwards.
     */
    private void initVideoDataService() {
        Log.d(TAG, "initVideoDataService----------------->start"
                + " mDeviceID:" + mDeviceID
                + "  mUUID:" + mUUID
                + " mAppKey=" + mAppKey
                + " mChannalId=" + mChannalId
                + " mResolution=" + mResolution);
        mVideoDataService = VideoDataService.getInstance();
        if (mVideoDataService != null) {
            // start() returns whether the service came up; the version is only read after a
            // successful start.
            isVideoDataServiceInit = mVideoDataService.start(mDeviceID, mUUID, mAppKey, mChannalId, mResolution, mCdnDispathURl, mDynamicKeyUrl);
            if (!isVideoDataServiceInit) {
                Log.i(TAG, "initVideoDataService----------------->vds start failed");
            } else {
                StringBuffer version = new StringBuffer();
                mVideoDataService.getVersion(version);
                Log.d(TAG, "initVideoDataService----------------->VDS Version:" + version.toString());
            }
        } else {
            Log.d(TAG, "initVideoDataService----------------->mVideoDataService getInstance is null!");
        }
    }

    /**
     * Asks the ad manager for ad data through the service and stores the total pre-roll length as
     * the starting value of adDuration.
     */
    private void requestADInfo() {
        if (mPelbevexPlayerInfo != null) {
            // A null mExtend turns into the text "null" here.
            String extend = "" + mExtend;
            if (mVideoDataService != null) {
                // Division binds before string joining, so mDuration in milliseconds is sent as
                // whole seconds, for example 90500 becomes "90".
                mAdDataMap = mPelbevexAdManager.requestADInfo(mContext, mPlayType, "", mColumnId, mSeriesContentID, mProgramContentID, ("" + mDuration
                        / 1000),
                        mPelbevexPlayerInfo.getUuid(), mPelbevexPlayerInfo.getUserId(), mPelbevexPlayerInfo.getModel(), mPelbevexPlayerInfo.getTerminalId(), extend, mVideoDataService,
                        mPelbevexPlayerInfo.getAdModel(), mPelbevexPlayerInfo.isRequestAd());
                adDuration = mPelbevexAdManager.getBeforeAdDurationTotal();
            } else {
                Log.d(TAG, "requestADInfo----------------->mVDS is null!");
            }
        } else {
            Log.d(TAG, "requestADInfo----------------->mPelbevexPlayerInfo is null!");
        }
    }

    /**
     * Pulls the pre-roll, float and flip ads out of the ad map, then turns the play URL into the
     * URL given by the video data service and stores it back into the player info for
     * showLivePlayer.
     */
    private void addProgram() {
        if (mAdDataMap != null) {
            if (mAdDataMap.get("before_live") != null) {
                beforeInfos = (List<PelbevexAdManager.BeforeInfo>) mAdDataMap.get("before_live");
            }
            if (mAdDataMap.get("float") != null) {
                mFloatADInfo = (FloatADInfo) mAdDataMap.get("float");
                // A float ad with an empty image path is dropped, so no float cycle is scheduled.
                if (mFloatADInfo.getPathurl().equals("")) {
                    mFloatADInfo = null;
                }
            }
            if (mAdDataMap.get("flip") != null) {
                mFlipADInfo = (FlipADInfo) mAdDataMap.get("flip");
                Log.i(TAG, "addProgram: mFlipADInfo=" + mFlipADInfo.toString());
            }
        }
        StringBuffer output = new StringBuffer();
        Log.d(TAG, "addProgram-------------->" + "play program URL：" + mPelbevexPlayerInfo.getPlayUrl());
        // The service writes the converted URL into output, and that text replaces the original
        // play URL.
        mVideoDataService.addProgram(mKey, mPelbevexPlayerInfo.getPlayUrl(), 103, output);
        Log.d(TAG, "addProgram-------------->" + "play program VDS Url：" + output);
        mPelbevexPlayerInfo.setPlayUrl(output.toString());
        if (mMainHandler != null) {
            Message.obtain(mMainHandler, MAIN_HANDLER_FLAG_THREAD_PREPARE).sendToTarget();
        }
    }

    /**
     * Returns the ImageView at once while Glide loads the image in the background. An empty URL
     * gives an ImageView with no image.
     */
    private ImageView loadFloatImageView(String url) {
        if (mContext == null) {
            return null;
        }
        ImageView imageView = new ImageView(mContext);
        if (!url.equals("")) {
            Glide.with(mContext)
                    .load(Uri.parse(url))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // When the image arrives, the float ad is resized to the current frame
                            // on the main thread. Returning false lets Glide still set the
                            // drawable into the view.
                            if (null != mMainHandler) {
                                mMainHandler.post(new Runnable() {
                                    public void run() {
                                        if (mFrameLayout != null && mFloatImageView != null && mContext != null) {
                                            refreshFloatADPosition(mFrameLayout.getWidth(), mFrameLayout.getHeight());
                                        }
                                    }
                                });
                            }
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imageView);
        }
        return imageView;
    }

    /**
     * Scales the float ad's size and position, given in full-screen pixels, to the frame size fw
     * by fh, rounding to the nearest pixel. Example: screen 1920x1080, frame 960x540, ad 300x200
     * at (100,50) gives 150x100 with margins 50 and 25.
     */
    private void refreshFloatADPosition(int fw, int fh) {
        if (mFloatImageView != null && mFloatADInfo != null && mContext != null) {
            int vWidth = (int) ((mFloatADInfo.getW() * 1f * fw / DisplayUtil.getScreenWidth(mContext)) + 0.5);
            int vHeight = (int) ((mFloatADInfo.getH() * 1f * fh / DisplayUtil.getScreenHeight(mContext)) + 0.5);
            float pw = fw * 1f / (DisplayUtil.getScreenWidth(mContext) * 1f);
            float ph = fh * 1f / (DisplayUtil.getScreenHeight(mContext) * 1f);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(vWidth, vHeight);
            layoutParams.leftMargin = (int) ((mFloatADInfo.getX() * 1f * pw) + 0.5);
            layoutParams.topMargin = (int) ((mFloatADInfo.getY() * 1f * ph) + 0.5);
            layoutParams.width = vWidth;
            layoutParams.height = vHeight;
            mFloatImageView.setLayoutParams(layoutParams);
            Log.i(TAG, "refreshFloatADPosition" + " fw:" + fw + "   fH:" + fh + "   vWidth:" + vWidth + "    vHeight:" + vHeight + "   pw:" + pw + "   ph:" + ph
                    + "   leftMargin:" + layoutParams.leftMargin + "    topMargin: " + layoutParams.topMargin);
        }
    }

    /**
     * Schedules the automatic completion after mDuration milliseconds of live play; zero or a
     * negative value turns it off.
     */
    private void autoOnComplation() {
        Log.i(TAG, "autoOnComplation--------------->mDuration:" + mDuration);
        if (mDuration > 0 && mMainHandler != null) {
            Message msg = Message.obtain();
            msg.what = MAIN_HANDLER_FLAG_AUTO_ONCOMPLATION;
            mMainHandler.sendMessageDelayed(msg, mDuration);
        }
    }

    /**
     * Shows the float ad, growing it from 10% to full size over 300 ms. It schedules the hide
     * after getDuration() seconds and queues an ad-system report on the worker thread. The view is
     * created and added only the first time, using raw pixel values until refreshFloatADPosition
     * scales it; later shows only replay the animation.
     */
    private void showFloatAD() {
        if (mFloatImageView == null) {
            mFloatImageView = loadFloatImageView(mFloatADInfo.getPathurl());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mFloatADInfo.getW(), mFloatADInfo.getH());
            layoutParams.leftMargin = mFloatADInfo.getX();
            layoutParams.topMargin = mFloatADInfo.getY();
            mFrameLayout.addView(mFloatImageView, layoutParams);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setFillAfter(true);
            mFloatImageView.setAnimation(scaleAnimation);
            mFloatImageView.bringToFront();
        } else {
            mFloatImageView.clearAnimation();
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setFillAfter(true);
            mFloatImageView.setAnimation(scaleAnimation);
        }
        isShowFloatAD = true;
        Log.d(TAG, "showFloatAD----------------->open float ad " + "delay" + mFloatADInfo.getDuration() + " second close");
        Message msg = Message.obtain();
        msg.what = MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL;
        if (mMainHandler != null) {
            mMainHandler.sendMessageDelayed(msg, mFloatADInfo.getDuration() * 1000);
        }

        if (mThreadHandler != null) {
            Log.d(TAG, "showFloatAD-----------------report ad："
                    + "(PELBEVEX live float ad)"
                    + ">mid："
                    + mFloatADInfo.getMid()
                    + "   aid:"
                    + mFloatADInfo.getAid()
                    + "    mtid:"
                    + mFloatADInfo.getMtid()
                    + "  mSeriesContentID:"
                    + mSeriesContentID + "   mProgramContentID:" + mProgramContentID);
            // 上报浮窗广告日志
            Map<String, Object> log = new HashMap();
            log.put("lmid", mFloatADInfo.getMid());
            log.put("laid", mFloatADInfo.getAid());
            log.put("lmtid", mFloatADInfo.getMtid());
            log.put("lbeforeDuration", mFloatADInfo.getDuration());
            Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, log).sendToTarget();
        }
    }

    /**
     * Hides the float ad by shrinking it to nothing. fillAfter keeps it shrunk while the view
     * stays attached. The next show comes after getInterval() seconds, so the ad repeats as
     * duration shown, interval hidden.
     */
    private void dissmissFloatAD() {
        if (mFloatImageView != null) {
            mFloatImageView.clearAnimation();
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0f, 1.0f, 0f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setFillAfter(true);
            mFloatImageView.setAnimation(scaleAnimation);
            isShowFloatAD = false;

            Log.d(TAG, "dissmissFloatAD-----------------FloatAD" + ">close float ad " + "delay " + mFloatADInfo.getInterval() + " second start!");
            Message msg = Message.obtain();
            msg.what = MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL;
            if (mMainHandler != null) {
                mMainHandler.sendMessageDelayed(msg, mFloatADInfo.getInterval() * 1000);
            }
        }
    }

    /**
     * Plays the pre-roll ad at beforeADIndex, or the live stream if none is left. It sets a short
     * watchdog count and restarts the countdown view.
     */
    private void showADPlayer(List<PelbevexAdManager.BeforeInfo> infoList) {
        mPelbeVexPlayInterface.onBufferStart("ADStartBuffer");
        mPelbeVexPlayInterface.onAdStartPlaying();
        isADPlaying = true;
        Log.d(TAG, "showADPlayer------------------>beforeADIndex:" + beforeADIndex);

        if (mTimerClass != null) {
            mTimerClass.setmVideoMonitor_Count(AD_VIDEO_TIMEOUT);
        }
        // Example with ads of 15 s and 10 s, total 25: the first ad subtracts 0 and keeps 25, and
        // the second subtracts 15 and keeps 10. adDuration therefore covers the current ad and all
        // later ones.
        if ((infoList != null) && (infoList.size() > 0) && (beforeADIndex < infoList.size())) {
            currentADInfo = infoList.get(beforeADIndex);
            mid = currentADInfo.getM_mid();
            aid = currentADInfo.getM_aid();
            mtid = currentADInfo.getMaterialInfo().m_id;
            localCached = currentADInfo.getMaterialInfo().m_localCached;
            adDuration -= beforeDuration;
            mADStartTime = System.currentTimeMillis();
            beforeDuration = infoList.get(beforeADIndex).getMaterialInfo().m_playTime;
            UploadADLogClass.getInstance().adUploadLog_N0(mSeriesContentID, mProgramContentID, -1, mid, aid, mtid, localCached);
            // The index moves on only after playback starts, so onCompletion sees whether another
            // ad follows.
            playUrl(infoList.get(beforeADIndex).getMaterialInfo().m_filePath, 0);
            beforeADIndex += 1;
        } else {
            showLivePlayer();
        }
        // Removes any old countdown view before addADTextView starts a new one for this ad.
        View viewByTag = mFrameLayout.findViewWithTag(mTextViewTag);
        if (null != viewByTag) {
            mFrameLayout.removeView(viewByTag);
        }
        addADTextView();
    }

    /**
     * Switches to the live stream with the longer watchdog count. It stops the countdown, plays
     * the URL converted by addProgram and schedules the automatic completion.
     */
    private void showLivePlayer() {
        isADPlaying = false;
        if (mTimerClass != null) {
            mTimerClass.setmVideoMonitor_Count(VIDEO_TIMEOUT);
        }
        currentADInfo = null;
        removeADTextView();
        playUrl(mPelbevexPlayerInfo.getPlayUrl(), 0);
        autoOnComplation();
    }

    /**
     * While an ad plays, it updates the countdown and then calls itself again every 500 ms through
     * MAIN_HANDLER_FLAG_AD_TEXT until removeADTextView cancels it. The remaining time is
     * adDuration minus the elapsed whole seconds, never below 0. Example: 25 s total at 3.4 s into
     * the first ad gives 22.
     */
    private void addADTextView() {
        if ((mVideoPlayer != null) && isADPlaying) {
            String tip = "";
            String miniTip = "";
            String adType = "";
            int currPosition = mVideoPlayer.getCurrentPosition();
            int remainS = adDuration - (currPosition / 1000);
            if (remainS < 0) {
                remainS = 0;
            }
            if (null != mAdCounterListener) {
                // Clears the pending tick first, so that only this call schedules the next one.
                removeADTextView();
                if ((null != currentADInfo)) {
                    adType = currentADInfo.m_ad_type;
                    tip = currentADInfo.materialInfo.tip;
                    miniTip = currentADInfo.materialInfo.miniTip;
                }
                Log.d(TAG, "Live MediaPlayer onUpdateAdCounter, ad_type: " + adType + ", IsFullScreen:" + IsFullScreen + ", tip:" + tip + ", miniTip:" + miniTip + ", remainS:" + remainS);
                if (null != currentADInfo && null != currentADInfo.materialInfo && null != currentADInfo.materialInfo.tm && !currentADInfo.materialInfo.tm.isEmpty()) {
                    for (int i = 0; i < currentADInfo.materialInfo.tm.size(); ++i) {
                        AdTypeItem.TMItem item = currentADInfo.materialInfo.tm.get(i);
                        // Each tracking point is sent once: it is marked as reported when playback
                        // passes it. Example: point 5 fires on the first tick after 5000 ms.
                        if (null != item && !item.isReported() && 1000 * item.point < currPosition) {
                            item.setReported(true);
                            PlayerADManager.getInstance().tmToAdSystemV2(1, item.point, item.url);
                        }
                    }
                }
                mAdCounterListener.onUpdateAdCounter(adType, IsFullScreen, true, remainS, tip, miniTip);
            } else {
                // Without a listener, a semi-transparent TextView at the top right shows the
                // countdown. It is created once and then only its text changes.
                mTextView = (TextView) mFrameLayout.findViewWithTag(mTextViewTag);
                if (null == mFrameLayout.findViewWithTag(mTextViewTag)) {
                    mTextView = new TextView(mContext);
                    mTextView.setTag(mTextViewTag);
                    mTextView.setText(mTextViewDisplay + remainS + " 秒");
                    mTextView.setTextColor(Color.WHITE);
                    mTextView.setTextSize(24.0f);
                    mTextView.setBackgroundColor(Color.BLACK);
                    mTextView.setAlpha(0.6f);
                    mTextView.setPadding(15, 5, 15, 5);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.RIGHT;
                    layoutParams.topMargin = 20;
                    layoutParams.rightMargin = 60;
                    mFrameLayout.addView(mTextView, layoutParams);
                } else {
                    mTextView.setText(mTextViewDisplay + remainS + " 秒");
                }
            }
            if (mMainHandler != null) {
                Message msg = Message.obtain();
                msg.what = MAIN_HANDLER_FLAG_AD_TEXT;
                mMainHandler.sendMessageDelayed(msg, 500);
            }
        }
    }

    /**
     * Stops the countdown loop and removes the built-in TextView. The listener mode adds no view,
     * so only the loop stops there.
     */
    private void removeADTextView() {
        Log.i(TAG, "removeADTextView--------->start!");
        if (mMainHandler != null) {
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_TEXT);
        }
        if (mTextView != null && null != mFrameLayout) {
            mFrameLayout.removeView(mTextView);
            mTextView = null;
        }
    }

    /**
     * Releases the current player and creates a new VideoPlayer for the URL on the shared surface
     * holder. It then starts the watchdog with whatever count the caller set before.
     */
    private void playUrl(String url, int powerLogo) {
        Log.i(TAG, "playUrl--------->start!");

        View view = mFrameLayout.findViewWithTag("video");
        if (view != null) {
            Log.i(TAG, "playUrl--------->removeView!");
            mFrameLayout.removeView(view);
        }
        if (mVideoPlayer != null) {
            Log.i(TAG, "playUrl--------->mVideoPlayer!=null");
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
        mVideoPlayer = new VideoPlayer(mContext, url, mPelbeVexPlayInterface, mSurfaceHolder, powerLogo, 0);
        mVideoPlayer.setSurfaceView(mSurfaceView);
        if (mTimerClass != null) {
            mTimerClass.startVideoMonitor();
        }
    }

    @Override
    public void pauseVideo() {

    }

    @Override
    public void startVideo() {

    }

    /**
     * Reports false during an ad, so callers see only the live stream as playing.
     */
    @Override
    public boolean isPlaying() {
        return !isADPlaying && mVideoPlayer != null && mVideoPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {

    }

    @Override
    public void setVideoSize(int sizePersent) {

    }

    @Override
    public void setDataSource(String path) {
        // Ignored until the current player is prepared.
        if (mVideoPlayer != null && mVideoPlayer.isPrepared()) {
            mVideoPlayer.setDataSource(path);
        }
    }

    @Override
    public void setBandWidth(int bandWidth) {

    }

    /**
     * Returns 0 before the player is prepared or if reading the position throws.
     */
    @Override
    public int getCurrentPosition() {
        int duration = 0;
        if (mVideoPlayer != null && mVideoPlayer.isPrepared()) {
            try {
                duration = mVideoPlayer.getCurrentPosition();
            } catch (Exception e) {

            }
            return duration;
        }
        return 0;
    }

    /**
     * A live stream has no known length, so this is always 0.
     */
    @Override
    public int getDuration() {
        return 0;
    }

    private SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    /**
     * Screenshots are allowed only during live play and only on Android 7.0 (API 24) or later,
     * where PixelCopy can read a SurfaceView. In every other case the listener gets
     * onTakeShotFailed.
     */
    @Override
    public void takeScreenShot(OnTakeShotListener listener) {
        Log.w(TAG, "Using live media player, can't take screen shot!");
        if (null == listener) {
            return;
        }
        if (!isADPlaying()) {
            if (Util.SDK_INT >= Build.VERSION_CODES.N) {
                Log.w(TAG, "Using surfaceView api < 24, Using CopyPixels to take screen shot");
                takeShot(listener);
            } else {
                listener.onTakeShotFailed();
                Log.w(TAG, "Using surfaceView api < 24, Not support copy pixels from SurfaceView");
            }
        } else {
            Log.w(TAG, "The AD is playing, can't take screen shot");
            listener.onTakeShotFailed();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void takeShot(final OnTakeShotListener listener) {
        if (null != getSurfaceView()) {
            // The bitmap is limited to 960x540 on each side. PixelCopy scales the surface into it,
            // so a 1920x1080 surface gives 960x540 and a 640x360 surface stays 640x360.
            final Bitmap bitmap = Bitmap.createBitmap(getSurfaceView().getWidth() < 960 ? getSurfaceView().getWidth() : 960, getSurfaceView().getHeight() < 540 ? getSurfaceView().getHeight() : 540, Bitmap.Config.ARGB_8888);
            // PixelCopy delivers its result on this temporary thread, which stops itself once the
            // result has arrived.
            final HandlerThread handlerThread = new HandlerThread("PixelCopier");
            handlerThread.start();
            PixelCopy.request(getSurfaceView(), bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int copyResult) {
                    handlerThread.quitSafely();
                    if (PixelCopy.SUCCESS == copyResult) {
                        Log.e(TAG, "Success to copy pixels");
                        listener.onTakeShotSuccess(bitmap);
                    } else {
                        Log.w(TAG, "Failed to copy pixels");
                        listener.onTakeShotFailed();
                    }
                }
            }, new Handler(handlerThread.getLooper()));
        } else {
            Log.w(TAG, "SurfaceView is null");
            listener.onTakeShotFailed();
        }
    }

    @Override
    public boolean isADPlaying() {
        return isADPlaying;
    }


    /**
     * Normally runs on the worker thread through THREAD_HANDLER_FLAG_RELEASE. It drops the pending
     * worker messages, removes the program from the data service while holding mSemaphoreEnd, and
     * then gives back the player permit taken in lockStep so the next waiting player can start.
     */
    @Override
    public boolean quit() {
        if (mThreadHandler != null) {
            mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_LOCK);
            mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_INIT);
            mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_RELEASE);
            mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_REPORT_AD_LOG);
            // Setting the handler to null makes later release() and report calls post nothing to
            // this thread.
            mThreadHandler = null;
        }
        try {
            Log.i(TAG, "quit:" + "--------Sem----------->request mSemaphoreEnd start!");
            Constants.mSemaphoreEnd.acquire();
            Log.i(TAG, "quit:" + "--------Sem----------->request mSemaphoreEnd finish!");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        VideoDataService.getInstance().removeProgram();
        Log.i(TAG, "quit:" + "--------Sem----------->release mSemaphoreEnd start!");
        Constants.mSemaphoreEnd.release();
        Log.i(TAG, "quit:" + "--------Sem----------->release mSemaphoreEnd finish!");
        Log.i(TAG, "quit:" + "--------Sem----------->release mSemaphoreUnit start!" + Constants.mSemaphoreUnit);
        // The permit is given back only if this instance acquired it, so an interrupted or skipped
        // wait never adds an extra permit.
        if (Constants.mSemaphoreUnit != null && isUnitAcquired) {
            isUnitAcquired = false;
            Constants.mSemaphoreUnit.release();
        } else {
            Log.i(TAG, "quit:" + "--------Sem----------->release mSemaphoreUnit failed!");
        }
        Log.i(TAG, "quit:" + "--------Sem----------->release mSemaphoreUnit finish!");
        return super.quit();
    }

    /**
     * Logs how the session ended, then removes timers, ad views, the player and the surface. It
     * clears and drops the main handler so late player callbacks are ignored, and finally asks the
     * worker thread to run quit().
     */
    @Override
    public synchronized void release() {
        Log.i(TAG, "release------------------------>start" + this);

        // An interrupted ad is reported with its current position, in seconds to the ad system and
        // in milliseconds to the N2 log.
        if (isADPlaying()) {
            int currPosition = getCurrentPosition();
            Log.i(TAG, "release--------->" + "play ad interrupt" + " report ad log" + " duration:" + currPosition + "  mid:" + mid + "  aid:" + aid + "  mtid:"
                    + mtid);
            Log.d(TAG, "release-----------------report ad "
                    + "(PELBEVEX live before ad interrupt)"
                    + ">mid："
                    + mid
                    + "   aid:"
                    + aid
                    + "    mtid:"
                    + mtid
                    + "  mSeriesContentID:"
                    + mSeriesContentID
                    + "   mProgramContentID:"
                    + mProgramContentID);
            if (mThreadHandler != null) {
                Map<String, Object> log = new HashMap();
                log.put("lmid", mid);
                log.put("laid", aid);
                log.put("lmtid", mtid);
                log.put("lbeforeDuration", currPosition / 1000);
                Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, log).sendToTarget();
            }
            Log.i(TAG, "release--------->play ad interrupt report ad log!");
            UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, currPosition, mid, aid, mtid, localCached);
            Log.i(TAG, "release--------->play ad interrupt report ad log!");
        } else if (mVideoPlayer == null || isErrorStatus) {
            UploadLiveLogClass.getInstance().liveUploadLog_N22(mPelbevexPlayerInfo.getSeriesContentID(), 2, mPelbevexPlayerInfo.getPrice(), mResolution);
        } else {
            UploadLiveLogClass.getInstance().liveUploadLog_N22(mPelbevexPlayerInfo.getSeriesContentID(), 1, mPelbevexPlayerInfo.getPrice(), mResolution);
        }

        if (mTimerClass != null) {
            mTimerClass.closeAllMonitor();
            // TimerClass is a shared singleton, and this instance only stops using it.
            mTimerClass.cancel();
            mTimerClass = null;
        }

        if (null != mFlipADUtil) {
            mFlipADUtil.release();
        }

        removeADTextView();

        if (mFrameLayout != null) {
            mFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalListener);
        }

        // Set to null after removal, so the listener is not registered twice on this instance.
        globalListener = null;

        if (mFrameLayout != null && mFloatImageView != null) {
            mFloatImageView.setImageDrawable(null);
            mFrameLayout.removeView(mFloatImageView);
            mFloatImageView = null;
        }

        mSurfaceHolder = null;
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }

        removeSurfaceView();

        if (mMainHandler != null) {
            mMainHandler.removeMessages(MAIN_HANDLER_START);
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_TEXT);
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL);
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT);
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE);
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_THREAD_PREPARE);
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AUTO_ONCOMPLATION);
            // Late callbacks check mMainHandler for null before posting, so after this they post
            // nothing.
            mMainHandler = null;
        }

        if (mThreadHandler != null) {
            // Sent last, after all main-thread cleanup, so the semaphores are freed only once the
            // views and the player are gone.
            Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_RELEASE).sendToTarget();
        }
    }

    /**
     * Sends one ad impression to the ad system. It runs on the worker thread when reached through
     * THREAD_HANDLER_FLAG_REPORT_AD_LOG, and is also called from the flip-ad callback.
     */
    private void reportBeforADLogByThread(String mid, String aid, String mtid, int beforeDuration) {
        Log.d(TAG, "reportBeforADLogByThread"
                + "------------------>" + "lmid:" + mid
                + " laid:" + aid + "  lmtid:" + mtid
                + "   lbeforeDuration:" + beforeDuration);
        mPelbevexAdManager.reportAdSystemV1(mid, aid, mtid, beforeDuration);
    }

    /**
     * Stores the mute state so that OnPrepared applies it to every later player, and applies it at
     * once if a player exists.
     */
    @Override
    public void setVideoSilent(boolean silent) {
        Log.i(TAG, "setVideoSilent: " + silent);
        mVideoSilent = silent;
        if (null != mVideoPlayer) {
            mVideoPlayer.setVideoSilent(mVideoSilent);
        }
    }
}
