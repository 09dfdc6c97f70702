/*
 * When the video is prepared, starts the player at once and stamps preparedTime. It then submits
 * the start reports to ExecutorUtil and queues onPrepared to run 800 ms later.
 */
package com.renrofen.plugin.player.player.live;

import android.util.Log;

import com.renrofen.libs.MainLooper;
import com.renrofen.libs.util.ExecutorUtil;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;

final class VideoPreparedListener implements KttvIMediaPlayer.OnVideoPreparedListener {
    final TencentVodVideoPlayer outer;

    VideoPreparedListener(TencentVodVideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onVideoPrepared(KttvIMediaPlayer mp) {
        Log.i("TencentVodVideoPlayer", "onVideoPrepared");
        MainLooper.get().postDelayed(new VideoPreparedPlayRunnable(this), 800);
        outer.mediaPlayer.start();
        // Stamped before the report task is submitted, so VideoPreparedLogRunnable reads this time
        // rather than an older one.
        outer.preparedTime = System.currentTimeMillis();
        // 播放开始上报
        ExecutorUtil.submit(new VideoPreparedLogRunnable(this));
    }
}
