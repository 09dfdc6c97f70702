/*
 * Ad countdown overlay: bind a container, show seconds left, then remove.
 */
package com.renrofen.aitv2.player.ad;

import android.view.ViewGroup;

public interface CountDownComponent {

    void setViewGroup(ViewGroup viewGroup);

    void setTimer(boolean isFullScreen, int countdownSecond);

    void gone();

}
