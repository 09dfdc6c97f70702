/* Stand-in for the player's copy of the Tencent ODK (MTA) stats SDK (not served by any registry): holds the log callback and report hosts the app gives it; events are not uploaded. */
package com.tencent.odk.player;

public class StatConfig {
    private static volatile LogCallback logCallback;
    private static volatile String statReportHost = "";
    private static volatile String bossReportHost = "";

    public static void setLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static LogCallback getLogCallback() {
        return logCallback;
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
}
