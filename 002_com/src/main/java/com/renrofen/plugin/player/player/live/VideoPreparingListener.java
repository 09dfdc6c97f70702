/*
 * Marks the start of preparation and stamps preparingTime every time. Unless a VIP charge is
 * pending, it also queues the loading-start events and arms the MSG_FAIL check on the outer
 * handler.
 */
package com.renrofen.plugin.player.player.live;

import android.util.Log;

import com.renrofen.libs.MainLooper;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;

final class VideoPreparingListener implements KttvIMediaPlayer.OnVideoPreparingListener {
    final TencentVodVideoPlayer outer;

    VideoPreparingListener(TencentVodVideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onVideoPreparing(KttvIMediaPlayer mp) {
        Log.i("TencentVodVideoPlayer", "onVideoPreparing");
        outer.preparingTime = System.currentTimeMillis();
        if (!outer.vipChargePending) {
            MainLooper.get().post(new VideoPreparingRunnable(this));
            //30秒超时
            if (outer.handler != null) {
                // 30 * 1000 gives 30000 ms; if play has not started by then, MessageHandler calls
                // onTimeout(0).
                outer.handler.sendEmptyMessageDelayed(TencentVodVideoPlayer.MSG_FAIL, 30 * 1000);
            }
        }
    }
}
