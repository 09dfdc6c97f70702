/*
 * Adapts the TVK player's ad-click callbacks to the SDK's own OnAdClickedListener. Each callback
 * logs its name. The forwarded callbacks replace the TVK player argument with the
 * KttvMediaPlayerProxy held by the base class, so the app listener receives the proxy. Four
 * callbacks (VIP tip, landing-view fail, landing-view will-present, volume change) are only logged
 * and never reach the app listener.
 */
package com.tencent.ktsdk.mediaplayer.listener2;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public class AdClickListener extends PlayerListenerBase implements ITVKMediaPlayer.OnAdClickedListener {
    private final KttvIMediaPlayer.OnAdClickedListener listener;

    public AdClickListener(KttvMediaPlayerProxy player, KttvIMediaPlayer.OnAdClickedListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public void onAdExitFullScreenClick(ITVKMediaPlayer iTVKMediaPlayer) {
        CommonLog.info(LOG_TAG, "### onAdExitFullScreenClick");
        // The iTVKMediaPlayer argument is ignored, and the proxy stored at construction is passed
        // instead.
        listener.onAdExitFullScreenClick(player);
    }

    @Override
    public void onAdFullScreenClick(ITVKMediaPlayer iTVKMediaPlayer) {
        CommonLog.info(LOG_TAG, "### onAdFullScreenClick");
        listener.onAdFullScreenClick(player);
    }

    @Override
    public void onAdReturnClick(ITVKMediaPlayer iTVKMediaPlayer) {
        CommonLog.info(LOG_TAG, "### onAdReturnClick");
        listener.onAdReturnClick(player);
    }

    @Override
    public void onAdSkipClick(ITVKMediaPlayer iTVKMediaPlayer, boolean isCopy) {
        CommonLog.info(LOG_TAG, "### onAdSkipClick isCopyRightForWarner:" + isCopy);
        // The TVK callback has no third value, so a fixed 0 is supplied for the outer listener's
        // extra parameter.
        listener.onAdSkipClick(player, isCopy, 0);
    }

    @Override
    public void onAdWarnerTipClick(ITVKMediaPlayer iTVKMediaPlayer) {
        CommonLog.info(LOG_TAG, "### onAdWarnerTipClick");
        listener.onAdWarnerTipClick(player);
    }

    @Override
    public void onEnterVipTipClick(ITVKMediaPlayer iTVKMediaPlayer) {
        // Only logged; no method of the outer listener is called here.
        CommonLog.info(LOG_TAG, "### onEnterVipTipClick");
    }

    @Override
    public void onLandingViewClosed(ITVKMediaPlayer iTVKMediaPlayer) {
        CommonLog.info(LOG_TAG, "### onLandingViewClosed");
        listener.onLandingViewClosed(player);
    }

    @Override
    public void onLandingViewFail(ITVKMediaPlayer iTVKMediaPlayer) {
        CommonLog.info(LOG_TAG, "### onLandingViewFail");
    }

    @Override
    public void onLandingViewWillPresent(ITVKMediaPlayer iTVKMediaPlayer) {
        CommonLog.info(LOG_TAG, "### onLandingViewWillPresent");
    }

    @Override
    public void onVolumeChange(ITVKMediaPlayer iTVKMediaPlayer, float volume) {
        // The volume is logged but not forwarded.
        CommonLog.info(LOG_TAG, "### onVolumeChange:" + volume);
    }
}
