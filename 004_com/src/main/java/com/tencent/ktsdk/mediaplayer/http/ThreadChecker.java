/*
 * Tells whether the current thread counts as the main thread, either the main looper's thread or,
 * once a thread id is pinned, the thread with that kernel id.
 */
package com.tencent.ktsdk.mediaplayer.http;

import android.os.Looper;
import android.os.Process;

/**
 * Tool for checking current thread.
 */
public class ThreadChecker {

    /**
     * -1 means no thread is pinned, and isMainThread then compares against the main looper's
     * thread.
     */
    private static int pinnedTid = -1;

    public static boolean isMainThread() {
        if (pinnedTid == -1) {
            return (Thread.currentThread() == Looper.getMainLooper().getThread());
        } else {
            // Process.myTid is the kernel thread id, not Thread.getId, so pinnedTid must hold a
            // value of that kind.
            return Process.myTid() == pinnedTid;
        }
    }
}
