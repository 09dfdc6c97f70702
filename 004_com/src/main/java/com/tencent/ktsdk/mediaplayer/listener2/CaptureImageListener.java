/*
 * Relays frame-capture results from the TVK player to the SDK's OnCaptureImageListener, passing
 * the KttvMediaPlayerProxy in place of the TVK player. Failure codes and success values are logged
 * and then forwarded without change.
 */
package com.tencent.ktsdk.mediaplayer.listener2;

import android.graphics.Bitmap;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public class CaptureImageListener extends PlayerListenerBase implements ITVKMediaPlayer.OnCaptureImageListener {
    private final KttvIMediaPlayer.OnCaptureImageListener listener;

    public CaptureImageListener(KttvMediaPlayerProxy player, KttvIMediaPlayer.OnCaptureImageListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public void onCaptureImageFailed(ITVKMediaPlayer iTVKMediaPlayer, int errType, int errCode) {
        CommonLog.info(LOG_TAG, "### onCaptureImageFailed id:" + errType + ", errCode:" + errCode);
        listener.onCaptureImageFailed(player, errType, errCode);
    }

    @Override
    public void onCaptureImageSucceed(ITVKMediaPlayer iTVKMediaPlayer, int frameWidth, int frameHeight, int durationMills, Bitmap timeStamp) {
        CommonLog.info(LOG_TAG, "### onCaptureImageSucceed id:" + frameWidth + ", width:" + frameHeight + ", height:" + durationMills);
        // Arguments are forwarded in the order they were received, with the Bitmap last.
        listener.onCaptureImageSucceed(player, frameWidth, frameHeight, durationMills, timeStamp);
    }
}
