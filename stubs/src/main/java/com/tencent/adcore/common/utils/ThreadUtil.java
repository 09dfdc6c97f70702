/* Stand-in for the Tencent AdCore ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.adcore.common.utils;

import android.os.HandlerThread;
import android.os.Looper;

public class ThreadUtil {
    private static HandlerThread worker;

    public static synchronized Looper getWorkerLooper() {
        if (worker == null) {
            worker = new HandlerThread("AdCoreWorker");
            worker.start();
        }
        return worker.getLooper();
    }
}
