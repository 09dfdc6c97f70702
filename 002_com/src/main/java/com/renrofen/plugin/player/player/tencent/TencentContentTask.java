/*
 * Plays one entry of a content series, picked by index from its episode list, or from its tidbit
 * list when tidbitMode is set. The constructor fills every field and then calls start() from the
 * base task. start() consults isVipContent and reports series-level and episode-level fields
 * through reportPlayInfo. It then either plays at once or goes through the membership and ad path,
 * after which playContent passes this task to the player view. preload starts fetching the chosen
 * episode from the saved position while an ad runs.
 */
package com.renrofen.plugin.player.player.tencent;

import android.os.RemoteException;
import android.util.Log;

import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.PluginBase;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.plugin.ad.AdRemote2;
import com.renrofen.plugin.player.PlayerPluginApp;
import com.renrofen.plugin.player.player.preload.PreloadHelper;
import com.renrofen.plugin.player.player.vip.ProgramPriceChecker;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;

import java.util.List;

/**
 * 播放腾讯内容
 */
public final class TencentContentTask extends TencentPlayTask {

    /**
     * Index into subData, or into tidbits in tidbit mode; it is range-checked before use.
     */
    public int index;
    public boolean hasStarted;
    public PlayerCallback playerCallback;
    public TencentContent content;
    public int position;
    /**
     * The constructor sets this to false, so the start() call made there treats the task as an
     * episode, not a tidbit.
     */
    private boolean tidbitMode;

    public TencentContentTask(TencentContent content, int index, int position, boolean hasStarted,
                              PlayerCallback playerCallback, NewTVLauncherPlayerView playerView) {
        super(playerView);
        this.content = content;
        this.index = index;
        this.position = position;
        this.hasStarted = hasStarted;
        this.playerCallback = playerCallback;
        this.playerView = playerView;
        this.tidbitMode = false;
        // Must stay after the assignments, because start() runs the overridden hooks that read
        // content and index.
        start();
    }

    @Override
    protected final boolean isVipContent() {
        boolean vip;
        if (tidbitMode) {
            // Tidbit mode always counts as VIP, which skips the membership lookup and ads.
            vip = true;
        } else {
            vip = false;
            // An out-of-range index or a missing list leaves vip false, so playback goes through
            // the membership and ad path.
            if (content != null && content.subData != null && content.subData.size() > index && index >= 0) {
                TencentSubContent subContent = content.subData.get(index);
                vip = ProgramPriceChecker.isVipFlag(subContent.vipFlag) || ProgramPriceChecker.isDrmProtected(subContent.drm);
            }
        }
        return vip;
    }

    @Override
    protected final void reportPlayInfo() {

        if (content == null) {
            return;
        }

        List<TencentSubContent> subContents = null;
        // Picks the list that index refers to.
        if (tidbitMode) {
            subContents = content.tidbits;
        } else {
            subContents = content.subData;
        }
        if (subContents == null || index >= subContents.size()) {
            return;
        }

        TencentContent tencentContent = content;
        TencentSubContent subContent = subContents.get(index);
        if (tencentContent == null || subContent == null) {
            return;
        }
        try {
            AdRemote2 adRemote = (AdRemote2) PlayerPluginApp.getAppInfo().resolveExport("adRemote");
            // Series id, type, subtype and title come from the series, while program id, duration,
            // injection id and tag come from the chosen entry.
            adRemote.setEnabled(tencentContent.seriessubId, true);
            adRemote.setAppId(subContent.programId);
            adRemote.clearSlot(subContent.duration);
            adRemote.setUrl(tencentContent.typeName);
            adRemote.setName(tencentContent.subType);
            adRemote.setCategory(subContent.cInjectId);
            adRemote.removeItem(subContent.tag);
            adRemote.setVersion(tencentContent.title);
        } catch (PluginBase.PluginNotFoundException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void playContent() {
        playerView.playTencentVideo(this);
    }

    @Override
    protected final void preload() {
        Log.e("PsTencentTask", "preload: ");
        if (content == null || content.subData == null || content.subData.size() <= index || index < 0) {
            return;
        }
        TencentSubContent subContent = content.subData.get(index);
        String definition = (String) SPrefUtils.getValue("definition", "auto");
        Log.e("PsTencentTask", "preload: " + subContent.vid);
        // position is divided by 1000 before preloading, and integer division drops the remainder:
        // both 65000 and 65999 become 65.
        int ret = PreloadHelper.addPreloadTask2(subContent.vid, definition, position / 1000);
        // A return value of 0 or less is treated as failure.
        if (ret <= 0) {
            Log.e("PsTencentTask", "预加载失败");
        } else {
            Log.e("PsTencentTask", "预加载开启成功,position:" + position + ",清晰度:" + definition);
        }
    }
}
