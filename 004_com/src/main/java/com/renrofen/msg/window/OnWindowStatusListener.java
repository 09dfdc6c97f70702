package com.renrofen.msg.window;

import android.view.KeyEvent;

/**
 * What a message window reports: shown, opened (the user took it), cancelled, and each key it got.
 */
public interface OnWindowStatusListener {

    void onCancel(String reason);

    void onOpen(String reason);

    void onShow();

    void sendKeyEvent(KeyEvent keyEvent);
}
