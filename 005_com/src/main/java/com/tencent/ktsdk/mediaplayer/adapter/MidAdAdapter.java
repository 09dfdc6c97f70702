/*
 * Bridges the TVK player's mid-roll ad lifecycle to the client: countdown start, each countdown
 * tick, countdown end and play completion are logged and forwarded with the shared playerContext.
 * The ad request callback returns the client's answer to the player, while close clicks are logged
 * only.
 */
package com.tencent.ktsdk.mediaplayer.adapter;

import com.tencent.ktsdk.common.log.KtLogger;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.mediaplayer.PlayerContext;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

/**
 * 中插广告监听
 */
public class MidAdAdapter extends BaseAdapter implements ITVKMediaPlayer.OnMidAdListener {

    private final KTTV_IMediaPlayer.OnMidAdListener listener;

    public MidAdAdapter(PlayerContext playerContext, KTTV_IMediaPlayer.OnMidAdListener listener) {
        super(playerContext);
        this.listener = listener;
    }

    @Override
    public void onMidAdStartCountdown(ITVKMediaPlayer tvkMediaPlayer, long countDown, long adDuration) {
        KtLogger.info(TAG, "### onMidAdStartCountdown countDown:" + countDown
                + ", adDuration:" + adDuration);
        // countDown and adDuration are passed through unscaled, in whatever unit the player
        // reports.
        listener.onMidAdStartCountdown(playerContext, countDown, adDuration);
    }

    @Override
    public void onMidAdCountdown(ITVKMediaPlayer tvkMediaPlayer, long countDown) {
        KtLogger.info(TAG, "### onMidAdCountdown countDown:" + countDown);
        listener.onMidAdCountdown(playerContext, countDown);
    }

    @Override
    public void onMidAdEndCountdown(ITVKMediaPlayer tvkMediaPlayer, long adDuration) {
        KtLogger.info(TAG, "### onMidAdEndCountdown adDuration:" + adDuration);
        listener.onMidAdEndCountdown(playerContext, adDuration);
    }

    @Override
    public void onMidAdPlayCompleted(ITVKMediaPlayer tvkMediaPlayer) {
        KtLogger.info(TAG, "### onMidAdPlayCompleted");
        listener.onMidAdPlayCompleted(playerContext);
    }

    @Override
    public boolean onMidAdRequest(ITVKMediaPlayer tvkMediaPlayer) {
        KtLogger.info(TAG, "### onMidAdRequest");
        // The client's boolean is returned straight to the player, so the client's decision
        // becomes the answer to this request.
        return listener.onMidAdRequest(playerContext);
    }

    @Override
    public void onMidAdCloseClick(ITVKMediaPlayer tvkMediaPlayer) {
        KtLogger.info(TAG, "### onMidAdCloseClick");
    }
}
