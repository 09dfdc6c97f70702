/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.multimedia.tvkcommon.baseinfo;

public class TVKCommParams {
    public static android.content.Context getApplicationContext() { return null; }
    public static int getOttFlag() { return 0; }
    public static String getQua() { return null; }
    public static String getStaGuid() { return null; }
    public static void setOttFlag(int p0) { }
    public static void setSubModel(String p0) { }
    public static String proxyAddress;
    public static String requestProxy;
}
