/*
 * Adapts an ExoPlayer SimpleExoPlayer to the BaseAlphaPlayer interface. Its state, error,
 * video-size and first-frame callbacks are turned into the base class's completion, prepared,
 * error and first-frame listeners. The control methods use player without a null check, so
 * initMediaPlayer must come first, then setSurface and setDataSource, then prepareAsync.
 * setDataSource only builds the MediaSource; prepareAsync hands it to the player and starts
 * playback at once.
 */
package tv.pelbevex.icntvplayersdk.alpha;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.google.android.exoplayer2ext.C;
import com.google.android.exoplayer2ext.ExoPlaybackException;
import com.google.android.exoplayer2ext.ExoPlayerFactory;
import com.google.android.exoplayer2ext.Player;
import com.google.android.exoplayer2ext.SimpleExoPlayer;
import com.google.android.exoplayer2ext.source.ExtractorMediaSource;
import com.google.android.exoplayer2ext.source.MediaSource;
import com.google.android.exoplayer2ext.source.hls.HlsMediaSource;
import com.google.android.exoplayer2ext.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2ext.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2ext.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2ext.upstream.NewTvLoadErrorHandlingPolicy;
import com.google.android.exoplayer2ext.upstream.NewTvVodLoadErrorHandlingPolicy;
import com.google.android.exoplayer2ext.util.EventLogger;
import com.google.android.exoplayer2ext.util.Log;
import com.google.android.exoplayer2ext.util.Util;
import com.google.android.exoplayer2ext.video.VideoListener;
import com.renrofen.alpha_player.model.VideoInfo;
import com.renrofen.alpha_player.player.BaseAlphaPlayer;

import java.io.IOException;

public class NewTVAlphaPlayer extends BaseAlphaPlayer {
    private static final String TAG = "NewTVAlphaPlayer";

    private Context context;
    private DefaultDataSourceFactory mDataSourceFactory;


    private MediaSource videoSource;
    private SimpleExoPlayer player;

    private int currentVideoWidth;
    private int currentVideoHeight;


    boolean isLooping = false;


    /**
     * One data source factory is built here and shared by every media source; its user agent is
     * derived from the context and the TAG string.
     */
    public NewTVAlphaPlayer(Context context) {
        this.context = context;
        mDataSourceFactory =
                new DefaultDataSourceFactory(
                        context, Util.getUserAgent(context, TAG));
    }

    /**
     * Util.inferContentType goes by the path's extension. A .m3u8 URI gives TYPE_HLS and an HLS
     * source, and a plain .mp4 gives TYPE_OTHER and an extractor source. DASH or SmoothStreaming
     * URIs reach the default branch and throw IllegalStateException.
     */
    MediaSource buildMediaSource(Uri uri, boolean isLive) {
        int type = Util.inferContentType(uri);
        switch (type) {

            case C.TYPE_HLS:
                // Live and on-demand HLS differ only in the load error policy. setDataSource
                // always passes false, so it gets the VOD policy.
                if (isLive) {
                    return new HlsMediaSource.Factory(mDataSourceFactory)
                            .setLoadErrorHandlingPolicy(new NewTvLoadErrorHandlingPolicy())
                            .createMediaSource(uri);
                } else {
                    return new HlsMediaSource.Factory(mDataSourceFactory)
                            .setLoadErrorHandlingPolicy(new NewTvVodLoadErrorHandlingPolicy())
                            .createMediaSource(uri);
                }
            case C.TYPE_OTHER:
                return new ExtractorMediaSource.Factory(mDataSourceFactory)
                        .createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    private Player.EventListener mPlayerEventListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {

                case Player.STATE_BUFFERING:
                    break;
                // The end of playback is reported only through the completion listener; nothing
                // here seeks back or restarts.
                case Player.STATE_ENDED:
                    if (getCompletionListener() != null) {
                        getCompletionListener().onCompletion();
                    }
                    break;
                case Player.STATE_IDLE:
                    break;
                case Player.STATE_READY:
                    // This fires each time the state becomes READY while playWhenReady is true. So
                    // onPrepared can come again after rebuffering, or after pause followed by
                    // start, not only on the first preparation.
                    if (playWhenReady) {
                        if (getPreparedListener() != null) {
                            getPreparedListener().onPrepared();
                        }
                    }
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {


            // The exception's details are not passed on: the listener always receives codes 0 and
            // 0 and a fixed message.
            if (getErrorListener() != null) {
                getErrorListener().onError(0, 0, "NewTVAlphaPlayer on error:");
            }
        }
    };


    private VideoListener mVideoListener = new VideoListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                       float pixelWidthHeightRatio) {
            // Cached for getVideoInfo; both stay 0 until the first size callback arrives.
            currentVideoWidth = width;
            currentVideoHeight = height;
            Log.d(TAG, "onVideoSizeChanged width:" + width + ", height:" + height);
        }

        @Override
        public void onRenderedFirstFrame() {
            if (getFirstFrameListener() != null) {
                getFirstFrameListener().onFirstFrame();
            }
        }

    };


    @Override
    public int getCurrentPosition() {
        if (player == null) {
            return  0;
        }
        // Content position in milliseconds, or 0 before initMediaPlayer has created the player.
        return (int) player.getContentPosition();
    }

    @Override
    public VideoInfo getVideoInfo() throws Exception {
        // Reports 0 by 0 until onVideoSizeChanged has run at least once.
        return new VideoInfo(currentVideoWidth, currentVideoHeight);
    }

    @Override
    public void initMediaPlayer() throws Exception {

        // Adaptive selection with default parameters lets the selector switch between video
        // variants of an adaptive stream such as multi-bitrate HLS.
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        DefaultTrackSelector.Parameters trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder().build();
        trackSelector.setParameters(trackSelectorParameters);

        // A second call creates a new player and drops the reference to the old one, so release
        // should come before initializing again.
        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);

        player.addListener(mPlayerEventListener);
        player.addVideoListener(mVideoListener);

        // EventLogger writes player and track events to the log.
        player.addAnalyticsListener(new EventLogger(trackSelector));

        Log.d(TAG, "initMediaPlayer...");

    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
        Log.d(TAG, "pause()...");
    }

    @Override
    public void prepareAsync() {
        // prepare is asynchronous; because playWhenReady is set, reaching READY triggers
        // onPrepared through mPlayerEventListener.
        player.prepare(videoSource);
        player.setPlayWhenReady(true);
        Log.d(TAG, "prepareAsync()...");
    }

    @Override
    public void release() {
        // After release this player cannot be reused; a new initMediaPlayer call is needed before
        // any other control method.
        player.release();
        Log.d(TAG, "release()...");
    }

    @Override
    public void reset() {
        // stop keeps the player instance, so it can be prepared again with a new source.
        player.stop();
        Log.d(TAG, "reset()...");
    }

    @Override
    public void setDataSource(String path) throws IOException {
        Uri uri = Uri.parse(path);
        // The reset stops current playback but does not prepare the new source; that waits for
        // prepareAsync.
        videoSource = buildMediaSource(uri, false);
        reset();
        Log.d(TAG, "setDataSource()...");
    }

    @Override
    public void setLooping(boolean looping) {
        this.isLooping = looping;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean isScreenOn) {
    }

    @Override
    public void setSurface(Surface surface) {
        // Passing null detaches the current surface from the player.
        player.setVideoSurface(surface);
        Log.d(TAG, "setSurface()...");
    }

    @Override
    public void start() {
        // Resumes after pause; before prepareAsync it only sets the flag, and nothing plays.
        player.setPlayWhenReady(true);
        Log.d(TAG, "start()...");
    }

    @Override
    public void stop() {
        player.stop();
        Log.d(TAG, "stop()...");
    }

    @Override
    public String getPlayerType() {
        // The TAG string doubles as the player type name.
        return TAG;
    }
}
