/*
 * Adapts one episode of a collection or race source to the play-task base. Most overrides first
 * check which content the source holds, give the collection content priority over the race
 * content, and read episode-level values from config. The constructor runs checkPermission once
 * the fields are set. playVideo then stores the definition on the episode's sub-content and asks
 * the MultiVodPresenter to start playback at position. preload and reportPlay feed episode data to
 * video preloading and to ad reporting.
 */
package com.renrofen.plugin.player.player.tencent;

import com.renrofen.cms.bean.DefinitionConfig;
import com.renrofen.cms.bean.ExterPayBean;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.player.player.preload.PreloadHelper;
import com.renrofen.plugin.player.player.race.EpisodeItem;
import com.renrofen.plugin.player.player.race.MultiVodPresenter;
import com.renrofen.plugin.player.player.race.RaceEpisodeSource;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.vip.VipCheck;
import com.renrofen.pub.ad.AdRemoteService;

public class ProgramTask extends TencentPlayTask {
    private static final String TAG = "PgTask";
    /**
     * Episode being played; most getters return "" or false when it is null.
     */
    public EpisodeItem config;
    public RaceEpisodeSource source;
    public int taskType;
    public int position = 0;
    public MultiVodPresenter listener;

    public ProgramTask(RaceEpisodeSource source, EpisodeItem config, int taskType, int position, MultiVodPresenter listener, NewTVLauncherPlayerView playerView) {
        super(playerView);
        this.source = source;
        this.config = config;
        this.taskType = taskType;
        this.position = position;
        this.listener = listener;
        // Called last so that all fields are assigned before checkPermission runs, and any
        // override it reaches reads this task's data.
        checkPermission();
    }

    @Override
    protected String getVipProductId() {
        if (config == null) {
            return "";
        }
        return config.getVipProductId();
    }

    @Override
    protected String getProgramId() {
        return config != null ? config.getProgramId() : "";
    }

    @Override
    protected String getSeriesIds() {
        return (config != null) ? config.getSeriesSubId() : "";
    }

    @Override
    protected boolean isVip() {
        if (source == null) {
            return false;
        }
        // Collection content is checked before race content. For a collection, the episode is VIP
        // when its vipFlag is "4" or its payStatus is "7", and a null config gives false. For a
        // race, only the race content's vipFlag "4" counts.
        if(source.getCollectionContent() != null) {
            if (config != null) {
                return "4".equals(config.getVipFlag()) || "7".equals(config.getPayStatus());
            }
        } else if (source.getRaceContent() != null) {
            return "4".equals(source.getRaceContent().vipFlag);
        }
        return false;
    }

    @Override
    protected boolean isEncrypted() {
        if (config == null) {
            return false;
        } else {
            // Encrypted when VipCheck accepts the vipFlag as an album code or the drm value as a
            // series code.
            return VipCheck.isAlbumCode(config.getVipFlag()) ||
                    VipCheck.isSeriesCode(config.getDrm());
        }
    }

    @Override
    protected void playVideo(DefinitionConfig definitionConfig) {
        if (config != null) {
            // The definition is stored on whichever sub-content exists, possibly on both.
            if (config.getCollectionSubContent() != null) {
                config.getCollectionSubContent().setDefinitionConfig(definitionConfig);
            }
            if (config.getRaceSubContent() != null) {
                config.getRaceSubContent().definitionConfig = definitionConfig;
            }
        }
        // listener must be non-null here. It receives config even when config is null, and the
        // third argument is always null from this task.
        listener.startPlayback(config, position, null);
    }

    @Override
    protected void preload() {
        if (config != null) {
            // Uses the stored "definition" setting, or "auto" if none is stored, and preloads by
            // the episode's content UUID. Both callbacks only log.
            String definition = StorageManager.getConfig().getString("definition", "auto");
            PreloadHelper.preloadVideo(config.getContentUuid(), definition, 0, -1, new PreloadHelper.PreloadCallback() {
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
        if (config == null) return;
        try {
            AdRemoteService instance = AdRemoteService.getInstance();
            // Reports the content id, duration, inject id and title. An inject id of "1" is sent
            // as "-1", and any other value, such as "5", is sent unchanged. Exceptions are caught
            // and printed.
            instance.setSource2(config.getContentId());
            //duration
            instance.setAdUrl(config.getDuration());
            //cInjectId
            instance.setVipFlag2("1".equals(config.getInjectId()) ? "-1" : config.getInjectId());
            instance.setAdPosition(config.getTitle());
            instance.setAdId("");
            instance.setAdPlaying(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getSeriesSubId() {
        if (source == null) {
            return "";
        }
        // Returns the collection's content id, or the race's when there is no collection, and ""
        // when the source holds neither.
        if(source.getCollectionContent() != null) {
            return source.getCollectionContent().getContentId();
        } else if (source.getRaceContent() != null) {
            return source.getRaceContent().contentId;
        }
        return "";
    }

    @Override
    protected String getContentType3() {
        if (source == null) {
            return "";
        }
        if(source.getCollectionContent() != null) {
            return source.getCollectionContent().getContentType();
        } else if (source.getRaceContent() != null) {
            return source.getRaceContent().contentType;
        }
        return "";
    }

    @Override
    protected String getCoverId() {
        if (source == null) {
            return "";
        }
        // For a collection, the cover is the episode's series content UUID, or "" without a
        // config. For a race, it is the race content UUID.
        if(source.getCollectionContent() != null) {
            if (config != null) {
                return config.getSeriesContentUuid();
            }
        } else if (source.getRaceContent() != null) {
            return source.getRaceContent().contentUUID;
        }
        return "";
    }

    @Override
    protected String getPaySource() {
        // Only a collection episode with content type "TX-PG" and an inject id other than "1"
        // yields PURE_TX. Every other path, including a null source or config, yields NEWTV.
        if (source != null && source.getCollectionContent() != null) {
            if (config != null) {
                if ("TX-PG".equals(config.getContentType())) {
                    if ("1".equals(config.getInjectId())) {
                        return ExterPayBean.Source.NEWTV.getValue();
                    } else {
                        return ExterPayBean.Source.PURE_TX.getValue();
                    }
                } else {
                    return ExterPayBean.Source.NEWTV.getValue();
                }
            }
        }
        return ExterPayBean.Source.NEWTV.getValue();
    }
}
