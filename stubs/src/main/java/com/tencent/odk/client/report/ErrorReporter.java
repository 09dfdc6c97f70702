/* Stand-in for the Tencent ODK stats SDK's error reporter (not served by any registry): errors are logged to logcat, not uploaded. */
package com.tencent.odk.client.report;

import android.util.Log;

public class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance(android.content.Context context) { return INSTANCE; }

    public void reportError(Throwable error, int code, String message) {
        Log.w("ErrorReporter", "stats error " + code + ": " + message, error);
    }

    public void report(Throwable error, int code, String message) {
        reportError(error, code, message);
    }
    public void reportError(Throwable error, int code, String message, long count) {
        Log.w("ErrorReporter", "stats error " + code + ": " + message + " (" + count + ")", error);
    }
}
