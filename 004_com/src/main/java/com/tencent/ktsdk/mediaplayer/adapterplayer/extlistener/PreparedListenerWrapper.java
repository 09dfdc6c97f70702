/*
 * Wraps a MediaPlayer prepared listener. Each prepared event is logged under the "ExtListenerBase"
 * tag and then forwarded with the same MediaPlayer instance.
 */
package com.tencent.ktsdk.mediaplayer.adapterplayer.extlistener;

import android.media.MediaPlayer;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.mediaplayer.adapterplayer.extplayer.PlayerApi;

public class PreparedListenerWrapper extends ExtListenerBase implements MediaPlayer.OnPreparedListener {
    private final MediaPlayer.OnPreparedListener listener;

    public PreparedListenerWrapper(PlayerApi player, MediaPlayer.OnPreparedListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        CommonLog.info("ExtListenerBase", "### onPrepared mp: " + mediaPlayer);
        // No state is kept here; the wrapper adds only the log line before the call.
        listener.onPrepared(mediaPlayer);
    }
}
