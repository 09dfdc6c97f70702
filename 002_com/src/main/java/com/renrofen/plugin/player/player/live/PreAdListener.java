/*
 * Handles the player's pre-roll ad callbacks. Preparing queues PreAdPreparingRunnable, which
 * starts the ADStartBuffer loading state. Prepared first queues PreAdPreparedRunnable to end
 * loading and signal onAdPrepared, then reports the ad on LogReporter channel 6 tagged before.
 * Last, it starts the outer media player directly on the calling thread instead of through a
 * queued task.
 */
package com.renrofen.plugin.player.player.live;

import android.util.Log;

import com.renrofen.libs.MainLooper;
import com.renrofen.libs.router.LogReporter;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;

final class PreAdListener implements KttvIMediaPlayer.OnPreAdListener {
    final TencentVodVideoPlayer outer;

    PreAdListener(TencentVodVideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onPreAdPreparing(KttvIMediaPlayer player) {
        MainLooper.get().post(new PreAdPreparingRunnable(this));
        Log.i("TencentVodVideoPlayer", "");
    }

    @Override
    public void onPreAdPrepared(KttvIMediaPlayer player, long adDuration) {
        MainLooper.get().post(new PreAdPreparedRunnable(this));
        // 前贴片广告播放上报
        try {
            String seriessubId = "";
            String programId = "";
            // Same id lookup as the mid-roll and post-roll reports: series content first, single
            // program second, empty strings otherwise; the report reads 0,S,P,,,,before,, .
            if (null != outer.tencentInfo && null != outer.tencentInfo.tencentContent) {
                seriessubId = outer.tencentInfo.tencentContent.seriessubId;
                programId = outer.tencentInfo.getCurrentSubContent().programId;
            } else if (null != outer.tencentInfo && null != outer.tencentInfo.tencentProgram) {
                programId = outer.tencentInfo.tencentProgram.data.programId;
            }
            StringBuilder builder = new StringBuilder(32);
            builder.append("0").append(",")
                    .append(String.valueOf(seriessubId + ","))
                    .append(String.valueOf(programId + ","))
                    .append(",,,")
                    .append(String.valueOf("before" + ","))
                    .append(",")
                    .trimToSize();
            LogReporter.log(6, builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("TencentVodVideoPlayer", "onPreAdPrepared, adDuration: " + adDuration);
        // This runs even when the report throws, and it uses the outer mediaPlayer field rather
        // than the player argument.
        outer.mediaPlayer.start();
    }
}
