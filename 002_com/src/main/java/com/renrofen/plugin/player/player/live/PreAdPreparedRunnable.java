/*
 * Queued when a pre-roll ad is prepared; ends loading with ad_onPrepared and then calls
 * onAdPrepared, both skipped once reset clears the callback.
 */
package com.renrofen.plugin.player.player.live;

final class PreAdPreparedRunnable implements Runnable {
    final PreAdListener outer;

    PreAdPreparedRunnable(PreAdListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.outer.playCallback != null) {
            outer.outer.playCallback.onLoadingEnd("ad_onPrepared");
            outer.outer.playCallback.onAdPrepared();
        }
    }
}
