package com.renrofen.pub;

import android.os.SystemClock;

import com.renrofen.log.TvLogHelper;

/**
 * Start-up step log (MainPageApplication marks the start and end of its onCreate): each step is
 * logged with the time since the first step.
 */
public final class StepTrack {
    private static final String TAG = "StepTrack";
    private static long firstStep = 0L;

    private StepTrack() {
    }

    public static synchronized void trackStep(String step) {
        long now = SystemClock.elapsedRealtime();
        if (firstStep == 0L) {
            firstStep = now;
        }
        TvLogHelper.d(TAG, step + " +" + (now - firstStep) + "ms");
    }
}
