/*
 * Plays one ad video through ExoPlayer behind the BasePlayer interface. The constructor checks its
 * arguments and builds the player. It then swaps any earlier ad surface in the container for a new
 * SurfaceView and picks an HLS or progressive media source from the URL. If an argument is missing
 * it returns early with player left null, and the control methods check for that. ExoPlayer state
 * changes become the listener's prepared, buffer start/end, completion and error callbacks, and
 * release tears the player down and drops its references.
 */
package com.renrofen.plugin.player.player.ad;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.NewTvVodLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;

import java.util.LinkedHashMap;

import tv.pelbevex.icntvplayersdk.BasePlayer;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;
import tv.pelbevex.icntvplayersdk.OnTakeShotListener;

public final class AdVideoPlayer implements BasePlayer {
    private Context context;
    private DataSource.Factory dataSourceFactory;
    private String adUrl;
    private NewTVPlayerInterface playerListener;
    private FrameLayout container;

    //播放核心
    SimpleExoPlayer player;
    private DefaultRenderersFactory renderersFactory;
    private DefaultTrackSelector trackSelector;

    /**
     * Built in the constructor from the URL's content type; cleared by release.
     */
    MediaSource mediaSource;
    /**
     * Last ExoPlayer state seen, starting at STATE_IDLE. It lets buffer and completion callbacks
     * fire only when the state actually changes.
     */
    private int playbackState;
    /**
     * Makes onPrepared fire at most once for this instance.
     */
    private boolean prepared;
    /**
     * Holder of the ad SurfaceView, used for keep-screen-on. It is null after release or when the
     * constructor returned early.
     */
    private SurfaceHolder surfaceHolder;

    private String userAgent;

    /**
     * Turns ExoPlayer events into listener callbacks; only state changes and errors are handled.
     */
    private Player.EventListener eventListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.i("NewTVAdPlayer", " onPlayerStateChanged playWhenReady=" + playWhenReady + "  playbackState=" + playbackState);
            // Ready alone is not enough: a player that reaches READY while paused reports
            // onPrepared only once play-when-ready is also set.
            if (playWhenReady && playbackState == Player.STATE_READY) {
                if (!prepared) {
                    prepared = true;
                    if (playerListener != null) {
                        playerListener.onPrepared(new LinkedHashMap<String, String>());
                    }
                }
            }

            // Comparing with the stored state filters out callbacks where only playWhenReady
            // changed. For example IDLE→BUFFERING sends onBufferStart("701"), BUFFERING→READY
            // sends onBufferEnd("702"), and READY→ENDED sends onCompletion(0).
            if (AdVideoPlayer.this.playbackState != playbackState) {
                AdVideoPlayer.this.playbackState = playbackState;
                if (AdVideoPlayer.this.playbackState == Player.STATE_BUFFERING) {
                    playerListener.onBufferStart("701");
                } else if (AdVideoPlayer.this.playbackState == Player.STATE_READY) {
                    playerListener.onBufferEnd("702");
                } else if (AdVideoPlayer.this.playbackState == Player.STATE_ENDED) {
                    playerListener.onCompletion(0);
                }
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Clears keep-screen-on and reports a fixed error code with empty detail. The player
            // itself is left for the caller to release.
            setScreenOnWhilePlaying(false);
            if (playerListener != null) {
                playerListener.onError(
                        2018, 0, "");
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

    /**
     * Context, container, listener and a non-empty URL are all required. Any missing value makes
     * the constructor log and return without building a player.
     */
    public AdVideoPlayer(Context context, FrameLayout container, String url, NewTVPlayerInterface listener) {
        this.context = context;
        this.container = container;
        this.adUrl = url;
        this.playerListener = listener;
        playbackState = Player.STATE_IDLE;

        boolean isParameterReady = true;

        if (context == null || container == null || listener == null || adUrl == null || "".equals(adUrl)) {
            isParameterReady = false;
            Log.e("NewTVAdPlayer", "check parameter error!");
        }

        if (!isParameterReady) {
            // Early return leaves player, surfaceHolder and mediaSource null, so the control
            // methods become no-ops.
            return;
        }


        userAgent = Util.getUserAgent(context, "ExoPlayer");
        // The default data source factory covers local URIs and sends network URLs through an HTTP
        // source that carries the ExoPlayer user agent.
        dataSourceFactory = new DefaultDataSourceFactory(context, new DefaultHttpDataSourceFactory(userAgent));
        // Extension renderer mode 0 is ExoPlayer's EXTENSION_RENDERER_MODE_OFF, so only the
        // built-in renderers are used.
        renderersFactory = new DefaultRenderersFactory(context, 0);
        DefaultTrackSelector.Parameters trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder().build();
        trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
        trackSelector.setParameters(trackSelectorParameters);

        player = ExoPlayerFactory.newSimpleInstance(context, renderersFactory, trackSelector);
        player.addListener(eventListener);
        player.addAnalyticsListener(new EventLogger(trackSelector));
        // Taken before the surface exists; it is used below to attach the new SurfaceView.
        Player.VideoComponent videocomponent = player.getVideoComponent();
        if (container != null) {
            // A SurfaceView left by an earlier ad player in the same container is found by its tag
            // and removed, so only one ad surface remains.
            View view = container.findViewWithTag("AD_SURFACEVIEW");
            if (view != null) {
                container.removeView(view);
            }
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        SurfaceView surfaceView = new SurfaceView(context);
        // The tag is what a later construction searches for to remove this view.
        surfaceView.setTag("AD_SURFACEVIEW");
        surfaceView.setLayoutParams(lp);
        surfaceHolder = surfaceView.getHolder();
        container.addView(surfaceView);


        if(player!=null) {
            Player.VideoComponent component = player.getVideoComponent();
            if (component != null) {
                component.clearVideoSurfaceView(surfaceView);
            }
        }
        if (videocomponent != null) {
            // Routes the video output to the new surface.
            videocomponent.setVideoSurfaceView(surfaceView);
        }


        Uri uri = Uri.parse(adUrl);
        // The type is inferred from the URL path's extension. For example ".../ad.m3u8" gives
        // TYPE_HLS and ".../ad.mp4" gives TYPE_OTHER.
        int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_HLS:
                // HLS sources get the custom load error handling policy; progressive sources keep
                // the factory default.
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                        .setLoadErrorHandlingPolicy(new NewTvVodLoadErrorHandlingPolicy())
                        .createMediaSource(uri);
                break;
            case C.TYPE_OTHER:
                mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
                break;
            default:
                // DASH and SmoothStreaming URLs end up here. The player is released before the
                // exception leaves the constructor.
                release();
                throw new IllegalStateException("Unsupported type: " + type);
        }

        Log.d("NewTVAdPlayer","init ad player!");

    }

    final void setScreenOnWhilePlaying(boolean screenOn) {
        // Does nothing once the holder is gone, so calls after release are ignored.
        if (surfaceHolder != null) {
            Log.i("NewTVAdPlayer", "setScreenOnWhilePlaying =" + screenOn);
            surfaceHolder.setKeepScreenOn(screenOn);
        }
    }

    @Override
    public void setDataSource(String dataSource) {

    }

    @Override
    public void pauseVideo() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void startVideo() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void seekTo(long time) {
        if (player != null) {
            player.seekTo(time);
        }
    }

    @Override
    public int getCurrentPosition() {
        // Content position in milliseconds, narrowed to int; 0 when there is no player.
        return player != null ? (int) player.getContentPosition() : 0;
    }

    @Override
    public int getDuration() {
        // Content duration in milliseconds, narrowed to int; -1 when there is no player.
        return player != null ? (int) player.getContentDuration() : -1;
    }

    @Override
    public boolean isADPlaying() {
        // Fixed true, because this player only ever plays the ad URL it was built with.
        return true;
    }

    @Override
    public boolean isPlaying() {
        // Follows the play-when-ready flag rather than the playback state, so it stays true while
        // buffering.
        return player != null ? player.getPlayWhenReady() : false;
    }

    @Override
    public void setVideoSize(int size) {

    }

    @Override
    public void setVideoSilent(boolean isSilent) {
        if (player != null) {
            // Volume is either muted (0) or full (1), with no level in between.
            player.getAudioComponent().setVolume(isSilent ? 0 : 1);
        }
    }

    @Override
    public void setBandWidth(int bandWidth) {

    }


    @Override
    public void release() {
        // Runs first, while surfaceHolder is still set, so keep-screen-on is cleared before the
        // holder reference is dropped.
        setScreenOnWhilePlaying(false);
        Log.e("NewTVAdPlayer", "Start to release the player!");
        if (player != null) {
            player.release();
            player = null;
        }
        mediaSource=null;
        trackSelector=null;
        Log.e("NewTVAdPlayer","End to release the player!");
        if(surfaceHolder!=null){
            surfaceHolder = null;
        }
        // The instance cannot be reused after this, since the player, holder and context are built
        // only in the constructor.
        context = null;
    }

    public void takeScreenShot(OnTakeShotListener listener) {

    }
}
