/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

public interface PlayerListener {
    void logContext(com.tencent.qqlive.tvkplayer.playerwrapper.player.LogContext p0);
    default void recycle() { }
}
