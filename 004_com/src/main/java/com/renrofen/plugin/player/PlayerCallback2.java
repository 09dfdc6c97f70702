/*
 * Callback interface through which a player controller reports jumps, finishing, episode changes,
 * release and errors.
 */
package com.renrofen.plugin.player;

public interface PlayerCallback2 {

    void onJump(String action, String key);

    void onFinish();

    void onEpisodeChange(int position, int total);

    void onPlayerRelease();

    void onError(String msg);

}
