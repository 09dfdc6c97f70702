/*
 * Posted by InfoListener 800 ms after info code 22; ends loading with "702" when a playback
 * callback is still set.
 */
package com.renrofen.plugin.player.player.live;

final class BufferEndRunnable implements Runnable {
    final InfoListener outer;

    BufferEndRunnable(InfoListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.outer.playCallback != null) {
            outer.outer.playCallback.onLoadingEnd("702");
        }
    }
}
