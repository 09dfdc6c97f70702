/* Stand-in for the Tencent ktsdk (the SDK loaded from its plugin dex; not served by any registry): the factory of video views and players. */
package com.tencent.ktsdk.main.sdkinterface.player;

public interface KttvIProxyFactory {
    KttvIVideoViewBase createVideoView();

    KttvIMediaPlayer createMediaPlayer(KttvIVideoViewBase videoView);
}
