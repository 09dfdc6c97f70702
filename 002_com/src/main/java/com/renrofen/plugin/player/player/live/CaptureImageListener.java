/*
 * Receives the player's screenshot results, registered by TencentVodVideoPlayer.initPlayer. The
 * success and failure handlers only log. The bitmap, index, size and error code are not stored or
 * passed on anywhere.
 */
package com.renrofen.plugin.player.player.live;

import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;

final class CaptureImageListener implements KttvIMediaPlayer.OnCaptureImageListener {
    final TencentVodVideoPlayer outer;

    CaptureImageListener(TencentVodVideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onCaptureImageSucceed(KttvIMediaPlayer kttv_iMediaPlayer, int index, int width, int height, Bitmap bitmap) {
        Log.i("TencentVodVideoPlayer", "onCaptureImageSucceed");
    }

    @Override
    public void onCaptureImageFailed(KttvIMediaPlayer kttv_iMediaPlayer, int index, int error) {
        Log.i("TencentVodVideoPlayer", "onCaptureImageFailed");
    }
}
