/*
 * Plays an on-demand video with before, middle, after, pause, float and flip ads around it,
 * splitting the work between a worker looper (this HandlerThread) and a handler on the thread that
 * builds the player. Startup is a chain of messages. The constructor queues a lock step on the
 * worker, which takes a shared semaphore permit when one is configured and asks the main handler
 * to build the surfaces. The first surfaceCreated then sends the worker an init step that starts
 * the data service, fetches ad data and rewrites the play URL, after which the main handler plays
 * the before ads or the main video. The internal player listener receives completion, prepare,
 * buffer and timeout events and picks what plays next, using per-position ad indices and the
 * isStartVideo, isVideoCompleted and isADPlaying flags. release reports how playback ended, tears
 * down views and players and asks the worker to quit, which returns the semaphore permits.
 */
package tv.pelbevex.icntvplayersdk.mediaplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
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
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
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
import tv.pelbevex.icntvplayersdk.been.MaterialInfo;
import tv.pelbevex.icntvplayersdk.playerutils.DisplayUtil;
import tv.pelbevex.icntvplayersdk.playerutils.FlipADUtil;
import tv.pelbevex.icntvplayersdk.playerutils.UploadADLogClass;
import tv.pelbevex.icntvplayersdk.playerutils.UploadVodLogClass;
import tv.pelbevex.icntvplayersdk.resolver.DynamicKeyResolver;
import tv.pelbevex.vds.VideoDataService;

/**
 * Extends HandlerThread so the instance itself owns the worker looper that mThreadHandler posts
 * to; quit is overridden to return the shared semaphore permits before the looper stops.
 */
public class PelbevexPlayer extends HandlerThread implements BasePlayer {

    /**
     * Main handler codes for attaching and detaching the ad surface, handled by addADSurfaceView
     * and removeADSurfaceView.
     */
    private static final int MAIN_HANDLER_ADD_AD_SURFACEVIEW = 2006;
    /**
     * Sent after a middle ad finishes or the main video prepares, so the ad SurfaceView is
     * detached on the main handler's thread.
     */
    protected static final int MAIN_HANDLER_REMOVE_AD_SURFACEVIEW = 2007;
    /**
     * Posted 5 seconds after the polling step finds the main video inside its trigger window;
     * shows the middle ad list.
     */
    private static final int SHOW_MIDDLE_AD_PLAYER = 2009;
    /**
     * Self-rescheduling one-second poll that watches the main video position for the middle ad
     * trigger window.
     */
    private static final int MIDDLE_AD_POLLING = 2008;
    /**
     * Set when the worker starts its init step; OnPrepared logs the time elapsed from here to the
     * main video prepare.
     */
    private long startTime;
    /**
     * Seconds left for the current image ad; reset from the material play time (15 when that is
     * not positive) and decremented once per image countdown tick until it goes below zero.
     */
    protected int PIC_AD_DURATION = 15;
    /**
     * Tag used to find and remove a previous image ad view before a new one is added.
     */
    private String mADImageViewTag = "adImageView";
    private String mTextViewTag = "text";
    /**
     * Prefix of the overlay countdown text, built as prefix + remaining seconds + suffix when no
     * ad counter listener is set.
     */
    private String mTextViewDisplay = "广告剩余 ";

    private Context mContext = null;
    private FrameLayout mFrameLayout = null;
    private NewTVPlayerInterface callback = null;
    private CustomAdCounterListener mAdCounterListener = null;
    private NewTVPlayerInfo mPelbevexPlayerInfo = null;
    /**
     * Play type passed to the ad request; the constructor always sets it to "0".
     */
    private String mPlayType = "0";
    /**
     * Result of the ad request, keyed by "before", "pause", "float", "flip" and "after" as read by
     * addProgram; stays null when no request ran.
     */
    private Map<String, Object> mAdDataMap = null;

    /**
     * Before ads in play order; beforeADIndex points at the next one to show.
     */
    private List<PelbevexAdManager.BeforeInfo> beforeInfos;
    /**
     * Before ad currently shown; read by the countdown and by OnPrepared for tip text, click data
     * and logs.
     */
    private PelbevexAdManager.BeforeInfo currentADInfo = null;
    /**
     * Play time of the most recently started before ad; subtracted from beforeAdDuration when the
     * next one starts and sent in the completion report.
     */
    private int beforeDuration = 0;
    /**
     * Identifiers of the ad currently playing, overwritten by each show method and read by the
     * completion and release reports.
     */
    private String aid, mtid, mid;
    /**
     * Cache flag of the current ad material, forwarded to the ad upload logs.
     */
    private int localCached;

    private List<PelbevexAdManager.AfterInfo> afterInfos;
    private PelbevexAdManager.AfterInfo currentAfterADInfo = null;
    private int afterDuration = 0;

    /**
     * Middle ads; played from the polling trigger and from onCompletion once the main video has
     * started.
     */
    private List<PelbevexAdManager.MiddleInfo> middleInfos;
    private PelbevexAdManager.MiddleInfo currentMiddleADInfo = null;
    private int middleDuration = 0;

    /**
     * Pause ads cycled by pauseADIndex, which wraps to 0 after the last one.
     */
    private List<PelbevexAdManager.PauseInfo> pauseinInfos;
    /**
     * pauseADShowTime holds the main video position at which the pause ad appeared; middleADIndex
     * is the next middle ad to play.
     */
    private int pauseADShowTime = 0, pauseADIndex, middleADIndex;
    /**
     * Identifiers of the last shown pause ad, used for the end report when that ad is removed.
     */
    private String pauseADMid, pauseADAid, pauseADMtid;

    /**
     * Remaining totals of the before, middle and after ad lists. Each starts as the manager's
     * total and drops by the previous ad's play time whenever the next ad of that position starts,
     * so during an ad it covers that ad and the ones after it.
     */
    private int beforeAdDuration = 0;
    private int middleAdDuration = 0;
    private int afterAdDuration = 0;
    /**
     * Image ad countdown values; copied from the remaining totals when an image ad starts and
     * lowered by one per tick.
     */
    private int notAfterADPlayedDuration = 0;
    private int notBeforeADPlayedDuration = 0;

    private final int AD_VIDEO_TIMEOUT = 10; //广告拉流超时时间，单位秒
    private final int VIDEO_TIMEOUT = 60;    //正片拉流超时时间，单位秒

    //thread message
    private final int THREAD_HANDLER_FLAG_LOCK = 1000;
    /**
     * Worker message codes. INIT is sent once from the first surfaceCreated, RELEASE makes the
     * worker run quit on its own thread, and REPORT_AD_LOG carries a map with the lmid, laid,
     * lmtid and lbeforeDuration keys.
     */
    private final int THREAD_HANDLER_FLAG_INIT = 1001;
    private final int THREAD_HANDLER_FLAG_RELEASE = 1002;
    private final int THREAD_HANDLER_FLAG_REPORT_AD_LOG = 1003;

    //main message
    private final int MAIN_HANDLER_START = 2000;
    /**
     * Main handler message codes handled in mainHandlerCallback; release removes them before
     * dropping the handler.
     */
    private final int MAIN_HANDLER_FLAG_AD_TEXT = 2001;
    /**
     * Toggles the float ad, showing it when hidden and hiding it when shown; each toggle schedules
     * the next one.
     */
    private final int MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL = 2002;
    /**
     * Posted when the TimerClass monitor reports that the ad or the main video did not prepare in
     * time, and also when an after image ad fails to load.
     */
    private final int MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT = 2003;
    /**
     * Carries the definition map from the player listener so OnPrepared runs on the main handler's
     * thread.
     */
    private final int MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE = 2004;
    /**
     * Sent by the worker once init has finished, telling the main side to start the first before
     * ad or the main video.
     */
    private final int MAIN_HANDLER_FLAG_THREAD_PREPARE = 2005;
    //PELBEVEX USE SURFACEVIEW
    private SurfaceView mSurfaceView;
    /**
     * Holders of the main and ad surfaces; both are created in initPlayerSDK and cleared in
     * release.
     */
    private SurfaceHolder mSurfaceHolder, mADSurfaceHolder;
    /**
     * Tags used with findViewWithTag to detect whether each surface is currently attached to
     * mFrameLayout.
     */
    private final String VIEW_SURFACEVIEW_TAG = "SURFACEVIEW";
    private final String VIEW_ADSURFACEVIEW_TAG = "ADSURFACEVIEW";
    private SurfaceView mADSurfaceView;
    /**
     * Set once showVideoPlayer has started the main video; separates the before phase from the
     * middle and after phases.
     */
    private boolean isStartVideo = false;
    /**
     * Set when the main video reaches its end; together with isStartVideo it marks the after
     * phase, and playADUrl and clearSurfaceView release the main player only while it is set.
     */
    private boolean isVideoCompleted = false;
    /**
     * mVideoPlayer plays the main video on mSurfaceHolder; mADVideoPlayer plays the current video
     * ad on mADSurfaceHolder and is recreated for each ad.
     */
    private VideoPlayer mVideoPlayer, mADVideoPlayer;
    private ImageView mFloatImageView, mPauseImageView, mSeriesPicAD;
    private TextView mTextView;
    private String mADUrl, mADType;
    /**
     * isADPlaying blocks pause, seek and start of the main video and makes isPlaying report false;
     * isVideoDataServiceInit records whether the data service started, which unInitVDS checks.
     */
    private boolean isADPlaying, isVideoDataServiceInit;
    private Handler mMainHandler;
    private boolean isShowFloatAD = false;
    private int proxyType = 0; //0 is old way, 1 is dynamic key resolver

    private VideoDataService mVideoDataService;
    /**
     * Shared timer from TimerClass.getTimerInstance; its video monitor count is set before each
     * stream, and its timeouts arrive through onTimeout.
     */
    private TimerClass mTimerClass;
    private int mChangeSharpnessPostion; // position to resume after a definition change
    private boolean mVideoSilent;  // vod 静音
    private Long mADStartTime;  // 广告开始时间

    /**
     * Playback end flags that release reads to pick the end code of the VOD end log; isPauseStatus
     * also pairs the pause-start and pause-end logs.
     */
    private boolean isPauseStatus = false;
    private boolean isCompletionStatus = false;
    private boolean isErrorStatus = false;
    /**
     * Set only when lockStep took a permit of Constants.mSemaphoreUnit, so quit returns exactly
     * the permit it took.
     */
    private boolean isUnitAcquired = false;
    /**
     * Guards against sending the init step again when the main surface is created a second time.
     */
    private boolean isInitRequested = false;

    private final String TAG = "PelbevexPlayer";

    /**
     * Target of the last seek request, reported in the seek-end log once the player signals
     * onSeekComplete.
     */
    private long mSeekLocation;
    private PelbevexAdManager mPelbevexAdManager = new PelbevexAdManager();

    /**
     * Indices of the next before and after ad; setting one to its list size skips the remaining
     * ads of that position.
     */
    private int beforeADIndex, afterADIndex;
    private FlipADInfo mFlipADInfo;
    private FloatADInfo mFloatADInfo;
    /**
     * Duration from the play info; sent to the ad request after integer division by 1000 and
     * passed to the VOD logs.
     */
    private long mDuration = 0L;
    private String mColumnId = "";
    private String mSeriesContentID = "";
    private String mProgramContentID = "";
    private float mPrice = 0.0F;
    private String mCpCode = "";
    private String mKey;
    private String mDynamicKeyUrl;
    /**
     * Set in the constructor; OnPrepared reports the time from here to the main video prepare.
     */
    private long vodStartBufferTime = 0L;
    private String mFSource = "";
    private String mLogServerAddr = "";
    private String mADServerAddr = "";
    /**
     * Default definition name, kept when the play info gives null, empty or a single space.
     */
    private String mResolution = "SD";
    private FlipADUtil mFlipADUtil;
    private String mExtend = "";
    private String mDeviceID;
    private String mUUID;
    private String mAppKey;
    private String mChannalId;
    private String mCdnDispathURl;

    /**
     * Starts the worker thread, validates the input, copies the play info into fields, then queues
     * the lock step that begins the startup chain. A failed check returns early without queuing
     * that step, so nothing plays, although the worker looper is already running and
     * mThreadHandler exists.
     */
    public PelbevexPlayer(Context context, FrameLayout framelayout, NewTVPlayerInfo pelbevexPlayerInfo, NewTVPlayerInterface callback, CustomAdCounterListener customAdCounterListener) {
        super("VodPlayerControlThread");
        // Handler(Callback) binds to the looper of the thread running the constructor, so
        // main-side work runs there; mainHandlerCallback is already assigned because field
        // initializers run right after super().
        mMainHandler = new Handler(mainHandlerCallback);
        //when player created then start mThreadHandler

        start();
        if (getLooper() == null) {
            Log.d(TAG, "PelbevexMediaPlayer------------>getlooper is null!");
        }
        Log.d(TAG, "PelbevexMediaPlayer------------> play thread start");
        // HandlerThread.getLooper waits until the started thread has prepared its looper, which is
        // why start() has to come first.
        mThreadHandler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message message) {
                handleMessageThread(message);
            }
        };

        Log.i(TAG, "PelbevexPlayer ------------------->Version:2.1.19.2 Date:2018-11-21 11：54" + this + "threadName=" + Thread.currentThread().getName());

        // These checks stop setup on missing play info, a null or empty URL, a null context or a
        // null callback.
        if (pelbevexPlayerInfo == null) {
            Log.i(TAG, "PelbevexPlayer:------------------->playInfo is null !");
            return;
        }

        if (pelbevexPlayerInfo.getPlayUrl() == null) {
            Log.i(TAG, "PelbevexPlayer:------------------->playInfo.getPlayUrl is null !");
            return;
        }

        if (pelbevexPlayerInfo.getPlayUrl().equals("")) {
            Log.i(TAG, "PelbevexPlayer:------------------->playInfo.getPlayUrl().equals() !");
            return;
        }
        // Reference point for the buffering time reported in the VOD start log.
        vodStartBufferTime = System.currentTimeMillis();
        this.mContext = context;
        if (this.mContext == null) {
            Log.i(TAG, "PelbevexPlayer: mContext==null");
            return;
        }
        this.callback = callback;
        if (this.callback == null) {
            Log.i(TAG, "PelbevexPlayer: callback is null");
            return;
        }
        this.mFrameLayout = framelayout;
        // Paints the container black so areas the surface does not cover stay dark.
        this.mFrameLayout.setBackgroundColor(Color.BLACK);
        mAdCounterListener = customAdCounterListener;
        // Watches container size changes to keep isEnterFull current for the ad counter listener;
        // release removes it again.
        mFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalListener);
        // Measured sizes are 0 before the first layout pass; in that case the layout listener
        // fills in the screen size later.
        if (mFrameLayout.getRootView() != null) {
            mFullScreenWidth = mFrameLayout.getRootView().getMeasuredWidth();
            mFullScreenHeight = mFrameLayout.getRootView().getMeasuredHeight();
        }

        if (mFrameLayoutWidth != mFrameLayout.getWidth() || mFrameLayoutHeight != mFrameLayout.getHeight()) {
            mFrameLayoutWidth = mFrameLayout.getWidth();
            mFrameLayoutHeight = mFrameLayout.getHeight();
        }

        // Full screen means the container is exactly as large as the root view, for example
        // 1920x1080 inside a 1920x1080 root.
        if (mFrameLayoutWidth == mFullScreenWidth && mFrameLayoutHeight == mFullScreenHeight) {
            isEnterFull = true;
        } else {
            isEnterFull = false;
        }

        this.mPelbevexPlayerInfo = pelbevexPlayerInfo;
        this.currentADInfo = null;
        this.mFSource = this.mPelbevexPlayerInfo.getfSource();
        mSeriesContentID = this.mPelbevexPlayerInfo.getSeriesContentID();
        mColumnId = this.mPelbevexPlayerInfo.getColumnId();
        mProgramContentID = this.mPelbevexPlayerInfo.getProgramContentID();

        mDuration = this.mPelbevexPlayerInfo.getDuration();
        mPrice = this.mPelbevexPlayerInfo.getPrice();
        mCpCode = this.mPelbevexPlayerInfo.getCpCode();
        // Only a non-blank resolution replaces the default "SD"; the check rejects null, empty and
        // a single space, not other whitespace.
        if ((this.mPelbevexPlayerInfo.getResolution() != null) && ((!this.mPelbevexPlayerInfo.getResolution().equals("")) && (!this.mPelbevexPlayerInfo.getResolution().equals(" ")))) {
            mResolution = this.mPelbevexPlayerInfo.getResolution();
        }
        mKey = this.mPelbevexPlayerInfo.getDhDecryption();
        mDynamicKeyUrl = this.mPelbevexPlayerInfo.getDynamicKeyUrl();
        // Publishes the decryption key through the static Constants.key, which every player
        // instance shares.
        Constants.key = mKey;
        mExtend = this.mPelbevexPlayerInfo.getExtend();
        mDeviceID = this.mPelbevexPlayerInfo.getDeviceId();
        mUUID = this.mPelbevexPlayerInfo.getUuid();
        mAppKey = this.mPelbevexPlayerInfo.getAppKey();
        mChannalId = this.mPelbevexPlayerInfo.getChanneId();
        mCdnDispathURl = this.mPelbevexPlayerInfo.getCdnDispathURl();
        this.mPlayType = "0";

        // Ad cursors start at the first ad of each list.
        beforeADIndex = 0;
        pauseADIndex = 0;
        afterADIndex = 0;

        mTimerClass = TimerClass.getTimerInstance();
        // Routes timer timeouts into the same internal listener the players use.
        mTimerClass.setCallback(mPelbeVexPlayInterface);
        UploadVodLogClass.getInstance().setPlayId();
        // First link of the startup chain; the lock step runs on this thread's worker looper.
        Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_LOCK).sendToTarget();

    }

    /**
     * Runs on the worker looper and handles the worker messages in the order they were queued.
     */
    private void handleMessageThread(Message message) {
        Log.i(TAG, "handleMessageThread------------------->what:" + message.what);
        switch ((message.what)) {
            case THREAD_HANDLER_FLAG_LOCK:
                // Takes the shared playback permit, then hands off to the main handler.
                lockStep();
                break;
            case THREAD_HANDLER_FLAG_INIT:
                startTime = System.currentTimeMillis();
                Log.d("DynamicKeyResolver", "play type:" + mPelbevexPlayerInfo.getPlayType());
                // Play type 0 uses the data service path: start the service, request ads, then let
                // addProgram rewrite the play URL through the service. Other play types first try
                // DynamicKeyResolver and fall back to the service path only when it throws or
                // returns the URL unchanged.
                if (mPelbevexPlayerInfo.getPlayType() == 0) {
                    initVideoDataService();
                    requestADInfo();
                    addProgram();
                    proxyType = 0;
                } else {
                    try {
                        DynamicKeyResolver resolver = new DynamicKeyResolver(mContext, mPelbevexPlayerInfo);
                        String resolverUrl = resolver.resolveUrlForMediaPlayer(mPelbevexPlayerInfo.getPlayUrl());
                        // An unchanged URL counts as resolver failure; a changed one is used
                        // directly, and proxyType 1 is handed to every VideoPlayer created
                        // afterwards.
                        if (!TextUtils.equals(resolverUrl, mPelbevexPlayerInfo.getPlayUrl())) {
                            mPelbevexPlayerInfo.setPlayUrl(resolverUrl);
                            proxyType = 1;
                            requestADInfo();
                        } else {
                            Log.e(TAG, "Dynamic key resolver failed, fallback to old way!");
                            initVideoDataService();
                            requestADInfo();
                            addProgram();
                            proxyType = 0;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Dynamic key resolver exception:" + e.toString());
                        initVideoDataService();
                        requestADInfo();
                        addProgram();
                        proxyType = 0;
                    }
                }
                // Sent on either path, so once init finishes the main side proceeds to the first
                // before ad or the main video.
                if (mMainHandler != null) {
                    Message.obtain(mMainHandler, MAIN_HANDLER_FLAG_THREAD_PREPARE).sendToTarget();
                }
                break;
            case THREAD_HANDLER_FLAG_RELEASE:
                // Calls the overridden quit on the worker itself, which returns the semaphore
                // permits and stops this looper.
                quit();
                break;
            case THREAD_HANDLER_FLAG_REPORT_AD_LOG:
                if (message.obj != null) {
                    // Senders build this map; lbeforeDuration must hold an Integer, because the
                    // cast and unboxing fail on anything else.
                    Map<String, Object> map = (Map<String, Object>) message.obj;
                    reportBeforADLogByThread((String) map.get("lmid"), (String) map.get("laid"), (String) map.get("lmtid"), (Integer) map.get("lbeforeDuration"));
                }
                break;
        }
    }

    /**
     * Logs playback start, then blocks the worker on Constants.mSemaphoreUnit until a permit is
     * free, limiting how many players hold a permit between lockStep and quit. MAIN_HANDLER_START
     * is sent only after the permit is held, so a waiting player creates no surfaces; an
     * interruption or other exception skips that message and playback does not start.
     */
    private void lockStep() {
        Log.i(TAG, "lockStep----------sem--------->" + Thread.currentThread().getName());
        UploadVodLogClass.getInstance().vodPlayLog201T4N0_Start(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration);

        try {
            Log.i(TAG, "lockStep--------Sem----------->request mSemaphoreUnit start!" + Constants.mSemaphoreUnit);
            // A null semaphore means no limit: playback continues without taking a permit and
            // isUnitAcquired stays false.
            if (Constants.mSemaphoreUnit != null) {
                Constants.mSemaphoreUnit.acquire(); // 获得信号
                isUnitAcquired = true;
            }
            Log.i(TAG, "lockStep--------Sem----------->request mSemaphoreUnit finish!");
            // MAIN_HANDLER_START moves startup to the main handler, which creates the
            // surfaces.
            Message.obtain(mMainHandler, MAIN_HANDLER_START).sendToTarget();
        } catch (InterruptedException e) {
            Log.i(TAG, "lockStep----------sem--------->InterruptedException error");
            e.printStackTrace();
        } catch (Exception e) {
            Log.i(TAG, "lockStep----------sem--------->Exception error");
            e.printStackTrace();

        }
    }

    /**
     * Root view and container sizes, compared with each other to decide isEnterFull.
     */
    private int mFullScreenWidth;
    private int mFullScreenHeight;
    private int mFrameLayoutWidth, mFrameLayoutHeight;
    private boolean isEnterFull;


    /**
     * Acts only when an ad counter listener is set. When the container size changes and that flips
     * the full-screen state, it pushes a fresh counter update at once instead of waiting for the
     * next one-second tick.
     */
    ViewTreeObserver.OnGlobalLayoutListener globalListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mFrameLayout == null) {
                return;
            }

            if (mAdCounterListener != null) {
                // The root view may not have been measured when the constructor ran, so the screen
                // size is taken on the first layout that still finds it zero.
                if ((mFullScreenWidth == 0 || mFullScreenHeight == 0) && mFrameLayout.getRootView() != null) {
                    mFullScreenWidth = mFrameLayout.getRootView().getMeasuredWidth();
                    mFullScreenHeight = mFrameLayout.getRootView().getMeasuredHeight();
                }

                if (mFrameLayoutWidth != mFrameLayout.getWidth() || mFrameLayoutHeight != mFrameLayout.getHeight()) {
                    mFrameLayoutWidth = mFrameLayout.getWidth();
                    mFrameLayoutHeight = mFrameLayout.getHeight();
                    Log.i(TAG, "screenWidth=" + mFullScreenWidth + " screenHeight=" + mFullScreenHeight
                            + " rootLayoutWidth=" + mFrameLayoutWidth + " rootLayoutHeight=" + mFrameLayoutHeight);

                    boolean wasFull = isEnterFull;
                    if (mFrameLayoutWidth == mFullScreenWidth && mFrameLayoutHeight == mFullScreenHeight) {
                        isEnterFull = true;
                    } else {
                        isEnterFull = false;
                    }
                    if (wasFull != isEnterFull) {
                        //Update ad counter text view in ad playing
                        addADTextView(mADPosition);
                    }
                }
            }
        }
    };

    /**
     * Handler on the worker looper; quit sets it to null, which is why most senders check it
     * first.
     */
    public Handler mThreadHandler;

    @Override
    public boolean isADPlaying() {
        return this.isADPlaying;
    }

    /**
     * Unpacks the ad map into the per-position fields, then hands the play URL to the data
     * service, which writes the URL to play into the buffer. That buffer replaces the play URL, so
     * this must run after initVideoDataService and before the main video starts.
     */
    private void addProgram() {
        if (this.mAdDataMap != null) {
            if (this.mAdDataMap.get("before") != null) {
                this.beforeInfos = (List<PelbevexAdManager.BeforeInfo>) this.mAdDataMap.get("before");
            }
            if (this.mAdDataMap.get("pause") != null) {
                this.pauseinInfos = (List<PelbevexAdManager.PauseInfo>) this.mAdDataMap.get("pause");
            }
            if (this.mAdDataMap.get("float") != null) {
                this.mFloatADInfo = (FloatADInfo) this.mAdDataMap.get("float");
            }
            if (this.mAdDataMap.get("flip") != null) {
                mFlipADInfo = (FlipADInfo) this.mAdDataMap.get("flip");
                Log.i(TAG, "addProgram: mFlipADInfo=" + mFlipADInfo.toString());
            }
            if (this.mAdDataMap.get("after") != null) {
                this.afterInfos = (List<PelbevexAdManager.AfterInfo>) this.mAdDataMap.get("after");
            }
        }
        StringBuffer buffer = new StringBuffer();
        Log.d(TAG, "addProgram-------------->play program URL：" + this.mPelbevexPlayerInfo.getPlayUrl());

        this.mVideoDataService.addProgram(this.mPelbevexPlayerInfo.getDhDecryption(), this.mPelbevexPlayerInfo.getPlayUrl(), 102, buffer);
        Log.d(TAG, "addProgram-------------->play program VDS Url：" + buffer);
        // From here on the main player is given the URL the data service produced, not the
        // caller's one.
        this.mPelbevexPlayerInfo.setPlayUrl(buffer.toString());

    }

    /**
     * Stops the main player only when it is prepared; unlike release it keeps the player object.
     */
    public void stopVideo() {
        if (this.mVideoPlayer != null && this.mVideoPlayer.isPrepared()) {
            this.mVideoPlayer.stop();
        }
    }

    @Override
    public boolean isPlaying() {
        // Reports false during any ad, so callers and the buffer logs treat ad time as not playing
        // the main video.
        if (this.mVideoPlayer == null || this.isADPlaying) {
            Log.i(TAG, "isPlaying----------------->player is null!");
            return false;
        }
        return this.mVideoPlayer.isPlaying();
    }

    @Override
    public void startVideo() {
        // The main video cannot be resumed while an ad is on screen; middle ad completion clears
        // isADPlaying and then calls this.
        if (this.isADPlaying) {
            Log.i(TAG, "startVideo---isADPlaying==true");
            return;
        }
        // Resuming removes the pause ad, which also sends that ad's end report.
        removePauseImageView();
        if (this.mVideoPlayer != null && this.mVideoPlayer.isPrepared()) {
            this.isADPlaying = false;
            this.mVideoPlayer.start();
            // Only a resume that follows pauseVideo writes the pause-end log, with the position at
            // resume.
            if (this.isPauseStatus) {
                long currentPosition = 0;
                if (mVideoPlayer != null) {
                    currentPosition = mVideoPlayer.getCurrentPosition();
                }
                UploadVodLogClass.getInstance().vodPlayLog201T4N2_PauseEnd(this.mSeriesContentID, this.mProgramContentID, this.mPrice, this.mResolution, this.mDuration, currentPosition);
                this.isPauseStatus = false;
            }
        }
    }

    @Override
    public void seekTo(long second) {

        Log.i(TAG, "seekTo--------->seekTo start!");
        // Seeks during ads are ignored entirely, including the seek-start log.
        if (this.isADPlaying) {
            return;
        }
        Log.i(TAG, "seek to milliseconds= " + second + "second");

        try {
            removePauseImageView();
            // The seek-start log is written before the prepared check, with the requested target.
            UploadVodLogClass.getInstance().vodPlayLog201T4N11_SeekStart(this.mSeriesContentID, this.mProgramContentID, this.mPrice, this.mResolution, this.mDuration, second);
            if (this.mVideoPlayer != null && this.mVideoPlayer.isPrepared()) {
                Log.i(TAG, "seekTo----------------->start!");
                this.mVideoPlayer.seekTo((int) second);
                Log.i(TAG, "seekTo----------------->end!");
            }
            // Remembered even when the player is not prepared, so the seek-end log reports the
            // requested target.
            this.mSeekLocation = second;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    /**
     * Starts the shared VideoDataService with the device, app, channel and definition data copied
     * in the constructor; the result flag gates unInitVDS. When getInstance returns null the field
     * stays null, and requestADInfo then returns without ads.
     */
    public void initVideoDataService() {
        Log.d(TAG, "initVideoDataService----------------->start mDeviceID:" + mDeviceID + "  mUUID:" + mUUID
                + " mAppKey=" + mAppKey + " mChannalId=" + mChannalId + " mResolution=" + mResolution);
        this.mVideoDataService = VideoDataService.getInstance();
        if (this.mVideoDataService == null) {
            Log.d(TAG, "initVideoDataService----------------->mVideoDataService getInstance is null!");
        } else {
            this.isVideoDataServiceInit = this.mVideoDataService.start(mDeviceID, mUUID, mAppKey,
                    mChannalId, mResolution, mCdnDispathURl, mDynamicKeyUrl);
            if (!(this.isVideoDataServiceInit)) {
                Log.i(TAG, "initVideoDataService----------------->vds start failed");
                return;
            }
            StringBuffer mVersionBuffer = new StringBuffer();
            this.mVideoDataService.getVersion(mVersionBuffer);
            Log.d(TAG, "initVideoDataService----------------->VDS Version:" + mVersionBuffer.toString());
        }
    }

    /**
     * Asks the ad manager for every ad position and stores the map for addProgram, then caches the
     * manager's before, middle and after totals; the image countdowns start from the before and
     * after totals.
     */
    private void requestADInfo() {

        if (this.mPelbevexPlayerInfo == null) {
            Log.d(TAG, "requestADInfo----------------->mPelbevexPlayerInfo is null!");
            return;
        }

        // The extend info, forced to a string, is passed as the ad id.
        String mAdId = "" + this.mExtend;
        if (this.mVideoDataService == null) {
            Log.d(TAG, "requestADInfo----------------->mVDS is null!");
            return;
        }
        // The duration is sent as a string of mDuration / 1000 with integer division, for example
        // 95400 becomes "95".
        mAdDataMap = this.mPelbevexAdManager.requestADInfo(this.mContext, this.mPlayType, "", this.mColumnId,
                mSeriesContentID, mProgramContentID, (this.mDuration / 1000) + "",
                this.mPelbevexPlayerInfo.getUuid(),
                this.mPelbevexPlayerInfo.getUserId(),
                this.mPelbevexPlayerInfo.getModel(),
                this.mPelbevexPlayerInfo.getTerminalId(),
                mAdId,
                this.mVideoDataService, this.mPelbevexPlayerInfo.getAdModel(), this.mPelbevexPlayerInfo.isRequestAd());
        beforeAdDuration = this.mPelbevexAdManager.getBeforeAdDurationTotal();
        middleAdDuration = this.mPelbevexAdManager.getMiddleAdDurationTotal();
        afterAdDuration = this.mPelbevexAdManager.getAfterAdDurationTotal();
        notAfterADPlayedDuration = afterAdDuration;
        notBeforeADPlayedDuration = beforeAdDuration;
    }


    /**
     * Callback of the ad surface. Its surfaceCreated fires after addADSurfaceView first attaches
     * the view, and it creates the ad player there because the holder only becomes usable at that
     * point.
     */
    SurfaceHolder.Callback mADSurfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(final SurfaceHolder holder) {
            Log.i(TAG, "mADSurfaceHolderCallback---------------> surfaceCreated start!");
            // A fresh VideoPlayer for mADUrl on the ad holder; the monitor then counts toward the
            // timeout the show method set.
            mADVideoPlayer = new VideoPlayer(mContext, mADUrl, mPelbeVexPlayInterface, mADSurfaceHolder, proxyType, true, 0);
            if (mTimerClass != null) {
                mTimerClass.startVideoMonitor();
            }

            // Shrinks the main surface to 0x0 instead of removing it, so the view stays attached
            // under the ad and showVideoPlayer can restore it to full size.
            mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
            // Starts the one-second countdown for the current ad position.
            addADTextView(mADPosition);
        }

        @Override
        public void surfaceChanged(final SurfaceHolder holder, int format, final int width, final int height) {
            Log.i(TAG, "mADSurfaceHolderCallback---surfaceChanged---------------->start!"
                    + " format:" + format + "  width:" + width + "   height:" + height);
            if (mADVideoPlayer != null && mADVideoPlayer.mVideoPlayerAsyncOpt != null
                    && mADVideoPlayer.mVideoPlayerAsyncOpt.mMediaPlayer != null) {
                // A changed surface is handed to the media player again only when it is valid.
                if (holder.getSurface().isValid()) {
                    //resume the offscreen surfaceHolder
                    mADVideoPlayer.mVideoPlayerAsyncOpt.mMediaPlayer.setDisplay(holder);
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.i(TAG, "mADSurfaceHolderCallback---surfaceDestroyed---------------->start!");
        }
    };

    /**
     * Prepares the switch to a video ad: frees the previous ad player and, in the after phase, the
     * finished main player, pauses the main video and marks the ad as playing. The ad surface is
     * attached 100 ms later on the main handler.
     */
    private void playADUrl(String url) {
        Log.i(TAG, "playADUrl--------->start!");
        this.mADUrl = url;
        // Removes a leftover view tagged "video" from the container before the ad starts.
        View videoView = this.mFrameLayout.findViewWithTag("video");
        if (videoView != null) {
            this.mFrameLayout.removeView(videoView);
        }

        if (this.mADVideoPlayer != null) {
            Log.i(TAG, "playUrl: mADVideoPlayer!=null");
            this.mADVideoPlayer.release();
            this.mADVideoPlayer = null;
        }
        // In the after phase the finished main player is no longer needed; before and middle ads
        // keep it so the main video can resume.
        if (this.isVideoCompleted && this.mVideoPlayer != null) {
            this.mVideoPlayer.release();
            this.mVideoPlayer = null;
        }
        // Has to run before isADPlaying is set, because pauseVideo returns at once while an ad is
        // playing.
        pauseVideo();
        this.isADPlaying = true;
        // Posted to mMainHandler, so the surface is attached on that handler's thread after 100
        // ms.
        this.mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addADSurfaceView();
            }
        }, 100);
    }

    /**
     * Replaces any ad and main player with a new main player that starts at startSecond, then
     * starts the monitor with the timeout showVideoPlayer set.
     */
    private void playUrl(String url, int startSecond) {
        Log.i(TAG, "playUrl--------->start!");
        View videoView = this.mFrameLayout.findViewWithTag("video");
        if (videoView != null) {
            this.mFrameLayout.removeView(videoView);
        }

        if (this.mADVideoPlayer != null) {
            Log.i(TAG, "playUrl: mADVideoPlayer!=null");
            this.mADVideoPlayer.release();
            this.mADVideoPlayer = null;
        }

        if (this.mVideoPlayer != null) {
            Log.i(TAG, "playUrl--------->mVideoPlayer!=null");
            this.mVideoPlayer.release();
            this.mVideoPlayer = null;
        }
        this.mVideoPlayer = new VideoPlayer(this.mContext, url, this.mPelbeVexPlayInterface, this.mSurfaceHolder, proxyType, startSecond);
        this.mVideoPlayer.setSurfaceView(mSurfaceView);
        if (mTimerClass != null) {
            mTimerClass.startVideoMonitor();
        }
    }


    /**
     * Callback of the main surface. The first surfaceCreated kicks off the worker init step, so
     * init only runs once a drawing surface exists.
     */
    SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.i(TAG, "mSurfaceHolderCallback---------------> surfaceCreated start!");
            if (isInitRequested) {
                return;
            }
            if (mThreadHandler != null) {
                isInitRequested = true;
                Log.i(TAG, "mSurfaceHolderCallback---------------> surfaceCreated mThreadHandler send THREAD_HANDLER_FLAG_INIT!");
                Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_INIT).sendToTarget();
            } else {
                Log.i(TAG, "mSurfaceHolderCallback---------------> surfaceCreated mThreadHandler is null!!");
            }
        }

        @Override
        public void surfaceChanged(final SurfaceHolder holder, int format, final int width, final int height) {
            Log.i(TAG, "surfaceChanged---------------->start!" + " format:" + format + "  width:" + width + "   height:" + height);
            // Reattaches a valid changed surface to the main player; failures are logged and
            // ignored so the layout refresh below still runs.
            if (mVideoPlayer != null && mVideoPlayer.mVideoPlayerAsyncOpt != null
                    && mVideoPlayer.mVideoPlayerAsyncOpt.mMediaPlayer != null) {
                if (holder.getSurface().isValid()) {
                    try {
                        mVideoPlayer.mVideoPlayerAsyncOpt.mMediaPlayer.setDisplay(holder);
                    } catch (Exception e) {
                        Log.w("PelbevexPlayer", "setDisplay in surfaceChanged e=" + e);
                    }
                }
            }
            // Float and flip ads are repositioned for the new container size; the float update is
            // posted so it runs after the current message.
            if (mMainHandler != null) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshFloatADPosition(mFrameLayout.getWidth(), mFrameLayout.getHeight());
                    }
                });
            }
            if (mFlipADUtil != null) {
                mFlipADUtil.refreshFlipADPosition(mFrameLayout.getWidth(), mFrameLayout.getHeight());
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.i(TAG, "surfaceDestroyed---------------->start!");
        }
    };


    /**
     * Single listener shared by both players and the timer; it forwards events to the caller's
     * callback and runs the ad sequencing.
     */
    private NewTVPlayerInterface mPelbeVexPlayInterface = new NewTVPlayerInterface() {
        @Override
        public void onBufferStart(String addInfo) {

            Log.d(TAG, "mPelbeVexPlayInterface onBufferStart:" + addInfo);
            if (callback != null) {
                callback.onBufferStart(addInfo);

                // The second notification gives the buffer origin as a number: 0 for a before ad,
                // 2 for an after ad, and 1 for the main video and for middle ads.
                int bufferSource = 1;

                if (isADPlaying) {
                    if ("before".equals(mADPosition)) {
                        //Before ad
                        bufferSource = 0;
                    } else if ("after".equals(mADPosition)) {
                        //After ad
                        bufferSource = 2;
                    }
                }

                callback.onBufferStart(bufferSource);
            }
            // Buffer start is logged only for the main video, when addInfo is "701" and the main
            // player is playing; addInfo must not be null.
            if (addInfo.equals("701") && isPlaying()) {
                if (!isADPlaying()) {
                    long currentPosition = 0;
                    if (mVideoPlayer != null) {
                        currentPosition = mVideoPlayer.getCurrentPosition();
                    }
                    UploadVodLogClass.getInstance().vodPlayLog201T4N13_BufferStart(mSeriesContentID, mProgramContentID,
                            mPrice, mResolution, mDuration, currentPosition);
                }
            }
        }

        @Override
        public void onBufferEnd(String addInfo) {
            Log.d(TAG, "mPelbeVexPlayInterface onBufferEnd");
            // A finished seek removes any pause ad and writes the seek-end log with the requested
            // target.
            if (addInfo.equals("onSeekComplete")) {
                removePauseImageView();
                UploadVodLogClass.getInstance().vodPlayLog201T4N1_SeekEnd(mSeriesContentID, mProgramContentID, mPrice,
                        mResolution, mDuration, mSeekLocation);
            }
            // Same gating as the buffer start log, for addInfo "702".
            if (addInfo.equals("702") && isPlaying()) {
                if (!isADPlaying()) {
                    long currentPosition = 0;
                    if (mVideoPlayer != null) {
                        currentPosition = mVideoPlayer.getCurrentPosition();
                    }
                    UploadVodLogClass.getInstance().vodPlayLog201T4N4_BufferEnd(mSeriesContentID, mProgramContentID,
                            mPrice, mResolution, mDuration, currentPosition);
                }
            }
            if (callback != null) {
                callback.onBufferEnd(addInfo);
            }
        }

        @Override
        public void onAdStartPlaying() {
            if (callback != null) {
                callback.onAdStartPlaying();
            }
        }

        @Override
        public void onError(int errorCode, int extra, String errorMessage) {
            // Marks the error so release does not write either normal end code.
            isErrorStatus = true;
            callback.onError(errorCode, extra, errorMessage);
        }

        @Override
        public void onTimeout(int position) {
            // Forwards the timeout to the main handler, where the ad or main video decision is
            // made.
            Log.d(TAG, "onTimeout VideoMonitor start!isADPlaying:" + isADPlaying());
            if (mMainHandler != null) {
                mMainHandler.sendEmptyMessage(MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT);
            }
        }

        @Override
        public void onCompletion(int position) {
            // More before ads remain: report the finished one on the worker and in the upload log,
            // then show the next.
            if (beforeInfos != null && beforeInfos.size() > 0 && beforeADIndex < beforeInfos.size()) {
                if (mThreadHandler != null) {
                    Log.d(TAG, "reportBeforeADLog-----------------report ad：(PELBEVEX before ad)>mid："+mid+"   aid:"+aid+"    mtid:"+mtid+"  mSeriesID:"+mSeriesContentID+"   mProgramID:"+mProgramContentID);
                    Map<String, Object> map = new HashMap<>();
                    map.put("lmid", mid);
                    map.put("laid", aid);
                    map.put("lmtid", mtid);
                    map.put("lbeforeDuration", beforeDuration);
                    Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, map).sendToTarget();
                    // The upload log takes the play time multiplied by 1000, for example 15
                    // becomes 15000, while the worker report gets the plain value.
                    UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, beforeDuration * 1000,
                            mid, aid, mtid, localCached);
                }

                showBeforeADPlayer(beforeInfos);
            } else if (isStartVideo && middleInfos != null && middleInfos.size() > 0 && middleADIndex < middleInfos.size()) { //middle ad
                if (mThreadHandler != null) {
                    Log.d(TAG, "reportMiddleADLog-----------------report ad：(PELBEVEX middle ad)>mid："+mid+"   aid:"+aid+"    mtid:"+mtid+"  mSeriesID:"+mSeriesContentID+"   mProgramID:"+mProgramContentID);
                    Map<String, Object> map = new HashMap<>();
                    map.put("lmid", mid);
                    map.put("laid", aid);
                    map.put("lmtid", mtid);
                    map.put("lbeforeDuration", middleDuration);
                    Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, map).sendToTarget();
                    UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, middleDuration * 1000,
                            mid, aid, mtid, localCached);
                }

                showMiddleADPlayer(middleInfos);
            } else if (isVideoCompleted && afterInfos != null && afterInfos.size() > 0 && afterADIndex < afterInfos.size()) { //after ad
                if (mThreadHandler != null) {
                    Log.d(TAG, "reportAfterADLog-----------------report ad：(PELBEVEX after ad)>mid："+mid+"   aid:"+aid+"    mtid:"+mtid+"  mSeriesID:"+mSeriesContentID+"   mProgramID:"+mProgramContentID);
                    Map<String, Object> map = new HashMap<>();
                    map.put("lmid", mid);
                    map.put("laid", aid);
                    map.put("lmtid", mtid);
                    map.put("lbeforeDuration", afterDuration);
                    Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, map).sendToTarget();
                    UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, afterDuration * 1000,
                            mid, aid, mtid, localCached);
                }
                showAfterADPlayer(afterInfos);
            } else {
                // No before ads are left and the main video has not started: report the last ad,
                // tell the caller with code 0 and start the main video.
                if (!isStartVideo) {
                    if (mThreadHandler != null) {
                        Log.d(TAG, "reportBeforADLog-----------------report ad：(PELBEVEX before ad)>mid："+mid+"   aid:"+aid+"    mtid:"+mtid+"  mSeriesID:"+mSeriesContentID+"   mProgramID:"+mProgramContentID);
                        Map<String, Object> map = new HashMap<>();
                        map.put("lmid", mid);
                        map.put("laid", aid);
                        map.put("lmtid", mtid);
                        map.put("lbeforeDuration", beforeDuration);
                        Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, map).sendToTarget();

                        UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, beforeDuration * 1000,
                                mid, aid, mtid, localCached);
                    }
                    if (callback != null) {
                        callback.onCompletion(0);
                    }
                    showVideoPlayer();
                } else if (isVideoCompleted) { //after ad
                    if (callback != null) {
                        callback.onCompletion(2);
                    }
                } else if (isADPlaying) {
                    removePicAD();
                    removeADTextView();
                    isADPlaying = false;
                    // isADPlaying is cleared first because startVideo returns at once while it is
                    // set.
                    startVideo();
                    if (mADVideoPlayer != null) {
                        mADVideoPlayer.release();
                    }
                    if (mMainHandler != null) {
                        mMainHandler.sendEmptyMessage(MAIN_HANDLER_REMOVE_AD_SURFACEVIEW);
                    }
                } else {    //normal vod video finish
                    // The main video itself ended; after ads follow when any remain, otherwise the
                    // caller gets code 1.
                    isCompletionStatus = true;
                    isVideoCompleted = true;
                    if (afterInfos != null && afterInfos.size() > 0 && afterADIndex < afterInfos.size()) {//after ad
                        showAfterADPlayer(afterInfos);
                    } else {
                        if (callback != null) {
                            callback.onCompletion(1);
                        }
                    }
                }
            }
        }

        @Override
        public void onBandWidthUpdate(List<Integer> bandWidth) {

        }

        @Override
        public void onPrepared(final LinkedHashMap<String, String> definitionDatas) {
            // Both players call this; the map reaches OnPrepared through the main handler.
            if (mMainHandler != null) {
                Message message = Message.obtain();
                message.what = MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE;
                message.obj = definitionDatas;
                mMainHandler.sendMessage(message);
            }
        }

        @Override
        public void onJumpToDetail(int actionType, List<String> clickUrls, String eventContent, String eventTip) {
            Log.i(TAG, "PelbevexPlayer on vod video Ad onJumpToDetail, contentType:" + actionType + ", click:" + clickUrls + ", eventContent:" + eventContent + ",eventTip:" + eventTip);
            if (callback != null) {
                callback.onJumpToDetail(actionType, clickUrls, eventContent, eventTip);
            }
        }
    };

    /**
     * Switches from ads to the main video: restores the full-size main surface, clears ad overlays
     * and state, sets the 60-second monitor and creates a new main player at the play info's start
     * position. When middle ads exist it also starts the position poll.
     */
    private void showVideoPlayer() {
        Log.i(TAG, "showVideoPlayer:------------------->start!");
        mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Tells the caller that main video buffering has begun before the player is created.
        this.mPelbeVexPlayInterface.onBufferStart("VideoStartBuffer");
        this.isADPlaying = false;
        if (this.mTimerClass != null) {
            this.mTimerClass.setmVideoMonitor_Count(VIDEO_TIMEOUT);
        }
        this.currentADInfo = null;

        removePicAD();
        removeADTextView();
        // From here on completions count as the middle or after phase, and isVideoCompleted is
        // cleared for the new run.
        this.isStartVideo = true;
        this.isVideoCompleted = false;
        playUrl(this.mPelbevexPlayerInfo.getPlayUrl(), mPelbevexPlayerInfo.getStartPosition());

        if (this.middleInfos != null && this.middleInfos.size() > 0) { //have middle ad
            mMainHandler.sendEmptyMessage(MIDDLE_AD_POLLING);
        }
    }

    @SuppressLint("CheckResult")
    private void showBeforeADPlayer(List<PelbevexAdManager.BeforeInfo> adInfos) {
        Log.i(TAG, "showADPlayer:------------------->start!");
        if (adInfos != null && adInfos.size() > 0 && beforeADIndex < adInfos.size()) {
            this.currentADInfo = adInfos.get(beforeADIndex);
            if (this.currentADInfo.getMaterialInfo() != null) {
                this.mADPosition = "before";
                if (this.currentADInfo.getMaterialInfo().m_type.equals("image")) {
                    this.isADPlaying = true;
                    this.mADType = "image";
                    Log.i(TAG, "before ad type is image");
                    // A positive material play time sets the image countdown; otherwise it runs
                    // for 15 seconds.
                    if (this.currentADInfo.getMaterialInfo().m_playTime > 0) {
                        this.PIC_AD_DURATION = this.currentADInfo.getMaterialInfo().m_playTime;
                    } else {
                        this.PIC_AD_DURATION = 15;
                    }
                    Log.i(TAG, "PIC_AD_DURATION=" + PIC_AD_DURATION + "---currentADInfo.getMaterialInfo().m_playTime=" + this.currentADInfo.getMaterialInfo().m_playTime);
                    String imageUrl = this.currentADInfo.getMaterialInfo().m_filePath;
                    // Only one image ad view exists at a time; a leftover one is removed by tag.
                    View tempView = this.mFrameLayout.findViewWithTag(this.mADImageViewTag);
                    if (tempView != null) {
                        this.mFrameLayout.removeView(tempView);
                    }
                    mSeriesPicAD = new ImageView(mContext);
                    mSeriesPicAD.setTag(mADImageViewTag);
                    this.mid = this.currentADInfo.getM_mid();
                    this.aid = this.currentADInfo.getM_aid();
                    this.mtid = this.currentADInfo.getMaterialInfo().m_id;
                    this.localCached = this.currentADInfo.getMaterialInfo().m_localCached;

                    // Remaining-total step: subtract the previous ad's play time, then record this
                    // ad's. With ads of 15 and 10 seconds the total of 25 stays 25 for the first
                    // ad and becomes 10 for the second, and the image countdown starts from that
                    // value.
                    beforeAdDuration = beforeAdDuration - beforeDuration;
                    notBeforeADPlayedDuration = beforeAdDuration;
                    beforeDuration = adInfos.get(beforeADIndex).getMaterialInfo().m_playTime;

                    // Start time used for the ad load latency log.
                    mADStartTime = System.currentTimeMillis();
                    Glide.with(this.mContext).load(imageUrl).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Log.i(TAG, "showADPlayer---onLoadFailed");
                            // A failed image skips all remaining before ads and goes straight to
                            // the main video.
                            if (beforeInfos != null) {
                                beforeADIndex = beforeInfos.size();
                            }
                            showVideoPlayer();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            Log.i(TAG, "showADPlayer---  onResourceReady");
                            FrameLayout.LayoutParams surfaceLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            if (mSeriesPicAD != null) {
                                // The image is added on top only once it is ready, then the
                                // countdown starts for the "before" position.
                                mFrameLayout.addView(mSeriesPicAD, surfaceLp);
                                callback.onBufferEnd("picAD");
                                View temp = mFrameLayout.findViewWithTag(mTextViewTag);
                                if (temp != null) {
                                    mFrameLayout.removeView(temp);
                                }
                                addADTextView("before");
                            }
                            // The cursor advances only on success; a failed load has already
                            // pushed it to the end.
                            beforeADIndex++;
                            if (mPelbeVexPlayInterface != null) {
                                mPelbeVexPlayInterface.onAdStartPlaying();
                            }
                            return false;
                        }
                    }).apply(new RequestOptions().override(Target.SIZE_ORIGINAL)).into(mSeriesPicAD);
                } else if (this.currentADInfo.getMaterialInfo().m_type.equals("video")) {
                    // Video ad: notify buffering and ad start, arm the 10-second monitor, and
                    // record this ad's ids before the player switch.
                    this.mADType = "video";
                    this.mPelbeVexPlayInterface.onBufferStart("ADStartBuffer");
                    if (mPelbeVexPlayInterface != null) {
                        mPelbeVexPlayInterface.onAdStartPlaying();
                    }
                    if (this.mTimerClass != null) {
                        this.mTimerClass.setmVideoMonitor_Count(AD_VIDEO_TIMEOUT);
                    }
                    Log.d(TAG, "showADPlayer------------------>beforeADIndex:" + beforeADIndex);
                    this.mid = this.currentADInfo.getM_mid();
                    this.aid = this.currentADInfo.getM_aid();
                    this.mtid = this.currentADInfo.getMaterialInfo().m_id;
                    this.localCached = this.currentADInfo.getMaterialInfo().m_localCached;

                    // Same remaining-total step as for images; the video countdown subtracts the
                    // ad position from beforeAdDuration.
                    beforeAdDuration = beforeAdDuration - beforeDuration;
                    mADStartTime = System.currentTimeMillis();
                    beforeDuration = adInfos.get(beforeADIndex).getMaterialInfo().m_playTime;

                    UploadADLogClass.getInstance().adUploadLog_N0(this.mSeriesContentID, this.mProgramContentID, -1,
                            this.mid, this.aid, this.mtid, this.localCached);

                    // playADUrl reads the current index before the increment that follows, so the
                    // cursor afterwards points at the next ad.
                    playADUrl(adInfos.get(beforeADIndex).getMaterialInfo().m_filePath);
                    beforeADIndex++;
                    // The countdown view is removed here; addADSurfaceView or the ad surface
                    // callback starts a new one once the ad surface is ready.
                    View textView = this.mFrameLayout.findViewWithTag(mTextViewTag);
                    if (textView != null) {
                        this.mFrameLayout.removeView(textView);
                    }
                }
            }
        } else {
            // An empty, null or used-up list goes straight to the main video.
            showVideoPlayer();
        }
    }

    /**
     * When the ad surface is still attached, the ad player is created here on the existing holder;
     * otherwise the view is attached and mADSurfaceHolderCallback creates the player once its
     * surface exists. Both paths shrink the main surface and start the countdown.
     */
    private void addADSurfaceView() {
        Log.i(TAG, "addADSurfaceView");
        if (this.mFrameLayout.findViewWithTag(VIEW_ADSURFACEVIEW_TAG) != null) {
            mADVideoPlayer = new VideoPlayer(mContext, mADUrl, this.mPelbeVexPlayInterface, this.mADSurfaceHolder, proxyType, true, 0);
            if (mTimerClass != null) {
                mTimerClass.startVideoMonitor();
            }

            mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
            addADTextView(mADPosition);
        } else {
            mADSurfaceView.setTag(VIEW_ADSURFACEVIEW_TAG);
            FrameLayout.LayoutParams videoLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mFrameLayout.addView(mADSurfaceView, videoLp);
        }
    }

    /**
     * Detaches the ad surface by tag; a missing view or container is ignored.
     */
    private void removeADSurfaceView() {
        Log.i(TAG, "removeADSurfaceView");
        if (this.mFrameLayout != null) {

            View tempView = this.mFrameLayout.findViewWithTag(VIEW_ADSURFACEVIEW_TAG);
            if (tempView != null) {
                this.mFrameLayout.removeView(tempView);
            }
        }
    }

    /**
     * Used before an after image ad: removes the main surface and the ad player, and releases the
     * main player once the main video has completed.
     */
    private void clearSurfaceView() {
        View surfaceView = this.mFrameLayout.findViewWithTag(VIEW_SURFACEVIEW_TAG);
        if (surfaceView != null) {
            this.mFrameLayout.removeView(surfaceView);
        }

        if (this.mADVideoPlayer != null) {
            Log.i(TAG, "playUrl: mADVideoPlayer!=null");

            this.mADVideoPlayer.release();
            this.mADVideoPlayer = null;
        }
        if (this.isVideoCompleted) {
            if (this.mVideoPlayer != null) {
                this.mVideoPlayer.release();
                this.mVideoPlayer = null;
            }
        }
    }

    /**
     * Scales the float ad rectangle from screen coordinates to the container. On a 1920x1080
     * screen with a 960x540 container, an ad of 300x200 at (100, 50) becomes 150x100 at (50, 25);
     * adding 0.5 before the int cast rounds positive values to the nearest integer.
     */
    private void refreshFloatADPosition(int frameLayoutWidth, int frameLayoutHeight) {
        if (mFloatImageView != null && mFloatADInfo != null && mContext != null) {
            int measuredWidth = (int) (frameLayoutWidth * 1.0f * mFloatADInfo.getW() / DisplayUtil.getScreenWidth(mContext) + 0.5);
            int measuredHeight = (int) (frameLayoutHeight * 1.0f * mFloatADInfo.getH() / DisplayUtil.getScreenHeight(mContext) + 0.5);
            float pw = frameLayoutWidth * 1.0f / (DisplayUtil.getScreenWidth(mContext) * 1.0f);
            float ph = frameLayoutHeight * 1.0f / (DisplayUtil.getScreenHeight(mContext) * 1.0f);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(measuredWidth, measuredHeight);
            params.leftMargin = (int) (pw * mFloatADInfo.getX() * 1.0 + 0.5);
            params.topMargin = (int) (ph * mFloatADInfo.getY() * 1.0 + 0.5);
            params.width = measuredWidth;
            params.height = measuredHeight;
            mFloatImageView.setLayoutParams(params);
            Log.i(TAG, "refreshFloatADPosition4 fw:" + frameLayoutWidth + "   fH:" + frameLayoutHeight + "   vWidth:" + measuredWidth
                    + "    vHeight:" + measuredHeight + "   pw:" + pw + "   ph:" + ph + "   leftMargin:" + params.leftMargin
                    + "    topMargin: " + params.topMargin);
        }
    }

    @Override
    public void setDataSource(String path) {
        if (this.mVideoPlayer != null && this.mVideoPlayer.isPrepared()) {
            this.mVideoPlayer.setDataSource(path);
            mChangeSharpnessPostion = mVideoPlayer.getCurrentPosition();
        }
    }

    @Override
    public void setBandWidth(int bandWidth) {

    }

    @Override
    public void pauseVideo() {
        if (this.isADPlaying) {
            Log.i(TAG, "------------->play ad can not pause");
            return;
        }
        if (this.mVideoPlayer != null && this.mVideoPlayer.isPrepared()) {
            Log.i(TAG, "------------->pause start");
            this.mVideoPlayer.pause();
            this.isPauseStatus = true;
            showPauseImageView(this.mVideoPlayer.getCurrentPosition());

            UploadVodLogClass.getInstance().vodPlayLog201T4N12_PauseStart(this.mSeriesContentID, this.mProgramContentID, this.mPrice, this.mResolution, this.mDuration, this.mVideoPlayer.getCurrentPosition());
        }
    }

    /**
     * Shows one pause ad centered over the video, reports it, forwards its click data with type 2
     * and moves the cursor, wrapping to the first ad after the last. With two pause ads the first
     * pause shows ad 0, the second ad 1 and the third ad 0 again. A pause while a pause ad is
     * still on screen shows nothing new.
     */
    private void showPauseImageView(int currentPosition) {
        Log.i(TAG, "showPauseImageView----------------->start");

        if ((this.pauseinInfos != null) && (this.pauseinInfos.size() > 0) && (this.pauseADIndex < this.pauseinInfos.size())) {
            // The ad countdown is cleared so it does not overlay the pause ad.
            removeADTextView();

            if (this.mPauseImageView == null) {
                this.mPauseImageView = new ImageView(this.mContext);
                // Maximum bounds come from DisplayUtil for 1280 and 720, and FIT_XY with adjusted
                // bounds stretches the image within them.
                this.mPauseImageView.setMaxWidth(DisplayUtil.p1080AdapterWidth(this.mContext, 1280));
                this.mPauseImageView.setMaxHeight(DisplayUtil.p1080AdapterHeigth(this.mContext, 720));
                this.mPauseImageView.setAdjustViewBounds(true);
                this.mPauseImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                PelbevexAdManager.PauseInfo pauseInfo = this.pauseinInfos.get(pauseADIndex);
                Log.i(TAG, "showPauseImageView----------------->pauseinInfos size:" + pauseinInfos.size());
                Glide.with(this.mContext).load(pauseInfo.getImageUrl()).into(this.mPauseImageView);
                this.mFrameLayout.addView(this.mPauseImageView, params);

                Log.d(TAG, "showPauseImageView-----------------report ad：(PELBEVEX vod pause ad)>mid："+pauseInfo.getM_mid()+"   aid:"+pauseInfo.getM_aid()+"    mtid:"+pauseInfo.getM_id()+"  mSeriesContentID:"+mSeriesContentID+"   mProgramContentID:"+mProgramContentID);
                // Pause ad reports carry a duration of 0.
                if(mThreadHandler != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("lmid", pauseInfo.getM_mid());
                    map.put("laid", pauseInfo.getM_aid());
                    map.put("lmtid", pauseInfo.getM_id());
                    map.put("lbeforeDuration", 0);
                    Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, map).sendToTarget();
                }
                // Stored for the end report that removePauseImageView sends.
                this.pauseADShowTime = currentPosition;
                this.pauseADMid = pauseInfo.getM_mid();
                this.pauseADAid = pauseInfo.getM_aid();
                this.pauseADMtid = pauseInfo.getM_id();
                UploadADLogClass.getInstance().adUploadLog_N0(this.mSeriesContentID, this.mProgramContentID,currentPosition,
                        this.pauseADMid, this.pauseADAid, this.pauseADMtid, this.localCached);

                Log.d(TAG, "showPauseImageView----------------->pause ad log: mid:" + pauseInfo.getM_mid()
                        + "    aid:" + pauseInfo.getM_aid() + "   id:" + pauseInfo.getM_id());
                pauseInfo.setShow(true);
                if (mPelbeVexPlayInterface != null) {
                    MaterialInfo materialInfo = pauseInfo.materialInfo;
                    Log.d(TAG, "Icntvplayer onPauseImageJumpToDetail information = [" + materialInfo.toString());
                    //pause ad on click
                    mPelbeVexPlayInterface.onJumpToDetail(2,
                            materialInfo.click, materialInfo.m_eventContent, materialInfo.m_eventTip);
                }
                this.pauseADIndex += 1;
            }

            // Wraps the cursor so pause ads repeat in order.
            if (this.pauseADIndex == pauseinInfos.size())
                this.pauseADIndex = 0;

        } else {
            Log.i(TAG, "showPauseImageView----------------->failed");
        }
    }

    @Override
    public void setVideoSize(int sizeType) {
        Log.i(TAG, "setVideoSize: ");
        int width = 0;
        // The cast needs the surface laid out inside the FrameLayout, which addSurfaceView
        // ensures.
        FrameLayout.LayoutParams surfaceLp = (FrameLayout.LayoutParams) this.mSurfaceView.getLayoutParams();
        surfaceLp.gravity = Gravity.CENTER;

        switch (sizeType) {
            case 1:
                surfaceLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                surfaceLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            case 2:
                width = (int) (this.mFrameLayout.getWidth() * Constants.mVideoProportionX);
                surfaceLp.width = width;
                surfaceLp.height = ((int) (this.mFrameLayout.getHeight() * Constants.mVideoProportionY));
                break;
            case 3:
                surfaceLp.width = this.mFrameLayout.getHeight() * 4 / 3;
                surfaceLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            default:
                break;
        }
        this.mSurfaceView.setLayoutParams(surfaceLp);
    }

    /**
     * Removes the pause ad view if present and sends its end upload log with the position at which
     * it appeared; the report is sent only while pauseADIndex lies inside the list.
     */
    private void removePauseImageView() {
        if (this.mFrameLayout == null) {
            return;
        }
        if ((this.mFrameLayout != null) && (this.mPauseImageView != null)) {
            this.mFrameLayout.removeView(this.mPauseImageView);
            this.mPauseImageView = null;
            if ((this.pauseinInfos != null) && (this.pauseinInfos.size() > 0) && (this.pauseADIndex < this.pauseinInfos.size())) {
                PelbevexAdManager.PauseInfo pauseinInfo = this.pauseinInfos.get(this.pauseADIndex);

                UploadADLogClass.getInstance().adUploadLog_N2(this.mSeriesContentID, this.mProgramContentID, this.pauseADShowTime,
                        this.pauseADMid, this.pauseADAid, this.pauseADMtid, this.localCached);
            }
        }
    }

    /**
     * Public entry for callers, doing the same as removePauseImageView.
     */
    public void removePauseAD() {
        removePauseImageView();
    }

    @Override
    public synchronized void release() {
        Log.i(TAG, "release------------------------>start" + this);
        // Position of whichever player is on screen, used by the interrupt reports and the end
        // log.
        int currentPosition = 0;
        if (this.isADPlaying) {
            if (this.mADVideoPlayer != null) {
                currentPosition = this.mADVideoPlayer.getCurrentPosition();
            }
        } else if (this.mVideoPlayer != null) {
            currentPosition = this.mVideoPlayer.getCurrentPosition();
        }

        // An ad cut short before the main video started, or during the after phase, is reported
        // with how long it played; the worker report gets currentPosition / 1000, for example 7300
        // gives 7.
        if (this.isADPlaying()) {
            if (!this.isStartVideo) {
                Log.i(TAG, "release--------->play before ad interrupt report ad log duration:" + currentPosition + "  mid:" + this.mid + "  aid:" + this.aid + "  mtid:" + this.mtid);
                Log.d(TAG, "release-----------------report ad (PELBEVEX vod before ad interrupt)>mid："+mid+"   aid:"+aid+"    mtid:"+mtid+"  mSeriesContentID:"+mSeriesContentID+"   mProgramContentID:"+mProgramContentID);
                if (mThreadHandler != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("lmid", mid);
                    map.put("laid", aid);
                    map.put("lmtid", mtid);
                    map.put("lbeforeDuration", currentPosition / 1000);
                    Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, map).sendToTarget();
                }
                Log.i(TAG, "release--------->play before ad interrupt report ad log!");
                UploadADLogClass.getInstance().adUploadLog_N2(this.mSeriesContentID, this.mProgramContentID, currentPosition,
                        this.mid, this.aid, this.mtid, this.localCached);
                Log.i(TAG, "release--------->play before ad interrupt report ad log end!");
            }
            if (this.isVideoCompleted && this.isStartVideo) {
                Log.i(TAG, "release--------->play after ad interrupt report ad log duration:" + currentPosition + "  mid:" + this.mid + "  aid:" + this.aid + "  mtid:" + this.mtid);
                Log.d(TAG, "release-----------------report ad (PELBEVEX vod after ad interrupt)>mid："+mid+"   aid:"+aid+"    mtid:"+mtid+"  mSeriesContentID:"+mSeriesContentID+"   mProgramContentID:"+mProgramContentID);
                if (mThreadHandler != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("lmid", mid);
                    map.put("laid", aid);
                    map.put("lmtid", mtid);
                    map.put("lbeforeDuration", currentPosition / 1000);
                    Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, map).sendToTarget();
                }
                Log.i(TAG, "release--------->play after ad interrupt report ad log!");
                UploadADLogClass.getInstance().adUploadLog_N2(this.mSeriesContentID, this.mProgramContentID, currentPosition,
                        this.mid, this.aid, this.mtid, this.localCached);
                Log.i(TAG, "release--------->play after ad interrupt report ad log end!");
            }
        } else if (this.mVideoPlayer != null && (!isCompletionStatus) && (!isErrorStatus)) {
            UploadVodLogClass.getInstance().vodPlayLog201T4N3_VodEnd(this.mSeriesContentID, this.mProgramContentID, this.mPrice, this.mResolution, this.mDuration, currentPosition, 1);
        } else if ((isCompletionStatus) && (!isErrorStatus)) {
            UploadVodLogClass.getInstance().vodPlayLog201T4N3_VodEnd(this.mSeriesContentID, this.mProgramContentID, this.mPrice, this.mResolution, this.mDuration, currentPosition, 0);
        } else {
            UploadVodLogClass.getInstance().vodPlayLog201T4N3_VodEnd(this.mSeriesContentID, this.mProgramContentID, this.mPrice, this.mResolution, this.mDuration, currentPosition, 2);
        }

        // The timer is shared; its monitors are closed and it is cancelled before the reference is
        // dropped.
        if (this.mTimerClass != null) {
            this.mTimerClass.closeAllMonitor();
            this.mTimerClass.cancel();
            this.mTimerClass = null;
        }

        if (mFrameLayout != null) {
            mFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalListener);
        }

        globalListener = null;
        if (mFlipADUtil != null) {
            mFlipADUtil.release();
        }

        removeADTextView();
        removePauseImageView();
        removePicAD();
        if (this.mFrameLayout != null) {

            if (this.mFloatImageView != null) {
                this.mFloatImageView.setImageDrawable(null);
                this.mFrameLayout.removeView(this.mFloatImageView);
                this.mFloatImageView = null;
            }
        }

        mSurfaceHolder = null;
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }

        removeSurfaceView();
        this.mADSurfaceHolder = null;
        if (this.mADVideoPlayer != null) {
            mADVideoPlayer.stop();
            this.mADVideoPlayer.release();
            this.mADVideoPlayer = null;
        }
        removeADSurfaceView();

        // Removing each message and then all callbacks clears pending countdown, float, timeout,
        // polling and delayed ad-surface work before the handler reference is cleared.
        if (this.mMainHandler != null) {
            this.mMainHandler.removeMessages(MAIN_HANDLER_START);
            this.mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_TEXT);
            this.mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL);
            this.mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT);
            this.mMainHandler.removeMessages(MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE);
            this.mMainHandler.removeMessages(MAIN_HANDLER_FLAG_THREAD_PREPARE);
            this.mMainHandler.removeMessages(MAIN_HANDLER_FLAG_THREAD_PREPARE);
            this.mMainHandler.removeCallbacksAndMessages(null);
            this.mMainHandler = null;
        }
        // The worker quits on its own looper after handling any reports queued above, since they
        // sit ahead of RELEASE in its queue.
        if (this.mThreadHandler != null) {
            Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_RELEASE).sendToTarget();
        }
    }

    /**
     * Applies mute to both players now and remembers it, so OnPrepared reapplies it to each newly
     * prepared ad or main player.
     */
    @Override
    public void setVideoSilent(boolean silent) {
        Log.i(TAG, "setVideoSilent: " + silent);
        mVideoSilent = silent;
        if (mADVideoPlayer != null) {
            mADVideoPlayer.setVideoSilent(silent);
        }
        if (mVideoPlayer != null) {
            mVideoPlayer.setVideoSilent(silent);
        }
    }

    /**
     * Stops the data service only if this player started it successfully.
     */
    public void unInitVDS() {
        if (this.mVideoDataService != null && isVideoDataServiceInit) {
            this.mVideoDataService.stop();
            Log.d(TAG, "VDS------stop-----------unInitVDS>");
        } else {
            Log.d(TAG, "VDS------stop-----------unInitVDS failed!>");
        }
    }

    @Override
    public int getDuration() {
        if (this.mVideoPlayer != null && this.mVideoPlayer.isPrepared()) {
            try {
                return this.mVideoPlayer.getDuration();
            } catch (Exception e) {
            }
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        // Same rule as getDuration: only the prepared main player's position, otherwise 0.
        if (this.mVideoPlayer != null && this.mVideoPlayer.isPrepared()) {
            try {
                return this.mVideoPlayer.getCurrentPosition();
            } catch (Exception e) {
            }
        }
        return 0;
    }

    @Override
    public boolean quit() {
        Log.i(TAG, "quit:------------------->start!   " + Thread.currentThread().getName());
        if (this.mThreadHandler != null) {
            this.mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_LOCK);
            this.mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_INIT);
            this.mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_RELEASE);
            this.mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_REPORT_AD_LOG);
            this.mThreadHandler.removeCallbacksAndMessages(null);
            this.mThreadHandler = null;
        }

        try {
            Log.i(TAG, "quit:--------Sem----------->request mSemaphoreEnd start!");
            Constants.mSemaphoreEnd.acquire();
            Log.i(TAG, "quit:--------Sem----------->request mSemaphoreEnd finish!");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        VideoDataService.getInstance().removeProgram();
        Log.i(TAG, "quit:--------Sem----------->release mSemaphoreEnd start!");
        Constants.mSemaphoreEnd.release(); //VDS结束，释放信号
        Log.i(TAG, "quit:--------Sem----------->release mSemaphoreEnd finish!");
        Log.i(TAG, "quit:--------Sem----------->release mSemaphoreUnit start!" + Constants.mSemaphoreUnit);
        // isUnitAcquired is cleared first so a second quit does not return the permit twice.
        if (Constants.mSemaphoreUnit != null && isUnitAcquired) {
            isUnitAcquired = false;
            Constants.mSemaphoreUnit.release(); //播放结束，释放信号
        } else {
            Log.i(TAG, "quit:--------Sem----------->release mSemaphoreUnit failed!");
        }
        Log.i(TAG, "quit:--------Sem----------->release mSemaphoreUnit finish!");
        // Clearing the context makes later loadFloatImageView calls return null.
        this.mContext = null;
        return super.quit();
    }

    /**
     * handleMessage for playMovie
     */
    protected static final int PLAY_MOVIE = 3000;
    /**
     * Position of the current ad: "before", "middle" or "after"; null until the first ad starts.
     */
    private String mADPosition;



    /**
     * Removes the image ad view and any pending PLAY_MOVIE message.
     */
    private void removePicAD() {
        Log.i(TAG, "removePicAD--------------->start!");

        if (this.mMainHandler != null) {
            this.mMainHandler.removeMessages(PLAY_MOVIE);
        }
        if (this.mFrameLayout != null && mSeriesPicAD != null) {
            Log.i(TAG, "removePicAD---mFrameLayout!=null && this.mFrameLayout.findViewWithTag(seriespicad) != null");
            this.mFrameLayout.removeView(mSeriesPicAD);
            mSeriesPicAD = null;
        } else {
            Log.i(TAG, "removePicAD---mFrameLayout!=null---" + (mFrameLayout != null));
        }
    }

    /**
     * Attaches the main surface at full size by tag, replacing one that is already attached.
     */
    private void addSurfaceView() {
        Log.i(TAG, "addSurfaceView");
        View tempView = this.mFrameLayout.findViewWithTag(VIEW_SURFACEVIEW_TAG);
        if (tempView != null) {
            mFrameLayout.removeView(tempView);
        }
        mSurfaceView.setTag(VIEW_SURFACEVIEW_TAG);
        FrameLayout.LayoutParams videoLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFrameLayout.addView(mSurfaceView, videoLp);
    }

    private void removeSurfaceView() {
        Log.i(TAG, "removeSurfaceView");
        if (this.mFrameLayout != null) {
            View tempView = this.mFrameLayout.findViewWithTag(VIEW_SURFACEVIEW_TAG);
            if (tempView != null) {
                this.mFrameLayout.removeView(tempView);
            }
        }
    }

    /**
     * Dispatches the main-side messages on the looper of the constructing thread. Returning false
     * lets the Handler's own handleMessage run too, which does nothing for a plain Handler.
     */
    private Handler.Callback mainHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MAIN_HANDLER_START:
                    initPlayerSDK();
                    break;
                // One countdown tick; addADTextView schedules the next one.
                case MAIN_HANDLER_FLAG_AD_TEXT:
                    String adType = (String) msg.obj;
                    addADTextView(adType);
                    break;
                case MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL:
                    if (isShowFloatAD) {
                        dissmissFloatAD();
                    } else {
                        showFloatAD();
                    }
                    break;
                // During an after ad, a timeout gives up the remaining after ads and reports code
                // 0 to the caller; any other ad timeout skips the remaining before ads and starts
                // the main video. A timeout outside ads reports code 1.
                case MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT:   /*广告or正片拉流超时*/
                    if (isADPlaying()) {
                        if (isVideoCompleted && isStartVideo) {
                            Log.d(TAG, "mHandler----------------- play after ad timeout!stop program!");
                            if (afterInfos != null && afterInfos.size() > 0) {
                                afterADIndex = afterInfos.size();
                            }
                            if (mTimerClass != null) {
                                mTimerClass.closeVideoMonitor();
                            }
                            callback.onTimeout(0);

                        } else {
                            Log.d(TAG, "mHandler-----------------play before ad timeout!play program!");
                            if (beforeInfos != null && beforeInfos.size() > 0) {
                                beforeADIndex = beforeInfos.size();
                            }
                            if (mTimerClass != null) {
                                mTimerClass.closeVideoMonitor();
                            }
                            showVideoPlayer();
                        }
                    } else {
                        callback.onTimeout(1);
                    }
                    break;
                case MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE:
                    Log.i(TAG, "handleMessage: MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE");
                    OnPrepared((LinkedHashMap<String, String>) msg.obj);
                    break;
                // Start of playback after worker init: the first before ad if there is one, else
                // the main video.
                case MAIN_HANDLER_FLAG_THREAD_PREPARE:
                    if (beforeInfos != null && beforeInfos.size() > 0) {
                        showBeforeADPlayer(beforeInfos);
                    } else {
                        showVideoPlayer();
                    }
                    break;
                // Starts the main video; removePicAD removes pending copies of this message.
                case PLAY_MOVIE:
                    showVideoPlayer();
                    break;
                case SHOW_MIDDLE_AD_PLAYER:
                    Log.i(TAG, "SHOW_MIDDLE_AD_PLAYER");
                    showMiddleADPlayer(middleInfos);
                    break;
                case MAIN_HANDLER_ADD_AD_SURFACEVIEW:
                    addADSurfaceView();
                    break;
                case MAIN_HANDLER_REMOVE_AD_SURFACEVIEW:
                    removeADSurfaceView();
                    break;

                // Polls once a second until the main position lies between 5000 and 6500, then
                // shows a toast and plays the middle ad 5 seconds later, without polling again.
                // The window is 1500 wide, wider than the poll step, so playback at normal speed
                // puts at least one poll inside it; polls at 4800 and 5800, for example, catch it
                // at 5800.
                case MIDDLE_AD_POLLING:
                    int videoCurrentPosition = 0;
                    if (mVideoPlayer != null) {
                        videoCurrentPosition = mVideoPlayer.getCurrentPosition();
                    }
                    Log.i(TAG, "handleMessageThread------------------->videoCurrentPosition=" + videoCurrentPosition);
                    if (videoCurrentPosition > 5000 && videoCurrentPosition < 6500) {
                        Toast.makeText(mContext, "即将进入广告", Toast.LENGTH_SHORT).show();
                        mMainHandler.sendEmptyMessageDelayed(SHOW_MIDDLE_AD_PLAYER, 5000);    //广告从5秒开始播
                    } else {
                        mMainHandler.sendEmptyMessageDelayed(MIDDLE_AD_POLLING, 1000);
                    }
                    break;
            }
            return false;
        }
    };

    @Override
    public void takeScreenShot(OnTakeShotListener takeShotListener) {
        Log.w(TAG, "Using vod media player, take screen shot!");
        if (takeShotListener == null) return;
        if (!isADPlaying()) {
            if (Util.SDK_INT >= 24) {
                Log.w(TAG, "Using surfaceView api >= 24, Using CopyPixels to take screen shot");
                takeShot(takeShotListener);
            } else {
                takeShotListener.onTakeShotFailed();
                Log.w(TAG, "Using surfaceView api < 24, Not support copy pixels from SurfaceView");
            }
        } else {
            Log.w(TAG, "The AD is playing, can't take screen shot");
            takeShotListener.onTakeShotFailed();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void takeShot(OnTakeShotListener takeShotListener) {
        final OnTakeShotListener listener = takeShotListener;
        SurfaceView surfaceView = getSurfaceView();
        if (surfaceView != null) {
            // PixelCopy fills a bitmap of the view's current size.
            final Bitmap bitmap = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
            Log.d(TAG, "Bitmap width :" + bitmap.getWidth() + ", height = " + bitmap.getHeight());
            // A temporary thread receives the PixelCopy result, so the listener is called on that
            // thread, which quits itself once the result arrives.
            final HandlerThread handlerThread = new HandlerThread("PixelCopier");
            handlerThread.start();
            PixelCopy.request(surfaceView, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int copyResult) {
                    handlerThread.quitSafely();
                    if (copyResult == PixelCopy.SUCCESS) {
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

    private SurfaceView getSurfaceView() {
        return this.mSurfaceView;
    }

    /**
     * initPlayerSDK before video request.
     */
    private void initPlayerSDK() {
        // Creates both surfaces on the main handler's thread. Only the main surface is attached
        // now, and its surfaceCreated starts worker init; addADSurfaceView attaches the ad surface
        // later.
        this.mSurfaceView = new SurfaceView(this.mContext);
        this.mSurfaceHolder = this.mSurfaceView.getHolder();
        this.mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.mSurfaceHolder.addCallback(this.mSurfaceHolderCallback);
        addSurfaceView();

        this.mADSurfaceView = new SurfaceView(this.mContext);
        this.mADSurfaceHolder = this.mADSurfaceView.getHolder();
        this.mADSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.mADSurfaceHolder.addCallback(this.mADSurfaceHolderCallback);
    }

    /**
     * One half of the float ad cycle: schedules hiding after getDuration seconds, then shows the
     * image unless an ad plays, and reports it to the worker. During an ad the next toggle is
     * still scheduled but isShowFloatAD stays false, so that toggle tries to show again. With
     * start 10, duration 5 and interval 30 the ad shows at 10 s, hides at 15 s and shows again at
     * 45 s.
     */
    private void showFloatAD() {
        Log.i(TAG, "showFloatAD: ");
        Message message = Message.obtain();
        message.what = MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL;
        if (mMainHandler != null) {
            this.mMainHandler.sendMessageDelayed(message, (this.mFloatADInfo.getDuration()) * 1000);
        }
        if (isADPlaying()) {
            Log.i(TAG, "showFloatAD: isADPlaying is true");
            return;
        }
        if (this.mFloatImageView == null) {
            this.mFloatImageView = loadFloatImageView(this.mFloatADInfo.getPathurl());
            // Initial size and margins use the raw ad values; refreshFloatADPosition rescales them
            // once the image loads or the surface changes.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.mFloatADInfo.getW(), this.mFloatADInfo.getH());
            params.leftMargin = this.mFloatADInfo.getX();
            params.topMargin = this.mFloatADInfo.getY();
            this.mFrameLayout.addView(this.mFloatImageView, params);
            // Grows from 10% to full size around the center in 300 ms and keeps the final frame.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

            scaleAnimation.setDuration(300);
            scaleAnimation.setFillAfter(true);
            this.mFloatImageView.setAnimation(scaleAnimation);
            this.mFloatImageView.bringToFront();
        } else {
            this.mFloatImageView.clearAnimation();
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setFillAfter(true);
            this.mFloatImageView.setAnimation(scaleAnimation);
            this.mFloatImageView.bringToFront();
        }
        this.isShowFloatAD = true;
        Log.d(TAG, "showFloatAD----------------->open float ad delay " + this.mFloatADInfo.getDuration() + " second close!");
        // The report sends the float ad's display duration as its duration value.
        if (mThreadHandler != null) {
            Log.d(TAG, "showFloatAD-----------------report ad：(PELBEVEX vod float ad)>mid："+mFloatADInfo.getMid()+"   aid:"+mFloatADInfo.getAid()+"    mtid:"+mFloatADInfo.getMtid()+"  mSeriesContentID:"+mSeriesContentID+"   mProgramContentID:"+mProgramContentID);
            Map<String, Object> map = new HashMap<>();
            map.put("lmid", mFloatADInfo.getMid());
            map.put("laid", mFloatADInfo.getAid());
            map.put("lmtid", mFloatADInfo.getMtid());
            map.put("lbeforeDuration", mFloatADInfo.getDuration());
            Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, map).sendToTarget();
        } else {
            Log.d(TAG, "showFloatAD-----------------mThreadHandler is null");
        }
    }

    /**
     * Creates the float image view and loads the URL with Glide when it is not empty; returns null
     * when the context has been cleared.
     */
    private ImageView loadFloatImageView(String url) {
        if (mContext == null) {
            return null;
        }
        ImageView floatImageView = new ImageView(mContext);
        if (!url.equals("")) {
            Glide.with(mContext).load(Uri.parse(url)).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Rescales the float ad once the image is ready, posted to the main handler
                    // and guarded against release having cleared the fields.
                    if (mMainHandler != null) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mFrameLayout != null && mFloatImageView != null && mContext != null) {
                                    refreshFloatADPosition(mFrameLayout.getWidth(), mFrameLayout.getHeight());
                                }
                            }
                        });
                    }

                    return false;
                }
            }).into(floatImageView);
        }
        return floatImageView;
    }

    /**
     * Shrinks the float ad to nothing and schedules the next show after getInterval seconds. The
     * view stays attached, so showFloatAD reuses it; with no view nothing is scheduled and the
     * cycle stops.
     */
    private void dissmissFloatAD() {
        if (this.mFloatImageView != null) {
            this.mFloatImageView.clearAnimation();
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setFillAfter(true);
            this.mFloatImageView.setAnimation(scaleAnimation);
            this.isShowFloatAD = false;
            Log.d(TAG, "dissmissFloatAD-----------------FloatAD>close float ad delay " + this.mFloatADInfo.getInterval() + " second start!");
            Message message = Message.obtain();
            message.what = MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL;
            if (mMainHandler != null) {
                this.mMainHandler.sendMessageDelayed(message, (this.mFloatADInfo.getInterval()) * 1000);
            }
        }
    }

    /**
     * Runs on the main handler when either player prepares. The ad branch forwards click data,
     * logs the time from ad start to prepare and reapplies mute; the main branch sets up the flip
     * ad, writes the start and duration logs, tells the caller, schedules the float ad, restores a
     * definition-change position, reapplies mute and detaches the ad surface.
     */
    private void OnPrepared(LinkedHashMap<String, String> definitionDatas) {
        Log.d(TAG, "OnPrepared------------------->onPrepared");
        // Preparing ends the timeout watch that the show method armed.
        if (mTimerClass != null) {
            mTimerClass.closeVideoMonitor();
        }

        if (isADPlaying) {
            if (mPelbeVexPlayInterface != null) {
                mPelbeVexPlayInterface.onBufferEnd("ad_onPrepared");
                //ad on click
                if (mADPosition.equals("before")) {
                    MaterialInfo materialInfo = currentADInfo.materialInfo;
                    Log.d(TAG, "Icntvplayer onJumpToDetail information = [" + materialInfo.toString());
                    //before ad on click
                    mPelbeVexPlayInterface.onJumpToDetail(1,
                            materialInfo.click, materialInfo.m_eventContent, materialInfo.m_eventTip);
                } else if (mADPosition.equals("after")) {
                    MaterialInfo materialInfo = currentAfterADInfo.materialInfo;
                    Log.d(TAG, "Icntvplayer onJumpToDetail information = [" + materialInfo.toString());
                    //after ad on click
                    mPelbeVexPlayInterface.onJumpToDetail(3,
                            materialInfo.click, materialInfo.m_eventContent, materialInfo.m_eventTip);
                }

            }

            // Milliseconds since the ad was started, for example started at t and prepared at t +
            // 800 gives 800.
            Long adLocation = System.currentTimeMillis() - mADStartTime;

            if (mADPosition.equals("before")) {
                UploadADLogClass.getInstance().adUploadLog_N1(this.mSeriesContentID, this.mProgramContentID, adLocation,
                        this.currentADInfo.getM_mid(), this.currentADInfo.getM_aid(), this.currentADInfo.getMaterialInfo().m_id);
            } else if (!mADPosition.equals("middle") && mADPosition.equals("after")) {
                UploadADLogClass.getInstance().adUploadLog_N1(this.mSeriesContentID, this.mProgramContentID, adLocation,
                        this.currentAfterADInfo.getM_mid(), this.currentAfterADInfo.getM_aid(), this.currentAfterADInfo.getMaterialInfo().m_id);
            }
            if (mVideoSilent && mADVideoPlayer != null) {
                Log.i(TAG, "OnPrepared: keep slient status on next ad");
                mADVideoPlayer.setVideoSilent(mVideoSilent);
            }

        } else {

            // A new FlipADUtil replaces any earlier one on each main prepare, such as after a
            // definition change; its reports go through the same worker message.
            if (mFlipADInfo != null) {
                Log.i(TAG, "OnPrepared: mFlipADInfo!=null");
                if (mFlipADUtil != null) {
                    mFlipADUtil.release();
                }
                mFlipADUtil = new FlipADUtil(mContext, mFrameLayout, mFlipADInfo);
                mFlipADUtil.setFlipADCallback(new FlipADUtil.FlipADCallback() {
                    @Override
                    public boolean isADPlaying() {
                        return PelbevexPlayer.this.isADPlaying();
                    }

                    @Override
                    public void reportADLog(String mid, String aid, String mtid, int duration) {
                        if (mThreadHandler != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("lmid", mid);
                            map.put("laid", aid);
                            map.put("lmtid", mtid);
                            map.put("lbeforeDuration", duration);
                            Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, map).sendToTarget();
                        }
                    }
                });
            }

            // The start log carries the time since the constructor, for example built at t and
            // prepared at t + 2300 gives 2300.
            UploadVodLogClass.getInstance().vodPlayLog201T4N7_VodStart(this.mSeriesContentID, this.mProgramContentID, this.mPrice,
                    this.mResolution, this.mDuration, 0L,
                    System.currentTimeMillis() - vodStartBufferTime);    //点播为正片开始播放的上报
            UploadVodLogClass.getInstance().vodPlayLog201T4N18_RealDuration(this.mSeriesContentID, this.mProgramContentID, getDuration());
            if (callback != null) {
                callback.onPrepared(definitionDatas);
            }
            Log.i(TAG, "MediaPlayer onRenderedFirstFrame: startUpMs:" + (System.currentTimeMillis() - startTime));
            if (this.mFloatADInfo != null) {
                int floatAdShowTime = mFloatADInfo.getStart();
                Log.d(TAG, "OnPrepared----------------->delay" + floatAdShowTime + "  second show float ad");
                if (mMainHandler != null) {
                    Message message = Message.obtain();
                    message.what = MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL;
                    this.mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL);
                    // Any pending toggle is removed first, so a repeated prepare restarts the
                    // float cycle from getStart seconds.
                    this.mMainHandler.sendMessageDelayed(message, floatAdShowTime * 1000);
                } else {
                    Log.d(TAG, "OnPrepared----------------->mMainHandler is null!");
                }
            } else {
                Log.d(TAG, "OnPrepared----------------->mFloatADInfo is null!");
            }

            // Seeks back to the position saved by setDataSource; 0 means nothing to restore, so a
            // change made at position 0 is not restored.
            if (this.mChangeSharpnessPostion != 0) {
                seekTo(this.mChangeSharpnessPostion);
                this.mChangeSharpnessPostion = 0;
            }
            if (mVideoSilent && mVideoPlayer != null) {
                Log.i(TAG, "OnPrepared: keep slient status on ad to video");
                mVideoPlayer.setVideoSilent(mVideoSilent);
            }
            // The main video is on screen again, so the ad surface is no longer needed.
            if (mMainHandler != null) {
                mMainHandler.sendEmptyMessage(MAIN_HANDLER_REMOVE_AD_SURFACEVIEW);
            }
        }

    }

    /**
     * One tick of the ad countdown, rescheduled every second while an ad plays; it stops once
     * isADPlaying is false or when removeADTextView cancels the message. Video ads take the
     * remaining total minus the ad player position in seconds; image ads count their stored value
     * down by one per tick and end the ad through onCompletion once PIC_AD_DURATION goes below
     * zero. The result goes to the ad counter listener when set, otherwise into an overlay text
     * view.
     */
    private void addADTextView(String adType) {
        if (isADPlaying()) {
            // The next tick is built first and sent at the end of a normal tick.
            Message message = Message.obtain();
            message.what = MAIN_HANDLER_FLAG_AD_TEXT;
            message.obj = adType;
            int remainS = 0, currentPosition = 0;
            if (mADType.equals("video")) {
                if (mADVideoPlayer != null) {
                    currentPosition = mADVideoPlayer.getCurrentPosition();
                }
                if (adType.equals("before")) {
                    // For example a remaining total of 25 with the ad player at 5300 gives 25 - 5
                    // = 20.
                    remainS = this.beforeAdDuration - currentPosition / 1000;
                } else if (adType.equals("middle")) {
                    remainS = this.middleAdDuration - currentPosition / 1000;
                } else if (adType.equals("after")) {
                    remainS = this.afterAdDuration - currentPosition / 1000;
                }
            } else if (mADType.equals("image")) {

                if (adType.equals("after")) {

                    remainS = this.notAfterADPlayedDuration;
                    this.notAfterADPlayedDuration = remainS - 1;
                    // With PIC_AD_DURATION 15 the ticks leave 14, 13 … 0, and the sixteenth tick,
                    // about 15 seconds after the first, drives it below zero and completes the ad.
                    this.PIC_AD_DURATION--;
                    if (this.PIC_AD_DURATION < 0) {
                        mPelbeVexPlayInterface.onCompletion(0);
                        return;
                    }
                } else if (adType.equals("before")) {

                    remainS = this.notBeforeADPlayedDuration;
                    this.notBeforeADPlayedDuration = remainS - 1;
                    this.PIC_AD_DURATION--;
                    if (this.PIC_AD_DURATION < 0) {
                        mPelbeVexPlayInterface.onCompletion(0);
                        return;
                    }
                }
            }

            // Negative results, for example when a video ad runs past its listed play time, show
            // as 0.
            if (remainS < 0) {
                remainS = 0;
            }

            // The listener path also sends each tracking point once, when the ad position passes
            // point * 1000; for image ads currentPosition stays 0.
            if (mAdCounterListener != null) {
                removeADTextView();
                String tipTxt = "";
                String adcounterTxt = "";
                String business_ad_type = "";
                if (adType.equals("before")) {
                    business_ad_type = currentADInfo.m_ad_type;
                    MaterialInfo materialInfo = currentADInfo.materialInfo;
                    tipTxt = materialInfo.tip;
                    adcounterTxt = materialInfo.miniTip;
                    if (currentADInfo != null && materialInfo != null && materialInfo.tm != null && materialInfo.tm.size() > 0) {
                        List<AdTypeItem.TMItem> tmItems = materialInfo.tm;
                        for (int i = 0; i < tmItems.size(); i++) {
                            AdTypeItem.TMItem tmItem = tmItems.get(i);
                            if (tmItem != null && !tmItem.isReported() && tmItem.point * 1000 < currentPosition) {
                                tmItem.setReported(true);
                                PlayerADManager.getInstance().tmToAdSystemV2(1, tmItem.point, tmItem.url);
                            }
                        }
                    }
                } else if (adType.equals("after")) {
                    business_ad_type = currentAfterADInfo.m_ad_type;
                    MaterialInfo materialInfo = currentAfterADInfo.materialInfo;
                    tipTxt = materialInfo.tip;
                    adcounterTxt = materialInfo.miniTip;
                    if (currentAfterADInfo != null && materialInfo != null && materialInfo.tm != null && materialInfo.tm.size() > 0) {
                        List<AdTypeItem.TMItem> tmItems = materialInfo.tm;
                        for (int i = 0; i < tmItems.size(); i++) {
                            AdTypeItem.TMItem tmItem = tmItems.get(i);
                            if (tmItem != null && !tmItem.isReported() && tmItem.point * 1000 < currentPosition) {
                                tmItem.setReported(true);
                                PlayerADManager.getInstance().tmToAdSystemV2(1, tmItem.point, tmItem.url);
                            }
                        }
                    }
                }

                Log.d(TAG, "VOD MediaPlayer onUpdateAdCounter, adType: " + adType + ", business_ad_type: " + business_ad_type + ", IsFullScreen:" + isEnterFull + ", tip:" + tipTxt + ", miniTip:" + adcounterTxt + ", remainS:" + remainS);

                // The listener receives the ad type, the full-screen state, the remaining seconds
                // and both tip texts.
                mAdCounterListener.onUpdateAdCounter(business_ad_type, isEnterFull, true, remainS, tipTxt, adcounterTxt);
            } else {
                // Without a listener, a semi-transparent text view at the top right is created
                // once and afterwards only updated.
                mTextView = (TextView) mFrameLayout.findViewWithTag(mTextViewTag);
                if (mFrameLayout.findViewWithTag(mTextViewTag) == null) {
                    mTextView = new TextView(mContext);
                    mTextView.setTag(mTextViewTag);
                    this.mTextView.setText(mTextViewDisplay + remainS + " 秒");
                    this.mTextView.setTextColor(Color.WHITE);
                    this.mTextView.setTextSize(24.0f);
                    this.mTextView.setBackgroundColor(Color.BLACK);
                    this.mTextView.setAlpha(0.6f);
                    this.mTextView.setPadding(15, 5, 15, 5);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.RIGHT;
                    params.topMargin = 20;
                    params.rightMargin = 60;
                    this.mFrameLayout.addView(this.mTextView, params);
                } else {
                    this.mTextView.setText(mTextViewDisplay + remainS + " 秒");
                }
            }
            Log.e(TAG, "msg current position::" + remainS);
            // Removing first keeps exactly one tick pending, even when a layout change or a new ad
            // also calls this.
            if (this.mMainHandler != null) {
                this.mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_TEXT);
                this.mMainHandler.sendMessageDelayed(message, 1000);
            }
        }

    }

    /**
     * Cancels the pending countdown tick and removes the overlay text view if one exists.
     */
    private void removeADTextView() {
        Log.i(TAG, "removeADTextView--------------->start!");
        if (this.mMainHandler != null) {
            this.mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_TEXT);
        }
        if (this.mTextView != null && this.mFrameLayout != null) {
            this.mFrameLayout.removeView(this.mTextView);
            this.mTextView = null;
        }
    }

    /**
     * Runs on the worker and forwards the report to the ad manager; every ad position and the
     * float, pause and flip ads use it.
     */
    private void reportBeforADLogByThread(String lmid, String laid, String lmtid, int lbeforeDuration) {
        Log.d(TAG, "reportBeforADLogByThread------------------>lmid:" + lmid + " laid:" + laid + "  lmtid:" + lmtid + "   lbeforeDuration:" + lbeforeDuration);

        this.mPelbevexAdManager.reportAdSystemV1(lmid, laid, lmtid, lbeforeDuration);
    }

    /**
     * Runs the HandlerThread loop, which ends after quit.
     */
    @Override
    public void run() {
        super.run();
    }

    @SuppressLint("CheckResult")
    private void showAfterADPlayer(List<PelbevexAdManager.AfterInfo> adInfos) {
        Log.i(TAG, "showAfterADPlayer:------------------->start!");
        if (adInfos != null && adInfos.size() > 0 && afterADIndex < adInfos.size()) {
            this.currentAfterADInfo = adInfos.get(afterADIndex);
            if (this.currentAfterADInfo.getMaterialInfo() != null) {
                this.mADPosition = "after";
                if (this.currentAfterADInfo.getMaterialInfo().m_type.equals("image")) {
                    this.isADPlaying = true;
                    this.mADType = "image";
                    Log.i(TAG, "after ad type is image");
                    if (this.currentAfterADInfo.getMaterialInfo().m_playTime > 0) {
                        this.PIC_AD_DURATION = this.currentAfterADInfo.getMaterialInfo().m_playTime;
                    } else {
                        this.PIC_AD_DURATION = 15;
                    }
                    Log.i(TAG, "PIC_AD_DURATION = " + PIC_AD_DURATION + "---currentADInfo.getMaterialInfo().m_playTime = " + this.currentAfterADInfo.getMaterialInfo().m_playTime);
                    String imageUrl = this.currentAfterADInfo.getMaterialInfo().m_filePath;
                    this.mSeriesPicAD = new ImageView(this.mContext);
                    this.mSeriesPicAD.setTag(mADImageViewTag);

                    this.mid = this.currentAfterADInfo.getM_mid();
                    this.aid = this.currentAfterADInfo.getM_aid();
                    this.mtid = this.currentAfterADInfo.getMaterialInfo().m_id;
                    this.localCached = this.currentAfterADInfo.getMaterialInfo().m_localCached;

                    // Same remaining-total step as for before ads; after ads of 10 and 5 seconds
                    // show 15 for the first and 5 for the second.
                    afterAdDuration = afterAdDuration - afterDuration;
                    notAfterADPlayedDuration = afterAdDuration;
                    afterDuration = adInfos.get(afterADIndex).getMaterialInfo().m_playTime;
                    this.mADStartTime = System.currentTimeMillis();

                    Glide.with(this.mContext).load(imageUrl).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Log.i(TAG, "showAfterADPlayer---onLoadingFailed");
                            // Handled as a timeout: the remaining after ads are skipped and the
                            // caller gets onTimeout(0).
                            if (mMainHandler != null) {
                                mMainHandler.sendEmptyMessage(MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            Log.i(TAG, "showAfterADPlayer---onLoadingComplete");
                            clearSurfaceView();
                            View tempView = mFrameLayout.findViewWithTag(mADImageViewTag);
                            if (tempView != null) {
                                mFrameLayout.removeView(tempView);
                            }
                            FrameLayout.LayoutParams surfaceLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            if (mSeriesPicAD != null) {
                                mFrameLayout.addView(mSeriesPicAD, surfaceLp);
                                callback.onBufferEnd("picAD");
                                View temp = mFrameLayout.findViewWithTag(mTextViewTag);
                                if (temp != null) {
                                    mFrameLayout.removeView(temp);
                                }
                                addADTextView("after");
                                afterADIndex++;
                            }
                            if (mPelbeVexPlayInterface != null) {
                                mPelbeVexPlayInterface.onAdStartPlaying();
                            }
                            return false;
                        }
                    }).apply(new RequestOptions().override(Target.SIZE_ORIGINAL)).into(this.mSeriesPicAD);

                } else if (this.currentAfterADInfo.getMaterialInfo().m_type.equals("video")) {
                    this.mADType = "video";
                    if (mPelbeVexPlayInterface != null) {
                        mPelbeVexPlayInterface.onAdStartPlaying();
                    }
                    this.mPelbeVexPlayInterface.onBufferStart("ADStartBuffer");
                    if (this.mTimerClass != null) {
                        this.mTimerClass.setmVideoMonitor_Count(AD_VIDEO_TIMEOUT);
                    }
                    Log.d(TAG, "showAfterADPlayer------------------>beforeADIndex:" + beforeADIndex);
                    this.mid = this.currentAfterADInfo.getM_mid();
                    this.aid = this.currentAfterADInfo.getM_aid();
                    this.mtid = this.currentAfterADInfo.getMaterialInfo().m_id;
                    this.localCached = this.currentAfterADInfo.getMaterialInfo().m_localCached;

                    afterAdDuration = afterAdDuration - afterDuration;
                    this.mADStartTime = System.currentTimeMillis();
                    afterDuration = adInfos.get(afterADIndex).getMaterialInfo().m_playTime;

                    UploadADLogClass.getInstance().adUploadLog_N0(this.mSeriesContentID, this.mProgramContentID, -1,
                            this.mid, this.aid, this.mtid, this.localCached);

                    // playADUrl releases the completed main player because isVideoCompleted is set
                    // in this phase.
                    playADUrl(adInfos.get(afterADIndex).getMaterialInfo().m_filePath);
                    afterADIndex++;
                    View textView = this.mFrameLayout.findViewWithTag(mTextViewTag);
                    if (textView != null) {
                        this.mFrameLayout.removeView(textView);
                    }
                }
            }
        }
        dismissFloatAdAndClockAD();
    }

    /**
     * Hides the float ad and removes the flip ad layout before after ads play.
     */
    private void dismissFloatAdAndClockAD() {
        Log.i(TAG, "dismissFloatAdAndClockAD: ");
        dissmissFloatAD();
        if (mFlipADUtil != null) {
            mFlipADUtil.removeFlipADFrameLayout();
        }
    }

    /**
     * Plays the middle ad at middleADIndex as a video on the ad player after stopping the position
     * poll. Only video material is played; with no middle ad left the main player is started
     * again.
     */
    private void showMiddleADPlayer(List<PelbevexAdManager.MiddleInfo> adInfos) {
        Log.i(TAG, "showMiddleADPlayer:------------------->start!");
        mMainHandler.removeMessages(MIDDLE_AD_POLLING);
        if (adInfos != null && adInfos.size() > 0 && middleADIndex < adInfos.size()) {
            this.currentMiddleADInfo = adInfos.get(middleADIndex);
            if (this.currentMiddleADInfo.getMaterialInfo() != null) {
                this.mADPosition = "middle";
                if (this.currentMiddleADInfo.getMaterialInfo().m_type.equals("video")) {
                    this.mADType = "video";
                    this.mPelbeVexPlayInterface.onBufferStart("ADStartBuffer");
                    if (this.mTimerClass != null) {
                        this.mTimerClass.setmVideoMonitor_Count(AD_VIDEO_TIMEOUT);
                    }
                    Log.d(TAG, "showMiddleADPlayer------------------>middleADIndex:" + middleADIndex);
                    this.mid = this.currentMiddleADInfo.getM_mid();
                    this.aid = this.currentMiddleADInfo.getM_aid();
                    this.mtid = this.currentMiddleADInfo.getMaterialInfo().m_id;
                    // Remaining-total step for middle ads, as for before and after ads.
                    middleAdDuration = middleAdDuration - middleDuration;
                    this.mADStartTime = System.currentTimeMillis();
                    middleDuration = adInfos.get(middleADIndex).getMaterialInfo().m_playTime;

                    UploadADLogClass.getInstance().adUploadLog_N0(this.mSeriesContentID, this.mProgramContentID, -1,
                            this.mid, this.aid, this.mtid, this.localCached);

                    playADUrl(adInfos.get(middleADIndex).getMaterialInfo().m_filePath);
                    middleADIndex++;
                    View textView = this.mFrameLayout.findViewWithTag(mTextViewTag);
                    if (textView != null) {
                        this.mFrameLayout.removeView(textView);
                    }
                }
            }
        } else {
            if (this.mVideoPlayer != null) {
                this.mVideoPlayer.start();
            }
        }
    }
}
