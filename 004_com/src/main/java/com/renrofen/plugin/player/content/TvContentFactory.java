package com.renrofen.plugin.player.content;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.renrofen.ProgramPlayer;
import com.renrofen.TencentManager;
import com.renrofen.cms.SubListFilterConfigModel;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveParam;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.bean.TencentSubList;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.LiveListenerDefaults;
import com.renrofen.live.LivePollingRefresh;
import com.renrofen.live.LiveRefresh;
import com.renrofen.live.LiveRefreshAdapter;
import com.renrofen.live.LiveRefreshManager;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.match.MatchLivePresenter;
import com.renrofen.plugin.player.PlayerInfo;
import com.renrofen.plugin.player.player.videoview.VideoPlayerView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 点播直播类型的播放
 */
public class TvContentFactory extends BaseContentFactory implements ContentContract.View, LiveListener {

    private static final String TAG23 = "TvContentFactory";

    private boolean isTencent = false;
    private Content content = null;
    private LiveInfo liveInfo;
    private LiveRefresh liveRequest;
    private ContentContract.ContentPresenter contentPresenter;
    private boolean liveErrored = false;
    private TencentContent tencentContent = null;
    private boolean liveStarted = false;
    private SubListFilterConfigModel subListFilterModel;

    public TvContentFactory(Context context, Intent dataHelper, PlayerInfo info, ViewGroup playerContainer) {
        super(context, dataHelper, info, playerContainer);
        contentPresenter = new ContentContract.ContentPresenter(context, this);
    }

    /**
     * Live is tried only inside the live time window and until the first live error. After
     * onLiveError this stays false, so every later path falls back to on-demand.
     */
    private boolean canPlayLive() {
        return liveInfo != null && liveInfo.isLiveTime() && !liveErrored;
    }

    /**
     * The polling request is built once and reused. It needs content set, since it polls by its
     * content id. If liveInfo is null when live starts, it falls back to play(). The end of live
     * only rechecks the param list and does not switch playback itself.
     */
    private void initLiveRequest() {
        if (liveRequest != null) {
            return;
        }
        liveRequest = new LivePollingRefresh<List<LiveParam>>(liveInfo, content.getContentID(), null);
        liveRequest.addListener(new LiveRefreshAdapter<List<LiveParam>>() {
            @Override
            public void refreshData(List<LiveParam> data) {
                if (content != null) {
                    content.setLiveParam(data);
                }
            }

            @Override
            public void startLive() {
                if (liveInfo != null) {
                    liveInfo.checkliveParamList();
                    liveStarted = true;
                    if (!liveErrored) {
                        playLiveOrContent();
                    }
                } else {
                    play();
                }
            }

            @Override
            public void endLive() {
                liveInfo.checkliveParamList();
            }
        });
    }

    @Override
    public void prepare() {
        String contentId = getContentId();
        contentPresenter.getContent(contentId, true);
    }

    @Nullable
    @Override
    public Object getTag() {
        return content;
    }

    @Nullable
    @Override
    public String getPageId() {
        return content != null ? content.getContentID() : null;
    }

    @Nullable
    @Override
    public String getPageName() {
        return content != null ? content.getTitle() : null;
    }

    @Override
    public boolean isOutControlComplete() {
        return !SystemConfig.getCenter().isContinuousPlayEnabled();

    }

    @Override
    protected boolean initPlayerView() {
        boolean result = super.initPlayerView();
        if ( playerView != null ) {
            playerView.outerControl();
            playerView.setOutControlComplete();
        }
        return result;
    }

    @Override
    public void onComplete() {
        TvLogHelper.info(TAG23, "onComplete");
        play();
    }

    @Override
    public void onTimeChange(String progressStr, String durationStr) {

    }

    @Override
    public boolean onEpisodeChangeToEnd() {
        return false;
    }

    @Override
    public void onContentResult(@NotNull String requestId, @Nullable Content content) {
        if (content == null) return;
        if (isReleased()) {
            return;
        }
        String focusId = getFocusId();
        ISensorTarget target = SensorDataSdk.getSensorTarget(getContext());
        if (target != null) {
            target.setPubValue(new SensorDataSdk.PubData("rePageName", content.getTitle()));
        }
        if (TextUtils.equals(content.getContentType(), "TX-CG")
                || TextUtils.equals(content.getContentType(), "TX-TV")
                || TextUtils.equals(content.getContentType(), "TC")) {
            tencentContent = new TencentContent();
            TencentSubList subList = JsonUtil.fromJson(content.getSubJson(), TencentSubList.class);
            // If the sub JSON does not parse, subData stays unset and currentIndex keeps its
            // value.
            if (subList != null) {
                tencentContent.subData = subList.data;

                // Every match is visited, so the last entry matching focusId sets the index. No
                // match keeps currentIndex.
                for (TencentSubContent extracted : tencentContent.subData) {
                    if (TextUtils.equals(extracted.programId, focusId)) {
                        this.currentIndex = tencentContent.subData.indexOf(extracted);
                    }
                }
            }
            tencentContent.contentType = content.getContentType();
            tencentContent.seriessubId = content.getContentID();
            tencentContent.coverId = content.getContentUUID();
            tencentContent.title = content.getTitle();
            tencentContent.description = content.getDescription();
            tencentContent.director = content.getDirector();
            tencentContent.newPicHz = content.getHImage();
            tencentContent.newPicVt = content.getVImage();
            tencentContent.typeName = content.getVideoType();
            tencentContent.subType = content.getVideoClass();
            tencentContent.tag = content.getTags();
            tencentContent.recommendParams = content.getRecommendParams();
            isTencent = true;
        } else {
            if (!TextUtils.isEmpty(focusId)) {
                if (content.getData() != null && content.getData().size() > 0) {
                    for (SubContent subContent : content.getData()) {
                        if (TextUtils.equals(subContent.getContentID(), focusId)) {
                            this.currentIndex = content.getData().indexOf(subContent);
                        }
                    }
                }
            }
        }
        // Set before filtering so the filter callback can detect newer content by identity.
        this.content = content;

        // 判断是否需要调用过滤接口
        if (Integer.valueOf(1).equals(content.isFilterEC())) {
            requestSubListFilter(content);
        } else {
            TvLogHelper.error(TAG23, "subListFilterConfig skipped, proceed directly. isFilterEC=" + content.isFilterEC());
            playAfterFilter(content);
        }
    }

    @Override
    public void onDestroy() {
        if (subListFilterModel != null) {
            subListFilterModel.cancel();
            subListFilterModel = null;
        }
        if (liveInfo != null) {
            LiveRefreshManager.getInstance().stopRefresh(liveInfo);
        }
        super.onDestroy();
    }

    /**
     * 判断是否是直播类型数据
     */
    private boolean isLiveContent() {
        // "TX-TV" counts as both a Tencent type and a live type, so it takes the Tencent path with
        // live polling.
        return content != null &&
                (TextUtils.equals(content.getContentType(), "TX-TV") ||
                        TextUtils.equals(content.getContentType(), "TV"));
    }

    @Nullable
    private String getLvId(){
        return content == null?"":content.getLvID();
    }

    @Nullable
    private LiveInfo createLiveInfo() {
        if (!isLiveContent()) {
            return null;
        }
        return new LiveInfo(content);
    }

    @Override
    public void onError(@Nullable Context context, @Nullable String code, @Nullable String info) {
        showError(code, info);
    }

    @Override
    public void onLiveError(String error, String errorInfo) {
        TvLogHelper.error(TAG23, "onLiveError code=" + error + " desc=" + errorInfo);
        liveErrored = true;
        play();
    }

    /**
     * Null content falls back to play(). Otherwise liveInfo is filled from content, including the
     * multi-perspective URLs, before the paid live call.
     */
    private void playPayLive2(LiveInfo liveInfo, Content content) {
        if (content == null) {
            play();
            return;
        }
        if (isReleased()) {
            return;
        }
        liveInfo.setContentUUID(content.getContentUUID());
        liveInfo.setContentId(content.getContentID());
        liveInfo.setShowTitle(true);
        liveInfo.multiplePerspectivesList = new MatchLivePresenter().getLiveUrlsFromContent(content);
        liveInfo.setLvChannelId(content.getLvID());
        liveInfo.setLvChannelName(content.getTitle());
        NewTVLauncherPlayerViewManager.getInstance().playPayLive(liveInfo, this);
    }

    private void playLiveOrContent() {
        if (isReleased()) {
            return;
        }
        if (isTencent) {
            setLiveSubstance(tencentContent);
        } else {
            playLiveWithContent(content);
        }
    }

    private void playLiveInfo(LiveInfo liveInfo) {
        playPayLive2(liveInfo, content);
    }

    private void playTencentContent(TencentContent content) {
        // A null argument plays nothing. Otherwise playback runs at the current index and
        // position.
        if (content == null) {
            return;
        }
        NewTVLauncherPlayerViewManager.getInstance().playTencentVideo(tencentContent, this.currentIndex, this.currentPosition, false, this);
    }

    /**
     * Requires liveInfo to be set. Only call it after live was found playable or polling has
     * started.
     */
    private void setLiveSubstance(TencentContent tencentContent) {
        liveInfo.setSubstanceId(tencentContent.seriessubId);
        liveInfo.setSubstanceName(tencentContent.title);
        liveInfo.setContentType(tencentContent.contentType);
        playLiveInfo(liveInfo);
    }

    private void playVod3(Content content) {
        // For live types, polling is started the first time, or the param list is rechecked.
        // On-demand then plays this.content at the current index and position.
        if (content == null) return;
        if (isLiveContent()) {
            if (liveInfo == null) {
                liveInfo = createLiveInfo();
                initLiveRequest();
                LiveRefreshManager.getInstance().startRefresh(liveInfo, liveRequest);
            } else {
                liveInfo.checkliveParamList();
            }
        }
        NewTVLauncherPlayerViewManager.getInstance().playVod(getContext(),this.content, currentIndex, currentPosition);
    }

    /**
     * The common fallback after completion, live errors and live start without liveInfo. It does
     * nothing after release.
     */
    private void play() {
        if (isReleased()) {
            return;
        }
        if (isTencent) {
            playTencentContent(this.tencentContent);
        } else {
            playVod3(this.content);
        }
    }

    private Unit onSubListFilterResult(long start, Content content, Integer isFilterEC) {
        // The result is dropped if the factory was released or if content was replaced since the
        // request, compared by identity. The elapsed time is only logged.
        long cost = System.currentTimeMillis() - start;
        if (isReleased()) {
            TvLogHelper.error(TAG23, "subListFilterConfig callback but released, cost=" + cost + "ms");
            return null;
        }
        if (content != this.content) {
            TvLogHelper.error(TAG23, "subListFilterConfig callback but content changed, drop. cost=" + cost + "ms");
            return null;
        }
        TvLogHelper.error(TAG23, "subListFilterConfig callback, isFilterEC=" + isFilterEC + ", cost=" + cost + "ms");
        // Promotions are removed only when the response also returns 1. Otherwise the unfiltered
        // list plays.
        if (Integer.valueOf(1).equals(isFilterEC)) {
            removePromotions(content);
        }
        playAfterFilter(content);
        return null;
    }

    /**
     * 移除选集中的推广集
     */
    private void removePromotions(Content content) {
        // 腾讯节目的代码处理
        if (tencentContent != null && tencentContent.subData != null) {
            Iterator<TencentSubContent> iterator = tencentContent.subData.iterator();
            while (iterator.hasNext()) {
                TencentSubContent sub = iterator.next();
                if ("1".equals(sub.isPromotion)) {
                    iterator.remove();
                }
            }
        }

        // cms 节目的代码处理
        if (content.getData() != null) {
            Iterator<SubContent> iterator = content.getData().iterator();
            while (iterator.hasNext()) {
                SubContent sub = iterator.next();
                if ("1".equals(sub.isPromotion())) {
                    iterator.remove();
                }
            }
        }
        // 移除后重新选集
        selectStartIndex(content);
    }

    /**
     * 根据 focusId 选定播放的起始集索引
     */
    private void selectStartIndex(Content content) {
        String focusId = getFocusId();
        if (TextUtils.isEmpty(focusId)) {
            return;
        }

        // 腾讯节目的选集逻辑
        if (isTencent && tencentContent != null && tencentContent.subData != null) {
            for (TencentSubContent sub : tencentContent.subData) {
                if (TextUtils.equals(sub.programId, focusId)) {
                    currentIndex = tencentContent.subData.indexOf(sub);
                    return;
                }
            }
            currentIndex = 0;
            return;
        }

        // cms 节目的选集逻辑
        if (content.getData() != null) {
            for (SubContent sub : content.getData()) {
                if (TextUtils.equals(sub.getContentID(), focusId)) {
                    currentIndex = content.getData().indexOf(sub);
                    return;
                }
            }
            currentIndex = 0;
        }
    }

    /**
     * The Tencent path waits for SDK init, and a failed init plays nothing. On both paths live
     * plays only if canPlayLive allows it. Otherwise on-demand plays.
     */
    private void playAfterFilter(Content content) {
        if (isTencent) {
            // 腾讯节目
            TencentManager.getInstance().initTencent(getContext(), new TencentManager.LoadCallback2() {
                @Override
                public void onLoadComplete() {
                    if (isLiveContent()) {
                        if (liveInfo == null) {
                            // 无 liveInfo 时创建并开始刷新
                            liveInfo = createLiveInfo();
                            initLiveRequest();
                            LiveRefreshManager.getInstance().startRefresh(liveInfo, liveRequest);
                        } else {
                            liveInfo.checkliveParamList();
                        }
                    }
                    if (liveInfo != null && canPlayLive()) {
                        setLiveSubstance(tencentContent);
                    } else {
                        playTencentContent(tencentContent);
                    }
                }

                @Override
                public void onLoadFailed() {

                }
            });
            return;
        }
        // cms 节目
        if (isLiveContent()) {
            if (liveInfo == null) {
                liveInfo = createLiveInfo();
                initLiveRequest();
                LiveRefreshManager.getInstance().startRefresh(liveInfo, liveRequest);
            } else {
                liveInfo.checkliveParamList();
            }
        }
        if (liveInfo != null && canPlayLive()) {
            playLiveWithContent(content);
        } else {
            playVod3(content);
        }
    }

    /**
     * 请求接口，对选集列表做过滤处理。
     * 请求完成后，根据返回的 isFilterEC 字段移除掉选集中的推广集。
     */
    private void requestSubListFilter(Content content) {
        // The model is created once and reused across requests. The start time is captured for the
        // cost logged in the callback.
        if (subListFilterModel == null) {
            subListFilterModel = new SubListFilterConfigModel();
        }
        long start = System.currentTimeMillis();
        TvLogHelper.error(TAG23, "subListFilterConfig request start, contentType=" + content.getContentType());
        subListFilterModel.getSubListFilterConfig(content.getContentType(), result -> {
            return onSubListFilterResult(start, content, result);
        });
    }

    @Override
    public void playTrySeeEnd(boolean nextVideo, boolean loop) {
        LiveListenerDefaults.$default$playTrySeeEnd(this, nextVideo, loop);
    }

    @Override
    public void onPlayerRelease() {
        LiveListenerDefaults.$default$onPlayerRelease(this);
    }

    @Override
    public void allPlayComplete(boolean loop, String info, ProgramPlayer player) {
        TvLogHelper.error(TAG23, "onError b=" + loop + " desc=" + info);
        currentIndex = 0;
        currentPosition = 0;
        play();
    }

    @Override
    public void onSubContentResult(@NotNull String requestId, @Nullable ArrayList<SubContent> list) {

    }

    @Override
    public void onMultipleChange(int i) {
        LiveListenerDefaults.$default$onMultipleChange(this, i);
    }

    @Override
    public void interruptForNotInLiveTime(int i, String s) {
        LiveListenerDefaults.$default$interruptForNotInLiveTime(this, i, s);
    }

    @Override
    public boolean needInterruptForNotInLiveTime() {
        return LiveListenerDefaults.$default$needInterruptForNotInLiveTime(this);
    }

    @Override
    public boolean needShowErrorInPlayerViewForLive() {
        return LiveListenerDefaults.$default$needShowErrorInPlayerViewForLive(this);
    }

    @Override
    public void onAdStart() {
        LiveListenerDefaults.$default$onAdStart(this);
    }

    @Override
    public void onPlayerPrepared() {
        LiveListenerDefaults.$default$onPlayerPrepared(this);
    }

    /**
     * Requires liveInfo to be set. Only the substance fields come from content before the paid
     * live call.
     */
    public void playLiveWithContent(Content content) {
        liveInfo.setSubstanceId(content.getContentID());
        liveInfo.setSubstanceName(content.getTitle());
        liveInfo.setContentType(content.getContentType());
        playLiveInfo(liveInfo);
    }
}
