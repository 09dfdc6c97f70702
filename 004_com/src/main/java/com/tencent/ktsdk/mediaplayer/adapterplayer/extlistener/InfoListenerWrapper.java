/*
 * Wraps a MediaPlayer info listener, logging each what/extra pair under the "ExtListenerBase" tag
 * before delegating to it.
 */
package com.tencent.ktsdk.mediaplayer.adapterplayer.extlistener;

import android.media.MediaPlayer;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.mediaplayer.adapterplayer.extplayer.PlayerApi;

public class InfoListenerWrapper extends ExtListenerBase implements MediaPlayer.OnInfoListener {
    private final MediaPlayer.OnInfoListener listener;

    public InfoListenerWrapper(PlayerApi player, MediaPlayer.OnInfoListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int type, int reason) {
        CommonLog.info("ExtListenerBase", "### onInfo mp: " + mediaPlayer + ", what:" + type + ", extra:" + reason);
        // The wrapped listener's result is returned unchanged, so only that listener decides
        // whether the info counts as handled.
        return listener.onInfo(mediaPlayer, type, reason);
    }
}
