/*
 * Bridges the TVK player's mid-roll ad callbacks to the SDK's OnMidAdListener through the proxy.
 * The end of the countdown and the end of play also update the proxy's inner helper, with
 * onAdStart and onAdComplete, before the app listener is called. The close click is only logged.
 */
package com.tencent.ktsdk.mediaplayer.listener2;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public class MidAdListener extends PlayerListenerBase implements ITVKMediaPlayer.OnMidAdListener {
    private final KttvIMediaPlayer.OnMidAdListener listener;

    public MidAdListener(KttvMediaPlayerProxy player, KttvIMediaPlayer.OnMidAdListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public void onMidAdCloseClick(ITVKMediaPlayer iTVKMediaPlayer) {
        // Only logged; the outer listener is not told of the close click.
        CommonLog.info(LOG_TAG, "### onMidAdCloseClick");
    }

    @Override
    public void onMidAdCountdown(ITVKMediaPlayer iTVKMediaPlayer, long countDown) {
        CommonLog.info(LOG_TAG, "### onMidAdCountdown countDown:" + countDown);
        listener.onMidAdCountdown(player, countDown);
    }

    /**
     * The inner helper is updated before the outer listener runs, so the helper's state already
     * reflects the ad start (the countdown is over) when the app is called.
     */
    @Override
    public void onMidAdEndCountdown(ITVKMediaPlayer iTVKMediaPlayer, long adDuration) {
        player.getInnerHelper().onAdStart();
        CommonLog.info(LOG_TAG, "### onMidAdEndCountdown adDuration:" + adDuration);
        listener.onMidAdEndCountdown(player, adDuration);
    }

    @Override
    public void onMidAdPlayCompleted(ITVKMediaPlayer iTVKMediaPlayer) {
        // The helper is told the ad is complete before the app listener runs, the same order
        // onMidAdEndCountdown uses for onAdStart.
        player.getInnerHelper().onAdComplete();
        CommonLog.info(LOG_TAG, "### onMidAdPlayCompleted");
        listener.onMidAdPlayCompleted(player);
    }

    @Override
    public boolean onMidAdRequest(ITVKMediaPlayer iTVKMediaPlayer) {
        CommonLog.info(LOG_TAG, "### onMidAdRequest");
        // The app listener's boolean is the answer given back to the TVK player for the mid-ad
        // request.
        return listener.onMidAdRequest(player);
    }

    @Override
    public void onMidAdStartCountdown(ITVKMediaPlayer iTVKMediaPlayer, long countDown, long adDuration) {
        CommonLog.info(LOG_TAG, "### onMidAdStartCountdown countDown:" + countDown + ", adDuration:" + adDuration);
        listener.onMidAdStartCountdown(player, countDown, adDuration);
    }
}
