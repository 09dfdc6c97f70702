/*
 * Forwards the TVK video-preparing callback to the SDK's listener, with the proxy as the player
 * argument.
 */
package com.tencent.ktsdk.mediaplayer.listener2;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public class VideoPreparingForwarder extends PlayerListenerBase implements ITVKMediaPlayer.OnVideoPreparingListener {
    private final KttvIMediaPlayer.OnVideoPreparingListener videoPreparingListener;

    public VideoPreparingForwarder(KttvMediaPlayerProxy player, KttvIMediaPlayer.OnVideoPreparingListener videoPreparingListener) {
        super(player);
        this.videoPreparingListener = videoPreparingListener;
    }

    @Override
    public void onVideoPreparing(ITVKMediaPlayer tvkMediaPlayer) {
        CommonLog.info(LOG_TAG, "### onVideoPreparing");
        // No inner helper call is made here, unlike the prepared, completion, seek and error
        // forwarders; the event is only logged and passed on.
        this.videoPreparingListener.onVideoPreparing(player);
    }
}
