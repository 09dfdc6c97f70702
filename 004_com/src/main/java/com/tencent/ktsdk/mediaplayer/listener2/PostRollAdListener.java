/*
 * Bridges the TVK player's post-roll ad callbacks to the SDK's OnPostRollAdListener, passing the
 * proxy instead of the TVK player. The prepared and play-completed callbacks also update the
 * proxy's inner helper, through onAdStart and onAdComplete.
 */
package com.tencent.ktsdk.mediaplayer.listener2;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public class PostRollAdListener extends PlayerListenerBase implements ITVKMediaPlayer.OnPostRollAdListener {
    private final KttvIMediaPlayer.OnPostRollAdListener listener;

    public PostRollAdListener(KttvMediaPlayerProxy player, KttvIMediaPlayer.OnPostRollAdListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public void onPostAdCloseClick(ITVKMediaPlayer iTVKMediaPlayer) {
        // Only logged; the close click is not forwarded.
        CommonLog.info(LOG_TAG, "### onPostAdCloseClick");
    }

    @Override
    public void onPostAdPlayCompleted(ITVKMediaPlayer iTVKMediaPlayer) {
        // Completion updates the helper and is logged, but the app listener is not told of it.
        player.getInnerHelper().onAdComplete();
        CommonLog.info(LOG_TAG, "### onPostAdPlayCompleted");
    }

    /**
     * The helper learns of the ad start before the outer listener gets the ad duration.
     */
    @Override
    public void onPostrollAdPrepared(ITVKMediaPlayer iTVKMediaPlayer, long adDuration) {
        player.getInnerHelper().onAdStart();
        CommonLog.info(LOG_TAG, "### onPostRollAdPrepared adDuration:" + adDuration);
        listener.onPostRollAdPrepared(player, adDuration);
    }

    @Override
    public void onPostrollAdPreparing(ITVKMediaPlayer iTVKMediaPlayer) {
        CommonLog.info(LOG_TAG, "### onPostRollAdPreparing");
        // Preparing changes no helper state; only the prepared step marks the ad as started.
        listener.onPostRollAdPreparing(player);
    }
}
