/*
 * Lets a caller ask whether the current activity is full screen.
 */
package com.renrofen.plugin.player.player;

public interface FullScreenAware {
    boolean isFullScreenActivity();
}
