/*
 * Wraps a video player around media-data and ad services and starts it in stages. The constructor
 * stores and checks its inputs in init, then creates a handler on the calling thread and runs
 * AsyncInit once on a single-thread executor. AsyncInit requests ad info, resolves a playable
 * address for the play type into mContentUriString, and posts ASYNC_INIT_FINISH. On the handler's
 * thread an empty address raises error 10001 and a release, and any other address leads to
 * initExoPlayer, whose factories the buildMediaSource methods then use. release stops the worker,
 * waits for it off-thread, and then undoes the media-data service setup and the shared semaphore.
 */
package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.google.android.exoplayer2ext.DefaultRenderersFactory;
import com.google.android.exoplayer2ext.source.ExtractorMediaSource;
import com.google.android.exoplayer2ext.source.MediaSource;
import com.google.android.exoplayer2ext.source.hls.HlsMediaSource;
import com.google.android.exoplayer2ext.source.hls.playlist.NewTVHlsPlaylistTracker;
import com.google.android.exoplayer2ext.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2ext.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2ext.upstream.DataSource;
import com.google.android.exoplayer2ext.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2ext.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2ext.upstream.HttpDataSource;
import com.google.android.exoplayer2ext.upstream.NewTVVodToLiveLoadErrorHandlingPolicy;
import com.google.android.exoplayer2ext.upstream.NewTvLoadErrorHandlingPolicy;
import com.google.android.exoplayer2ext.upstream.NewTvVodLoadErrorHandlingPolicy;
import com.google.android.exoplayer2ext.util.Log;
import com.google.android.exoplayer2ext.util.Util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.pelbevex.icntvplayersdk.been.FlipADInfo;
import tv.pelbevex.icntvplayersdk.been.FloatADInfo;
import tv.pelbevex.icntvplayersdk.playerutils.PlayerBuildHelper;
import com.renrofen.libs.util.SystemUtils;
import tv.pelbevex.icntvplayersdk.resolver.DynamicKeyResolver;
import tv.pelbevex.icntvplayersdk.resolver.HotlinkProtectorDataSource;
import tv.pelbevex.vds.VideoDataService;

abstract class NewTVBasePlayer implements BasePlayer {
    /**
     * Message code that the worker sends to NewTVPlayerHandler once address resolution has ended,
     * whether it worked or not.
     */
    private static final int ASYNC_INIT_FINISH = 100;
    static final String TAG = "NewTVBasePlayer";
    long mDuration;
    Context mContext;
    NewTVPlayerInfo mNewTVPlayerInfo;
    NewTVPlayerInterface              mNewTVPlayerListener;
    /**
     * Passed to the media-data service at start; stays "SD" unless init gets a resolution that is
     * not null, "" or a single space.
     */
    String                            mResolution                 = "SD";
    /**
     * Set only after checkParameter passes; release returns at once while it is false, because
     * none of the async machinery was created.
     */
    boolean                           parameterOk                 = false;
    /**
     * Made in initNewTVPlayer with the no-argument Handler constructor, so it runs on the Looper
     * of the thread that built the player; release sets it to null, and the worker reads it once
     * into a local.
     */
    NewTVPlayerHandler mNewTVPlayerHandler;
    long mHistoryPositionMs;
    Map<String, Object>               mPlayerInfoMap;
    String                            mProgramContentID;
    FrameLayout                       mFrameLayout;
    boolean                           mContentPrepared;
    long mSeekLocation;
    /**
     * Playable address chosen by the worker; null or empty after init means failure, and release
     * uses it to stop the matching media-data service playback.
     */
    String                            mContentUriString           = null;
    boolean                           mHasPreImageAd;
    ImageAdShower mImageAdShower;
    /**
     * true：使用SurfaceView作为渲染界面，false：使用texture作为渲染界面
     */
    public boolean useSurfaceView                                 = false;
    String                            mSeriesContentID;
    float                             mPrice;
    long mPlayerStartBufferTime;
    /**
     * Single-thread pool that runs only AsyncInit; release shuts it down and waits for it to end
     * before tearing down the media-data service.
     */
    private ExecutorService  mExecutorService;
    /**
     * Records the worker thread so that release can interrupt a request that is blocked in it;
     * volatile because release reads it from another thread.
     */
    private volatile Thread executorThread;
    /**
     * True only while this player holds a permit of the global semaphore, so that release gives
     * back at most one permit and only one that was taken.
     */
    private final AtomicBoolean mSemaphoreAcquired = new AtomicBoolean(false);
    /**
     * Filled by the media-data service in dealUrlByVDS with a label-to-address map for each
     * sharpness level, in insertion order.
     */
    LinkedHashMap<String, String> mSharpnessMap;
    private              DataSource.Factory dataSourceFactory;
    DefaultRenderersFactory renderersFactory;
    DefaultTrackSelector trackSelector;
    /**
     * Set first in release, so runnables already posted to the handler see it and do nothing.
     */
    boolean playerReleased;
    private String              userAgent;
    private VideoDataService mVideoDataService;

    NewTVBasePlayer(Context context, FrameLayout mFrameLayout, NewTVPlayerInfo newTVPlayerInfo,
            NewTVPlayerInterface mPlayerListener) {
        // init returns true when a required argument is null, so the async pipeline starts only
        // when every argument is present.
        if (!init(context, mFrameLayout, newTVPlayerInfo, mPlayerListener)) {
            initNewTVPlayer();
        }
    }

    /**
     * Resolves the play address in the background and always ends by posting ASYNC_INIT_FINISH;
     * every exception is caught and only logged, so the handler still gets the message.
     */
    private void AsyncInit() {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Stored before the semaphore wait so that release can find and interrupt this
                    // thread while it works.
                    executorThread = Thread.currentThread();
                    if (Constants.mSemaphoreUnit != null) {
                        Log.e("SyncRequest", "Acquire Semaphore");
                        // Throttles concurrent initialisation across all players that share
                        // Constants.mSemaphoreUnit; the wait cannot be broken by interrupt, and
                        // the flag is set only after a permit is held.
                        Constants.mSemaphoreUnit.acquireUninterruptibly();
                        mSemaphoreAcquired.set(true);
                    }
                    Log.e("SyncRequest", "Acquire Semaphore success");
                    // Types 0, 1 and 4 go through the media-data service, which must be started
                    // before the ad request and before dealUrlByVDS uses it.
                    if (mNewTVPlayerInfo.getPlayType() == 0
                            || mNewTVPlayerInfo.getPlayType() == 1
                            || mNewTVPlayerInfo.getPlayType() == 4) {
                        initVideoDataService();
                        Log.e("SyncRequest", "begin request AD Info");
                        requestADInfo();
                        Log.e("SyncRequest", "End request AD Info");
                        mContentUriString = dealUrlByVDS();
                    } else if (mNewTVPlayerInfo.getPlayType() == 3) {
                        // Type 3 plays the given address as it is, with no ad request and no
                        // media-data service.
                        mContentUriString = mNewTVPlayerInfo.getPlayUrl();
                    } else if (mNewTVPlayerInfo.getPlayType() == 7) {
                        //解析后的真实域名需要重新请求一次广告
                        try {
                            // Type 7 asks the dynamic-key resolver for the real address; an
                            // unchanged result counts as failure.
                            String tempUrl = new DynamicKeyResolver(mContext, mNewTVPlayerInfo).resolveUrlForMediaPlayer(mNewTVPlayerInfo.getPlayUrl());
                            //解析成功之后，真实url以及广告请求地址
                            if (!TextUtils.equals(tempUrl, mNewTVPlayerInfo.getPlayUrl())) {
                                // The resolved address replaces the play address in the shared
                                // info object before ads are requested, so the ad request sees the
                                // real address.
                                mNewTVPlayerInfo.setPlayUrl(tempUrl);
                                mContentUriString = tempUrl;
                                requestADInfo();
                            } else {
                                //如果开启失败，走老播放器流程
                                Log.e(TAG, "Dynamic key resolver failed, fallback to old way!");
                                // Falling back rewrites the play type to 0, so release and later
                                // readers treat this player as a plain media-data service one.
                                mNewTVPlayerInfo.setPlayType(0);
                                initVideoDataService();
                                Log.e("SyncRequest", "begin request AD Info");
                                requestADInfo();
                                Log.e("SyncRequest", "End request AD Info");
                                mContentUriString = dealUrlByVDS();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Dynamic key resolver exception, fallback to old way!:" + e.toString());
                            //如果开启失败，走老播放其流程
                            mNewTVPlayerInfo.setPlayType(0);
                            initVideoDataService();
                            Log.e("SyncRequest", "begin request AD Info");
                            requestADInfo();
                            Log.e("SyncRequest", "End request AD Info");
                            mContentUriString = dealUrlByVDS();
                        }
                    } else if (mNewTVPlayerInfo.getPlayType() == 2 || mNewTVPlayerInfo.getPlayType() == 6) {
                        // DRM流：从url中解析contentId并校验播放权限
                        String contentId = null;
                        // Types 2 and 6 take the content id from the address; the greedy prefix
                        // takes the last "contentid=" followed by digits, so "a?contentid=12&b=1"
                        // gives "12".
                        Matcher matcher = Pattern.compile(".*contentid=(\\d+)").matcher(mNewTVPlayerInfo.getPlayUrl());
                        if (matcher.find()) {
                            contentId = matcher.group(1);
                        }
                        if (contentId != null) {
                            Log.e(TAG, "drm stream, sdk init params, playUrl:" + mNewTVPlayerInfo.getPlayUrl()
                                    + ", contentId:" + contentId + ", drm url:" + mNewTVPlayerInfo.getDrmUrl()
                                    + ",appVersion:" + mNewTVPlayerInfo.getAppVersion()
                                    + ",mac:" + SystemUtils.getMac(mContext));
                            // Only a rights-check result of 0 sets the address; any other result
                            // leaves it null, and the handler then reports error 10001.
                            if (UDrm.getInstance().drmCheckRightsSync(contentId, mNewTVPlayerInfo.getDrmUrl(),
                                    mNewTVPlayerInfo.getAppVersion(), SystemUtils.getMac(mContext)) == 0) {
                                mContentUriString = mNewTVPlayerInfo.getPlayUrl();
                            }
                        } else {
                            Log.e(TAG, "parse contentId error, original url:" + mNewTVPlayerInfo.getPlayUrl());
                        }
                    }
                } catch (Exception e) {
                    Log.e("SyncRequest",
                            "Thread interrupt exception! exception = [" + e.getClass().getSimpleName() + "]");
                }
                // Copied into a local because release may null the field from another thread
                // between the check and the send.
                NewTVPlayerHandler handler = mNewTVPlayerHandler;
                if (handler != null) {
                    Message.obtain(handler, ASYNC_INIT_FINISH).sendToTarget();
                }
            }
        });
    }

    //检查播放器工作需要的必要参数
    private boolean checkParameter() {
        Log.i(TAG, "checkParameter: ");
        if (mContext == null) {
            Log.i(TAG, "NewTVPlayer: mContext==null");
            return false;
        }
        if (mNewTVPlayerInfo == null) {
            Log.i(TAG, "NewTVPlayer: mNewTVPlayerInfo==null");
            return false;
        }
        if (mFrameLayout == null) {
            Log.i(TAG, "NewTVPlayer: mFrameLayout==null");
            return false;
        }
        if (mNewTVPlayerListener == null) {
            Log.i(TAG, "NewTVPlayer: mNewTVPlayerListener==null");
            return false;
        }

        return true;
    }

    //使用VDS处理URL
    private String dealUrlByVDS() {
        Log.i(TAG, "dealUrlByVDS: ");
        StringBuffer addProgramUrl = new StringBuffer(); //addProgram后的url
        int          type          = 103;//直播频道

        Log.i(TAG, "dealUrlByVDS-------------->before addProgram URL：" + mNewTVPlayerInfo.getPlayUrl());
        // Program type sent to addProgram: play type 0 sends 102, play type 4 sends 106, and every
        // other type, including 1, keeps 103.
        if (mNewTVPlayerInfo.getPlayType() == 0) {
            type = 102;
        } else if (mNewTVPlayerInfo.getPlayType() == 4) {
            type = 106;
        }
        // addProgram writes the rewritten address into addProgramUrl, and startPlay then uses that
        // text.
        mVideoDataService.addProgram(mNewTVPlayerInfo.getDhDecryption(), mNewTVPlayerInfo.getPlayUrl(), type,
                addProgramUrl);
        Log.i(TAG, "dealUrlByVDS-------------->after addProgram Url：" + addProgramUrl.toString());
        mSharpnessMap = new LinkedHashMap<>();
        int startPlayReturnValue = mVideoDataService.startPlay(addProgramUrl.toString(), mSharpnessMap);
        // A negative startPlay result or an empty sharpness map goes to the failure log and a null
        // return.
        if (startPlayReturnValue >= 0 && mSharpnessMap != null && mSharpnessMap.size() != 0) {
            String definistionkey   = "";
            String definistionvalue = "";
            String defaultBr        = "";
            // 带"*"的清晰度为默认清晰度，没有则取最后一个
            for (Map.Entry<String, String> entry : mSharpnessMap.entrySet()) {
                definistionkey = entry.getKey().toString();
                definistionvalue = entry.getValue().toString();
                Log.d(TAG, "dealUrlByVDS----------->definistionMap  definistionkey:" + definistionkey
                        + "   definistionvalue:" + definistionvalue);
                // The last key that contains "*" wins. For {"SD":"u1","HD*":"u2","FHD":"u3"} the
                // result is "u2"; with no starred key, definistionvalue still holds the last
                // entry's value, "u3".
                if ((definistionkey.indexOf("*")) >= 0) {
                    defaultBr = definistionvalue;
                }
            }
            if (TextUtils.isEmpty(defaultBr)) {
                defaultBr = definistionvalue;
            }
            Log.i(TAG, "dealUrlByVDS: result=" + defaultBr);
            return defaultBr;
        }
        Log.i(TAG,
                "dealUrlByVDS---failed---startPlayReturnValue=" + startPlayReturnValue + "---mSharpnessMap==null");
        return null;
    }

    //VDS初始化
    private void initVideoDataService() {
        Log.i(TAG, "initVideoDataService: ");
        mVideoDataService = VideoDataService.getInstance();
        mVideoDataService.setDebugLevel(3);
        //以下是初始化VDS
        if (mVideoDataService != null) {
            boolean startreturnvalue = mVideoDataService.start(mNewTVPlayerInfo.getDeviceId(),
                    mNewTVPlayerInfo.getUuid(), mNewTVPlayerInfo.getAppKey(), mNewTVPlayerInfo.getChanneId(),
                    mResolution, mNewTVPlayerInfo.getCdnDispatchURl(),
                    mNewTVPlayerInfo.getDynamicKeyUrl());
            if (startreturnvalue == false) {
                Log.i(TAG, "initVideoDataService----------------->vds start failed");
            } else {
                StringBuffer version = new StringBuffer();
                mVideoDataService.getVersion(version);
                Log.i(TAG, "initVideoDataService----------------->VDS Version:" + version.toString());
            }
        } else {
            Log.d(TAG, "initVideoDataService----------------->mVideoDataService getInstance is null!");
        }

    }

    //向服务端请求广告信息
    private void requestADInfo() {
        Log.i(TAG, "requestADInfo: ");
        mPlayerInfoMap = PlayerADManager.getInstance().requestADInfo(mNewTVPlayerInfo);
        try {
            if (mPlayerInfoMap.get("pause") != null) {
                mImageAdShower.pauseinInfos = (List) mPlayerInfoMap.get("pause");
            }
            if (mPlayerInfoMap.get("float") != null) {
                mImageAdShower.mFloatADInfo = (FloatADInfo) mPlayerInfoMap.get("float");
            }
            if (mPlayerInfoMap.get("flip") != null) {
                mImageAdShower.mFlipADInfo = (FlipADInfo) mPlayerInfoMap.get("flip");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //关闭VDS,释放和清理播放内核。
    private void unInitVDS() {
        if (this.mVideoDataService != null) {
            this.mVideoDataService.stop();
            Log.d(TAG, "VDS------stop-----------unInitVDS>");
        } else {
            Log.d(TAG, "VDS------stop-----------unInitVDS failed!>");
        }
    }

    /**
     * Returns a {@link DataSource.Factory}.
     */
    public DataSource.Factory buildDataSourceFactory() {
        // Plain HTTP reads wrapped so that local and content addresses are handled by the default
        // factory too; uses the userAgent set in init.
        return new DefaultDataSourceFactory(mContext, buildHttpDataSourceFactory());
    }

    /**
     * HTTP factory whose sources pass requests through a DynamicKeyResolver built for this
     * player's info.
     */
    public HotlinkProtectorDataSource.Factory buildHotlinkProtectorHttpDataSourceFactory() {
        return new HotlinkProtectorDataSource.Factory(buildHttpDataSourceFactory(),
                new DynamicKeyResolver(mContext, mNewTVPlayerInfo));
    }

    /**
     * Builds a new factory with the userAgent from init on every call; the value is null if init
     * stopped early.
     */
    public HttpDataSource.Factory buildHttpDataSourceFactory() {
        return new DefaultHttpDataSourceFactory(userAgent);
    }

    /**
     * Picks a media source by the content type inferred from the address: HLS gets a live or
     * on-demand error policy, type 3 uses the extractor source, and any other type throws
     * IllegalStateException. It needs initExoPlayer to have set dataSourceFactory first.
     */
    MediaSource buildMediaSource(Uri uri, boolean isLive) {
        int type = Util.inferContentType(uri);
        switch (type) {
            case 2: // HLS
                if (isLive) {
                    return new HlsMediaSource.Factory(dataSourceFactory)
                            .setLoadErrorHandlingPolicy(new NewTvLoadErrorHandlingPolicy()).createMediaSource(uri);
                } else {
                    return new HlsMediaSource.Factory(dataSourceFactory)
                            .setLoadErrorHandlingPolicy(new NewTvVodLoadErrorHandlingPolicy()).createMediaSource(uri);
                }
            case 3: // 其他
                return new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Same as the two-argument overload, except that an HLS address with play type 4 always gets
     * the custom playlist tracker, built from the delay, total duration and refresh interval, and
     * its own error policy, whatever isLive says.
     */
    MediaSource buildMediaSource(Uri uri, boolean isLive, int playType, int delayDurationMs, int totalDurationMs,
            int customRefreshDeltaMs) {
        int type = Util.inferContentType(uri);
        switch (type) {
            case 2: // HLS
                // 点播转直播使用自定义的播放列表刷新策略
                if (playType == 4) {
                    return new HlsMediaSource.Factory(dataSourceFactory)
                            .setPlaylistTrackerFactory(new NewTVHlsPlaylistTracker.NewTVFactory(delayDurationMs,
                                    totalDurationMs, customRefreshDeltaMs))
                            .setLoadErrorHandlingPolicy(new NewTVVodToLiveLoadErrorHandlingPolicy())
                            .createMediaSource(uri);
                }
                // Only reached for play types other than 4.
                if (isLive) {
                    return new HlsMediaSource.Factory(dataSourceFactory)
                            .setLoadErrorHandlingPolicy(new NewTvLoadErrorHandlingPolicy()).createMediaSource(uri);
                } else {
                    return new HlsMediaSource.Factory(dataSourceFactory)
                            .setLoadErrorHandlingPolicy(new NewTvVodLoadErrorHandlingPolicy()).createMediaSource(uri);
                }
            case 3: // 其他
                return new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    // 参数检查失败时返回true
    public boolean init(Context context, FrameLayout mFrameLayout, NewTVPlayerInfo newTVPlayerInfo,
            NewTVPlayerInterface mPlayerListener) {

        // The fields are stored before the check so that checkParameter can inspect them, so even
        // a failed init leaves them set.
        mContext = context;
        mNewTVPlayerInfo = newTVPlayerInfo;
        mNewTVPlayerListener = mPlayerListener;
        this.mFrameLayout = mFrameLayout;

        Log.i(TAG, "New Player version=2.1.9 git reversion=4ce17ffa");

        if (!checkParameter()) {
            // Inverted result: true means failure, and the constructor then skips initNewTVPlayer.
            return true;
        }
        parameterOk = true;

        mSeriesContentID = newTVPlayerInfo.getSeriesContentID();
        mProgramContentID = newTVPlayerInfo.getProgramContentID();
        mPrice = newTVPlayerInfo.getPrice();
        if ((newTVPlayerInfo.getResolution() != null) && !(newTVPlayerInfo.getResolution().equals(""))
                && !(newTVPlayerInfo.getResolution().equals(" "))) {
            mResolution = newTVPlayerInfo.getResolution();
        }

        mDuration = newTVPlayerInfo.getDuration();
        userAgent = Util.getUserAgent(context, "ExoPlayer");

        // Timestamp taken when initialisation starts, kept as the start of buffering time.
        mPlayerStartBufferTime = System.currentTimeMillis();

        // Created here, before the worker starts, because requestADInfo writes into it from the
        // worker thread.
        mImageAdShower = new ImageAdShower();
        return false;
    }

    /**
     * Builds the data-source, renderer and track-selection parts that the player needs; the
     * handler runs it only after a non-empty address is resolved and while the player is not
     * released.
     */
    void initExoPlayer(){
        dataSourceFactory = buildDataSourceFactory();
        // DRM play types 2 and 6 use NewTVRenderersFactory; all other types use the default
        // renderers.
        if (mNewTVPlayerInfo.getPlayType() == 2 || mNewTVPlayerInfo.getPlayType() == 6) {
            renderersFactory = new NewTVRenderersFactory(mContext);
        }else {
            renderersFactory = new DefaultRenderersFactory(mContext);
        }
        // 创建简单的 轨道选择器。这个选择器做一些最简单的默认逻辑
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        // Default selector parameters are applied with no overrides, so adaptive selection decides
        // the video track.
        DefaultTrackSelector.Parameters parameters = new DefaultTrackSelector.ParametersBuilder()
                .build();
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        trackSelector.setParameters(parameters);
    }

    /**
     * 创建Player 及实现其他操作
     */
    public void initNewTVPlayer() {
        mNewTVPlayerHandler = new NewTVPlayerHandler();
        mExecutorService = Executors.newSingleThreadExecutor();
        // 通过播放器builder获取播放器创建所需要的相关组件
        PlayerBuildHelper.getInstance().init(mContext.getApplicationContext());
        AsyncInit();
    }

    @Override
    public abstract boolean isADPlaying();

    @Override
    public void seekTo(long loc) {
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public abstract void setDataSource(String url);
    @Override
    public abstract void setVideoSilent(boolean silent);

    @Override
    public void startVideo() {

    }

    @Override
    public void pauseVideo() {

    }

    @Override
    public abstract boolean isPlaying();

    @Override
    public abstract void setVideoSize(int size);

    @Override
    public void release() {
        Log.i(TAG, "release Player:");
        playerReleased = true;
        if (!parameterOk) {
            return;
        }
        if (mNewTVPlayerHandler != null) {
            // Drops any pending ASYNC_INIT_FINISH or posted runnable, so a finishing worker cannot
            // start the player after release.
            mNewTVPlayerHandler.removeCallbacksAndMessages(null);
            mNewTVPlayerHandler = null;
        }

        if (mNewTVPlayerInfo.getPlayType() == 2
                || mNewTVPlayerInfo.getPlayType() == 6) {
            // DRM types cancel the rights work, which may still be blocking the worker in
            // drmCheckRightsSync.
            UDrm.getInstance().cancel();
        }
        if (mImageAdShower != null) {
            mImageAdShower.release();
            mImageAdShower = null;
        }
        Log.e("SyncRequest", "Begin shut down single thread pool");
        if (executorThread != null) {
            Log.e("SyncRequest", "Cancel the request!");
            // Interrupts a blocked request; the semaphore wait itself is not affected by this
            // interrupt.
            executorThread.interrupt();
        }
        final ExecutorService executorService = mExecutorService;
        // shutdownNow also interrupts the worker, and the local copy keeps the executor reachable
        // for the waiting thread below.
        executorService.shutdownNow();
        Log.e("SyncRequest", "End shut down single thread pool");
        // Teardown runs on a new thread so that the caller does not block while the worker
        // finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waiting until the worker ends is what keeps the media-data service teardown
                    // from running while it still uses the service, and it also means a type 7 to
                    // 0 fallback is already visible in the check below.
                    executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                Log.d("SyncRequest", "VDS begin to stop play.");
                // Only play types 0, 1 and 4, which started the media-data service, stop it: first
                // the chosen playback address, then the program, then the service.
                if (mNewTVPlayerInfo.getPlayType() == 1
                        || mNewTVPlayerInfo.getPlayType() == 0
                        || mNewTVPlayerInfo.getPlayType() == 4) {
                    if (mContentUriString != null) {
                        VideoDataService.getInstance().stopPlay(mContentUriString);
                        mContentUriString = null;
                        Log.d("SyncRequest", "VDS end to stop play.");
                    }
                    Log.d("SyncRequest", "VDS begin to remove program.");
                    VideoDataService.getInstance().removeProgram();
                    Log.d("SyncRequest", "VDS end to remove program.");
                    Log.d("SyncRequest", "VDS begin to stop.");
                    VideoDataService.getInstance().stop();
                    Log.d("SyncRequest", "VDS end to stop.");
                }
                // 在线程释放前释放信号量
                if (Constants.mSemaphoreUnit != null && mSemaphoreAcquired.compareAndSet(true, false)) {
                    Log.e("SyncRequest", "Release semaphore");
                    Constants.mSemaphoreUnit.release();
                }
                Log.e("SyncRequest", "Release semaphore success");
            }
        }).start();
    }

    @Override
    public int getDuration() {
        return 0;
    }

    /**
     * Ad hooks that do nothing in this class; subclasses may override them with PlayerADManager ad
     * data.
     */
    void addPreAd(PlayerADManager.BeforeInfo beforeInfo) {

    }

    void addPreImageAd(PlayerADManager.BeforeInfo beforeInfo) {

    }

    void addMidAd(PlayerADManager.MiddleInfo middleInfo) {

    }

    void addPostAd(PlayerADManager.AfterInfo afterInfo) {

    }

    void addPostImageAd(PlayerADManager.AfterInfo afterInfo) {

    }

    /**
     * Runs on the thread that built the player and turns the worker's result into either an error
     * and release or player setup.
     */
    class NewTVPlayerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ASYNC_INIT_FINISH: {
                    Log.e("SyncRequest", "receive ASYNC_INIT_FINISH message");
                    // Empty covers both a null address, from any failed branch or an unlisted play
                    // type, and an empty string.
                    if (TextUtils.isEmpty(mContentUriString)) {
                        Log.i(TAG, "handleMessage: mNewTVPlayerInfo.getPlayUrl() is empty");
                        if (mNewTVPlayerListener != null) {
                            // Error code 10001 with no extra data is the only failure the listener
                            // gets for address resolution.
                            mNewTVPlayerListener.onError(10001, 0, null);
                        }
                        if (mNewTVPlayerHandler != null) {
                            // Posted rather than called directly, so release runs after this
                            // message has been handled, and is skipped if the player was already
                            // released.
                            mNewTVPlayerHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!playerReleased) {
                                        release();
                                    }
                                }
                            });

                        }
                    } else {
                        if (mNewTVPlayerHandler != null) {
                            // Posted for the same reason; the playerReleased check stops
                            // initExoPlayer on a player that was released after the message was
                            // queued.
                            mNewTVPlayerHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!playerReleased) {
                                        initExoPlayer();
                                    }
                                }
                            });
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
