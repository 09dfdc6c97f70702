package com.ximalaya.tv.sdk.helper.click;

import android.os.SystemClock;
import android.view.View;

/**
 * Hands a click on to the given listener, but drops the clicks that follow one within the
 * interval, so a key held or pressed twice opens a screen or sends a request once.
 */
public class SafeClickListener implements View.OnClickListener {

    private static final long INTERVAL = 500;

    private final View.OnClickListener listener;
    private long lastClick;

    public SafeClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < INTERVAL) {
            return;
        }
        lastClick = now;
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
