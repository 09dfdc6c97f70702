/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.tools.baseinfo;

public class TVKCommParams {
    public static String getAbUserId() { return null; }
    public static String getAdPass() { return null; }
    /** The app's report listener of the player's quality reports; none is set here, so the reports are dropped. */
    public interface AppReportListener {
        void report(String eventId, java.util.Map<String, String> params);
    }
    private static AppReportListener appReportListener;
    public static AppReportListener getAppReportListener() { return appReportListener; }
    public static android.content.Context getApplicationContext() { return null; }
    public static String getQQ() { return null; }
    public static String getStaGuid() { return null; }
    public static void setOttFlag(int p0) { }
    public static String mOriginalUpc;
}
