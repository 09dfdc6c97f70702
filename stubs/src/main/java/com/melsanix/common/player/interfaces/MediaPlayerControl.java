/* Stand-in for the missing part of the melsanix player SDK (not served by any registry): the transport calls of a video view, as MelsaNixView implements them. */
package com.melsanix.common.player.interfaces;

public interface MediaPlayerControl {
    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int msec);

    boolean isPlaying();

    int getBufferPercentage();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();
}
