/* Stand-in for the melsanix (Maiduidui) player SDK's missing parts (the partner library is not in the repo and no registry serves it): the player view's state listener. */
package com.melsanix.common.player.interfaces;

public interface OnStateChangedListener {
    void onSdkError(int errorCode, String errorMsg);

    void onVideoStarted();

    void onVideoPaused();

    void onVideoResume();

    void onViewGroupSizeChange(int w, int h, int oldw, int oldh);
}
