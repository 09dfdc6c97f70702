package com.renrofen.plugin.player.player.live;

import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IMediaPlayer;

final class CaptureImageListener implements KTTV_IMediaPlayer.OnCaptureImageListener {
    final TencentVodVideoPlayer outer;

    CaptureImageListener(TencentVodVideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onCaptureImageSucceed(KTTV_IMediaPlayer kttv_iMediaPlayer, int index, int width, int height, Bitmap bitmap) {
        Log.i("TencentVodVideoPlayer", "onCaptureImageSucceed");
    }

    @Override
    public void onCaptureImageFailed(KTTV_IMediaPlayer kttv_iMediaPlayer, int index, int error) {
        Log.i("TencentVodVideoPlayer", "onCaptureImageFailed");
    }
}
