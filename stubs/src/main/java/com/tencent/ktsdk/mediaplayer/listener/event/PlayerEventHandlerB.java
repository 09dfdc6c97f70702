/* Stand-in for the Tencent ktsdk player event handler that PlayerEventDispatcher registers first (not served by any registry): its work is not in the repo, so it handles no event. */
package com.tencent.ktsdk.mediaplayer.listener.event;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;
import com.tencent.ktsdk.mediaplayer.listener.BasePlayListener;

public class PlayerEventHandlerB extends BasePlayListener {
    @NonNull
    private final KttvMediaPlayerProxy player;

    public PlayerEventHandlerB(@NonNull KttvMediaPlayerProxy player) {
        this.player = player;
    }
}
