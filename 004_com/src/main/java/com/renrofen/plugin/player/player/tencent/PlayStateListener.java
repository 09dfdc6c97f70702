/*
 * Single-method callback told whether playback is now running or stopped.
 */
package com.renrofen.plugin.player.player.tencent;

public interface PlayStateListener {
    void onPlayStateChanged(boolean isPlaying);
}
