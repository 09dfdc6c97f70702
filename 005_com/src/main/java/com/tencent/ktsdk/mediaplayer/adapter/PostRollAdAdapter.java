/*
 * Relays post-roll ad preparation events from the TVK player to the client, logging each and
 * substituting the shared playerContext for the player. The TVK callbacks spelled Postroll map to
 * client methods spelled PostRoll. Play-completed and close-click events are logged only and reach
 * no client listener.
 */
package com.tencent.ktsdk.mediaplayer.adapter;

import com.tencent.ktsdk.common.log.KtLogger;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.mediaplayer.PlayerContext;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

/**
 * 贴片广告回调
 */
public class PostRollAdAdapter extends BaseAdapter implements ITVKMediaPlayer.OnPostRollAdListener {

    private final KTTV_IMediaPlayer.OnPostRollAdListener listener;

    public PostRollAdAdapter(PlayerContext playerContext, KTTV_IMediaPlayer.OnPostRollAdListener listener) {
        super(playerContext);
        this.listener = listener;
    }

    @Override
    public void onPostrollAdPreparing(ITVKMediaPlayer tvkMediaPlayer) {
        KtLogger.info(TAG, "### onPostRollAdPreparing");
        listener.onPostRollAdPreparing(playerContext);
    }

    @Override
    public void onPostrollAdPrepared(ITVKMediaPlayer tvkMediaPlayer, long adDuration) {
        KtLogger.info(TAG, "### onPostRollAdPrepared adDuration:" + adDuration);
        // adDuration is passed through unchanged.
        listener.onPostRollAdPrepared(playerContext, adDuration);
    }

    @Override
    public void onPostAdPlayCompleted(ITVKMediaPlayer tvkMediaPlayer) {
        KtLogger.info(TAG, "### onPostAdPlayCompleted");
    }

    @Override
    public void onPostAdCloseClick(ITVKMediaPlayer tvkMediaPlayer) {
        KtLogger.info(TAG, "### onPostAdCloseClick");
    }
}
