/* Stand-in for the renamed ExoPlayer 2.9/2.10 fork (com.google.android.exoplayer2ext, not served by any registry):
 * a plain player without decoders. prepare() reports the timeline and READY (or an error for a source without a URI),
 * the position runs on a clock while playWhenReady is set, and the length of the media is unknown (C.TIME_UNSET),
 * so no end is reported. An AdsLoader of an AdsMediaSource is attached and follows the player; ads are not played. */
package com.google.android.exoplayer2ext;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2ext.analytics.AnalyticsListener;
import com.google.android.exoplayer2ext.source.ExtractorMediaSource;
import com.google.android.exoplayer2ext.source.MediaSource;
import com.google.android.exoplayer2ext.source.ads.AdPlaybackState;
import com.google.android.exoplayer2ext.source.ads.AdsLoader;
import com.google.android.exoplayer2ext.source.ads.AdsMediaSource;
import com.google.android.exoplayer2ext.source.hls.HlsMediaSource;
import com.google.android.exoplayer2ext.video.VideoListener;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer, Player.AudioComponent, Player.VideoComponent {
    private final Looper looper;
    private final Handler handler;
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<VideoListener> videoListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<AnalyticsListener> analyticsListeners = new CopyOnWriteArraySet<>();

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    private SeekParameters seekParameters = SeekParameters.DEFAULT;
    private float volume = 1f;
    private long positionMs;
    private long clockStartMs;
    private boolean clockRunning;
    private AdsMediaSource adsMediaSource;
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

    public void setSeekParameters(@Nullable SeekParameters seekParameters) {
        this.seekParameters = seekParameters == null ? SeekParameters.DEFAULT : seekParameters;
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

    @Override
    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    @Override
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        final int generation = ++prepareGeneration;
        detachAds();
        MediaSource content = mediaSource;
        if (mediaSource instanceof AdsMediaSource) {
            final AdsMediaSource ads = (AdsMediaSource) mediaSource;
            adsMediaSource = ads;
            content = ads.getContentMediaSource();
            ads.getAdsLoader().attachPlayer(this, new AdsLoader.EventListener() {
                @Override
                public void onAdPlaybackState(AdPlaybackState adPlaybackState) {
                    ads.setAdPlaybackState(adPlaybackState);
                }
            }, ads.getAdUiViewGroup());
        }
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
        detachAds();
    }

    @Override
    public void release() {
        prepareGeneration++;
        handler.removeCallbacksAndMessages(null);
        positionMs = getCurrentPosition();
        clockRunning = false;
        playbackState = STATE_IDLE;
        detachAds();
        listeners.clear();
        videoListeners.clear();
        analyticsListeners.clear();
    }

    private void detachAds() {
        if (adsMediaSource != null) {
            AdsLoader loader = adsMediaSource.getAdsLoader();
            adsMediaSource = null;
            loader.detachPlayer();
        }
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
