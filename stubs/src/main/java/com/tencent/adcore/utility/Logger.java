/* Stand-in for the Tencent AdCore ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.adcore.utility;

import android.util.Log;

public class Logger {
    public static void debug(String msg) {
        Log.d("AdCore", msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
