/*
 * Queued by CompletionListener; calls onCompletion(1), skipped when reset has already cleared the
 * callback.
 */
package com.renrofen.plugin.player.player.live;

final class CompletionRunnable implements Runnable {
    final CompletionListener outer;

    CompletionRunnable(CompletionListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.outer.playCallback != null) {
            outer.outer.playCallback.onCompletion(1);
        }
    }
}
