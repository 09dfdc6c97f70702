/*
 * Receives the ad interaction callbacks of the Kttv media player, which TencentVodVideoPlayer
 * registers in initPlayer and removes in releasePlayerListener. Each handler writes one log line
 * under the TencentVodVideoPlayer tag and nothing more. None of them touches the player, the outer
 * object or the playback callback, and the skip flag and ad type given to onAdSkipClick are not
 * kept.
 */
package com.renrofen.plugin.player.player.live;

import android.util.Log;

import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;

final class AdClickedListener implements KttvIMediaPlayer.OnAdClickedListener {
    final TencentVodVideoPlayer outer;

    AdClickedListener(TencentVodVideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onLandingViewClosed(KttvIMediaPlayer iMediaPlayer) {
        Log.i("TencentVodVideoPlayer", "onLandingViewClosed");
    }

    @Override
    public void onAdWarnerTipClick(KttvIMediaPlayer iMediaPlayer) {
        Log.i("TencentVodVideoPlayer", "onAdWarnerTipClick");
    }

    @Override
    public void onAdSkipClick(KttvIMediaPlayer iMediaPlayer, boolean isSkip, int adType) {
        Log.i("TencentVodVideoPlayer", "### onAdSkipClick");
    }

    @Override
    public void onAdReturnClick(KttvIMediaPlayer iMediaPlayer) {
        Log.i("TencentVodVideoPlayer", "onAdReturnClick");
    }

    @Override
    public void onAdFullScreenClick(KttvIMediaPlayer iMediaPlayer) {
        Log.i("TencentVodVideoPlayer", "onAdFullScreenClick");
    }

    @Override
    public void onAdExitFullScreenClick(KttvIMediaPlayer iMediaPlayer) {
        Log.i("TencentVodVideoPlayer", "onAdExitFullScreenClick");
    }
}
