/*
 * Base click listener that ignores clicks arriving within a set interval of the last accepted one.
 * Subclasses put their handling in onDebouncedClick, which runs only for accepted clicks, and
 * every click is wrapped in NBSActionInstrumentation enter and exit calls.
 */
package com.renrofen.plugin.details;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public abstract class DebouncedClickListener implements View.OnClickListener {
    private int interval;
    private long lastClickTime;

    public DebouncedClickListener(int interval) {
        this.interval = interval;
    }

    public DebouncedClickListener() {
        interval = 500;
    }

    protected abstract void onDebouncedClick(View v);

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        long timestamp = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click passes. Example with interval 500: after a
        // click accepted at 1000, a click at 1300 is dropped and one at 1500 is accepted. Only
        // accepted clicks move lastClickTime.
        if ((timestamp - lastClickTime) >= interval) {
            lastClickTime = timestamp;
            onDebouncedClick(v);
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
