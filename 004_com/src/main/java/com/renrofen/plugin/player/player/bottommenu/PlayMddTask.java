/*
 * Runs the pre-roll step before a main video, then hands playback to the subclass through
 * playVideo. start() first lets the subclass prepare and report its content, then decides whether
 * to show an ad. A logged-in user whose first VIP detail has its expire flag set goes straight to
 * playVideo; everyone else gets an ad request. A returned ad is played either by the SDK player
 * built in startPlayer or by the StartUpAdPlayerView in playStartupAd. Completion, timeout or
 * error on either goes through resumeMainVideo, which tears both down with release2 before calling
 * playVideo, and the callbacks share the playing flag, adPlayerView and player.
 */
package com.renrofen.plugin.player.player.bottommenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.cms.bean.MaiduiduiVipDetail;
import com.renrofen.cms.bean.MaiduiduiVipDetailWrapper;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.gson.reflect.TypeToken;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.ad.ADPlayerCallBack2;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.plugin.player.player.ad.PlayerAdManager;
import com.renrofen.plugin.player.player.ad.StartUpAdPlayerView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.vod.NewTVBaseVideoPlayer;
import com.renrofen.plugin.special.thirteen.ThirteenSpecialConfigManager;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.pub.ad.AdCache;
import com.renrofen.pub.ad.AdCacheManager;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.ad.AdRemoteService;
import com.renrofen.pub.ad.AdRequestCreator;
import com.renrofen.utils.JsonUtil;

import java.util.LinkedHashMap;
import java.util.List;

import tv.pelbevex.icntvplayersdk.BasePlayer;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;
import tv.pelbevex.icntvplayersdk.ad.MultiAdParseErrorListener;
import tv.pelbevex.icntvplayersdk.wrapper.NewTvPlayerWrapper;

/**
 * Subclasses supply prepareContent and playVideo and must call start() themselves once their own
 * fields are set, because this constructor starts nothing.
 */
public abstract class PlayMddTask extends NewTVBaseVideoPlayer {

    private static final String TAG24 = "PlayMddTask";
    /**
     * Selects the live ad slot: "before_live" and adspaces.beforeLive when true, otherwise
     * "before" and adspaces.before.
     */
    protected boolean live;
    /**
     * Set true while a startup ad reports progress or after the SDK player's buffer end;
     * resumeMainVideo passes it to setHideType and then clears it.
     */
    private boolean playing;
    public NewTVLauncherPlayerView playerView;
    private Context context;
    private BasePlayer player;
    /**
     * Kept from requestAd so release2 can call send() on it; it is not cleared afterwards, so each
     * release2 call sends it again.
     */
    private AdRequestCreator adRequest;


    /**
     * Zero until the first startup-ad tick whose position differs from the total, which marks the
     * ad as started and shows the pre-link once.
     */
    private long adStartTime = 0;
    private StartUpAdPlayerView adPlayerView;
    /**
     * Guards endAds so the no-ad paths that go through it call playVideo at most once.
     */
    private boolean adFinished = false;
    /**
     * Makes onPreload run on the first startup-ad tick only.
     */
    private boolean adStarted;
    private AdBeanV2 adBean;

    /**
     * A null view is accepted and leaves context null; startPlayer then falls back to playVideo,
     * and requestAd skips the ad-patch switch check.
     */
    public PlayMddTask(NewTVLauncherPlayerView playerView) {
        this.playerView = playerView;
        if (this.playerView != null) {
            context = this.playerView.getContext();
            this.playerView.setHideType(false);
        }
        TvLogHelper.error(TAG24, "PlayMddTask: " + this.getClass().getName());
    }

    abstract protected void prepareContent();

    protected boolean isDrm() {
        return false;
    }


    /**
     * Ends the ad phase at once when the ad-patch switch is off; otherwise it asks PlayerAdManager
     * for the pre-roll slot and continues in startPlayer only when the matching slot list has a
     * non-null first item.
     */
    private void requestAd() {
        TvLogHelper.info(TAG24, "requestAd: ");
        if (context != null && !ThirteenSpecialConfigManager.getInstance(context).isAdPatchEnabled()) {
            endAds();
            return;
        }
        String adType = live ? "before_live" : "before";
        adRequest = PlayerAdManager.getInstance().requestAd(adType, context, new PlayerAdManager.AdCallback() {
            @Override
            public void onAdError(String position, String msg) {
                TvLogHelper.error(TAG24, "onAdError: ");
                endAds();
            }

            @Override
            public void onAdResult(String position, AdBeanV2 adBeanV2) {
                // Stored before the released check so getAdType can later read the slot's adType.
                adBean = adBeanV2;
                TvLogHelper.debug(TAG24, "requestAd Result=" + position);
                // The request is asynchronous, so the view may have been released meanwhile; in
                // that case neither an ad nor the main video is started.
                if (playerView == null || playerView.isReleased()) {
                    TvLogHelper.debug(TAG24, "播放器已经销毁");
                    return;
                }
                List<AdBeanV2.AdspacesItem> adspacesItems = getAdspacesItems(adBeanV2);
                if (adspacesItems != null && adspacesItems.size() > 0 && adspacesItems.get(0) != null) {
                    // The position string from the ad callback is passed through as the SDK's
                    // pre-ad JSON data.
                    startPlayer(position);
                } else {
                    endAds();
                }
            }
        });
    }

    private void endAds() {
        if (adFinished) return;
        adFinished = true;
        playVideo();
    }

    private static final String TAG = "PlayMddTask";

    protected abstract void playVideo();

    /**
     * Checks the before list first and falls back to beforeLive regardless of live, returning the
     * first item's adType, or an empty string when neither list has a non-null first item.
     */
    private String getAdType() {
        if (adBean != null && adBean.adspaces != null && adBean.adspaces.before != null && !adBean.adspaces.before.isEmpty() && adBean.adspaces.before.get(0) != null) {
            return adBean.adspaces.before.get(0).adType;
        } else if (adBean != null && adBean.adspaces != null && adBean.adspaces.beforeLive != null && !adBean.adspaces.beforeLive.isEmpty() && adBean.adspaces.beforeLive.get(0) != null) {
            return adBean.adspaces.beforeLive.get(0).adType;
        }
        return "";
    }

    /**
     * Returns the slot list matching live, which may be null or empty; the caller checks both.
     */
    private List<AdBeanV2.AdspacesItem> getAdspacesItems(AdBeanV2 adBeanV2) {
        if (adBeanV2 != null && adBeanV2.adspaces != null) {
            List<AdBeanV2.AdspacesItem> tmp = live ? adBeanV2.adspaces.beforeLive : adBeanV2.adspaces.before;
            return tmp;
        }
        return null;
    }

    /**
     * Shared exit for every ad ending. The hide type follows whether an ad was playing, playing is
     * reset so isPlaying reports false, and both ad players are released before playVideo starts
     * the main content. Unlike endAds, it does not check or set adFinished.
     */
    private void resumeMainVideo() {
        if (playerView != null) {
            playerView.setHideType(playing);
            playing = false;
            playerView.startLoading();
        }
        release2();
        playVideo();

    }

    /**
     * Falls back to playVideo through endAds when there is no video frame. Otherwise it stops the
     * current player, shows loading and plays adSource for adDuration in a StartUpAdPlayerView
     * that is created once and reused until release2 clears it.
     */
    public void playStartupAd(String adSource, int adDuration, AdDispatcher.AdUploadCallback uploadCallback, AdBeanV2.AdspacesItem spacesItem) {

        if (playerView.getPlayerVideoFrameLayout() == null) {
            endAds();
            return;
        }
        playerView.releasePlayer();
        playerView.updatePlayStatus(5, 0, 0, "");
        playerView.startLoading();

        if (adPlayerView == null) {
            FrameLayout llContainer = playerView.getPlayerVideoFrameLayout();
            adPlayerView = new StartUpAdPlayerView(playerView.getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Starts hidden and is made visible just before play, so a reused view is shown again
            // on each call.
            adPlayerView.setVisibility(View.GONE);
            adPlayerView.setImmersivePlayer(playerView.ismAsBackGroundPlayer() || playerView.ismAsBackGroundFullScreenPlayer());
            adPlayerView.setCallback(new ADPlayerCallBack2() {


                @Override
                public void onPrepared() {
                    if (playerView != null) {
                        playerView.dispatchPlayerPrepared();
                        playerView.stopLoading();
                    }
                }

                @Override
                public void onTimeAD(int duration, int totalTime) {
                    // Each tick is reported to the upload callback before any state changes.
                    uploadCallback.onTmPoint(duration);
                    playing = true;
                    // playing stays true until the position reaches the total; for example, 15 of
                    // 15 clears it.
                    if (duration >= totalTime) {
                        playing = false;
                    }
                    // Runs once per task. The first tick such as 0 of 15 stamps the start time,
                    // sets the event tip, shows the pre-link and pushes the status; a tick equal
                    // to the total never triggers it.
                    if (adStartTime == 0 && duration != totalTime) {
                        TvLogHelper.error(TAG, "onTimeAD: " + duration + "," + totalTime);
                        adStartTime = System.currentTimeMillis();
                        playerView.setAdEventTip(spacesItem != null ? spacesItem.eventTip : "");
                        playerView.showPreLink();
                        playerView.pushStatus(playerView.isFullScreen(), true);
                    }

                    if (!adStarted) {
                        adStarted = true;
                        onPreload();
                    }

                    // Shows the remaining time; for example, total 15 and position 5 gives 10, and
                    // the value is clamped at 0 if the position overshoots.
                    if (adPlayerView != null && totalTime != duration) {
                        adPlayerView.setTimer(Math.max(totalTime - duration, 0), getAdType(), spacesItem != null ? spacesItem.tip : "");
                    }
                    playerView.stopLoading();
                }

                @Override
                public void onError() {
                    TvLogHelper.error(TAG, "onError: ");
                    resumeMainVideo();
                }

                @Override
                public void videoPlayComplete() {
                    TvLogHelper.error(TAG, "videoPlayComplete: ");
                    resumeMainVideo();
                }
            });
            adPlayerView.setLayoutParams(lp);
            llContainer.addView(adPlayerView, lp);
        }
        adPlayerView.setVisibility(View.VISIBLE);
        adPlayerView.setDataSource(adSource);
        adPlayerView.setTotalTime(adDuration);
        adPlayerView.play();
    }

    protected void onPreload() {
    }

    /**
     * Builds the SDK player for the pre-roll inside the video frame. Without a context or frame it
     * plays the main video directly, bypassing adFinished.
     */
    public void startPlayer(String jsonData) {
        if (context == null || playerView.getPlayerVideoFrameLayout() == null) {
            playVideo();
            return;
        }

        // Same release, status and loading sequence as playStartupAd, so the previous player is
        // gone before the ad player attaches to the frame.
        playerView.releasePlayer();
        playerView.updatePlayStatus(5, 0, 0, "");
        playerView.startLoading();

        NewTVPlayerInfo newTVPlayerInfo = new NewTVPlayerInfo();
        newTVPlayerInfo.setAppKey(Libs.get().getAppKey());
        newTVPlayerInfo.setChanneId(Libs.get().getChannelId());
        newTVPlayerInfo.setCdnDispathURl(BootGuide.getBaseUrl("CDN"));
        newTVPlayerInfo.setDynamicKeyUrl(BootGuide.getBaseUrl("DYNAMIC_KEY"));
        newTVPlayerInfo.setPreAdJsonData(jsonData);

        newTVPlayerInfo.setExtend("apiversion=2.0");
        newTVPlayerInfo.setDeviceId(Constant.UUID);
        newTVPlayerInfo.setPlayType(8);


        attachAdView(playerView.getPlayerVideoFrameLayout());


        player = NewTvPlayerWrapper.getInstance().getPlayer(context, playerView.getPlayerVideoFrameLayout(), newTVPlayerInfo, new NewTVPlayerInterface() {

            @Override
            public void onBufferStart(String what) {
                TvLogHelper.info(TAG, "onBufferStart" + what);
            }

            @Override
            public void onBufferEnd(String what) {
                TvLogHelper.info(TAG, "onBufferEnd" + what);
                // Buffer end means the ad is on screen, so loading is hidden, the pre-link is
                // shown, the player is reported prepared and any half-screen cashier is dismissed.
                PlayMddTask.this.playing = true;
                if (playerView != null) {
                    playerView.showPreLink();
                    playerView.pushStatus(playerView.isFullScreen(), true);
                    playerView.stopLoading();
                }
                if (playerView != null)
                    playerView.dispatchPlayerPrepared();
                LoginUtil.dismissHalfScreenCashier();
            }

            @Override
            public void onPrepared(LinkedHashMap<String, String> linkedHashMap) {
                TvLogHelper.info(TAG, "onPrepared");
            }

            @Override
            public void onBandWidthUpdate(List<Integer> list) {
                TvLogHelper.info(TAG, "onBandWidthUpdate");
            }

            @Override
            public void onCompletion(int what) {
                TvLogHelper.info(TAG, "onCompletion:" + what);
                // Completion, timeout, error and multi-ad parse error all end the ad through
                // resumeMainVideo.
                resumeMainVideo();
            }

            @Override
            public void onTimeout(int what) {
                TvLogHelper.info(TAG, "onTimeout" + what);
                resumeMainVideo();
            }

            @Override
            public void onError(int what, int extra, String msg) {
                TvLogHelper.info(TAG, "what:" + what + ",extra:" + extra + ",msg:" + msg);
                resumeMainVideo();
            }

            @Override
            public void onJumpToDetail(int i, List<String> clickList, String msg, String tip) {
                TvLogHelper.info(TAG, "onJumpToDetail: " + i + "," + msg + "," + tip);

                // Stores the ad's click targets, event content and tip on the view so the pre-link
                // can act on them.
                if (playerView != null) {
                    playerView.setEventContent(msg);
                    playerView.setClick(clickList);
                    playerView.setAdEventTip(tip);
                    playerView.showPreLink();
                }
            }
        }, adCounterListener, new MultiAdParseErrorListener() {

            @Override
            public void onMultiAdParseError() {
                TvLogHelper.info(TAG, "onMultiAdParseError");
                resumeMainVideo();
            }
        }, SystemConfig.getCenter().isForceMediaPlayer());

    }


    /**
     * Binds the current episode to the ad cache and copies its fields into the AdRemoteService
     * singleton. It returns early when either argument is null, and any exception is printed and
     * swallowed so reporting cannot stop playback.
     */
    protected void reportPlay(MaiduiduiContent content, MaiduiduiSubContent subContent) {

        try {
            if (null == content || subContent == null) {
                return;
            }
            if (null != playerView) {
                AdCache adcache = AdCacheManager.Companion.getLazyInstance().getAdCacheFor(playerView.getContext());
                if (null != adcache) {
                    adcache.bindContent(content);
                    adcache.bindSubContent(subContent);
                }
            }
            AdRemoteService mAdRemoteService = AdRemoteService.getInstance();
            /**
             *设置当前生效分集id
             */
            mAdRemoteService.setAdVisible(content.seriessubId, true);
            mAdRemoteService.setSource2(subContent.programId);
            /**
             *设置视频时长
             */
            mAdRemoteService.setAdUrl(subContent.duration);
            mAdRemoteService.setAdState(content.typeName);
            mAdRemoteService.setDuration2(content.subType);
            mAdRemoteService.setVipFlag2("2");
            mAdRemoteService.setVideoType2(subContent.tag);

            //设置视频name
            mAdRemoteService.setAdPosition(content.title);
            mAdRemoteService.setAdId("");
            mAdRemoteService.setAdPlaying(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * prepareContent runs first, so the episode is reported before any ad decision is made.
     */
    protected void start() {
        prepareContent();
        TvLogHelper.info(TAG, "start: ");
        boolean isLogin = UserStatus.getInstance()
                .isLogin();
        if (!isLogin) {
            requestAd();
            return;
        }
        String token = StorageManager.getEditor().getToken();
        // An empty stored token is sent as an empty string rather than as a bare "Bearer " prefix.
        token = TextUtils.isEmpty(token) ? "" : "Bearer " + token;
        CmsRequests.getMaiduiduiVipDetails(token, true, new CmsResultCallback() {
            @Override
            public void onCmsResult(String json, long time) {
                TvLogHelper.error(TAG24, "onCmsResult onCmsResult: " + json);
                MaiduiduiVipDetailWrapper response = (MaiduiduiVipDetailWrapper) JsonUtil.fromJsonType(json, new TypeToken<MaiduiduiVipDetailWrapper>() {
                }.getType());
                // Only a successful response whose first detail has the expire flag skips the ad.
                // An empty list, a non-zero error code, a parse failure or a request error all
                // fall back to requestAd.
                if (response != null && response.getErrorCode() == 0) {
                    List<MaiduiduiVipDetail> details = response.getResponse();
                    if (details != null && details.size() > 0 && details.get(0).getExpireFlag()) {
                        endAds();
                    } else {
                        requestAd();
                    }
                } else {
                    requestAd();
                }
            }

            @Override
            public void onCmsError(long responseTime, String msg, String errorCode) {
                requestAd();
            }
        });


    }

    public boolean isPlaying() {
        TvLogHelper.error(TAG, "isPlaying: " + playing);
        return playing;
    }

    /**
     * Removes and releases the startup ad view, releases the SDK player, calls the base release(),
     * then sends the stored ad request; because the fields are nulled, the view and player are
     * released only once.
     */
    public void release2() {
        TvLogHelper.error(TAG, "destroy: ");
        if (adPlayerView != null) {
            if (playerView.getPlayerVideoFrameLayout()
                    != null) {
                playerView.getPlayerVideoFrameLayout().removeView(adPlayerView);
            }
            adPlayerView.release();
            adPlayerView = null;
        }

        if (player != null) {
            player.release();
            player = null;
        }
        release();
        if (adRequest != null) {
            adRequest.send();
        }
    }

}
