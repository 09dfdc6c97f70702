/*
 * Wraps a MediaPlayer error listener, logging the what and extra codes under the "ExtListenerBase"
 * tag before delegating to it.
 */
package com.tencent.ktsdk.mediaplayer.adapterplayer.extlistener;

import android.media.MediaPlayer;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.mediaplayer.adapterplayer.extplayer.PlayerApi;

public class ErrorListenerWrapper extends ExtListenerBase implements MediaPlayer.OnErrorListener {
    private final MediaPlayer.OnErrorListener listener;

    public ErrorListenerWrapper(PlayerApi player, MediaPlayer.OnErrorListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int type, int reason) {
        CommonLog.info("ExtListenerBase", "### onError mp: " + mediaPlayer + ", what:" + type + ", extra:" + reason);
        // The wrapped listener's boolean is returned as is. MediaPlayer treats false as unhandled
        // and then calls its completion listener.
        return listener.onError(mediaPlayer, type, reason);
    }
}
