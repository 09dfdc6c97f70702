/*
 * Popup window base with a five-second timer held in a Handler: restartHideTimer schedules message
 * 1 only while the popup is showing, key events restart it, and cancelHideTimer drops any pending
 * message.
 */
package com.renrofen.plugin.player.player.tencent;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.PopupWindow;

public abstract class AutoHidePopup extends PopupWindow {

    private Handler hideHandler = new HideHandler();

    /**
     * Removing first keeps at most one pending message, so each call moves the deadline to 5000 ms
     * from now.
     */
    public final void restartHideTimer(){
        if(isShowing()){
            hideHandler.removeMessages(1);
            hideHandler.sendEmptyMessageDelayed(1,5000L);
        }
    }

    public boolean handleKeyEvent(KeyEvent event){
        restartHideTimer();
        return false;
    }

    public void cancelHideTimer(){
        hideHandler.removeMessages(1);
    }


    final  class HideHandler extends Handler{
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    cancelHideTimer();
                    break;
            }
        }
    }


}
