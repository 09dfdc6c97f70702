/* Stand-in for the Tencent ThumbPlayer SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.thumbplayer.api.player;

public class TPPlayerFactory {
    public static ITPPlayer createTPPlayer(android.content.Context c, android.os.Looper a, android.os.Looper b, TPPlayerConstructParams p) { return new ClockTPPlayer(); }
}
