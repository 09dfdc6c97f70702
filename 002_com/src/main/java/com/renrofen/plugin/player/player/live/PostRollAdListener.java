/*
 * Handles the player's post-roll ad callbacks. When the ad starts preparing, it queues a
 * PlayerViewManager ad state refresh. When the ad is prepared, it reports the ad on LogReporter
 * channel 6 tagged after, logs the ad duration and queues PostRollAdStartRunnable to start the
 * player.
 */
package com.renrofen.plugin.player.player.live;

import android.util.Log;

import com.renrofen.libs.MainLooper;
import com.renrofen.libs.router.LogReporter;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;

final class PostRollAdListener implements KttvIMediaPlayer.OnPostRollAdListener {
    final TencentVodVideoPlayer outer;

    PostRollAdListener(TencentVodVideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onPostrollAdPreparing(KttvIMediaPlayer player) {
        Log.i("TencentVodVideoPlayer", "onPostrollAdPreparing");

        MainLooper.get().post(new PostRollAdPreparingRunnable(this));
    }

    @Override
    public void onPostrollAdPrepared(KttvIMediaPlayer player, long adDuration) {
        // 后广告播放上报
        try {
            String seriessubId = "";
            String programId = "";
            // The ids come from the series content first and the single program second. With
            // neither, both stay empty and the report reads 0,,,,,,after,, ; with series S and
            // program P it reads 0,S,P,,,,after,, .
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
                    .append(String.valueOf("after" + ","))
                    .append(",")
                    .trimToSize();
            LogReporter.log(6, builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("TencentVodVideoPlayer", "onPostrollAdPrepared, adDuration: " + adDuration);
        // This call sits outside the try block, so the player is started even when the report
        // throws.
        MainLooper.get().post(new PostRollAdStartRunnable(this, player));

    }

}
