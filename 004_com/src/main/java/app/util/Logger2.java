package app.util;

import com.renrofen.log.TvLogHelper;

/**
 * The log of the player SDK parts in package app (logo, module, speed, codec, cache): each call
 * writes through the app's TvLogHelper under the caller's tag.
 */
public final class Logger2 {

    private Logger2() {
    }

    public static void log(String tag, String msg) {
        TvLogHelper.debug(tag, msg);
    }

    public static void d(String tag, String msg) {
        TvLogHelper.debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        TvLogHelper.info(tag, msg);
    }

    public static void info(String tag, String msg) {
        TvLogHelper.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        TvLogHelper.warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        TvLogHelper.error(tag, msg);
    }

    public static void e(String tag, Throwable t) {
        TvLogHelper.error(tag, String.valueOf(t), t);
    }

    public static void error(String tag, String msg) {
        TvLogHelper.error(tag, msg);
    }

    public static void error(String tag, Throwable t) {
        TvLogHelper.error(tag, String.valueOf(t), t);
    }

    public static void printException(String tag, Throwable t) {
        TvLogHelper.error(tag, String.valueOf(t), t);
    }

    public static void logException(String tag, Throwable t) {
        TvLogHelper.error(tag, String.valueOf(t), t);
    }
}
