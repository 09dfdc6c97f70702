/*
 * Refreshes a playback-time display about once a second, reading the current position and duration
 * from the player view manager singleton and passing them to the subclass's refresh. A handler
 * message loop schedules its next tick each time it runs, until end() removes the pending
 * messages. Entering full screen hides the display and stops the loop. Exiting full screen shows
 * and restarts it only when the start flag is 1.
 */
package com.renrofen.plugin.player.player.time;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

import java.lang.ref.WeakReference;

public abstract class CountDown<T> implements ScreenListener {

    private static final String TAG = "CountDown";
    protected T t;
    private int startFlag;


    public CountDown(T t) {
        this.t = t;
    }

    /**
     * The handler holds this object only through a weak reference, so a pending message does not
     * keep it alive; once it is collected, ticks do nothing and the loop stops.
     */
    private Handler handler = new MyHandler(this);

    private static class MyHandler extends Handler {
        private WeakReference<CountDown> weakReference;

        public MyHandler(CountDown countDown) {
            weakReference = new WeakReference<>(countDown);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() != null) {
                weakReference.get().refresh();
            }
        }
    }

    public void refresh() {
        // The next tick is scheduled before reading, so the loop keeps running even when a zero
        // duration skips the update.
        handler.sendEmptyMessageDelayed(0, 1000);
        int currentPosition = NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition();
        int duration = NewTVLauncherPlayerViewManager.getInstance().getDuration();

        Log.e(TAG, "开始刷新: " + currentPosition + "," + duration);

        if (duration == 0) {
            return;
        }
        refresh(currentPosition, duration);
    }

    /**
     * 开始倒计时
     */
    public void start() {
        handler.sendEmptyMessage(0);
    }

    /**
     * 结束倒计时
     */
    public void end() {
        handler.removeMessages(0);
    }

    abstract protected void refresh(int currentPosition, int duration);

    /**
     * 设置控件的可见性
     */
    abstract protected void setVisibility(int visibility);

    /**
     * 进入全屏回调
     */
    @Override
    public void enterFullScreen() {
        setVisibility(View.GONE);
        end();
    }

    /**
     * 退出全屏回调
     */
    @Override
    public void exitFullScreen(boolean isVertical) {
        // The flag starts at 0, so this restarts only after setStartFlag(1).
        if (startFlag == 1) {
            setVisibility(View.VISIBLE);
            start();
        }

    }

    /**等于1，显示；等于0，隐藏*/
    public void setStartFlag(int startFlag){
        this.startFlag = startFlag;
        if(startFlag==1){
            setVisibility(View.VISIBLE);
            //全屏时，不启动
            if (!NewTVLauncherPlayerViewManager.getInstance().isFullScreen()) {
                start();
            }
        }
        // Flag 0 only hides the view. Values other than 0 and 1 change neither visibility nor the
        // loop.
        if(startFlag==0){
            setVisibility(View.GONE);
        }
    }

}
