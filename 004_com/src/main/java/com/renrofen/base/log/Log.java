package com.renrofen.base.log;

/**
 * Log of the base SDK parts: writes to android.util.Log and hands each line, with its level value,
 * to the LogSendInterface set by setLogSendInterface.
 */
public class Log {

    public enum Type {
        D("D"), I("I"), W("W"), E("E");

        public final String value;

        Type(String value) {
            this.value = value;
        }
    }

    private static LogSendInterface sendInterface;

    public static void setLogSendInterface(LogSendInterface logSendInterface) {
        sendInterface = logSendInterface;
    }

    private static void send(Type type, String tag, String msg) {
        LogSendInterface target = sendInterface;
        if (target != null) {
            target.send(type.value, tag + ": " + msg);
        }
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
        send(Type.D, tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
        send(Type.I, tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
        send(Type.W, tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
        send(Type.E, tag, msg);
    }

    public static void e(String tag, Throwable tr) {
        android.util.Log.e(tag, "", tr);
        send(Type.E, tag, android.util.Log.getStackTraceString(tr));
    }
}
