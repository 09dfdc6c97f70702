/* Stand-in for the melsanix player SDK's event report API (an analytics service, not served by any registry): an event dot is accepted and logged, not sent. */
package com.melsanix.common.log;

import android.content.Context;
import android.util.Log;

public class MddLogApi {
    public static void eventDot(Context context, String page, String event, String label, String extra) {
        Log.d("MddLogApi", page + "/" + event + ": " + label + " " + extra);
    }
}
