/*
 * Passes the TVK permission-timeout callback to the SDK's listener after logging it, handing over
 * the proxy instead of the TVK player.
 */
package com.tencent.ktsdk.mediaplayer.listener2;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public class PermissionTimeoutForwarder extends PlayerListenerBase
        implements ITVKMediaPlayer.OnPermissionTimeoutListener {
    private final KttvIMediaPlayer.OnPermissionTimeoutListener permissionTimeoutListener;

    public PermissionTimeoutForwarder(KttvMediaPlayerProxy player, KttvIMediaPlayer.OnPermissionTimeoutListener permissionTimeoutListener) {
        super(player);
        this.permissionTimeoutListener = permissionTimeoutListener;
    }

    @Override
    public void onPermissionTimeout(ITVKMediaPlayer tvkMediaPlayer) {
        CommonLog.info(LOG_TAG, "### onPermissionTimeout");
        // The proxy's inner helper is not notified of this event; only the client listener is.
        permissionTimeoutListener.onPermissionTimeout(player);
    }
}
