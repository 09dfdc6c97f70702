/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.report;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/** The report thread's handler: report messages are dropped, nothing is sent. */
final class PingHandler extends Handler {
    private static PingHandler instance;

    private PingHandler(HandlerThread thread) {
        super(thread.getLooper());
    }

    static synchronized PingHandler getInstance() {
        if (instance == null) {
            HandlerThread t = new HandlerThread("TadPing");
            t.start();
            instance = new PingHandler(t);
        }
        return instance;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
