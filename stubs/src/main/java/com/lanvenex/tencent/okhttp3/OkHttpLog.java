/* Stand-in for the debug log of the OkHttp fork relocated to com.lanvenex.tencent.okhttp3 (the fork is not
   served; the rest of the package is OkHttp 3.14.9 relocated by the relocated/ module): writes to logcat. */
package com.lanvenex.tencent.okhttp3;

import android.util.Log;

public final class OkHttpLog {
    private static final String TAG = "OkHttp";

    private OkHttpLog() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
