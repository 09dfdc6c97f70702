/*
 * Runs one playback attempt as a chain of asynchronous steps. checkPermission reports the play,
 * then checks login and membership. requestAd fetches a patch ad when one is enabled, and
 * startPlayback or a retry asks the CMS for a definition config. That config goes to a
 * DefinitionCallback or to the subclass's playVideo. When an ad result has items, startPlayer
 * builds a player from the ad JSON; its completion, errors, timeouts and ad parse errors all
 * release it and go back to requestDefinition. Subclasses supply ids and flags through getters
 * that return empty or false by default, and the cancelled flag stops later steps once cancel is
 * called.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renrofen.UserCenter;
import com.renrofen.bean.AdBeanV2;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.DefinitionConfig;
import com.renrofen.cms.bean.ExterPayBean;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.gson.reflect.TypeToken;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.uc.INotifyPointConfirmCallback;
import com.renrofen.libs.uc.NewTvMemInfo;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.plugin.player.player.ad.PlayerAdManager;
import com.renrofen.plugin.player.player.vod.NewTVBaseVideoPlayer;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.special.thirteen.ThirteenSpecialConfigManager;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.pub.ad.AdCache;
import com.renrofen.pub.ad.AdCacheManager;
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

public abstract class TencentPlayTask extends NewTVBaseVideoPlayer {

    public NewTVLauncherPlayerView playerView;
    /**
     * Set true when the player reports buffer end; retryPlay passes the old value to setHideType
     * before clearing it, and isPlaying exposes it.
     */
    private boolean playing;
    /**
     * Handle from the last ad request; releasePlayer calls send on it whenever it is non-null.
     */
    private AdRequestCreator adManager;
    /**
     * 是否已经进入播放
     */
    private boolean fallbackDone = false;
    /**
     * Created by startPlayer; it is null before that and after releasePlayer, and setVideoSilent
     * does nothing at those times.
     */
    private BasePlayer player;
    /**
     * Taken from playerView at construction. When it is null, the ad patch switch and the
     * definition clearing are skipped, and startPlayer goes straight to requestDefinition.
     */
    private Context context;
    /**
     * Set only by cancel; startPlayer, requestAd, requestDefinition and dispatchDefinition all
     * return early once it is true, so replies that arrive after cancel do nothing.
     */
    private boolean cancelled;
    /**
     * Makes preload run only on the first buffer end of this task, not on later rebuffers or after
     * retries.
     */
    private boolean firstBufferDone;

    /**
     * When non-null, dispatchDefinition hands the config to it instead of calling playVideo.
     */
    protected DefinitionCallback callback;
    protected AdBeanV2 adBean;
    /**
     * Ad slot selectors are checked in the order fast, motivate, after, live, both in requestAd
     * and in selectAdSpaces; with none set, the before slot is used.
     */
    protected boolean isFast;
    protected boolean isAfter;
    protected boolean isMotivate;
    protected boolean isLive;
    /**
     * When true, requestAd sends no ad request and starts playback directly, so it must be set
     * before checkPermission runs.
     */
    protected boolean isFlowAd;
    /**
     * Set to true when the player reports completion.
     */
    protected boolean completed = false;
    private long elapsedTime = 0;

    private static final String TAG31 = "PlayTencentTask";

    public TencentPlayTask(NewTVLauncherPlayerView playerView) {
        this(playerView, null);
    }

    /**
     * Also resets the view's hide type to false; nothing starts here, because starting is left to
     * checkPermission.
     */
    public TencentPlayTask(NewTVLauncherPlayerView playerView, DefinitionCallback callback) {
        this.playerView = playerView;
        if (this.playerView != null) {
            context = this.playerView.getContext();
            this.playerView.setHideType(false);
        }
        this.callback = callback;
        TvLogHelper.error(TAG31, "PlayTencentTask: " + this.getClass().getName());
    }

    /**
     * The default getters below return null, 0, empty strings or false; subclasses override them
     * to feed ids and flags into the permission, ad and definition requests.
     */
    public Object getContent() {
        return null;
    }

    public int getIndex() {
        return 0;
    }

    protected String getVipProductId() {
        return "";
    }

    protected String getProgramId() {
        return "";
    }

    protected String getSeriesIds() {
        return "";
    }

    protected String getSeriesSubId() {
        return "";
    }

    protected String getContentType3() {
        return "";
    }

    public String getProductId() {
        return getVipProductId();
    }

    protected String getCoverId() {
        return "";
    }

    public boolean isLive() {
        return isLive;
    }

    protected boolean isVip() {
        return false;
    }

    protected boolean isEncrypted() {
        return false;
    }

    /**
     * Called by dispatchDefinition with the config, or with null when it could not be obtained,
     * whenever no callback is set.
     */
    protected abstract void playVideo(DefinitionConfig config);

    /**
     * Hook run once, after the first buffer end; by default it does nothing.
     */
    protected void preload() {

    }

    /**
     * Builds a fresh player for the given ad JSON after releasing any player the view holds and
     * putting the view into its loading state. Without a context or a video frame layout no player
     * can be built, so it falls back to requestDefinition.
     */
    public void startPlayer(String adInfo) {
        if (cancelled) {
            return;
        }

        if (context != null && playerView.getPlayerVideoFrameLayout() != null) {
            playerView.releasePlayer();
            playerView.updatePlayStatus(5, 0, 0, "");
            playerView.startLoading();

            NewTVPlayerInfo infoItem = new NewTVPlayerInfo();
            infoItem.setAppKey(Libs.get().getAppKey());
            infoItem.setChanneId(Libs.get().getChannelId());
            infoItem.setCdnDispathURl(BootGuide.getBaseUrl("CDN"));
            infoItem.setDynamicKeyUrl(BootGuide.getBaseUrl("DYNAMIC_KEY"));
            infoItem.setPreAdJsonData(adInfo);
            infoItem.setExtend("apiversion=2.0");
            infoItem.setDeviceId(Constant.UUID);
            infoItem.setPlayType(8);
            // The ad view is attached to the same frame layout before the player is created.
            attachAdView(playerView.getPlayerVideoFrameLayout());
            player = NewTvPlayerWrapper.getInstance().getPlayer(context,
                    playerView.getPlayerVideoFrameLayout(), infoItem, new NewTVPlayerInterface() {
                        @Override
                        public void onBandWidthUpdate(List<Integer> list) {
                            TvLogHelper.info(TAG31, "onBandWidthUpdate");
                        }

                        @Override
                        public void onBufferEnd(String state) {
                            TvLogHelper.info(TAG31, "onBufferEnd" + state);
                            // Each buffer end marks playback as started, refreshes the view,
                            // signals that the player is prepared and dismisses the half-screen
                            // cashier.
                            playing = true;
                            if (playerView != null) {
                                playerView.showPreLink();
                                playerView.pushStatus(playerView.isFullScreen(), true);
                                playerView.stopLoading();
                            }
                            if (playerView != null) {
                                playerView.dispatchPlayerPrepared();
                            }

                            LoginUtil.dismissHalfScreenCashier();
                            if (!firstBufferDone) {
                                firstBufferDone = true;
                                preload();
                            }
                        }

                        @Override
                        public void onBufferStart(String state) {
                            TvLogHelper.info(TAG31, "onBufferStart" + state);
                        }

                        @Override
                        public void onCompletion(int totalTime) {
                            TvLogHelper.info(TAG31, "onCompletion:" + totalTime);
                            // Completion, errors, timeouts and ad parse failures all take the same
                            // path: retryPlay releases this player and asks for the definition
                            // config again.
                            completed = true;
                            retryPlay();
                        }

                        @Override
                        public void onError(int what, int extra, String msg) {
                            TvLogHelper.info(TAG31, "what:" + what + ",extra:" + extra + ",msg:" + msg);
                            retryPlay();
                        }

                        @Override
                        public void onJumpToDetail(int type, List<String> list, String id, String tip) {
                            TvLogHelper.info(TAG31, "onJumpToDetail: " + type + "," + id + "," + tip);
                            if (playerView != null) {
                                playerView.setEventContent(id);
                                playerView.setClick(list);
                                playerView.setAdEventTip(tip);
                                playerView.showPreLink();
                            }
                        }

                        @Override
                        public void onPrepared(LinkedHashMap<String, String> linkedHashMap) {
                            TvLogHelper.info(TAG31, "onPrepared");
                        }

                        @Override
                        public void onTimeout(int totalTime) {
                            TvLogHelper.info(TAG31, "onTimeout" + totalTime);
                            retryPlay();
                        }
                    }, adCounterListener,
                    new MultiAdParseErrorListener() {
                        @Override
                        public void onMultiAdParseError() {
                            TvLogHelper.info(TAG31, "onMultiAdParseError");
                            retryPlay();
                        }
                    },
                    SystemConfig.getCenter().isForceMediaPlayer());
        } else {
            requestDefinition();
        }
    }

    /**
     * Nulls the player after releasing it, so a second call skips player.release; the inherited
     * release and adManager.send still run on each call.
     */
    public void releasePlayer() {
        TvLogHelper.error(TAG31, "destroy: mPelbevexPlayer = " + player);
        if (player != null) {
            player.release();
            player = null;
        }
        release();
        if (adManager != null) {
            adManager.send();
        }
    }

    protected abstract void reportPlay();

    /**
     * Either requests a patch ad or goes straight to startPlayback. No request is made when the ad
     * patch switch is off or the task is a flow ad. Otherwise the space name follows the flag
     * order, e.g. isAfter and isLive both true give "after".
     */
    protected void requestAd() {
        if (cancelled) {
            return;
        }
        if (context != null && !ThirteenSpecialConfigManager.getInstance(context).isAdPatchEnabled()) {
            startPlayback();
            return;
        }
        String adSpace = "before";
        if (isFast) {
            adSpace = "fast";
        } else if (isMotivate) {
            adSpace = "motivate";
        } else if (isAfter) {
            adSpace = "after";
        } else if (isLive) {
            adSpace = "before_live";
        }
        if (!isFlowAd) {
            adManager = PlayerAdManager.getInstance().requestAd(adSpace, context, new PlayerAdManager.AdCallback() {
                @Override
                public void onAdError(String code, String msg) {
                    TvLogHelper.error(TAG31, "onAdError: ");
                    startPlayback();
                }

                @Override
                public void onAdResult(String adResult, AdBeanV2 adBean2) {
                    // Stored before the released check, so getAdSpaces reflects the latest result
                    // even if the view is gone.
                    adBean = adBean2;
                    TvLogHelper.debug(TAG31, "requestAd Result=" + adResult);
                    if (playerView == null || playerView.isReleased()) {
                        TvLogHelper.debug(TAG31, "播放器已经销毁");
                        return;
                    }
                    // Only a list whose first item is non-null counts as an ad to show, and
                    // startPlayer then gets the raw result JSON; an empty or missing list falls
                    // back to startPlayback.
                    List<AdBeanV2.AdspacesItem> spacesItemList = selectAdSpaces(adBean2);
                    if (spacesItemList != null && spacesItemList.size() > 0 && spacesItemList.get(0) != null) {
                        startPlayer(adResult);
                    } else {
                        startPlayback();
                    }
                }
            });
        } else {
            startPlayback();
        }
    }

    /**
     * Requests the definition at most once through this path. The first caller sets fallbackDone,
     * e.g. a confirmPoint grant, and any later startPlayback returns at once. retryPlay calls
     * requestDefinition directly and ignores this flag.
     */
    private void startPlayback() {
        if (fallbackDone) {
            return;
        }
        fallbackDone = true;
        requestDefinition();
    }

    /**
     * Uses the same flag order as requestAd used for the space name, so both chains must change
     * together; returns null when there is no bean or no adspaces.
     */
    private List<AdBeanV2.AdspacesItem> selectAdSpaces(AdBeanV2 adBean2) {
        if (adBean2 == null || adBean2.adspaces == null) {
            return null;
        }

        if (isFast) {
            return adBean2.adspaces.fast;
        } else if (isMotivate) {
            return adBean2.adspaces.motivate;
        } else if (isAfter) {
            return adBean2.adspaces.after;
        } else if (isLive) {
            return adBean2.adspaces.beforeLive;
        } else {
            return adBean2.adspaces.before;
        }
    }

    /**
     * 返回需要展示的广告素材
     */
    public List<AdBeanV2.AdspacesItem> getAdSpaces() {
        // Returns null until onAdResult has stored a bean.
        return selectAdSpaces(adBean);
    }

    /**
     * Binds the content and item into the AdCache for the view's context, then pushes their fields
     * into AdRemoteService. A cInjectId of "1" is sent as "-1", and other values are sent as they
     * are. Exceptions are printed and swallowed, so a reporting failure cannot stop
     * checkPermission from going on.
     */
    protected void reportPlayInfo(TencentContent content, TencentSubContent subContent) {
        if (content == null || subContent == null) {
            return;
        }
        try {
            if (playerView != null) {
                AdCache cache = AdCacheManager.Companion.getLazyInstance().getAdCacheFor(playerView.getContext());
                if (cache != null) {
                    cache.bindContent(content);
                    cache.bindSubContent(subContent);
                }
            }
            AdRemoteService remoteService = AdRemoteService.getInstance();
            remoteService.setAdVisible(content.seriessubId, true);
            remoteService.setSource2(subContent.programId);
            remoteService.setAdUrl(subContent.duration);
            remoteService.setAdState(content.typeName);
            remoteService.setDuration2(content.subType);
            remoteService.setVipFlag2("1".equals(subContent.cInjectId) ? "-1" : subContent.cInjectId);
            remoteService.setVideoType2(subContent.tag);
            remoteService.setAdPosition(content.title);
            remoteService.setAdId("");
            remoteService.setAdPlaying(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //鉴权
    protected void checkPermission() {
        // The report happens before any permission check, whatever the check's outcome.
        reportPlay();

        TvLogHelper.debug(TAG31, "getMemberInfo:");
        // Logged-out users skip the membership checks and go to the ad path.
        if (!UserStatus.getInstance().isLogin()) {
            requestAd();
            return;
        }
        // The token is sent with a Bearer prefix, or as an empty string when none is stored; only
        // the member-info request uses it.
        String token = StorageManager.getEditor().getToken();
        if (TextUtils.isEmpty(token)) {
            token = "";
        } else {
            token = "Bearer " + token;
        }
        String vipProductId = getVipProductId();
        final String productId = vipProductId != null ? vipProductId : "";
        // VIP content is checked by point confirmation for the cover id and pay source; a grant
        // starts playback, and a refusal goes to the ad path.
        if (isVip()) {
            UserCenter.confirmPoint(getCoverId(), getPaySource(), new INotifyPointConfirmCallback() {
                @Override
                public void notifyPointConfirmCallback(boolean canPl, String info) {
                    if (canPl) {
                        startPlayback();
                    } else {
                        requestAd();
                    }
                }
            });
        } else {
            // Other content checks the member's rights for the product id; a request error goes to
            // the ad path.
            CmsRequests.getMemberInfo(token, productId, new CmsResultCallback() {
                @Override
                public void onCmsError(long errorCode, String error, String url) {
                    requestAd();
                }

                @Override
                public void onCmsResult(String result, long tag) {
                    TvLogHelper.error(TAG31, "onCmsResult onCmsResult: " + result);
                    NewTvMemInfo memberInfo = JsonUtil.fromJson(result, NewTvMemInfo.class);
                    if (memberInfo != null && memberInfo.rights != null && memberInfo.rights.size() > 0) {
                        try {
                            // With no product id, any right aliased COMBINED_PKG whose
                            // isExpireFlag() returns true allows playback.
                            if (TextUtils.isEmpty(productId)) {
                                for (NewTvMemInfo.Right right : memberInfo.rights) {
                                    if ("COMBINED_PKG".equals(right.getPrdAlias()) && right.isExpireFlag()) {
                                        startPlayback();
                                        return;
                                    }
                                }
                            } else {
                                // With a product id, only the first right is checked. If its flag
                                // is false and the id lists several products separated by commas,
                                // e.g. "a,b", the decision passes to confirmPoint; a single id
                                // such as "a" falls through to requestAd.
                                if (memberInfo.rights.get(0).isExpireFlag()) {
                                    startPlayback();
                                    return;
                                } else if (getVipProductId() != null && getVipProductId().contains(",")) {
                                    UserCenter.confirmPoint(getCoverId(), getPaySource(), new INotifyPointConfirmCallback() {
                                        @Override
                                        public void notifyPointConfirmCallback(boolean canPl, String info) {
                                            if (canPl) {
                                                startPlayback();
                                            } else {
                                                requestAd();
                                            }
                                        }
                                    });
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached when the reply has no rights, no right qualified, or reading them
                    // threw.
                    requestAd();
                }
            });
        }
    }

    protected String getPaySource() {
        return ExterPayBean.Source.NEWTV.getValue();
    }

    public boolean isPlaying() {
        TvLogHelper.error(TAG31, "isPlaying: " + playing);
        return playing;
    }

    /**
     * 请求清晰度列表
     */
    protected void requestDefinition() {
        if (cancelled) return;

        String programId = getProgramId();
        // No request is sent without a program id; dispatchDefinition(null) still runs, so the
        // consumer gets a call.
        if (TextUtils.isEmpty(programId)) {
            TvLogHelper.error(TAG31, "programId is null");
            dispatchDefinition(null);
            return;
        }

        // The request combines the program id, series sub id, content type and series ids from the
        // subclass getters.
        CmsRequests.getDefinitionConfig(programId, getSeriesSubId(), getContentType3(), getSeriesIds(), new CmsResultCallback() {
            @Override
            public void onCmsError(long errerCode, @Nullable String error, @Nullable String url) {
                TvLogHelper.error(TAG31, "getDefinitionConfig onCmsError:" + error + "," + url);
                dispatchDefinition(null);
            }

            @Override
            public void onCmsResult(@Nullable String result, long assetType) {
                TvLogHelper.error(TAG31, "result:" + result);
                ModelResult<DefinitionConfig> bean = JsonUtil.fromJsonType(result,
                        new TypeToken<ModelResult<DefinitionConfig>>() {
                        }.getType());
                // A null, failed or empty reply also dispatches null, so consumers must handle a
                // missing config.
                if (bean == null || !bean.isOk() || bean.getData() == null) {
                    dispatchDefinition(null);
                } else {
                    DefinitionConfig config = bean.getData();
                    // When the login-definition switch is off, the four login-related parts are
                    // cleared before dispatch; when definition pay is off, the three pay-related
                    // parts are cleared. With no context, nothing is cleared.
                    if (context != null && !ThirteenSpecialConfigManager.getInstance(context).isLoginDefinition()) {
                        config.setLoginExclusiveDefinitionConfig(null);
                        config.setLvLoginExclusiveDefinitionConfig(null);
                        config.setLvPlayLoginPromptConfig(null);
                        config.setVodPlayLoginPromptConfig(null);
                    }
                    if (context != null && !ThirteenSpecialConfigManager.getInstance(context).isDefinitionPay()) {
                        config.setDefinitionVodDefaultPlay(null);
                        config.setDefinitionVodTip(null);
                        config.setPlayerDefinition(null);
                    }
                    dispatchDefinition(config);
                }

            }
        });
    }

    /**
     * 分发清晰度回调
     */
    private void dispatchDefinition(DefinitionConfig definitionConfig) {

        // Checked again here because this runs from asynchronous CMS replies that may arrive after
        // cancel.
        if (cancelled) return;
        if (callback != null) {
            callback.onConfig(definitionConfig);
        } else {
            playVideo(definitionConfig);
        }
    }

    /**
     * Called from player callbacks. The view's hide type gets whether playback had started, then
     * playing is reset and the loading UI is shown. The player is released and the definition is
     * requested again. fallbackDone is not checked, so each call leads to a new dispatch.
     */
    private void retryPlay() {
        if (playerView != null) {
            playerView.setHideType(playing);
            playing = false;
            playerView.startLoading();
            playerView.showPreLink();
        }
        releasePlayer();
        requestDefinition();
    }

    /**
     * 是否静音参考
     */
    public void setVideoSilent(boolean isSilent) {
        if (player != null) {
            player.setVideoSilent(isSilent);
        }
    }

    /**
     * The player and the ad handle are released right away, and pending asynchronous steps stop at
     * their cancelled checks.
     */
    public void cancel() {
        cancelled = true;
        releasePlayer();
    }

    /**
     * Receives the definition config, or null on failure, in place of playVideo.
     */
    public interface DefinitionCallback {

        void onConfig(DefinitionConfig config);
    }
}
