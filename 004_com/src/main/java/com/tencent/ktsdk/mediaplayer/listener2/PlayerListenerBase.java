/*
 * Package-private base that gives each TVK listener adapter the shared log tag and the proxy it
 * reports through.
 */
package com.tencent.ktsdk.mediaplayer.listener2;

import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;

class PlayerListenerBase {
    static String LOG_TAG = "PlayerListener";

    KttvMediaPlayerProxy player;

    PlayerListenerBase(KttvMediaPlayerProxy player) {
        this.player = player;
    }
}
