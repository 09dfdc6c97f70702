/*
 * Wraps a MediaPlayer video-size listener, logging each new width and height under the
 * "ExtListenerBase" tag and passing both on unchanged.
 */
package com.tencent.ktsdk.mediaplayer.adapterplayer.extlistener;

import android.media.MediaPlayer;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.mediaplayer.adapterplayer.extplayer.PlayerApi;

public class VideoSizeChangedListenerWrapper extends ExtListenerBase implements MediaPlayer.OnVideoSizeChangedListener {
    private final MediaPlayer.OnVideoSizeChangedListener listener;

    public VideoSizeChangedListenerWrapper(PlayerApi player, MediaPlayer.OnVideoSizeChangedListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        CommonLog.info("ExtListenerBase", "### onVideoSizeChanged mp: " + mediaPlayer + ", width:" + width + ", height:" + height);
        // Width and height reach the wrapped listener exactly as MediaPlayer reported them.
        listener.onVideoSizeChanged(mediaPlayer, width, height);
    }
}
