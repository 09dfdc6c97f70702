/*
 * Static logging front end: each level method prefixes the message with "[InteractComp]" and
 * passes it to the LogSink given to setLogger, and drops it when no sink is set.
 */
package com.tencent.ktsdk.common.push.log;

public class PushLog {
    private static LogSink logger;

    public static void setLogger(LogSink sink) {
        logger = sink;
    }

    public static void logError(String tag, String message) {
        // Reads the static field once so a concurrent setLogger cannot turn it null between the
        // check and the call.
        final LogSink sink = logger;
        if (sink != null) {
            sink.error(tag, formatMessage(message));
        } else {
            formatMessage(message);
        }
    }

    public static void logWarn(String tag, String message) {
        final LogSink sink = logger;
        if (sink != null) {
            sink.warn(tag, formatMessage(message));
        } else {
            formatMessage(message);
        }
    }

    private static String formatMessage(String message) {
        return "[InteractComp]" + message;
    }


    public static void logDebug(String tag, String message) {
        final LogSink sink = logger;
        if (sink != null) {
            sink.debug(tag, formatMessage(message));
        } else {
            formatMessage(message);
        }
    }

}
