/*
 * Plays one ad stream with a SimpleExoPlayer, drawing it into a full-size SurfaceView that it adds
 * to the given container and reporting progress through the NewTVPlayerInterface. The constructor
 * checks its arguments and builds the player, surface and media source only if every argument is
 * present. Playback does not begin until startAdPlayback prepares that media source. One listener
 * turns ExoPlayer state changes into preparation, buffering, completion and error callbacks,
 * keeping the last state so each change is reported once. release drops the player, and after that
 * every method that checks player for null does nothing.
 */
package com.renrofen.plugin.player.player.ad;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2ext.C;
import com.google.android.exoplayer2ext.DefaultRenderersFactory;
import com.google.android.exoplayer2ext.ExoPlaybackException;
import com.google.android.exoplayer2ext.ExoPlayerFactory;
import com.google.android.exoplayer2ext.Player;
import com.google.android.exoplayer2ext.SimpleExoPlayer;
import com.google.android.exoplayer2ext.source.ExtractorMediaSource;
import com.google.android.exoplayer2ext.source.MediaSource;
import com.google.android.exoplayer2ext.source.hls.HlsMediaSource;
import com.google.android.exoplayer2ext.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2ext.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2ext.upstream.DataSource;
import com.google.android.exoplayer2ext.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2ext.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2ext.upstream.HttpDataSource;
import com.google.android.exoplayer2ext.upstream.NewTvLoadErrorHandlingPolicy;
import com.google.android.exoplayer2ext.upstream.NewTvVodLoadErrorHandlingPolicy;
import com.google.android.exoplayer2ext.util.EventLogger;
import com.google.android.exoplayer2ext.util.Util;
import com.renrofen.log.TvLogHelper;

import java.util.LinkedHashMap;

import tv.pelbevex.icntvplayersdk.BasePlayer;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;
import tv.pelbevex.icntvplayersdk.OnTakeShotListener;

/**
 * 专门展示广告的播放器
 */
public class ExoAdPlayer implements BasePlayer {

    private DataSource.Factory dataSourceFactory;
    private DefaultTrackSelector trackSelector;
    private MediaSource mediaSource;
    private DefaultRenderersFactory renderersFactory;

    private FrameLayout container;
    private SimpleExoPlayer player;
    private Context context;
    private SurfaceHolder surfaceHolder;

    /**
     * url must be non-null and non-empty. userAgent is filled in by initPlayer and is read when
     * the HTTP factory is built.
     */
    private String url;
    private String userAgent;

    private NewTVPlayerInterface playerInterface;
    /**
     * Last state passed to the interface. It starts at STATE_IDLE, so the first move to buffering
     * is reported.
     */
    private int playbackState;
    /**
     * Lets onPrepared fire only once per instance; nothing resets it.
     */
    private boolean isPrepared;

    private static final String TAG = "NewTVAdPlayer";
    private static final String AD_SURFACEVIEW_TAG = "AD_SURFACEVIEW";

    /**
     * If checkParameters fails, player stays null and playback methods that check for null do
     * nothing.
     */
    public ExoAdPlayer(Context context, FrameLayout container, String url, NewTVPlayerInterface playerInterface) {
        this.context = context;
        this.container = container;
        this.url = url;
        this.playerInterface = playerInterface;
        this.playbackState = Player.STATE_IDLE;
        if (!checkParameters()) {
            return;
        }
        initPlayer();
    }

    private DataSource.Factory createDataSourceFactory() {
        return new DefaultDataSourceFactory(context, createHttpDataSourceFactory());
    }

    /**
     * Reads userAgent, so initPlayer has to set that field before it builds the factories.
     */
    private HttpDataSource.Factory createHttpDataSourceFactory() {
        return new DefaultHttpDataSourceFactory(userAgent);
    }

    /**
     * Picks the source type from Util.inferContentType on the URI. For example, an ".m3u8" path is
     * HLS and gets the live or VOD load-error policy, and a plain file URL is TYPE_OTHER and uses
     * the extractor source.
     */
    private MediaSource createMediaSource2(Uri uri, boolean live) {

        @C.ContentType int type = Util.inferContentType(uri);
        switch (type) {

            case C.TYPE_HLS:
                if (live) {
                    return new HlsMediaSource.Factory(dataSourceFactory)
                            .setLoadErrorHandlingPolicy(new NewTvLoadErrorHandlingPolicy())
                            .createMediaSource(uri);
                }
                return new HlsMediaSource.Factory(dataSourceFactory)
                        .setLoadErrorHandlingPolicy(new NewTvVodLoadErrorHandlingPolicy())
                        .createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            // DASH or SmoothStreaming URIs reach here, and the exception passes out through
            // initPlayer and the constructor.
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    private boolean checkParameters() {
        // An empty url is rejected the same way as a null one.
        if (context == null || container == null || playerInterface == null || url == null || "".equals(url)) {
            TvLogHelper.error(TAG, "check parameter error!");
            return false;
        }
        return true;
    }

    private SurfaceView createSurfaceView(String tag) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.setTag(tag);
        surfaceView.setLayoutParams(layoutParams);

        return surfaceView;
    }

    private void setKeepScreenOn(boolean keepScreenOn) {
        if (surfaceHolder != null) {
            TvLogHelper.info(TAG, "setScreenOnWhilePlaying =" + keepScreenOn);
            surfaceHolder.setKeepScreenOn(keepScreenOn);
        }
    }

    private Player.EventListener eventListener = new Player.EventListener() {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            TvLogHelper.info(TAG, " onPlayerStateChanged playWhenReady=" + playWhenReady + "  playbackState=" + playbackState);
            // onPrepared needs both play intent and READY. A source that becomes ready while
            // paused is therefore announced only after startVideo sets playWhenReady.
            if (playWhenReady && playbackState == Player.STATE_READY) {
                if (!isPrepared) {
                    isPrepared = true;
                    if (playerInterface != null) {
                        playerInterface.onPrepared(new LinkedHashMap<String, String>());
                    }
                }
            }
            // The parameter hides the field, so the outer instance is named explicitly. Repeated
            // callbacks with the same state are not forwarded.
            if (ExoAdPlayer.this.playbackState != playbackState) {
                ExoAdPlayer.this.playbackState = playbackState;
                notifyPlaybackStateChanged();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Any playback error stops keeping the screen on and is reported as code 2018 with
            // extra 0 and an empty message.
            setKeepScreenOn(false);
            if (playerInterface != null) {
                playerInterface.onError(2018, 0, "");
            }
        }
    };

    /**
     * Buffering maps to onBufferStart("701"), ready to onBufferEnd("702"), and ended to
     * onCompletion(0). IDLE is not reported.
     */
    private void notifyPlaybackStateChanged() {
        if (this.playbackState == Player.STATE_BUFFERING) {
            playerInterface.onBufferStart("701");
        } else if (this.playbackState == Player.STATE_READY) {
            playerInterface.onBufferEnd("702");
        } else if (this.playbackState == Player.STATE_ENDED) {
            playerInterface.onCompletion(0);
        }
    }

    @Override
    public void setDataSource(String url) {

    }

    @Override
    public boolean isADPlaying() {
        // Always true, so callers can tell this player shows ads.
        return true;
    }

    @Override
    public void startVideo() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void setBandWidth(int bandWidth) {

    }

    @Override
    public int getCurrentPosition() {
        if (player != null) {
            // Content position in milliseconds, narrowed to int.
            return (int) player.getContentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {

        if (player != null) {
            return (int) player.getContentDuration();
        }
        // -1 when no player exists.
        return -1;
    }

    @Override
    public boolean isPlaying() {

        if (player != null) {
            // Reports play intent, not rendering, so it is also true while buffering.
            return player.getPlayWhenReady();
        }
        return false;
    }

    /**
     * Unlike isPlaying, this has no null check, so it may be called only while player exists:
     * after successful construction and before release.
     */
    public boolean isPlayWhenReady (){
        return player.getPlayWhenReady();
    }

    public int getPlaybackState(){
        return player.getPlaybackState();
    }

    @Override
    public void takeScreenShot(OnTakeShotListener listener) {

    }

    @Override
    public void setVideoSize(int mVideoSize) {

    }

    void initPlayer() {

        // Must run before createDataSourceFactory, which reads userAgent.
        userAgent = Util.getUserAgent(context, "ExoPlayer");
        dataSourceFactory = createDataSourceFactory();

        renderersFactory = new DefaultRenderersFactory(context, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);
        DefaultTrackSelector.Parameters trackSelectionParameters = new DefaultTrackSelector.ParametersBuilder().build();
        trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
        trackSelector.setParameters(trackSelectionParameters);

        // Extension renderers are off, and tracks are chosen adaptively with default parameters.
        player = ExoPlayerFactory.newSimpleInstance(context, renderersFactory, trackSelector);
        player.addListener(eventListener);
        player.addAnalyticsListener(new EventLogger(trackSelector));

        Player.VideoComponent videoComponent = player.getVideoComponent();

        // Removes a surface left on this container by an earlier ad player with the same tag, so
        // surfaces do not stack up.
        if (container != null) {
            View surfaceView = container.findViewWithTag(AD_SURFACEVIEW_TAG);
            if (surfaceView != null) {
                container.removeView(surfaceView);
            }
        }
        SurfaceView surfaceView = createSurfaceView(AD_SURFACEVIEW_TAG);
        surfaceHolder = surfaceView.getHolder();
        container.addView(surfaceView);
        // Detaches the new surface from the player before attaching it through the VideoComponent
        // fetched earlier.
        if (player != null) {
            Player.VideoComponent videoView = player.getVideoComponent();
            if (videoView != null) {
                videoView.clearVideoSurfaceView(surfaceView);
            }
        }
        if (videoComponent != null) {
            videoComponent.setVideoSurfaceView(surfaceView);
        }
        // live is false, so an HLS ad uses the VOD load-error policy.
        mediaSource = createMediaSource2(Uri.parse(url), false);
        TvLogHelper.debug(TAG, "init ad player!");
    }

    @Override
    public void setVideoSilent(boolean silent) {
        if (player != null) {
            // Silent sets the volume to 0; otherwise it is restored to full volume 1.
            player.getAudioComponent().setVolume(silent ? 0f : 1f);
        }
    }

    @Override
    public void pauseVideo() {

        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Needs a successful construction. It prepares the source, starts play, and keeps the screen
     * on through the surface holder.
     */
    public void startAdPlayback() {
        if (player != null && mediaSource != null) {
            TvLogHelper.debug(TAG, "start to play...");
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);
            setKeepScreenOn(true);
        }
    }

    @Override
    public void release() {
        // Runs first, while surfaceHolder is still set; once it is cleared, setKeepScreenOn can no
        // longer reach the surface.
        setKeepScreenOn(false);
        TvLogHelper.error(TAG, "Start to release the player!");
        if (player != null) {
            player.release();

            player = null;
        }
        mediaSource = null;
        trackSelector = null;
        TvLogHelper.error(TAG, "End to release the player!");

        // The SurfaceView itself stays in the container. A later ExoAdPlayer on the same container
        // removes it by its tag.
        if (surfaceHolder != null) {
            surfaceHolder = null;
        }

        context = null;
    }

    @Override
    public void seekTo(long msec) {
        if (player != null) {
            // Position in milliseconds, forwarded to ExoPlayer.
            player.seekTo(msec);
        }
    }
}
