/*
 * Plays advertisements inside the series playback pipeline by acting as a PlaySeriesInterceptor
 * for the front, paused, middle and complete ad slots. Each intercept call stores the series and
 * its Consumer, then playAD or playMiddleAD asks the ADDataProvider for the ad position, turns the
 * result into an IPlay and plays it through the base manager. When the ad stops, fails or no ad
 * applies, the stored Consumer's onNewResult is called with the stored series at offset 0, so the
 * series carries on. init must run before any intercept, because the intercept methods read
 * adConfiguration and adDataProvider without a null check.
 */
package dradelor.sdk.support.player.manager.manager;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import dradelor.sdk.support.player.manager.ad.ADDataProvider;
import dradelor.sdk.support.player.manager.ad.ADPlayerDataAdapter;
import dradelor.sdk.support.player.manager.ad.IPlayerADManager;
import dradelor.sdk.support.player.manager.engine.IPlayerEngineCallback;
import dradelor.sdk.support.player.manager.interceptor.PlaySeriesInterceptor;
import dradelor.sdk.support.player.manager.log.PLog;
import dradelor.sdk.support.player.manager.model.ADPositionType;
import dradelor.sdk.support.player.manager.model.IAD;
import dradelor.sdk.support.player.manager.model.IADPosition;
import dradelor.sdk.support.player.manager.model.IPlay;
import dradelor.sdk.support.player.manager.model.IVideoSeries;
import dradelor.sdk.support.player.manager.model.VideoTypeModel;
import dradelor.sdk.support.player.manager.player.IPlayerCallback;
import dradelor.sdk.support.player.manager.player.PlayerError;
import dradelor.sdk.support.player.manager.player.PlayerStatus;
import dradelor.sdk.support.player.manager.player.PlayerStatusEnum;
import dradelor.sdk.support.player.manager.producers.Consumer;
import dradelor.sdk.support.player.manager.producers.ProducerContext;
import dradelor.sdk.support.player.manager.provider.IProvider;
import dradelor.sdk.support.player.manager.ui.UIType;

import java.util.List;
import java.util.Map;

/**
 * Besides intercepting series playback, it serves as the IPlayerADManager that plays one ad
 * position at a time.
 */
public class ADPlayerManager extends BasePlayerManager implements IPlayerADManager , PlaySeriesInterceptor {

    /**
     * Set by init; it supplies the support flags for each slot and the IADPosition objects that
     * the intercept methods play.
     */
    private PlayerADConfiguration adConfiguration;
    private ADDataProvider adDataProvider;

    /**
     * The position most recently passed to playAD; the status callback and getSeriesUIType read
     * its type to tell a paused ad from the other kinds.
     */
    private IADPosition playingAdPosition;


    /**
     * Cached after the first successful middle-ad fetch, so later intercept calls skip the
     * provider and go straight to playMiddleAD.
     */
    private IADPosition middleAdPosition;
    /**
     * Cleared when the middle-ad fetch fails; from then on intercept returns false for every
     * series and no more middle ads are tried.
     */
    private boolean middleAdAvailable = true;

    /**
     * True from playVideo until the ad stops or fails; while it is true, playMiddleAD returns
     * early so a second middle ad cannot start over one that is running.
     */
    private boolean adPlaying = false;
    /**
     * Registered in init and unregistered in release; it turns the player's events into the ad
     * flow's outcomes: failure falls back, stop resumes the series.
     */
    private IPlayerManagerCallback playerManagerCallback = new DefaultPlayerManagerCallback() {
        @Override
        public void onNoSeriesCanPlay(boolean preview) {
            super.onNoSeriesCanPlay(preview);
            onAdFailed();
        }

        @Override
        public void onPlayerError(PlayerError error) {
            super.onPlayerError(error);
            if (PLog.isLoggable(3)) {
                PLog.d("PlayerManager","#ADPlayerManager-----onPlayerError----->>>"+error);
            }
            onAdFailed();
        }

        @Override
        public void onPlayerStatusChanged(PlayerStatus playerStatus) {
            super.onPlayerStatusChanged(playerStatus);
            if (PLog.isLoggable(3)) {
                PLog.d("PlayerManager","#ADPlayerManager-----onPlayerStatusChanged----->>>"+playerStatus);
            }
            PlayerStatusEnum status = playerStatus.status;
            if (status == PlayerStatusEnum.PLAYER_STATE_PLAYING) {
                if (playingAdPosition!=null && playingAdPosition.getADPositionType() == ADPositionType.AD_POSITION_TYPE_PAUSED) {
                    if (PLog.isLoggable(3)) {
                        PLog.d("PlayerManager","#ADPlayerManager-----暂停广告---PlayerStatusEnum.PLAYER_STATE_PLAYING-->>>");
                    }
                    if (isEnabled()) {
                        showPlayerRootView(true);
                    }
                }
            }else if (status == PlayerStatusEnum.PLAYER_STATE_ERROR) {
                onAdFailed();
            }else if (status == PlayerStatusEnum.PLAYER_STATE_STOP) {
                if (PLog.isLoggable(3)) {
                    PLog.d("PlayerManager","#ADPlayerManager-----PLAYER_STATE_STOP----->>>");
                }
                // A normal stop means the ad has finished, so the series is handed back without
                // another stop() call.
                finishAdPlayback();
            }
        }
    };

    /**
     * Unlike finishAdPlayback, this goes through fallbackToSeries, which also calls stop() before
     * handing the series back to the Consumer.
     */
    private void onAdFailed() {
        adPlaying = false;
        if (PLog.isLoggable(3)) {
            PLog.d("PlayerManager","#ADPlayerManager-----onNoSeriesCanPlay----->>>");
        }
        showPlayerRootView(false);
        fallbackToSeries();
    }

    /** 初始化广告RootView */
    private void setupADLayout(IADPosition position) {
        // playAD passes the caller's position straight in, so a null position fails here before
        // any view changes.
        if (position == null) {
            throw new IllegalArgumentException();
        }
        if (PLog.isLoggable(3)) {
            PLog.e("PlayerManager",this+"#-----广告---initADRootView--adLayoutParams->>>>>"+position.getADLayoutParams());
        }
        // The player and UI containers take the ad's own sizes, and the UI manager's root fills
        // the UI container.
        getPlayerRootView().getPlayerParentView().setLayoutParams(position.getADLayoutParams());
        getPlayerRootView().getPlayerUIParentView().setLayoutParams(position.getADUILayoutParams());
        getPlayerUIManager().getRootView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public synchronized void init(PlayerADConfiguration configuration) {
        this.adConfiguration = configuration;
        this.adDataProvider = configuration.getDataProvider();
        registerPlayerManagerCallback(playerManagerCallback);
    }

    /**
     * If the manager was disabled meanwhile, the series is not resumed; otherwise the stored
     * Consumer gets the stored series at offset 0.
     */
    private void finishAdPlayback() {
        adPlaying = false;
        if (PLog.isLoggable(3)) {
            PLog.d("PlayerManager","#ADPlayerManager-----onNoSeriesCanPlay----->>>");
        }
        showPlayerRootView(false);
        if (!isEnabled()) {
            if (PLog.isLoggable(3)) {
                PLog.e("PlayerManager","#ADPlayerManager---onSuccess---<<<<<广告播放已经停止>>>>>------>>>>>");
            }
            return;
        }
        if (seriesConsumer != null) {
            seriesConsumer.onNewResult(currentSeries,0);
        }
    }



    /**
     * Timestamp of the latest playAD request, passed to the provider as the tag. Example: a
     * request at 1000 and then one at 1500 leave requestTime at 1500, so a reply tagged 1000 is
     * dropped as stale; a null tag skips the check.
     */
    private long requestTime;
    @Override
    public void playAD(IADPosition adPosition) {
        setPlayingSeries(true);
        setEnabled(true);
        if (PLog.isLoggable(3)) {
            PLog.d("PlayerManager","#ADPlayerManager-----playAD-->>>>>"+ adPosition);
        }
        // With no provider there is no ad data, so the series resumes at once.
        if (adDataProvider == null) {
            if (PLog.isLoggable(3)) {
                PLog.d("PlayerManager","#ADPlayerManager------dataProvider == null--->>>>>"+ adPosition);
            }
            fallbackToSeries();
            return;
        }
        playingAdPosition = adPosition;
        setupADLayout(adPosition);
        onSeriesUITypeChanged(UIType.AD_VIDEO_UI);
        // Paused ads keep the view hidden and turn off auto-show; the status callback shows it
        // when playback begins. Every other type shows it right away.
        if (adPosition.getADPositionType() == ADPositionType.AD_POSITION_TYPE_PAUSED) {
            requireConfiguration().setAutoShowPlayerView(false);
            showPlayerRootView(false);
        }else {
            requireConfiguration().setAutoShowPlayerView(true);
            showPlayerRootView(true);
        }
        requestTime = System.currentTimeMillis();
        adDataProvider.provide(adPosition, requestTime, new IProvider.Callback<IADPosition>() {

            @Override
            public void onFailure(Throwable e, Object tag) {
                if (tag != null) {
                    if (requestTime != (long) tag) {
                        if (PLog.isLoggable(3)) {
                            PLog.d("PlayerManager","#ADPlayerManager--provide--onFailure--返回的数据已过期，丢弃数据------->>>>>"+"requestTime:"+requestTime+"------->>>"+"tag:"+tag);
                        }
                        return;
                    }
                }
                if (!isEnabled()) {
                    if (PLog.isLoggable(3)) {
                        PLog.e("PlayerManager","#ADPlayerManager---onFailure---<<<<<广告播放已经停止>>>>>------>>>>>");
                    }
                    return;
                }
                fallbackToSeries();
            }

            @Override
            public void onSuccess(IADPosition adPosition, Object tag) {
                if (tag != null) {
                    if (requestTime != (long) tag) {
                        if (PLog.isLoggable(3)) {
                            PLog.d("PlayerManager","#ADPlayerManager--provide-1-onSuccess--返回的数据已过期，丢弃数据------->>>>>"+"requestTime:"+requestTime+"----->>>"+"tag:"+tag);
                        }
                        return;
                    }
                }
                if (PLog.isLoggable(3)) {
                    PLog.d("PlayerManager","#ADPlayerManager------getADData->>>>>"+ adPosition);
                }
                if (!isEnabled()) {
                    if (PLog.isLoggable(3)) {
                        PLog.e("PlayerManager","#ADPlayerManager---onSuccess--1-<<<<<广告播放已经停止>>>>>------>>>>>");
                    }
                    return;
                }
                // A paused ad that arrives when not in full screen is dropped without a fallback,
                // so the Consumer is not called from this path.
                if (!isFullScreen() && adPosition != null && adPosition.getADPositionType() == ADPositionType.AD_POSITION_TYPE_PAUSED) {
                    if (PLog.isLoggable(3)) {
                        PLog.d("PlayerManager","#ADPlayerManager------非全屏状态，不显示广告--->>>>>"+adConfiguration.getPausedAD());
                    }
                    return;
                }
                if (adPosition == null) {
                    fallbackToSeries();
                }else
                {
                    // The adapter may return null for a position it cannot play; that case falls
                    // back to the series.
                    IPlay playVideo = ADPlayerDataAdapter.generatePlayVideo(adPosition);
                    if (playVideo != null) {
                        if (isEnabled()) {
                            if (PLog.isLoggable(3)) {
                                PLog.d("PlayerManager","#ADPlayerManager------playVideo->>>>>"+ playVideo);
                            }
                            playVideo(playVideo);
                        } else {
                            if (PLog.isLoggable(3)) {
                                PLog.e("PlayerManager","#ADPlayerManager---2---<<<<<广告播放已经停止>>>>>------>>>>>"+playVideo);
                            }
                        }
                    }else {
                        fallbackToSeries();
                    }
                }
            }
        });
    }

    @Override
    public IADPosition getPlayingADPosition() {
        return playingAdPosition;
    }

    @Override
    public IAD getPlayingAD() {
        // No single ad is tracked; callers get null.
        return null;
    }

    @Override
    public void playSeries(IVideoSeries videoSeries) {
        if (PLog.isLoggable(3)) {
            PLog.e("PlayerManager",this+"#-----广告---playSeries--->>>>>"+videoSeries);
        }
        super.playSeries(videoSeries);
    }

    @Override
    public void playVideo(IPlay play) {
        if (PLog.isLoggable(3)) {
            PLog.e("PlayerManager",this+"#-----广告---playVideo--->>>>>"+play);
        }
        super.playVideo(play);
        // Set after super.playVideo so the flag marks an ad that has really been handed to the
        // player.
        adPlaying = true;
    }

    @Override
    public void registerPlayerCallback(IPlayerCallback playerCallback) {
        // Player callbacks cannot be attached from outside; events reach this class only through
        // playerManagerCallback.
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerPlayerEngineCallback(IPlayerEngineCallback playerEngineCallback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void release() {
        // The manager callback is removed after the base release, so it never fires for this
        // manager again.
        super.release();
        unregisterPlayerManagerCallback(playerManagerCallback);
    }

    @Override
    public void seekTo(long ms) {
        // Seeking inside an ad is not allowed.
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterPlayerCallback(IPlayerCallback playerCallback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterPlayerEngineCallback(IPlayerEngineCallback playerEngineCallback) {
        throw new UnsupportedOperationException();
    }

    /**
     * Overwritten by every intercept method, so only the most recent series and Consumer are
     * resumed after an ad.
     */
    private Consumer<IVideoSeries> seriesConsumer;

    private IVideoSeries currentSeries;

    @Override
    public boolean intercept(IVideoSeries videoSeries, ProducerContext producerContext, Consumer<IVideoSeries> consumer) {
        seriesConsumer = consumer;
        currentSeries = videoSeries;
        if (!adConfiguration.supportMiddleAD() || !middleAdAvailable) {
            return false;
        }
        if (PLog.isLoggable(3)) {
            PLog.d("PlayerManager",this+"#-------开始中插广告------>>>>>");
        }
        if (middleAdPosition == null) {
            // The first call fetches the position asynchronously; the tag is the last playAD
            // requestTime, and this callback does not compare it. A failed fetch only clears
            // middleAdAvailable.
            adDataProvider.provide(adConfiguration.getMiddleAD(), requestTime, new IProvider.Callback<IADPosition>() {
                @Override
                public void onFailure(Throwable e, Object extra) {
                    middleAdAvailable = false;
                }

                @Override
                public void onSuccess(IADPosition adPosition, Object extra) {
                    middleAdPosition = adPosition;
                    playMiddleAD(producerContext);
                }
            });

        } else {
            playMiddleAD(producerContext);
        }
        return true;
    }

    @Override
    public boolean pausedIntercept(IVideoSeries videoSeries, ProducerContext producerContext, Consumer<IVideoSeries> consumer) {
        seriesConsumer = consumer;
        currentSeries = videoSeries;
        if (PLog.isLoggable(3)) {
            PLog.d("PlayerManager","#ADPlayerManager--------pausedIntercept--->>>>>"+adConfiguration.getPausedAD());
        }
        if (!adConfiguration.supportPausedAD()) {
            if (PLog.isLoggable(3)) {
                PLog.d("PlayerManager","#ADPlayerManager--------不支持暂停广告--->>>>>"+adConfiguration.getPausedAD());
            }
            return false;
        }
        if (!isFullScreen()) {
            if (PLog.isLoggable(3)) {
                PLog.d("PlayerManager","#ADPlayerManager------非全屏状态，不显示广告--->>>>>"+adConfiguration.getPausedAD());
            }
            return false;
        }
        IADPosition adPosition = adConfiguration.getPausedAD();
        // The series extra's "videoAssets" entry is copied onto the configured paused position,
        // which is shared by every call, before playAD.
        Object extra = videoSeries.getExtra();
        if (extra instanceof Map) {
            adPosition.setExtra(((Map<?, ?>) extra).get("videoAssets"));
        }

        playAD(adPosition);
        return true;
    }

    @Override
    public boolean postIntercept(IVideoSeries videoSeries, ProducerContext producerContext, Consumer<IVideoSeries> consumer) {
        if (PLog.isLoggable(3)) {
            PLog.d("PlayerManager","#ADPlayerManager--------postIntercept--->>>>>"+videoSeries);
        }
        seriesConsumer = consumer;
        currentSeries = videoSeries;
        if (!adConfiguration.supportCompleteAD()) {
            return false;
        }
        producerContext.getPlayerManager().stop();
        playAD(adConfiguration.getCompleteADId());
        return false;
    }


    @Override
    public boolean preIntercept(IVideoSeries videoSeries, ProducerContext producerContext, Consumer<IVideoSeries> consumer) {
        seriesConsumer = consumer;
        currentSeries = videoSeries;
        if (PLog.isLoggable(3)) {
            PLog.d("PlayerManager","#ADPlayerManager--------preIntercept--->>>>>"+videoSeries);
        }
        if (!adConfiguration.supportFrontAD()) {
            return false;
        }
        // The series player's root view is hidden before the front ad starts, so the series does
        // not show underneath it.
        producerContext.getPlayerManager().showPlayerRootView(false);
        IADPosition adPosition = adConfiguration.getFrontAD();
        Object extra = videoSeries.getExtra();
        if (extra instanceof Map) {
            // As in pausedIntercept, the "videoAssets" entry is written onto the shared front-ad
            // position.
            adPosition.setExtra(((Map<?, ?>) extra).get("videoAssets"));
        }
        playAD(adPosition);
        return true;
    }

    /**
     * Picks the first ad whose position lies within 500 of the series start position. Example: an
     * ad at 60000 with a start of 59700 gives progress 300, a match; an ad at 61000 gives -1000
     * and is skipped.
     */
    private void playMiddleAD(ProducerContext producerContext) {
        if (middleAdPosition == null) {
            if (PLog.isLoggable(3)) {
                PLog.d("PlayerManager","#ADPlayerManager---中插广告位空--->>>>>");
            }
            fallbackToSeries();
            return;
        }
        // An ad is already playing, so this call neither plays another nor resumes the series.
        if (adPlaying) {
            return;
        }
        List<IAD> adList = middleAdPosition.getADList();
        if (adList != null && adList.size() > 0) {
            IAD adFound = null;
            for (IAD ad:adList) {
                int progress = ad.getADPosition() - (int) currentSeries.getStartPosition().getPosition();
                if (PLog.isLoggable(3)) {
                    PLog.d("PlayerManager",currentSeries.getStartPosition().getPosition()+"#ADPlayerManager--progress--->>>>>"+progress);
                }
                if (Math.abs(progress) <=500) {
                    adFound = ad;
                    break;
                }
            }
            if (adFound == null) {
                // No ad is near the current position: the series is neither stopped nor resumed
                // here.
                return;
            }
            if (PLog.isLoggable(3)) {
                PLog.d("PlayerManager",Thread.currentThread().getName()+"#ADPlayerManager---找到的中插广告--->>>>>"+ adFound);
            }
            IPlayerManager playerManager = producerContext.getPlayerManager();
            // The series player is stopped and hidden before the ad's IPlay is built and played.
            playerManager.stop();
            playerManager.showPlayerRootView(false);
            IPlay video = ADPlayerDataAdapter.generatePlayVideo(middleAdPosition, adFound);
            if (PLog.isLoggable(3)) {
                PLog.d("PlayerManager",Thread.currentThread().getName()+"#ADPlayerManager---即将播放的广告--->>>>>"+ video);
            }
            playVideo(video);
        }else {
            // A null or empty ad list means there is nothing to insert, so the series resumes.
            fallbackToSeries();
        }
    }

    /**
     * Does nothing once the manager is disabled; otherwise it stops ad playback and hands the
     * stored series back to the Consumer at offset 0.
     */
    private void fallbackToSeries() {
        if (!isEnabled()) {
            if (PLog.isLoggable(3)) {
                PLog.e("PlayerManager","#ADPlayerManager---onSuccess---<<<<<广告播放已经停止>>>>>------>>>>>");
            }
            return;
        }
        stop();
        if (seriesConsumer != null) {
            seriesConsumer.onNewResult(currentSeries,0);
        }
    }

    @Override
    public UIType getSeriesUIType(IVideoSeries videoSeries) {
        UIType seriesUIType = UIType.NONE_UI;
        if (videoSeries != null) {
            VideoTypeModel videoType = videoSeries.getVideoType();
            switch (videoType) {
                case WEB: {
                    seriesUIType = UIType.WEB_UI;
                }break;
                case IMAGE: {
                    // While a paused ad is playing, image and mixed content use the paused-ad UI
                    // instead of their usual one.
                    if (playingAdPosition!=null && ADPositionType.AD_POSITION_TYPE_PAUSED == playingAdPosition.getADPositionType()) {
                        seriesUIType = UIType.AD_PAUSED_UI;
                    }else {
                        seriesUIType = UIType.IMAGE_UI;
                    }
                }break;
                case AD_VIDEO: {
                    seriesUIType = UIType.AD_VIDEO_UI;
                }break;
                case AD_MIXED: {
                    if (playingAdPosition!=null && ADPositionType.AD_POSITION_TYPE_PAUSED == playingAdPosition.getADPositionType()) {
                        seriesUIType = UIType.AD_PAUSED_UI;
                    }else {
                        seriesUIType = UIType.AD_VIDEO_UI;
                    }
                }break;
            }
        }
        if (PLog.isLoggable(3)) {
            PLog.d("PlayerManager",this+"#------getSeriesUIType->>>>>"+seriesUIType);
        }
        return seriesUIType;
    }



}
