/* Stand-in for the Tencent ThumbPlayer SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.thumbplayer.api.capability;

import com.tencent.thumbplayer.api.exception.TPLoadLibraryException;

public class TPDecoderCapability {
    /** No hardware decoder is to be probed here: every size reports 0 (not supported). */
    public static int getVideoDecoderCapability(int p0, int p1, int p2, int p3, float p4) throws TPLoadLibraryException { return 0; }
}
