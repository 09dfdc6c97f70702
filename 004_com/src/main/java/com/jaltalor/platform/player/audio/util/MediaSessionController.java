package com.jaltalor.platform.player.audio.util;

import android.content.Context;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import com.jaltalor.platform.player.audio.core.AudioPlayer;
import com.jaltalor.platform.player.audio.core.plugin.AudioFocusController;

/**
 * The player's media session (the system's media keys reach the player) and its audio focus: the
 * session is active from the first play on, and the focus taken while the player plays.
 */
public class MediaSessionController {

    private final AudioPlayer player;
    private final AudioFocusController focusController;
    private MediaSession mediaSession;

    public MediaSessionController(Context context, AudioPlayer player, AudioFocusController focusController) {
        this.player = player;
        this.focusController = focusController;
        mediaSession = new MediaSession(context, "JaltalorPlayer");
        mediaSession.setCallback(new MediaSession.Callback() {
            @Override
            public void onPlay() {
                MediaSessionController.this.player.play();
            }

            @Override
            public void onPause() {
                MediaSessionController.this.player.pause();
            }

            @Override
            public void onSkipToNext() {
                MediaSessionController.this.player.next();
            }

            @Override
            public void onSkipToPrevious() {
                MediaSessionController.this.player.playPrevious();
            }

            @Override
            public void onStop() {
                MediaSessionController.this.player.stop();
            }
        });
    }

    public void onPlayStateChanged(boolean playing) {
        if (mediaSession == null) {
            return;
        }
        mediaSession.setPlaybackState(new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_STOP)
                .setState(playing ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED, player.getCurrentPosition(), player.getSpeed())
                .build());
        mediaSession.setActive(playing || mediaSession.isActive());
        if (focusController != null) {
            if (playing) {
                focusController.requestFocus();
            } else {
                focusController.abandonFocus();
            }
        }
    }

    public void release() {
        if (mediaSession != null) {
            mediaSession.release();
            mediaSession = null;
        }
        if (focusController != null) {
            focusController.abandonFocus();
        }
    }
}
