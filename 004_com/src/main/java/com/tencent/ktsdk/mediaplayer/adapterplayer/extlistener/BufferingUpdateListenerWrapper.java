/*
 * Wraps a MediaPlayer buffering listener. Each buffering-percent update is logged under the
 * "ExtListenerBase" tag and then passed unchanged to the wrapped listener in the same call.
 */
package com.tencent.ktsdk.mediaplayer.adapterplayer.extlistener;

import android.media.MediaPlayer;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.mediaplayer.adapterplayer.extplayer.PlayerApi;

public class BufferingUpdateListenerWrapper extends ExtListenerBase implements MediaPlayer.OnBufferingUpdateListener {
    private final MediaPlayer.OnBufferingUpdateListener listener;

    public BufferingUpdateListenerWrapper(PlayerApi player, MediaPlayer.OnBufferingUpdateListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        CommonLog.info("ExtListenerBase", "### onBufferingUpdate mp: " + mediaPlayer + ", percent:" + percent);
        // The listener is never null-checked, so a null given to the constructor only fails here,
        // when the first update arrives.
        listener.onBufferingUpdate(mediaPlayer, percent);
    }
}
