/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.multimedia.tvkcommon.utils;

public class LogUtil {
    public static void error(String p0, String p1) { }
    public static void info(String p0, String p1) { }
    public static void printException(String p0, Exception p1) { }
    public static void printException(String p0, com.tencent.qqlive.multimedia.tvkcommon.thirdparties.http.VolleyError p1) { }
}
