/*
 * Queued after a seek completes; ends loading with onSeekComplete, skipped when reset has cleared
 * the playback callback.
 */
package com.renrofen.plugin.player.player.live;

final class SeekCompleteRunnable implements Runnable {
    final SeekCompleteListener outer;

    SeekCompleteRunnable(SeekCompleteListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.outer.playCallback != null) {
            outer.outer.playCallback.onLoadingEnd("onSeekComplete");
        }
    }
}
