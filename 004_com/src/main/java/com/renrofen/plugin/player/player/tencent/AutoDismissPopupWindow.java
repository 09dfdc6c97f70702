/*
 * Provides a popup base class that is given a five-second timer, restarted by key events. Each
 * send() replaces any pending MESSAGE_GONE with a fresh delayed one. When a message is delivered,
 * the handler calls gone(), which clears pending messages. Because checkKeyEvent() only re-arms
 * the timer while the popup is showing, key presses while it is hidden leave the timer alone.
 */
package com.renrofen.plugin.player.player.tencent;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.PopupWindow;

public abstract class AutoDismissPopupWindow extends PopupWindow {

    private final static int MESSAGE_GONE = 1;

    public static final long GONE_TIME = 5000;

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that constructs this popup.
     */
    private Handler handler = new MyHandler();

    public void checkKeyEvent() {
        if (isShowing()) {
            send();
        }
    }

    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        checkKeyEvent();
        // Returns false so the key event is not consumed and callers can keep handling it.
        return false;
    }

    public void send() {
        // Removing first keeps at most one MESSAGE_GONE queued, so the five seconds always count
        // from the latest call.
        handler.removeMessages(MESSAGE_GONE);
        handler.sendEmptyMessageDelayed(MESSAGE_GONE, GONE_TIME);
    }

    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_GONE) {
                gone();
            }
        }
    }

    public void gone() {
        handler.removeMessages(MESSAGE_GONE);

    }

}
