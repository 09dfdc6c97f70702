/*
 * Maps player info codes to loading events on the playback callback. Code 21 queues
 * BufferStartRunnable at once and code 22 queues BufferEndRunnable after 800 ms. Code 23 queues
 * RenderingRunnable after 800 ms, but only when isPrepared reports no ad running. Every other
 * code, named in the log or not, is only logged. Both end paths send "702", so the callback cannot
 * tell a buffer end from a first render.
 */
package com.renrofen.plugin.player.player.live;

import android.util.Log;

import com.renrofen.libs.MainLooper;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;

final class InfoListener implements KttvIMediaPlayer.OnInfoListener {
    final TencentVodVideoPlayer outer;

    InfoListener(TencentVodVideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public boolean onInfo(KttvIMediaPlayer mp, int what, Object extra) {
        switch (what) {
            case 23:
                Log.i("TencentVodVideoPlayer", "onInfo, what: " + what
                        + " is KTTV_PlayerMsg.PLAYER_INFO_START_RENDERING");
                // isPrepared returns the player's isADRunning, so during an ad the first render
                // ends no loading state; for a pre-roll ad, PreAdPreparedRunnable ends loading
                // with ad_onPrepared instead.
                if (!outer.isPrepared()) {
                    MainLooper.get().postDelayed(new RenderingRunnable(this), 800);
                }
                break;
            case 21:
                // 开始缓冲
                Log.i("TencentVodVideoPlayer", "onInfo, what: " + what
                        + " is KTTV_PlayerMsg.PLAYER_INFO_START_BUFFERING");
                Log.d("TencentVodVideoPlayer", "onInfo: 开始缓冲=======================");
                MainLooper.get().post(new BufferStartRunnable(this));
                break;
            case 22:
                Log.i("TencentVodVideoPlayer", "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_ENDOF_BUFFERING");
                // The buffer end waits the same 800 ms as the render case, while the buffer start
                // at code 21 is posted without delay.
                MainLooper.get().postDelayed(new BufferEndRunnable(this), 800);
                Log.d("TencentVodVideoPlayer", "onInfo: 缓冲结束=======================");
                break;

            case 33:
                Log.i("TencentVodVideoPlayer", "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_START_GET_VINFO");
                break;
            case 34:
                Log.i("TencentVodVideoPlayer",
                        "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_END_GET_VINFO");
                break;
            case 26:
                Log.i("TencentVodVideoPlayer",
                        "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_RETURN_VIDEO_DURATION "
                                + extra);
                break;
            case 31:
                Log.i("TencentVodVideoPlayer", "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_PLAYER_TYPE");
                break;
            case 32:
                Log.i("TencentVodVideoPlayer",
                        "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_PRE_AD_PLAYER_TYPE");
                break;
            case 29:
                Log.i("TencentVodVideoPlayer", "onInfo, what: " + what + " is KTTV_PlayerMsg.PLAYER_INFO_RETRY_PLAYER");
                break;

            default:
                Log.i("TencentVodVideoPlayer", "onInfo, what: " + what + ", extra: " + extra);
                break;
        }
        // Returns false whether or not the code was handled.
        return false;
    }
}
