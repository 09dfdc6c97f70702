/*
 * log does nothing while LOG_ENABLED is false, as the static block sets it. debugEnabled is a
 * separate public flag that nothing here reads.
 */
package com.sdk.core.util;

public final class Logger {
    private static final boolean LOG_ENABLED;
    public static boolean debugEnabled = false;

    static {
        LOG_ENABLED = false;
    }

    public static void log(String s) {
        if (LOG_ENABLED) {
            new StringBuilder().append(s);
        }
    }
}
