package com.renrofen.logger;

import com.renrofen.log.TvLogHelper;

/**
 * Short log calls of the app's services (ads, activation, players), written through TvLogHelper.
 */
public final class ULogger {
    private static final String TAG = "ULogger";

    private ULogger() {
    }

    public static void e(String msg) {
        TvLogHelper.error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        TvLogHelper.error(tag, msg);
    }

    public static void info(String tag, String msg) {
        TvLogHelper.info(tag, msg);
    }
}
