/* Stand-in for the Tencent ThumbPlayer SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.thumbplayer.core.datatransport.api;

public class TPDataTransportMgr {
    public static String checkVideoStatus(String p0, String p1) { return null; }
    public static String getGlobalAccessibleNativeInfo(int p0) { return null; }
    public static boolean isNativeInit() { return false; }
}
