/*
 * Queued 800 ms after the video is prepared and the player started; calls onPrepared when a
 * playback callback is still set.
 */
package com.renrofen.plugin.player.player.live;

final class VideoPreparedPlayRunnable implements Runnable {
    final VideoPreparedListener outer;

    VideoPreparedPlayRunnable(VideoPreparedListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (null != outer.outer.playCallback) {
            outer.outer.playCallback.onPrepared();
        }
    }
}
