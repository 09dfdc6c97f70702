/*
 * A live-playback task that hands a LiveInfo to the player view. Tencent-sourced content goes
 * through start() from TencentPlayTask, other content is played straight away, and reportPlayInfo
 * passes the content's UUID and a source category to the ad plugin.
 */
package com.renrofen.plugin.player.player.tencent;

import android.os.RemoteException;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.libs.PluginBase;
import com.renrofen.plugin.ad.AdRemote2;
import com.renrofen.plugin.player.PlayerPluginApp;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;

public final class TencentLivePlayer extends TencentPlayTask {

    public Object tag;
    public boolean autoStart;
    public LiveInfo liveInfo;

    public TencentLivePlayer(LiveInfo content, boolean autoStart, Object tag, NewTVLauncherPlayerView _playerView) {
        super(_playerView);
        this.liveInfo = content;
        this.autoStart = autoStart;
        this.tag = tag;
        this.isLive = true;
        // Fields are assigned before this branch so playback triggered here already sees the
        // content, flags and tag.
        if (content.tencentSource()) {
            this.start();
        } else {
            playContent();
        }
    }

    @Override
    protected final void reportPlayInfo() {
        if (liveInfo != null) {
            try {
                AdRemote2 adRemote = (AdRemote2) PlayerPluginApp.getAppInfo().resolveExport("adRemote");
                adRemote.setEnabled(liveInfo.getContentUUID(), true);
                // Category is "0" for Tencent sources and "1" otherwise; a missing ad plugin or a
                // remote failure is only logged.
                adRemote.setCategory(this.liveInfo.tencentSource()?"0":"1");
            } catch (PluginBase.PluginNotFoundException ex) {
                ThrowableExtension.printStackTrace(ex);
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    protected final void playContent() {
        if (playerView != null) {
            playerView.playLive(this);
        }
    }
}
