/*
 * Shows the playback progress of the player held by NewTVLauncherPlayerViewManager, refreshed once
 * a second. A Handler posting message 0 drives the loop: each refreshProgress posts the next one
 * before reading position and duration, and stopProgressUpdate removes the pending message to end
 * it. startFlag records whether the bar is wanted. ScreenListener full-screen entry hides it and
 * stops updates, and leaving full screen restores it only when the flag is STATE_VISIBLE.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

import java.lang.ref.WeakReference;

public class VideoProgressBar extends ProgressBar implements ScreenListener {

    public static final int STATE_HIDDEN = 0;
    public static final int STATE_VISIBLE = 1;
    private static final String TAG = "VideoProgressBar";
    /**
     * The Handler binds to the Looper of the thread that constructs the view, so the bar must be
     * created on a thread that has one, normally the main thread.
     */
    private Handler handler = new ProgressHandler(this);
    private int startFlag;

    public VideoProgressBar(Context context) {
        this(context, null);
    }

    public VideoProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void stopProgressUpdate() {
        handler.removeMessages(0);
    }

    public void startProgressUpdate() {
        // Sends message 0 at once, which runs refreshProgress and starts the one-second cycle.
        handler.sendEmptyMessage(0);
    }

    public void refreshProgress() {
        // Posting the next refresh first keeps the cycle running through the ad and zero-duration
        // exits below.
        handler.sendEmptyMessageDelayed(0, 1000);
        int curPosition = NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition();
        int duration = NewTVLauncherPlayerViewManager.getInstance().getDuration();
        TvLogHelper.error(TAG, "开始刷新: " + curPosition + "," + duration);
        // While an ad plays, the bar is held at 0.
        if (NewTVLauncherPlayerViewManager.getInstance().isADPlaying()) {
            TvLogHelper.info(TAG, "isADPlaying return");
            setProgress(0);
            return;
        }
        // A duration of 0 keeps progress at 0 and leaves max unchanged. Otherwise max becomes the
        // duration so the position is on the same scale, e.g. 30000 of 120000 fills a quarter.
        if (duration == 0) {
            try {
                setProgress(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            setMax(duration);
            setProgress(curPosition);
        }
    }

    @Override
    public void enterFullScreen() {
        setVisibility(GONE);
        stopProgressUpdate();
    }

    @Override
    public void exitFullScreen(boolean isChangeScreenOrientation) {
        if (startFlag == STATE_VISIBLE) {
            setVisibility(VISIBLE);
            startProgressUpdate();
        }
    }

    /**
     * The flag is stored before any check, so a missing default config returns early with the flag
     * already set. In full screen the bar waits for exitFullScreen, and values other than the two
     * constants are only stored.
     */
    public void setStartFlag(int startFlag) {
        this.startFlag = startFlag;
        if (startFlag == STATE_VISIBLE) {
            if (NewTVLauncherPlayerViewManager.getInstance().getDefaultConfig() == null){
                return;
            }
            if (!NewTVLauncherPlayerViewManager.getInstance().getDefaultConfig().isFullScreen()) {
                setVisibility(VISIBLE);
                startProgressUpdate();
            }
        }
        if (startFlag == STATE_HIDDEN) {
            setVisibility(GONE);
            stopProgressUpdate();
        }
    }

    /**
     * Holds the bar weakly so a queued message does not keep the view alive; once the bar is
     * collected the message does nothing and the cycle ends.
     */
    private static class ProgressHandler extends Handler {

        private WeakReference<VideoProgressBar> barRef;

        public ProgressHandler(VideoProgressBar bar) {
            barRef = new WeakReference<>(bar);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (barRef.get() != null) {
                barRef.get().refreshProgress();
            }
        }
    }

}
