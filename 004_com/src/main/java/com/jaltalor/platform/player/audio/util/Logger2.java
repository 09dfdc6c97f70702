package com.jaltalor.platform.player.audio.util;

import com.jaltalor.platform.utils.Logger;

/**
 * The audio player's log: hands on to the SDK's Logger.
 */
public class Logger2 {

    public static boolean DEBUG = false;
    public static boolean isDebugEnabled = false;

    public static void log(Object... contents) {
        Logger.d(contents);
    }

    public static void logDebug(Object... contents) {
        Logger.d(contents);
    }

    public static void logInfo(Object... contents) {
        Logger.i(contents);
    }

    public static void warn(Object... contents) {
        Logger.w(contents);
    }
}
