/*
 * Adapts a single program object to the play-task base, reading every id, flag and media value
 * from its data sub-content. Each override returns an empty string, false or null when program or
 * its data is null. The constructor runs checkPermission after storing the program. playVideo then
 * records the chosen definition on data and hands this task to the player view. preload starts a
 * preload by the data's vid, and reportPlay binds data to the ad cache and fills the ad service
 * fields.
 */
package com.renrofen.plugin.player.player.tencent;

import com.renrofen.cms.bean.DefinitionConfig;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.plugin.player.player.preload.PreloadHelper;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.vip.VipCheck;
import com.renrofen.pub.ad.AdCache;
import com.renrofen.pub.ad.AdCacheManager;
import com.renrofen.pub.ad.AdRemoteService;

public class TencentProgramTask extends TencentPlayTask {
    private static final String TAG = "PgTencentTask";
    public TencentProgram program;
    public int position = 0;

    public TencentProgramTask(TencentProgram program, int position, NewTVLauncherPlayerView playerView) {
        super(playerView);
        this.program = program;
        this.position = position;
        // Called after program is stored, so any override reached from checkPermission sees this
        // program.
        checkPermission();
    }

    @Override
    protected String getVipProductId() {
        if (program != null) {
            TencentSubContent data = program.data;
            if (data != null) return data.vipProductId;
        }
        return "";
    }

    @Override
    protected String getProgramId() {
        if (program != null) {
            TencentSubContent data = program.data;
            if (data != null) return data.programId;
        }
        return "";
    }

    @Override
    protected String getSeriesIds() {
        if (program != null) {
            TencentSubContent data = program.data;
            if (data != null) return data.seriesIds;
        }
        return "";
    }

    @Override
    protected boolean isEncrypted() {
        boolean encrypted = false;
        if (program != null) {
            TencentSubContent data = program.data;
            if (data != null) {
                // Same rule as ProgramTask: an album code in vipFlag or a series code in drm marks
                // the program as encrypted.
                encrypted = VipCheck.isAlbumCode(data.vipFlag) || VipCheck.isSeriesCode(data.drm);
            }
        }
        return encrypted;
    }

    @Override
    protected void playVideo(DefinitionConfig definitionConfig) {
        if (program != null) {
            TencentSubContent data = program.data;
            if (data != null) data.definitionConfig = definitionConfig;
        }
        // Copies the field to a local so the null check and the call use the same reference.
        NewTVLauncherPlayerView playerView = this.playerView;
        if (playerView != null) {
            playerView.playTencentProgram(this);
        }
    }

    @Override
    protected void preload() {
        if (program != null && program.data != null) {
            // Uses the stored "definition" setting, or "auto" by default, and preloads by the
            // data's vid. Both callbacks only log.
            String definition = StorageManager.getConfig().getString("definition", "auto");
            PreloadHelper.preloadVideo(program.data.vid, definition, 0, -1, new PreloadHelper.PreloadCallback() {
                @Override
                public void onPreloadError() {
                    TvLogHelper.error(TAG, "预加载失败");
                }

                @Override
                public void onPreloadSuccess() {
                    TvLogHelper.error(TAG, "预加载开启成功,清晰度:" + definition);
                }
            });
        }
    }

    @Override
    protected void reportPlay() {
        if (program != null && program.data != null) {
            try {
                NewTVLauncherPlayerView playerView = this.playerView;
                if (playerView != null) {
                    AdCache cache = AdCacheManager.Companion.getLazyInstance().getAdCacheFor(playerView.getContext());
                    if (cache != null) {
                        // No outer content is bound; only data is bound as sub-content.
                        cache.bindContent(null);
                        cache.bindSubContent(program.data);
                    }
                }
                TencentSubContent data = program.data;
                AdRemoteService instance = AdRemoteService.getInstance();
                // Ad visibility is set with an empty id. Then the program id, duration, type name,
                // sub-type, inject id (with "1" sent as "-1"), tag and title are passed on. Any
                // exception is caught and printed.
                instance.setAdVisible("", true);
                instance.setSource2(data.programId);
                //duration
                instance.setAdUrl(data.duration);
                instance.setAdState(data.typeName);
                instance.setDuration2(data.subType);
                //cInjectId
                instance.setVipFlag2("1".equals(data.cInjectId) ? "-1" : data.cInjectId);
                //tags
                instance.setVideoType2(data.tag);
                instance.setAdPosition(data.title);
                instance.setAdId("");
                instance.setAdPlaying(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Object getContent() {
        // Returns the data sub-content, or null when program is null. data itself may also be
        // null.
        if (program == null) {
            return null;
        }
        return program.data;
    }
}
