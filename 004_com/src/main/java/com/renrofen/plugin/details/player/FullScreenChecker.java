/*
 * Lets a caller ask whether the current activity runs full screen.
 */
package com.renrofen.plugin.details.player;

public interface FullScreenChecker {
    boolean isFullScreenActivity();
}
