/*
 * Plays a video-on-demand item through ExoPlayer, with video pre-, mid- and post-roll ads stitched
 * in by an AdsMediaSource driven by NewTVAdsLoader, and image ads drawn over the video by
 * ImageAdShower. The constructor builds the view tree and the ads loader; initExoPlayer then
 * creates the player, binds it to NewTVPlayerView, sorts the ad lists, and either prepares the
 * content at once or first shows a pre-roll image ad whose finish callback calls prepare.
 * ExoPlayer events and the two ad callbacks are turned into NewTVPlayerInterface calls and
 * UploadVodLogClass play logs. The flags mHasPreImageAd, mHasPostImageAd, mIsAllCompletion and
 * mPlayerError are shared by these paths and decide which of them reports the end of playback.
 */
package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Gravity;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2ext.C;
import com.google.android.exoplayer2ext.DefaultLoadControl;
import com.google.android.exoplayer2ext.ExoPlaybackException;
import com.google.android.exoplayer2ext.ExoPlayerFactory;
import com.google.android.exoplayer2ext.PlaybackParameters;
import com.google.android.exoplayer2ext.Player;
import com.google.android.exoplayer2ext.SeekParameters;
import com.google.android.exoplayer2ext.SimpleExoPlayer;
import com.google.android.exoplayer2ext.Timeline;
import com.google.android.exoplayer2ext.source.MediaSource;
import com.google.android.exoplayer2ext.source.TrackGroupArray;
import com.google.android.exoplayer2ext.source.ads.AdsMediaSource;
import com.google.android.exoplayer2ext.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2ext.upstream.HttpDataSource;
import com.google.android.exoplayer2ext.util.EventLogger;
import com.google.android.exoplayer2ext.util.Log;
import com.google.android.exoplayer2ext.util.Util;
import com.google.android.exoplayer2ext.video.VideoListener;

import java.util.List;

import tv.pelbevex.icntvplayersdk.playerutils.UploadVodLogClass;

/**
 * This class is the kenel class to play vod video via NewTVAdsloader and NewTVPlayerView
 * also, play Image Ads via ImageAdShower
 */
public final class NewTVPlayer extends NewTVBasePlayer
        implements AdsMediaSource.MediaSourceFactory, Player.EventListener,
        VideoListener {

    /**
     * Gates only the extra Log.i calls in the seek, release, silence and bandwidth paths.
     */
    private static final boolean DEBUG = true;
    /**
     * Package-visible so the base class and ad helpers can reach it; created per playback in
     * initializePlayer and released in release().
     */
    NewTVAdsLoader mAdsLoader;
    private SimpleExoPlayer mExoPlayer;
    private NewTVPlayerView mNewTVPlayerView;
    private TrackSelectorHelper mTrackSelectorHelper;
    /**
     * Starts at 0, which equals none of ExoPlayer's Player.STATE_* constants (1 to 4), so the
     * first state report always counts as a change and reaches updateBufferingStatus.
     */
    private int mPlayBackState;
    /**
     * One-shot flag, so the bandwidth list is read and pushed to the listener only on the first
     * onTracksChanged.
     */
    private boolean mBandWidthUpdated = false;
    private CustomAdCounterListener mAdCounterListener;
    private boolean mHasPostImageAd;
    /**
     * Set when ExoPlayer reports STATE_ENDED; release() then skips its own end log, because the
     * completion log has already been sent.
     */
    private boolean mIsAllCompletion;
    /**
     * Set in onPlayerError so release() does not send a second end log after the error log.
     */
    private boolean mPlayerError;
    private boolean mSilence;
    /**
     * Becomes true only at the end of prepare(); until then setVideoSilent just records the wish,
     * and prepare applies it.
     */
    private boolean mPlayerPrepared;
    private FrameLayout rootFrameLayout;
    private AspectRatioFrameLayout aspectRatioContentLayout;
    /**
     * Wall-clock time at initializePlayer, used by onRenderedFirstFrame to log start-up latency.
     */
    private long startTime;

    /**
     * Runs the base constructor, then initializePlayer for views, the ads loader and the image ad
     * shower; the ExoPlayer instance itself is made later, in initExoPlayer.
     */
    public NewTVPlayer(Context context, FrameLayout frameLayout, NewTVPlayerInfo newTVPlayerInfo,
                       NewTVPlayerInterface NewTVPlayerInterface,
                       boolean useSurfaceView, CustomAdCounterListener adCounterListener) {
        super(context, frameLayout, newTVPlayerInfo, NewTVPlayerInterface);
        initializePlayer(context, frameLayout, newTVPlayerInfo, useSurfaceView, adCounterListener);
    }

    private static final String TAG = NewTVPlayer.class.getSimpleName();
    private boolean hasCatchNetworkErrorOnce = false;
    /**
     * Sorts the "before", "middle" and "after" lists from mPlayerInfoMap: entries whose material
     * type is "video" go to the ads loader to be stitched into the stream, other types go to the
     * image ad shower, and every mid entry goes to the loader. It must run before prepare(),
     * because it sets mHasPreImageAd, which decides whether content starts at once, and it fills
     * the loader that prepare() hands to AdsMediaSource. The casts rest on the map holding lists
     * of the matching info type under each key.
     */
    @SuppressWarnings("unchecked")
    private void buildMediaSourceWithAds() {
        if (mPlayerInfoMap != null) {
            Log.i(TAG, "buildMediaSource: mAdInfoDatasMap != null and mAdInfoDatasMap.size=" + mPlayerInfoMap.size());
            List<PlayerADManager.BeforeInfo> beforeList = (List<PlayerADManager.BeforeInfo>) mPlayerInfoMap.get("before");
            if (beforeList != null && beforeList.size() > 0) {
                for (int i = 0; i < beforeList.size(); i++) {
                    PlayerADManager.BeforeInfo beforeInfo = beforeList.get(i);
                    if (beforeInfo.materialInfo.m_type.equals("video")) {
                        addPreAd(beforeInfo);
                    } else {
                        addPreImageAd(beforeInfo);
                    }
                }
            }

            List<PlayerADManager.MiddleInfo> middleList = (List<PlayerADManager.MiddleInfo>) mPlayerInfoMap.get("middle");
            if (middleList != null && middleList.size() > 0) {
                for (int i = 0; i < middleList.size(); i++) {
                    PlayerADManager.MiddleInfo midInfo = middleList.get(i);
                    addMidAd(midInfo);
                }
            }

            List<PlayerADManager.AfterInfo> afterList = (List<PlayerADManager.AfterInfo>) mPlayerInfoMap.get("after");
            if (afterList != null && afterList.size() > 0) {
                for (int i = 0; i < afterList.size(); i++) {
                    PlayerADManager.AfterInfo afterInfo = afterList.get(i);
                    if (afterInfo.materialInfo.m_type.equals("video")) {
                        addPostAd(afterInfo);
                    } else {
                        addPostImageAd(afterInfo);
                    }
                }
            }
        }
    }
    @Override
    void addMidAd(PlayerADManager.MiddleInfo info) {
        mAdsLoader.addMidAd(info);
    }
    @Override
    void addPostAd(PlayerADManager.AfterInfo info) {
        mAdsLoader.addPostAd(info);

    }
    /**
     * Besides queueing the image, the flag makes the loader's completion callback hand over to the
     * image shower instead of reporting completion.
     */
    @Override
    void addPostImageAd(PlayerADManager.AfterInfo info) {
        mHasPostImageAd = true;
        mImageAdShower.addPostImageAD(info);
    }
    @Override
    void addPreAd(PlayerADManager.BeforeInfo info) {
        mAdsLoader.addPreAd(info);
    }
    /**
     * The flag makes initExoPlayer delay prepare() until the image shower reports that the
     * pre-roll image has finished.
     */
    @Override
    void addPreImageAd(PlayerADManager.BeforeInfo info) {
        mHasPreImageAd = true;
        mImageAdShower.addPreImageAD(info);
    }

    /**
     * Called by AdsMediaSource to build a media source for each ad URI, using the same builder as
     * the content with the flag false.
     */
    @Override
    public MediaSource createMediaSource(Uri uri) {
        return buildMediaSource(uri, false);
    }

    /**
     * Tears the player down and builds it again once, with play type 0, after an invalid network
     * response has been caught.
     */
    public void fallbackRetryPlayer() {
        Log.e(TAG, "Have catch the invalid network response code, fallback to old playback way and retry once!");
        // release() sets the released state; clearing playerReleased right after lets the next
        // release() on the new player run again instead of returning early.
        release();
        playerReleased = false;
        // Cleared so init can fill it again from the player info for the new play type.
        mContentUriString = "";
        mNewTVPlayerInfo.setPlayType(0);
        // Play type 0 with the player info's own URL is the single retry path; it replaces the
        // player info's type before init runs again.
        // The player is rebuilt here only when init returns false.
        if (!init(mContext, mFrameLayout, mNewTVPlayerInfo, mNewTVPlayerListener)) {
            initNewTVPlayer();
            initializePlayer(mContext, mFrameLayout, mNewTVPlayerInfo, true, mAdCounterListener);
        }
    }

    /**
     * Does nothing when the base class marked the parameters as bad. Otherwise it starts a new
     * play id and sends the start log, builds a fresh ads loader sized by the content duration,
     * and nests the views: the root frame with a black background, a centred match-parent
     * AspectRatioFrameLayout, and NewTVPlayerView inside it. The image ad shower is given the root
     * frame rather than the inner layout, so its images sit above the video.
     */
    private void initializePlayer(Context context, FrameLayout frameLayout, NewTVPlayerInfo newTVPlayerInfo
            , boolean useSurfaceView, CustomAdCounterListener adCounterListener) {
        startTime = System.currentTimeMillis();
        if (!parameterOk) {
            return;
        }
        UploadVodLogClass.getInstance().setPlayId();
        UploadVodLogClass.getInstance().vodPlayLog201T4N0_Start(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration);
        mAdCounterListener = adCounterListener;
        // Keeps the loader's callback hooked to mAdsLoaderCallback, which release() detaches
        // before releasing the loader.
        mAdsLoader = new NewTVAdsLoader(newTVPlayerInfo.getDuration());
        mAdsLoader.setNewTVPlayerInfo(newTVPlayerInfo);
        mAdsLoader.setAdsLoaderCallback(mAdsLoaderCallback);
        this.useSurfaceView = useSurfaceView;
        rootFrameLayout = frameLayout;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        aspectRatioContentLayout = new AspectRatioFrameLayout(context);
        rootFrameLayout.setBackgroundColor(Color.BLACK);
        rootFrameLayout.addView(aspectRatioContentLayout, layoutParams);
        mNewTVPlayerView = new NewTVPlayerView(context, aspectRatioContentLayout, useSurfaceView);
        if (mImageAdShower != null) {
            mImageAdShower.init(rootFrameLayout, mContext, newTVPlayerInfo, mImageShowCallback, this);
            if (adCounterListener != null) {
                mImageAdShower.setEnableCustomAdCounter(adCounterListener);
            }
        }
        Utils.log(TAG, "new NewTVPlayer");
    }

    /**
     * Image ads are checked first, because they play with no ExoPlayer ad, or even with no player
     * at all after a post-roll image ad has released it.
     */
    @Override
    public boolean isADPlaying() {
        if (mImageAdShower != null && mImageAdShower.isImageAdPlaying()) {
            return true;
        }
        return mExoPlayer != null && mExoPlayer.isPlayingAd();
    }

    /**
     * Reports ExoPlayer's playWhenReady, so it is true while buffering or while an ad plays, and
     * false after pauseVideo or before a player exists.
     */
    @Override
    public boolean isPlaying() {
        boolean playing = false;
        if (mExoPlayer != null) {
            playing = mExoPlayer.getPlayWhenReady();
        }
        return playing;
    }

    @Override
    public int[] getSupportedTypes() {
        return new int[]{0, 2, 3};
    }

    /**
     * Content is chosen from the player info in init, not through this method.
     */
    @Override
    public void setDataSource(String uriString) {
        //do nothing
    }

    /**
     * Seeks are dropped while ExoPlayer plays an ad. Otherwise the position is kept in
     * mSeekLocation for the seek-end log in onSeekProcessed, and the loader's mid-ad state is
     * updated in microseconds: seekTo(30000) passes 30,000,000. Playback then resumes at once.
     */
    @Override
    public void seekTo(final long positionMs) {
        Utils.log(TAG, "seek to " + positionMs);
        if (mExoPlayer != null && !mExoPlayer.isPlayingAd()) {
            mSeekLocation = positionMs;
            UploadVodLogClass.getInstance().vodPlayLog201T4N11_SeekStart(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, positionMs);
            mAdsLoader.updateMidAdState(positionMs * 1000);
            try {
                Thread.sleep(10);
            }catch (Exception e) {
            }
            mExoPlayer.seekTo(positionMs);
            mExoPlayer.setPlayWhenReady(true);
        } else {
            if (mExoPlayer != null) {
                if (DEBUG) {
                    Log.i(TAG, "seekTo ignore due to playing Ads");
                }
            }
        }
    }

    /**
     * No effect before initExoPlayer or after release; keeps the screen on and logs the end of a
     * pause at the current content position.
     */
    @Override
    public void startVideo() {
        if (mExoPlayer == null) {
            return;
        }
        setScreenOnWhilePlaying(true);
        Utils.log(TAG, "startVideo: ");
        UploadVodLogClass.getInstance().vodPlayLog201T4N2_PauseEnd(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, getCurrentPosition());
        mExoPlayer.setPlayWhenReady(true);
    }

    /**
     * Runs at most once per player, guarded by playerReleased. If playback neither completed nor
     * failed, it sends an end log with the content position, or with 0 while a pre-roll image ad
     * still holds back the content. The view is unbound from ExoPlayer before the player is
     * released, then the view, the loader (callback removed first) and the pending handler
     * messages are freed before the base class cleans up.
     */
    @Override
    public void release() {
        if (playerReleased) {
            if (DEBUG) {
                Log.i(TAG, "Already released ingore");
            }
            return;
        }
        if (!mIsAllCompletion && !mPlayerError) {
            long position = 0;
            if (!mHasPreImageAd) {
                if (mExoPlayer != null) {
                    position = mExoPlayer.getContentPosition();
                }
            }
            UploadVodLogClass.getInstance().vodPlayLog201T4N3_VodEnd(mSeriesContentID, mProgramContentID, mPrice, mResolution,
                    mDuration, position, 1);
        }
        if (mExoPlayer != null) {
            Player.VideoComponent videoComponent = mExoPlayer.getVideoComponent();
            if (videoComponent != null) {
                videoComponent.removeVideoListener(mNewTVPlayerView);
                if (useSurfaceView) {
                    videoComponent.clearVideoSurfaceView(mNewTVPlayerView.getSurfaceView());
                } else {
                    videoComponent.clearVideoTextureView(mNewTVPlayerView.getTextureView());
                }
            }
            mExoPlayer.release();
            mExoPlayer = null;
        }
        setScreenOnWhilePlaying(false);
        if (mNewTVPlayerView != null) {
            mNewTVPlayerView.release();
        }
        if (mAdsLoader != null) {
            mAdsLoader.setAdsLoaderCallback(null);
            mAdsLoader.release();
        }
        if (mNewTVPlayerHandler != null) {
            mNewTVPlayerHandler.removeCallbacksAndMessages(null);
            mNewTVPlayerHandler = null;
        }
        super.release();
    }

    @Override
    public void setVideoSize(int screenIndex) {
        if (mNewTVPlayerView != null) {
            mNewTVPlayerView.setVideoSize(screenIndex);
        }
    }

    /**
     * Repeated calls with the same value do nothing. Before prepare() the value is only stored;
     * after it, the volume is set to 0 or 1.
     */
    @Override
    public void setVideoSilent(boolean silent) {
        if (mSilence == silent) {
            return;
        }
        mSilence = silent;
        if (mPlayerPrepared && mExoPlayer != null) {
            Player.AudioComponent audioComponent = mExoPlayer.getAudioComponent();
            if (audioComponent != null) {
                if (DEBUG) {
                    Log.i(TAG, "setVideoSilent  " + mSilence);
                }
                audioComponent.setVolume(silent ? 0f : 1.0f);
            }
        }
    }

    /**
     * Needs both the player and the track selector helper, so calls made before initExoPlayer are
     * dropped.
     */
    @Override
    public void setBandWidth(int bindWidth) {
        if (mExoPlayer != null && mTrackSelectorHelper != null) {
            if (DEBUG) {
                Log.i(TAG, "setBandWidth :" + bindWidth);
            }
            mTrackSelectorHelper.setBandWidth(bindWidth);
        }
    }

    private void setScreenOnWhilePlaying(boolean val) {
        if (mNewTVPlayerView != null) {
            mNewTVPlayerView.setScreenOnWhilePlaying(val);
        }
    }

    @Override
    public void pauseVideo() {
        Utils.log(TAG, "pauseVideo: ");
        if (mExoPlayer != null) {
            setScreenOnWhilePlaying(false);
            UploadVodLogClass.getInstance().vodPlayLog201T4N12_PauseStart(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, getCurrentPosition());
            mExoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Content duration in ms, without ads; -1 when there is no player yet or ExoPlayer does not
     * know the duration (C.TIME_UNSET).
     */
    @Override
    public int getDuration() {
        if (mExoPlayer == null) {
            return -1;
        }
        return (int) (mExoPlayer.getContentDuration() != C.TIME_UNSET ? mExoPlayer.getContentDuration() : -1);
    }

    /**
     * Content position in ms, without ads; 0 when there is no player.
     */
    @Override
    public int getCurrentPosition() {
        if (mExoPlayer == null) {
            return 0;
        }
        return (int) mExoPlayer.getContentPosition();
    }

    /**
     * Buffer settings in ms: at least 15 s and at most 50 s buffered, 0.5 s needed to start and 5
     * s to resume after a rebuffer. The renderers factory and track selector it uses are fields
     * made by super.initExoPlayer, which therefore has to run first.
     */
    @Override
    void initExoPlayer() {
        super.initExoPlayer();
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(15000, 50000, 500, 5000)
                .createDefaultLoadControl();
        mExoPlayer = ExoPlayerFactory.newSimpleInstance(mContext, renderersFactory, trackSelector, loadControl);
        mExoPlayer.setSeekParameters(SeekParameters.HLS_PREVIOUS_SYNC);
        mExoPlayer.addListener(this);
        mExoPlayer.addAnalyticsListener(new EventLogger(trackSelector));
        mExoPlayer.addVideoListener(this);
        mTrackSelectorHelper = new TrackSelectorHelper(trackSelector, mExoPlayer);
        // The player was just created, so this clears any old view binding on it before the view
        // is bound below; the same detaching is used in release().
        if (mExoPlayer != null) {
            Player.VideoComponent videoComponent = mExoPlayer.getVideoComponent();
            if (videoComponent != null) {
                videoComponent.removeVideoListener(mNewTVPlayerView);
                if (useSurfaceView) {
                    videoComponent.clearVideoSurfaceView(mNewTVPlayerView.getSurfaceView());
                } else {
                    videoComponent.clearVideoTextureView(mNewTVPlayerView.getTextureView());
                }
            }
        }
        Player.VideoComponent videoComponent = mExoPlayer.getVideoComponent();
        videoComponent.addVideoListener(mNewTVPlayerView);
        if (useSurfaceView) {
            videoComponent.setVideoSurfaceView(mNewTVPlayerView.getSurfaceView());
        } else {
            videoComponent.setVideoTextureView(mNewTVPlayerView.getTextureView());
        }

        // The ad lists must be split here, after the player exists and before prepare(), since
        // prepare() reads the loader's pre-roll state and mHasPreImageAd picks the branch below.
        buildMediaSourceWithAds();
        if (!mHasPreImageAd) {
            prepare();
        } else {
            // Show type 1 is the pre-roll image; imageAdFinish(1) later calls prepare() and clears
            // mHasPreImageAd.
            mImageAdShower.currentShowType(1);
            mImageAdShower.showImageAdIfNeeded();
        }
    }
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    /**
     * On the first track change only, reads the available bandwidths, reports them to the listener
     * and applies any non-zero bandwidth already set in the player info.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Log.i(TAG, "onTracksChanged: ");
        if (!mBandWidthUpdated) {
            if (mTrackSelectorHelper != null) {
                mTrackSelectorHelper.updateBandWidth();
                if (mNewTVPlayerListener != null) {
                    mNewTVPlayerListener.onBandWidthUpdate(mTrackSelectorHelper.getBandWidths());
                }
                if (mNewTVPlayerInfo.getBandWidth() != 0) {
                    mTrackSelectorHelper.setBandWidth(mNewTVPlayerInfo.getBandWidth());
                }
                mBandWidthUpdated = true;
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Log.i(TAG, "onLoadingChanged: isLoading=" + isLoading);
    }

    /**
     * STATE_ENDED sends the completion log with the position set to the full duration and marks
     * playback complete. Buffering events are raised only when the state actually changes, so
     * repeated reports of the same state do not repeat them.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.i(TAG, "onPlayerStateChanged: playWhenReady=" + playWhenReady + " playbackState=" + playbackState);
        if (playbackState == Player.STATE_ENDED) {
            setScreenOnWhilePlaying(false);
            UploadVodLogClass.getInstance().vodPlayLog201T4N3_VodEnd(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, mDuration, 0);
            mIsAllCompletion = true;
        }
        if (mPlayBackState != playbackState) {
            mPlayBackState = playbackState;
            updateBufferingStatus();
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Log.i(TAG, "onRepeatModeChanged: repeatMode=" + repeatMode);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Log.i(TAG, "onShuffleModeEnabledChanged: shuffleModeEnabled=" + shuffleModeEnabled);
    }

    /**
     * Every error reaches the listener with 2018 as the first argument. The second is 403 when the
     * source failed with any HttpDataSource.InvalidResponseCodeException, whatever its status, and
     * 0 otherwise. The error end log is sent and mPlayerError set, so release() sends no second
     * end log.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.i(TAG, "onPlayerError: " + error);
        setScreenOnWhilePlaying(false);
        UploadVodLogClass.getInstance().vodPlayLog201T4N3_VodEnd(mSeriesContentID, mProgramContentID, mPrice,
                mResolution, mDuration, getCurrentPosition(), 2);
        mPlayerError = true;
        int errorCode = 0;
        if (mNewTVPlayerInfo != null) {
            int exoPlayerErrorType = error.type;
            if (exoPlayerErrorType == ExoPlaybackException.TYPE_SOURCE
                    && error.getSourceException() != null
                    && error.getSourceException() instanceof HttpDataSource.InvalidResponseCodeException) {
                HttpDataSource.InvalidResponseCodeException exception = (HttpDataSource.InvalidResponseCodeException) error.getCause();
                errorCode = 403;
            }
        }
        if (mNewTVPlayerListener != null) {
            mNewTVPlayerListener.onError(2018, errorCode, "");

        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Log.i(TAG, "onPositionDiscontinuity: reason=" + reason);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Log.i(TAG, "onPlaybackParametersChanged: ");
    }

    /**
     * Pairs with the seek-start log from seekTo or prepare, using the stored mSeekLocation, and
     * tells the listener buffering has ended.
     */
    @Override
    public void onSeekProcessed() {
        Log.i(TAG, "onSeekProcessed: ");
        UploadVodLogClass.getInstance().vodPlayLog201T4N1_SeekEnd(mSeriesContentID,
                mProgramContentID, mPrice, mResolution, mDuration, mSeekLocation);
        mNewTVPlayerListener.onBufferEnd("onSeekComplete");
    }

    /**
     * Buffer logs are sent only once content is prepared, so buffering during ads or start-up is
     * not logged; listener callbacks are made in every case. Buffering raises onBufferStart twice,
     * once with "701" and once with the loader's current playing type.
     */
    private void updateBufferingStatus() {
        if (mPlayBackState == Player.STATE_BUFFERING) {
            if (mContentPrepared) {
                UploadVodLogClass.getInstance().vodPlayLog201T4N13_BufferStart(mSeriesContentID, mProgramContentID, mPrice, mResolution,
                        mDuration, getCurrentPosition());
            }
            mNewTVPlayerListener.onBufferStart("701");
            mNewTVPlayerListener.onBufferStart(getCurrentPlayingType());
        } else if (mPlayBackState == Player.STATE_READY) {
            if (mContentPrepared) {
                UploadVodLogClass.getInstance().vodPlayLog201T4N4_BufferEnd(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, getCurrentPosition());
            }
            mNewTVPlayerListener.onBufferEnd("702");
        }
    }

    /**
     * Falls back to 1 when there is no ads loader.
     */
    private int getCurrentPlayingType() {
        return mAdsLoader != null ? mAdsLoader.getCurrentPlayingType() : 1;
    }

    @Override
    public void onRenderedFirstFrame() {
        long endTime = System.currentTimeMillis();
        Log.i(TAG, "onRenderedFirstFrame: startUpMs:" + (endTime - startTime));
    }

    /**
     * Readies the loader, applies any history start position, wraps the content source in an
     * AdsMediaSource and starts playback. The start position is in ms and goes to the loader in
     * µs: with a start of 120000 and the loader's workaround returning true, it becomes 130000 and
     * the loader receives 130,000,000.
     */
    void prepare() {
        mAdsLoader.prepare();
        boolean hasStartPosition = mNewTVPlayerInfo.getStartPosition() > 0;
        if (hasStartPosition) {
            int historyPositionMs = mNewTVPlayerInfo.getStartPosition();
            if (mAdsLoader.workAroundHistoryPositionMs(historyPositionMs)) {
                mNewTVPlayerInfo.setStartPosition(historyPositionMs + 10000);
            }
            mAdsLoader.seekToHistoryPosition(mNewTVPlayerInfo.getStartPosition() * 1000L);
        }
        MediaSource mediaSource = buildMediaSource(Uri.parse(mContentUriString), false);
        MediaSource mediaSourceWithADs = new AdsMediaSource(mediaSource,
                NewTVPlayer.this, mAdsLoader, null);
        // The history position becomes both the seek location and the position reported in the
        // start log. The direct seek is issued only when a pre-roll ad exists.
        if (hasStartPosition) {
            mHistoryPositionMs = mSeekLocation = mNewTVPlayerInfo.getStartPosition();
            UploadVodLogClass.getInstance().vodPlayLog201T4N11_SeekStart(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, mSeekLocation);
            if (mAdsLoader.hasPreAd()) {
                mExoPlayer.seekTo(mSeekLocation);
            }
        }
        // resetPosition is false when a history position exists, so the seek position is kept when
        // the source is prepared; resetState is false.
        mExoPlayer.prepare(mediaSourceWithADs, !hasStartPosition, false);
        mExoPlayer.setPlayWhenReady(true);
        // Applies a mute that was asked for before the player was prepared.
        if (mSilence && mExoPlayer.getAudioComponent() != null) {
            if (DEBUG)
                Log.i(TAG, "setVideoSilent  in prepare");
            mExoPlayer.getAudioComponent().setVolume(0f);
        }
        setScreenOnWhilePlaying(true);
        mPlayerPrepared = true;
    }

    /**
     * Receives the loader's ad and content lifecycle. State 0 is used for ads and state 1 for
     * content, as onPrepared shows.
     */
    NewTVAdsLoader.AdsLoaderCallback mAdsLoaderCallback = new NewTVAdsLoader.AdsLoaderCallback() {
        @Override
        public void onCompletion(int state) {
            Log.i(TAG, "onCompletion " + state);
            // When content completes and a post-roll image ad is queued, the image is shown as
            // show type 2 and ExoPlayer is released at once. The listener's onCompletion(1) is
            // then withheld, and onCompletion(2) follows from imageAdFinish.
            if (state == 1) {
                if (mHasPostImageAd) {
                    mImageAdShower.currentShowType(2);
                    mImageAdShower.showImageAdIfNeeded();
                    if (mExoPlayer != null) {
                        mExoPlayer.getVideoComponent().clearVideoSurfaceView(mNewTVPlayerView.getSurfaceView());
                        mExoPlayer.release();
                        mExoPlayer = null;
                    }
                    mNewTVPlayerView.release();
                }
            }
            if (mNewTVPlayerListener != null) {
                if (1 != state
                        || !mHasPostImageAd) {
                    mNewTVPlayerListener.onCompletion(state);
                }
            }
        }

        @Override
        public void updateAdCounter(String ad_type, boolean playingAd, long remainMs, String tip, String miniTip) {
            mImageAdShower.updateAdCounter(ad_type, playingAd, remainMs, tip, miniTip);
        }

        // State 0 only ends the buffering display for an ad. State 1 marks content as prepared,
        // which turns on buffer logging; it then sends the start log with the time since
        // mPlayerStartBufferTime and the real-duration log, removes any pre-roll image, starts
        // float ads and passes the sharpness map to the listener.
        @Override
        public void onPrepared(int state) {
            Log.i(TAG, "onPrepared: type=" + state);
            if (state == 0) {
                if (mNewTVPlayerListener != null) {
                    mNewTVPlayerListener.onBufferEnd("ad_onPrepared");
                }
            }
            if (state == 1) {
                mContentPrepared = true;
                UploadVodLogClass.getInstance().vodPlayLog201T4N7_VodStart(mSeriesContentID, mProgramContentID, mPrice,
                        mResolution, mDuration, mHistoryPositionMs, System.currentTimeMillis() - mPlayerStartBufferTime);
                UploadVodLogClass.getInstance().vodPlayLog201T4N18_RealDuration(mSeriesContentID,
                        mProgramContentID, getDuration());
                mImageAdShower.removePreAdImageIfExist();
                mImageAdShower.startShowFloatADIfNeeded();
                if (mNewTVPlayerListener != null) {
                    mNewTVPlayerListener.onPrepared(mSharpnessMap);
                }
            }
        }

        // Float and clock ads are hidden while a video ad runs; the same is done for image ads in
        // onImageAdStartPlaying.
        @Override
        public void onAdStartPlaying() {
            Log.i(TAG, "on vod video pre Ad startPlaying");
            if (mImageAdShower != null) {
                mImageAdShower.dismissFloatAndClockAd();
            }
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onAdStartPlaying();
            }
        }

        @Override
        public void onJumpToDetail(int contentType, List<String> click, String desc, String tipContent) {
            if (mNewTVPlayerListener != null) {
                // Content type 1 stays 1 and any other value becomes 3; image ads report 2, so the
                // listener can tell the three sources apart.
                int type = contentType == 1 ? 1 : 3;
                Log.i(TAG, "on vod video Ad onJumpToDetail, contentType:" + type +
                        ", click:" + click + ", eventContent:" + desc + ", eventTip:" + tipContent);
                mNewTVPlayerListener.onJumpToDetail(type, click, desc, tipContent);
            }
        }

        @Override
        public void onTimeout() {
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onTimeout(1);
            }
        }
    };

    /**
     * Receives the image shower's events; state 1 marks the pre-roll image and state 2 the
     * post-roll image, matching the show types set earlier.
     */
    ImageAdShower.ImageAdShowCallback mImageShowCallback = new ImageAdShower.ImageAdShowCallback() {
        @Override
        public void imageAdFinish(int state) {
            // Content playback starts only here when a pre-roll image ad was shown, since
            // initExoPlayer skipped prepare() in that case.
            if (mHasPreImageAd && ((state) == 1)) {
                Log.i(TAG, "Pre Image Ad showing finished, start playing Content");
                prepare();
                mHasPreImageAd = false;
            } else if (mHasPostImageAd && state == 2) {
                Log.i(TAG, "Post Image Ad showing finished, call onCompletion");
                if (mNewTVPlayerListener != null) {
                    mNewTVPlayerListener.onCompletion(2);
                }
                mHasPostImageAd = false;
            }
        }

        @Override
        public void onImageAdStartPlaying() {
            Log.i(TAG, "on vod image pre Ad startPlaying");
            if (mImageAdShower != null) {
                mImageAdShower.dismissFloatAndClockAd();
            }
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onAdStartPlaying();
            }
        }

        @Override
        public void onImageJumpToDetail(List<String> click, String content, String tipContent) {
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onJumpToDetail(2,
                        click, content, tipContent);
            }
        }

        // Sends both end strings, so listeners watching either the ad form or the plain buffer
        // code see the image ad finish loading.
        @Override
        public void onImageAdBufferEnd() {
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onBufferEnd("ad_onPrepared");
                mNewTVPlayerListener.onBufferEnd("702");
            }
        }

        // Mirrors onImageAdBufferEnd, sending both start strings.
        @Override
        public void onImageAdBufferStart() {
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onBufferStart("ADStartBuffer");
                mNewTVPlayerListener.onBufferStart("701");
            }
        }
    };

    /**
     * Screenshots are refused while any ad plays. A TextureView is read synchronously, while a
     * SurfaceView needs PixelCopy and so API 24 or higher; below that the request fails at once.
     */
    @Override
    public void takeScreenShot(OnTakeShotListener listener) {
        if (listener == null) {
            return;
        }
        if (isADPlaying()) {
            listener.onTakeShotFailed();
            Log.w(TAG, "The AD is playing, can't take screen shot");
            return;
        }
        if (!useSurfaceView) {
            TextureView textureView = getTextureView();
            if (textureView != null) {
                Bitmap shot = textureView.getBitmap();
                if (shot != null) {
                    Log.e(TAG, "TextureView get bitmap success!!");
                    listener.onTakeShotSuccess(shot);
                } else {
                    Log.e(TAG, "TextureView get bitmap failed!!");
                    listener.onTakeShotFailed();
                }
            }
        } else {
            if (Util.SDK_INT >= 24) {
                Log.w(TAG, "Using surfaceView api >= 24, Using CopyPixels to take screen shot");
                takeShot(listener);
            } else {
                listener.onTakeShotFailed();
                Log.w(TAG, "Using surfaceView api < 24, Not support copy pixels from SurfaceView");
            }
        }
    }

    /**
     * Null in TextureView mode, so takeShot only works when the player was built with a
     * SurfaceView.
     */
    public SurfaceView getSurfaceView() {
        return useSurfaceView ? mNewTVPlayerView.getSurfaceView() : null;
    }

    public TextureView getTextureView() {
        return useSurfaceView ? null : mNewTVPlayerView.getTextureView();
    }

    /**
     * The bitmap is capped at 960x540, and PixelCopy scales the surface into it, so a 1920x1080
     * surface gives a 960x540 shot. Each request starts its own HandlerThread for the copy
     * callback, and the thread quits once the result has been delivered.
     */
    private void takeShot(OnTakeShotListener listener) {
        //onTakeShotSuccess方法可能会执行在子线程中
        SurfaceView surfaceView = getSurfaceView();
        if (surfaceView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final Bitmap bitmap = Bitmap.createBitmap(Math.min(surfaceView.getWidth(), 960), Math.min(surfaceView.getHeight(), 540), Bitmap.Config.ARGB_8888);
            final HandlerThread handlerThread = new HandlerThread("PixelCopier");
            handlerThread.start();
            PixelCopy.request(surfaceView, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int copyResult) {
                    if (copyResult == PixelCopy.SUCCESS) {
                        Log.e(TAG, "Success to copy pixels");
                        listener.onTakeShotSuccess(bitmap);
                    } else {
                        Log.w(TAG, "Failed to copy pixels");
                        listener.onTakeShotFailed();
                    }
                    handlerThread.quitSafely();

                }
            }, new Handler(handlerThread.getLooper()));
        }
    }

    /**
     * Only forwards to the VideoListener default.
     */
    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        VideoListener.super.onSurfaceSizeChanged(width, height);
    }
}
