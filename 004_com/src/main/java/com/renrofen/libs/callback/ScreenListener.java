/*
 * Listener told when the view enters or leaves full screen.
 */
package com.renrofen.libs.callback;

public interface ScreenListener {

    //进入全屏
    void enterFullScreen();

    //退出全屏
    void exitFullScreen(boolean allExit);
}
