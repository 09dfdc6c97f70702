package com.ximalaya.tv.sdk.helper.click;

import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Drops clicks that come within the interval of the last one taken. With trailing, the last
 * dropped click is taken when the interval ends.
 */
public abstract class ThrottledClickListener implements View.OnClickListener {
    private final long intervalMs;
    private final boolean trailing;
    private long lastClick;
    private Runnable pending;

    public ThrottledClickListener(long intervalMs, boolean trailing) {
        this.intervalMs = intervalMs;
        this.trailing = trailing;
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        long wait = lastClick + intervalMs - now;
        if (lastClick == 0 || wait <= 0) {
            lastClick = now;
            onThrottledClick(v);
        } else if (trailing) {
            v.removeCallbacks(pending);
            pending = () -> onClick(v);
            v.postDelayed(pending, wait);
        }
    }

    protected abstract void onThrottledClick(@NonNull View view);
}
