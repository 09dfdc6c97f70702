/*
 * Answers the TVK player's request for user information by asking the client listener with the
 * shared playerContext and converting the client's KTTV user info into a TVKUserInfo through
 * TvkInfoConverter.
 */
package com.tencent.ktsdk.mediaplayer.adapter;

import com.tencent.ktsdk.common.log.KtLogger;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.mediaplayer.PlayerContext;
import com.tencent.ktsdk.mediaplayer.TvkInfoConverter;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

/**
 * 向sdk拿取用户相关的信息
 */
public class UserInfoAdapter extends BaseAdapter implements ITVKMediaPlayer.OnGetUserInfoListener {

    private final KTTV_IMediaPlayer.OnGetUserInfoListener listener;

    public UserInfoAdapter(PlayerContext playerContext, KTTV_IMediaPlayer.OnGetUserInfoListener listener) {
        super(playerContext);
        this.listener = listener;
    }

    @Override
    public TVKUserInfo onGetUserInfo(ITVKMediaPlayer tvkMediaPlayer) {
        KtLogger.info(TAG, "### onGetUserInfo");
        // The client is asked again on each call; nothing is cached here.
        return TvkInfoConverter.convertUserInfo(listener.onGetUserInfo(playerContext));
    }
}
