/*
 * Relays pre-roll ad preparing and prepared events from the TVK player to the client listener,
 * logging each and passing the shared playerContext instead of the player. Close clicks and play
 * completion are logged only.
 */
package com.tencent.ktsdk.mediaplayer.adapter;

import com.tencent.ktsdk.common.log.KtLogger;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.mediaplayer.PlayerContext;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

/**
 * 前贴广告的监听
 */
public class PreAdAdapter extends BaseAdapter implements ITVKMediaPlayer.OnPreAdListener {

    private final KTTV_IMediaPlayer.OnPreAdListener listener;

    public PreAdAdapter(PlayerContext playerContext, KTTV_IMediaPlayer.OnPreAdListener listener) {
        super(playerContext);
        this.listener = listener;
    }

    @Override
    public void onPreAdPreparing(ITVKMediaPlayer tvkMediaPlayer) {
        KtLogger.info(TAG, "### onPreAdPreparing");
        listener.onPreAdPreparing(playerContext);
    }

    @Override
    public void onPreAdPrepared(ITVKMediaPlayer tvkMediaPlayer, long adDuration) {
        KtLogger.info(TAG, "### onPreAdPrepared adDuration:" + adDuration);
        // adDuration is forwarded exactly as the player reports it.
        listener.onPreAdPrepared(playerContext, adDuration);
    }

    @Override
    public void onPreAdCloseClick(ITVKMediaPlayer tvkMediaPlayer) {
        KtLogger.info(TAG, "### onPreAdCloseClick");
    }

    @Override
    public void onPreAdPlayCompleted(ITVKMediaPlayer tvkMediaPlayer) {
        KtLogger.info(TAG, "### onPreAdPlayCompleted");
    }
}
