/*
 * Turns the player's completion callback into a queued onCompletion(1) on the playback callback,
 * except for the first completion after a VIP charge event.
 */
package com.renrofen.plugin.player.player.live;

import android.util.Log;

import com.renrofen.libs.MainLooper;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;

final class CompletionListener implements KttvIMediaPlayer.OnCompletionListener {
    final TencentVodVideoPlayer outer;

    CompletionListener(TencentVodVideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onCompletion(KttvIMediaPlayer mp) {
        Log.i("TencentVodVideoPlayer", "onCompletion");
        // VipChargeListener sets this flag; the next completion clears it and forwards nothing.
        if (outer.vipChargePending) {
            outer.vipChargePending = false;
        } else {
            MainLooper.get().post(new CompletionRunnable(this));
        }
    }
}
