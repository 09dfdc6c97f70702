/* Stand-in for the QuickTracking (Umeng QT) analytics SDK (not served by any registry): its runtime log, writing to android.util.Log. */
package com.quick.qt.commonsdk.debug;

import android.util.Log;

public class UMRTLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg == null ? "null" : msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}
