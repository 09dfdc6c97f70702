/*
 * Common base for the MediaPlayer listener wrappers, keeping the PlayerApi given at construction
 * in a protected final field.
 */
package com.tencent.ktsdk.mediaplayer.adapterplayer.extlistener;

import com.tencent.ktsdk.mediaplayer.adapterplayer.extplayer.PlayerApi;

public class ExtListenerBase {
    protected final PlayerApi player;

    protected ExtListenerBase(PlayerApi player) {
        this.player = player;
    }
}
