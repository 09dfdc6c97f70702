/*
 * Gates Android logcat output behind the system property debug.umeng.u4a. Each public log method
 * reads the property through reflection on every call and writes to android.util.Log only when the
 * value is "1". Messages pass through warpperMsg before they are logged.
 */
package com.umeng.umeng4aplus.ext;

import android.util.Log;

import java.lang.reflect.Method;

public class LogUtil {

    /**
     * Used as the log tag by every log call in PageManager.
     */
    public static final String U4A_LOG_TAG = "U4ALOG";

    /**
     * Read by shouldOutput on every log call, so a change to the property takes effect on the next
     * call.
     */
    private static final String U4A_LOG_PROP = "debug.umeng.u4a";

    private static final String U4A_LOG_ENABLE = "1";

    private LogUtil() {}

    /**
     * Calls the hidden android.os.SystemProperties.get(key, default) through reflection. Any
     * Throwable, such as the class being absent off-device or access being denied, yields
     * defaultValue.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            value = (String) get.invoke(null, key, defaultValue);
        } catch (Throwable e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Only the exact string "1" enables output. The default "0", an unset property or a value like
     * "true" all disable it.
     */
    private static boolean shouldOutput() {
        boolean isEnable = false;
        String value = getSystemProperty(U4A_LOG_PROP, "0");

        if (U4A_LOG_ENABLE.equals(value)) {
            isEnable = true;
        } else {
            isEnable = false;
        }

        return isEnable;
    }

    /**
     * Each level method checks the property again before formatting, so disabled logging still
     * costs one reflective lookup per call.
     */
    public static void e(String label, String msg) {
        if (shouldOutput()) {
            Log.e(label, warpperMsg(msg, false));
        }
    }

    public static void w(String label, String msg) {
        if (shouldOutput()) {
            Log.w(label, warpperMsg(msg, false));
        }
    }

    public static void i(String label, String msg) {
        if (shouldOutput()) {
            Log.i(label, warpperMsg(msg, false));
        }
    }

    public static void d(String label, String msg) {
        if (shouldOutput()) {
            Log.d(label, warpperMsg(msg, false));
        }
    }

    public static void v(String label, String msg) {
        if (shouldOutput()) {
            Log.v(label, warpperMsg(msg, false));
        }
    }

    /**
     * When withThreadName is true, frame 2 of a new Throwable is the code that called the log
     * method (frame 0 is this method, frame 1 the e/w/i/d/v wrapper). The result looks like
     * "<Foo.java:run:42> msg". With fewer than three frames, or on any failure, msg is returned
     * unchanged.
     */
    private static String warpperMsg(String msg, boolean withThreadName) {
        String result = msg;
        try {
            if (withThreadName) {
                Throwable throwable = new Throwable();
                StackTraceElement[] ste = throwable.getStackTrace();
                if (ste.length >= 3) {
                    String fileName = ste[2].getFileName();
                    String methodName = ste[2].getMethodName();
                    int line = ste[2].getLineNumber();

                    StringBuffer sb = new StringBuffer();
                    sb.append("<").append(fileName).append(":").append(methodName).append(":")
                            .append(line).append("> ").append(msg);

                    result = sb.toString();
                }
            }
        } catch (Throwable e) {
            result = msg;
        }
        return result;
    }
}
