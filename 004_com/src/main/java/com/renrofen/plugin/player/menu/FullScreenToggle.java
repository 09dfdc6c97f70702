/*
 * Declares the pair of calls that switch a view into and out of full-screen mode.
 */
package com.renrofen.plugin.player.menu;

public interface FullScreenToggle {
    void enterFullScreen();

    void exitFullScreen();
}
