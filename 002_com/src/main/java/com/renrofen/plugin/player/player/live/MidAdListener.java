/*
 * Handles the player's mid-roll ad callbacks. Only the end of the countdown does real work: it
 * reports an ad play on LogReporter channel 6 tagged middle, then queues MidAdStartRunnable to
 * refresh the ad state in PlayerViewManager and start the player. The other callbacks only log,
 * and onMidAdRequest answers false every time.
 */
package com.renrofen.plugin.player.player.live;

import android.util.Log;

import com.renrofen.libs.MainLooper;
import com.renrofen.libs.router.LogReporter;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;

final class MidAdListener implements KttvIMediaPlayer.OnMidAdListener {
    final TencentVodVideoPlayer outer;

    MidAdListener(TencentVodVideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onMidAdStartCountdown(KttvIMediaPlayer player, long adId, long countDown) {
        Log.i("TencentVodVideoPlayer", "onMidAdStartCountdown");
    }

    @Override
    public void onMidAdPlayCompleted(KttvIMediaPlayer player) {
        Log.i("TencentVodVideoPlayer", "onMidAdPlayCompleted");
    }

    @Override
    public void onMidAdEndCountdown(KttvIMediaPlayer player, long adId) {
        Log.i("TencentVodVideoPlayer", "onMidAdEndCountdown");
        // 中间广告播放上报
        try {
            String seriessubId = "";
            String programId = "";
            // The ids come from the series content when it is set, otherwise from the single
            // program; with neither, both stay empty.
            if (null != outer.tencentInfo && null != outer.tencentInfo.tencentContent) {
                seriessubId = outer.tencentInfo.tencentContent.seriessubId;
                programId = outer.tencentInfo.getCurrentSubContent().programId;
            } else if (null != outer.tencentInfo && null != outer.tencentInfo.tencentProgram) {
                programId = outer.tencentInfo.tencentProgram.data.programId;
            }
            StringBuilder builder = new StringBuilder(32);
            // With series S and program P this builds 0,S,P,,,,middle,, and with no content
            // 0,,,,,,middle,, ; a null id is concatenated as the text null.
            builder.append("0").append(",")
                    .append(String.valueOf(seriessubId + ","))
                    .append(String.valueOf(programId + ","))
                    .append(",,,")
                    .append(String.valueOf("middle" + ","))
                    .append(",")
                    .trimToSize();
            LogReporter.log(6, builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This call is outside the try block, so a report that throws still lets the player be
        // started.
        MainLooper.get().post(new MidAdStartRunnable(this, player));
    }

    @Override
    public void onMidAdCountdown(KttvIMediaPlayer player, long countDown) {
        Log.i("TencentVodVideoPlayer", "onMidAdCountdown");
    }

    @Override
    public boolean onMidAdRequest(KttvIMediaPlayer player) {
        Log.i("TencentVodVideoPlayer", "onMidAdRequest");
        return false;
    }
}
