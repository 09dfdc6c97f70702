/*
 * Queued when a post-roll ad starts preparing; it only asks PlayerViewManager to refresh for the
 * changed ad state.
 */
package com.renrofen.plugin.player.player.live;

import com.renrofen.plugin.player.player.view.PlayerViewManager;

final class PostRollAdPreparingRunnable implements Runnable {
    final PostRollAdListener outer;

    PostRollAdPreparingRunnable(PostRollAdListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        PlayerViewManager.getInstance().onAdStateChanged();
    }
}
