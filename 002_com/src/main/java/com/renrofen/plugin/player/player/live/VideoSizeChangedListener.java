/*
 * Logs the width and height that the player reports for the video; the size is not stored or
 * passed to the playback callback or the view.
 */
package com.renrofen.plugin.player.player.live;

import android.util.Log;

import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;

final class VideoSizeChangedListener implements KttvIMediaPlayer.OnVideoSizeChangedListener {
    final TencentVodVideoPlayer outer;

    VideoSizeChangedListener(TencentVodVideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onVideoSizeChanged(KttvIMediaPlayer mp, int width, int height) {
        Log.i("TencentVodVideoPlayer", "onVideoSizeChanged, width: " + width + ", heigth: " + height);
    }
}
