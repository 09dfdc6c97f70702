/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

public class i_2 {
    public static void a(com.tencent.qqlive.tvkplayer.playerwrapper.player.i_2 p0) { }
}
