/*
 * Play task for one episode (playInfo) taken from a race or collection source (contentInfo). The
 * constructor stores its arguments and then calls checkPermission. The getters pick their values
 * from whichever content branch is present. Most of them check collection content before race
 * content, but getContent checks race content first. playVideo writes the chosen DefinitionConfig
 * into the episode's sub-content and hands playback to progressStore along with positionIndex.
 * When playInfo or contentInfo is null, the getters return "", false or the superclass value.
 */
package com.renrofen.plugin.player.player.tencent;

import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.cms.bean.DefinitionConfig;
import com.renrofen.cms.bean.ExterPayBean;
import com.renrofen.plugin.player.player.preload.PreloadHelper;
import com.renrofen.plugin.player.player.race.EpisodeItem;
import com.renrofen.plugin.player.player.race.MultiVodPresenter;
import com.renrofen.plugin.player.player.race.RaceEpisodeSource;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.vip.VipCheck;
import com.renrofen.pub.ad.AdRemoteService;

public class CpPlayTask extends TencentPlayTask {

    private static final String TAG = "CpTask";
    /**
     * Holds the index passed to the constructor and is returned by getIndex.
     */
    public int cpType;
    public EpisodeItem playInfo;
    public RaceEpisodeSource contentInfo;
    public MultiVodPresenter progressStore;
    public int positionIndex = 0;

    public CpPlayTask(RaceEpisodeSource content, EpisodeItem playInfo, int index, int position, MultiVodPresenter progressStore, NewTVLauncherPlayerView view) {
        super(view);
        this.playInfo = playInfo;
        this.contentInfo = content;
        cpType = index;
        positionIndex = position;
        this.progressStore = progressStore;
        // Runs after every field is assigned, so any override it reaches sees the constructor
        // arguments rather than default values.
        checkPermission();
    }

    @Override
    protected String getProgramId() {
        return playInfo != null ? playInfo.getProgramId() : "";
    }

    @Override
    protected String getSeriesIds() {
        return playInfo != null ? playInfo.getSeriesSubId() : "";
    }

    /**
     * 判断是否为 VIP 影片
     */
    @Override
    protected boolean isVip() {
        // Collection content takes precedence over race content. For collection content the result
        // needs playInfo, and either its vipFlag equals "4" or its payStatus equals "7". For race
        // content only the race vipFlag is compared to "4".
        if (contentInfo == null) {
            return false;
        }

        if (contentInfo.getCollectionContent() != null) {
            if (playInfo != null) {
                return "4".equals(playInfo.getVipFlag()) || "7".equals(playInfo.getPayStatus());
            }
        } else if (contentInfo.getRaceContent() != null) {
            return "4".equals(contentInfo.getRaceContent().vipFlag);
        }

        return false;
    }

    @Override
    protected boolean isEncrypted() {
        // True if either VipCheck test passes: the album test on vipFlag or the series test on
        // drm. It is false when playInfo is null.
        return playInfo != null && (VipCheck.isAlbumCode(playInfo.getVipFlag()) || VipCheck.isSeriesCode(playInfo.getDrm()));
    }

    @Override
    protected void playVideo(DefinitionConfig uri) {
        // The same definition is stored on both the collection and the race sub-content, whichever
        // of them exist.
        if (playInfo != null) {
            if (playInfo.getCollectionSubContent() != null) {
                playInfo.getCollectionSubContent().setDefinitionConfig(uri);
            }

            if (playInfo.getRaceSubContent() != null) {
                playInfo.getRaceSubContent().definitionConfig = (uri);
            }
        }
        progressStore.playProgram(playInfo, positionIndex);
    }

    @Override
    protected void preload() {
        if (playInfo != null) {
            // Uses the stored "definition" setting and falls back to "auto" when none is saved.
            // The same value is logged on success.
            String definition = StorageManager.getConfig().getString("definition", "auto");
            PreloadHelper.preloadVideo(playInfo.getContentUuid(), definition, 0, -1, new PreloadHelper.PreloadCallback() {
                @Override
                public void onPreloadError() {
                    // 预加载失败
                    TvLogHelper.error(TAG, "预加载失败");
                }

                @Override
                public void onPreloadSuccess() {
                    // 预加载成功
                    TvLogHelper.error(TAG, "预加载开启成功," + "清晰度:" + definition);
                }
            });
        }
    }

    @Override
    protected void reportPlay() {
        // Copies episode fields into the shared AdRemoteService instance. An injectId of "1" is
        // sent as "-1", and the ad id and playing flag are reset. Any exception from the service
        // is printed and swallowed, so reporting does not abort the caller.
        if (playInfo == null) {
            return;
        }
        try {
            AdRemoteService service = AdRemoteService.getInstance();
            service.setSource2(playInfo.getContentId());
            service.setAdUrl(playInfo.getDuration());
            service.setVipFlag2("1".equals(playInfo.getInjectId()) ? "-1" : playInfo.getInjectId());
            service.setAdPosition(playInfo.getTitle());
            service.setAdId("");
            service.setAdPlaying(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getContent() {
        // Race content is returned before collection content. With neither present, the superclass
        // result is used.
        if (contentInfo != null) {
            if (contentInfo.getRaceContent() != null) {
                return contentInfo.getRaceContent();
            } else if (contentInfo.getCollectionContent() != null) {
                return contentInfo.getCollectionContent();
            }
        }
        return super.getContent();
    }

    @Override
    protected String getSeriesSubId() {
        if (contentInfo == null) {
            return "";
        }

        // For collection content this returns the collection's content id. For race content it
        // returns the race contentId.
        if (contentInfo.getCollectionContent() != null) {
            return contentInfo.getCollectionContent().getContentId();
        } else if (contentInfo.getRaceContent() != null) {
            return contentInfo.getRaceContent().contentId;
        }

        return "";
    }

    @Override
    protected String getContentType3() {
        if (contentInfo == null) {
            return "";
        }
        if (contentInfo.getCollectionContent() != null) {
            return contentInfo.getCollectionContent().getContentType();
        } else if (contentInfo.getRaceContent() != null) {
            return contentInfo.getRaceContent().contentType;
        }

        return "";
    }

    @Override
    public int getIndex() {
        return cpType;
    }

    @Override
    protected String getCoverId() {
        if (contentInfo == null) {
            return "";
        }

        // For collection content this returns the episode's series content UUID, which needs
        // playInfo. For race content it returns the race contentUUID.
        if (contentInfo.getCollectionContent() != null) {
            if (playInfo != null) {
                return playInfo.getSeriesContentUuid();
            }
        } else if (contentInfo.getRaceContent() != null) {
            return contentInfo.getRaceContent().contentUUID;
        }

        return "";
    }

    /**
     * 返回付费页面来源：TX-CP 内容且注入标识不为 "1" 时返回纯腾讯，否则返回新电视
     */
    @Override
    protected String getPaySource() {

        // Race-only or missing content always pays through NEWTV. For example, collection content
        // with type "TX-CP" and injectId "2" returns PURE_TX, while the same content with injectId
        // "1" returns NEWTV.
        if (contentInfo == null || contentInfo.getCollectionContent() == null) {
            return ExterPayBean.Source.NEWTV.getValue();
        }

        if (playInfo != null) {
            if ("TX-CP".equals(playInfo.getContentType())) {
                if ("1".equals(playInfo.getInjectId())) {
                    return ExterPayBean.Source.NEWTV.getValue();
                }
                return ExterPayBean.Source.PURE_TX.getValue();
            } else {
                return ExterPayBean.Source.NEWTV.getValue();
            }
        }

        return ExterPayBean.Source.NEWTV.getValue();
    }
}
