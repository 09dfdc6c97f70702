/*
 * Plays a queue of pre-roll ads into a caller-supplied FrameLayout, with blocking setup on this
 * object's own HandlerThread and view work on mMainHandler. The constructor posts a lock request
 * to the worker thread. Once the shared unit semaphore is acquired, the main handler adds a
 * SurfaceView, and its surfaceCreated posts an init message back to the worker, which starts
 * VideoDataService, parses the pre-ad JSON and picks the ad list. The main handler then plays each
 * ad through a fresh VideoPlayer, and each completion either advances the index or ends the queue.
 * A 500 ms self-posting message drives the countdown and tracking until release tears everything
 * down and the worker quits, releasing the semaphores.
 */
package tv.pelbevex.icntvplayersdk.mediaplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2ext.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.pelbevex.icntvplayersdk.BasePlayer;
import tv.pelbevex.icntvplayersdk.Constants;
import tv.pelbevex.icntvplayersdk.CustomAdCounterListener;
import tv.pelbevex.icntvplayersdk.MockServerForMediaPlayer;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;
import tv.pelbevex.icntvplayersdk.OnTakeShotListener;
import tv.pelbevex.icntvplayersdk.PlayerADManager;
import tv.pelbevex.icntvplayersdk.ad.MultiAdParseErrorListener;
import tv.pelbevex.icntvplayersdk.ad.V2.bean.AdTypeItem;
import tv.pelbevex.icntvplayersdk.been.MaterialInfo;
import tv.pelbevex.icntvplayersdk.playerutils.UploadADLogClass;
import tv.pelbevex.icntvplayersdk.playerutils.UploadLiveLogClass;
import tv.pelbevex.vds.VideoDataService;

/**
 * Extends HandlerThread so the player is its own worker thread; the constructor calls start(), and
 * mThreadHandler runs handleMessageThread on that thread's looper.
 */
public class PelbevexAdPlayer extends HandlerThread implements BasePlayer {
    private final String TAG = "PelbevexAdPlayer";
    private FrameLayout mFrameLayout;
    private NewTVPlayerInterface callback;
    private Context mContext;
    private Handler mThreadHandler;
    /**
     * Assigned from TimerClass.getTimerInstance() in the constructor, with its callback set to
     * mPelbeVexPlayInterface, so monitor timeouts arrive at onTimeout there; released and nulled
     * in release().
     */
    private TimerClass mTimerClass;
    private PelbevexAdManager mPelbevexAdManager = new PelbevexAdManager();

    /*ad data*/
    private Map<String, Object> mAdDataMap;
    /**
     * The play queue: whichever category addProgram picked, always held as BeforeInfo entries so
     * showADPlayer and onCompletion handle every category the same way.
     */
    private List<PelbevexAdManager.BeforeInfo> beforeInfos;
    /**
     * Seconds of ad time left from the start of the current ad to the end of the queue;
     * showADPlayer subtracts the previous ad's beforeDuration each time, and the countdown
     * subtracts the current position from it.
     */
    private int adDuration = 0;
    /**
     * m_playTime of the ad now playing, in seconds; onCompletion reports it as is to the
     * worker-thread log and multiplied by 1000 to adUploadLog_N2.
     */
    private int beforeDuration = 0;

    /*ad params*/
    private Long mADStartTime;
    /**
     * True from the first showADPlayer call until the last ad completes; it gates the countdown
     * loop, the timeout handling, the OnPrepared branch and the release log branch.
     */
    private boolean isADPlaying;
    private PelbevexAdManager.BeforeInfo currentADInfo; // current ADInfo
    /**
     * Index of the next ad to play, not the current one: showADPlayer increments it right after
     * playUrl, and the timeout handler sets it to the list size so the next completion ends the
     * whole queue.
     */
    private int beforeADIndex; // current pre ad play index
    /**
     * mid, aid, mtid and localCached hold the current ad's ids, copied in showADPlayer and read by
     * the completion and release logs.
     */
    private String mid;
    private String aid;
    private String mtid;
    private int localCached; // ad is local cached

    /*player info from controller*/
    private NewTVPlayerInfo mPelbevexPlayerInfo;
    private String mDynamicKeyUrl;
    private String mDeviceID;
    private String mPlatformId;
    private String mUUID;
    private String mAppKey;
    private String mChannalId;
    private String mCdnDispathURl;
    /**
     * Passed to requestADInfoFromLocal as the play type; the constructor sets the same value
     * again.
     */
    private String mPlayType = String.valueOf(1);
    /**
     * Default resolution, replaced in the constructor only when the player info gives a value that
     * is not null, empty or a single space.
     */
    private String mResolution = "SD";

    /*player params */
    private String mSeriesContentID = "";
    private String mProgramContentID = "";
    /**
     * Set as the constructor's last step; OnPrepared uses it for the load time reported when a
     * non-ad player prepares.
     */
    private long startPlayLiveTS = 0;
    private long mDuration = 0;

    /*player view*/
    private VideoPlayer mVideoPlayer;
    /**
     * The SurfaceView and its holder are created on the main thread in initPlayerSDK; every
     * VideoPlayer built in playUrl draws into this same holder.
     */
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private VideoDataService mVideoDataService;
    private boolean isVideoDataServiceInit;
    /**
     * Ensures surfaceCreated posts the init message at most once, even if the surface is created
     * again, so the ad data is never parsed twice.
     */
    private boolean isInitPosted;
    /**
     * True only while this player holds a permit of Constants.mSemaphoreUnit, so quit releases a
     * permit only if requestLock acquired one; volatile because quit is public and may be called
     * from a thread other than the one that set it.
     */
    private volatile boolean isUnitAcquired;
    private ImageView mFloatImageView = null;
    /**
     * Remembered mute state; OnPrepared applies it again to each new VideoPlayer, because playUrl
     * replaces the player for every ad.
     */
    private boolean mVideoSilent;

    /*ad text */
    private TextView mTextView;
    /**
     * Tag used to find the fallback countdown TextView that addADTextView draws when no counter
     * listener is set.
     */
    private String mTextViewTag = "text";// tag text
    /**
     * Prefix of the fallback countdown text, formatted as this prefix, the remaining seconds and a
     * unit suffix.
     */
    private final String mTextViewDisplay = "广告剩余 ";
    /**
     * Tag that lets addSurfaceView and removeSurfaceView find this player's SurfaceView inside the
     * shared FrameLayout.
     */
    private final String VIEW_SURFACEVIEW_TAG = "SURFACEVIEW";

    /**
     * IsFullScreen is true when the frame layout's width and height exactly equal the root view's
     * measured size; the constructor computes it and globalListener recomputes it when the frame
     * changes size.
     */
    private int mFullScreenWidth, mFullScreenHeight, mFrameLayoutWidth, mFrameLayoutHeight;
    private boolean IsFullScreen;

    /**
     * Count handed to the timer's video monitor before each ad starts; when the monitor expires,
     * onTimeout posts MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT.
     */
    private final int AD_VIDEO_TIMEOUT = 10;

    /**
     * Codes in the 1000s are handled by mThreadHandler on the worker thread; codes in the 2000s
     * are handled by mMainHandler.
     */
    private final int THREAD_HANDLER_FLAG_LOCK = 1000;
    private final int THREAD_HANDLER_FLAG_INIT = 1001;
    private final int THREAD_HANDLER_FLAG_RELEASE = 1002;
    private final int THREAD_HANDLER_FLAG_REPORT_AD_LOG = 1003;
    private final int MAIN_HANDLER_START = 2000;
    private final int MAIN_HANDLER_FLAG_AD_TEXT = 2001;
    private final int MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT = 2003;
    private final int MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE = 2004;
    private final int MAIN_HANDLER_FLAG_THREAD_PREPARE = 2005;

    /**
     * When set, the countdown goes to this listener instead of a drawn TextView, and only then are
     * tracking points and exposure reported and layout changes watched.
     */
    private CustomAdCounterListener mAdCounterListener;

    /**
     * Called when the pre-ad JSON is empty in the constructor, or when no category gave any ad
     * once parsing is done.
     */
    private MultiAdParseErrorListener mMultiAdParseErrorListener;

    /*MediaPlayer callback*/
    private NewTVPlayerInterface mPelbeVexPlayInterface = new NewTVPlayerInterface() {
        @Override
        public void onPrepared(LinkedHashMap<String, String> definitionDatas) {
            Log.d("AdMediaPlayer", "MediaPlayer onPrepared...");
            if (mMainHandler != null) {
                Message msg = Message.obtain();
                msg.what = MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE;
                msg.obj = definitionDatas;
                mMainHandler.sendMessage(msg);
            }
        }

        @Override
        public void onCompletion(int state) {
            /*ad play end!*/
            if (beforeInfos != null && beforeInfos.size() > 0 && beforeADIndex < beforeInfos.size()) {
                Log.d("AdMediaPlayer", "MediaPlayer ad onCompletion, ad index:" + beforeADIndex + ", ad size:" + beforeInfos.size());
                if (mThreadHandler != null) {
                    Map<String, Object> dataMap = new HashMap<String, Object>();
                    dataMap.put("lmid", mid);
                    dataMap.put("laid", aid);
                    dataMap.put("lmtid", mtid);
                    dataMap.put("lbeforeDuration", beforeDuration);
                    // The v1 report goes through the worker thread's queue, while adUploadLog_N2
                    // is called directly with the duration converted to milliseconds; both are
                    // skipped once quit has nulled mThreadHandler.
                    Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, dataMap).sendToTarget();
                    UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, beforeDuration * 1000, mid, aid, mtid,localCached);
                }
                showADPlayer(beforeInfos);
            } else {
                /*all ads play end!*/
                Log.d("AdMediaPlayer", "MediaPlayer all ads onCompletion...");

                if (mThreadHandler != null) {
                    Map<String, Object> dataMap = new HashMap<String, Object>();
                    dataMap.put("lmid", mid);
                    dataMap.put("laid", aid);
                    dataMap.put("lmtid", mtid);
                    dataMap.put("lbeforeDuration", beforeDuration);
                    Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, dataMap).sendToTarget();
                    UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, beforeDuration * 1000, mid, aid, mtid,localCached);
                }
                // The caller is told with state 0, and isADPlaying is cleared before release(), so
                // release takes its non-ad log branch and does not report a partly watched ad.
                if (callback != null)
                    callback.onCompletion(0);
                isADPlaying = false;
                release();
            }
        }

        @Override
        public void onError(int what, int extra, String msg) {
            Log.d("AdMediaPlayer", "onError what:" + what + " extra:" + extra + "  msg:" + msg);
            // Remembered so release reports the end status as 2 instead of 1.
            isErrorStatus = true;
            callback.onError(what, extra, msg);
        }

        @Override
        public void onBufferStart(String type) {
            Log.d("AdMediaPlayer", "onBufferStart:" + type);
            // Only a "701" type while no ad is playing triggers the N28 live log; every type is
            // forwarded both as a string and as an int tag, 0 during ads and 1 otherwise.
            if (type.equalsIgnoreCase("701") && !isADPlaying) {
                UploadLiveLogClass.getInstance().liveUploadLog_N28(mPelbevexPlayerInfo.getSeriesContentID(), mPelbevexPlayerInfo.getPrice(), mResolution);
            }
            if (callback != null) {
                callback.onBufferStart(type);
                int playerTag = (isADPlaying) ? 0 : 1;
                callback.onBufferStart(playerTag);
            }
        }

        @Override
        public void onBufferEnd(String type) {
            Log.d("AdMediaPlayer", "onBufferEnd :" + type);

            // Mirror of onBufferStart: only a "702" type outside an ad sends the N23 live log
            // before forwarding.
            if (type.equalsIgnoreCase("702") && !isADPlaying) {
                UploadLiveLogClass.getInstance().liveUploadLog_N23(mPelbevexPlayerInfo.getSeriesContentID(), mPelbevexPlayerInfo.getPrice(), mResolution);
            }

            if (callback != null) {
                callback.onBufferEnd(type);
            }
        }

        @Override
        public void onTimeout(int flag) {
            Log.d("AdMediaPlayer", "onTimeout");

            // The flag is ignored; the main handler decides whether the timeout matters by
            // checking isADPlaying.
            if (mMainHandler != null) {
                mMainHandler.sendEmptyMessage(MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT);
            }
        }

        @Override
        public void onAdStartPlaying() {
            if (callback != null) {
                callback.onAdStartPlaying();
            }
        }

        @Override
        public void onJumpToDetail(int jumpType, List<String> nAdClick, String nAdMetadata, String nADTip) {
            if(callback != null){
                Log.i(TAG,"PelbevexAdPlayer on pre Ad onJumpToDetail, click:"+nAdClick+", eventContent:"+nAdMetadata+",eventTip:"+nADTip);
                callback.onJumpToDetail(jumpType, nAdClick, nAdMetadata, nADTip);
            }
        }

        @Override
        public void onBandWidthUpdate(List<Integer> bands){

        }
    };

    private boolean isErrorStatus;

    /**
     * Built without an explicit looper, so it binds to the looper of the thread that constructs
     * this object, which must therefore be the UI thread that owns mFrameLayout.
     */
    private Handler mMainHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Countdown tick; addADTextView posts this code to itself every 500 ms while an ad
                // plays.
                case MAIN_HANDLER_FLAG_AD_TEXT:
                    addADTextView();
                    break;
                // Posted by requestLock once the semaphore is held; it creates the SurfaceView,
                // whose surfaceCreated then starts initialisation on the worker thread.
                case MAIN_HANDLER_START:
                    initPlayerSDK();
                    break;
                case MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT:
                    /*动态广告超时*/
                    if (isADPlaying) {
                        Log.d(TAG, "mHandler play ad timeout...");
                        if (beforeInfos != null && beforeInfos.size() > 0) {
                            // Setting the index to the list size makes the next onCompletion take
                            // the all-ads-ended branch, so no later ad starts after a timeout.
                            beforeADIndex = beforeInfos.size();
                        }
                        if (mTimerClass != null) {
                            mTimerClass.closeVideoMonitor();
                        }
                        callback.onTimeout(0);
                    }
                    break;
                case MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE:

                    LinkedHashMap<String, String> definitionDatas = (LinkedHashMap<String, String>)msg.obj;
                    OnPrepared(definitionDatas);
                    break;

                // Posted by addProgram once the queue is chosen; it starts the first ad, or
                // reports a parse error when every category was empty or the ad map was null.
                case MAIN_HANDLER_FLAG_THREAD_PREPARE:
                    Log.d(TAG, "receive async prepared message");
                    if (beforeInfos != null && beforeInfos.size() > 0) {
                        showADPlayer(beforeInfos);
                    } else {
                        Log.d(TAG, "receive async prepared message, but beforeInfos is empty;");
                        if(mMultiAdParseErrorListener != null){
                            mMultiAdParseErrorListener.onMultiAdParseError();
                        }
                    }
                    break;

                default:
                    break;
            }
            // Returning false lets Handler also call its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.i(TAG,"SurfaceHolder surfaceChanged, format:"+format+",width:"+width+",height:"+height);
            /*用于自动显示SurfaceView，确保holder和surface准备完成下进行*/
            if(mVideoPlayer != null && mVideoPlayer.mVideoPlayerAsyncOpt != null && mVideoPlayer.mVideoPlayerAsyncOpt.mMediaPlayer != null
                    && holder.getSurface().isValid()){
                // Reaches into the VideoPlayer's async helper to attach the current MediaPlayer to
                // the holder; it only runs when all three objects exist and the surface is valid.
                mVideoPlayer.mVideoPlayerAsyncOpt.mMediaPlayer.setDisplay(holder);
            }
        }


        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.i(TAG,"SurfaceHolder surfaceCreated !");
            if (mThreadHandler != null) {
                if (!isInitPosted) {
                    isInitPosted = true;
                    Log.i(TAG, "surfaceCreated and send THREAD_HANDLER_FLAG_INIT!");
                    Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_INIT).sendToTarget();
                }
            } else{
                Log.i(TAG, "SurfaceHolder surfaceCreated mThreadHandler is null!!");
            }
        }




        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.i(TAG,"SurfaceHolder surfaceDestroyed !");
        }
    };

    /**
     * Must run on the UI thread, since mMainHandler binds to this thread and the later steps add
     * views to frameLayout. On a missing context, info or callback, or empty pre-ad JSON, it
     * returns early with the worker thread started but no messages posted, so no ad ever plays.
     */
    public PelbevexAdPlayer(Context context, FrameLayout frameLayout, NewTVPlayerInfo severiesInfo, NewTVPlayerInterface cb,
                         CustomAdCounterListener counterlistener, final MultiAdParseErrorListener multiAdParseErrorListener) {

        super("PelbevexAdPlayerControlThread");
        start();

        // HandlerThread.getLooper() blocks until the thread started above has prepared its looper,
        // so this handler is ready before any message is posted.
        mThreadHandler = new Handler(getLooper()) {
            public void handleMessage(Message msg) {
                handleMessageThread(msg);
            }
        };
        mContext = context;
        callback = cb;
        mFrameLayout = frameLayout;
        mPelbevexPlayerInfo = severiesInfo;
        mAdCounterListener = counterlistener;
        mMultiAdParseErrorListener = multiAdParseErrorListener;

        if (checkParams()) {
            return;
        }

        if(TextUtils.isEmpty(mPelbevexPlayerInfo.getPreAdJsonData())){
            Log.i(TAG,"PelbevexAdPlayer: playInfo.getPreAdJsonData is empty!");
            if(multiAdParseErrorListener != null){
                multiAdParseErrorListener.onMultiAdParseError();
            }
            return;
        }

        // Lets globalListener follow later size changes, since this first measurement may run
        // before layout, when the sizes can still be 0.
        mFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalListener);

        if (mFrameLayout.getRootView() != null) {
            mFullScreenWidth = mFrameLayout.getRootView().getMeasuredWidth();
            mFullScreenHeight = mFrameLayout.getRootView().getMeasuredHeight();
        }

        if (mFrameLayoutWidth != mFrameLayout.getWidth() || mFrameLayoutHeight != mFrameLayout.getHeight()) {
            mFrameLayoutWidth = mFrameLayout.getWidth();
            mFrameLayoutHeight = mFrameLayout.getHeight();
        }
        // Example: a 1920x1080 frame inside a 1920x1080 root is full screen; a 1280x720 frame
        // inside the same root is not.
        if (mFrameLayoutWidth == mFullScreenWidth && mFrameLayoutHeight == mFullScreenHeight)
            IsFullScreen = true;
        else
            IsFullScreen = false;

        currentADInfo = null;
        beforeADIndex = 0;

        mDynamicKeyUrl = mPelbevexPlayerInfo.getDynamicKeyUrl();

        mDeviceID = mPelbevexPlayerInfo.getDeviceId();
        mPlatformId = mPelbevexPlayerInfo.getPlatformId();
        mSeriesContentID = mPelbevexPlayerInfo.getSeriesContentID();
        mProgramContentID = mPelbevexPlayerInfo.getProgramContentID();
        mDuration = mPelbevexPlayerInfo.getDuration();
        if (mPelbevexPlayerInfo.getResolution() != null && !mPelbevexPlayerInfo.getResolution().equals("") && !mPelbevexPlayerInfo.getResolution().equals(" ")) {
            mResolution = mPelbevexPlayerInfo.getResolution();
        }

        mUUID = mPelbevexPlayerInfo.getUuid();
        mAppKey = mPelbevexPlayerInfo.getAppKey();
        mChannalId = mPelbevexPlayerInfo.getChanneId();
        mCdnDispathURl = mPelbevexPlayerInfo.getCdnDispathURl();
        mPlayType = String.valueOf(1);

        mTimerClass = TimerClass.getTimerInstance();
        mTimerClass.setCallback(mPelbeVexPlayInterface);

        UploadLiveLogClass.getInstance().setPlayId();
        currentADInfo = null;
        beforeADIndex = 0;
        try {
            // Focus is requested with no listener and released in release() under the same flag; a
            // failure here is only logged and does not stop playback.
            if (severiesInfo.isRequestAudioFocus() && context != null) {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        } catch (Exception e) {
            Log.e(TAG, "requestAudioFocus exception...");
        }

        // requestLock can block on a semaphore, so it runs on the worker thread rather than on the
        // calling thread.
        if (mThreadHandler != null) {
            Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_LOCK).sendToTarget();
        }
        startPlayLiveTS = System.currentTimeMillis();
    }

    /**
     * Runs on the worker thread. INIT keeps its order: the service must start before
     * requestADInfo, which needs mVideoDataService, and requestADInfo fills mAdDataMap before
     * addProgram reads it.
     */
    private void handleMessageThread(Message msg) {
        switch (msg.what) {
            case THREAD_HANDLER_FLAG_LOCK:
                requestLock();
                break;
            case THREAD_HANDLER_FLAG_INIT:
                initVideoDataService();
                requestADInfo();
                addProgram();//获取广告等相关信息
                break;
            case THREAD_HANDLER_FLAG_RELEASE:
                // The overridden quit() clears the queue, releases the semaphores and stops this
                // looper, so this is the last message the worker handles.
                quit();
                break;
            case THREAD_HANDLER_FLAG_REPORT_AD_LOG:
                if (msg.obj != null) {
                    Map<String, Object> dataMap = (Map<String, Object>) msg.obj;
                    // Unpacks the map built in onCompletion or release; lbeforeDuration is unboxed
                    // from an Integer and is in seconds.
                    reportBeforADLogByThread((String) dataMap.get("lmid"), (String) dataMap.get("laid"), (String) dataMap.get("lmtid"),(Integer) dataMap.get("lbeforeDuration"));
                }
                break;
            default:
                break;
        }
    }


    //message main-thread
    private void initPlayerSDK() {
        mSurfaceView = new SurfaceView(mContext);
        mSurfaceHolder = mSurfaceView.getHolder();
        // SURFACE_TYPE_PUSH_BUFFERS is deprecated and ignored on current Android versions; the
        // type is set automatically.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.addCallback(mSurfaceHolderCallback);
        addSurfaceView();
    }

    private void initVideoDataService() {
        Log.d(TAG, "initVideoDataService start deviceId:" + mDeviceID + ",uuid:" + mUUID + ",appKey=" + mAppKey + ",channelId=" + mChannalId + ",mResolution=" + mResolution);
        mVideoDataService = VideoDataService.getInstance();
        if (mVideoDataService != null) {
            // A failed start is only logged; requestADInfo still runs because it checks only that
            // the instance is non-null.
            isVideoDataServiceInit = mVideoDataService.start(mDeviceID, mUUID, mAppKey, mChannalId, mResolution, mCdnDispathURl, mDynamicKeyUrl);
            if (!isVideoDataServiceInit) {
                Log.i(TAG, "initVideoDataService start failed");
            } else {
                StringBuffer strbuf = new StringBuffer();
                mVideoDataService.getVersion(strbuf);
                Log.d(TAG, "initVideoDataService VDS Version:" + strbuf.toString());
            }
        }
    }

    private void requestADInfo() {
        if (mPelbevexPlayerInfo != null) {
            if (mVideoDataService != null) {
                String adData = mPelbevexPlayerInfo.getPreAdJsonData();
                // When the mock flag is on, the caller's pre-ad JSON is replaced by mocked data.
                if(MockServerForMediaPlayer.MOCK_AD_RESPONSE){
                    adData = MockServerForMediaPlayer.mockBeforeV2();
                }
                mAdDataMap = mPelbevexAdManager.requestADInfoFromLocal(mContext, mPlayType, mVideoDataService,adData,mPelbevexPlayerInfo.getExtend());
                // Total ad seconds as computed by the manager; addProgram fills it from the
                // materials only when this is 0.
                adDuration = mPelbevexAdManager.getBeforeAdDurationTotal();
            } else {
                Log.d(TAG, "requestADInfo VDS is null!");
            }
        } else {
            Log.d(TAG, "requestADInfo NewTVPlayerInfo is null!");
        }
    }

    private void removeSurfaceView() {
        if (mFrameLayout != null) {
            View v = mFrameLayout.findViewWithTag(VIEW_SURFACEVIEW_TAG);
            if (v != null) {
                mFrameLayout.removeView(v);
            }
        }
    }

    /**
     * Removes any earlier view carrying the same tag first, so the layout holds only one
     * SurfaceView from this player.
     */
    private void addSurfaceView() {
        View v = mFrameLayout.findViewWithTag(VIEW_SURFACEVIEW_TAG);
        if (v != null) {
            mFrameLayout.removeView(v);
        }
        mSurfaceView.setTag(VIEW_SURFACEVIEW_TAG);
        mFrameLayout.addView(mSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns true to mean "abort", so the constructor returns when this is true.
     */
    private boolean checkParams() {
        if (mContext == null) {
            Log.i(TAG, "PelbevexAdPlayer: mContext is null...");
            return true;
        }
        if (mPelbevexPlayerInfo == null) {
            Log.i(TAG, "PelbevexAdPlayer: playInfo is null !");
            return true;
        }
        if (callback == null) {
            Log.i(TAG, "PelbevexAdPlayer: callback is null");
            return true;
        }
        return false;
    }

    private void playUrl(String url, int flag) {

        Log.i(TAG, "playUrl--------->start!");

        // Removes a view tagged "video" that this class never adds itself.
        View view = mFrameLayout.findViewWithTag("video");
        if (view != null) {
            mFrameLayout.removeView(view);
        }
        // The previous ad's player is released before the next is built, so only one VideoPlayer
        // is alive at a time.
        if (mVideoPlayer != null) {
            Log.i(TAG, "playUrl--------->mVideoPlayer!=null");
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
        mVideoPlayer = new VideoPlayer(mContext, url, mPelbeVexPlayInterface, mSurfaceHolder, flag, 0);
        mVideoPlayer.setSurfaceView(mSurfaceView);
        // Starts the load watchdog; OnPrepared closes it, and if it expires first, onTimeout ends
        // the queue.
        if (mTimerClass != null) {
            mTimerClass.startVideoMonitor();
        }
    }

    /**
     * Reset for each ad in showADPlayer, so an exposure is reported at most once per ad.
     */
    boolean hasExposure = false;

    /**
     * Runs on the main thread and reposts itself every 500 ms while an ad plays; the loop stops
     * once isADPlaying is false, the player is gone, or removeADTextView cancels the pending tick.
     */
    private void addADTextView() {

        if (mVideoPlayer != null && isADPlaying) {
            int current = mVideoPlayer.getCurrentPosition();
            // Integer seconds, clamped at 0. Example: adDuration 25 and a position of 5400 ms give
            // 25 - 5 = 20.
            int remainS = ((adDuration - current / 1000) > 0) ? (adDuration - current / 1000) : (0);
            if (mAdCounterListener != null) {
                // Also cancels the pending tick, so a call from showADPlayer or globalListener
                // leaves exactly one tick loop running, not two.
                removeADTextView();
                String ad_type = "";
                String tip = "";
                String miniTip = "";
                if (currentADInfo != null) {
                    ad_type = currentADInfo.m_ad_type;
                    tip = currentADInfo.materialInfo.tip;
                    miniTip = currentADInfo.materialInfo.miniTip;
                }
                Log.d(TAG, "Ad MediaPlayer onUpdateAdCounter, ad_type: " + ad_type + ", IsFullScreen:" + IsFullScreen + ", remainS:" + remainS + ", tip:" + tip + ", miniTip:" + miniTip);
                if(currentADInfo != null && currentADInfo.materialInfo != null){
                    List<AdTypeItem.TMItem> tmList = currentADInfo.materialInfo.tm;
                    if(tmList != null && !tmList.isEmpty()){
                        for(int i = 0; i < tmList.size() ; i ++){
                            AdTypeItem.TMItem tm = tmList.get(i);
                            if(tm != null && !tm.isReported()){
                                // point is in seconds, position in milliseconds
                                if(tm.point * 1000 < current){
                                    tm.setReported(true);
                                    PlayerADManager.getInstance().tmToAdSystemV2(1,tm.point,tm.url);
                                }
                            }
                        }
                    }else {
                        // Exposure is sent only for ads without tracking points, and only once per
                        // ad.
                        if (currentADInfo.materialInfo.exposure != null
                                && !currentADInfo.materialInfo.exposure.isEmpty()
                                && !hasExposure && (tmList == null || tmList.isEmpty())){
                            PlayerADManager.getInstance().exposureToAdSystemV2(1,currentADInfo.materialInfo.exposure);
                            hasExposure = true;
                        }
                    }
                }
                mAdCounterListener.onUpdateAdCounter(ad_type, IsFullScreen, true, remainS, tip, miniTip);
            } else {
                // Fallback when no counter listener is set: a semi-transparent label at the top
                // right is created once and then only has its text updated.
                mTextView = (TextView) mFrameLayout.findViewWithTag(mTextViewTag);
                if (mFrameLayout.findViewWithTag(mTextViewTag) == null) {
                    mTextView = new TextView(mContext);
                    mTextView.setTag(mTextViewTag);
                    mTextView.setText(String.format("%s%d 秒", mTextViewDisplay, remainS));
                    mTextView.setTextColor(Color.WHITE);
                    mTextView.setTextSize(24);
                    mTextView.setBackgroundColor(Color.BLACK);
                    mTextView.setAlpha(0.6f);
                    mTextView.setPadding(15, 5, 15, 5);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.RIGHT;
                    params.topMargin = 20;
                    params.rightMargin = 60;
                    mFrameLayout.addView(mTextView, params);
                } else {
                    mTextView.setText(String.format("%s%d 秒", mTextViewDisplay, remainS));
                }
            }

            // Schedules the next tick 500 ms ahead, so the countdown updates about twice a second.
            if (mMainHandler != null) {
                Message adTextMessage = Message.obtain();
                adTextMessage.what = MAIN_HANDLER_FLAG_AD_TEXT;
                mMainHandler.sendMessageDelayed(adTextMessage, 500);
            }
        }
    }

    /**
     * Clears the pending tick before removing the view; with a counter listener, mTextView stays
     * null and only the tick is cancelled.
     */
    private void removeADTextView() {
        Log.i(TAG, "removeADTextView--------->start!");
        if (null != mMainHandler) {
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_TEXT);
        }

        if (null != mTextView) {
            if (mFrameLayout != null) {
                mFrameLayout.removeView(mTextView);
                mTextView = null;
            }
        }
    }

    private void showADPlayer(final List<PelbevexAdManager.BeforeInfo> beforeAdInfos) {
        // isADPlaying is set after these two calls, so the int tag forwarded by onBufferStart is 1
        // for the first ad and 0 for the ads after it.
        mPelbeVexPlayInterface.onBufferStart("ADStartBuffer");
        mPelbeVexPlayInterface.onAdStartPlaying();
        isADPlaying = true;
        Log.d(TAG, "showADPlayer------------------>beforeADIndex:" + beforeADIndex);
        if (mTimerClass != null) {
            // Resets the load watchdog count before each ad starts loading.
            mTimerClass.setmVideoMonitor_Count(AD_VIDEO_TIMEOUT);
        }
        if (beforeAdInfos != null && beforeAdInfos.size() > 0 && beforeADIndex < beforeAdInfos.size()) {
            currentADInfo = beforeAdInfos.get(beforeADIndex);
            hasExposure = false;
            mid = currentADInfo.getM_mid();
            aid = currentADInfo.getM_aid();
            mtid = currentADInfo.getMaterialInfo().m_id;
            localCached = currentADInfo.getMaterialInfo().m_localCached;
            // Example with ads of 15 s and 10 s and a total of 25: the first call keeps 25 - 0 =
            // 25 and sets beforeDuration to 15, and the second gives 25 - 15 = 10, so the
            // countdown always covers this ad plus the ones after it.
            adDuration = adDuration - beforeDuration;
            mADStartTime = System.currentTimeMillis();
            beforeDuration = beforeAdInfos.get(beforeADIndex).getMaterialInfo().m_playTime;
            UploadADLogClass.getInstance().adUploadLog_N0(mSeriesContentID, mProgramContentID,-1, mid, aid, mtid,localCached);
            playUrl(beforeAdInfos.get(beforeADIndex).getMaterialInfo().m_filePath, 0);
            // Incremented after playUrl, so during playback the index points at the next ad, which
            // is what onCompletion compares against.
            beforeADIndex++;
        } else {
            Log.e(TAG, "pre ad is empty or currentAdIndex invalid, beforeAdIndex:" + beforeADIndex);
        }

        // Removes the fallback label before addADTextView restarts the countdown for the new ad.
        View view = mFrameLayout.findViewWithTag(mTextViewTag);
        if (view != null) {
            mFrameLayout.removeView(view);
        }
        addADTextView();

    }

    /**
     * Runs on the main thread via MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE. It closes the load
     * watchdog first, because preparing in time means there is no timeout.
     */
    private void OnPrepared(LinkedHashMap<String, String> definitionDatas) {
        Log.d(TAG, "onPrepared>isADPlaying:" + isADPlaying);
        if (mTimerClass != null) {
            mTimerClass.closeVideoMonitor();
        }
        if (isADPlaying) {
            if (callback != null) {
                callback.onBufferEnd("ad_onPrepared");
                Log.d(TAG, "PelbevexAdPlayer onJumpToDetail information :" + currentADInfo.materialInfo.toString());
                MaterialInfo materialInfo = currentADInfo.materialInfo;
                // Sends the ad's click list, event content and tip to the caller as jump type 1
                // once the ad is ready.
                mPelbeVexPlayInterface.onJumpToDetail(1, materialInfo.click, materialInfo.m_eventContent, materialInfo.m_eventTip);
            }
            // Load time in milliseconds, measured from the mADStartTime set in showADPlayer.
            Long duration = System.currentTimeMillis() - mADStartTime;
            UploadADLogClass.getInstance().adUploadLog_N1(mSeriesContentID, mProgramContentID, duration, currentADInfo.getM_mid(), currentADInfo.getM_aid(), currentADInfo.getMaterialInfo().m_id);
        } else {
            long duration = System.currentTimeMillis() - startPlayLiveTS;
            UploadLiveLogClass.getInstance().liveUploadLog_N24(mPelbevexPlayerInfo.getSeriesContentID(), mPelbevexPlayerInfo.getPrice(), mResolution, duration);
            Log.d(TAG, "mPelbeVexPlayInterface-------------------onPrepared>");
            if(callback != null)
            callback.onPrepared(definitionDatas);
        }

        // Because each ad gets a new VideoPlayer, a mute requested earlier is applied again here.
        if (mVideoSilent && mVideoPlayer != null) {
            Log.i(TAG, "OnPrepared: keep slient status on video changed");
            mVideoPlayer.setVideoSilent(mVideoSilent);
        }
    }

    /**
     * Does anything only when a counter listener is set; it fills in the root size if it was still
     * 0, and it reacts only to real changes in the frame's size.
     */
    ViewTreeObserver.OnGlobalLayoutListener globalListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mFrameLayout == null) {
                return;
            }
            if (mAdCounterListener != null) {
                if (mFullScreenWidth == 0 || mFullScreenHeight == 0) {
                    if (mFrameLayout.getRootView() != null) {
                        mFullScreenWidth = mFrameLayout.getRootView().getMeasuredWidth();
                        mFullScreenHeight = mFrameLayout.getRootView().getMeasuredHeight();
                    }
                }

                if (mFrameLayoutWidth != mFrameLayout.getWidth() || mFrameLayoutHeight != mFrameLayout.getHeight()) {
                    mFrameLayoutWidth = mFrameLayout.getWidth();
                    mFrameLayoutHeight = mFrameLayout.getHeight();
                    boolean screenStatus = IsFullScreen;
                    if (mFrameLayoutWidth == mFullScreenWidth && mFrameLayoutHeight == mFullScreenHeight)
                        IsFullScreen = true;
                    else
                        IsFullScreen = false;

                    // On a switch into or out of full screen, it refreshes the counter right away
                    // instead of waiting up to 500 ms for the next tick.
                    if (screenStatus != IsFullScreen) {
                        addADTextView();
                    }
                }
            }
        }
    };

    /**
     * Worker thread only: acquire() blocks until Constants.mSemaphoreUnit has a free permit, and
     * quit releases that permit. A null semaphore skips the wait; an interrupt or exception means
     * START is never posted and nothing plays.
     */
    private void requestLock() {
        Log.i(TAG, "lockStep thread:" + HandlerThread.currentThread().getName());
        try {
            Log.i(TAG, "lockStep request Semaphore start: " + Constants.mSemaphoreUnit);
            if (Constants.mSemaphoreUnit != null) {
                Constants.mSemaphoreUnit.acquire();
                isUnitAcquired = true;
            }
            Log.i(TAG, "lockStep request Semaphore success!");
            UploadLiveLogClass.getInstance().liveUploadLog_N21(mPelbevexPlayerInfo.getSeriesContentID(), mPelbevexPlayerInfo.getPrice(), mResolution);
            if (mMainHandler != null) {
                Message.obtain(mMainHandler, MAIN_HANDLER_START).sendToTarget();
            }
        } catch (InterruptedException e) {
            Log.i(TAG, "lockStep interruptedException error");
            e.printStackTrace();
        } catch (Exception e) {
            Log.i(TAG, "lockStep Exception error");
            e.printStackTrace();
        }
    }

    /**
     * Playback controls are not supported: this method returns 0, and the next few overrides have
     * empty bodies.
     */
    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public void startVideo() {

    }

    @Override
    public void pauseVideo() {

    }

    @Override
    public void seekTo(long seconds) {

    }

    @Override
    public boolean isPlaying() {
        // False whenever an ad is playing, so it is true only for non-ad playback on a live
        // player.
        return !isADPlaying && mVideoPlayer != null && mVideoPlayer.isPlaying();
    }

    @Override
    public void setBandWidth(int bandWidth) {

    }

    @Override
    public void setVideoSize(int videoSize) {

    }

    /**
     * Returns 0 before the player is prepared, and maps any exception to 0; release uses it to
     * report how much of an ad was watched.
     */
    @Override
    public int getCurrentPosition() {
        if (mVideoPlayer != null) {
            if(mVideoPlayer.isPrepared()){
                try {
                    return mVideoPlayer.getCurrentPosition();
                }catch (Exception e){
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Worker thread. "before_live" replaces "before" when both exist, because it is assigned
     * second. The fallbacks "after", "open", "fast" and "motivate" are tried in that order, each
     * only while the queue is still empty.
     */
    private void addProgram() {
        if (mAdDataMap != null) {
            if (mAdDataMap.get("before") != null) {
                Log.d(TAG, "MediaPlayer multi ads, get before ad type success.");
                beforeInfos = (List<PelbevexAdManager.BeforeInfo>) mAdDataMap.get("before");
            }
            if (mAdDataMap.get("before_live") != null) {
                Log.d(TAG, "MediaPlayer multi ads, get live before ad type success.");
                beforeInfos = (List<PelbevexAdManager.BeforeInfo>) mAdDataMap.get("before_live");
            }

            if (beforeInfos == null || beforeInfos.isEmpty()) {
                if (mAdDataMap.get("after") != null) {
                    Log.d(TAG, "MediaPlayer multi ads, get after ad type success.");
                    beforeInfos = copyBeforeAdsWithAfterAds();
                    // The per-material sum is used only when the manager's total was 0. Example:
                    // after-ads of 15 s and 10 s give adDuration 25.
                    if ( beforeInfos != null && adDuration == 0) {
                        for (int i = 0; i < beforeInfos.size(); i++) {
                            adDuration += beforeInfos.get(i).materialInfo.m_playTime;
                            Log.d(TAG, "fix ad duration:" + adDuration);
                        }
                    }
                }
            }

            if (beforeInfos == null || beforeInfos.isEmpty()) {
                Log.d(TAG, "MediaPlayer multi ads， before | before_live | after is empty, get the open type ad.");
                beforeInfos = copyBeforeAdsWithOpenAds();
                if ( beforeInfos != null && adDuration == 0) {
                    for (int i = 0; i < beforeInfos.size(); i++) {
                        adDuration += beforeInfos.get(i).materialInfo.m_playTime;
                        Log.d(TAG, "fix ad duration:" + adDuration);
                    }
                }
            }

            if (beforeInfos == null || beforeInfos.isEmpty()) {
                Log.d(TAG, "MediaPlayer multi ads， before | before_live | after | open is empty, get the fast type ad.");
                beforeInfos = copyBeforeAdsWithFastAds();
                if ( beforeInfos != null && adDuration == 0) {
                    for (int i = 0; i < beforeInfos.size(); i++) {
                        adDuration += beforeInfos.get(i).materialInfo.m_playTime;
                        Log.d(TAG, "fix ad duration:" + adDuration);
                    }
                }
            }

            if (beforeInfos == null || beforeInfos.isEmpty()) {
                Log.d(TAG, "MediaPlayer multi ads， before | before_live | after | open | fast is empty, get the fast type ad.");
                beforeInfos = copyBeforeAdsWithMotivateAds();
                if ( beforeInfos != null && adDuration == 0) {
                    for (int i = 0; i < beforeInfos.size(); i++) {
                        adDuration += beforeInfos.get(i).materialInfo.m_playTime;
                        Log.d(TAG, "fix ad duration:" + adDuration);
                    }
                }
            }

        }

        // Posted even when mAdDataMap is null, so the main thread always gets a chance to start an
        // ad or report the parse error.
        if (mMainHandler != null)
            Message.obtain(mMainHandler, MAIN_HANDLER_FLAG_THREAD_PREPARE).sendToTarget();

    }


    /**
     * readme: open类型的数据实际模型为before,但是进行播放调度时候,使用的均为beforeInfos
     * */
    private List<PelbevexAdManager.BeforeInfo> copyBeforeAdsWithOpenAds(){
        // Wraps each open ad in a BeforeInfo with the same ids and type and a reference to the
        // same materialInfo object. It returns null for a missing or empty list, so addProgram's
        // empty check moves on to the next category.
        List<PelbevexAdManager.OpenAdInfo> mOpenInfos = (List<PelbevexAdManager.OpenAdInfo>) mAdDataMap.get("open");
        //从API2返回的数据中,复制数据Open类型到beforeInfos
        if(mOpenInfos == null || mOpenInfos.isEmpty()){
            return null;
        }
        List<PelbevexAdManager.BeforeInfo> tmpBeforeInfos = new ArrayList<>();
        tmpBeforeInfos.clear();
        for (int i = 0; i < mOpenInfos.size(); i++) {
            PelbevexAdManager.BeforeInfo mInfo = new PelbevexAdManager.BeforeInfo();
            mInfo.m_mid = mOpenInfos.get(i).m_mid;
            mInfo.m_aid = mOpenInfos.get(i).m_aid;
            mInfo.m_ad_type = mOpenInfos.get(i).m_ad_type;
            mInfo.materialInfo = mOpenInfos.get(i).materialInfo;
            tmpBeforeInfos.add(mInfo);
        }

        return tmpBeforeInfos;
    }


    /**
     * readme: fast类型的数据实际模型为before,但是进行播放调度时候,使用的均为beforeInfos
     * */
    private List<PelbevexAdManager.BeforeInfo> copyBeforeAdsWithFastAds(){
        // Same wrapping for "fast" ads: the material objects are shared, not copied, and a missing
        // or empty list gives null.
        List<PelbevexAdManager.FastAdInfo> fastInfos = (List<PelbevexAdManager.FastAdInfo>) mAdDataMap.get("fast");
        //从API2返回的数据中,复制数据fast类型到beforeInfos
        if(fastInfos == null || fastInfos.isEmpty()){
            return null;
        }
        List<PelbevexAdManager.BeforeInfo> tmpBeforeInfos = new ArrayList<>();
        tmpBeforeInfos.clear();
        for (int i = 0; i < fastInfos.size(); i++) {
            PelbevexAdManager.BeforeInfo mInfo = new PelbevexAdManager.BeforeInfo();
            mInfo.m_mid = fastInfos.get(i).m_mid;
            mInfo.m_aid = fastInfos.get(i).m_aid;
            mInfo.m_ad_type = fastInfos.get(i).m_ad_type;
            mInfo.materialInfo = fastInfos.get(i).materialInfo;
            tmpBeforeInfos.add(mInfo);
        }

        return tmpBeforeInfos;
    }

    /**
     * readme: motivate类型的数据实际模型为before,但是进行播放调度时候,使用的均为beforeInfos
     * */
    private List<PelbevexAdManager.BeforeInfo> copyBeforeAdsWithMotivateAds(){
        // Same wrapping for "motivate" ads, the last category addProgram tries.
        List<PelbevexAdManager.MotivateAdInfo> mMotivateInfos = (List<PelbevexAdManager.MotivateAdInfo>) mAdDataMap.get("motivate");
        //从API2返回的数据中,复制数据Motivate类型到beforeInfos
        if(mMotivateInfos == null || mMotivateInfos.isEmpty()){
            return null;
        }
        List<PelbevexAdManager.BeforeInfo> tmpBeforeInfos = new ArrayList<>();
        tmpBeforeInfos.clear();
        for (int i = 0; i < mMotivateInfos.size(); i++) {
            PelbevexAdManager.BeforeInfo mInfo = new PelbevexAdManager.BeforeInfo();
            mInfo.m_mid = mMotivateInfos.get(i).m_mid;
            mInfo.m_aid = mMotivateInfos.get(i).m_aid;
            mInfo.m_ad_type = mMotivateInfos.get(i).m_ad_type;
            mInfo.materialInfo = mMotivateInfos.get(i).materialInfo;
            tmpBeforeInfos.add(mInfo);
        }

        return tmpBeforeInfos;
    }

    /**
     * readme: after类型的数据实际模型为before,但是进行播放调度时候,使用的均为beforeInfos
     * */
    private List<PelbevexAdManager.BeforeInfo> copyBeforeAdsWithAfterAds(){
        // Same wrapping for "after" ads, the first fallback tried when neither before list has
        // entries.
        List<PelbevexAdManager.AfterInfo> mAfterInfos = (List<PelbevexAdManager.AfterInfo>) mAdDataMap.get("after");
        //从API2返回的数据中,复制数据After类型到beforeInfos
        if(mAfterInfos == null || mAfterInfos.isEmpty()){
            return null;
        }
        List<PelbevexAdManager.BeforeInfo> tmpBeforeInfos = new ArrayList<>();
        tmpBeforeInfos.clear();
        for (int i = 0; i < mAfterInfos.size(); i++) {
            PelbevexAdManager.BeforeInfo mInfo = new PelbevexAdManager.BeforeInfo();
            mInfo.m_mid = mAfterInfos.get(i).m_mid;
            mInfo.m_aid = mAfterInfos.get(i).m_aid;
            mInfo.m_ad_type = mAfterInfos.get(i).m_ad_type;
            mInfo.materialInfo = mAfterInfos.get(i).materialInfo;
            tmpBeforeInfos.add(mInfo);
        }

        return tmpBeforeInfos;
    }

    /**
     * Can be called by the owner at any time, or from onCompletion after the last ad. Logs are
     * reported before anything is torn down, because they read the player's position and the ad
     * ids.
     */
    @Override
    public void release() {

        Log.i(TAG, "release start" + this);

        try {
            if (mPelbevexPlayerInfo != null && mPelbevexPlayerInfo.isRequestAudioFocus()) {
                if (mContext != null) {
                    AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.abandonAudioFocus(null);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "abandonAudioFocus exception...");
        }

        if (isADPlaying()) {
            // In milliseconds: the worker-thread report gets it divided by 1000, while
            // adUploadLog_N2 gets the raw value.
            int currentTime = getCurrentPosition();
            if (mThreadHandler != null) {
                Map<String, Object> dataMap = new HashMap<String, Object>();
                dataMap.put("lmid", mid);
                dataMap.put("laid", aid);
                dataMap.put("lmtid", mtid);
                dataMap.put("lbeforeDuration", currentTime / 1000); // unit: s
                Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, dataMap).sendToTarget();
            }
            UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, currentTime, mid, aid, mtid, localCached);
        } else {
            // The end status is 1 when a player exists and no error was seen, and 2 otherwise.
            if (mVideoPlayer != null && isErrorStatus != true) {
                UploadLiveLogClass.getInstance().liveUploadLog_N22(mPelbevexPlayerInfo.getSeriesContentID(), 1, mPelbevexPlayerInfo.getPrice(), mResolution);
            } else {
                UploadLiveLogClass.getInstance().liveUploadLog_N22(mPelbevexPlayerInfo.getSeriesContentID(), 2, mPelbevexPlayerInfo.getPrice(), mResolution);
            }
        }
        if (mTimerClass != null) {
            mTimerClass.closeAllMonitor();
            mTimerClass.cancel();
            mTimerClass = null;
        }
        removeADTextView();
        if (mFrameLayout != null) {
            mFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalListener);
        }
        globalListener = null;
        if (mFrameLayout != null) {
            if (mFloatImageView != null) {
                mFloatImageView.setImageDrawable(null);
                mFrameLayout.removeView(mFloatImageView);
                mFloatImageView = null;
            }
        }
        mSurfaceHolder = null;
        // The VideoPlayer is released before its SurfaceView is removed from the layout.
        if (null != mVideoPlayer) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
        removeSurfaceView();
        if (mMainHandler != null) {
            mMainHandler.removeMessages(MAIN_HANDLER_START);
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_TEXT);
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT);
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE);
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_THREAD_PREPARE);
            // Nulling the handler makes later onPrepared and onTimeout callbacks from a player
            // that is still shutting down skip their posts.
            mMainHandler = null;
        }
        if (mThreadHandler != null) {
            // Queued after any report message posted above, so the worker sends those logs before
            // quit runs.
            Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_RELEASE).sendToTarget();
        }
    }

    @Override
    public boolean quit() {
        if (mThreadHandler != null) {
            mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_LOCK);
            mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_INIT);
            mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_RELEASE);
            mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_REPORT_AD_LOG);
            mThreadHandler = null;
        }
        try {
            Log.i(TAG, "quit:--------Sem----------->request mSemaphoreEnd start!");
            // mSemaphoreEnd is held around removeProgram, so players never run that shared service
            // call at the same time.
            Constants.mSemaphoreEnd.acquire();
            Log.i(TAG, "quit:--------Sem----------->request mSemaphoreEnd finish!");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        VideoDataService.getInstance().removeProgram();
        Log.i(TAG, "quit:--------Sem----------->release mSemaphoreEnd start!");
        Constants.mSemaphoreEnd.release();
        Log.i(TAG, "quit:--------Sem----------->release mSemaphoreEnd finish!");
        Log.i(TAG, "quit:--------Sem----------->release mSemaphoreUnit start!" + Constants.mSemaphoreUnit);
        if (Constants.mSemaphoreUnit != null) {
            // Releases the unit permit only if requestLock took it, and clears the flag first so a
            // second quit cannot release it twice.
            if (isUnitAcquired) {
                isUnitAcquired = false;
                Constants.mSemaphoreUnit.release();
            }
        } else {
            Log.i(TAG, "quit:--------Sem----------->release mSemaphoreUnit failed!");
        }
        Log.i(TAG, "quit:--------Sem----------->release mSemaphoreUnit finish!");

        return super.quit();
    }

    /**
     * Worker thread; the duration is in seconds, as packed by onCompletion or release.
     */
    private void reportBeforADLogByThread(String lmid, String laid, String lmtid, int lbeforeDuration) {
        Log.d(TAG, "reportBeforADLogByThread lmid:" + lmid + " laid:" + laid + ",lmtid:" + lmtid + ",lbeforeDuration:" + lbeforeDuration);
        mPelbevexAdManager.reportAdSystemV1(lmid, laid, lmtid, lbeforeDuration);
    }

    @Override
    public void setVideoSilent(boolean silent) {
        Log.i(TAG, "setVideoSilent: " + silent);
        // Stored even when there is no player yet, so OnPrepared can apply it to the next ad.
        mVideoSilent = silent;
        if (mVideoPlayer != null) {
            mVideoPlayer.setVideoSilent(silent);
        }
    }

    @Override
    public boolean isADPlaying() {
        return isADPlaying;
    }

    @Override
    public void takeScreenShot(OnTakeShotListener listener) {
        Log.w(TAG, "Using live media player, can't take screen shot!");
    }

    @Override
    public void setDataSource(String sources) {
        // Forwarded only once the current player is prepared; otherwise the source is silently
        // dropped.
        if (mVideoPlayer != null) {
            if (mVideoPlayer.isPrepared()) {
                mVideoPlayer.setDataSource(sources);
            }
        }
    }
}
