/*
 * Polls a video player on a pooled thread about once a second and publishes its duration and
 * current position, each divided by 1000, to a screening service publisher. startCallBackPosition
 * stores the player and starts the loop, and setStop(true) ends it.
 */
package com.renrofen.plugin.player.screening;

import android.util.Log;

import com.renrofen.libs.ExecutorPool;
import com.renrofen.plugin.player.player.IVodVideoPlayerInterface;

import tv.newtv.screening.ScreeningTVService;

public class CallBackPosition {
    /**
     * Volatile so that setStop, called from another thread, is seen by the polling loop's next
     * check.
     */
    private volatile boolean stop;
    private IVodVideoPlayerInterface videoPlayer;
    private static final String TAG = "CallBackPosition";

    public void startCallBackPosition(IVodVideoPlayerInterface videoPlayer) {
        this.videoPlayer = videoPlayer;
        ExecutorPool.get().submit(new MyRunnable());
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    private class MyRunnable implements Runnable {

        @Override
        public void run() {
            // Stop is checked only between iterations, so ending can lag by up to one one-second
            // sleep.
            while (!stop) {
                if (videoPlayer == null) {
                    //播放已经结束
                    break;
                }
                Log.e(TAG, "run: " + videoPlayer.getDuration() / 1000 + "," + videoPlayer.getCurrentPosition() / 1000);
                // The player is queried again here rather than reusing the values that were just
                // logged.
                ScreeningTVService.getInstance("com.neulion.android.cntv.tv").getPublisher().onPositionUpdate(videoPlayer.getDuration() / 1000, videoPlayer.getCurrentPosition() / 1000);
                try {
                    // An interruption is only printed, so the loop keeps running until stop is
                    // set.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
