/*
 * Applies the traffic-spike definition cap through player events. When a player opens media, it
 * asks TrafficSpikeUtils for a possibly lowered definition and sets that as the player's
 * definition override. After a definition switch or a video info update, it calls processSwitchDef
 * so the switch can be recorded. All policy and state live in TrafficSpikeUtils; this class only
 * routes events to it.
 */
package com.tencent.ktsdk.mediaplayer.trafficspike;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.main.sdkinterface.player.KttvPlayerVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KttvUserInfo;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;
import com.tencent.ktsdk.mediaplayer.listener.BasePlayListener;
import com.tencent.ktsdk.mediaplayer.trafficspike.config.TrafficSpikeUtils;

/**
 * 限流策略
 */
public class TrafficSpikePlayerListener extends BasePlayListener {
    @NonNull
    private final KttvMediaPlayerProxy player;

    public TrafficSpikePlayerListener(@NonNull KttvMediaPlayerProxy player) {
        this.player = player;
    }

    @Override
    public void onOpenMediaPlayer(Context context, KttvUserInfo userInfo, KttvPlayerVideoInfo videoInfo, String currentDefinition, long vid, long seekTime) {
        // getTrafficSpikeDef returns currentDefinition unchanged outside the spike window or when
        // it is not above the configured definition.
        player.setDefinitionOverride(TrafficSpikeUtils.getTrafficSpikeDef(currentDefinition));
    }

    @Override
    public void onSwitchDefinition(String result) {
        TrafficSpikeUtils.processSwitchDef();
    }

    @Override
    public void onVideoInfoUpdated(KttvUserInfo userInfo, KttvPlayerVideoInfo videoInfo, String currentDefinition) {
        TrafficSpikeUtils.processSwitchDef();
    }
}
