/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.multimedia.tvkcommon.utils;

public class NumberUtil {
    public static int parseInt(String p0, int p1) { return 0; }
}
