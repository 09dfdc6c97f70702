/*
 * Wraps a MediaPlayer timed-text listener. Each text event is logged with its TimedText under the
 * "ExtListenerBase" tag before it is forwarded.
 */
package com.tencent.ktsdk.mediaplayer.adapterplayer.extlistener;

import android.media.MediaPlayer;
import android.media.TimedText;

import androidx.annotation.RequiresApi;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.mediaplayer.adapterplayer.extplayer.PlayerApi;

/**
 * MediaPlayer.OnTimedTextListener and TimedText exist from API level 16, so this annotation lets
 * lint flag any use of the class on older levels.
 */
@RequiresApi(api = 16)
public class TimedTextListenerWrapper extends ExtListenerBase implements MediaPlayer.OnTimedTextListener {
    private final MediaPlayer.OnTimedTextListener listener;

    public TimedTextListenerWrapper(PlayerApi player, MediaPlayer.OnTimedTextListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override // android.media.MediaPlayer.OnTimedTextListener
    public void onTimedText(MediaPlayer mediaPlayer, TimedText timedText) {
        // TimedText is joined into the message by string concatenation, so a null value is logged
        // as "null" and does not throw.
        CommonLog.info("ExtListenerBase", "### onTimedText mp: " + mediaPlayer + ", text:" + timedText);
        listener.onTimedText(mediaPlayer, timedText);
    }
}
