package com.renrofen.pub.utils;

import com.renrofen.log.TvLogHelper;

/**
 * Log calls of the pub library (ads, uplog), written through TvLogHelper.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void d(String tag, String msg) {
        TvLogHelper.debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        TvLogHelper.error(tag, msg);
    }

    public static void i(String tag, String msg) {
        TvLogHelper.info(tag, msg);
    }

    public static void e(Throwable e) {
        TvLogHelper.error(e);
    }

    public static void e(String msg) {
        TvLogHelper.error(msg);
    }
}
