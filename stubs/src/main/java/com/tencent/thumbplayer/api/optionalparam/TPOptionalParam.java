/* Stand-in for the Tencent ThumbPlayer SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.thumbplayer.api.optionalparam;

public class TPOptionalParam {
    public static void buildQueueInt(String p0, int[] p1) { }
}
