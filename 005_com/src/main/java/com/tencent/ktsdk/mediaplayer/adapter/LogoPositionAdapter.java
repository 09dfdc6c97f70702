/*
 * Passes the position and size of the logo embedded in the source video, as reported by the TVK
 * player, to the client's logo listener together with the shared playerContext; all values,
 * including the isPreview flag, are logged and forwarded as received.
 */
package com.tencent.ktsdk.mediaplayer.adapter;

import com.tencent.ktsdk.common.log.KtLogger;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.mediaplayer.PlayerContext;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

/**
 * 获取视频原始中视频logo的位置信息
 */
public class LogoPositionAdapter extends BaseAdapter implements ITVKMediaPlayer.OnLogoPositionListener {

    /**
     * Client listener, called without a null check.
     */
    private final KTTV_IMediaPlayer.OnLogoPositionListener listener;

    public LogoPositionAdapter(PlayerContext playerContext, KTTV_IMediaPlayer.OnLogoPositionListener listener) {
        super(playerContext);
        this.listener = listener;
    }

    @Override
    public void onOriginalLogoPosition(ITVKMediaPlayer tvkMediaPlayer, int x, int y, int width, int height,
                                       boolean isPreview) {
        KtLogger.info(TAG, "### onOriginalLogoPosition x:" + x + ", y:" + y + ", h:" + width + ", w:" + height
            + ", isShow:" + isPreview);
        listener.onOriginalLogoPosition(playerContext, x, y, width, height, isPreview);
    }
}
