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
    }

    private final PlayerCallback callback;

    public PlayerCallbackAdapter(PlayerCallback callback) {
        this.callback = callback;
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
        return true;
    }

    @Override
    public void onTrackStop() {
        if (callback != null) {
            callback.onStatePause();
        }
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
    }

    @Override
    public void onTrackPause() {
        if (callback != null) {
            callback.onStatePause();
        }
    }

    @Override
    public void onTrackChanged(Playable playable, boolean isQuit) {
    }
}
