/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.utility;

import android.util.Log;

public class TimeUtil2 {
    public static long now() {
        return System.currentTimeMillis();
    }

    public static void logCost(String msg, long cost) {
        Log.d("TimeUtil2", msg + " cost " + cost + "ms");
    }
}
