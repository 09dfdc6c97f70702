/* Stand-in for the missing part of the melsanix player SDK (its buffering recorder; not served by any registry): the start of the current buffering, and the count and total time of the buffering periods since the last reset. */
package com.melsanix.common.player.logic.common;

public class BufferRecorder {
    public static long bufferStartTime;
    public static int loadCount;
    private static long loadTime;

    /** Ends the buffering that began at bufferStartTime. */
    public static synchronized void putLoadTime() {
        if (bufferStartTime <= 0) {
            return;
        }
        loadTime += System.currentTimeMillis() - bufferStartTime;
        loadCount++;
        bufferStartTime = 0;
    }

    public static synchronized long getLoadTime() {
        return loadTime;
    }

    public static synchronized void reset() {
        bufferStartTime = 0;
        loadCount = 0;
        loadTime = 0;
    }
}
