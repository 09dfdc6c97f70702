package com.renrofen.plugin.player.screening;

import com.renrofen.libs.ExecutorPool;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.player.player.VideoPlayer;

import tv.newtv.screening.ScreeningService2;

public class PositionReporter {
    private static final String TAG = "CallBackPosition";
    /**
     * volatile because it is written on the caller's thread and read by the loop on the executor.
     */
    private volatile boolean stopRequested;
    private VideoPlayer player;

    public void setStopRequested(boolean requested) {
        this.stopRequested = requested;
    }

    public void startReporting(VideoPlayer player) {
        this.player = player;
        ExecutorPool.get().submit(new PositionTask());
    }

    private class PositionTask implements Runnable {
        @Override
        public void run() {
            // Sends duration and position in whole seconds once a second until a stop is requested
            // or the player is null. For example, 125400 ms is sent as 125. An interrupt ends
            // the loop: the flag is restored and the task returns.
            while (!stopRequested && player != null) {
                TvLogHelper.error(TAG, "run: " + (player.getDuration() / 1000) + "," + (player.getCurrentPosition() / 1000));
                ScreeningService2.getInstance("com.neulion.android.cntv.tv").getDeviceInfo()
                        .onProgress(player.getDuration() / 1000, player.getCurrentPosition() / 1000);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }
}
