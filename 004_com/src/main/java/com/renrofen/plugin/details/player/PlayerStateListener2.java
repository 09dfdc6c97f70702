/*
 * Notified when a player's full-screen state changes, with a flag named old, and when the player
 * is released.
 */
package com.renrofen.plugin.details.player;

public interface PlayerStateListener2 {
    void onFullScreenChanged(boolean old);
    void onPlayerRelease();
}
