/*
 * Queued when a pre-roll ad starts preparing; sends loading start as ADStartBuffer when a playback
 * callback is still set.
 */
package com.renrofen.plugin.player.player.live;

final class PreAdPreparingRunnable implements Runnable {
    final PreAdListener outer;

    PreAdPreparingRunnable(PreAdListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.outer.playCallback != null) {
            outer.outer.playCallback.onLoadingStart("ADStartBuffer");
        }
    }
}
