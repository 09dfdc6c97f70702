/*
 * Logs the main thread's current stack, one frame per line, at error level under the given tag,
 * whichever thread calls it.
 */
package com.renrofen.utils;

import android.os.Looper;

import com.renrofen.log.TvLogHelper;

/**
 * 使用时:StackTraceLogger.logStackTrace("StackTrace");
 * 这种是获取主线程的堆栈信息,如果非主线程问题请换成子线程的堆栈信息
 */
public class StackTraceLogger {
    public static void logStackTrace(String TAG) {
        try {
            StringBuilder sb = new StringBuilder();
            StackTraceElement[] stackTrace = null;
            stackTrace = Looper.getMainLooper().getThread().getStackTrace();
            for (StackTraceElement traceElement : stackTrace) {
                sb.append(traceElement.toString() + "\n");
            }
            TvLogHelper.error(TAG, "\n" + sb.toString());
        } catch (Exception e) {
            // Failures while reading or logging the stack are only printed to standard error and
            // never reach the caller.
            e.printStackTrace();
        }
    }
}
