/* Stand-in for the melsanix player SDK's event report API (an analytics service, not served by any registry): an event dot is accepted and logged, not sent. */
package com.melsanix.common.log;

import android.content.Context;
import android.util.Log;

public class MddLogApi {
    public static boolean isOpen = false;
    public static int READ_COUNT_WAIT_TIME = 0;
    public static int UPLOAD_COUNT_LIMIT = 0;

    public static void init(Context context) {
    }

    /** Nothing is kept: the dots are logged only. */
    public static void saveToDB() {
    }

    public static void eventDot(Context context, String page, String event, String label, String extra) {
        Log.d("MddLogApi", page + "/" + event + ": " + label + " " + extra);
    }
}
