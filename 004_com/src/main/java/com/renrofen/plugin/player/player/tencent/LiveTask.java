/*
 * Wraps one live program in the play-task base class. The overrides read ids, VIP flag, cover id
 * and content type from liveInfo, and fall back to empty strings or false when it is null.
 * Playback ends in playVideo, which stores the chosen definition on liveInfo and passes this task
 * to the callback given at construction. startPlayback2 picks the entry point: the base
 * checkPermission when tencentSource() is true, or reportPlay followed by playVideo(null)
 * otherwise.
 */
package com.renrofen.plugin.player.player.tencent;

import android.text.TextUtils;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.DefinitionConfig;
import com.renrofen.cms.bean.ExterPayBean;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.pub.ad.AdCache;
import com.renrofen.pub.ad.AdCacheManager;
import com.renrofen.pub.ad.AdRemoteService;

public class LiveTask extends TencentPlayTask {


    public LiveInfo liveInfo;
    public LiveListener liveListener;
    /**
     * Receives this task from playVideo. It may be null, in which case playVideo only stores the
     * definition.
     */
    private ValueCallback2<LiveTask> listener;

    public LiveTask(LiveInfo liveInfo, LiveListener liveListener, NewTVLauncherPlayerView playerView,
                    ValueCallback2<LiveTask> listener) {
        super(playerView);
        this.listener = listener;
        this.liveInfo = liveInfo;
        this.liveListener = liveListener;
        // isLive is an inherited flag, and setting it here marks every instance of this class as
        // live.
        this.isLive = true;
    }

    @Override
    protected String getVipProductId() {
        if (liveInfo == null) {
            return "";
        }
        return liveInfo.getVipProductId();
    }

    @Override
    protected String getProgramId() {
        return liveInfo != null ? liveInfo.getContentId() : "";
    }

    @Override
    protected String getSeriesIds() {
        return super.getSeriesIds();
    }

    @Override
    protected boolean isVip() {
        if (liveInfo == null) {
            return false;
        }
        // Only the exact flag string "4" counts as VIP. A null flag gives false because equals is
        // called on the literal.
        return "4".equals(liveInfo.getVipFlag());
    }

    @Override
    protected void playVideo(DefinitionConfig config) {
        if (liveInfo != null) {
            liveInfo.setDefinitionConfig(config);
        }
        if (listener != null) {
            listener.onValue(this);
        }
    }

    @Override
    protected void reportPlay() {
        if (liveInfo == null) {
            return;
        }
        // Any exception while filling the ad state is caught and printed, so a failed report does
        // not reach the caller.
        try {
            if (playerView != null) {
                AdCache cache = AdCacheManager.Companion.getLazyInstance().getAdCacheFor(playerView.getContext());
                if (cache != null) {
                    // Binds both the outer content object and the live info itself to the ad cache
                    // of the player's context. This step is skipped when there is no player view
                    // or no cache.
                    cache.bindContent(liveInfo.getInfo());
                    cache.bindSubContent(liveInfo);
                }
            }
            AdRemoteService instance = AdRemoteService.getInstance();
            instance.setAdVisible(liveInfo.getContentId(), true);
            // Passes "0" when tencentSource() is true and "1" otherwise.
            instance.setVipFlag2(liveInfo.tencentSource() ? "0" : "1");
            instance.setAdState(videoTypeOf(liveInfo.getInfo()));
            instance.setDuration2(videoClassOf(liveInfo.getInfo()));
            instance.setVideoType2(tagsOf(liveInfo.getInfo()));
            // Clears the ad id and marks the ad as playing, whereas ProgramTask and
            // TencentProgramTask pass false here.
            instance.setAdId("");
            instance.setAdPlaying(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects liveInfo to be non-null, since it is dereferenced without a check. The other branch
     * reports and plays at once, with a null definition config.
     */
    public void startPlayback2() {
        if (liveInfo.tencentSource()) {
            checkPermission();
        } else {
            reportPlay();
            playVideo(null);
        }
    }

    @Override
    public Object getContent() {
        return liveInfo.getInfo();
    }

    @Override
    protected String getSeriesSubId() {
        return liveInfo != null ? liveInfo.getContentId() : "";
    }

    @Override
    protected String getContentType3() {
        return liveInfo != null ? liveInfo.getContentType() : "";
    }

    /**
     * Returns getCheckUUID() when the content UUID is non-empty, and the content id otherwise. For
     * example, an empty content UUID with content id "c1" yields "c1".
     */
    @Override
    protected String getCoverId() {
        if (liveInfo == null) return "";
        if (!TextUtils.isEmpty(liveInfo.getContentUUID())) {
            return liveInfo.getCheckUUID();
        } else {
            return liveInfo.getContentId();
        }
    }

    @Override
    protected String getPaySource() {
        return ExterPayBean.Source.NEWTV.getValue();
    }

    /**
     * Each of these helpers returns the matching field only when content is a Content. Null or any
     * other type gives an empty string.
     */
    private String tagsOf(Object content) {
        if (content == null) {
            return "";
        }
        if (content instanceof Content) {
            return ((Content) content).getTags();
        } else return "";
    }

    private String videoTypeOf(Object content) {
        if (content == null) {
            return "";
        }
        if (content instanceof Content) {
            return ((Content) content).getVideoType();
        } else return "";
    }

    private String videoClassOf(Object content) {
        if (content == null) {
            return "";
        }
        if (content instanceof Content) {
            return ((Content) content).getVideoClass();
        } else return "";
    }
}
