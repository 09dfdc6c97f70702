package com.data.extanalysis.util;

import android.util.Log;

/**
 * The analysis uploads' debug log: request lines and the bodies sent and answered.
 */
public class Logger {
    private static final String TAG = "extanalysis";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logContent(String content) {
        Log.d(TAG, String.valueOf(content));
    }
}
