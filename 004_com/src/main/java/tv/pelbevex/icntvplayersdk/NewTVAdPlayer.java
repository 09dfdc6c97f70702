/*
 * Plays pre-roll video ads ahead of content through one ExoPlayer instance and reports ad
 * buffering, errors, completion and click events to the caller's NewTVPlayerInterface. The
 * constructor checks its arguments. A single-thread executor then takes a permit from the shared
 * Constants.mSemaphoreUnit when it is set, and reads the ad map from PlayerADManager. A Handler
 * message brings control back to the constructing thread's looper, which builds the ExoPlayer
 * factories, picks an ad list through a chain of fallback keys and, when a video ad exists,
 * creates the player. The last video ad becomes the main media of an AdsMediaSource, while earlier
 * ones are queued in NewTVAdsEngine, and this class serves as the factory for those ad sources.
 * release tears everything down once, interrupts the request thread and returns the semaphore
 * permit.
 */
package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2ext.C;
import com.google.android.exoplayer2ext.DefaultRenderersFactory;
import com.google.android.exoplayer2ext.ExoPlaybackException;
import com.google.android.exoplayer2ext.ExoPlayerFactory;
import com.google.android.exoplayer2ext.PlaybackParameters;
import com.google.android.exoplayer2ext.Player;
import com.google.android.exoplayer2ext.SimpleExoPlayer;
import com.google.android.exoplayer2ext.Timeline;
import com.google.android.exoplayer2ext.source.ExtractorMediaSource;
import com.google.android.exoplayer2ext.source.MediaSource;
import com.google.android.exoplayer2ext.source.TrackGroupArray;
import com.google.android.exoplayer2ext.source.ads.AdsMediaSource;
import com.google.android.exoplayer2ext.source.hls.HlsMediaSource;
import com.google.android.exoplayer2ext.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2ext.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2ext.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2ext.upstream.DataSource;
import com.google.android.exoplayer2ext.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2ext.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2ext.upstream.HttpDataSource;
import com.google.android.exoplayer2ext.upstream.NewTvLoadErrorHandlingPolicy;
import com.google.android.exoplayer2ext.upstream.NewTvVodLoadErrorHandlingPolicy;
import com.google.android.exoplayer2ext.util.EventLogger;
import com.google.android.exoplayer2ext.util.Log;
import com.google.android.exoplayer2ext.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.pelbevex.icntvplayersdk.ad.MultiAdParseErrorListener;
import tv.pelbevex.icntvplayersdk.ad.PreAdItem;
import tv.pelbevex.icntvplayersdk.playerutils.PlayerBuildHelper;

public class NewTVAdPlayer implements BasePlayer, AdsMediaSource.MediaSourceFactory{
    private static final String TAG = "NewTVAdPlayer";
    /**
     * What value the executor posts to NewTVPlayerHandler once the ad map has been read;
     * handleMessage acts only on this value.
     */
    private static final int ASYNC_INIT_FINISH = 100;

    /**
     * Written on the executor thread and read by releaseAdsPlayer on the caller's thread, so it is
     * volatile; release uses it to interrupt a request still in progress.
     */
    private volatile Thread executorThread;
    private ExecutorService mExecutorService;
    private NewTVPlayerHandler mNewTVPlayerHandler;
    /**
     * Set by init only when context, info, frame layout and listener are all non-null. The
     * constructor stops early without it, and the permit is released at teardown only when it is
     * true.
     */
    private boolean parameterOk = false;
    /**
     * Set at the start of releaseAdsPlayer. The runnable posted after async init checks it, so a
     * release that lands during the ad request keeps the player from being built afterwards.
     */
    boolean playerReleased = false;

    private List<PreAdItem> preAdItems;
    private NewTVAdsEngine mAdsEngine;
    /**
     * Becomes true only when the chosen ad list holds at least one item of type "video"; without
     * it prepareAdsPlayer is never called and no ExoPlayer is created.
     */
    private boolean mHasPreVideoAds;
    /**
     * URI of the last video ad in the chosen list; prepareAdsPlayer plays it as the main media of
     * the AdsMediaSource.
     */
    private String lastAdUriString;
    private PlayerADManager.BeforeInfo lastBeforeInfo;
    private SimpleExoPlayer mAdsPlayer;

    private NewTVPlayerInfo mNewTVPlayerInfo;
    private Context mContext;
    private FrameLayout mFrameLayout;
    private FrameLayout rootFrameLayout;
    private boolean mPlayerError;
    private long mPlayerStartBufferTime;
    private String userAgent;
    /**
     * Remembered mute state, so a mute requested before the ad player exists is still applied in
     * prepareAdsPlayer.
     */
    private boolean mSilence;

    private NewTVPlayerInterface mNewTVPlayerListener;
    private ImageAdShower mImageAdShower;
    private AspectRatioFrameLayout adAspectRatioContentLayout;
    private NewTVPlayerView adPlayerView;
    public boolean useSurfaceView;
    private MultiAdParseErrorListener mMultiAdParseErrorListener;

    /**
     * Ad data keyed by placement name ("before", "before_live", "after", "open", "fast",
     * "motivate"), filled on the executor thread and read afterwards on the handler thread.
     */
    Map<String,Object> mPlayerInfoMap;

    //exoplayer var
    private DataSource.Factory dataSourceFactory;
    DefaultRenderersFactory renderersFactory;
    DefaultTrackSelector trackSelector;


    public NewTVAdPlayer(Context context, FrameLayout frameLayout, NewTVPlayerInfo info,
                         NewTVPlayerInterface listener, boolean useSurfaceView,
                         CustomAdCounterListener customAdCounterListener,
                         MultiAdParseErrorListener multiAdParseErrorListener){
        // init stores the arguments and sets parameterOk; its return value is ignored here, and
        // the flag decides whether construction goes on.
        init(context, frameLayout, info, listener);
        mMultiAdParseErrorListener = multiAdParseErrorListener;
        // On a missing argument no engine, image shower, handler or executor is created, so every
        // later call finds these fields null.
        if(!parameterOk){
            return;
        }

        this.useSurfaceView = useSurfaceView;
        Log.i(TAG, "new NewTVAdPlayer useSurfaceView = [" + useSurfaceView + "]");
        preAdItems = info.getPreAdItems();
        mAdsEngine = new NewTVAdsEngine();
        mAdsEngine.setAdsLoaderCallback(mAdsEngineCallback);
        rootFrameLayout = frameLayout;
        // rootFrameLayout is the same view as mFrameLayout; the black background shows while the
        // ad request runs, before any video view is added.
        rootFrameLayout.setBackgroundColor(Color.BLACK);
        mImageAdShower = new ImageAdShower();
        if(mImageAdShower != null){
            mImageAdShower.init(rootFrameLayout, mContext, info, mImageShowCallback, this);
            if(customAdCounterListener != null){
                mImageAdShower.setEnableCustomAdCounter(customAdCounterListener);
            }
        }

        try {
            // Focus is requested with no listener, so focus changes from other apps are not
            // reported back here; release abandons it under the same isRequestAudioFocus
            // condition.
            if(info.isRequestAudioFocus() && context != null){
                AudioManager audioManager = ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE));
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }catch (Exception e){
            Log.e(TAG, "requestAudioFocus exception...");
        }

        // Must run last, because the background request and the later player setup read the
        // engine, the image shower and the fields set above.
        initNewTVPlayer();
    }

    /**
     * Every image-ad event is ignored in this player; the callback only satisfies
     * ImageAdShower.init.
     */
    private ImageAdShower.ImageAdShowCallback mImageShowCallback = new ImageAdShower.ImageAdShowCallback() {
        @Override
        public void onImageAdStartPlaying() {
        }

        @Override
        public void imageAdFinish(int wrapperPosition) {
        }

        @Override
        public void onImageAdBufferStart() {
        }

        @Override
        public void onImageAdBufferEnd() {
        }

        @Override
        public void onImageJumpToDetail(List<String> clickUrl, String eventCode, String programCode) {

        }
    };

    /**
     * Runs the blocking part off the caller's thread. The semaphore is acquired uninterruptibly,
     * so interrupt() from release cannot break this wait; the interrupt only matters for the
     * request that follows. Any exception there is caught and logged, and then no finish message
     * is sent, so the player is never built.
     */
    private void AsyncInit() {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //save this thread as request thread
                    executorThread = Thread.currentThread();

                    // When the shared semaphore is set, it limits how many ad players read ad info
                    // at the same time; the permit stays held until releaseAdsPlayer gives it back
                    // on a separate thread.
                    if(Constants.mSemaphoreUnit != null){
                        Log.e("SyncRequest", "Acquire Semaphore");
                        Constants.mSemaphoreUnit.acquireUninterruptibly();
                    }

                    requestADInfo();

                    Log.e("SyncRequest", "Acquire Semaphore success");
                    // mNewTVPlayerHandler is nulled by releaseAdsPlayer, so a release that happens
                    // first stops the finish message from being sent.
                    if(mNewTVPlayerHandler != null) {
                        Message.obtain(mNewTVPlayerHandler, ASYNC_INIT_FINISH).sendToTarget();
                    }
                }catch (Exception e){
                    Log.e("SyncRequest", "Thread interrupt exception! exception = [" + e.getClass().getSimpleName() + "]");
                }
            }
        });
    }

    /**
     * Created in initNewTVPlayer with the no-argument Handler constructor, so it runs on the
     * looper of the thread that built this player; that is where ExoPlayer is created and later
     * called.
     */
    class NewTVPlayerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case ASYNC_INIT_FINISH:
                    Log.e("SyncRequest", "receive ASYNC_INIT_FINISH message");
                    if (mNewTVPlayerHandler != null) {
                        // The work is posted again instead of run inline; playerReleased is
                        // checked inside, so a release between this message and the run still
                        // stops the setup.
                        mNewTVPlayerHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(playerReleased){
                                    return;
                                }
                                //Prepare exoplayer
                                initExoPlayer();
                                //Prepare Media source
                                prepareAdsAndContentSource();

                                //Play ad source
                                if(mHasPreVideoAds){
                                    // Only reached when prepareAdsAndContentSource found a video
                                    // ad; with image-only or empty lists no ExoPlayer or video
                                    // view is created.
                                    prepareAdsPlayer();
                                }
                            }
                        });
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Checks, in order, the four values init just stored and logs the first null one; the
     * wrapper's own arguments such as the ad-counter listener are not checked.
     */
    private boolean checkParameter(){
        Log.i(TAG, "checkParameter: ");
        if(null == mContext){
            Log.e(TAG,"NewTVPlayer: mContext==null");
            return false;
        }
        if(null == mNewTVPlayerInfo){
            Log.e(TAG,"NewTVPlayer: mNewTVPlayerInfo==null");
            return false;
        }
        if(null == mFrameLayout){
            Log.e(TAG,"NewTVPlayer: mFrameLayout==null");
            return false;
        }
        if(null == mNewTVPlayerListener){
            Log.e(TAG,"NewTVPlayer: mNewTVPlayerListener==null");
            return false;
        }
        return true;
    }

    /**
     * Returns true when a required argument is null and false after setup; either way the
     * arguments are stored first. The user agent and the start-buffer time are set only on
     * success.
     */
    public boolean init(Context context, FrameLayout frameLayout, NewTVPlayerInfo newTVPlayerInfo,
                        NewTVPlayerInterface listener) {

        mContext = context;
        mNewTVPlayerInfo = newTVPlayerInfo;
        mNewTVPlayerListener = listener;
        mFrameLayout = frameLayout;
        Log.i(TAG, "New Player version=2.1.35 git reversion=4ce17ffa");
        //check parameter
        if (!checkParameter()) {
            return true;
        }
        parameterOk = true;
        userAgent = Util.getUserAgent(context, "ExoPlayer");
        mPlayerStartBufferTime = System.currentTimeMillis();
        return false;
    }

    public void initNewTVPlayer(){
        mNewTVPlayerHandler = new NewTVPlayerHandler();
        mExecutorService = Executors.newSingleThreadExecutor();
        PlayerBuildHelper.getInstance().init(mContext.getApplicationContext());
        AsyncInit();
    }

    /**
     * Builds the data source, renderer and track-selector factories that buildMediaSource and
     * prepareAdsPlayer need, so it must run before both; dataSourceFactory depends on userAgent
     * from init.
     */
    void initExoPlayer(){
        //Prepare exoplayer
        dataSourceFactory = buildDataSourceFactory();

        renderersFactory = new DefaultRenderersFactory(mContext);

        // Create a default TrackSelector
        DefaultTrackSelector.Parameters build = new DefaultTrackSelector.ParametersBuilder().build();
        // Adaptive selection with default parameters; the same selector also feeds the EventLogger
        // attached in prepareAdsPlayer.
        trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
        trackSelector.setParameters(build);
    }

    // Build the media source.
    private MediaSource buildMediaSource(Uri uri, boolean live) {
        // The type is inferred from the URI, typically its file extension. A ".m3u8" URI goes to
        // HLS, a plain ".mp4" goes to the extractor source, and DASH or SmoothStreaming URIs throw
        // IllegalStateException.
        @C.ContentType int type = Util.inferContentType(uri);
        switch (type) {
            // live picks between two load-error policies for HLS; the calls in this class always
            // pass false, so the VOD policy is the one used.
            case C.TYPE_HLS:
                return live ?
                        (new HlsMediaSource.Factory(dataSourceFactory).setLoadErrorHandlingPolicy(new NewTvLoadErrorHandlingPolicy()).createMediaSource(uri)) :
                        (new HlsMediaSource.Factory(dataSourceFactory).setLoadErrorHandlingPolicy(new NewTvVodLoadErrorHandlingPolicy()).createMediaSource(uri));
            case C.TYPE_OTHER:
                return new ExtractorMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * AdsMediaSource calls this for each queued ad URI, so queued ads get the same HLS/extractor
     * handling as the main ad with the VOD error policy.
     */
    @Override
    public MediaSource createMediaSource(Uri uri) {
        return buildMediaSource(uri,false);
    }

    /**
     * Must match the cases buildMediaSource accepts; AdsMediaSource checks ad media types against
     * this list.
     */
    @Override
    public int[] getSupportedTypes() {
        return new int[] {C.TYPE_HLS, C.TYPE_OTHER};
    }

    /**
     * DefaultDataSourceFactory handles local file, asset and content URIs itself and passes
     * http(s) URIs to the HTTP factory below.
     */
    public DataSource.Factory buildDataSourceFactory() {
        return new DefaultDataSourceFactory(mContext, buildHttpDataSourceFactory());
    }

    /**
     * Uses the userAgent computed in init; if init failed, the field is null, but the factory is
     * then never built because the constructor returned early.
     */
    public HttpDataSource.Factory buildHttpDataSourceFactory() {
        return new DefaultHttpDataSourceFactory(userAgent);
    }

    /**
     * Runs on the executor thread; the map it stores is read later on the handler thread by
     * prepareAdsAndContentSource.
     */
    private void requestADInfo() {
        mPlayerInfoMap = PlayerADManager.getInstance().requestAdInfoFromLocal(mNewTVPlayerInfo);
    }

    /**
     * Picks the first non-empty list from "before", "before_live", "after", "open", "fast",
     * "motivate", converting the other kinds to BeforeInfo, then fills the ads engine. A null map
     * or all-empty lists only trigger onMultiAdParseError, and mHasPreVideoAds stays false.
     */
    private void prepareAdsAndContentSource(){
        if(mPlayerInfoMap!= null) {
            Log.i(TAG, "prepareAdsAndContentSource: mPlayerInfoMap != null");
            List<PlayerADManager.BeforeInfo> beforeAds = (List<PlayerADManager.BeforeInfo>) (mPlayerInfoMap.get("before"));
            if(beforeAds != null && !beforeAds.isEmpty()){
                Log.d(TAG,"prepareAdsAndContentSource before vod type.");
            }else{
                Log.d(TAG,"prepareAdsAndContentSource before vod type ad is empty, get the before_live type ad.");
                beforeAds = (List<PlayerADManager.BeforeInfo>) (mPlayerInfoMap.get("before_live"));
            }
            if(beforeAds == null || beforeAds.isEmpty()){
                Log.d(TAG,"prepareAdsAndContentSource before and before_live ad is empty, get the after type ad.");
                beforeAds = copyBeforeAdsWithAfterAds();
            }
            if(beforeAds == null || beforeAds.isEmpty()){
                Log.d(TAG,"prepareAdsAndContentSource before | before_live | after is empty, get the open type ad.");
                beforeAds = copyBeforeAdsWithOpenAds();
            }
            if(beforeAds == null || beforeAds.isEmpty()){
                Log.d(TAG,"prepareAdsAndContentSource before | before_live | after | open is empty, get the fast type ad.");
                beforeAds = copyBeforeAdsWithFastAds();
            }
            if(beforeAds == null || beforeAds.isEmpty()){
                Log.d(TAG,"prepareAdsAndContentSource before | before_live | after | open | fast is empty, get the motivate type ad.");
                beforeAds = copyBeforeAdsWithMotivateAds();
            }
            // Non-video items are skipped entirely. Example with video ads A, B and C of playTime
            // 15, 10 and 5: the total is 30, A and B are queued in the engine, and C, the last
            // index, becomes lastAdUriString and lastBeforeInfo.
            if (null != beforeAds && !beforeAds.isEmpty()) {
                int totalPreAdDuration = 0;
                for(int i=0; i<beforeAds.size(); ++i){
                    PlayerADManager.BeforeInfo beforeInfo = beforeAds.get(i);
                    // 前贴只考虑视频类型的广告
                    if(beforeInfo.materialInfo.m_type.equals("video")){
                        totalPreAdDuration += beforeInfo.materialInfo.m_playTime;
                        lastAdUriString = beforeInfo.materialInfo.m_filePath;
                        lastBeforeInfo = beforeInfo;//最后一个前贴广告信息
                        mHasPreVideoAds = true; //添加标识符，标识前贴存在视频广告
                        if(i != beforeAds.size()-1){
                            addPreAd(beforeInfo);
                        }
                    }
                }
                //set the ads engine current ad duration.
                mAdsEngine.setBeforeAdDuration(totalPreAdDuration);
                mAdsEngine.setLastBeforeInfo(lastBeforeInfo);
            }else{
                Log.d(TAG,"prepareAdsAndContentSource ad response json empty or parse error.");
                // The listener is optional; when it is absent the empty result is only logged.
                if(mMultiAdParseErrorListener != null){
                    mMultiAdParseErrorListener.onMultiAdParseError();
                }
            }
        }else{
            Log.d(TAG,"prepareAdsAndContentSource ad response json empty or parse error.");
            if(mMultiAdParseErrorListener != null){
                mMultiAdParseErrorListener.onMultiAdParseError();
            }
        }
    }

    /**
     *  prepare the SimpleExoPlayer in this methods to play the ad.
     */
    private void prepareAdsPlayer() {
        Log.i(TAG, "prepareAdsPlayer");
        // Built on the handler thread, which then owns the player; listener callbacks and the
        // later release come through this same instance.
        mAdsPlayer = ExoPlayerFactory.newSimpleInstance(mContext, renderersFactory, trackSelector);
        mAdsPlayer.addListener(mAdsEventListener);
        mAdsPlayer.addAnalyticsListener(new EventLogger(trackSelector));

        FrameLayout.LayoutParams params  = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        adAspectRatioContentLayout = new AspectRatioFrameLayout(mContext);
        // The aspect-ratio layout fills the root layout centred; the player view built next draws
        // into it with a SurfaceView or TextureView, as useSurfaceView chooses.
        rootFrameLayout.addView(adAspectRatioContentLayout, params);
        adPlayerView = new NewTVPlayerView(mContext, adAspectRatioContentLayout, useSurfaceView);

        // Detaches the view's listener and surface before attaching them below, so the view is
        // never bound to the player twice.
        if(mAdsPlayer != null) {
            SimpleExoPlayer.VideoComponent videoComponent = mAdsPlayer.getVideoComponent();
            if(null != videoComponent) {
                videoComponent.removeVideoListener(adPlayerView);
                if (useSurfaceView) {
                    videoComponent.clearVideoSurfaceView(adPlayerView.getSurfaceView());
                } else {
                    videoComponent.clearVideoTextureView(adPlayerView.getTextureView());
                }
            }
        }

        SimpleExoPlayer.VideoComponent videoComponent = mAdsPlayer.getVideoComponent();
        videoComponent.addVideoListener(adPlayerView);
        if (useSurfaceView) {
            videoComponent.setVideoSurfaceView(adPlayerView.getSurfaceView());
        } else {
            videoComponent.setVideoTextureView(adPlayerView.getTextureView());
        }

        //Prepare and play content and ads
        MediaSource videoMediaSource = buildMediaSource(Uri.parse(lastAdUriString), false);
        // The AdsMediaSource plays the engine's queued ads through this class's createMediaSource
        // and the last ad as content; the null argument means no ad UI view group is given to the
        // engine.
        MediaSource adaptedMediaSource =
                new AdsMediaSource(videoMediaSource, this, mAdsEngine, null);
        mAdsPlayer.prepare(adaptedMediaSource);
        if(mNewTVPlayerListener != null){
            Log.i(TAG, "NewTVAdPlayer onBufferStart");
            // Buffer start is reported under two codes before playback starts;
            // updateAdBufferingStatus later sends the matching end code.
            mNewTVPlayerListener.onBufferStart("ADStartBuffer");
            mNewTVPlayerListener.onBufferStart("701");
        }

        // Applies a mute requested through setVideoSilent before the player existed.
        if(mSilence && mAdsPlayer.getAudioComponent() != null){
            Log.i(TAG, "setVideoSilent  in prepare");
            mAdsPlayer.getAudioComponent().setVolume(0.0f);
        }
        mAdsPlayer.setPlayWhenReady(true);
        setScreenOnWhilePlaying(true);
    }

    /**
     * Order matters: playerReleased is set first so any pending setup runnable quits, then the
     * player and engine are released and their references cleared. Pending handler messages are
     * dropped, and the executor thread is interrupted and shut down. clearView decides whether the
     * host layout's children are removed.
     */
    private void releaseAdsPlayer(boolean clearView){
        Log.i(TAG, "releaseAdsPlayer");
        playerReleased = true;
        if(mAdsPlayer != null){
            mAdsPlayer.release();
            mAdsPlayer = null;
        }

        if (mAdsEngine != null) {
            mAdsEngine.setAdsLoaderCallback(null);
            mAdsEngine.release();
            mAdsEngine = null;
        }

        if(clearView){
            if(mFrameLayout != null && mFrameLayout.getChildCount() > 0){
                mFrameLayout.removeAllViews();
            }
        }
        if(mNewTVPlayerHandler != null){
            // Nulling the handler also stops a request that finishes later from posting
            // ASYNC_INIT_FINISH, because AsyncInit checks it for null.
            mNewTVPlayerHandler.removeCallbacksAndMessages(null);
            mNewTVPlayerHandler = null;
        }

        if(mImageAdShower != null){
            mImageAdShower.release();
            mImageAdShower = null;
        }

        Log.e("SyncRequest", "Begin shut down single thread pool");

        if (executorThread != null) {
            Log.e("SyncRequest", "Cancel the request!");
            executorThread.interrupt();
        }

        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
        }

        Log.e("SyncRequest", "End shut down single thread pool");
        // The permit is released on a new thread so this caller never waits. It is released only
        // when parameterOk is true, because otherwise AsyncInit never ran to acquire it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(parameterOk && Constants.mSemaphoreUnit != null){
                    Log.e("SyncRequest", "Release semaphore");
                    Constants.mSemaphoreUnit.release();
                }
                Log.e("SyncRequest", "Release semaphore success");
            }
        }).start();
    }

    /**
     * Called only while playWhenReady is true; every state other than BUFFERING, including READY,
     * ENDED and IDLE, counts as buffer end.
     */
    private void updateAdBufferingStatus(int playbackState) {
        boolean isBuffering = (playbackState == Player.STATE_BUFFERING);
        if (isBuffering) {
            Log.i(TAG, "NewTVAdPlayer onBufferStart");
            mNewTVPlayerListener.onBufferStart("701");
            mNewTVPlayerListener.onBufferStart(0);
        } else {
            Log.i(TAG, "NewTVAdPlayer onBufferEnd");
            mNewTVPlayerListener.onBufferEnd("702");
        }
    }

    //前广贴监听回调
    private Player.EventListener mAdsEventListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isAdLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // While paused, state changes are not reported as buffering events.
            if (playWhenReady) {
                updateAdBufferingStatus(playbackState);
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        // Only the flag, the screen lock and the listener are touched; the player is not released
        // here, so the caller decides when to call release.
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            setScreenOnWhilePlaying(false);
            mPlayerError = true;
            if(null != mNewTVPlayerListener){
                Log.i(TAG,"NewTVAdPlayer onError:"+error.getMessage());
                mNewTVPlayerListener.onError(2018, 0, "");
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onSeekProcessed() {
        }
    };

    private void setScreenOnWhilePlaying(boolean keepScreen){
        Log.i(TAG, "setScreenOnWhilePlaying   " + keepScreen);
        if(null != adPlayerView) {
            adPlayerView.setScreenOnWhilePlaying(keepScreen);
        }
    }


    /**
     * True while the ad player object exists, even when paused or after an error, until
     * releaseAdsPlayer clears it.
     */
    @Override
    public boolean isADPlaying(){
        return (mImageAdShower != null && mImageAdShower.isImageAdPlaying()) || mAdsPlayer != null;
    }

    /**
     * An image ad counts as playing; for video the result reflects playWhenReady, not whether
     * frames are actually being shown.
     */
    @Override
    public boolean isPlaying() {
        if(mImageAdShower != null && mImageAdShower.isImageAdPlaying()){
            return true;
        }

        if(mAdsPlayer != null){
            return mAdsPlayer.getPlayWhenReady();
        }

        return false;
    }

    /**
     * Must be called after the engine exists and before prepareAdsPlayer builds the AdsMediaSource
     * that reads the queue.
     */
    void addPreAd(PlayerADManager.BeforeInfo beforeInfo){
        mAdsEngine.addPreAd(beforeInfo);
    }

    private NewTVAdsEngine.AdsLoaderCallback mAdsEngineCallback = new NewTVAdsEngine.AdsLoaderCallback() {
        @Override
        public void onTimeout(){
            Log.i(TAG, "NewTVAdPlayer onTimeout");
            if (null != mNewTVPlayerListener) {
                mNewTVPlayerListener.onTimeout(0);
            }
        }

        @Override
        public void onPrepared(int type) {
            Log.i(TAG, "NewTVAdPlayer onPrepared: type=" + type);
        }

        // Only type 1 completions reach the listener; other types are ignored.
        @Override
        public void onCompletion(int type) {
            if(type == 1) {
                if(mNewTVPlayerListener != null) {
                    Log.d(TAG, "NewTVAdPlayer onCompletion");
                    mNewTVPlayerListener.onCompletion(0);
                }
            }
        }

        @Override
        public void onAdStartPlaying() {
            Log.i(TAG, "NewTVAdPlayer onAdStartPlaying");
            if(mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onAdStartPlaying();
            }
        }

        @Override
        public void onJumpToDetail(List<String> clickUrl, String eventContent, String eventTip) {
            Log.i(TAG, "NewTVAdPlayer video pre Ad onJumpToDetail, click"+":"+clickUrl+", eventContent:"+eventContent+",eventTip:"+eventTip);
            if (null != mNewTVPlayerListener) {
                // The constant 1 passed first is fixed for every video pre-roll click.
                mNewTVPlayerListener.onJumpToDetail(1,clickUrl, eventContent,eventTip);
            }
        }

        @Override
        public void updateAdCounter(String adType, boolean playingAd, long remainMs, String tip, String miniTip){
            // Passes the engine's counter straight to the image shower, which draws the
            // remaining-time overlay.
            mImageAdShower.updateAdCounter(adType, playingAd, remainMs, tip, miniTip);
        }
    };

    /**
     * Playback is started only by prepareAdsPlayer; this and pauseVideo do nothing in the ad
     * player.
     */
    @Override
    public void startVideo() {

    }

    @Override
    public void pauseVideo() {

    }

    @Override
    public void release() {
        // A second call returns at once, so the audio focus and semaphore permit are given back at
        // most once.
        if(playerReleased){
            Log.i(TAG, "Already released ingore");
            return;
        }
        try {
            if(mNewTVPlayerInfo!=null && mNewTVPlayerInfo.isRequestAudioFocus() && mContext != null){
                AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
                audioManager.abandonAudioFocus(null);
            }
        }catch(Exception e){
            Log.e(TAG, "abandonAudioFocus exception...");
        }
        // Runs before releaseAdsPlayer because the screen-on flag lives on adPlayerView, which
        // stays referenced after the player is released.
        setScreenOnWhilePlaying(false);
        releaseAdsPlayer(true);
    }

    @Override
    public void setVideoSilent(boolean isSilent) {
        // A repeated value returns early; otherwise the state is stored, and it is applied now if
        // the player exists or later in prepareAdsPlayer.
        if(mSilence == isSilent){
            return;
        }

        mSilence = isSilent;
        if(mAdsPlayer != null && mAdsPlayer.getAudioComponent() != null){
            Log.i(TAG, "setVideoSilent  " + isSilent);
            mAdsPlayer.getAudioComponent().setVolume(isSilent?0.0f:1.0f);
        }
    }


    @Override
    public void setBandWidth(int bandWidth) {

    }

    @Override
    public void setDataSource(String uri) {
    }

    @Override
    public void setVideoSize(int width) {

    }

    @Override
    public void takeScreenShot(OnTakeShotListener Listener) {

    }

    /**
     * Position and duration are not tracked for ads here; both always return 0.
     */
    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public void seekTo(long pos) {

    }

    /**
     * Builds new BeforeInfo objects with the id, ad type and materialInfo of each fast ad;
     * materialInfo is shared by reference, not copied. A null or empty list gives null, so the
     * caller's fallback chain goes on.
     */
    private List<PlayerADManager.BeforeInfo> copyBeforeAdsWithFastAds(){
        List<PlayerADManager.FastAdInfo> fastAdInfo = (List<PlayerADManager.FastAdInfo>) mPlayerInfoMap.get("fast");
        if(fastAdInfo != null && !fastAdInfo.isEmpty()) {
            List<PlayerADManager.BeforeInfo> beforeInfos = new ArrayList<>();
            beforeInfos.clear();
            for (int i = 0; i < fastAdInfo.size(); i++) {
                PlayerADManager.BeforeInfo beforeInfo = new PlayerADManager.BeforeInfo();
                beforeInfo.m_mid = fastAdInfo.get(i).m_mid;
                beforeInfo.m_aid = fastAdInfo.get(i).m_aid;
                beforeInfo.m_ad_type = fastAdInfo.get(i).m_ad_type;
                beforeInfo.materialInfo = fastAdInfo.get(i).materialInfo;
                beforeInfos.add(beforeInfo);
            }
            return beforeInfos;
        }
        return null;
    }

    /**
     * Same conversion for "after" ads; returning null, rather than an empty list, lets the next
     * fallback in prepareAdsAndContentSource run.
     */
    private List<PlayerADManager.BeforeInfo> copyBeforeAdsWithAfterAds(){
        List<PlayerADManager.AfterInfo> afterInfoList = (List<PlayerADManager.AfterInfo>)(mPlayerInfoMap.get("after"));
        if(afterInfoList != null && afterInfoList.size()>0){
            List<PlayerADManager.BeforeInfo> beforeAdsList = new ArrayList<>();
            beforeAdsList.clear();
            for(int i=0; i<afterInfoList.size();i++){
                PlayerADManager.BeforeInfo beforeInfo = new PlayerADManager.BeforeInfo();
                beforeInfo.m_mid = afterInfoList.get(i).m_mid;
                beforeInfo.m_aid = afterInfoList.get(i).m_aid;
                beforeInfo.m_ad_type = afterInfoList.get(i).m_ad_type;
                beforeInfo.materialInfo = afterInfoList.get(i).materialInfo;
                beforeAdsList.add(beforeInfo);
            }
            return beforeAdsList;
        }
        return null;
    }

    /**
     * Same conversion for "open" ads, tried after "after" and before "fast".
     */
    private List<PlayerADManager.BeforeInfo> copyBeforeAdsWithOpenAds(){
        List<PlayerADManager.OpenAdInfo> openAdInfoList = (List<PlayerADManager.OpenAdInfo>)(mPlayerInfoMap.get("open"));
        if(openAdInfoList != null && openAdInfoList.size()>0){
            List<PlayerADManager.BeforeInfo> beforeAdsList = new ArrayList<>();
            beforeAdsList.clear();
            for(int i=0; i<openAdInfoList.size();i++){
                PlayerADManager.BeforeInfo beforeInfo = new PlayerADManager.BeforeInfo();
                beforeInfo.m_mid = openAdInfoList.get(i).m_mid;
                beforeInfo.m_aid = openAdInfoList.get(i).m_aid;
                beforeInfo.m_ad_type = openAdInfoList.get(i).m_ad_type;
                beforeInfo.materialInfo = openAdInfoList.get(i).materialInfo;
                beforeAdsList.add(beforeInfo);
            }
            return beforeAdsList;
        }
        return null;
    }

    /**
     * Same conversion for "motivate" ads, the last fallback; a null result here makes
     * prepareAdsAndContentSource report a parse error.
     */
    private List<PlayerADManager.BeforeInfo> copyBeforeAdsWithMotivateAds(){
        List<PlayerADManager.MotivateAdInfo> motivateAdInfoList = (List<PlayerADManager.MotivateAdInfo>)(mPlayerInfoMap.get("motivate"));
        if(motivateAdInfoList != null && !motivateAdInfoList.isEmpty()){
            List<PlayerADManager.BeforeInfo> beforeAdsList = new ArrayList<>();
            beforeAdsList.clear();
            for(int i=0; i<motivateAdInfoList.size();i++){
                PlayerADManager.BeforeInfo beforeInfo = new PlayerADManager.BeforeInfo();
                beforeInfo.m_mid = motivateAdInfoList.get(i).m_mid;
                beforeInfo.m_aid = motivateAdInfoList.get(i).m_aid;
                beforeInfo.m_ad_type = motivateAdInfoList.get(i).m_ad_type;
                beforeInfo.materialInfo = motivateAdInfoList.get(i).materialInfo;
                beforeAdsList.add(beforeInfo);
            }
            return beforeAdsList;
        }
        return null;
    }
}
