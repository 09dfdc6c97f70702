package com.jaltalor.platform.player.audio.core;

import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * The player's events. onTrackProgress gets the buffered percent and the position in seconds.
 */
public interface PlayerListener {

    void onTrackBuffering(int bufferPercent);

    /** false: the start is not shown (no notification). */
    boolean onTrackStart();

    void onTrackStop();

    void onTrackProgress(int position, int duration);

    void onTrackStreamError(int what, int extra);

    /** false: the player does not go on to the next track by itself. */
    boolean onTrackCompletion();

    void onListCompletion();

    void onTrackPause();

    void onTrackChanged(Playable playable, boolean isQuit);
}
