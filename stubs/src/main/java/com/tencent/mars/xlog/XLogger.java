/* Stand-in for the Tencent Mars xlog library (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.mars.xlog;

public class XLogger {
    public static void appenderFlush(boolean p0) { }
    public static void d(String p0, String p1) { }
    public static void e(String p0, String p1) { }
    public static void i(String p0, String p1) { }
    public static void setLogImp(com.tencent.mars.xlog.Xlog p0) { }
    public static void v(String p0, String p1) { }
    public static void w(String p0, String p1) { }
}
