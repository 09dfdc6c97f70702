/* Stand-in for the Tencent Mars xlog library (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.mars.xlog;

public class Xlog {
    public static void appenderOpenProxy(int p0, int p1, boolean p2, String p3, String p4, String p5, int p6, int p7) { }
}
