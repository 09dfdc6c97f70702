package com.jaltalor.platform.player.audio.core;

import com.jaltalor.platform.player.audio.entity.Playable;

/** Gets the player's current playable once the player reports it. */
public interface PlayableCallback {
    void onSuccess(Playable playable);
}
