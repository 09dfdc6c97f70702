/* Stand-in for the Tencent ThumbPlayer SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.thumbplayer.api.capability;

public class TPDecoderCapability {
    public static int getVideoDecoderCapability(int p0, int p1, int p2, int p3, float p4) { return 0; }
}
