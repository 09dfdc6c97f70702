/*
 * Adapts the TVK player's completion callback to the SDK's own listener type. It first tells the
 * proxy's inner helper, then calls the client listener with the proxy rather than the TVK player.
 * Last, it asks the proxy's VIP charge listener to act when playback ended while the proxy was
 * seeking or paused past position zero.
 */
package com.tencent.ktsdk.mediaplayer.listener2;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public class CompletionForwarder extends PlayerListenerBase implements ITVKMediaPlayer.OnCompletionListener {
    private final KttvIMediaPlayer.OnCompletionListener completionListener;

    public CompletionForwarder(KttvMediaPlayerProxy player, KttvIMediaPlayer.OnCompletionListener completionListener) {
        super(player);
        this.completionListener = completionListener;
    }

    @Override
    public void onCompletion(ITVKMediaPlayer tvkMediaPlayer) {
        this.player.getInnerHelper().onCompletion();
        CommonLog.info(LOG_TAG, "### onCompletion");
        // An exception thrown by the client listener is not caught here, and it skips the VIP
        // check below.
        this.completionListener.onCompletion(player);
        try {
            boolean isSeekingVip = false;
            if (player.isSeeking && player.lastPosition > 0) {
                isSeekingVip = true;
            }
            boolean isPausedVip = false;
            if (player.isPaused && player.lastPosition > 0) {
                isPausedVip = true;
            }
            // For example, isPaused true with lastPosition 0 makes no call, while either flag with
            // lastPosition 5000 calls the VIP listener once; a null listener is skipped.
            if ((isSeekingVip || isPausedVip) && player.vipChargeListener != null) {
                CommonLog.info(LOG_TAG, "### onCompletion onPlayerVipCharge");
                player.vipChargeListener.onPlayerVipCharge(player);
            }
        } catch (Throwable throwable) {
            CommonLog.error(LOG_TAG, "onCompletion Exception:" + throwable.toString());
        }
    }
}
