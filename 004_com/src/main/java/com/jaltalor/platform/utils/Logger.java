/*
 * Holds the logging switches and the level methods the other utilities call. MODE_DEBUG gates d,
 * e, i and w, and MODE_DEVELOPER gates the varargs v. setModeDebug also sets DISK_WRITER to the
 * same value. The varargs forms join their arguments with a space after each one.
 */
package com.jaltalor.platform.utils;

public class Logger {
    public static final String TAG = "XMTV_SDK";

    /**
     * Private, so it changes only through setModeDebug, which keeps DISK_WRITER in step.
     */
    private static boolean MODE_DEBUG = false;
    public static boolean MODE_DEVELOPER = false;
    public static boolean DISK_WRITER = false;

    public static void d(String tag, String methodName, Throwable e) {
        if (MODE_DEBUG) {
            String message = tag + " === " + methodName;
        }
    }

    public static void e(String tag, String methodName, Throwable e) {
        if (MODE_DEBUG) {
            String message = tag + " === " + methodName;
        }
    }

    public static void i(String tag, String methodName, Throwable e) {
        if (MODE_DEBUG) {
            String message = tag + " === " + methodName;
        }
    }

    /**
     * Throws and catches at once so an exception holding the current call stack can be handed to
     * w.
     */
    public static void logStack(String tag, String methodName) {
        try {
            throw new Exception("LogException");
        } catch (Exception e) {
            w(tag, methodName, e);
        }
    }

    public static void setDiskWriter(boolean diskWriter) {
        DISK_WRITER = diskWriter;
    }

    /**
     * Debug mode and disk writing switch together; calling setDiskWriter afterwards changes disk
     * writing alone.
     */
    public static void setModeDebug(boolean modeDebug) {
        MODE_DEBUG = modeDebug;

        setDiskWriter(modeDebug);
    }

    /**
     * Sets only the developer flag, which gates the varargs v.
     */
    public static void setModeDeveloper(boolean modeDebug) {
        MODE_DEVELOPER = modeDebug;
    }

    public static void v(String tag, String methodName, Throwable e) {
    }

    public static void w(String tag, String methodName, Throwable e) {
        if (MODE_DEBUG) {
            String message = tag + " === " + methodName;
        }
    }

    /**
     * Each argument is appended by its string form followed by one space, with null appended as
     * "null".
     */
    public static void v(Object... contents) {
        if (MODE_DEVELOPER) {
            StringBuilder sb = new StringBuilder();
            for (Object content : contents) {
                sb.append(content).append(" ");
            }
            sb.toString();
        }
    }

    public static void d(Object... contents) {
        if (MODE_DEBUG) {
            StringBuilder sb = new StringBuilder();
            for (Object content : contents) {
                sb.append(content).append(" ");
            }
            sb.toString();
        }
    }

    public static void e(Object... contents) {
        if (MODE_DEBUG) {
            StringBuilder sb = new StringBuilder();
            for (Object content : contents) {
                sb.append(content).append(" ");
            }
            sb.toString();
        }
    }

    public static void i(Object... contents) {
        if (MODE_DEBUG) {
            StringBuilder sb = new StringBuilder();
            for (Object content : contents) {
                sb.append(content).append(" ");
            }
            sb.toString();
        }
    }

    public static void w(Object... contents) {
        if (MODE_DEBUG) {
            StringBuilder sb = new StringBuilder();
            for (Object content : contents) {
                sb.append(content).append(" ");
            }
            sb.toString();
        }

    }
}
