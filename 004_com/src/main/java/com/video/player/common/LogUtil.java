/*
 * Static wrappers over android.util.Log that write debug, info and error messages, under the fixed
 * default tag or a caller's tag, only while the isLog switch is on.
 */
package com.video.player.common;

import android.util.Log;

public class LogUtil {

    /**
     * Checked by every method; nothing in this class changes it, so output stays on.
     */
    private static boolean isLog = true;
    private static final String TAG = "sdkPlayerView";

    public static void d(String msg) {
        if (isLog)
            Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isLog)
            Log.d(tag, msg);
    }

    public static void i(String msg) {
        if (isLog)
            Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isLog)
            Log.i(tag, msg);
    }

    public static void e(String msg, Throwable e) {
        if (isLog)
            Log.e(TAG, msg, e);
    }

    public static void e(String msg) {
        if (isLog)
            Log.e(TAG, msg);
    }

}
