/*
 * Relays ad click and landing-view callbacks from the TVK player to the client's KTTV listener,
 * logging each one. Every forwarding method swaps the TVK player argument for the shared
 * playerContext inherited from BaseAdapter, so the client receives its own player object. The
 * enter-VIP tip, landing-view will-present, landing-view fail and volume-change callbacks are
 * logged only and reach no client listener.
 */
package com.tencent.ktsdk.mediaplayer.adapter;

import com.tencent.ktsdk.common.log.KtLogger;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.mediaplayer.PlayerContext;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

/**
 * 广告点击事件
 */
public class AdClickAdapter extends BaseAdapter implements ITVKMediaPlayer.OnAdClickedListener {

    /**
     * Client callback that receives the forwarded events; it is called without a null check, so it
     * must be non-null when any forwarding callback arrives.
     */
    private final KTTV_IMediaPlayer.OnAdClickedListener listener;

    public AdClickAdapter(PlayerContext playerContext, KTTV_IMediaPlayer.OnAdClickedListener listener) {
        super(playerContext);
        this.listener = listener;
    }

    @Override
    public void onAdReturnClick(ITVKMediaPlayer tvkMediaPlayer) {
        KtLogger.info(TAG, "### onAdReturnClick");
        listener.onAdReturnClick(playerContext);
    }

    @Override
    public void onAdSkipClick(ITVKMediaPlayer tvkMediaPlayer, boolean isCopyRightForWarner) {
        KtLogger.info(TAG, "### onAdSkipClick isCopyRightForWarner:" + isCopyRightForWarner);
        // The client method takes a third argument that the TVK callback does not supply, so 0 is
        // always passed for it.
        listener.onAdSkipClick(playerContext, isCopyRightForWarner, 0);
    }

    @Override
    public void onAdFullScreenClick(ITVKMediaPlayer tvkMediaPlayer) {
        KtLogger.info(TAG, "### onAdFullScreenClick");
        listener.onAdFullScreenClick(playerContext);
    }

    @Override
    public void onAdExitFullScreenClick(ITVKMediaPlayer tvkMediaPlayer) {
        KtLogger.info(TAG, "### onAdExitFullScreenClick");
        listener.onAdExitFullScreenClick(playerContext);
    }

    @Override
    public void onAdWarnerTipClick(ITVKMediaPlayer tvkMediaPlayer) {
        KtLogger.info(TAG, "### onAdWarnerTipClick");
        listener.onAdWarnerTipClick(playerContext);
    }

    @Override
    public void onEnterVipTipClick(ITVKMediaPlayer tvkMediaPlayer) {
        KtLogger.info(TAG, "### onEnterVipTipClick");
    }

    @Override
    public void onLandingViewClosed(ITVKMediaPlayer tvkMediaPlayer) {
        KtLogger.info(TAG, "### onLandingViewClosed");
        listener.onLandingViewClosed(playerContext);
    }

    @Override
    public void onLandingViewWillPresent(ITVKMediaPlayer tvkMediaPlayer) {
        KtLogger.info(TAG, "### onLandingViewWillPresent");
    }

    @Override
    public void onLandingViewFail(ITVKMediaPlayer tvkMediaPlayer) {
        KtLogger.info(TAG, "### onLandingViewFail");
    }

    /**
     * The volume ratio is only logged; no client method is told about the change.
     */
    @Override
    public void onVolumeChange(ITVKMediaPlayer tvkMediaPlayer, float ratio) {
        KtLogger.info(TAG, "### onVolumeChange:" + ratio);
    }
}
