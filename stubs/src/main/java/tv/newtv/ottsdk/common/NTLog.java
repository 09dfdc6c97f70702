/* Stand-in for the Newtv OTT SDK's logger (tv.newtv.ottsdk.common.NTLog): writes to the Android log. */
package tv.newtv.ottsdk.common;

import android.util.Log;

public class NTLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
