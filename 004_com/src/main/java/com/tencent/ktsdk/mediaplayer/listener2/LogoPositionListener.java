/*
 * Forwards the TVK player's logo-position report to the SDK's OnLogoPositionListener. The proxy
 * replaces the TVK player, and the position, size and visibility flag are passed unchanged.
 */
package com.tencent.ktsdk.mediaplayer.listener2;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public class LogoPositionListener extends PlayerListenerBase implements ITVKMediaPlayer.OnLogoPositionListener {
    private final KttvIMediaPlayer.OnLogoPositionListener listener;

    public LogoPositionListener(KttvMediaPlayerProxy player, KttvIMediaPlayer.OnLogoPositionListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public void onOriginalLogoPosition(ITVKMediaPlayer iTVKMediaPlayer, int column, int row, int width, int height, boolean isShow) {
        CommonLog.info(LOG_TAG, "### onOriginalLogoPosition x:" + column + ", y:" + row + ", h:" + width + ", w:" + height + ", isShow:" + isShow);
        // The log labels column and row as x and y. The values are forwarded in the same order
        // they arrived.
        listener.onOriginalLogoPosition(player, column, row, width, height, isShow);
    }
}
