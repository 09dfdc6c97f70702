/* Stand-in for the Tencent ODK (MTA) stats SDK (not served by any registry): holds the stats settings the app gives it and the report addresses on its hosts; no MID server is reached, so no MID is issued. */
package com.tencent.odk;

import android.content.Context;

public class StatConfig {
    private static volatile String appKey = "";
    private static volatile String installChannel = "";
    private static volatile boolean autoExceptionCaught = true;
    private static volatile boolean debugEnable = false;
    private static volatile int maxStoreEventCount = 1024;
    private static volatile String proxyHost = "";
    private static volatile int proxyPort = -1;
    private static volatile String statReportHost = "";
    private static volatile String bossReportHost = "";
    private static volatile String synConfigHost = "";
    private static volatile LogCallback logCallback;

    /** The IO statistics' upload address, on the boss report host. */
    public static String getBossReportUrl() { return "http://" + bossReportHost + "/mstat/boss"; }
    /** The event reports' upload address, on the stat report host. */
    public static String getStatReportUrl() { return "http://" + statReportHost + "/mstat/report"; }
    public static String getLaunchType() { return ""; }
    public static int getMaxBatchReportCount() { return 30; }
    public static int getMaxReportEventLength() { return 4096; }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAutoExceptionCaught(boolean caught) {
        autoExceptionCaught = caught;
    }

    public static boolean isAutoExceptionCaught() {
        return autoExceptionCaught;
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static boolean isDebugEnable() {
        return debugEnable;
    }

    public static void setHttpProxy(String host, int port) {
        proxyHost = host;
        proxyPort = port;
    }

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }

    public static String getInstallChannel() {
        return installChannel;
    }

    public static void setMaxStoreEventCount(int count) {
        maxStoreEventCount = count;
    }

    public static int getMaxStoreEventCount() {
        return maxStoreEventCount;
    }

    public static void setStatReportHost(String host) {
        statReportHost = host;
    }

    public static String getStatReportHost() {
        return statReportHost;
    }

    public static void setBossReportHost(String host) {
        bossReportHost = host;
    }

    public static String getBossReportHost() {
        return bossReportHost;
    }

    public static void setSynConfigHost(String host) {
        synConfigHost = host;
    }

    public static String getSynConfigHost() {
        return synConfigHost;
    }

    public static void setLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static LogCallback getLogCallback() {
        return logCallback;
    }

    /** The MID that Tencent's MID server issues; without that server none is issued, so "". */
    public static String getMid(Context context) {
        return com.tencent.mid.api.MidService.getMid(context);
    }
}
