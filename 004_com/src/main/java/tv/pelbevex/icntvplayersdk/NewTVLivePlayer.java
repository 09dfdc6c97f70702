/*
 * Plays a live stream after optional pre-roll ads, using one ExoPlayer for video ads and a second
 * one for the live content, each drawing into its own aspect-ratio layout added to the host
 * FrameLayout. The constructor wires the ads loader and image ad shower, and initExoPlayer then
 * reads the "before_live" entries, queues the video and image ads, and starts exactly one of three
 * paths: an image ad, the ads player, or live directly. Ad completion, ad timeout and ad player
 * errors all lead to stopAdsAndStartLive, which posts the release of the ads player and the
 * preparation of the live player to mHandler. The live listener handles the first READY state
 * once, reports buffering, completion and errors to the listener and the live log uploader, and
 * screenshots are taken from the live view only while no ad is playing.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.google.android.exoplayer2ext.ExoPlaybackException;
import com.google.android.exoplayer2ext.ExoPlayerFactory;
import com.google.android.exoplayer2ext.Player;
import com.google.android.exoplayer2ext.Player.VideoComponent;
import com.google.android.exoplayer2ext.SimpleExoPlayer;
import com.google.android.exoplayer2ext.source.MediaSource;
import com.google.android.exoplayer2ext.source.ads.AdsMediaSource;
import com.google.android.exoplayer2ext.util.EventLogger;
import com.google.android.exoplayer2ext.util.Log;
import com.google.android.exoplayer2ext.util.Util;

import java.util.List;

import tv.pelbevex.icntvplayersdk.ImageAdShower.ImageAdShowCallback;
import tv.pelbevex.icntvplayersdk.PlayerADManager.BeforeInfo;
import tv.pelbevex.icntvplayersdk.playerutils.UploadLiveLogClass;

/**
 * Implementing AdsMediaSource.MediaSourceFactory lets the AdsMediaSource built in prepareAdsPlayer
 * call back into createMediaSource and getSupportedTypes to build each ad's media.
 */
public class NewTVLivePlayer extends NewTVBasePlayer implements AdsMediaSource.MediaSourceFactory {
    private static final String TAG = NewTVLivePlayer.class.getSimpleName();
    private static final String TAG_AD_SURFACEVIEW = "exo_ad_surfaceview";
    private static final String TAG_LIVE_SURFACEVIEW = "exo_live_surfaceview";

    /**
     * Non-null from prepareAdsPlayer until releaseAdsPlayer; isADPlaying and isPlaying treat a
     * non-null value as ads being active.
     */
    private SimpleExoPlayer mAdsPlayer;
    private SimpleExoPlayer mLivePlayer;

    private NewTVLiveAdsLoader mAdsLoader;
    /**
     * Both fields end up holding the last "video" entry of the before_live list; its file path
     * becomes the main source of the ads player, and the loader also receives it through
     * setLastBeforeInfo.
     */
    private String lastAdUriString;
    private BeforeInfo lastBeforeInfo;
    private boolean mSilence;
    private boolean mPlayerError;
    private boolean mHasPreVideoAds;
    /**
     * Set true in prepareLive and cleared on the first READY with playWhenReady, so the
     * first-frame work runs once per live preparation.
     */
    private boolean mFirstToPlayLive;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so that thread needs
     * a Looper; runnables posted by stopAdsAndStartLive run there after the current callback
     * returns.
     */
    private Handler mHandler = new Handler();
    private NewTVPlayerView adPlayerView;
    private NewTVPlayerView livePlayerView;
    private FrameLayout rootFrameLayout;
    private AspectRatioFrameLayout adAspectRatioContentLayout;
    private AspectRatioFrameLayout liveAspectRatioContentLayout;
    private NewTVLiveAdsLoader.AdsLoaderCallback mAdsLoaderCallback = new NewTVLiveAdsLoader.AdsLoaderCallback() {

        @Override
        public void onPrepared(int type) {
            Log.i(TAG, "onPrepared: type=" + type);
        }

        @Override
        public void onAdStartPlaying() {
            Log.i(TAG, "on live video pre Ad startPlaying");
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onAdStartPlaying();
            }
        }

        @Override
        public void onJumpToDetail(List<String> click, String eventContent, String eventTip) {
            Log.i(TAG, "on live video pre Ad onJumpToDetail, click:" + click +
                    ", eventContent:" + eventContent + ",eventTip:" + eventTip);
            // Video pre-ads report source 1 to onJumpToDetail, while image ads report 2.
            if (mNewTVPlayerListener != null)
                mNewTVPlayerListener.onJumpToDetail(1
                        , click, eventContent, eventTip);
        }

        @Override
        public void onCompletion(int type) {
            Log.i(TAG, "最后一个前贴广告播放结束，开始播放live直播内容 ");
            // Only completion type 1 switches to live; other types are just logged. The listener
            // gets onCompletion(0) here, while the end of the live stream is reported as
            // onCompletion(1).
            if (type == 1) {
                if (mNewTVPlayerListener != null)
                    mNewTVPlayerListener.onCompletion(0);

                stopAdsAndStartLive();
            }
        }

        @Override
        public void onTimeout() {
            Log.i(TAG, "onTimeout");
            stopAdsAndStartLive();
        }

        @Override
        public void updateAdCounter(String adType, boolean playingAd, long remainMs, String tip, String miniTip) {
            // The ad countdown is always drawn by the image ad shower, video ads included.
            mImageAdShower.updateAdCounter(adType, playingAd, remainMs, tip, miniTip);
        }
    };

    private ImageAdShowCallback mImageShowCallback = new ImageAdShowCallback() {
        @Override
        public void imageAdFinish(int type) {
            // mHasPreImageAd is cleared after prepareLive, so a later finish event of type 1 does
            // not create a second live player.
            if (mHasPreImageAd && type == 1) {
                Log.i(TAG, "Pre Image Ad showing finished, start playing Content");
                prepareLive();
                mHasPreImageAd = false;
            }
        }

        @Override
        public void onImageAdStartPlaying() {
            Log.i(TAG, "on live image pre Ad startPlaying");
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onAdStartPlaying();
            }
        }

        @Override
        public void onImageJumpToDetail(List<String> click, String content, String eventTip) {
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onJumpToDetail(
                        2, click, content, eventTip);
            }
        }

        @Override
        public void onImageAdBufferStart() {
            // Image ad buffering is reported with the same tag pair that prepareAdsPlayer sends
            // for video ads, "ADStartBuffer" plus "701", and "702" on the end.
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onBufferStart("ADStartBuffer");
                mNewTVPlayerListener.onBufferStart("701");
            }
        }

        @Override
        public void onImageAdBufferEnd() {
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onBufferEnd("ad_onPrepared");
                mNewTVPlayerListener.onBufferEnd("702");
            }
        }
    };

    private Player.EventListener mAdsEventListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Buffering changes of the ads player are reported only while it is set to play.
            if (playWhenReady) {
                updateAdBufferingStatus(playbackState);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Any ads player error skips the remaining ads and moves on to live.
            stopAdsAndStartLive();
        }
    };
    private Player.EventListener mLiveEventListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.i(TAG, "mLiveEventListener onPlayerStateChanged playWhenReady=" + playWhenReady
                    + "  playbackState=" + playbackState);
            // Runs only when live becomes READY while set to play; the first time, it uploads N24
            // with the milliseconds elapsed since mPlayerStartBufferTime.
            if (playWhenReady && playbackState == Player.STATE_READY){
                if (mFirstToPlayLive){
                    // 只处理首次进入 READY 状态。
                    mFirstToPlayLive = false;

                    UploadLiveLogClass.getInstance().liveUploadLog_N24(
                            mSeriesContentID,
                            mPrice,
                            mResolution,
                            System.currentTimeMillis() - mPlayerStartBufferTime);

                    mImageAdShower.removePreAdImageIfExist();
                    mImageAdShower.startShowFloatADIfNeeded();
                    // 直播首帧渲染
                    if (mNewTVPlayerListener != null) {
                        mNewTVPlayerListener.onPrepared(mSharpnessMap);
                    }

                    // 有可能清除前贴广告View
                    if (rootFrameLayout.indexOfChild(adAspectRatioContentLayout) != -1){
                        rootFrameLayout.removeView(adAspectRatioContentLayout);
                    }
                }
            }
            // Also runs for the first READY state, so the listener receives "702" right after
            // onPrepared.
            if (playWhenReady) {
                updateBufferingStatus(playbackState);
            }
            // STATE_ENDED is reported whether or not playWhenReady is set.
            if (playbackState == Player.STATE_ENDED) {
                if (mNewTVPlayerListener != null) {
                    mNewTVPlayerListener.onCompletion(1);
                }
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            setScreenOnWhilePlaying(false);
            // Setting mPlayerError stops release() from also uploading the type-1 N22 log after
            // the type-2 one sent here.
            mPlayerError = true;
            UploadLiveLogClass.getInstance().liveUploadLog_N22(
                    mSeriesContentID, 2,
                    mPrice, mResolution);

            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onError(2018,
                        0, "");
            }
        }
    };

    public NewTVLivePlayer(Context c,
                           FrameLayout fl,
                           NewTVPlayerInfo info,
                           NewTVPlayerInterface listener,
                           boolean useSurfaceView,
                           CustomAdCounterListener adCounterListener) {

        // When the base constructor leaves parameterOk false, the method returns before the ads
        // loader, logs and image shower are set up, and those fields keep their defaults.
        super(c, fl, info, listener);
        if (!parameterOk) {
            return;
        }

        this.useSurfaceView = useSurfaceView;
        Log.i(TAG, "new NewTVLivePlayer useSurfaceView = [" + useSurfaceView + "]");

        mAdsLoader = new NewTVLiveAdsLoader(info);
        mAdsLoader.setAdsLoaderCallback(mAdsLoaderCallback);
        // A new play id is set before the N21 upload, so each player instance starts its own log
        // sequence.
        UploadLiveLogClass.getInstance().setPlayId();
        UploadLiveLogClass.getInstance().liveUploadLog_N21(mSeriesContentID, mPrice,
                mResolution);
        rootFrameLayout = fl;
        fl.setBackgroundColor(Color.BLACK);
        // A custom ad counter listener is attached only when the image ad shower exists and a
        // listener is given.
        if (mImageAdShower != null) {
            mImageAdShower.init(rootFrameLayout, mContext, info, mImageShowCallback, NewTVLivePlayer.this);
            if (adCounterListener != null)
                mImageAdShower.setEnableCustomAdCounter(adCounterListener);
        }
    }

    @Override
    void addPreAd(BeforeInfo beforeInfo) {
        mAdsLoader.addPreAd(beforeInfo);
    }

    @Override
    void addPreImageAd(BeforeInfo beforeInfo) {
        mHasPreImageAd = true;
        mImageAdShower.addPreImageAD(beforeInfo);
    }

    @Override
    void initExoPlayer() {
        // prepareAdsAndContentSource must run before the checks below, because it sets
        // mHasPreImageAd and mHasPreVideoAds.
        super.initExoPlayer();
        prepareAdsAndContentSource();
        // Image ads take precedence; when they finish, imageAdFinish calls prepareLive directly
        // instead of starting the ads player.
        if (mHasPreImageAd) {
            mImageAdShower.currentShowType(1);
            mImageAdShower.showImageAdIfNeeded();
        } else if (mHasPreVideoAds) {
            prepareAdsPlayer();
        } else {
            prepareLive();
        }
    }

    /**
     * Example: before_live = [A video 15, B image, C video 10] gives totalDuration 25,
     * addPreAd(A), addPreImageAd(B), and C as lastAdUriString and lastBeforeInfo. C is not passed
     * to addPreAd because it sits at the last index of the whole list.
     */
    private void prepareAdsAndContentSource() {
        if (mPlayerInfoMap != null) {
            Log.i(TAG, "prepareAdsAndContentSource: mAdInfoDatasMap != null");
            // An unchecked cast; if the key is missing, the result is null and no ads are queued.
            List<BeforeInfo> preBeforeInfos = (List<BeforeInfo>) mPlayerInfoMap.get("before_live");

            if (preBeforeInfos != null && preBeforeInfos.size() > 0) {
                Log.i(TAG, "add live before Ads");
                int totalDuration = 0;
                for (int preAds = 0; preAds < preBeforeInfos.size(); preAds++) {
                    BeforeInfo info = preBeforeInfos.get(preAds);
                    if (info.materialInfo.m_type.equals("video")) {
                        totalDuration = totalDuration + info.materialInfo.m_playTime;
                        lastAdUriString = info.materialInfo.m_filePath;
                        lastBeforeInfo = info;
                        mHasPreVideoAds = true;
                        // The index is compared with the end of the whole list, not the last
                        // video, so a video followed by an image entry is both queued as a pre ad
                        // and kept as the last ad.
                        if (preAds != preBeforeInfos.size() - 1) {
                            // 播放前置广告
                            addPreAd(info);
                        }
                    } else {
                        addPreImageAd(info);
                    }
                }
                // Only video entries add to the duration; image entries count nothing.
                mAdsLoader.setBeforeAdDuration(totalDuration);
                mAdsLoader.setLastBeforeInfo(lastBeforeInfo);
            }
        }
    }

    private void prepareAdsPlayer() {
        Log.i(TAG, "prepareAdsPlayer");
        mAdsPlayer = ExoPlayerFactory.newSimpleInstance(mContext, renderersFactory, trackSelector);
        mAdsPlayer.addListener(mAdsEventListener);
        mAdsPlayer.addAnalyticsListener(new EventLogger(trackSelector));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        adAspectRatioContentLayout = new AspectRatioFrameLayout(mContext);
        rootFrameLayout.addView(adAspectRatioContentLayout, params);
        adPlayerView = new NewTVPlayerView(mContext,
                adAspectRatioContentLayout, useSurfaceView);

        // mAdsPlayer was just created, so this block only unbinds a view that was never bound
        // before the real binding below.
        if (mAdsPlayer != null) {
            VideoComponent videoComponent = mAdsPlayer.getVideoComponent();
            if (videoComponent != null) {
                videoComponent.removeVideoListener(adPlayerView);
                if (useSurfaceView) {
                    videoComponent.clearVideoSurfaceView(adPlayerView.getSurfaceView());
                } else {
                    videoComponent.clearVideoTextureView(adPlayerView.getTextureView());
                }
            }
        }
        // Video output is bound to the surface or texture view of the ad view, following
        // useSurfaceView.
        VideoComponent videoComponent = mAdsPlayer.getVideoComponent();
        videoComponent.addVideoListener(adPlayerView);
        if (useSurfaceView){
            videoComponent.setVideoSurfaceView(adPlayerView.getSurfaceView());
        }else {
            videoComponent.setVideoTextureView(adPlayerView.getTextureView());
        }
        // The last video ad is the content of the AdsMediaSource, and mAdsLoader drives the ads
        // inserted around it through createMediaSource.
        MediaSource beforeImageAudioSource =
                buildMediaSource(Uri.parse(lastAdUriString), false);
        MediaSource adsMediaSource = new AdsMediaSource(beforeImageAudioSource, this, mAdsLoader, null);

        mAdsPlayer.prepare(adsMediaSource);
        if (mNewTVPlayerListener != null) {
            mNewTVPlayerListener.onBufferStart("ADStartBuffer");
            mNewTVPlayerListener.onBufferStart("701");
        }
        // The volume is applied after prepare, because mSilence may have been set before this
        // player existed.
        if (mSilence && mAdsPlayer.getAudioComponent() != null) {
            Log.i(TAG, "setVideoSilent  in prepare");
            mAdsPlayer.getAudioComponent().setVolume(0f);
        }
        mAdsPlayer.setPlayWhenReady(true);
        setScreenOnWhilePlaying(true);
    }

    private void prepareLive() {
        // prepareLive can run from the posted runnable or the image ad callback, which may fire
        // after release(); the flag stops a new player from being created then.
        if (playerReleased) {
            Log.w(TAG, "player already released");
            return;
        }
        Log.i(TAG, "prepareLivePlayer");
        mLivePlayer = ExoPlayerFactory.newSimpleInstance(mContext, renderersFactory, trackSelector);
        mLivePlayer.addListener(mLiveEventListener);
        mLivePlayer.addAnalyticsListener(new EventLogger(trackSelector));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        liveAspectRatioContentLayout = new AspectRatioFrameLayout(mContext);
        rootFrameLayout.addView(liveAspectRatioContentLayout, params);
        livePlayerView = new NewTVPlayerView(mContext,
                liveAspectRatioContentLayout, useSurfaceView);

        if (mLivePlayer != null) {
            VideoComponent videoComponent = mLivePlayer.getVideoComponent();
            if (videoComponent != null) {
                videoComponent.removeVideoListener(livePlayerView);
                if (useSurfaceView) {
                    videoComponent.clearVideoSurfaceView(livePlayerView.getSurfaceView());
                } else {
                    videoComponent.clearVideoTextureView(livePlayerView.getTextureView());
                }
            }
        }
        VideoComponent videoComponent = mLivePlayer.getVideoComponent();
        videoComponent.addVideoListener(livePlayerView);
        if (useSurfaceView){
            videoComponent.setVideoSurfaceView(livePlayerView.getSurfaceView());
        }else {
            Log.e(TAG, "set video texture view");
            videoComponent.setVideoTextureView(livePlayerView.getTextureView());
        }
        // Reset before prepare, so the first READY of this new player is caught.
        mFirstToPlayLive = true;
        Log.i(TAG, "mContentUriString =" + mContentUriString);
        // Live content is built with the flag true, while ad sources use false in prepareAdsPlayer
        // and createMediaSource.
        MediaSource mDataSources = buildMediaSource(Uri.parse(mContentUriString), true);
        mLivePlayer.prepare(mDataSources);
        if (mSilence && mLivePlayer.getAudioComponent() != null) {
            Log.i(TAG, "setVideoSilent  in prepare");
            mLivePlayer.getAudioComponent().setVolume(0f);
        }
        mLivePlayer.setPlayWhenReady(true);
        setScreenOnWhilePlaying(true);
    }

    /**
     * Passing false keeps the views on screen during the switch from ads to live, and release()
     * passes true. The loader callback is cleared before release, so later loader events no longer
     * reach this player.
     */
    private void releaseAdsPlayer(boolean releaseSurfaceView) {
        Log.i(TAG, "releaseAdsPlayer");
        if (mAdsPlayer != null) {
            mAdsPlayer.release();
            mAdsPlayer = null;
        }

        if (mAdsLoader != null) {
            mAdsLoader.setAdsLoaderCallback(null);
            mAdsLoader.release();
            mAdsLoader = null;
        }
        if (releaseSurfaceView && mFrameLayout != null && mFrameLayout.getChildCount() > 0) {
            mFrameLayout.removeAllViews();
        }
    }

    /**
     * Unlike releaseAdsPlayer, the live release always clears the child views of mFrameLayout.
     */
    private void releaseLivePlayer() {
        Log.i(TAG, "releaseLivePlayer");
        if (mLivePlayer != null) {
            mLivePlayer.release();
            mLivePlayer = null;
        }
        if (mFrameLayout != null && mFrameLayout.getChildCount() > 0) {
            mFrameLayout.removeAllViews();
        }
    }

    @Override
    public void setBandWidth(int properBandWidth) {

    }

    @Override
    public boolean isPlaying() {
        if (mImageAdShower != null && mImageAdShower.isImageAdPlaying()) {
            return true;
        } else if (mAdsPlayer != null) {
            return mAdsPlayer.getPlayWhenReady();
        } else if (mLivePlayer != null) {
            return mLivePlayer.getPlayWhenReady();
        }

        return false;
    }

    /**
     * Returns null in SurfaceView mode or before prepareLive has created the live view, and only
     * the live view is ever returned.
     */
    public TextureView getTextureView() {
        if (!useSurfaceView && livePlayerView != null){
            return livePlayerView.getTextureView();
        }
        return null;
    }

    public SurfaceView getSurfaceView() {
        if (useSurfaceView && livePlayerView != null) {
            return livePlayerView.getSurfaceView();
        }
        return null;
    }

    @Override
    public void setDataSource(String dataPathUriString) {

    }

    @Override
    public void setVideoSilent(boolean isSilent) {
        if (mSilence == isSilent) {
            return;
        }
        mSilence = isSilent;
        if (mAdsPlayer != null && mAdsPlayer.getAudioComponent() != null) {
            Log.i(TAG, "setVideoSilent  " + isSilent);
            mAdsPlayer.getAudioComponent().setVolume(isSilent ? 0f : 1f);
        }
        if (mLivePlayer != null && mLivePlayer.getAudioComponent() != null) {
            Log.i(TAG, "setVideoSilent  " + isSilent);
            mLivePlayer.getAudioComponent().setVolume(isSilent ? 0f : 1f);
        }
    }

    @Override
    public int[] getSupportedTypes() {
        return new int[]{2, 3};
    }

    @Override
    public MediaSource createMediaSource(Uri uri) {
        return buildMediaSource(uri, false);
    }

    @Override
    public void setVideoSize(int ratio) {
        if (livePlayerView != null)
            livePlayerView.setVideoSize(ratio);
    }

    @Override
    public boolean isADPlaying() {
        return (mImageAdShower != null && mImageAdShower.isImageAdPlaying()) ||
                mAdsPlayer != null;
    }

    @Override
    public void release() {
        if (playerReleased) {
            Log.i(TAG, "Already released ingore");
            return;
        }
        if (!mPlayerError){
            UploadLiveLogClass.getInstance().liveUploadLog_N22(mSeriesContentID, 1,
                    mPrice, mResolution);
        }
        setScreenOnWhilePlaying(false);
        releaseAdsPlayer(true);
        releaseLivePlayer();
        super.release();
    }

    /**
     * Both views are updated because either one, or both, may exist during the switch from ads to
     * live.
     */
    private void setScreenOnWhilePlaying(boolean playing) {
        Log.i(TAG, "setScreenOnWhilePlaying   " + (playing));
        if (adPlayerView != null) {
            adPlayerView.setScreenOnWhilePlaying(playing);
        }
        if (null != livePlayerView) {
            livePlayerView.setScreenOnWhilePlaying(playing);
        }
    }

    /**
     * The release and the live preparation are deferred to mHandler instead of running inside the
     * ads player or loader callback that triggered them.
     */
    private void stopAdsAndStartLive() {
        Log.i(TAG, "stop Play Ads, start to play live");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                releaseAdsPlayer(false);
                prepareLive();
            }
        });
    }

    /**
     * Only STATE_BUFFERING counts as buffering; IDLE, READY and ENDED all take the else branch.
     * Example: READY uploads N23 and sends "702", while BUFFERING uploads N28 and sends "701" plus
     * onBufferStart(1).
     */
    private void updateBufferingStatus(int playbackState) {
        boolean isBuffering = playbackState == Player.STATE_BUFFERING;
        if (isBuffering) {
            UploadLiveLogClass.getInstance().liveUploadLog_N28(mSeriesContentID,
                    mPrice, mResolution);

            mNewTVPlayerListener.onBufferStart("701");
            mNewTVPlayerListener.onBufferStart(1);
        } else {
            UploadLiveLogClass.getInstance().liveUploadLog_N23(mSeriesContentID,
                    mPrice, mResolution);

            mNewTVPlayerListener.onBufferEnd("702");
        }
    }

    /**
     * The ad variant sends 0 to the int overload and uploads no live logs.
     */
    private void updateAdBufferingStatus(int playbackState){
        boolean isBuffering = playbackState == Player.STATE_BUFFERING;
        if (isBuffering) {
            mNewTVPlayerListener.onBufferStart("701");
            mNewTVPlayerListener.onBufferStart(0);
        } else {
            mNewTVPlayerListener.onBufferEnd("702");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void takeShot(OnTakeShotListener listener) {
        SurfaceView surfaceView = getSurfaceView();
        if (surfaceView != null) {
            // The bitmap is capped at 960x540: a 1920x1080 surface gives 960x540, and an 800x450
            // one keeps 800x450; PixelCopy scales the surface content into the bitmap.
            final Bitmap bitmap = Bitmap.createBitmap(surfaceView.getWidth() < 960 ? surfaceView.getWidth() : 960,
                    surfaceView.getHeight() < 540 ? surfaceView.getHeight() : 540,
                    Bitmap.Config.ARGB_8888);
            // The result is delivered on this background thread, which quits once the copy
            // finishes, so the listener runs off the main thread.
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
        }
    }

    @Override
    public void takeScreenShot(OnTakeShotListener listener) {
        // A null listener is ignored, and during any ad the request fails at once.
        if (listener == null) {
            return;
        }
        if (!isADPlaying()) {
            if (!useSurfaceView) {
                TextureView textureView = getTextureView();
                if (textureView != null) {
                    // TextureView.getBitmap returns the frame synchronously on the calling thread;
                    // if the live texture view does not exist yet, the listener is not called.
                    Bitmap bitmap = textureView.getBitmap();
                    if (bitmap != null) {
                        Log.e(TAG, "TextureView get bitmap success!!");
                        listener.onTakeShotSuccess(bitmap);
                    } else {
                        Log.e(TAG, "TextureView get bitmap failed!!");
                        listener.onTakeShotFailed();
                    }
                }
            } else {
                //SurfaceView only support after API Level 24 (N)
                if (Util.SDK_INT >= Build.VERSION_CODES.N) {
                    Log.w(TAG, "Using surfaceView api < 24, Using CopyPixels to take screen shot");
                    takeShot(listener);
                } else {
                    listener.onTakeShotFailed();
                    Log.w(TAG, "Using surfaceView api < 24, Not support copy pixels from SurfaceView");
                }
            }
        } else {
            listener.onTakeShotFailed();
            Log.w(TAG, "The AD is playing, can't take screen shot");
        }
    }
}
