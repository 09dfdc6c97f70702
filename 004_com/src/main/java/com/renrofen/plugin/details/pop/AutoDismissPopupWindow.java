/*
 * Restarts a countdown of goneTime() milliseconds, held as a delayed message on a Handler, each
 * time a key event is checked while the popup shows or hover status is set. When the message
 * arrives, the handler reaches the popup through a weak reference and calls gone(), which clears
 * any pending message. dismiss() also clears it before closing the window. The Handler is created
 * with the constructing thread's Looper, so the popup must be built on a thread that has one.
 */
package com.renrofen.plugin.details.pop;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

public abstract class AutoDismissPopupWindow extends PopupWindow {

    public static final long GONE_TIME_5 = 5 * 1000;
    public static final long GONE_TIME_8 = 8 * 1000;
    public static final long GONE_TIME_10 = 10 * 1000;


    private static final int MESSAGE_GONE = 1;

    private final Handler handler = new MyHandler(this);

    private boolean hoverStatus = false;

    public abstract long goneTime(); // 几秒后自动隐藏

    public boolean dispatchKeyEvent(KeyEvent event) {
        checkKeyEvent();
        return false;
    }

    public void checkKeyEvent() {
        if (isShowing() || hoverStatus) {
            send();
        }
    }

    public void setHoverStatus(boolean hoverStatus) {
        this.hoverStatus = hoverStatus;
    }

    @Override
    public void dismiss() {
        try {
            handler.removeMessages(MESSAGE_GONE);
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void gone() {
        handler.removeMessages(MESSAGE_GONE);
    }


    /**
     * Removing first keeps at most one pending message, so repeated key presses push the deadline
     * back instead of stacking timers.
     */
    public void send() {
        handler.removeMessages(MESSAGE_GONE);
        handler.sendEmptyMessageDelayed(MESSAGE_GONE, goneTime());
    }

    /**
     * Holding the popup weakly means a pending delayed message does not keep it reachable; if it
     * has been collected, the message is ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<AutoDismissPopupWindow> mWeakReference;

        public MyHandler(AutoDismissPopupWindow pip) {
            mWeakReference = new WeakReference<>(pip);
        }

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == MESSAGE_GONE) {
                AutoDismissPopupWindow autoDismissPopupWindow =
                        mWeakReference.get();
                if (autoDismissPopupWindow != null)
                    autoDismissPopupWindow.gone();
            }
        }
    }

}
