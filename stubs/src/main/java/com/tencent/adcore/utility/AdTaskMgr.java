/* Stand-in for the Tencent AdCore ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.adcore.utility;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdTaskMgr {
    private static final AdTaskMgr INSTANCE = new AdTaskMgr();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService DAEMON = Executors.newSingleThreadExecutor();
    private final ExecutorService immediate = Executors.newCachedThreadPool();

    public static AdTaskMgr getInstance() {
        return INSTANCE;
    }

    public void runImmediately(Runnable r) {
        if (r != null) {
            immediate.execute(r);
        }
    }

    public static void runOnUIThread(Runnable r) {
        if (r == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void runOnDaemonThread(Runnable r) {
        if (r != null) {
            DAEMON.execute(r);
        }
    }
}
