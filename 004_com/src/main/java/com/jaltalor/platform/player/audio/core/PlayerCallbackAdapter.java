package com.jaltalor.platform.player.audio.core;

import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * A PlayerListener that turns the player's events into play states for a screen: playing and
 * paused go to its PlayerCallback, buffering to onBufferingChanged. Subclasses override the events
 * they need.
 */
public class PlayerCallbackAdapter implements PlayerListener {

    /** The play states a screen shows. */
    public interface PlayerCallback {
        default void onStatePlay() {
        }

        default void onStatePause() {
        }

        /** The playlist the player plays changed. */
        default void onPlaylistChanged() {
        }

        /** The current playable changed. */
        default void onPlayableStateChanged() {
        }
    }

    private final PlayerCallback callback;

    public PlayerCallbackAdapter(PlayerCallback callback) {
        this.callback = callback;
    }

    /** true when a track starts playing, false when it stops, pauses or the list ends. */
    public void onPlayStateChanged(boolean playBegin) {
    }

    /** true while the track buffers (below 100 percent). */
    public void onBufferingChanged(boolean isBuffering) {
    }

    @Override
    public void onTrackBuffering(int bufferPercent) {
        onBufferingChanged(bufferPercent < 100);
    }

    @Override
    public boolean onTrackStart() {
        if (callback != null) {
            callback.onStatePlay();
        }
        onPlayStateChanged(true);
        return true;
    }

    @Override
    public void onTrackStop() {
        if (callback != null) {
            callback.onStatePause();
        }
        onPlayStateChanged(false);
    }

    @Override
    public void onTrackProgress(int position, int duration) {
    }

    @Override
    public void onTrackStreamError(int what, int extra) {
    }

    @Override
    public boolean onTrackCompletion() {
        return true;
    }

    @Override
    public void onListCompletion() {
        if (callback != null) {
            callback.onStatePause();
        }
        onPlayStateChanged(false);
    }

    @Override
    public void onTrackPause() {
        if (callback != null) {
            callback.onStatePause();
        }
        onPlayStateChanged(false);
    }

    @Override
    public void onTrackChanged(Playable playable, boolean isQuit) {
        if (callback != null) {
            callback.onPlayableStateChanged();
        }
    }
}
