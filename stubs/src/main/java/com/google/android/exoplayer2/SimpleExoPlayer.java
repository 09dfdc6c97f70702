/* Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2, Google Maven only, not served here):
 * a plain player without decoders. prepare() reports the timeline and READY (or an error for a source without a URI),
 * the position runs on a clock while playWhenReady is set, and the length of the media is unknown (C.TIME_UNSET),
 * so no end is reported. */
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player, Player.AudioComponent, Player.VideoComponent {
    private final Looper looper;
    private final Handler handler;
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<VideoListener> videoListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<AnalyticsListener> analyticsListeners = new CopyOnWriteArraySet<>();

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    private float volume = 1f;
    private long positionMs;
    private long clockStartMs;
    private boolean clockRunning;
    private int prepareGeneration;

    protected SimpleExoPlayer(Context context) {
        Looper myLooper = Looper.myLooper();
        looper = myLooper != null ? myLooper : Looper.getMainLooper();
        handler = new Handler(looper);
    }

    // ---- Player ----

    @Override
    public AudioComponent getAudioComponent() {
        return this;
    }

    @Override
    public VideoComponent getVideoComponent() {
        return this;
    }

    @Override
    public Looper getApplicationLooper() {
        return looper;
    }

    @Override
    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        updateClock();
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, positionMs);
        clockStartMs = SystemClock.elapsedRealtime();
        for (Player.EventListener listener : listeners) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
        for (Player.EventListener listener : listeners) {
            listener.onSeekProcessed();
        }
    }

    @Override
    public void setPlaybackParameters(@Nullable PlaybackParameters playbackParameters) {
        positionMs = getCurrentPosition();
        clockStartMs = SystemClock.elapsedRealtime();
        this.playbackParameters = playbackParameters == null ? PlaybackParameters.DEFAULT : playbackParameters;
        for (Player.EventListener listener : listeners) {
            listener.onPlaybackParametersChanged(this.playbackParameters);
        }
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        final int generation = ++prepareGeneration;
        MediaSource content = mediaSource;
        final Uri uri = uriOf(content);
        positionMs = resetPosition ? 0 : getCurrentPosition();
        clockRunning = false;
        setState(STATE_BUFFERING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (generation != prepareGeneration || playbackState == STATE_IDLE) {
                    return;
                }
                if (uri == null || uri.toString().isEmpty()) {
                    setState(STATE_IDLE);
                    ExoPlaybackException error = ExoPlaybackException.createForSource(new IOException("No media to play"));
                    for (Player.EventListener listener : listeners) {
                        listener.onPlayerError(error);
                    }
                    return;
                }
                Timeline timeline = new SinglePeriodTimeline();
                for (Player.EventListener listener : listeners) {
                    listener.onTimelineChanged(timeline, null, TIMELINE_CHANGE_REASON_PREPARED);
                }
                setState(STATE_READY);
            }
        });
    }

    private static Uri uriOf(MediaSource source) {
        if (source instanceof ExtractorMediaSource) {
            return ((ExtractorMediaSource) source).getUri();
        }
        if (source instanceof HlsMediaSource) {
            return ((HlsMediaSource) source).getUri();
        }
        return null;
    }

    private void setState(int state) {
        if (playbackState == state) {
            return;
        }
        positionMs = getCurrentPosition();
        playbackState = state;
        updateClock();
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void updateClock() {
        boolean run = playWhenReady && playbackState == STATE_READY;
        if (run == clockRunning) {
            return;
        }
        if (run) {
            clockStartMs = SystemClock.elapsedRealtime();
        } else {
            positionMs = getCurrentPosition();
        }
        clockRunning = run;
    }

    @Override
    public void stop() {
        prepareGeneration++;
        positionMs = getCurrentPosition();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        prepareGeneration++;
        handler.removeCallbacksAndMessages(null);
        positionMs = getCurrentPosition();
        clockRunning = false;
        playbackState = STATE_IDLE;
        listeners.clear();
        videoListeners.clear();
        analyticsListeners.clear();
    }

    /** Renderer 0 is video, renderer 1 audio. */
    @Override
    public int getRendererType(int index) {
        return index == 0 ? C.TRACK_TYPE_VIDEO : C.TRACK_TYPE_AUDIO;
    }

    /** The media is never read, so its length is unknown. */
    @Override
    public long getDuration() {
        return C.TIME_UNSET;
    }

    @Override
    public long getCurrentPosition() {
        if (!clockRunning) {
            return positionMs;
        }
        long elapsed = SystemClock.elapsedRealtime() - clockStartMs;
        return positionMs + (long) (elapsed * playbackParameters.speed);
    }

    @Override
    public boolean isPlayingAd() {
        return false;
    }

    @Override
    public int getCurrentAdGroupIndex() {
        return C.INDEX_UNSET;
    }

    @Override
    public int getCurrentAdIndexInAdGroup() {
        return C.INDEX_UNSET;
    }

    @Override
    public long getContentDuration() {
        return getDuration();
    }

    @Override
    public long getContentPosition() {
        return getCurrentPosition();
    }

    // ---- AudioComponent ----

    @Override
    public void setVolume(float audioVolume) {
        volume = Math.max(0f, Math.min(1f, audioVolume));
    }

    @Override
    public float getVolume() {
        return volume;
    }

    // ---- VideoComponent: nothing is rendered ----

    @Override
    public void setVideoSurface(@Nullable Surface surface) {
    }

    @Override
    public void setVideoSurfaceView(SurfaceView surfaceView) {
    }

    @Override
    public void clearVideoSurfaceView(SurfaceView surfaceView) {
    }

    @Override
    public void setVideoTextureView(TextureView textureView) {
    }

    @Override
    public void clearVideoTextureView(TextureView textureView) {
    }

    @Override
    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    @Override
    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    /** One period of unknown length. */
    private static final class SinglePeriodTimeline extends Timeline {
        private static final Object UID = new Object();

        @Override
        public int getPeriodCount() {
            return 1;
        }

        @Override
        public Period getPeriod(int periodIndex, Period period) {
            if (periodIndex != 0) {
                throw new IndexOutOfBoundsException();
            }
            return period.set(null, UID, 0, C.TIME_UNSET);
        }
    }
}
