/*
 * Collects SDK log lines before a log sink is attached and replays them once it is. addLog writes
 * straight through when writeLog can handle the line, and otherwise keeps it in a lazily created
 * list. attachLog sets the sink and ready flag, flushes the list in order, adds one summary line
 * and drops the list. Both are synchronized on the single instance, so no line can slip in between
 * the flush and the switch to direct writes.
 */
package com.tencent.ktsdk.main.shellmodule;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class UniSdkLogBuffer {
    /**
     * The holder class gives lazy, thread-safe creation on the first getInstance() call.
     */
    private static class LogBufferHolder {
        private static final UniSdkLogBuffer instance = new UniSdkLogBuffer();
    }

    public static UniSdkLogBuffer getInstance() {
        return LogBufferHolder.instance;
    }

    private static void debugLog(int level, String tag, String msg) {
        String newTag = tag + "-D";
    }

    private static class LogEntry {
        private final int level;
        private final String tag;
        private final String message;

        LogEntry(int level, String tag, String message) {
            this.level = level;
            this.tag = tag;
            this.message = message;
        }
    }

    private UniSdkLogBuffer() {
    }

    private ArrayList<LogEntry> buffer;
    private UniSdkCommonLog commonLog;
    private boolean logReady;

    public synchronized void addLog(int level, String tag, String msg) {
        // Null or empty messages are ignored before any buffering.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (writeLog(level, tag, msg)) {
            return;
        }

        if (buffer == null) {
            buffer = new ArrayList<>();
        }
        if (buffer.size() >= 150) {
            debugLog(level, tag, msg);

// 150 条之后的不不要了- -

            return;
        }
        LogEntry entry = new LogEntry(level, tag, msg);
        buffer.add(entry);
    }

    public synchronized void attachLog(UniSdkCommonLog log, boolean isReady) {
        commonLog = log;
        logReady = isReady;

        if (buffer != null && buffer.size() > 0) {
            long startTime = System.currentTimeMillis();
            for (LogEntry entry : buffer) {
                writeLog(entry.level, entry.tag, entry.message);
            }
            long cost = System.currentTimeMillis() - startTime;
            writeLog(Log.INFO, "UniSdkLogBufferMng",
                    "buffer log size:" + buffer.size() + ", time:" + cost);
            // The list is discarded after the flush; if a later line cannot be written, addLog
            // builds a new one.
            buffer.clear();
            buffer = null;
        }
    }

    private boolean writeLog(int level, String tag, String msg) {
        boolean ret = false;
        // The ready flag wins over the sink: when set, the line goes to debugLog and counts as
        // written even if commonLog is set.
        if (logReady) {
            ret = true;
            debugLog(level, tag, msg);
        } else if (commonLog != null) {
            printLog(commonLog, level, tag, msg);
            ret = true;
        }
        return ret;
    }

    private static void printLog(@NonNull UniSdkCommonLog log, int level, String tag, String msg) {
        switch (level) {
            case Log.VERBOSE:
                log.v(tag, msg);
                break;
            case Log.DEBUG:
                log.d(tag, msg);
                break;
            case Log.WARN:
                log.w(tag, msg);
                break;
            case Log.ERROR:
                log.e(tag, msg);
                break;
            // INFO and any unknown level value go to i().
            default:
                log.i(tag, msg);
                break;
        }
    }
}
