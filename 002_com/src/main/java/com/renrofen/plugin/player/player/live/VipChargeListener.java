/*
 * When the player asks for a VIP charge, sets vipChargePending on the calling thread before
 * queuing onVipCharge. A completion or preparing callback that follows therefore already sees the
 * flag.
 */
package com.renrofen.plugin.player.player.live;

import android.util.Log;

import com.renrofen.libs.MainLooper;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;

final class VipChargeListener implements KttvIMediaPlayer.OnPlayerVipChargeListener {
    final TencentVodVideoPlayer outer;

    VipChargeListener(TencentVodVideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onPlayerVipCharge(KttvIMediaPlayer kttv_iMediaPlayer) {
        Log.i("TencentVodVideoPlayer", "onPlayerVipCharge");
        outer.vipChargePending = true;
        MainLooper.get().post(new VipChargeRunnable(this));
    }
}
