/*
 * Supplies user info to the TVK player on request. It asks the SDK's OnGetUserInfoListener,
 * passing it the proxy, and turns the answer into a TVKUserInfo through
 * MediaInfoConverter.convertUserInfo.
 */
package com.tencent.ktsdk.mediaplayer.listener2;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;
import com.tencent.ktsdk.mediaplayer.MediaInfoConverter;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

public class GetUserInfoListener extends PlayerListenerBase implements ITVKMediaPlayer.OnGetUserInfoListener {
    private final KttvIMediaPlayer.OnGetUserInfoListener listener;

    public GetUserInfoListener(KttvMediaPlayerProxy player, KttvIMediaPlayer.OnGetUserInfoListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public TVKUserInfo onGetUserInfo(ITVKMediaPlayer iTVKMediaPlayer) {
        CommonLog.info(LOG_TAG, "### onGetUserInfo");
        // The app listener is called synchronously on every request, and nothing is cached between
        // calls.
        return MediaInfoConverter.convertUserInfo(listener.onGetUserInfo(player));
    }
}
