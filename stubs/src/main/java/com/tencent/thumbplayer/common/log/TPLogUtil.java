/* Stand-in for the Tencent ThumbPlayer SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.thumbplayer.common.log;

public class TPLogUtil {
    public static void i(String p0, String p1) { }
}
