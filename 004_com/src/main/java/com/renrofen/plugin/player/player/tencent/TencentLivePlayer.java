/*
 * Live-playback task that is created ready to run: the constructor marks the task as live and
 * starts it at once. When liveInfo.tencentSource() is true it goes through the inherited
 * checkPermission. Otherwise it reports the ad context and hands itself to the player view with
 * playVideo. reportPlay copies fields of the live item into the shared ad cache and
 * AdRemoteService, and the small helpers turn a missing or non-Content info object into an empty
 * string.
 */
package com.renrofen.plugin.player.player.tencent;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.DefinitionConfig;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.pub.ad.AdCache;
import com.renrofen.pub.ad.AdCacheManager;
import com.renrofen.pub.ad.AdRemoteService;

public class TencentLivePlayer extends TencentPlayTask {
    /**
     * Returns "" for null or for any object that is not a Content; the two helpers below follow
     * the same pattern.
     */
    private String videoClassOf(Object content) {
        if (content == null) return "";
        else if (content instanceof Content) return ((Content) content).getVideoClass();
        return "";
    }

    private String videoTypeOf(Object content) {
        if (content == null) return "";
        else if (content instanceof Content) return ((Content) content).getVideoType();
        return "";
    }

    private String tagsOf(Object info) {
        if (info == null) return "";
        else if (info instanceof Content) return ((Content) info).getTags();
        return "";
    }

    public LiveInfo liveInfo;
    public boolean liveFlag;
    public LiveListener liveListener;

    /**
     * liveInfo must be non-null, because tencentSource() is called on it before any check. isLive
     * is set before either start path runs.
     */
    public TencentLivePlayer(LiveInfo liveInfo, boolean flag, LiveListener listener, NewTVLauncherPlayerView playerView) {
        super(playerView);
        this.liveInfo = liveInfo;
        liveFlag = flag;
        liveListener = listener;
        isLive = true;
        if (liveInfo.tencentSource()) {
            checkPermission();
        } else {
            reportPlay();
            playVideo(null);
        }
    }

    /**
     * The definition config is ignored; live playback is delegated entirely to playerView.playLive
     * with this task, and nothing happens when there is no player view.
     */
    @Override
    protected void playVideo(DefinitionConfig definitionConfig) {
        if (playerView != null) {
            playerView.playLive(this);
        }
    }

    @Override
    protected void reportPlay() {
        // With no live item nothing is reported. Every step below sits inside the try, so a
        // failure in the ad cache or the ad service is printed and playback continues.
        if (liveInfo == null) return;

        try {
            if (playerView != null) {
                AdCache adCache = AdCacheManager.Companion.getLazyInstance().getAdCacheFor(playerView.getContext());
                if (adCache != null) {
                    adCache.bindContent(liveInfo.getInfo());
                    adCache.bindSubContent(liveInfo);
                }
            }

            AdRemoteService instance = AdRemoteService.getInstance();
            instance.setAdVisible(liveInfo.getContentId(), true);
            // The flag is "0" for tencentSource items and "1" for all others.
            instance.setVipFlag2(liveInfo.tencentSource() ? "0" : "1");
            // The setters take the values exactly as paired here: the video type goes to
            // setAdState, the video class to setDuration2 and the tags to setVideoType2. Each
            // value is "" when the info is not a Content.
            instance.setAdState(videoTypeOf(liveInfo.getInfo()));
            instance.setDuration2(videoClassOf(liveInfo.getInfo()));
            instance.setVideoType2(tagsOf(liveInfo.getInfo()));
            instance.setAdId("");
            instance.setAdPlaying(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getVipProductId() {
        // Returns "" rather than null when there is no live item.
        if (liveInfo == null) {
            return "";
        }
        return liveInfo.getVipProductId();
    }
}
