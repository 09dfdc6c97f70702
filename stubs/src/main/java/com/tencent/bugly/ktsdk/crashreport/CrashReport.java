/* Stand-in for the Tencent Bugly crash SDK (relocated copy) (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.bugly.ktsdk.crashreport;

public class CrashReport {
    public static void initCrashReport(android.content.Context p0, String p1, boolean p2) { }
    public static void setAppVersion(android.content.Context p0, String p1) { }
    public static void setHttpProxy(String p0, int p1) { }
    public static void setSdkExtraData(android.content.Context p0, String p1, String p2) { }

    /** Where crash reports would be uploaded; crash uploads are dropped, so the URL is only kept. */
    private static volatile String serverUrl = "";

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static String getServerUrl() {
        return serverUrl;
    }
}
