/* Stand-in for the Volley fork relocated to com.lanvenex.tencent.volley (not served; its API differs from
   com.android.volley): a small working request queue over the relocated OkHttp. */
package com.lanvenex.tencent.volley;

/** Receives VolleyLog output; every method may be overridden, the default drops the line. */
public interface LogListener {
    default int v(String tag, String msg) { return 0; }

    default int v(String tag, String msg, Throwable tr) { return 0; }

    default int d(String tag, String msg) { return 0; }

    default int d(String tag, String msg, Throwable tr) { return 0; }

    default int i(String tag, String msg) { return 0; }

    default int i(String tag, String msg, Throwable tr) { return 0; }

    default int w(String tag, String msg) { return 0; }

    default int w(String tag, Throwable tr) { return 0; }

    default int w(String tag, String msg, Throwable tr) { return 0; }

    default int e(String tag, String msg) { return 0; }

    default int e(String tag, String msg, Throwable tr) { return 0; }
}
