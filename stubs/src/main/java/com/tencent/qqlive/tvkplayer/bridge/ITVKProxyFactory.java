/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.qqlive.tvkplayer.bridge;

public interface ITVKProxyFactory {
    com.tencent.qqlive.tvkplayer.api.ITVKCacheMgr createCacheMgr();
    com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer createMediaPlayer(android.content.Context p0, com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase p1);
    com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase createVideoView(android.content.Context p0);
}
