/*
 * Lets a host react to fullscreen, duration and live-state changes and intercept key events.
 */
package com.renrofen.libs.callback;

import android.view.KeyEvent;

public interface OnPlayerStateChange {
    boolean onStateChange(boolean isFullScreen, int duration, boolean isLiving);

    boolean processKeyEvent(KeyEvent keyEvent);
}
