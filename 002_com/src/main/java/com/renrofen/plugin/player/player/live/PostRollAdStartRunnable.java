/*
 * Queued once a post-roll ad is prepared; starts the player object that the callback received,
 * with no playback callback involved.
 */
package com.renrofen.plugin.player.player.live;

import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;

final class PostRollAdStartRunnable implements Runnable {
    final PostRollAdListener outer;
    final KttvIMediaPlayer player;

    PostRollAdStartRunnable(PostRollAdListener outer, KttvIMediaPlayer player) {
        this.outer = outer;
        this.player = player;
    }

    @Override
    public void run() {
        player.start();
    }
}
