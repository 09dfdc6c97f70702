package com.renrofen.plugin.player.player.live;

import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IMediaPlayer;

final class PostRollAdStartRunnable implements Runnable {
    final PostRollAdListener outer;
    final KTTV_IMediaPlayer player;

    PostRollAdStartRunnable(PostRollAdListener outer, KTTV_IMediaPlayer player) {
        this.outer = outer;
        this.player = player;
    }

    @Override
    public void run() {
        player.start();
    }
}
