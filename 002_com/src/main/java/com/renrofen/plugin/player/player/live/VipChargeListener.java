package com.renrofen.plugin.player.player.live;

import android.util.Log;

import com.renrofen.libs.MainLooper;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IMediaPlayer;

final class VipChargeListener implements KTTV_IMediaPlayer.OnPlayerVipChargeListener {
    final TencentVodVideoPlayer outer;

    VipChargeListener(TencentVodVideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onPlayerVipCharge(KTTV_IMediaPlayer kttv_iMediaPlayer) {
        Log.i("TencentVodVideoPlayer", "onPlayerVipCharge");
        outer.vipChargePending = true;
        MainLooper.get().post(new VipChargeRunnable(this));
    }
}
