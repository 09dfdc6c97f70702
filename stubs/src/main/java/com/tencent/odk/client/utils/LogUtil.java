/* Stand-in for the Tencent ODK stats SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.odk.client.utils;

public class LogUtil {
    public static void debug(String p0) { }
    public static void error(String p0) { }
    public static void error(String p0, Exception p1) { }
    public static void error(String p0, Throwable p1) { }
    public static void info(String p0) { }
    public static void warn(String p0) { }
    public static void warnException(String p0, Exception p1) { }
}
