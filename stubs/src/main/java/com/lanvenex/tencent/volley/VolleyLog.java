/* Stand-in for the Volley fork relocated to com.lanvenex.tencent.volley (not served; its API differs from
   com.android.volley): a small working request queue over the relocated OkHttp. */
package com.lanvenex.tencent.volley;

public final class VolleyLog {
    private static final String TAG = "Volley";
    private static volatile LogListener listener;
    private static volatile boolean debug;

    private VolleyLog() {
    }

    public static void initVolleyLog(LogListener logListener, boolean isDebug) {
        listener = logListener;
        debug = isDebug;
    }

    public static void i(String tag, String msg) {
        LogListener l = listener;
        if (l != null) {
            l.i(tag, msg);
        } else if (debug) {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        LogListener l = listener;
        if (l != null) {
            l.e(tag, msg);
        } else {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }
}
