/*
 * Relays the TVK seek-complete callback. The proxy's inner helper is notified first, then the
 * client's listener receives the proxy in place of the TVK player.
 */
package com.tencent.ktsdk.mediaplayer.listener2;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public class SeekCompleteForwarder extends PlayerListenerBase implements ITVKMediaPlayer.OnSeekCompleteListener {
    private final KttvIMediaPlayer.OnSeekCompleteListener seekCompleteListener;

    public SeekCompleteForwarder(KttvMediaPlayerProxy player, KttvIMediaPlayer.OnSeekCompleteListener seekCompleteListener) {
        super(player);
        this.seekCompleteListener = seekCompleteListener;
    }

    @Override
    public void onSeekComplete(ITVKMediaPlayer tvkMediaPlayer) {
        this.player.getInnerHelper().onSeekComplete();
        CommonLog.info(LOG_TAG, "### onSeekComplete");

        // Runs after the inner helper update, so the helper has already seen the seek finish when
        // the client is called.
        this.seekCompleteListener.onSeekComplete(player);
    }
}
