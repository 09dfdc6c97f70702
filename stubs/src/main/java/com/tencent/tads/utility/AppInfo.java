/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.utility;

import android.app.Activity;
import android.content.Context;

public class AppInfo {
    public static void changeAppStatus(Context context) {
    }

    public static void updateActivity(Activity activity) {
    }
}
