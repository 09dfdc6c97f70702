/*
 * Creates the player objects for the app by delegating to the TVK proxy factory with the shell's
 * application context. Views come back wrapped in VideoViewBaseImpl. A media player is built by
 * unwrapping such a view, and the result is returned as an AdAwareMediaPlayer bound to the same
 * underlying SDK view.
 */
package com.tencent.ktsdk.mediaplayer;

import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIProxyFactory;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory;

public class ProxyFactoryImpl implements KttvIProxyFactory {
    private final ITVKProxyFactory proxyFactory;

    public ProxyFactoryImpl(ITVKProxyFactory factory) {
        proxyFactory = factory;
    }

    @Override
    public KttvIVideoViewBase createVideoView() {
        ITVKVideoViewBase view = proxyFactory.createVideoView(UniSDKShell.getContext());
        return new VideoViewBaseImpl(view);

    }

    @Override
    public KttvIMediaPlayer createMediaPlayer(KttvIVideoViewBase video) {
        // The view must come from createVideoView. Any other KttvIVideoViewBase implementation
        // throws ClassCastException here, and a null view throws NullPointerException on the field
        // access.
        VideoViewBaseImpl videoImpl = (VideoViewBaseImpl)video;
        ITVKMediaPlayer play = proxyFactory.createMediaPlayer(UniSDKShell.getContext(), videoImpl.videoViewBase);
        return new AdAwareMediaPlayer(play, videoImpl.videoViewBase);
    }
}
