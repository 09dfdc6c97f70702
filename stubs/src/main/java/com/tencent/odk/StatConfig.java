/* Stand-in for the Tencent ODK stats SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.odk;

public class StatConfig {
    public static String getBossReportUrl() { return null; }
    public static String getLaunchType() { return null; }
    public static int getMaxBatchReportCount() { return 0; }
    public static int getMaxReportEventLength() { return 0; }
    public static void setAppKey(String p0) { }
    public static void setAutoExceptionCaught(boolean p0) { }
    public static void setDebugEnable(boolean p0) { }
    public static void setHttpProxy(String p0, int p1) { }
    public static void setInstallChannel(String p0) { }
    public static void setMaxStoreEventCount(int p0) { }
}
