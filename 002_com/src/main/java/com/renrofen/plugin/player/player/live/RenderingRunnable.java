/*
 * Queued 800 ms after rendering starts with no ad running; ends loading with "702", the same value
 * a buffer end sends.
 */
package com.renrofen.plugin.player.player.live;

final class RenderingRunnable implements Runnable {
    final InfoListener outer;

    RenderingRunnable(InfoListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.outer.playCallback != null) {
            outer.outer.playCallback.onLoadingEnd("702");
        }
    }
}
