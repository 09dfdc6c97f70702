/*
 * Plays one program through the play flow of its base task. The constructor stores the program and
 * start index, then calls start(), which asks this class whether the program is VIP, reports the
 * program's fields to the ad export, and finally hands the task to the player view. The fields
 * must be set before start() because every overridden hook reads program. preload warms the
 * program's video from offset 0 once an ad begins playing.
 */
package com.renrofen.plugin.player.player.tencent;

import android.os.RemoteException;
import android.util.Log;

import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.PluginBase;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.plugin.ad.AdRemote2;
import com.renrofen.plugin.player.PlayerPluginApp;
import com.renrofen.plugin.player.player.preload.PreloadHelper;
import com.renrofen.plugin.player.player.vip.ProgramPriceChecker;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;

/**
 * 播放单个剧集
 */
public final class ProgramPlayTask extends TencentPlayTask {

    public int startIndex = 0;
    public TencentProgram program;

    public ProgramPlayTask(TencentProgram program, int startIndex, NewTVLauncherPlayerView playerView) {
        super(playerView);
        this.program = program;
        this.startIndex = startIndex;
        // Called last so that isVipContent, reportPlayInfo and playContent see the assigned
        // program.
        start();
    }

    @Override
    protected final boolean isVipContent() {
        boolean result = false;
        if (program != null && program.data != null) {
            TencentSubContent subContent = program.data;
            // A program counts as VIP when either its VIP flag or its DRM marker passes the
            // checker; VIP content skips the membership lookup and ads. A missing program or
            // missing data counts as not VIP.
            if (ProgramPriceChecker.isVipFlag(subContent.vipFlag) || ProgramPriceChecker.isDrmProtected(subContent.drm)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected final void reportPlayInfo() {
        if (program == null || program.data == null) {
            return;
        }
        try {
            TencentSubContent subContent = program.data;
            // The program's fields go to the export registered as "adRemote". A missing plugin or
            // a remote failure is only logged, and playback continues.
            AdRemote2 adRemote = (AdRemote2) PlayerPluginApp.getAppInfo().resolveExport("adRemote");
            adRemote.setEnabled("", true);
            adRemote.setAppId(subContent.programId);
            adRemote.clearSlot(subContent.duration);
            adRemote.setUrl(subContent.typeName);
            adRemote.setName(subContent.subType);
            adRemote.setCategory(subContent.cInjectId);
            adRemote.removeItem(subContent.tag);
            adRemote.setVersion(subContent.title);
        } catch (PluginBase.PluginNotFoundException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void playContent() {
        if (playerView != null) {
            playerView.playTencentProgram(this);
        }
    }

    @Override
    protected final void preload() {
        if (program == null || program.data == null) {
            return;
        }
        // Uses the stored "definition" preference and falls back to "auto".
        String definition = (String) SPrefUtils.getValue("definition", "auto");
        int ret = PreloadHelper.addPreloadTask2(program.data.vid, definition, 0);
        // A return value of 0 or less is treated as failure.
        if (ret <= 0) {
            Log.e("PgTencentTask", "预加载失败");
        } else {
            Log.e("PgTencentTask", "预加载开启成功,清晰度:" + definition);
        }
    }
}
