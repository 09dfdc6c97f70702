/*
 * Plays an episode list built from either a race content or a Tencent program collection, and
 * serves that list to play tasks as a PlaylistSource. playRace and playTxProgram load the content
 * into one shared RaceEpisodeSource and call playContent. playContent records the index, start
 * position and callback, stops the view, binds the ad cache, and branches on the episode's content
 * type. TX-PG and TX-CP go to ProgramTask or CpPlayTask, which get this presenter; FLOW-AD
 * requests a flow ad; CP and PG are checked by a NormalVodChecker before playing. playProgram
 * either runs a TencentVodChecker first or calls startPlayback directly. The checker callbacks
 * read playIndex, historyPosition and currentProgram when they fire, so they follow the latest
 * playContent call.
 */
package com.renrofen.plugin.player.player.race;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.renrofen.ContentConverter;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.bean.TxProgramCollectionContent;
import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.player.player.HistoryPlayerObserver;
import com.renrofen.plugin.player.player.paylive.vodcheck.NormalVodChecker;
import com.renrofen.plugin.player.player.paylive.vodcheck.TencentVodChecker;
import com.renrofen.plugin.player.player.paylive.vodcheck.VodCheckListener;
import com.renrofen.plugin.player.player.paylive.vodcheck.VodChecker;
import com.renrofen.plugin.player.player.tencent.CpPlayTask;
import com.renrofen.plugin.player.player.tencent.FlowAdManager;
import com.renrofen.plugin.player.player.tencent.PlaylistSource;
import com.renrofen.plugin.player.player.tencent.ProgramTask;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.pub.ad.AdCache;
import com.renrofen.pub.ad.AdCacheManager;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MultiVodPresenter implements PlaylistSource {
    private static final String TAG = "MultiVod";
    private final Context context;
    /**
     * Position in programData's sub items; set only by playContent.
     */
    private int playIndex;//播放索引;
    /**
     * Start position from the latest playContent call; the checker callbacks use it as the history
     * position.
     */
    private int historyPosition;
    /**
     * Created on first use by checkAndPlayVod, and stopped by stopPresenters.
     */
    private VodChecker vodPresenter;
    /**
     * Created on first use by loadCmsProgram for CP and PG episodes, and stopped by
     * stopPresenters.
     */
    private VodChecker raceVodPresenter;

    /**
     * Told about episode changes, and about list completion when the view is in race-alternate
     * mode.
     */
    public PlayerCallback playerCallback;
    /**
     * One source for the presenter's whole life; playRace and playTxProgram load new content into
     * it.
     */
    private final RaceEpisodeSource programData = new RaceEpisodeSource();
    private NewTVLauncherPlayerView playerView;
    /**
     * Cached sub contents, rebuilt by playContent and refreshSubContents.
     */
    private List<TencentSubContent> subContents;
    private EpisodeItem currentProgram;
    /**
     * The sub item list that subContents was last built from. It is compared by reference, so a
     * new list object triggers a rebuild even if its contents are equal.
     */
    private List<?> lastSubItems;

    public MultiVodPresenter(NewTVLauncherPlayerView newTVLauncherPlayerView) {
        this.playerView = newTVLauncherPlayerView;
        context = this.playerView.getContext();
    }

    private void updateProgramName(EpisodeItem episodeItem, int historyPosition) {
        if (playerView == null) {
            return;
        }
        playerView.setLoadingProgramName(episodeItem.getTitle());
        playerView.setSeekBarProgramName(episodeItem.getTitle());
    }

    /**
     * The check uses the current episode's UUID and vodId. When a result arrives, playback stops
     * there if setTrySeeData accepts the data; otherwise startPlayback runs with playIndex and
     * historyPosition as they are at that moment.
     */
    private void checkAndPlayVod(String vodId) {
        if (playerView != null) {
            playerView.updatePlayStatus(7, 0, 0, "");
        }

        if (vodPresenter == null) {
            vodPresenter = new TencentVodChecker(context, new VodCheckListener() {
                @Override
                public void onError(@NotNull Context context, @Nullable String code,
                                    @Nullable String message) {
                    if (playerView != null) {
                        playerView.onChkError(code, message);
                    }
                }

                @Override
                public void tip(@NotNull Context context, @NotNull String message) {
                }

                @Override
                public void onChkError(String code, String message) {
                    if (playerView != null) {
                        playerView.onChkError(code, message);
                    }
                }

                @Override
                public void onVodchkResult(VideoDataStruct vds, String msg) {
                    if (playerView == null) {
                        return;
                    }
                    if (playerView.setTrySeeData(vds)) {
                        return;
                    }
                    startPlayback(programData.getEpisodeAt(playIndex), historyPosition, vds);
                }

            });
        }

        TvLogHelper.error(TAG, "vid:" + programData.getEpisodeAt(playIndex)
                .getContentUuid() + "check: " + vodId);
        vodPresenter
                .checkVod(programData.getEpisodeAt(playIndex).getContentUuid(), vodId, false, false, false);
    }

    /**
     * Rebuilds the cache only when the source now has more sub items than the cache. For example,
     * a cache of 10 with 12 source items is rebuilt, while a drop to 8 items keeps the old 10.
     */
    private void refreshSubContents() {
        int length = subContents != null ? subContents.size() : 0;
        if (programData != null && programData.getSubItems() != null
                && programData.getSubItems()
                .size() > length) {
            subContents = programData.getTencentSubContents();
        }
    }

    /**
     * The result goes through the same try-see check as in checkAndPlayVod. If that does not stop
     * it, the result is filled with the content, currentProgram's sub content, playIndex and
     * historyPosition, and then played. onError is ignored here; only onChkError reaches the view.
     */
    private void loadCmsProgram(String vid, String cid) {

        if (raceVodPresenter == null) {
            raceVodPresenter = new NormalVodChecker(context, new VodCheckListener() {
                @Override
                public void onError(@NotNull Context context, @Nullable String code,
                                    @Nullable String message) {
                }

                @Override
                public void tip(@NotNull Context context, @NotNull String message) {
                }

                @Override
                public void onChkError(String code, String message) {
                    if (playerView != null) {
                        playerView.onChkError(code, message);
                    }
                }

                @Override
                public void onVodchkResult(VideoDataStruct vds, String msg) {

                    if (playerView == null) {
                        return;
                    }
                    if (playerView.setTrySeeData(vds)) {
                        return;
                    }
                    vds.setRaceContent(programData.getRaceContent());
                    vds.setRaceSubContent(currentProgram.getRaceSubContent());
                    vds.setTxProgramCollectionContent(programData.getCollectionContent());
                    vds.setTxProgramCollectionSubContent(currentProgram.getCollectionSubContent());
                    vds.setCurrentIndex(playIndex);
                    vds.setHistoryPosition(historyPosition);
                    playerView.play(vds);
                }

            });
        }
        raceVodPresenter.checkVod(vid, cid, false, false, false);
    }

    /**
     * Returns null instead of throwing for a null or empty list or an out-of-range position; for a
     * list of 3, position 3 gives null.
     */
    private <T> T getItemOrNull(List<T> list, int position) {
        if (list == null || list.isEmpty() || position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    /**
     * On a result, a new VideoDataStruct is played with play type 0, data source 0 and the flow-ad
     * flag. It carries only the collection content and currentProgram's collection sub content,
     * and try-see data is cleared first.
     */
    private void playAdProgram() {
        if (playerView == null) {
            TvLogHelper.error(TAG, "playTencentProgram: playerView == null");
            return;
        }
        FlowAdManager.requestFlowAd(programData, playIndex, playerView,
                new FlowAdManager.FlowAdCallback() {
                    @Override
                    public void onAdResult(@Nullable String result, boolean isLocalResource) {
                        TvLogHelper.debug(TAG, "playAd result =" + result);
                        VideoDataStruct vds = new VideoDataStruct();
                        vds.setPlayType(0);
                        vds.setDataSource(0);
                        vds.setTxProgramCollectionSubContent(
                                currentProgram.getCollectionSubContent());
                        vds.setTxProgramCollectionContent(programData.getCollectionContent());
                        vds.setCurrentIndex(playIndex);
                        vds.setFlowAd(true);
                        playerView.setTrySeeData(null);
                        playerView.play(vds);
                    }

                    @Override
                    public void onAdError(@Nullable String errorCode, @Nullable String errorMessage) {

                    }
                });
    }

    private void playContent(RaceEpisodeSource programData, int index, int historyPosition,
                             PlayerCallback playerCallback) {
        // The fields are set before the null check on the view, so getPlayIndex and the getters
        // reflect this request even when the view is gone.
        this.playIndex = index;
        this.historyPosition = historyPosition;
        this.playerCallback = playerCallback;
        //切换专辑子内容可能会更新
        if (lastSubItems != programData.getSubItems()) {
            subContents = programData.getTencentSubContents();
            lastSubItems = programData.getSubItems();
        }
        if (playerView == null) {
            TvLogHelper.error(TAG, "play: playerView == null return");
            return;
        }
        // Status 7 is set and the old playback stopped before the new episode is resolved.
        playerView.updatePlayStatus(7, index, historyPosition, "");
        playerView.stop();

        currentProgram = programData.getEpisodeAt(index);
        updateProgramName(currentProgram, historyPosition);
        // Race content is bound in preference to collection content, and the same order holds for
        // the sub content.
        AdCache adCache = AdCacheManager.Companion.getLazyInstance().getAdCacheFor(context);
        if (adCache != null) {
            if (programData.getRaceContent() != null) {
                adCache.bindContent(programData.getRaceContent());
            } else if (programData.getCollectionContent() != null) {
                adCache.bindContent(programData.getCollectionContent());
            }
            if (currentProgram.getRaceSubContent() != null) {
                adCache.bindSubContent(currentProgram.getRaceSubContent());
            } else if (currentProgram.getCollectionSubContent() != null) {
                adCache.bindSubContent(currentProgram.getCollectionSubContent());
            }
        }

        // An unrecognised type does nothing more, which leaves the view stopped.
        switch (currentProgram.getContentType()) {
            case "TX-PG":
                playerView.setPlayTask(
                        new ProgramTask(programData, currentProgram, index, historyPosition, this, playerView));
                break;
            case "TX-CP":
                playerView.setPlayTask(
                        new CpPlayTask(programData, currentProgram, index, historyPosition, this, playerView));
                break;
            case "FLOW-AD":
                playAdProgram();
                break;
            case "CP":
                loadCmsProgram(currentProgram.getContentUuid(), currentProgram.getSeriesContentUuid());
                break;
            case "PG":
                loadCmsProgram(currentProgram.getContentUuid(), "");
                break;
            default:
                break;
        }

    }

    /**
     * Goes through goToEpisode, so stepping past either end is ignored; on index 4 of 5 items,
     * playNext does nothing.
     */
    public void playNext() {
        goToEpisode(playIndex + 1);
    }

    public void playPrevious() {
        goToEpisode(playIndex - 1);
    }

    /**
     * Stops any checker that has been created; neither is recreated here.
     */
    public void stopPresenters() {
        if (raceVodPresenter != null) {
            raceVodPresenter.stop();
        }
        if (vodPresenter != null) {
            vodPresenter.stop();
        }
    }

    /**
     * The flag is ignored.
     */
    @Override
    public void setAutoNext(boolean autoNext) {
    }

    /**
     * Does nothing while the view reports no positive duration. The start time is the current
     * position, reset to 0 once it reaches the view's duration: a position of 120000 in 120000
     * gives 0. Race content takes precedence over collection content, and the duration argument is
     * passed through as the last value.
     */
    public void reportProgress(int duration) {
        if (playerView != null) {
            if (playerView.getDuration() <= 0) {
                return;
            }

            final int startPlayTime = playerView.getCurrentPosition() < playerView.getDuration()
                    ? playerView.getCurrentPosition() : 0;
            if (programData.getRaceContent() != null) {
                HistoryPlayerObserver.getInstance()
                        .onFinish(ContentConverter.raceToContent(programData.getRaceContent(),
                                playIndex), playIndex,
                                startPlayTime, playerView.getDuration(), duration);
            } else if (programData.getCollectionContent() != null) {
                HistoryPlayerObserver.getInstance()
                        .onFinish(
                                ContentConverter.txProgramCollectionToContent(
                                        programData.getCollectionContent(), playIndex), playIndex,
                                startPlayTime, playerView.getDuration(), duration);
            }
        }
    }

    @Override
    public Object getContent() {
        // Never returns null; a bare Object stands in when no content is loaded.
        if (programData.getRaceContent() != null) {
            return programData.getRaceContent();
        } else if (programData.getCollectionContent() != null) {
            return programData.getCollectionContent();
        } else {
            return new Object();
        }
    }

    @Override
    public List<TencentSubContent> getData() {
        // Can return null if no sub contents have been built yet.
        refreshSubContents();
        return subContents;
    }

    @Override
    public int getPlayIndex() {
        return playIndex;
    }

    @Override
    public void onItemClick3(View view, int position) {
        // The position can be an index into a longer repeated list; playEpisode wraps it.
        playEpisode(position);
    }

    public EpisodeItem getCurrentProgram() {
        // Returns an empty EpisodeItem for a negative index; playIndex starts at 0.
        if (playIndex >= 0) {
            return programData.getEpisodeAt(playIndex);
        }
        return new EpisodeItem();
    }

    /**
     * True when the content type contains "TX-", as "TX-PG" and "TX-CP" do; "FLOW-AD", "CP", "PG"
     * and an empty type give false.
     */
    public boolean isTencentProgram() {
        if (TextUtils.isEmpty(getCurrentProgram().getContentType())) {
            return false;
        }
        return getCurrentProgram().getContentType().contains("TX-");
    }

    public String getCurrentTitle() {
        return getCurrentProgram().getTitle();
    }


    public boolean needsVodCheck() {
        // An inject id of "1" means the episode must pass a Tencent VOD check before playing.
        return "1".equals(programData.getEpisodeAt(playIndex).getInjectId());
    }

    /**
     * initState becomes the episode index and position becomes the start position.
     */
    public void playRace(RaceContent raceContent, int initState, int position,
                         PlayerCallback playerCallback) {
        programData.setRaceContent(raceContent);
        playContent(programData, initState, position, playerCallback);
    }

    public void playTxProgram(TxProgramCollectionContent tx, int initState, int position,
                              PlayerCallback playerCallback) {
        programData.setCollectionContent(tx);
        playContent(programData, initState, position, playerCallback);
    }

    /**
     * item supplies only the series UUID for the check; playback always uses the episode at
     * playIndex.
     */
    public void playProgram(EpisodeItem item,
                            int currentPosition) {
        if (needsVodCheck()) {
            checkAndPlayVod(item.getSeriesContentUuid());
        } else {
            startPlayback(programData.getEpisodeAt(playIndex), currentPosition, null);
        }
    }

    /**
     * The list must be non-empty, as goToEpisode ensures, because the modulo divides by its size.
     * With 5 items, index 7 becomes 2. The callback is told the new index with position 0, and the
     * episode restarts from the beginning.
     */
    public void playEpisode(int index) {
        // 点击的index是当前整个列表的index，而为取模之后得到的值，是真正播放列表的index
        index = index % programData.getSubItems().size();
        if (playerCallback != null) {
            playerCallback.onEpisodeChange(index, 0);
        }

        if (programData.getRaceContent() != null) {
            playRace(programData.getRaceContent(), index, 0, playerCallback);
        } else if (programData.getCollectionContent() != null) {
            playTxProgram(programData.getCollectionContent(), index, 0, playerCallback);
        }
    }

    /**
     * A null vds is replaced with a new one, and any vds from a checker has its fields
     * overwritten. Data source is 1 here, against 0 for flow ads, and the Tencent cid and vid come
     * from the episode's series and content UUIDs.
     */
    public void startPlayback(EpisodeItem program, int currentPosition, VideoDataStruct vds) {
        if (playerView == null) {
            TvLogHelper.error(TAG, "playTencentProgram: playerView == null");
            return;
        }

        playerView.updatePlayStatus(7, 0, currentPosition, "");
        if (vds == null) {
            vds = new VideoDataStruct();
        }
        vds.setRaceContent(programData.getRaceContent());
        vds.setRaceSubContent(program.getRaceSubContent());
        vds.setTxProgramCollectionContent(programData.getCollectionContent());
        vds.setTxProgramCollectionSubContent(program.getCollectionSubContent());
        vds.setPlayType(0);
        vds.setDataSource(1);
        vds.setCurrentIndex(playIndex);
        vds.setHistoryPosition(currentPosition);
        vds.setDefinitionConfig(program.getDefinitionConfig());
        vds.setTencentCid(program.getSeriesContentUuid());
        vds.setTencentVid(program.getContentUuid());
        vds.setTitle(program.getTitle());
        playerView.play(vds);
    }

    /**
     * With 3 items at index 2, the next index is 3, which is not below the size, so completion is
     * reported. In race-alternate mode the callback is told; otherwise the view is.
     */
    public void playNextOrComplete() {
        int nextIndex = playIndex + 1;
        if (programData.getSubItems().size() > nextIndex) {
            playEpisode(nextIndex);
        } else if (playerView != null && playerView.isRaceAlternate()) {
            if (playerCallback != null) {
                playerCallback.allPlayComplete(false, "播放结束", null);
            }
        } else if (playerView != null) {
            playerView.allComplete(false, "播放结束");
        }
    }

    /**
     * Once the view and callback are cleared, the checker callbacks and play paths return early;
     * the checkers themselves are stopped only by stopPresenters.
     */
    public void release() {
        playerView = null;
        playerCallback = null;
    }

    /**
     * Unlike playEpisode, which wraps indexes with a modulo, this ignores an empty list or any
     * index outside 0 to size - 1.
     */
    public void goToEpisode(int index) {
        if (programData.getSubItems().isEmpty()) {
            return;
        }
        if (index < 0 || index >= programData.getSubItems().size()) {
            return;
        }
        playEpisode(index);
    }

}
