package com.renrofen.plugin.player.player.countdown;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

import java.lang.ref.WeakReference;

/**
 * Repeats refresh about twice a second through a Handler loop. start posts a message, its handling
 * calls refresh, and refresh posts the next message 500 ms later. The loop runs until stop removes
 * the pending message. Each tick reads position and duration from the
 * NewTVLauncherPlayerViewManager singleton and passes them to the subclass, or hides the target
 * while the duration is zero. Screen-mode and full-screen events start or stop the loop and switch
 * visibility.
 */
public abstract class CountDownBase<T> implements ScreenListener {
    private static final String TAG = "CountDown";

    protected T target;

    public CountDownBase(T target) {
        this.target = target;
    }

    private Handler handler = new CountDownHandler(this);
    /**
     * Last value given to setScreenMode; exitFullScreen restarts the loop only when it is 1.
     */
    private int screenMode;


    public void stop() {
        handler.removeMessages(0);
    }

    public void refresh() {
        // The next tick is posted before the duration check, so the loop keeps running while the
        // view is hidden for zero duration.
        handler.sendEmptyMessageDelayed(0, 500);
        int currentPosition = NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition();
        int duration = NewTVLauncherPlayerViewManager.getInstance().getDuration();
        TvLogHelper.error(TAG, "开始刷新: " + currentPosition + "," + duration);

        if (duration == 0) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);
        updateProgress(currentPosition, duration);
    }

    protected abstract void updateProgress(int currentPosition, final int duration);

    protected abstract void setVisibility(int visibility);

    public void setScreenMode(int screenMode) {
        this.screenMode = screenMode;

        // Mode 1 shows and starts the loop unless the default config says full screen; values
        // other than 0 and 1 change nothing.
        if (screenMode == 1) {
            if (NewTVLauncherPlayerViewManager.getInstance().getDefaultConfig() == null) {
                return;
            }

            if (!NewTVLauncherPlayerViewManager.getInstance().getDefaultConfig().isFullScreen()) {
                setVisibility(View.VISIBLE);
                start();
            }
        }
        if (screenMode == 0) {
            setVisibility(View.GONE);
            stop();
        }
    }

    @Override
    public void enterFullScreen() {
        setVisibility(View.GONE);
        stop();
    }

    @Override
    public void exitFullScreen(boolean small) {

        if (screenMode == 1) {
            setVisibility(View.VISIBLE);
            start();
        }
    }

    public void start() {
        // Each call begins its own chain of ticks, and stop clears them all because they share
        // message code 0.
        handler.sendEmptyMessage(0);
    }


    private static class CountDownHandler extends Handler {
        /**
         * Held weakly, so queued messages do not keep the countdown and its target alive; once the
         * owner is collected, the tick does nothing and the chain ends.
         */
        private WeakReference<CountDownBase> owner;

        public CountDownHandler(CountDownBase owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (owner.get() != null) {
                owner.get().refresh();
            }
        }
    }
}
