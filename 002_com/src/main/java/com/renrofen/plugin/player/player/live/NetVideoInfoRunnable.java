/*
 * Queued by NetVideoInfoListener; logs the info and passes it to
 * PlayerViewManager.setNetVideoInfo. The listener drops null info, so info is set here, and no
 * playback callback is involved.
 */
package com.renrofen.plugin.player.player.live;

import android.util.Log;

import com.renrofen.plugin.player.player.view.PlayerViewManager;
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo;

final class NetVideoInfoRunnable implements Runnable {
    final NetVideoInfoListener outer;
    final KttvNetVideoInfo info;

    NetVideoInfoRunnable(NetVideoInfoListener outer, KttvNetVideoInfo info) {
        this.outer = outer;
        this.info = info;
    }

    @Override
    public void run() {
        Log.e("TencentVodVideoPlayer", "run: ----------lxq----------videoInfo=" + info.toString());
        PlayerViewManager.getInstance().setNetVideoInfo(info);
    }
}
