/* Stand-in for the Tencent Bugly SDK's entry class (com.tencent.bugly.Bugly; the stand-ins keep to the
   CrashReport holder already in stubs/): it keeps what the hot-fix helper sets and reports nothing. */
package com.tencent.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class Bugly {
    private static String appId;
    private static String userId;
    private static boolean developmentDevice;

    public static void init(Context context, String appId, boolean debug) {
        init(context, appId, debug, null);
    }

    public static void init(Context context, String appId, boolean debug, CrashReport.UserStrategy strategy) {
        Bugly.appId = appId;
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        developmentDevice = isDevelopmentDevice;
    }

    public static void setUserId(Context context, String userId) {
        Bugly.userId = userId;
    }
}
