package com.renrofen.plugin.player.player.live;

import com.renrofen.plugin.player.player.view.PlayerViewManager;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IMediaPlayer;

final class MidAdStartRunnable implements Runnable {
    final MidAdListener outer;
    final KTTV_IMediaPlayer player;

    MidAdStartRunnable(MidAdListener outer, KTTV_IMediaPlayer player) {
        this.outer = outer;
        this.player = player;
    }

    @Override
    public void run() {
        PlayerViewManager.getInstance().onAdStateChanged();
        player.start();
    }
}
