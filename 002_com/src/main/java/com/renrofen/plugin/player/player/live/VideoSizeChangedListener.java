package com.renrofen.plugin.player.player.live;

import android.util.Log;

import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IMediaPlayer;

final class VideoSizeChangedListener implements KTTV_IMediaPlayer.OnVideoSizeChangedListener {
    final TencentVodVideoPlayer outer;

    VideoSizeChangedListener(TencentVodVideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onVideoSizeChanged(KTTV_IMediaPlayer mp, int width, int height) {
        Log.i("TencentVodVideoPlayer", "onVideoSizeChanged, width: " + width + ", heigth: " + height);
    }
}
