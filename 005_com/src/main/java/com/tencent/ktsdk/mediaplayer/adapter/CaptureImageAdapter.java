/*
 * Forwards screenshot results from the TVK player to the client's capture listener, replacing the
 * player argument with the shared playerContext and logging both outcomes. On success the Bitmap
 * and its size are handed through unchanged; on failure the picture number and error type are
 * passed on.
 */
package com.tencent.ktsdk.mediaplayer.adapter;

import android.graphics.Bitmap;

import com.tencent.ktsdk.common.log.KtLogger;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.mediaplayer.PlayerContext;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

/**
 * 视频截图功能的监听
 */
public class CaptureImageAdapter extends BaseAdapter implements ITVKMediaPlayer.OnCaptureImageListener {

    /**
     * Client listener, called without a null check for each result.
     */
    private final KTTV_IMediaPlayer.OnCaptureImageListener listener;

    public CaptureImageAdapter(PlayerContext playerContext, KTTV_IMediaPlayer.OnCaptureImageListener listener) {
        super(playerContext);
        this.listener = listener;
    }

    @Override
    public void onCaptureImageSucceed(ITVKMediaPlayer tvkMediaPlayer, int id, int width, int height,
                                      Bitmap bitmap) {
        KtLogger.info(TAG, "### onCaptureImageSucceed id:" + id + ", width:" + width
            + ", height:" + height);
        listener.onCaptureImageSucceed(playerContext, id, width, height, bitmap);
    }

    @Override
    public void onCaptureImageFailed(ITVKMediaPlayer tvkMediaPlayer, int picNum, int errorType) {
        // The picture number is logged as the id and passed in the position the client failure
        // callback uses for it.
        KtLogger.info(TAG, "### onCaptureImageFailed id:" + picNum + ", errCode:" + errorType);
        listener.onCaptureImageFailed(playerContext, picNum, errorType);
    }
}
