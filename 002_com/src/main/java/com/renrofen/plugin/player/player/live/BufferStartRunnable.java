/*
 * Posted by InfoListener on info code 21; sends two loading-start events, "VideoStartBuffer" then
 * "701", when a playback callback is still set.
 */
package com.renrofen.plugin.player.player.live;

final class BufferStartRunnable implements Runnable {
    final InfoListener outer;

    BufferStartRunnable(InfoListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.outer.playCallback != null) {
            outer.outer.playCallback.onLoadingStart("VideoStartBuffer");
            outer.outer.playCallback.onLoadingStart("701");
        }
    }
}
