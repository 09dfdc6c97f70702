/*
 * Queued at the end of a mid-roll countdown. It first notifies PlayerViewManager that the ad state
 * changed, then starts the player object that the callback received.
 */
package com.renrofen.plugin.player.player.live;

import com.renrofen.plugin.player.player.view.PlayerViewManager;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;

final class MidAdStartRunnable implements Runnable {
    final MidAdListener outer;
    final KttvIMediaPlayer player;

    MidAdStartRunnable(MidAdListener outer, KttvIMediaPlayer player) {
        this.outer = outer;
        this.player = player;
    }

    @Override
    public void run() {
        PlayerViewManager.getInstance().onAdStateChanged();
        player.start();
    }
}
