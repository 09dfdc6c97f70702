/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.multimedia.tvkcommon.utils;

public class HttpUtil {
    public static void post(String p0, java.util.Map<String,String> p1, Object p2, byte[] p3, int p4) { }
}
