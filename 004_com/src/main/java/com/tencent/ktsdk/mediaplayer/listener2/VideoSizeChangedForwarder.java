/*
 * Relays TVK video size changes to the SDK's listener, passing the proxy together with the width
 * and height exactly as the TVK player reported them.
 */
package com.tencent.ktsdk.mediaplayer.listener2;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public class VideoSizeChangedForwarder extends PlayerListenerBase
        implements ITVKMediaPlayer.OnVideoSizeChangedListener {
    private final KttvIMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;

    public VideoSizeChangedForwarder(KttvMediaPlayerProxy player, KttvIMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener) {
        super(player);
        this.videoSizeChangedListener = videoSizeChangedListener;
    }

    @Override
    public void onVideoSizeChanged(ITVKMediaPlayer tvkMediaPlayer, int width, int height) {
        CommonLog.info(LOG_TAG, "### onOriginalLogoPosition" + " width:" + width + ", height:" + height);
        // Nothing is scaled or checked here, and the proxy's inner helper is not notified, so the
        // client is the only receiver of the new size.
        this.videoSizeChangedListener.onVideoSizeChanged(player, width, height);
    }
}
