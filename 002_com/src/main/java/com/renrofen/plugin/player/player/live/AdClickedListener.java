package com.renrofen.plugin.player.player.live;

import android.util.Log;

import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IMediaPlayer;

final class AdClickedListener implements KTTV_IMediaPlayer.OnAdClickedListener {
    final TencentVodVideoPlayer outer;

    AdClickedListener(TencentVodVideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onLandingViewClosed(KTTV_IMediaPlayer iMediaPlayer) {
        Log.i("TencentVodVideoPlayer", "onLandingViewClosed");
    }

    @Override
    public void onAdWarnerTipClick(KTTV_IMediaPlayer iMediaPlayer) {
        Log.i("TencentVodVideoPlayer", "onAdWarnerTipClick");
    }

    @Override
    public void onAdSkipClick(KTTV_IMediaPlayer iMediaPlayer, boolean isSkip, int adType) {
        Log.i("TencentVodVideoPlayer", "### onAdSkipClick");
    }

    @Override
    public void onAdReturnClick(KTTV_IMediaPlayer iMediaPlayer) {
        Log.i("TencentVodVideoPlayer", "onAdReturnClick");
    }

    @Override
    public void onAdFullScreenClick(KTTV_IMediaPlayer iMediaPlayer) {
        Log.i("TencentVodVideoPlayer", "onAdFullScreenClick");
    }

    @Override
    public void onAdExitFullScreenClick(KTTV_IMediaPlayer iMediaPlayer) {
        Log.i("TencentVodVideoPlayer", "onAdExitFullScreenClick");
    }
}
