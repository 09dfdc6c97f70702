/*
 * Bridges the TVK player's pre-roll ad callbacks to the SDK's OnPreAdListener, with the proxy as
 * the player argument. The prepared and play-completed callbacks update the proxy's inner helper,
 * with onAdStart and onAdComplete, before the app is called. The close click is only logged.
 */
package com.tencent.ktsdk.mediaplayer.listener2;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public class PreAdListener extends PlayerListenerBase implements ITVKMediaPlayer.OnPreAdListener {
    private final KttvIMediaPlayer.OnPreAdListener listener;

    public PreAdListener(KttvMediaPlayerProxy player, KttvIMediaPlayer.OnPreAdListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public void onPreAdCloseClick(ITVKMediaPlayer iTVKMediaPlayer) {
        CommonLog.info(LOG_TAG, "### onPreAdCloseClick");
    }

    @Override
    public void onPreAdEmpty(ITVKMediaPlayer iTVKMediaPlayer) {
        // An empty pre-roll is forwarded without a log line and without touching the helper, so no
        // ad start or completion is recorded for it.
        listener.onPreAdEmpty(player);
    }

    @Override
    public void onPreAdPlayCompleted(ITVKMediaPlayer iTVKMediaPlayer) {
        player.getInnerHelper().onAdComplete();
        CommonLog.info(LOG_TAG, "### onPreAdPlayCompleted");
        // The TVK play-completed event reaches the app as onPreAdCompletion, after the helper has
        // been told the ad is complete.
        listener.onPreAdCompletion(player);
    }

    /**
     * The helper learns of the ad start before the outer listener sees the ad duration.
     */
    @Override
    public void onPreAdPrepared(ITVKMediaPlayer iTVKMediaPlayer, long adDuration) {
        player.getInnerHelper().onAdStart();
        CommonLog.info(LOG_TAG, "### onPreAdPrepared adDuration:" + adDuration);
        listener.onPreAdPrepared(player, adDuration);
    }

    @Override
    public void onPreAdPreparing(ITVKMediaPlayer iTVKMediaPlayer) {
        CommonLog.info(LOG_TAG, "### onPreAdPreparing");
        listener.onPreAdPreparing(player);
    }
}
