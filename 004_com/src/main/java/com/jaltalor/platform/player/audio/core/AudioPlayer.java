package com.jaltalor.platform.player.audio.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jaltalor.platform.player.audio.IAIDLInterceptor;
import com.jaltalor.platform.player.audio.core.plugin.PlayerEngine;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.Playlist;
import com.jaltalor.platform.player.audio.util.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays a playlist through the engine's media player: opens the selected track's url, reports its
 * progress every second (buffered percent, position in seconds), and at the track's end goes on
 * as the play mode says. When the media player does not know the length, the track's own duration
 * (milliseconds) is the length.
 */
public class AudioPlayer {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_COMPLETED = 6;
    public static final int STATE_ERROR = 7;

    private static final String TAG = "AudioPlayer";
    private static final int PROGRESS_INTERVAL = 1000;

    protected final Context context;
    private final PlayerEngine engine;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IMediaPlayer mediaPlayer;
    private Playlist playlist;
    private PlaybackMode playbackMode;
    private PlayerListener listener;
    private IAIDLInterceptor interceptor;
    private int state = STATE_IDLE;
    private boolean playWhenPrepared;
    private int pendingSeek = -1;
    private int bufferedPercent;
    private float speed = 1.0f;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_STARTED) {
                return;
            }
            int position = getCurrentPosition();
            int duration = getDuration();
            if (listener != null) {
                listener.onTrackProgress(bufferedPercent, position / 1000);
            }
            if (duration > 0 && position >= duration) {
                onTrackEnd();
            } else {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public AudioPlayer(Context context, Playlist playlist, PlayerEngine engine) {
        this.context = context;
        this.playlist = playlist;
        this.engine = engine;
        this.playbackMode = playlist != null ? playlist.getPlaylistPlaybackMode() : PlaybackMode.NORMAL;
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setInterceptor(IAIDLInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void setPlaylist(List<Playable> playableList) {
        releaseMediaPlayer();
        state = STATE_IDLE;
        playlist = new Playlist(playableList == null ? new ArrayList<Playable>() : new ArrayList<>(playableList), playbackMode);
    }

    public List<Playable> getPlaylist() {
        return playlist == null ? null : new ArrayList<>(Arrays.asList(playlist.getAllTracks()));
    }

    public void setPlaylistShuffle(boolean shuffle, List<Playable> exceptionPlayable) {
        setPlaybackMode(shuffle ? PlaybackMode.SHUFFLE : PlaybackMode.NORMAL);
    }

    public void setPlayIndex(int position, boolean autoPlay) {
        if (playlist == null || playlist.isEmpty()) {
            return;
        }
        playlist.select(position);
        open(autoPlay, false);
    }

    public Playable getCurrentTrack() {
        return playlist == null ? null : playlist.getSelectedTrack();
    }

    public void setPlaybackMode(PlaybackMode playbackMode) {
        if (playbackMode == null) {
            return;
        }
        this.playbackMode = playbackMode;
        if (playlist != null) {
            playlist.setPlaylistPlaybackMode(playbackMode);
        }
    }

    public PlaybackMode getPlaybackMode() {
        return playbackMode;
    }

    private void open(boolean autoPlay, boolean isQuit) {
        Playable playable = getCurrentTrack();
        releaseMediaPlayer();
        if (playable == null) {
            state = STATE_IDLE;
            return;
        }
        if (listener != null) {
            listener.onTrackChanged(playable, isQuit);
        }
        playWhenPrepared = autoPlay;
        bufferedPercent = 0;
        final IMediaPlayer player = engine.createPlayer(context);
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            if (mp != mediaPlayer) {
                return;
            }
            state = STATE_PREPARED;
            if (pendingSeek >= 0) {
                mp.seekTo(pendingSeek);
                pendingSeek = -1;
            }
            if (playWhenPrepared) {
                start();
            }
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            bufferedPercent = percent;
            if (listener != null) {
                listener.onTrackBuffering(percent);
            }
        });
        player.setOnCompletionListener(mp -> {
            if (mp == mediaPlayer && state != STATE_ERROR) {
                onTrackEnd();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            Logger2.warn(TAG, "onError", what, extra);
            state = STATE_ERROR;
            handler.removeCallbacks(progressTask);
            if (listener != null) {
                listener.onTrackStreamError(what, extra);
            }
            return true;
        });
        try {
            player.setDataSource(playable.getUrl());
            player.prepareAsync();
            state = STATE_PREPARING;
        } catch (Exception e) {
            state = STATE_ERROR;
            if (listener != null) {
                listener.onTrackStreamError(IMediaPlayer.MEDIA_ERROR_UNKNOWN, IMediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    private void start() {
        if (listener != null) {
            listener.onTrackStart();
        }
        mediaPlayer.start();
        state = STATE_STARTED;
        onPlayStateChanged(true);
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, PROGRESS_INTERVAL);
    }

    private void onTrackEnd() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        state = STATE_COMPLETED;
        onPlayStateChanged(false);
        if (listener != null && !listener.onTrackCompletion()) {
            return;
        }
        if (playbackMode == PlaybackMode.SINGLE_REPEAT) {
            open(true, false);
        } else if (playlist.isLastTrackOnList() && playbackMode != PlaybackMode.LIST_REPEAT) {
            if (listener != null) {
                listener.onListCompletion();
            }
        } else {
            playlist.selectNext();
            open(true, false);
        }
    }

    /** Called when playing starts or stops; the local player keeps its media session with it. */
    protected void onPlayStateChanged(boolean playing) {
    }

    public void play() {
        if (state == STATE_PREPARED || state == STATE_PAUSED) {
            start();
        } else if (state == STATE_COMPLETED) {
            mediaPlayer.seekTo(0);
            start();
        } else if (state == STATE_PREPARING) {
            playWhenPrepared = true;
        } else if (state != STATE_STARTED) {
            open(true, false);
        }
    }

    public void pause() {
        if (state == STATE_STARTED) {
            handler.removeCallbacks(progressTask);
            mediaPlayer.pause();
            state = STATE_PAUSED;
            onPlayStateChanged(false);
            if (listener != null) {
                listener.onTrackPause();
            }
        } else if (state == STATE_PREPARING) {
            playWhenPrepared = false;
        }
    }

    /** Plays when paused, pauses when playing; true when it plays now. */
    public boolean toggle() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
        return isPlaying() || (state == STATE_PREPARING && playWhenPrepared);
    }

    public void stop() {
        boolean active = mediaPlayer != null;
        releaseMediaPlayer();
        state = STATE_STOPPED;
        if (active) {
            onPlayStateChanged(false);
            if (listener != null) {
                listener.onTrackStop();
            }
        }
    }

    public void next() {
        if (playlist == null || playlist.isEmpty()) {
            return;
        }
        playlist.selectNext();
        open(true, true);
    }

    public void playPrevious() {
        if (playlist == null || playlist.isEmpty()) {
            return;
        }
        playlist.selectPrev();
        open(true, true);
    }

    public void seekTo(int msec) {
        if (mediaPlayer != null && (state == STATE_PREPARED || state == STATE_STARTED || state == STATE_PAUSED || state == STATE_COMPLETED)) {
            mediaPlayer.seekTo(msec);
        } else {
            pendingSeek = msec;
        }
    }

    public int getCurrentPosition() {
        if (mediaPlayer == null || state == STATE_IDLE || state == STATE_PREPARING || state == STATE_ERROR) {
            return 0;
        }
        int position = (int) mediaPlayer.getCurrentPosition();
        int duration = getDuration();
        return duration > 0 ? Math.min(position, duration) : position;
    }

    public int getDuration() {
        long duration = mediaPlayer == null ? 0 : mediaPlayer.getDuration();
        if (duration > 0) {
            return (int) duration;
        }
        Playable playable = getCurrentTrack();
        return playable == null ? 0 : playable.getDuration();
    }

    public int getBufferedPercent() {
        return bufferedPercent;
    }

    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    public boolean isPrepared() {
        return state == STATE_PREPARED || state == STATE_STARTED || state == STATE_PAUSED || state == STATE_COMPLETED;
    }

    public int getPlayerState() {
        return state;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    public int getAudioSessionId() {
        return mediaPlayer == null ? 0 : mediaPlayer.getAudioSessionId();
    }

    private void releaseMediaPlayer() {
        handler.removeCallbacks(progressTask);
        pendingSeek = state == STATE_IDLE || state == STATE_STOPPED || state == STATE_ERROR ? pendingSeek : -1;
        if (mediaPlayer != null) {
            IMediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            try {
                player.stop();
            } catch (IllegalStateException ignore) {
            }
            player.release();
        }
    }
}
