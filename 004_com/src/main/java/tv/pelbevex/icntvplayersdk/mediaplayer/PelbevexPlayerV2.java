/*
 * Runs one video-on-demand session with two VideoPlayer instances, one for the program and one for
 * ads, placing before, middle, after, pause, float and flip ads around the program and sending
 * playback and ad logs. The instance is itself a HandlerThread: blocking setup and ad-system
 * reports run on mThreadHandler, and view work runs on mMainHandler, bound to the constructing
 * thread's Looper. Startup relays LOCK, MAIN_HANDLER_START, program surfaceCreated, INIT and
 * THREAD_PREPARE between the two handlers. After that, onCompletion picks what plays next from the
 * ad indexes and the isStartVideo and isVideoCompleted flags, and release ends by posting RELEASE
 * so quit frees the shared semaphores on the worker thread.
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
import android.widget.FrameLayout.LayoutParams;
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
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;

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
 * Extending HandlerThread makes each player its own worker thread. The constructor starts it, and
 * mThreadHandler is built on its Looper, so handleMessageThread and quit run there and not on the
 * UI thread.
 */
public class PelbevexPlayerV2 extends  HandlerThread  implements BasePlayer {
    private final String TAG = "IcntvPlayerV2";
    /**
     * Seconds left on the current image ad. The show methods reset it from the material's
     * m_playTime, or to 15 when that is not positive. Each one-second tick of addADTextView takes
     * one off, and the ad ends once the value drops below zero.
     */
    protected int PIC_AD_DURATION = 15;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder; // 用于显示影片
    private SurfaceView mADSurfaceView;
    private VideoDataService mVideoDataService;
    /**
     * View tags are how the code finds its own views inside the shared FrameLayout with
     * findViewWithTag. Two views carrying the same tag would make those lookups return whichever
     * is found first.
     */
    private String mADImageViewTag = "adImageView";
    private String mTextViewTag = "text";
    private String mTextViewDisplay = "广告剩余 ";
    /**
     * Copied from the play info and divided by 1000 before it is sent with the ad request. It is
     * also passed unchanged into every playback log.
     */
    private long mDuration = 0;
    private String mChannalId;
    private String mColumnId = "";
    private String mSeriesContentID = "";
    private String mProgramContentID = "";
    private String mDeviceID;
    private float mPrice = 0;
    private String mUUID;
    private String mAppKey;
    private String mKey;
    private String mResolution = "SD";
    private String mExtend = "";
    private final String floatADImageViewTAG = "floatImageView";
    private final String VIEW_SURFACEVIEW_TAG = "SURFACEVIEW";
    private final String VIEW_ADSURFACEVIEW_TAG = "ADSURFACEVIEW";
    private String pauseADMid;
    private String pauseADAid;
    private String pauseADMtid;
    /**
     * Set to "0" in the constructor and passed as the play type of the ad request.
     */
    private String mPlayType = "0";

    private Context mContext;
    private NewTVPlayerInterface callback;
    private NewTVPlayerInfo mPelbevexPlayerInfo;
    private CustomAdCounterListener mAdCounterListener;
    private FrameLayout mFrameLayout;
    private VideoPlayer mVideoPlayer;
    private VideoPlayer mADVideoPlayer;
    private TextView mTextView;
    /**
     * The ad lists are filled by addProgram from mAdDataMap. Each one goes with an index field
     * that points at the next ad to show in that slot.
     */
    private List<PelbevexAdManager.BeforeInfo> beforeInfos;
    private List<PelbevexAdManager.MiddleInfo> middleInfos;
    private List<PelbevexAdManager.PauseInfo> pauseinInfos;
    private List<PelbevexAdManager.AfterInfo> afterInfos;
    private FloatADInfo mFloatADInfo;
    private FlipADInfo mFlipADInfo;
    private FlipADUtil mFlipADUtil;
    private ImageView mPauseImageView;
    private ImageView mSeriesPicAD;
    /**
     * The map returned by the ad request, keyed by "before", "pause", "float", "flip" and "after".
     * It stays null when requestADInfo returns early.
     */
    private Map<String,Object> mAdDataMap = null;
    private TimerClass mTimerClass;
    private boolean mVideoSilent;
    /**
     * Play time in seconds of the ad now showing in each slot, taken from m_playTime when the ad
     * starts. onCompletion reports it for the ad that just ended, and adUploadLog_N2 gets it times
     * 1000.
     */
    private int beforeDuration = 0;
    /**
     * Index of the next ad to show in each slot. The show methods advance it as they start an ad,
     * and the timeout and load-failure paths set it to the list size so the rest of the slot is
     * skipped.
     */
    private int beforeADIndex;
    private int middleADIndex;
    private int afterADIndex;
    private int pauseADIndex;
    private int middleDuration = 0;
    private int afterDuration = 0;
    /**
     * Program position at which the current pause ad appeared. removePauseImageView reports it
     * when that ad is removed.
     */
    private int pauseADShowTime = 0;
    /**
     * Ads now showing in each slot. OnPrepared and addADTextView read them for click data, tip
     * text, business type and tracking points.
     */
    private PelbevexAdManager.BeforeInfo currentADInfo;
    private PelbevexAdManager.MiddleInfo currentMiddleADInfo;
    private PelbevexAdManager.AfterInfo currentAfterADInfo;
    private long startTime;

    /**
     * Seconds left in the whole slot, shown as the countdown. They start at the slot totals from
     * the ad manager and lose each ad's play time as the next ad in the slot starts.
     */
    private int beforeAdDuration = 0;
    private int middleAdDuration = 0;
    private int afterAdDuration = 0;
    /**
     * Countdowns for image ads. addADTextView shows the value and then takes one off on each tick.
     */
    private int notAfterADPlayedDuration = 0;
    private int notBeforeADPlayedDuration = 0;

    /**
     * True from the moment an ad starts (playADUrl or the image branch) until showVideoPlayer or
     * the end of a middle ad clears it. pauseVideo, startVideo, seekTo, isPlaying and
     * takeScreenShot all refuse or return false while it is set.
     */
    private boolean isADPlaying;
    private boolean isEnterFull;
    /**
     * Slot of the current ad: "before", "middle" or "after". It stays null until the first ad is
     * shown, and OnPrepared, addADTextView and onBufferStart branch on it.
     */
    private String mADPosition;
    /**
     * "video" or "image", set by the show methods. addADTextView uses it to pick how it computes
     * the remaining seconds.
     */
    private String mADType;
    /**
     * URL of the ad to play next. playADUrl stores it so the ad VideoPlayer can be built later,
     * either in the ad surface's surfaceCreated or in addADSurfaceView.
     */
    private String mADUrl;
    private PelbevexAdManager mPelbevexAdManager = new PelbevexAdManager();
    private boolean isVideoDataServiceInit;

    /**
     * Ids of the ad now showing. Each ad overwrites them as it starts, so the reports in
     * onCompletion and release describe the ad that just ended or was cut off.
     */
    private String mid;
    private String aid;
    private String mtid;
    /**
     * Time the current ad began loading. OnPrepared takes the difference from it as the load time
     * sent in adUploadLog_N1.
     */
    private Long mADStartTime;
    private int localCached;

    /**
     * Counts handed to TimerClass.setmVideoMonitor_Count: the ad value before each ad, and the
     * program value in showVideoPlayer. When the monitor runs out it calls onTimeout.
     */
    private final int AD_VIDEO_TIMEOUT = 10;
    private final int VIDEO_TIMEOUT = 60;

    /**
     * What values on the worker-thread handler, handled in handleMessageThread.
     */
    private final int THREAD_HANDLER_FLAG_LOCK = 1000;
    private final int THREAD_HANDLER_FLAG_INIT = 1001;
    private final int THREAD_HANDLER_FLAG_RELEASE = 1002;
    private final int THREAD_HANDLER_FLAG_REPORT_AD_LOG = 1003;

    /**
     * What values on the main handler. MAIN_HANDLER_ADD_AD_SURFACEVIEW is out of numeric order but
     * unique, so the switch needs nothing more.
     */
    private final int MAIN_HANDLER_START = 2000;
    private final int MAIN_HANDLER_FLAG_AD_TEXT = 2001;
    private final int MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL = 2002;
    private final int MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT = 2003;
    private final int MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE = 2004;
    private final int MAIN_HANDLER_FLAG_THREAD_PREPARE = 2005;
    protected static final int MAIN_HANDLER_REMOVE_AD_SURFACEVIEW = 2007;
    private static final int MIDDLE_AD_POLLING = 2008;
    private static final int SHOW_MIDDLE_AD_PLAYER = 2009;
    private static final int MAIN_HANDLER_ADD_AD_SURFACEVIEW = 2006;

    /**
     * isStartVideo turns true the first time showVideoPlayer runs, and isVideoCompleted turns true
     * when the program itself ends. Together they tell onCompletion and the timeout handler
     * whether a before, middle or after ad is playing.
     */
    private boolean isVideoCompleted; //视频播放完毕
    private boolean isStartVideo; //视频开始播放
    private boolean isShowFloatAD = false;
    /**
     * Flags read by release to choose the end code of the final playback log, and by startVideo to
     * decide whether to log a pause end.
     */
    private boolean isPauseStatus = false;
    private boolean isCompletionStatus = false;
    private boolean isErrorStatus = false;
    /**
     * Records whether lockStep got a permit from Constants.mSemaphoreUnit, so quit releases the
     * permit only once and only if this instance holds it.
     */
    private boolean isUnitAcquired = false;

    /**
     * Taken in the constructor. OnPrepared reports the time from here to the program being ready
     * as the startup time.
     */
    private long vodStartBufferTime = 0;

    private ImageView mFloatImageView = null;
    /**
     * Passed to each VideoPlayer. It is 1 when the dynamic key resolver changed the URL and 0 on
     * the data service path.
     */
    private int proxyType = 0;

    /**
     * Last seen frame size and root view size. globalListener compares them to decide whether the
     * player fills the screen.
     */
    private int mFrameLayoutWidth;//根横向分辨率
    private int mFrameLayoutHeight;//根分辨率
    private int mFullScreenWidth; //屏幕横向分辨率
    private int mFullScreenHeight;//屏幕分辨率

    /**
     * A Handler built with no Looper binds to the Looper of the thread running the constructor, so
     * every case here runs on that thread. Each case returns false after handling.
     */
    private Handler mMainHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Fired five seconds after the middle ad polling finds its window.
                case SHOW_MIDDLE_AD_PLAYER: {
                    Log.i(TAG, "SHOW_MIDDLE_AD_PLAYER");
                    showMiddleADPlayer(middleInfos);
                }
                break;
                // Sent by lockStep once the unit semaphore is held. It creates the surfaces, and
                // the program surface's creation then starts INIT on the worker thread.
                case MAIN_HANDLER_START: {
                    initPlayerSDK();
                }
                break;
                // Countdown tick. addADTextView reposts this every second while an ad plays,
                // carrying the slot name.
                case MAIN_HANDLER_FLAG_AD_TEXT: {
                    String adType = (String) msg.obj;
                    addADTextView(adType);
                }
                break;
                // Float ads alternate between shown and hidden. Each show or hide schedules the
                // next toggle, so one message keeps the cycle going.
                case MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL: {
                    if (isShowFloatAD) {
                        dissmissFloatAD();
                    } else {
                        showFloatAD();
                    }
                }
                break;
                // Posted when TimerClass reports a timeout and when an after image ad fails to
                // load. What happens depends on whether an ad is playing and which slot it is in.
                case MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT: {
                    if (isADPlaying) {
                        // Program started and completed means an after ad was playing. The
                        // remaining after ads are skipped, the monitor is closed and the host gets
                        // onTimeout(0) in place of onCompletion.
                        if (isVideoCompleted && isStartVideo) {
                            Log.d(TAG, "mHandler----------------- play after ad timeout!stop program!");

                            if (afterInfos != null && afterInfos.size() > 0) {
                                afterADIndex = afterInfos.size();
                            }
                            if (mTimerClass != null) {
                                mTimerClass.closeVideoMonitor();
                            }

                            callback.onTimeout(0);
                            return false;
                        }
                        Log.d(TAG, "mHandler-----------------play before ad timeout!play program!");

                        // Any other ad that times out is handled as a before ad: the remaining
                        // before ads are skipped and the program starts. A middle ad ending this
                        // way also goes through showVideoPlayer, which plays the program from its
                        // start position.
                        if (beforeInfos != null && beforeInfos.size() > 0) {
                            beforeADIndex = beforeInfos.size();
                        }
                        if (mTimerClass != null) {
                            mTimerClass.closeVideoMonitor();
                        }

                        showVideoPlayer();
                    } else {
                        // A timeout with no ad playing is a program timeout, reported as
                        // onTimeout(1).
                        callback.onTimeout(1);
                    }
                }
                break;
                case MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE: {
                    Log.i(TAG, "handleMessage: MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE");
                    OnPrepared((LinkedHashMap<String, String>) msg.obj);
                }
                break;
                // Posted by INIT on the worker thread once the ad lists and play URL are ready. It
                // starts the before ads or, when there are none, the program.
                case MAIN_HANDLER_FLAG_THREAD_PREPARE: {
                    if (beforeInfos != null && beforeInfos.size() > 0) {
                        showBeforeADPlayer(beforeInfos);
                    } else {
                        showVideoPlayer();
                    }
                }
                break;
                case MAIN_HANDLER_ADD_AD_SURFACEVIEW:
                    addADSurfaceView();
                    break;
                case MAIN_HANDLER_REMOVE_AD_SURFACEVIEW:
                    removeADSurfaceView();
                    break;
                // Checks the program position once a second. A position between 5000 and 6500 ms
                // (say 5200) shows a toast and schedules the middle ad five seconds later without
                // polling again. Any other position, such as 4000, polls again in 1000 ms. The
                // 1500 ms window is wider than the step, so steady playback cannot skip past it.
                case MIDDLE_AD_POLLING: {
                    int videoCurrentPosition;
                    if (mVideoPlayer != null) {
                        videoCurrentPosition = mVideoPlayer.getCurrentPosition();
                    } else {
                        videoCurrentPosition = 0;
                    }
                    Log.i(TAG, "handleMessageThread------------------->videoCurrentPosition=" + videoCurrentPosition);
                    if ((videoCurrentPosition > (5000)) && (videoCurrentPosition < (6500))) {
                        Toast.makeText(mContext, "即将进入广告", Toast.LENGTH_SHORT).show();
                        mMainHandler.sendEmptyMessageDelayed(SHOW_MIDDLE_AD_PLAYER, 5000);
                    } else {
                        mMainHandler.sendEmptyMessageDelayed(MIDDLE_AD_POLLING, 1000);
                    }
                }
                break;
            }
            return false;
        }
    });

    /**
     * Listener given to both VideoPlayer instances and to TimerClass. It does ad sequencing and
     * logging before forwarding events to the host callback, and events that need the UI thread
     * are reposted to mMainHandler.
     */
    private NewTVPlayerInterface mPelbeVexPlayInterface = new NewTVPlayerInterface() {
        @Override
        public void onAdStartPlaying() {
            if (callback != null) {
                callback.onAdStartPlaying();
            }
        }

        @Override
        public void onBandWidthUpdate(List<Integer> adDuration) {
        }

        @Override
        public void onBufferEnd(String type) {
            Log.d(TAG, "mPelbeVexPlayInterface onBufferEnd");
            // A seek has finished. The pause ad is removed and the seek end is logged with the
            // target saved by seekTo.
            if (type.equals("onSeekComplete")) {
                removePauseImageView();
                //seek完成，上报日志
                UploadVodLogClass.getInstance().vodPlayLog201T4N1_SeekEnd(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, mSeekLocation);
            }

            // Buffer-end logs are sent only for the program while it plays, never for ads.
            if (type.equals("702") && (isPlaying()) && (!isADPlaying)) {
                long videoCurrentPosition;
                if (mVideoPlayer != null) {
                    videoCurrentPosition = mVideoPlayer.getCurrentPosition();
                } else {
                    videoCurrentPosition = 0;
                }
                UploadVodLogClass.getInstance().vodPlayLog201T4N4_BufferEnd(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, videoCurrentPosition);
            }

            if (callback != null) {
                callback.onBufferEnd(type);
            }
        }

        // The host gets both the raw type string and a player code. The code is 0 for a before ad,
        // 2 for an after ad, and 1 for the program or a middle ad. For example, an "after" ad
        // buffering gives onBufferStart(2).
        @Override
        public void onBufferStart(String type) {
            Log.d(TAG, "mPelbeVexPlayInterface onBufferStart:" + type);
            if (callback != null) {
                callback.onBufferStart(type);

                int playerType = 1;
                if (isADPlaying) {
                    if ("before".equals(mADPosition)) {
                        playerType = 0;
                    } else if ("after".equals(mADPosition)) {
                        playerType = 2;
                    }
                }

                callback.onBufferStart(playerType);
            }

            // As in onBufferEnd, a buffer start is logged only for the program while it plays.
            if (type.equals("701") && (isPlaying()) && (!isADPlaying)) {
                long videoCurrentPosition;
                if (mVideoPlayer != null) {
                    videoCurrentPosition = mVideoPlayer.getCurrentPosition();
                } else {
                    videoCurrentPosition = 0;
                }

                UploadVodLogClass.getInstance().vodPlayLog201T4N13_BufferStart(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, videoCurrentPosition);
            }

        }

        // Every ad or program end comes here, including image ads whose countdown runs out. Branch
        // order decides the next step. First come further before, middle and after ads in the
        // current slot. Next, the end of the last before ad starts the program. Next, the end of
        // the after ads, and then the end of a middle ad, which resumes the program. Last, the
        // program's own end. With two before ads, the first completion leaves beforeADIndex at 1,
        // below 2, so the first branch shows the second ad.
        @Override
        public void onCompletion(int flag) {
            // mid, aid, mtid and beforeDuration still hold the ad that just ended, because the
            // next show call overwrites them. That is why the report is sent before
            // showBeforeADPlayer runs.
            if (beforeInfos != null && beforeInfos.size() > 0 && beforeADIndex < beforeInfos.size()) {
                if (mThreadHandler != null) {
                    Log.d(TAG, "reportBeforeADLog-----------------report ad：(PELBEVEX before ad)>mid：" + mid + "   aid:" + aid + "    mtid:" + mtid + "  " + "mSeriesID:" + mSeriesContentID + "   mProgramID:" + mProgramContentID);

                    Map<String, Object> map = new HashMap<>();
                    map.put("lmid", mid);
                    map.put("laid", aid);
                    map.put("lmtid", mtid);
                    map.put("lbeforeDuration", beforeDuration);

                    Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, map).sendToTarget();
                    UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, beforeDuration*1000, mid, aid, mtid, localCached);
                }
                showBeforeADPlayer(beforeInfos);
            } else if (isStartVideo && middleInfos != null && middleInfos.size() > 0 && middleADIndex < middleInfos.size()) {
                if (mThreadHandler != null) {
                    Log.d(TAG, "reportMiddleADLog-----------------report ad：(PELBEVEX middle ad)>mid：" + mid + "   aid:" + aid + "    mtid:" + mtid + "  " + "mSeriesID:" + mSeriesContentID + "   mProgramID:" + mProgramContentID);

                    Map<String, Object> map = new HashMap<>();
                    map.put("lmid", mid);
                    map.put("laid", aid);
                    map.put("lmtid", mtid);
                    map.put("lbeforeDuration", middleDuration);

                    Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, map).sendToTarget();

                    UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, middleDuration*1000, mid, aid, mtid, localCached);
                }
                showMiddleADPlayer(middleInfos);
            } else if (isVideoCompleted && afterInfos != null && afterInfos.size() > 0 && afterADIndex < afterInfos.size()) {
                if (mThreadHandler != null) {
                    Log.d(TAG, "reportAfterADLog-----------------report ad：(PELBEVEX after ad)>mid：" + mid + "   aid:" + aid + "    mtid:" + mtid + "  " + "mSeriesID:" + mSeriesContentID + "   mProgramID:" + mProgramContentID);

                    Map<String, Object> map = new HashMap<>();
                    map.put("lmid", mid);
                    map.put("laid", aid);
                    map.put("lmtid", mtid);
                    map.put("lbeforeDuration", afterDuration);

                    Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, map).sendToTarget();
                    UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, afterDuration*1000, mid, aid, mtid, localCached);
                }
                showAfterADPlayer(afterInfos);
            } else if (!isStartVideo) {
                if (mThreadHandler != null) {
                    Log.d(TAG, "reportBeforADLog-----------------report ad：(PELBEVEX before ad)>mid：" + mid + "   aid:" + aid + "    mtid:" + mtid + "  " + "mSeriesID:" + mSeriesContentID + "   mProgramID:" + mProgramContentID);

                    Map<String, Object> map = new HashMap<>();
                    map.put("lmid", mid);
                    map.put("laid", aid);
                    map.put("lmtid", mtid);
                    map.put("lbeforeDuration", beforeDuration);

                    Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, map).sendToTarget();
                    UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, beforeDuration*1000, mid, aid, mtid, localCached);
                }

                if (callback != null) {
                    callback.onCompletion(0);
                }

                showVideoPlayer();
            } else if (isVideoCompleted) {
                if (callback != null) {
                    callback.onCompletion(2);
                }
            } else if (isADPlaying) {
                removePicAD();
                removeADTextView();
                isADPlaying = false;
                startVideo();

                if (mADVideoPlayer != null) {
                    mADVideoPlayer.release();
                }

                if (mMainHandler != null) {
                    mMainHandler.sendEmptyMessage(MAIN_HANDLER_REMOVE_AD_SURFACEVIEW);
                }
            } else {
                // The program itself has ended. Both flags are set first so that the after ads,
                // and any completion that follows, take the after-ad branches above.
                isCompletionStatus = true;
                isVideoCompleted = true;
                if (afterInfos != null && afterInfos.size() > 0 && afterADIndex < afterInfos.size()) {
                    showAfterADPlayer(afterInfos);
                } else {
                    if (callback != null) {
                        callback.onCompletion(1);
                    }
                }
            }
        }

        @Override
        public void onError(int type, int extra, String message) {
            // Errors reach the host directly. The flag makes release log end code 2.
            isErrorStatus = true;
            callback.onError(type, extra, message);
        }

        @Override
        public void onJumpToDetail(int type, List<String> url, String m_eventContent, String m_eventTip) {
            Log.i(TAG, "PelbevexPlayer on vod video Ad onJumpToDetail, contentType:" + type + ", click:" + url + ", eventContent:" + m_eventContent+",eventTip:"+m_eventTip);
            if (callback != null) {
                callback.onJumpToDetail(type, url, m_eventContent, m_eventTip);
            }
        }

        // VideoPlayer may call this off the main thread, so the work is moved to OnPrepared
        // through the main handler.
        @Override
        public void onPrepared(LinkedHashMap<String, String> definitionDatas) {
            if (mMainHandler != null) {
                Message message = Message.obtain();
                message.what = MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE;
                message.obj = definitionDatas;
                mMainHandler.sendMessage(message);
            }
        }

        @Override
        public void onTimeout(int type) {
            Log.d(TAG, "onTimeout VideoMonitor start!isADPlaying:" + isADPlaying);
            if (mMainHandler != null) {
                mMainHandler.sendEmptyMessage(MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT);
            }
        }
    };

    /**
     * Handler on this thread's Looper. quit sets it to null, so later posts guarded by a null
     * check are dropped once the thread is stopping.
     */
    public Handler mThreadHandler;
    /**
     * A surface can be created again after being destroyed. This flag makes only the first
     * creation start INIT, so the ad request and URL rewrite happen once per player.
     */
    private boolean isInitRequested;
    SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(final SurfaceHolder holder, int format, final int width, final int height) {
            Log.i(TAG, "surfaceChanged---------------->start! format:" + format + "  width:" + width + "   height:" + height);
            // When the program surface changes, its holder is bound to the program MediaPlayer
            // again, but only while the surface is valid. Errors here are logged, not thrown.
            if (mVideoPlayer != null && mVideoPlayer.mVideoPlayerAsyncOpt != null && mVideoPlayer.mVideoPlayerAsyncOpt.mMediaPlayer != null) {
                if (holder.getSurface().isValid()) {
                    try {
                        mVideoPlayer.mVideoPlayerAsyncOpt.mMediaPlayer.setDisplay(holder);
                    } catch (Exception e) {
                        Log.w(TAG, "setDisplay in surfaceChanged e=" + e);
                    }
                }
            }

            if (mMainHandler != null) {
                // Float and flip ads are placed in frame coordinates, so a size change moves them.
                // The float refresh is posted so it runs after the current layout pass on the main
                // thread.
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
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.i(TAG, "surfaceDestroyed---------------->start!");
        }

    };
    private SurfaceHolder mADSurfaceHolder;

    /**
     * Callbacks for the ad surface. Creating that surface is what starts ad playback.
     */
    SurfaceHolder.Callback mADSurfaceHolderCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(final SurfaceHolder holder, int format, final int width, final int height) {
            Log.i(TAG, "mADSurfaceHolderCallback---surfaceChanged---------------->start! format:" + format + "  width:" + width + "   height:" + height);
            if (mADVideoPlayer != null && mADVideoPlayer.mVideoPlayerAsyncOpt != null && mADVideoPlayer.mVideoPlayerAsyncOpt.mMediaPlayer != null) {
                if (holder.getSurface().isValid()) {
                    mADVideoPlayer.mVideoPlayerAsyncOpt.mMediaPlayer.setDisplay(holder);
                }
            }


        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.i(TAG, "mADSurfaceHolderCallback---------------> surfaceCreated start!");

            // The ad player is built here, on the main thread, from mADUrl, which playADUrl set.
            // The timeout monitor starts, and the program surface shrinks to 0x0 so the ad covers
            // it. showVideoPlayer later restores it to full size.
            mADVideoPlayer = new VideoPlayer(mContext, mADUrl, mPelbeVexPlayInterface, mADSurfaceHolder, proxyType, true, 0);
            if (mTimerClass != null) {
                mTimerClass.startVideoMonitor();
            }
            mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(0, 0));

            // Starts the one-second countdown tick for the current slot.
            addADTextView(mADPosition);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.i(TAG, "mADSurfaceHolderCallback---surfaceDestroyed---------------->start!");
        }
    };

    /**
     * super names the worker thread and start() runs it. getLooper waits until the thread has
     * prepared its Looper, so mThreadHandler can be built right away. Invalid input (null play
     * info, empty URL, null context or null callback) returns early. THREAD_HANDLER_FLAG_LOCK is
     * then never posted, so nothing plays.
     */
    public PelbevexPlayerV2(Context context, FrameLayout frameLayout, NewTVPlayerInfo playInfo, NewTVPlayerInterface callback, CustomAdCounterListener adCounterListener) {
        super("VodPlayerControlThread");
        start();

        if (getLooper() == null) {
            Log.d(TAG, "PelbevexMediaPlayer------------>getlooper is null!");
        }
        Log.d(TAG, "PelbevexMediaPlayer------------> play thread start");
        mThreadHandler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleMessageThread(msg);
            }
        };

        Log.i(TAG, "PelbevexPlayer ------------------->Version:2.1.19.2 Date:2018-11-21 11：54" + this + "threadName=" + Thread.currentThread().getName());

        if (playInfo == null) {
            Log.i(TAG, "PelbevexPlayer:------------------->playInfo is null !");
            return;
        }
        if (playInfo.getPlayUrl() == null) {
            Log.i(TAG, "PelbevexPlayer:------------------->playInfo.getPlayUrl is null !");
            return;
        }
        if (playInfo.getPlayUrl().equals("")) {
            Log.i(TAG, "PelbevexPlayer:------------------->playInfo.getPlayUrl().equals() !");
            return;
        }
        vodStartBufferTime = System.currentTimeMillis();
        mContext = context;
        if (context == null) {
            Log.i(TAG, "PelbevexPlayer: mContext==null");
            return;
        }

        this.callback = callback;
        if (this.callback == null) {
            Log.i(TAG, "PelbevexPlayer: callback is null");
            return;
        }

        mFrameLayout = frameLayout;
        // The black background shows while no surface is drawing, for example between ads and the
        // program.
        mFrameLayout.setBackgroundColor(Color.BLACK);
        mAdCounterListener = adCounterListener;
        // Follows frame size changes so the ad counter listener can be told when the player enters
        // or leaves full screen.
        mFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalListener);

        mPelbevexPlayerInfo = playInfo;
        currentADInfo = null;
        mSeriesContentID = playInfo.getSeriesContentID();
        mColumnId = mPelbevexPlayerInfo.getColumnId();
        mProgramContentID = mPelbevexPlayerInfo.getProgramContentID();
        mDuration = mPelbevexPlayerInfo.getDuration();
        mPrice = mPelbevexPlayerInfo.getPrice();

        // A null, empty or single-space resolution keeps the default "SD".
        if (mPelbevexPlayerInfo.getResolution() != null && !mPelbevexPlayerInfo.getResolution().equals("") && !mPelbevexPlayerInfo.getResolution().equals(" ")) {
            mResolution = mPelbevexPlayerInfo.getResolution();
        }

        mKey = mPelbevexPlayerInfo.getDhDecryption();
        // Stored in the static Constants.key as well, so the latest player's key replaces any
        // earlier one.
        Constants.key = mKey;
        mExtend = mPelbevexPlayerInfo.getExtend();
        mDeviceID = mPelbevexPlayerInfo.getDeviceId();
        mUUID = mPelbevexPlayerInfo.getUuid();
        mAppKey = mPelbevexPlayerInfo.getAppKey();
        mChannalId = mPelbevexPlayerInfo.getChanneId();
        mPlayType = "0";
        beforeADIndex = 0;
        pauseADIndex = 0;
        afterADIndex = 0;
        // TimerClass is a shared instance, and setCallback points its monitor events at this
        // player.
        mTimerClass = TimerClass.getTimerInstance();
        mTimerClass.setCallback(mPelbeVexPlayInterface);

        UploadVodLogClass.getInstance().setPlayId();

        // Begins the startup relay on the worker thread, where lockStep may block on the shared
        // semaphore without stalling the UI.
        Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_LOCK).sendToTarget();

    }

    /**
     * Runs on the main thread whenever a player is ready. For an ad it ends buffering, hands the
     * host the click data (type 1 before, 3 after, while pause ads use 2), logs the load time and
     * restores mute. For the program it rebuilds the flip ad, logs startup, notifies the host,
     * schedules the float ad, restores a saved position, restores mute and removes the ad surface.
     */
    private void OnPrepared(LinkedHashMap<String, String> definitionDatas) {
        Log.d(TAG, "OnPrepared------------------->onPrepared");
        if (mTimerClass != null) {
            // Readiness ends the current timeout window, so the monitor is stopped before anything
            // else.
            mTimerClass.closeVideoMonitor();
        }

        if (isADPlaying) {
            if (mPelbeVexPlayInterface != null) {
                mPelbeVexPlayInterface.onBufferEnd("ad_onPrepared");

                if (mADPosition.equals("before")) {
                    Log.d(TAG, "Icntvplayer onJumpToDetail information = [" + currentADInfo.materialInfo.toString());
                    mPelbeVexPlayInterface.onJumpToDetail(1, currentADInfo.materialInfo.click, currentADInfo.materialInfo.m_eventContent, currentADInfo.materialInfo.m_eventTip);
                } else if (mADPosition.equals("after")) {
                    Log.d(TAG, "Icntvplayer onJumpToDetail information = [" + currentAfterADInfo.materialInfo.toString());
                    mPelbeVexPlayInterface.onJumpToDetail(3, currentAfterADInfo.materialInfo.click, currentAfterADInfo.materialInfo.m_eventContent, currentAfterADInfo.materialInfo.m_eventTip);
                }
            }

            // Milliseconds from the ad starting to load until it was ready. Middle ads send no
            // such log.
            Long cha = System.currentTimeMillis() - mADStartTime;
            if (mADPosition.equals("before")) {
                UploadADLogClass.getInstance().adUploadLog_N1(mSeriesContentID, mProgramContentID, cha, currentADInfo.getM_mid(), currentADInfo.getM_aid(), currentADInfo.getMaterialInfo().m_id);
            } else if (mADPosition.equals("middle")) {
            } else if (mADPosition.equals("after")) {
                UploadADLogClass.getInstance().adUploadLog_N1(mSeriesContentID, mProgramContentID, cha, currentAfterADInfo.getM_mid(), currentAfterADInfo.getM_aid(), currentAfterADInfo.getMaterialInfo().m_id);
            }

            if (mVideoSilent && mADVideoPlayer != null) {
                Log.i(TAG, "OnPrepared: keep slient status on next ad");
                mADVideoPlayer.setVideoSilent(mVideoSilent);
            }
        } else {
            // A new FlipADUtil is built at each program prepare, so the old one is released first
            // to keep only one flip layout in the frame.
            if (mFlipADInfo != null) {
                Log.i(TAG, "OnPrepared: mFlipADInfo!=null");
                if (mFlipADUtil != null) {
                    mFlipADUtil.release();
                }
                mFlipADUtil = new FlipADUtil(mContext, mFrameLayout, mFlipADInfo);
                mFlipADUtil.setFlipADCallback(new FlipADUtil.FlipADCallback() {
                    @Override
                    public void reportADLog(String mid, String aid, String mtid, int showDuration) {
                        if (mThreadHandler != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("lmid", mid);
                            map.put("laid", aid);
                            map.put("lmtid", mtid);
                            map.put("lbeforeDuration", showDuration);

                            Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, map).sendToTarget();
                        }
                    }

                    @Override
                    public boolean isADPlaying() {
                        return isADPlaying;
                    }
                });
            }
            UploadVodLogClass.getInstance().vodPlayLog201T4N7_VodStart(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, 0, System.currentTimeMillis() - vodStartBufferTime);
            // getDuration only returns a value once the program player reports prepared, so this
            // log has to come after readiness.
            UploadVodLogClass.getInstance().vodPlayLog201T4N18_RealDuration(mSeriesContentID, mProgramContentID, getDuration());

            if (callback != null) {
                callback.onPrepared(definitionDatas);
            }
            Log.i(TAG, "MediaPlayer onRenderedFirstFrame: startUpMs:" + (System.currentTimeMillis() - startTime));
            if (mFloatADInfo != null) {
                int delay = mFloatADInfo.getStart();
                Log.d(TAG, "OnPrepared----------------->delay" + delay + "  second show float ad");
                if (mMainHandler != null) {
                    Message message = Message.obtain();
                    message.what = MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL;
                    // Pending toggles are removed first, so a second prepare (for example after
                    // setDataSource) does not start a second show and hide cycle. getStart is in
                    // seconds, so a start of 10 schedules the first show after 10000 ms.
                    mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL);
                    mMainHandler.sendMessageDelayed(message, delay * 1000);
                } else {
                    Log.d(TAG, "OnPrepared----------------->mMainHandler is null!");
                }
            } else {
                Log.d(TAG, "OnPrepared----------------->mFloatADInfo is null!");
            }

            //切换了分辨率，跳转到切换之前的位置，并清空记录
            if (mChangeSharpnessPostion != 0) {
                seekTo(mChangeSharpnessPostion);
                mChangeSharpnessPostion = 0;
            }

            if (mVideoSilent && mVideoPlayer != null) {
                Log.i(TAG, "OnPrepared: keep slient status on ad to video");
                mVideoPlayer.setVideoSilent(mVideoSilent);
            }

            if (mMainHandler != null) {
                // The ad surface is removed only once the program is ready, so the last ad frame
                // stays over the program until it can draw.
                mMainHandler.sendEmptyMessage(MAIN_HANDLER_REMOVE_AD_SURFACEVIEW);
            }
        }
    }

    /**
     * If the tagged ad surface is already in the frame its surface exists, so the ad player is
     * created here directly. Otherwise the surface is added, and its surfaceCreated callback
     * builds the player. Only one of the two paths runs for each ad.
     */
    private void addADSurfaceView() {
        Log.i(TAG, "addADSurfaceView");
        View surfaceView = mFrameLayout.findViewWithTag(VIEW_ADSURFACEVIEW_TAG);
        if (surfaceView != null) {
            mADVideoPlayer = new VideoPlayer(mContext, mADUrl, mPelbeVexPlayInterface, mADSurfaceHolder, proxyType, true, 0);

            if (mTimerClass != null) {
                mTimerClass.startVideoMonitor();
            }
            mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
            addADTextView(mADPosition);
        } else {
            mADSurfaceView.setTag(VIEW_ADSURFACEVIEW_TAG);
            mFrameLayout.addView(mADSurfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private long mSeekLocation;

    /**
     * One countdown tick, reposting itself every second while an ad plays. For a video ad the
     * remaining time is the slot total minus elapsed seconds. With two 15 s before ads the total
     * starts at 30, so the first ad at 4000 ms shows 26, and the second ad at 2000 ms shows 15
     * minus 2, or 13. An image ad counts down its own field instead.
     */
    private void addADTextView(String adType) {
        // Once no ad is playing the tick stops itself. The full-screen listener also calls this,
        // and this check keeps that call harmless.
        if (!isADPlaying) {
            return;
        }

        Message message = Message.obtain();
        message.what = MAIN_HANDLER_FLAG_AD_TEXT;
        message.obj = adType;

        int currentPosition = 0;
        int currentPosition_ss = 0;
        if (mADType.equals("video")) {
            if (mADVideoPlayer != null) {
                currentPosition = mADVideoPlayer.getCurrentPosition();
            }

            if (adType.equals("before")) {
                currentPosition_ss = beforeAdDuration - (currentPosition / 1000);
            } else if (adType.equals("middle")) {
                currentPosition_ss = middleAdDuration - (currentPosition / 1000);
            } else if (adType.equals("after")) {
                currentPosition_ss = afterAdDuration - (currentPosition / 1000);
            }
        } else if (mADType.equals("image")) {
            if (adType.equals("after")) {
                // Post-decrement: the value shown is the one before the step. PIC_AD_DURATION goes
                // from 15 to -1 over 16 ticks. The last tick calls onCompletion and returns
                // without reposting, so the next ad or the program starts about 16 seconds in.
                currentPosition_ss = (notAfterADPlayedDuration--);
                PIC_AD_DURATION--;
                if (PIC_AD_DURATION < 0) {
                    mPelbeVexPlayInterface.onCompletion(0);
                    return;
                }
            } else if (adType.equals("before")) {
                currentPosition_ss = (notBeforeADPlayedDuration--);
                PIC_AD_DURATION--;
                if (PIC_AD_DURATION < 0) {
                    mPelbeVexPlayInterface.onCompletion(0);
                    return;
                }
            }
        }

        // Elapsed time can run past the total, for example when an ad plays longer than its
        // declared play time. Negative results show as 0.
        if (currentPosition_ss < 0) {
            currentPosition_ss = 0;
        }

        if (mAdCounterListener != null) {
            // removeADTextView also drops pending tick messages. That is harmless here, because
            // this method posts the next tick at its end.
            removeADTextView();
            String business_ad_type = "";
            String tip = "";
            if (adType.equals("before")) {
                business_ad_type = currentADInfo.m_ad_type;
                tip = currentADInfo.materialInfo.tip;
                if ((currentADInfo != null) && (currentADInfo.materialInfo != null) && (currentADInfo.materialInfo.tm != null) && (currentADInfo.materialInfo.tm.size() > 0)) {
                    List<AdTypeItem.TMItem> tmList = currentADInfo.materialInfo.tm;
                    for (int i = 0; i < tmList.size(); i++) {
                        AdTypeItem.TMItem item = tmList.get(i);
                        // Tracking points come in seconds and the position in milliseconds, so
                        // point*1000 is compared. setReported makes each point fire once. Image
                        // ads leave currentPosition at 0, so their points never fire.
                        if ((item != null) && (!item.isReported()) && (item.point * 1000 < currentPosition)) {
                            item.setReported(true);
                            PlayerADManager.getInstance().tmToAdSystemV2(1, item.point, item.url);
                        }
                    }
                }
            } else if (adType.equals("after")) {
                business_ad_type = currentAfterADInfo.m_ad_type;
                tip = currentAfterADInfo.materialInfo.tip;
                if ((currentAfterADInfo != null) && (currentAfterADInfo.materialInfo != null) && (currentAfterADInfo.materialInfo.tm != null) && (currentAfterADInfo.materialInfo.tm.size() > 0)) {
                    List<AdTypeItem.TMItem> tmList = currentAfterADInfo.materialInfo.tm;
                    for (int i = 0; i < tmList.size(); i++) {
                        AdTypeItem.TMItem item = tmList.get(i);
                        if ((item != null) && (!item.isReported()) && (item.point * 1000 < currentPosition)) {
                            item.setReported(true);
                            PlayerADManager.getInstance().tmToAdSystemV2(1, item.point, item.url);
                        }
                    }
                }
            }
            Log.d(TAG, "VOD MediaPlayer onUpdateAdCounter, adType: " + adType + ", business_ad_type: " + business_ad_type + ", IsFullScreen:" + isEnterFull + ", tip:" + tip + ", remainS:" + currentPosition_ss);
            mAdCounterListener.onUpdateAdCounter(business_ad_type, isEnterFull, true, currentPosition_ss, tip, "");
        } else {
            // With no counter listener the countdown is drawn here as a semi-transparent label at
            // the top right. It is created on the first tick and only updated after that.
            mTextView = (TextView) mFrameLayout.findViewWithTag(mTextViewTag);
            if (mFrameLayout.findViewWithTag(mTextViewTag) == null) {
                mTextView = new TextView(mContext);
                mTextView.setTag(mTextViewTag);

                mTextView.setText(mTextViewDisplay + currentPosition_ss + " 秒");
                mTextView.setTextColor(Color.WHITE);
                mTextView.setTextSize(24);
                mTextView.setBackgroundColor(Color.BLACK);
                mTextView.setAlpha(0.6f);
                mTextView.setPadding(15, 5, 15, 5);
                LayoutParams lp = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.RIGHT;
                lp.topMargin = 20;
                lp.rightMargin = 60;
                mFrameLayout.addView(mTextView, lp);
            } else {
                mTextView.setText(mTextViewDisplay + currentPosition_ss + " 秒");
            }

        }

        Log.e(TAG, "msg current position::" + currentPosition_ss);
        if (mMainHandler != null) {
            // Removing before posting keeps at most one tick pending, even when a show method, the
            // full-screen listener and the tick itself all call this.
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_TEXT);
            mMainHandler.sendMessageDelayed(message, 1000l);
        }
    }

    /**
     * 请求到广告数据之后组装播放链接
     */
    private void addProgram() {
        // Runs on the worker thread during INIT, only on the data service path. Each ad list is
        // copied only when its key holds a value, so a missing slot keeps its earlier value, which
        // is null for a new player.
        if (mAdDataMap != null) {
            if (mAdDataMap.get("before") != null) {
                beforeInfos = (List<PelbevexAdManager.BeforeInfo>) mAdDataMap.get("before");
            }
            if (mAdDataMap.get("pause") != null) {
                pauseinInfos = (List<PelbevexAdManager.PauseInfo>) mAdDataMap.get("pause");
            }

            if (mAdDataMap.get("float") != null) {
                mFloatADInfo = (FloatADInfo) mAdDataMap.get("float");
            }

            if (mAdDataMap.get("flip") != null) {
                mFlipADInfo = (FlipADInfo) mAdDataMap.get("flip");
                Log.i(TAG, "addProgram: mFlipADInfo=" + mFlipADInfo.toString());
            }

            if (mAdDataMap.get("after") != null) {
                afterInfos = (List<PelbevexAdManager.AfterInfo>) mAdDataMap.get("after");
            }
        }

        StringBuffer sb = new StringBuffer();
        // The number 102 is passed to the data service as it stands.
        Log.d(TAG, "addProgram-------------->play program URL：" + mPelbevexPlayerInfo.getPlayUrl());
        // VideoDataService writes the rewritten URL into sb, which then replaces the play URL in
        // mPelbevexPlayerInfo. Running this twice would pass the already rewritten URL back in.
        mVideoDataService.addProgram(mPelbevexPlayerInfo.getDhDecryption(), mPelbevexPlayerInfo.getPlayUrl(), 102, sb);

        Log.d(TAG, "addProgram-------------->play program VDS Url：" + sb);

        mPelbevexPlayerInfo.setPlayUrl(sb.toString());
    }

    /**
     * 添加预加载的播放器surfaceview
     */
    private void addSurfaceView() {
        // Any older program surface is removed first, so the frame holds at most one view with
        // this tag.
        Log.i(TAG, "addSurfaceView");
        View surfaceView = mFrameLayout.findViewWithTag(VIEW_SURFACEVIEW_TAG);
        if (surfaceView != null) {
            mFrameLayout.removeView(surfaceView);
        }
        mSurfaceView.setTag(VIEW_SURFACEVIEW_TAG);
        mFrameLayout.addView(mSurfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 移除所有播放器surfaceview
     */
    private void clearSurfaceView() {
        // Used when an after image ad appears: the program surface and any ad player are removed,
        // and the program player is released only once the program has completed.
        View surfaceView = mFrameLayout.findViewWithTag(VIEW_SURFACEVIEW_TAG);
        if (surfaceView != null) {
            mFrameLayout.removeView(surfaceView);
        }

        if (mADVideoPlayer != null) {
            Log.i(TAG, "playUrl: mADVideoPlayer!=null");
            mADVideoPlayer.release();
            mADVideoPlayer = null;
        }

        if (isVideoCompleted && mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
    }


    /**
     * Called as after ads begin, so neither overlay shows over them or after the program.
     */
    private void dismissFloatAdAndClockAD() {
        Log.i(TAG, "dismissFloatAdAndClockAD: ");
        dissmissFloatAD();
        if (mFlipADUtil != null) {
            mFlipADUtil.removeFlipADFrameLayout();
        }
    }

    private void dissmissFloatAD() {
        if (mFloatImageView == null) {
            return;
        }

        // The shrink animation keeps its end state, so the view stays in the frame at zero scale
        // rather than being removed. After getInterval seconds the next toggle shows it again.
        mFloatImageView.clearAnimation();
        ScaleAnimation smallAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        smallAnim.setDuration(300);
        smallAnim.setFillAfter(true);
        mFloatImageView.setAnimation(smallAnim);

        isShowFloatAD = false;

        Log.d(TAG, "dissmissFloatAD-----------------FloatAD>close float ad delay " + mFloatADInfo.getInterval() + " second" + " start!");

        Message message = Message.obtain();
        message.what = MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL;
        if (mMainHandler != null) {
            mMainHandler.sendMessageDelayed(message, mFloatADInfo.getInterval() * 1000);
        }
    }

    private SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    /**
     * Runs on this HandlerThread. Here blocking calls such as the semaphore wait and the ad
     * request do not hold up the UI.
     */
    private void handleMessageThread(Message msg) {
        Log.i(TAG, "handleMessageThread------------------->what:" + msg.what);
        switch (msg.what) {
            case THREAD_HANDLER_FLAG_LOCK: {
                lockStep();
            }
            break;
            case THREAD_HANDLER_FLAG_INIT: {
                startTime = System.currentTimeMillis();
                Log.d("DynamicKeyResolver", "play type:" + mPelbevexPlayerInfo.getPlayType());
                // Play type 0 goes through the data service, which requests ads and rewrites the
                // URL. Other play types try the dynamic key resolver first.
                if (mPelbevexPlayerInfo.getPlayType() == 0) {
                    initVideoDataService();
                    requestADInfo();
                    addProgram();
                    proxyType = 0;
                } else {
                    try {
                        String dynamicKeyUrl = new DynamicKeyResolver(mContext, mPelbevexPlayerInfo).resolveUrlForMediaPlayer(mPelbevexPlayerInfo.getPlayUrl());
                        // An unchanged URL counts as a resolver failure. When it changes, the new
                        // URL is used with proxyType 1. requestADInfo only fills mAdDataMap when
                        // mVideoDataService is set, and addProgram, which copies the ad lists, is
                        // not called in this branch.
                        if (!TextUtils.equals(dynamicKeyUrl, mPelbevexPlayerInfo.getPlayUrl())) {
                            mPelbevexPlayerInfo.setPlayUrl(dynamicKeyUrl);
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
                // Ad lists and URL are ready, so the main thread may now start before ads or the
                // program.
                if (mMainHandler != null) {
                    Message.obtain(mMainHandler, MAIN_HANDLER_FLAG_THREAD_PREPARE).sendToTarget();
                }
            }
            break;
            case THREAD_HANDLER_FLAG_RELEASE: {
                // Calls this class's quit, which releases the semaphores and then stops this
                // Looper.
                quit();
            }
            break;
            case THREAD_HANDLER_FLAG_REPORT_AD_LOG: {
                if (msg.obj != null) {
                    Map<String, Object> data = (Map<String, Object>) msg.obj;
                    String lmid = (String) data.get("lmid");
                    String laid = (String) data.get("laid");
                    String lmtid = (String) data.get("lmtid");
                    // Unboxing requires every sender to put an Integer under "lbeforeDuration".
                    int lbeforeDuration = (Integer) data.get("lbeforeDuration");
                    reportBeforADLogByThread(lmid, laid, lmtid, lbeforeDuration);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread after the semaphore is acquired. Only the program surface is added
     * now. The ad surface is built but is added later by addADSurfaceView.
     */
    private void initPlayerSDK() {
        mSurfaceView = new SurfaceView(mContext);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.addCallback(mSurfaceHolderCallback);
        addSurfaceView();

        mADSurfaceView = new SurfaceView(mContext);
        mADSurfaceHolder = mADSurfaceView.getHolder();
        mADSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mADSurfaceHolder.addCallback(mADSurfaceHolderCallback);

    }

    /***
     * 加载浮层广告的ImageView
     * @param imgURL
     */
    private ImageView loadFloatImageView(String imgURL) {
        // Returns null when the context is already cleared. An empty URL gives an empty ImageView.
        // Loading is asynchronous, and the ready callback places the view again using the scaled
        // position.
        if (mContext == null) {
            return null;
        }

        ImageView floatAdImageView = new ImageView(mContext);
        if (!imgURL.equals("")) {
            Glide.with(mContext).load(Uri.parse(imgURL)).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (mMainHandler != null) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // 广告加载完成后才刷新浮层广告位置
                                if (mFrameLayout != null && mFloatImageView != null && mContext != null) {
                                    refreshFloatADPosition(mFrameLayout.getWidth(), mFrameLayout.getHeight());
                                }
                            }
                        });
                    }
                    return false;
                }
            }).into(floatAdImageView);
        }
        return floatAdImageView;
    }

    /**
     * Runs on the worker thread and may block until another player releases a permit from
     * Constants.mSemaphoreUnit, which limits how many players set up at once. If it is interrupted
     * or throws, MAIN_HANDLER_START is never sent and playback never starts.
     */
    private void lockStep() {
        Log.i(TAG, "lockStep" + "----------sem--------->" + Thread.currentThread().getName());
        UploadVodLogClass.getInstance().vodPlayLog201T4N0_Start(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration);
        try {
            Log.i(TAG, "lockStep" + "--------Sem----------->request mSemaphoreUnit start!" + Constants.mSemaphoreUnit);
            if (Constants.mSemaphoreUnit != null) {
                Constants.mSemaphoreUnit.acquire();
                isUnitAcquired = true;
            }
            Log.i(TAG, "lockStep" + "--------Sem----------->request mSemaphoreUnit finish!");
            Message.obtain(mMainHandler, MAIN_HANDLER_START).sendToTarget();
        } catch (InterruptedException e) {
            Log.i(TAG, "lockStep" + "----------sem--------->InterruptedException error");
            e.printStackTrace();
        } catch (Exception e) {
            Log.i(TAG, "lockStep" + "----------sem--------->Exception error");
            e.printStackTrace();
        }
    }

    private int mChangeSharpnessPostion;

    /**
     * Prepares the frame for a video ad and then adds the ad surface after 100 ms. pauseVideo runs
     * before isADPlaying is set, because pauseVideo does nothing while that flag is true. It then
     * also logs a pause and shows a pause image ad if the program is prepared.
     */
    private void playADUrl(String m_filePath) {
        Log.i(TAG, "playADUrl--------->start!");
        mADUrl = m_filePath;

        View surfaceView = mFrameLayout.findViewWithTag("video");
        if (surfaceView != null) {
            mFrameLayout.removeView(surfaceView);
        }

        if (mADVideoPlayer != null) {
            Log.i(TAG, "playUrl: mADVideoPlayer!=null");
            mADVideoPlayer.release();
            mADVideoPlayer = null;
        }

        // The program player is released only after the program has completed, so a middle ad
        // leaves it paused and ready to resume.
        if (isVideoCompleted && mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }

        pauseVideo();
        isADPlaying = true;

        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addADSurfaceView();
            }
        }, 100);
    }

    /**
     * Replaces any ad and program player with a new program player starting at startPosition. The
     * monitor uses whatever count the caller set, and showVideoPlayer sets VIDEO_TIMEOUT before
     * calling this.
     */
    private void playUrl(String url, int startPosition) {
        Log.i(TAG, "playUrl--------->start!");
        View surfaceView = mFrameLayout.findViewWithTag("video");
        if (surfaceView != null) {
            mFrameLayout.removeView(surfaceView);
        }

        if (mADVideoPlayer != null) {
            Log.i(TAG, "playUrl: mADVideoPlayer!=null");
            mADVideoPlayer.release();
            mADVideoPlayer = null;
        }

        if (mVideoPlayer != null) {
            Log.i(TAG, "playUrl--------->mVideoPlayer!=null");
            mVideoPlayer.release();
            mVideoPlayer = null;
        }

        mVideoPlayer = new VideoPlayer(mContext, url, mPelbeVexPlayInterface, mSurfaceHolder, proxyType, startPosition);
        mVideoPlayer.setSurfaceView(mSurfaceView);

        if (mTimerClass != null) {
            mTimerClass.startVideoMonitor();
        }
    }

    /***
     * 重设浮层广告的位置
     * @param frameLayoutWidth 整体的视频部分的宽度
     * @param frameLayoutHight 整体的视频部分的高度
     */
    private void refreshFloatADPosition(int frameLayoutWidth, int frameLayoutHight) {
        // Float ad coordinates are given for the full screen and scaled to the frame, and +0.5
        // rounds to the nearest pixel. On a 1920x1080 screen with a 960x540 frame, an ad of
        // 300x200 at (100, 50) becomes 150x100 at (50, 25).
        if (mFloatImageView == null || mFloatADInfo == null || mContext == null) {
            return;
        }

        int w = (int) (1.0f * mFloatADInfo.getW() * frameLayoutWidth / DisplayUtil.getScreenWidth(mContext) + 0.5);
        int h = (int) (1.0f * mFloatADInfo.getH() * frameLayoutHight / DisplayUtil.getScreenHeight(mContext) + 0.5);

        //计算widthParam，heightParam 横向分辨和竖向分辨率缩放的比例
        float widthParam = 1.0f * frameLayoutWidth / (DisplayUtil.getScreenWidth(mContext) * 1.0f);
        float heightParam = 1.0f * frameLayoutHight / (DisplayUtil.getScreenHeight(mContext) * 1.0f);

        LayoutParams layoutParams = new LayoutParams(w, h);
        layoutParams.leftMargin = (int) (1.0f * mFloatADInfo.getX() * widthParam + 0.5);
        layoutParams.topMargin = (int) (1.0f * mFloatADInfo.getY() * heightParam + 0.5);
        layoutParams.width = w;
        layoutParams.height = h;
        mFloatImageView.setLayoutParams(layoutParams);

        Log.i(TAG, "refreshFloatADPosition4 fw:" + frameLayoutWidth + "   fH:" + frameLayoutHight + "   vWidth:" + w + "    vHeight:" + h + "   pw:" + widthParam + "   ph:" + heightParam + "   leftMargin:" + layoutParams.leftMargin + "    topMargin: " + layoutParams.topMargin);
    }


    private void removeADSurfaceView() {
        Log.i(TAG, "removeADSurfaceView");
        if (mFrameLayout != null) {
            View surfaceView = mFrameLayout.findViewWithTag(VIEW_ADSURFACEVIEW_TAG);
            if (surfaceView != null) {
                mFrameLayout.removeView(surfaceView);
            }
        }

    }

    /**
     * Pending countdown ticks are cancelled as well. When a counter listener is set, mTextView
     * stays null and only the ticks are dropped.
     */
    private void removeADTextView() {
        Log.i(TAG, "removeADTextView--------------->start!");
        if (mMainHandler != null) {
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_TEXT);
        }

        if (mTextView != null && mFrameLayout != null) {
            mFrameLayout.removeView(mTextView);
            mTextView = null;
        }
    }

    /**
     * 移除暂停广告
     */
    private void removePauseImageView() {
        // Sends the pause ad's removal log with the ids and show position saved by
        // showPauseImageView. The log needs pauseADIndex to still be inside the list, and the wrap
        // to 0 after the last pause ad keeps it there.
        if (mFrameLayout == null) {
            return;
        }
        if (mFrameLayout != null && mPauseImageView != null) {
            mFrameLayout.removeView(mPauseImageView);
            mPauseImageView = null;
            if (pauseinInfos != null && pauseinInfos.size() > 0 && pauseADIndex < pauseinInfos.size()) {
                PelbevexAdManager.PauseInfo pauseinInfo = pauseinInfos.get(pauseADIndex);
                UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, pauseADShowTime, pauseADMid, pauseADAid, pauseADMtid, localCached);
            }
        }
    }

    /**
     * Removes the full-frame image of an image ad.
     */
    private void removePicAD() {
        Log.i(TAG, "removePicAD--------------->start!");
        if (mFrameLayout != null && mSeriesPicAD != null) {

            Log.i(TAG, "removePicAD---mFrameLayout!=null && this.mFrameLayout.findViewWithTag(seriespicad) != null");
            mFrameLayout.removeView(mSeriesPicAD);
            mSeriesPicAD = null;
        } else {
            Log.i(TAG, "removePicAD---mFrameLayout!=null---" + (mFrameLayout != null));
        }
    }

    private void removeSurfaceView() {
        Log.i(TAG, "removeSurfaceView");
        if (mFrameLayout != null) {
            View surfaceView = mFrameLayout.findViewWithTag(VIEW_SURFACEVIEW_TAG);
            if (surfaceView != null) {
                mFrameLayout.removeView(surfaceView);
            }
        }
    }

    /**
     * Runs on the worker thread through THREAD_HANDLER_FLAG_REPORT_AD_LOG, so the ad-system call
     * does not block the UI thread.
     */
    private void reportBeforADLogByThread(String mid, String aid, String mtid, int beforeDuration) {
        Log.d(TAG, "reportBeforADLogByThread------------------>lmid:" + mid + " laid:" + aid + "  lmtid:" + mtid + "   lbeforeDuration:" + beforeDuration);
        mPelbevexAdManager.reportAdSystemV1(mid, aid, mtid, beforeDuration);
    }

    /**
     * Runs on the worker thread and returns after the ad manager's request. Duration goes out as a
     * whole-number string after dividing by 1000. The slot totals are read from the manager only
     * when the request ran.
     */
    private void requestADInfo() {
        if (mPelbevexPlayerInfo == null) {
            Log.d(TAG, "requestADInfo----------------->mPelbevexPlayerInfo is null!");
            return;
        }
        String extend = "";
        extend += mExtend;
        if (mVideoDataService != null) {
            mAdDataMap = mPelbevexAdManager.requestADInfo(mContext, mPlayType, "", mColumnId, mSeriesContentID, mProgramContentID, (mDuration / 1000 + ""), mPelbevexPlayerInfo.getUuid(), mPelbevexPlayerInfo.getUserId(), mPelbevexPlayerInfo.getModel(), mPelbevexPlayerInfo.getTerminalId(), extend, mVideoDataService, mPelbevexPlayerInfo.getAdModel(), mPelbevexPlayerInfo.isRequestAd());
            beforeAdDuration = mPelbevexAdManager.getBeforeAdDurationTotal();
            middleAdDuration = mPelbevexAdManager.getMiddleAdDurationTotal();
            afterAdDuration = mPelbevexAdManager.getAfterAdDurationTotal();
            // The image countdown fields start from the slot totals. Image ads decrement these
            // fields, and both kinds reduce the totals as each ad starts.
            notAfterADPlayedDuration = afterAdDuration;
            notBeforeADPlayedDuration = beforeAdDuration;
        } else {
            Log.d(TAG, "requestADInfo----------------->mVDS is null!");
        }
    }

    @SuppressLint("CheckResult")
    private void showAfterADPlayer(List<PelbevexAdManager.AfterInfo> afterInfo) {
        Log.i(TAG, "showAfterADPlayer:------------------->start!");
        // Out of range or missing material ends the after-ad slot and removes the float and flip
        // ads. The caller's completion logic then handles the next step.
        if (afterInfo == null || afterInfo.size() <= 0 || afterADIndex >= afterInfo.size()) {
            dismissFloatAdAndClockAD();
            return;
        }

        currentAfterADInfo = afterInfo.get(afterADIndex);
        if (currentAfterADInfo.getMaterialInfo() == null) {
            dismissFloatAdAndClockAD();
            return;
        }

        // Set before the type branches so OnPrepared, onBufferStart and the countdown all see the
        // after slot.
        mADPosition = "after";
        if (currentAfterADInfo.getMaterialInfo().m_type.equals("image")) {
            isADPlaying = true;
            mADType = "image";
            Log.i(TAG, "after ad type is image");
            if (currentAfterADInfo.getMaterialInfo().m_playTime > 0) {
                PIC_AD_DURATION = currentAfterADInfo.getMaterialInfo().m_playTime;
            } else {
                PIC_AD_DURATION = 15;
            }

            Log.i(TAG, "PIC_AD_DURATION = " + PIC_AD_DURATION + "---currentADInfo.getMaterialInfo().m_playTime = " + currentAfterADInfo.getMaterialInfo().m_playTime);

            String imageUrl = currentAfterADInfo.getMaterialInfo().m_filePath;
            mSeriesPicAD = new ImageView(mContext);
            mSeriesPicAD.setTag(mADImageViewTag);
            mid = currentAfterADInfo.getM_mid();
            aid = currentAfterADInfo.getM_aid();
            mtid = currentAfterADInfo.getMaterialInfo().m_id;
            localCached = currentAfterADInfo.getMaterialInfo().m_localCached;
            // Takes the previous after ad's play time out of the slot total, then records this
            // ad's time. Totals of 30 with two 15 s ads give 30 for the first ad and 15 for the
            // second.
            afterAdDuration = afterAdDuration - afterDuration;
            notAfterADPlayedDuration = afterAdDuration;
            afterDuration = afterInfo.get(afterADIndex).getMaterialInfo().m_playTime;
            mADStartTime = (System.currentTimeMillis());

            Glide.with(mContext).load(imageUrl).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    Log.i(TAG, "showAfterADPlayer---onLoadingComplete");
                    // The image is shown only once it has loaded. At that point the program
                    // surface and players are cleared and the image fills the frame, with the
                    // countdown starting over it.
                    clearSurfaceView();

                    View imageView = mFrameLayout.findViewWithTag(mADImageViewTag);
                    if (imageView != null) {
                        mFrameLayout.removeView(imageView);
                    }

                    LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    if (mSeriesPicAD != null) {
                        mFrameLayout.addView(mSeriesPicAD, lp);
                        callback.onBufferEnd("picAD");
                        View textView = mFrameLayout.findViewWithTag(mTextViewTag);
                        if (textView != null) {
                            mFrameLayout.removeView(textView);
                        }
                        addADTextView("after");

                        afterADIndex++;
                    }

                    if (mPelbeVexPlayInterface != null) {
                        mPelbeVexPlayInterface.onAdStartPlaying();
                    }
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // A failed image sends the timeout message. The program has completed, so that
                    // handler skips the remaining after ads and reports onTimeout(0).
                    Log.i(TAG, "showAfterADPlayer---onLoadingFailed");
                    if (mMainHandler != null) {
                        mMainHandler.sendEmptyMessage(MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT);
                    }
                    return false;
                }
            }).apply(new RequestOptions().override(Target.SIZE_ORIGINAL)).into(mSeriesPicAD);
        } else if (currentAfterADInfo.getMaterialInfo().m_type.equals("video")) {
            mADType = "video";
            if (mPelbeVexPlayInterface != null) {
                mPelbeVexPlayInterface.onAdStartPlaying();
            }

            // Buffering is reported to the host before the ad player exists. OnPrepared ends it
            // with "ad_onPrepared".
            mPelbeVexPlayInterface.onBufferStart("ADStartBuffer");
            if (mTimerClass != null) {
                mTimerClass.setmVideoMonitor_Count(AD_VIDEO_TIMEOUT);
            }

            Log.d(TAG, "showAfterADPlayer------------------>beforeADIndex:" + beforeADIndex);
            mid = currentAfterADInfo.getM_mid();
            aid = currentAfterADInfo.getM_aid();
            mtid = currentAfterADInfo.getMaterialInfo().m_id;
            localCached = currentAfterADInfo.getMaterialInfo().m_localCached;
            afterAdDuration = afterAdDuration - afterDuration;
            mADStartTime = System.currentTimeMillis();
            afterDuration = afterInfo.get(afterADIndex).getMaterialInfo().m_playTime;

            UploadADLogClass.getInstance().adUploadLog_N0(mSeriesContentID, mProgramContentID, -1, mid, aid, mtid, localCached);
            playADUrl(afterInfo.get(afterADIndex).getMaterialInfo().m_filePath);

            // The index moves forward as soon as the ad is started, so the next completion looks
            // at the following ad.
            afterADIndex++;
            View textView = mFrameLayout.findViewWithTag(mTextViewTag);
            if (textView != null) {
                mFrameLayout.removeView(textView);
            }
        }

        // Runs for both ad types once an after ad has been started.
        dismissFloatAdAndClockAD();
    }

    @SuppressLint("CheckResult")
    private void showBeforeADPlayer(List<PelbevexAdManager.BeforeInfo> beforeInfos) {
        Log.i(TAG, "showADPlayer:------------------->start!");
        if (beforeInfos != null && beforeInfos.size() > 0 && beforeADIndex < beforeInfos.size()) {
            currentADInfo = beforeInfos.get(beforeADIndex);
            if (null != currentADInfo.getMaterialInfo()) {
                mADPosition = "before";
                if (currentADInfo.getMaterialInfo().m_type.equals("image")) {
                    isADPlaying = true;
                    mADType = "image";
                    Log.i(TAG, "before ad type is image");
                    if (currentADInfo.getMaterialInfo().m_playTime > 0) {
                        PIC_AD_DURATION = currentADInfo.getMaterialInfo().m_playTime;
                    } else {
                        PIC_AD_DURATION = 15;
                    }

                    Log.i(TAG, "PIC_AD_DURATION=" + PIC_AD_DURATION + "---currentADInfo.getMaterialInfo().m_playTime=" + currentADInfo.getMaterialInfo().m_playTime);
                    String imageUrl = currentADInfo.getMaterialInfo().m_filePath;

                    View imageView = mFrameLayout.findViewWithTag(mADImageViewTag);
                    if (imageView != null) {
                        mFrameLayout.removeView(imageView);
                    }

                    mSeriesPicAD = new ImageView(mContext);
                    mSeriesPicAD.setTag(mADImageViewTag);
                    mid = currentADInfo.getM_mid();
                    aid = currentADInfo.getM_aid();
                    mtid = currentADInfo.getMaterialInfo().m_id;
                    localCached = currentADInfo.getMaterialInfo().m_localCached;
                    // Same slot arithmetic as the after ads: the previous ad's time leaves the
                    // total and the countdown restarts from what remains.
                    beforeAdDuration = beforeAdDuration - beforeDuration;
                    notBeforeADPlayedDuration = beforeAdDuration;
                    beforeDuration = beforeInfos.get(beforeADIndex).getMaterialInfo().m_playTime;
                    mADStartTime = (System.currentTimeMillis());

                    Glide.with(mContext).load(imageUrl).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            Log.i(TAG, "showADPlayer---  onResourceReady");
                            LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            if (mSeriesPicAD != null) {
                                mFrameLayout.addView(mSeriesPicAD, lp);
                                callback.onBufferEnd("picAD");
                                View textView = mFrameLayout.findViewWithTag(mTextViewTag);
                                if (textView != null) {
                                    mFrameLayout.removeView(textView);
                                }
                                addADTextView("before");
                            }

                            beforeADIndex++;
                            if (mPelbeVexPlayInterface != null) {
                                mPelbeVexPlayInterface.onAdStartPlaying();
                            }
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Log.i(TAG, "showADPlayer---onLoadFailed");
                            // One failed before image skips all remaining before ads and starts
                            // the program.
                            beforeADIndex = beforeInfos.size();
                            showVideoPlayer();
                            return false;
                        }
                    }).apply(new RequestOptions().override(Target.SIZE_ORIGINAL)).into(mSeriesPicAD);
                } else if (currentADInfo.getMaterialInfo().m_type.equals("video")) {
                    mADType = "video";
                    mPelbeVexPlayInterface.onBufferStart("ADStartBuffer");
                    if (mPelbeVexPlayInterface != null) {
                        mPelbeVexPlayInterface.onAdStartPlaying();
                    }
                    if (mTimerClass != null) {
                        mTimerClass.setmVideoMonitor_Count(AD_VIDEO_TIMEOUT);
                    }
                    Log.d(TAG, "showADPlayer------------------>beforeADIndex:" + beforeADIndex);

                    mid = currentADInfo.getM_mid();
                    aid = currentADInfo.getM_aid();
                    mtid = currentADInfo.getMaterialInfo().m_id;
                    localCached = currentADInfo.getMaterialInfo().m_localCached;
                    beforeAdDuration = beforeAdDuration - beforeDuration;
                    mADStartTime = System.currentTimeMillis();
                    beforeDuration = beforeInfos.get(beforeADIndex).getMaterialInfo().m_playTime;
                    UploadADLogClass.getInstance().adUploadLog_N0(mSeriesContentID, mProgramContentID, -1, mid, aid, mtid, localCached);
                    playADUrl(beforeInfos.get(beforeADIndex).getMaterialInfo().m_filePath);

                    beforeADIndex++;
                    View textView = mFrameLayout.findViewWithTag(mTextViewTag);
                    if (textView != null) {
                        mFrameLayout.removeView(textView);
                    }
                }
            }
        } else {
            showVideoPlayer();
        }
    }

    /**
     * 展示浮层广告
     */
    private void showFloatAD() {
        // The hide is scheduled before the ad check. If an ad is playing the method returns
        // without marking the float ad as shown, so the next toggle tries to show it again, every
        // getDuration seconds, until no ad is playing.
        Log.i(TAG, "showFloatAD: ");
        Message message = Message.obtain();
        message.what = MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL;
        if (mMainHandler != null) {
            mMainHandler.sendMessageDelayed(message, mFloatADInfo.getDuration() * 1000);
        }

        if (isADPlaying) {
            Log.i(TAG, "showFloatAD: isADPlaying is true");
            return;
        }

        // The first show places the view at its raw coordinates. loadFloatImageView repositions it
        // with scaled ones once the image is ready. Later shows replay the grow animation on the
        // same view.
        if (mFloatImageView == null) {
            mFloatImageView = loadFloatImageView(mFloatADInfo.getPathurl());
            LayoutParams layoutParams = new LayoutParams(mFloatADInfo.getW(), mFloatADInfo.getH());
            layoutParams.leftMargin = mFloatADInfo.getX();
            layoutParams.topMargin = mFloatADInfo.getY();
            mFrameLayout.addView(mFloatImageView, layoutParams);

            ScaleAnimation smallAnim = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            smallAnim.setDuration(300);
            smallAnim.setFillAfter(true);
            mFloatImageView.setAnimation(smallAnim);
            mFloatImageView.bringToFront();
        } else {
            mFloatImageView.clearAnimation();
            ScaleAnimation smallAnim = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            smallAnim.setDuration(300);
            smallAnim.setFillAfter(true);
            mFloatImageView.setAnimation(smallAnim);
            mFloatImageView.bringToFront();
        }

        isShowFloatAD = true;
        Log.d(TAG, "showFloatAD----------------->open float ad delay " + mFloatADInfo.getDuration() + " second" + " close!");

        // Each time the float ad appears, an impression goes to the ad system with its display
        // duration.
        if (mThreadHandler != null) {
            Log.d(TAG, "showFloatAD-----------------report ad：(PELBEVEX vod float ad)>mid：" + mFloatADInfo.getMid() + "   aid:" + mFloatADInfo.getAid() + "    mtid:" + mFloatADInfo.getMtid() + "  " + "mSeriesContentID:" + mSeriesContentID + "   mProgramContentID:" + mProgramContentID);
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
     * Called from the polling delay or from onCompletion between middle ads. Only video material
     * is played. When the list is used up the program player is started again.
     */
    private void showMiddleADPlayer(List<PelbevexAdManager.MiddleInfo> middleInfoList) {
        Log.i(TAG, "showMiddleADPlayer:------------------->start!");
        mMainHandler.removeMessages(MIDDLE_AD_POLLING);
        // Polling is stopped first, so later middle ads come only through onCompletion.
        if (middleInfoList != null && middleInfoList.size() > 0 && middleADIndex < middleInfoList.size()) {
            currentMiddleADInfo = middleInfoList.get(middleADIndex);
            if (null != currentMiddleADInfo.getMaterialInfo()) {
                mADPosition = "middle";
                if (currentMiddleADInfo.getMaterialInfo().m_type.equals("video")) {
                    mADType = "video";
                    mPelbeVexPlayInterface.onBufferStart("ADStartBuffer");
                    if (mTimerClass != null) {
                        mTimerClass.setmVideoMonitor_Count(AD_VIDEO_TIMEOUT);
                    }

                    Log.d(TAG, "showMiddleADPlayer------------------>middleADIndex:" + middleADIndex);

                    mid = currentMiddleADInfo.getM_mid();
                    aid = currentMiddleADInfo.getM_aid();
                    mtid = currentMiddleADInfo.getMaterialInfo().m_id;
                    middleAdDuration = middleAdDuration - middleDuration;
                    mADStartTime = System.currentTimeMillis();
                    middleDuration = middleInfoList.get(middleADIndex).getMaterialInfo().m_playTime;
                    // localCached is not set from the middle ad, so the value left by the previous
                    // ad goes into this log.
                    UploadADLogClass.getInstance().adUploadLog_N0(mSeriesContentID, mProgramContentID, -1, mid, aid, mtid, localCached);
                    playADUrl(middleInfoList.get(middleADIndex).getMaterialInfo().m_filePath);

                    middleADIndex++;
                    View textView = mFrameLayout.findViewWithTag(mTextViewTag);
                    if (textView != null) {
                        mFrameLayout.removeView(textView);
                    }
                }
            }
        } else {
            if (mVideoPlayer != null) {
                mVideoPlayer.start();
            }
        }
    }

    /**
     * 展示暂停广告
     *
     * @param currentLocaltion 当前暂停的播放位置
     */
    private void showPauseImageView(int currentLocaltion) {
        // Shows one pause image while paused and cycles through the pause ads in turn. With two
        // ads, successive pauses show index 0, 1, then 0 again. While an image is already showing,
        // no new one is created.
        Log.i(TAG, "showPauseImageView----------------->start");
        if ((pauseinInfos != null) && (pauseinInfos.size() > 0) && (pauseADIndex < pauseinInfos.size())) {
            removeADTextView();
            if (mPauseImageView == null) {
                mPauseImageView = new ImageView(mContext);
                // The image is capped at 1280x720 as adapted by DisplayUtil for the current
                // screen. FIT_XY with adjustViewBounds keeps it within those bounds.
                mPauseImageView.setMaxWidth(DisplayUtil.p1080AdapterWidth(mContext, 1280));
                mPauseImageView.setMaxHeight(DisplayUtil.p1080AdapterHeigth(mContext, 720));
                mPauseImageView.setAdjustViewBounds(true);
                mPauseImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                LayoutParams params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                PelbevexAdManager.PauseInfo pauseinInfo = pauseinInfos.get(pauseADIndex);
                Log.i(TAG, "showPauseImageView----------------->" + "pauseinInfos size:" + pauseinInfos.size());
                Glide.with(mContext).load(pauseinInfo.getImageUrl()).into(mPauseImageView);
                mFrameLayout.addView(mPauseImageView, params);

                Log.d(TAG, "showPauseImageView-----------------report ad：(PELBEVEX vod pause ad)>mid：" + pauseinInfo.getM_mid() + "   aid:" + pauseinInfo.getM_aid() + "    mtid:" + pauseinInfo.getM_id() + "  " + "mSeriesContentID:" + mSeriesContentID + "   mProgramContentID:" + mProgramContentID);

                if (mThreadHandler != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("lmid", pauseinInfo.getM_mid());
                    map.put("laid", pauseinInfo.getM_aid());
                    map.put("lmtid", pauseinInfo.getM_id());
                    map.put("lbeforeDuration", 0);
                    Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, map).sendToTarget();
                }

                pauseADShowTime = currentLocaltion;
                pauseADMid = pauseinInfo.getM_mid();
                pauseADAid = pauseinInfo.getM_aid();
                pauseADMtid = pauseinInfo.getM_id();
                UploadADLogClass.getInstance().adUploadLog_N0(mSeriesContentID, mProgramContentID, currentLocaltion, pauseADMid, pauseADAid, pauseADMtid, localCached);
                Log.d(TAG, "showPauseImageView----------------->pause ad log: mid:" + pauseinInfo.getM_mid() + "    aid:" + pauseinInfo.getM_aid() + "   id:" + pauseinInfo.getM_id());
                pauseinInfo.setShow(true);
                if (mPelbeVexPlayInterface != null) {
                    Log.d(TAG, "Icntvplayer onPauseImageJumpToDetail information = [" + pauseinInfo.materialInfo.toString());
                    mPelbeVexPlayInterface.onJumpToDetail(2, pauseinInfo.materialInfo.click, pauseinInfo.materialInfo.m_eventContent, pauseinInfo.materialInfo.m_eventTip);
                }
                pauseADIndex++;
            }
            // Wrapping to 0 makes the pause ads repeat, and keeps removePauseImageView's index
            // check true.
            if (pauseADIndex == pauseinInfos.size()) {
                pauseADIndex = 0;
            }
        } else {
            Log.i(TAG, "showPauseImageView----------------->failed");
        }
    }

    /**
     * Switches from ads to the program. The program surface is back at full size after being
     * shrunk for ads. The monitor count is set before playUrl starts the monitor. Ad overlays are
     * cleared, and middle ad polling starts if there are middle ads.
     */
    private void showVideoPlayer() {
        Log.i(TAG, "showVideoPlayer:------------------->start!");
        mSurfaceView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPelbeVexPlayInterface.onBufferStart("VideoStartBuffer");

        isADPlaying = false;
        if (mTimerClass != null) {
            mTimerClass.setmVideoMonitor_Count(VIDEO_TIMEOUT);
        }
        currentADInfo = null;
        removePicAD();
        removeADTextView();

        isStartVideo = true;
        // Cleared so a later ad end is not taken for an after ad while the program plays again.
        isVideoCompleted = false;
        playUrl(mPelbevexPlayerInfo.getPlayUrl(),mPelbevexPlayerInfo.getStartPosition());

        if (middleInfos != null && middleInfos.size() > 0) {
            mMainHandler.sendEmptyMessage(MIDDLE_AD_POLLING);
        }
    }

    /**
     * Program position only. It returns 0 while the program player is missing or not prepared, or
     * if the call throws, and never reports an ad's position.
     */
    @Override
    public int getCurrentPosition() {
        if (mVideoPlayer != null && mVideoPlayer.isPrepared()) {
            try {
                return mVideoPlayer.getCurrentPosition();
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Same guards as getCurrentPosition: 0 until the program player is prepared.
     */
    @Override
    public int getDuration() {
        if (mVideoPlayer != null && mVideoPlayer.isPrepared()) {
            try {
                return mVideoPlayer.getDuration();
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Starts the shared VideoDataService. isVideoDataServiceInit records whether start succeeded,
     * and unInitVDS stops the service only in that case.
     */
    public void initVideoDataService() {
        Log.d(TAG, "initVideoDataService start deviceID:" + mDeviceID + ",uuid:" + mUUID + ",appKey:" + mAppKey + "," +
                "channelId:" + mChannalId + ", resolution:=" + mResolution);
        mVideoDataService = VideoDataService.getInstance();
        if (mVideoDataService != null) {
            isVideoDataServiceInit = mVideoDataService.start(mDeviceID, mUUID, mAppKey, mChannalId, mResolution, mPelbevexPlayerInfo.getCdnDispathURl(),mPelbevexPlayerInfo.getDynamicKeyUrl());
            if (!isVideoDataServiceInit) {
                Log.i(TAG, "initVideoDataService start failed");
            } else {
                StringBuffer version = new StringBuffer();
                mVideoDataService.getVersion(version);
                Log.d(TAG, "initVideoDataService VDS Version:" + version.toString());
            }
        }
    }

    @Override
    public boolean isADPlaying() {
        return isADPlaying;
    }

    @Override
    public boolean isPlaying() {
        // False while an ad plays, even if the program player reports playing.
        if (mVideoPlayer != null && !isADPlaying) {
            return mVideoPlayer.isPlaying();
        } else {
            Log.i(TAG, "isPlaying----------------->player is null!");
        }
        return false;
    }

    @Override
    public void pauseVideo() {
        // Ads cannot be paused. For the program, a pause shows a pause ad and logs the position.
        if (isADPlaying) {
            Log.i(TAG, "------------->play ad can not pause");
            return;
        }
        if (mVideoPlayer != null && mVideoPlayer.isPrepared()) {
            Log.i(TAG, "------------->pause start");
            mVideoPlayer.pause();
            isPauseStatus = true;
            showPauseImageView(mVideoPlayer.getCurrentPosition());
            UploadVodLogClass.getInstance().vodPlayLog201T4N12_PauseStart(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, mVideoPlayer.getCurrentPosition());
        }
    }

    /**
     * Normally runs on the worker thread through THREAD_HANDLER_FLAG_RELEASE. removeProgram is
     * wrapped in acquire and release of Constants.mSemaphoreEnd, so two players never run it at
     * once. The unit permit from lockStep is returned once, and then the Looper stops.
     */
    @Override
    public boolean quit() {
        Log.i(TAG, "quit:" + "------------------->start!   " + Thread.currentThread().getName());
        if (mThreadHandler != null) {
            mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_LOCK);
            mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_INIT);
            mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_RELEASE);
            mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_REPORT_AD_LOG);
            mThreadHandler.removeCallbacksAndMessages(null);
            mThreadHandler = null;
        }
        try {
            Log.i(TAG, "quit:" + "--------Sem----------->request mSemaphoreEnd start!");
            // If this wait is interrupted the code still removes the program and releases
            // mSemaphoreEnd.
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
        if (Constants.mSemaphoreUnit != null && isUnitAcquired) {
            isUnitAcquired = false;
            Constants.mSemaphoreUnit.release();
        } else {
            Log.i(TAG, "quit:" + "--------Sem----------->release mSemaphoreUnit failed!");
        }
        Log.i(TAG, "quit:" + "--------Sem----------->release mSemaphoreUnit finish!");
        mContext = null;
        return super.quit();
    }

    /**
     * synchronized stops two threads from tearing down at once. It first logs how playback ended,
     * then stops timers, listeners, overlays, players, surfaces and main-handler messages, and
     * finally posts RELEASE so quit runs on the worker thread.
     */
    @Override
    public synchronized void release() {
        Log.i(TAG, "release" + "------------------------>start" + this);
        int currentPosition = 0;
        if (isADPlaying) {
            if (null != mADVideoPlayer) {
                currentPosition = mADVideoPlayer.getCurrentPosition();
            }
        } else {
            if (null != mVideoPlayer) {
                currentPosition = mVideoPlayer.getCurrentPosition();
            }
        }

        if (isADPlaying()) {
            // A before ad cut off before the program started is reported as partly watched:
            // seconds to the ad system and milliseconds to adUploadLog_N2, matching what
            // onCompletion sends for finished ads.
            if (!isStartVideo) {
                Log.i(TAG, "release" + "--------->play before ad interrupt report ad log" + " duration:" + currentPosition + "  mid:" + mid + "  aid:" + aid + "  mtid:" + mtid);
                Log.d(TAG, "release-----------------report ad (PELBEVEX vod before ad interrupt)>mid：" + mid + "   aid:" + aid + "    mtid:" + mtid + "  " + "mSeriesContentID:" + mSeriesContentID + "   mProgramContentID:" + mProgramContentID);

                if (mThreadHandler != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("lmid", mid);
                    map.put("laid", aid);
                    map.put("lmtid", mtid);
                    map.put("lbeforeDuration", currentPosition / 1000);
                    Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, map).sendToTarget();
                }

                Log.i(TAG, "release" + "--------->play before ad interrupt report ad log!");
                UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, currentPosition, mid, aid, mtid, localCached);
                Log.i(TAG, "release" + "--------->play before ad interrupt report ad log end!");
            }

            // An after ad cut off after the program completed gets the same partial report. A
            // middle ad matches neither condition.
            if (isVideoCompleted && isStartVideo) {
                Log.i(TAG, "release" + "--------->play after ad interrupt report ad log" + " duration:" + currentPosition + "  mid:" + mid + "  aid:" + aid + "  mtid:" + mtid);
                Log.d(TAG, "release-----------------report ad (PELBEVEX vod after ad interrupt)>mid：" + mid + "   aid:" + aid + "    mtid:" + mtid + "  " + "mSeriesContentID:" + mSeriesContentID + "   mProgramContentID:" + mProgramContentID);
                if (mThreadHandler != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("lmid", mid);
                    map.put("laid", aid);
                    map.put("lmtid", mtid);
                    map.put("lbeforeDuration", currentPosition / 1000);
                    Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, map).sendToTarget();
                }

                Log.i(TAG, "release" + "--------->play after ad interrupt report ad log!");
                UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, currentPosition, mid, aid, mtid, localCached);
                Log.i(TAG, "release" + "--------->play after ad interrupt report ad log end!");
            }
        } else {
            // End code 1 means the program player exists and playback had neither completed nor
            // failed, 0 means it completed without error, and 2 covers errors and a missing
            // player.
            if ((mVideoPlayer != null) && (!isCompletionStatus) && (!isErrorStatus)) {
                UploadVodLogClass.getInstance().vodPlayLog201T4N3_VodEnd(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, currentPosition, 1);
            } else if (isCompletionStatus && (!isErrorStatus)) {
                UploadVodLogClass.getInstance().vodPlayLog201T4N3_VodEnd(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, currentPosition, 0);
            } else {
                UploadVodLogClass.getInstance().vodPlayLog201T4N3_VodEnd(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, currentPosition, 2);
            }
        }

        if (mTimerClass != null) {
            mTimerClass.closeAllMonitor();
            // TimerClass is shared. Cancelling it here also stops monitoring for any other user of
            // that instance.
            mTimerClass.cancel();
            mTimerClass = null;
        }

        if (mFrameLayout != null) {
            mFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalListener);
        }
        // Set to null after removal so later layout passes cannot reach this player.
        globalListener = null;

        if (mFlipADUtil != null) {
            mFlipADUtil.release();
        }

        removeADTextView();
        removePauseImageView();
        removePicAD();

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

        mADSurfaceHolder = null;
        if (mADVideoPlayer != null) {
            mADVideoPlayer.stop();
            mADVideoPlayer.release();
            mADVideoPlayer = null;
        }
        removeADSurfaceView();

        if (mMainHandler != null) {
            mMainHandler.removeMessages(MAIN_HANDLER_START);
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_TEXT);
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL);
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT);
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE);
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_THREAD_PREPARE);
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_THREAD_PREPARE);
            mMainHandler.removeCallbacksAndMessages(null);
            // With mMainHandler null, the null checks elsewhere drop late callbacks from Glide or
            // the players.
            mMainHandler = null;
        }

        // mThreadHandler is only set to null by quit, so this post is skipped if quit has already
        // run.
        if (mThreadHandler != null) {
            Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_RELEASE).sendToTarget();
        }
    }

    /**
     * Public entry for the host to remove the pause ad, with the same logging as the internal
     * path.
     */
    public void removePauseAD() {
        removePauseImageView();
    }

    @Override
    public void run() {
        super.run();
    }

    /**
     * Ignored during ads. The value is handed straight to the program player in the unit that
     * getCurrentPosition returns, since OnPrepared passes a saved position back here.
     * mSeekLocation is recorded even when the player is not prepared, and the seek-end log uses
     * it.
     */
    @Override
    public void seekTo(long second) {
        Log.i(TAG, "seekTo--------->seekTo start!");
        if (isADPlaying) {
            return;
        }
        Log.i(TAG, "seek to milliseconds= " + second + "second");
        try {
            removePauseImageView();
            UploadVodLogClass.getInstance().vodPlayLog201T4N11_SeekStart(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, second);
            if (mVideoPlayer != null && mVideoPlayer.isPrepared()) {
                Log.i(TAG, "seekTo----------------->start!");
                mVideoPlayer.seekTo((int) second);
                Log.i(TAG, "seekTo----------------->end!");
            }

            mSeekLocation = second;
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
     * Switches the program stream and saves the current position for OnPrepared to seek back to.
     * It does nothing until the program player is prepared.
     */
    @Override
    public void setDataSource(String url) {
        if (mVideoPlayer != null && mVideoPlayer.isPrepared()) {
            mVideoPlayer.setDataSource(url);
            mChangeSharpnessPostion = mVideoPlayer.getCurrentPosition();
        }
    }

    @Override
    public void setVideoSilent(boolean silent) {
        Log.i(TAG, "setVideoSilent: " + silent);
        // Saved so OnPrepared can mute each new ad or program player, which would otherwise start
        // with sound.
        mVideoSilent = silent;
        if (mADVideoPlayer != null) {
            mADVideoPlayer.setVideoSilent(silent);
        }
        if (mVideoPlayer != null) {
            mVideoPlayer.setVideoSilent(silent);
        }
    }

    /**
     * Type 1 fills the frame, type 2 scales it by the Constants proportions, and type 3 gives a
     * 4:3 width from the frame height (a height of 720 gives a width of 960). Other values keep
     * the size but still center the surface.
     */
    @Override
    public void setVideoSize(int type) {
        Log.i(TAG, "setVideoSize: ");
        LayoutParams layoutParams = (LayoutParams) mSurfaceView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        switch (type) {
            case 1: {
                layoutParams.width = LayoutParams.MATCH_PARENT;
                layoutParams.height = LayoutParams.MATCH_PARENT;
            }
            break;
            case 2: {
                layoutParams.width = (int) (mFrameLayout.getWidth() * Constants.mVideoProportionX);
                layoutParams.height = (int) (mFrameLayout.getHeight() * Constants.mVideoProportionY);
            }
            break;
            case 3: {
                layoutParams.width = mFrameLayout.getHeight() * 4 / 3;
                layoutParams.height = LayoutParams.MATCH_PARENT;
            }
            break;
        }

        mSurfaceView.setLayoutParams(layoutParams);
    }

    @Override
    public void setBandWidth(int bindWidth) {
    }

    /**
     * 开始或继续播放视频
     */
    @Override
    public void startVideo() {
        // Ads cannot be resumed this way. For the program, the pause ad is removed, and a pause
        // end is logged only if pauseVideo had set the paused flag.
        if (isADPlaying) {
            Log.i(TAG, "startVideo---isADPlaying==true");
            return;
        }
        removePauseImageView();
        if (mVideoPlayer != null && mVideoPlayer.isPrepared()) {
            isADPlaying = false;
            mVideoPlayer.start();

            if (isPauseStatus) {
                long currentPosition = 0;
                if (mVideoPlayer != null) {
                    currentPosition = mVideoPlayer.getCurrentPosition();
                }
                UploadVodLogClass.getInstance().vodPlayLog201T4N2_PauseEnd(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, currentPosition);
                isPauseStatus = false;
            }
        }
    }

    /**
     * Stops the program player only once it is prepared.
     */
    public void stopVideo() {
        if (mVideoPlayer != null && mVideoPlayer.isPrepared()) {
            mVideoPlayer.stop();
        }
    }

    /**
     * 截取当前视频画面
     *
     * 使用SurfaceView：
     * 系统版本 < android 7.0，不支持截屏。
     * 系统版本 >= android 7.0，使用PixelCopy截屏。
     */
    @Override
    public void takeScreenShot(OnTakeShotListener listener) {
        Log.w(TAG, "Using vod media player, take screen shot!");
        if (listener == null) {
            return;
        }
        // Only program frames can be captured, and an ad is refused outright.
        if (isADPlaying()) {
            Log.w(TAG, "The AD is playing, can't take screen shot");
            listener.onTakeShotFailed();
        } else {
            if (Util.SDK_INT >= Build.VERSION_CODES.N) {
                Log.w(TAG, "Using surfaceView api >= 24, Using CopyPixels to take screen shot");
                takeShot(listener);
            } else {
                listener.onTakeShotFailed();
                Log.w(TAG, "Using surfaceView api < 24, Not support copy pixels from SurfaceView");
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void takeShot(OnTakeShotListener listener) {
        SurfaceView surfaceView = getSurfaceView();
        if (null != surfaceView) {
            final Bitmap bitmap = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
            Log.d(TAG, "Bitmap width :" + bitmap.getWidth() + ", height = " + bitmap.getHeight());
            final HandlerThread handlerThread = new HandlerThread("PixelCopier");
            handlerThread.start();
            PixelCopy.request(surfaceView, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int copyResult) {
                    if (PixelCopy.SUCCESS == copyResult) {
                        Log.e(TAG, "Success to copy pixels");
                        listener.onTakeShotSuccess(bitmap);
                    } else {
                        Log.w(TAG, "Failed to copy pixels");
                        listener.onTakeShotFailed();
                    }
                    handlerThread.quitSafely();
                }
            }, new Handler(handlerThread.getLooper()));

        } else {
            Log.w(TAG, "SurfaceView is null");
            listener.onTakeShotFailed();
        }
    }

    /**
     * Stops the shared data service only when this player's start call succeeded.
     */
    public void unInitVDS() {
        if (mVideoDataService != null && isVideoDataServiceInit) {
            mVideoDataService.stop();
            Log.d(TAG, "VDS------stop-----------unInitVDS>");
        } else {
            Log.d(TAG, "VDS------stop-----------unInitVDS failed!>");
        }
    }

    /**
     * Works out full-screen state for the ad counter listener by comparing the frame with the root
     * view. When the state changes it sends a countdown update at once, and addADTextView does
     * nothing unless an ad is playing.
     */
    ViewTreeObserver.OnGlobalLayoutListener globalListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mFrameLayout == null) {
                return;
            }

            if (mAdCounterListener == null) {
                return;
            }

            // Root size is taken once, the first time both values are known, so a later change in
            // root size is not picked up.
            if ((mFullScreenWidth == 0 || mFullScreenHeight == 0) && mFrameLayout.getRootView() != null) {
                mFullScreenWidth = mFrameLayout.getRootView().getMeasuredWidth();
                mFullScreenHeight = mFrameLayout.getRootView().getMeasuredHeight();
            }

            // Layout passes that leave the frame size unchanged are ignored, so only real resizes
            // can change the full-screen flag.
            if ((mFrameLayoutWidth == mFrameLayout.getWidth()) && (mFrameLayoutHeight == mFrameLayout.getHeight())) {
                return;
            }

            mFrameLayoutWidth = mFrameLayout.getWidth();
            mFrameLayoutHeight = mFrameLayout.getHeight();

            Log.i(TAG, "screenWidth=" + mFullScreenWidth + " screenHeight=" + mFullScreenHeight + " rootLayoutWidth=" + mFrameLayoutWidth + " rootLayoutHeight=" + mFrameLayoutHeight);

            boolean oldEnterFull = isEnterFull;
            if (mFrameLayoutWidth == mFullScreenWidth && mFrameLayoutHeight == mFullScreenHeight) {
                isEnterFull = true;
            } else {
                isEnterFull = false;
            }

            if (oldEnterFull != isEnterFull) {
                addADTextView(mADPosition);
            }
        }
    };

}
