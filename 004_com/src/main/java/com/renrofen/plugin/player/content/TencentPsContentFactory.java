package com.renrofen.plugin.player.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.renrofen.AppHolder;
import com.renrofen.MainThreadPoster;
import com.renrofen.ProgramPlayer;
import com.renrofen.TencentManager;
import com.renrofen.UserCenter;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.presenter.TencentEpisodeFilter;
import com.renrofen.plugin.player.PlayerInfo;
import com.renrofen.plugin.player.player.model.TencentModel;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.usercenter.UserCenterService;

import java.util.List;

/**
 * Picks a fetch from the content type string, and every fetch result ends in initTencentAndPlay.
 * Content that is already loaded is replayed without fetching again.
 */
public class TencentPsContentFactory extends BaseContentFactory implements TencentModel.TencentContentResultListener, TencentModel.TencentPsResultListener, PlayerCallback, TencentModel.TencentPsShotResultListener, TencentModel.TencentHighlightResultListener {
    private TencentModel tencentModel = new TencentModel();
    private TencentContent tencentContent;
    private TencentProgram tencentProgram;
    private static final String TAG22 = "TencentPsContentFactory";
    private static final int TYPE_PS = 0;
    private static final int TYPE_PROGRAM = 1;
    private static final int TYPE_TIDBIT = 2;
    private static final int TYPE_HIGHLIGHT = 3;
    /**
     * @see {@link #TYPE_PS}
     * @see {@link #TYPE_PROGRAM}
     * @see {@link #TYPE_TIDBIT}
     * @see {@link #TYPE_HIGHLIGHT}
     */
    private int contentType;

    public TencentPsContentFactory(Context context, Intent dataHelper, PlayerInfo info, ViewGroup playerContainer) {
        super(context, dataHelper, info, playerContainer);
    }

    /**
     * An empty type string returns with nothing fetched or played. An unknown type only leaves
     * contentType unchanged.
     */
    @Override
    public void prepare() {
        String typeId = getContentId();
        String contentType = getPlayerContentType();
        if (tencentContent == null) {
            String focusId = getFocusId();
            if (TextUtils.isEmpty(contentType)) {
                return;
            }
            switch (contentType) {
                // "TX-CP" and "TX-PG" both load a single program. That result is kept in
                // tencentProgram, not tencentContent.
                case "TX-CP":
                case "TX-PG":
                    this.contentType = TYPE_PROGRAM;
                    if (tencentProgram == null) {
                        tencentModel.getTencentProgram(typeId, this);
                    } else initTencentAndPlay();
                    break;
                case "TX-TIDBIT":
                    this.contentType = TYPE_TIDBIT;
                    if (tencentContent == null) {
                        tencentModel.getPsShort(typeId, focusId, this);
                    } else initTencentAndPlay();
                    break;
                case "TX-PS":
                    this.contentType = TYPE_PS;
                    if (tencentContent == null) {
                        tencentModel.getTencentPs(typeId, focusId, isDylSupported(), this);
                    } else initTencentAndPlay();
                    break;
                case "TX-HIGHLIGHT":
                    this.contentType = TYPE_HIGHLIGHT;
                    if (tencentContent == null) {
                        tencentModel.getHighlight(typeId, focusId,  this);
                    } else initTencentAndPlay();
                    break;
                default:
                    break;
            }
        } else initTencentAndPlay();
    }

    @Nullable
    @Override
    public Object getTag() {
        return tencentContent;
    }

    /**
     * Only for "TX-PS" does this return the programId of the sub item at currentIndex. Other
     * types, an empty list or a failed lookup such as an out-of-range index all give the empty
     * string.
     */
    @Override
    public String getContentType() {
        String contentId = "";
        try {
            if ("TX-PS".equals(getPlayerContentType())) {
                if (tencentContent != null && tencentContent.subData != null && tencentContent.subData.size() > 0) {
                    contentId = tencentContent.subData.get(currentIndex).programId;
                }
            }
        } catch (Exception ignored) {}
        return contentId;
    }

    @Nullable
    @Override
    public String getPageId() {
        return tencentContent != null ? tencentContent.seriessubId : null;
    }

    @Nullable
    @Override
    public String getPageName() {
        return tencentContent != null ? tencentContent.title : null;
    }

    @Override
    public void onTencentPsResult(String requestId, @Nullable TencentContent tencentContent, int startIndex) {
        TvLogHelper.debug(TAG22, "onTencentPsResult: index=" + startIndex);
        this.tencentContent = tencentContent;
        ISensorTarget target = SensorDataSdk.getSensorTarget(getContext());
        if (target != null && this.tencentContent != null) {
            target.setPubValue(new SensorDataSdk.PubData("rePageName", this.tencentContent.title));
        }
        currentIndex = startIndex;
        initTencentAndPlay();
    }

    @Override
    public void onTencentProgramResult(String requestId, @Nullable TencentProgram tencentProgram) {
        this.tencentProgram = tencentProgram;
        initTencentAndPlay();
    }

    @Override
    public void onTencentPsShortResult(String requestId, int currentIndex, @Nullable TencentContent tencentContent) {
        this.currentIndex = currentIndex;
        this.tencentContent = tencentContent;
        initTencentAndPlay();
    }

    @Override
    public void onTencentHighlightResult(String requestId, int currentIndex, @Nullable TencentContent tencentContent) {
        this.currentIndex = currentIndex;
        this.tencentContent = tencentContent;
        initTencentAndPlay();
    }

    @Override
    public void onCmsError(String code, String message) {
        showError(code, message);
    }

    /**
     * Playback runs only after the Tencent SDK reports loaded, and is posted through
     * MainThreadPoster. A failed load plays nothing.
     */
    private void initTencentAndPlay() {
        TencentManager.getInstance().initTencent(AppHolder.getContext(), new TencentManager.LoadCallback2() {
            @Override
            public void onLoadComplete() {
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // tencentContent takes priority over tencentProgram when both are set.
                        // Tidbits and highlights play directly. Every other list goes through the
                        // rights check first.
                        if (tencentContent != null) {
                            TvLogHelper.debug(TAG22, "playTencentVideo index=" + currentIndex + " position=" + currentPosition);
                            if (contentType == TYPE_TIDBIT) {
                                NewTVLauncherPlayerViewManager.getInstance().playTencentTidbits(tencentContent, currentIndex, TencentPsContentFactory.this);
                            } else if (contentType == TYPE_HIGHLIGHT) {
                                NewTVLauncherPlayerViewManager.getInstance().playTencentHighlight(tencentContent, currentIndex, TencentPsContentFactory.this);
                            } else {
                                checkRightsAndPlay(() -> {
                                }, tencentContent, currentIndex, currentPosition);
                            }
                        } else if (tencentProgram != null) {
                            // From checkAndAddProgram's callback, only the position reaches
                            // playTencentProgram.
                            UserCenterService.INSTANCE.checkAndAddProgram(getContentId(),(index,position)->{
                                playProgram(index,position);
                            });
                        }
                    }

                    private void playProgram(int index, int position) {
                        NewTVLauncherPlayerViewManager.getInstance().playTencentProgram(tencentProgram, position);
                    }
                });
            }

            @Override
            public void onLoadFailed() {

            }
        });
    }

    /**
     * A missing sub list plays nothing and does not run runnable. If the filter picks out
     * episodes, the member status decides which list plays. Otherwise the list plays unchanged. In
     * both paths runnable runs after the play call.
     */
    private void checkRightsAndPlay(Runnable runnable, TencentContent tencentContent, int currentPlayIndex, int currentPosition) {
        if (tencentContent == null || tencentContent.subData == null) {
            return;
        }
        List<TencentSubContent> freeDramas = TencentEpisodeFilter.filterEpisodes(tencentContent.subData);
        if (freeDramas.size() > 0) {
            UserCenter.checkMemberStatus(tencentContent.coverId, tencentContent.cInjectId, (status, bundle) -> {
                onRightsResult(currentPlayIndex, tencentContent, freeDramas, currentPosition, runnable, status, bundle);
            });
        } else {
            NewTVLauncherPlayerViewManager.getInstance().playTencentVideo(this.tencentContent, currentPlayIndex, currentPosition, false, this);
            runnable.run();
        }
    }

    /**
     * Any status other than "member_open_good", including empty, plays at the original index and
     * position. With that status, the filtered episodes are removed from subData in place.
     * Playback then moves to that entry, or, if it was removed, to the first entry with the same
     * originalEpisode (else the first entry). For example, index 3 with
     * two removed entries before it plays at index 1 with the same position. If the playing entry
     * itself was removed, it starts at 0. An out-of-range index plays nothing, but runnable still
     * runs.
     */
    private void onRightsResult(int currentPlayIndex, TencentContent tencentContent, List<TencentSubContent> freeDramas, int currentPosition, Runnable runnable, String status, Bundle bundle) {
        TvLogHelper.error(TAG22,"rights status :"+status+"，currentPlayIndex："+currentPlayIndex);
        if (TextUtils.isEmpty(status) || !status.equals("member_open_good")) {
            //没有权益，按原集数和进度播放
            NewTVLauncherPlayerViewManager.getInstance().playTencentVideo(tencentContent, currentPlayIndex, currentPosition, false, this);
        } else {
            // Captured before removal, because removing entries shifts the indexes.
            TencentSubContent playingContent = null;
            if (currentPlayIndex >= 0 && currentPlayIndex < tencentContent.subData.size()) {
                playingContent = tencentContent.subData.get(currentPlayIndex);
            }
            //有权益：移除筛出的集数，再按原集号重新定位播放
            for (TencentSubContent content : freeDramas
            ) {
                tencentContent.subData.remove(content);
            }
            if (playingContent != null) {
                boolean isPlaying = tencentContent.subData.contains(playingContent);
                boolean played = false;
                for (int i = 0; i < tencentContent.subData.size(); i++) {
                    if (isPlaying ? tencentContent.subData.get(i) == playingContent
                            : TextUtils.equals(playingContent.originalEpisode, tencentContent.subData.get(i).originalEpisode)) {
                        int seekPos = isPlaying ? currentPosition : 0;
                        TvLogHelper.error(TAG22, "currentPlayIndex：" + i + "currentPosition:" + seekPos);
                        NewTVLauncherPlayerViewManager.getInstance().playTencentVideo(tencentContent, i, seekPos, false, this);
                        played = true;
                        break;
                    }
                }
                if (!played && !tencentContent.subData.isEmpty()) {
                    NewTVLauncherPlayerViewManager.getInstance().playTencentVideo(tencentContent, 0, 0, false, this);
                }
            }
        }
        runnable.run();
    }

    @Override
    public void onEpisodeChange(int index, int duration) {
        super.onEpisodeChange(index, duration);
        currentIndex = index;
    }

    @Override
    public void onPlayerClick(ProgramPlayer player) {
    }

    @Override
    public void programChange() {
    }
}
