/*
 * Forwards the TVK player's permission-timeout callback to the client listener, logging it and
 * passing the shared playerContext in place of the TVK player.
 */
package com.tencent.ktsdk.mediaplayer.adapter;

import com.tencent.ktsdk.common.log.KtLogger;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.mediaplayer.PlayerContext;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

/**
 * 鉴权超时的回调
 */
public class PermissionTimeoutAdapter extends BaseAdapter implements ITVKMediaPlayer.OnPermissionTimeoutListener {

    /**
     * Client listener, called without a null check when the timeout arrives.
     */
    private final KTTV_IMediaPlayer.OnPermissionTimeoutListener listener;

    public PermissionTimeoutAdapter(PlayerContext playerContext, KTTV_IMediaPlayer.OnPermissionTimeoutListener
        listener) {
        super(playerContext);
        this.listener = listener;
    }

    @Override
    public void onPermissionTimeout(ITVKMediaPlayer tvkMediaPlayer) {
        KtLogger.info(TAG, "### onPermissionTimeout");
        listener.onPermissionTimeout(playerContext);
    }
}
