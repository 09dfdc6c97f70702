/*
 * Queued when preparation begins; sends loading start twice, as VideoStartBuffer and then 701, the
 * same pair that a buffer start sends.
 */
package com.renrofen.plugin.player.player.live;

final class VideoPreparingRunnable implements Runnable {
    final VideoPreparingListener outer;

    VideoPreparingRunnable(VideoPreparingListener outer) {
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
