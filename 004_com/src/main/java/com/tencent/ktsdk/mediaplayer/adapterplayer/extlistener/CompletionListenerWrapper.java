/*
 * Wraps a MediaPlayer completion listener. Each completion event is logged under the
 * "ExtListenerBase" tag, then handed to the wrapped listener with the same MediaPlayer.
 */
package com.tencent.ktsdk.mediaplayer.adapterplayer.extlistener;

import android.media.MediaPlayer;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.mediaplayer.adapterplayer.extplayer.PlayerApi;

public class CompletionListenerWrapper extends ExtListenerBase implements MediaPlayer.OnCompletionListener {
    private final MediaPlayer.OnCompletionListener listener;

    public CompletionListenerWrapper(PlayerApi player, MediaPlayer.OnCompletionListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        CommonLog.info("ExtListenerBase", "### onCompletion mp: " + mediaPlayer);
        // Logging comes first, so the line is written even if the wrapped listener throws.
        listener.onCompletion(mediaPlayer);
    }
}
