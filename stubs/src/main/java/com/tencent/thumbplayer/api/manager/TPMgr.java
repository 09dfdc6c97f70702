/* Stand-in for the Tencent ThumbPlayer SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.thumbplayer.api.manager;

public class TPMgr {
    public static boolean isSelfDevPlayerAvailable() { return false; }
}
