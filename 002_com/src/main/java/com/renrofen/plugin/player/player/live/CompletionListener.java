package com.renrofen.plugin.player.player.live;

import android.util.Log;

import com.renrofen.libs.MainLooper;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IMediaPlayer;

final class CompletionListener implements KTTV_IMediaPlayer.OnCompletionListener {
    final TencentVodVideoPlayer outer;

    CompletionListener(TencentVodVideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onCompletion(KTTV_IMediaPlayer mp) {
        Log.i("TencentVodVideoPlayer", "onCompletion");
        if (outer.vipChargePending) {
            outer.vipChargePending = false;
        } else {
            MainLooper.get().post(new CompletionRunnable(this));
        }
    }
}
