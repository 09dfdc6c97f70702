/*
 * Wraps a MediaPlayer seek-complete listener, logging each event under the "ExtListenerBase" tag
 * and then forwarding it unchanged.
 */
package com.tencent.ktsdk.mediaplayer.adapterplayer.extlistener;

import android.media.MediaPlayer;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.mediaplayer.adapterplayer.extplayer.PlayerApi;

public class SeekCompleteListenerWrapper extends ExtListenerBase implements MediaPlayer.OnSeekCompleteListener {
    private final MediaPlayer.OnSeekCompleteListener listener;

    public SeekCompleteListenerWrapper(PlayerApi player, MediaPlayer.OnSeekCompleteListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override // android.media.MediaPlayer.OnSeekCompleteListener
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        CommonLog.info("ExtListenerBase", "### onSeekComplete mp: " + mediaPlayer);
        // The wrapped listener must be non-null, because the constructor does not check it.
        listener.onSeekComplete(mediaPlayer);
    }
}
