/*
 * Plays a race's ordered list of sub-items in one player view and routes each item by its
 * contentType. PG and CP items go through a VOD check, and TX-PG items become a PgTask handed to
 * the view. TX-CP items either play directly as a Tencent program or, when the item's cInjectId is
 * "1", after a Tencent check. Next, previous and episode-picker navigation all end in playIndex,
 * which calls play again with start 0. The two check presenters are created on first use and
 * reused. Their callbacks read raceContent, raceSubContent, index and the stored start fields when
 * a result arrives, not when the request was made. As BottomPopupData it feeds the episode
 * selector a converted copy of the list. After release, play paths log or return early because
 * playerView is null.
 */
package com.renrofen.plugin.player.player.race;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.renrofen.ExchangeDataUtil;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.RaceSubContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.plugin.player.player.Player;
import com.renrofen.plugin.player.player.contract.VodContract;
import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.plugin.player.player.tencent.BottomPopupData;
import com.renrofen.plugin.player.player.tencent.PgTask;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.pub.uplog.UpLogProxy;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MultiVod implements BottomPopupData {

    private static final String TAG = "MultiVod";

    private NewTVLauncherPlayerView playerView;
    private int index;
    /**
     * Converted form of raceContent.subData for getData. tempSubContent holds the list reference
     * it was converted from.
     */
    private List<TencentSubContent> tencentSubContents;
    private List<RaceSubContent> tempSubContent;
    private RaceContent raceContent;
    private RaceSubContent raceSubContent;

    public PlayerCallback playerCallback;

    private Context context;

    private VodContract.Presenter mVodPresenter;
    private VodContract.Presenter mTencentVodPresenter;
    /**
     * Start positions are kept in fields because the check results arrive later through the
     * presenter callbacks.
     */
    private int mVodStart;
    private int mTencentStart;


    public MultiVod(NewTVLauncherPlayerView playerView) {
        this.playerView = playerView;
        context = playerView.getContext();
    }

    public void play(RaceContent content, int index, int start, PlayerCallback playerCallback) {
        this.raceContent = content;
        this.index = index;
        this.playerCallback = playerCallback;

        // The comparison is by reference, so conversion runs only when a different list object
        // arrives. An in-place change to the same list is not reconverted. Conversion also happens
        // before the playerView check.
        if (tempSubContent != content.subData) {
            tencentSubContents = ExchangeDataUtil.exchangeRaceSubContentToTencentSubContent(content.subData);
            tempSubContent = content.subData;
        }

        if (playerView == null) {
            Log.e(TAG, "play: playerView == null return");
            return;
        }

        List<RaceSubContent> list = content.subData;

        // An index outside the list does nothing further, although raceContent, index and the
        // callback have already been replaced above.
        if (list != null && list.size() > index) {

            RaceSubContent subContent = list.get(index);
            raceSubContent = subContent;

            updateUi(subContent, start);
            // An unknown contentType still updates the titles but starts no playback.
            switch (subContent.contentType) {
                case "PG":
                    checkVod(subContent.contentUUID, "", start);
                    break;
                case "CP":
                    checkVod(subContent.contentUUID, subContent.seriesContentUUID, start);
                    break;
                case "TX-PG":
                    PgTask task = new PgTask(raceSubContent, start, this, playerView);
                    playerView.setPlayTask(task);
                    break;
                case "TX-CP":
                    if (needCheck()) {
                        check(subContent.seriesContentUUID, start);
                    } else {
                        // Same element as subContent above, read again through the stored fields.
                        playTencentProgram(raceContent.subData.get(index), start);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Repeats the TX-CP decision from play but works on the stored index. The argument only
     * supplies seriesContentUUID when a check is needed.
     */
    public void playCp(RaceSubContent raceSubContent, int start) {
        if (needCheck()) {
            check(raceSubContent.seriesContentUUID, start);
        } else {
            playTencentProgram(raceContent.subData.get(index), start);
        }
    }

    private void updateUi(RaceSubContent raceSubContent, int start) {
        if (playerView == null) {
            return;
        }

        playerView.setLoadingProgramName(raceSubContent.title, start);
        playerView.setSeekBarProgramName(raceSubContent.title);
    }

    public void playTencentProgram(RaceSubContent subContent, int start) {
        if (playerView == null) {
            Log.e(TAG, "playTencentProgram: playerView == null");
            return;
        }
        playerView.updatePlayStatus(7, 0, 0, "");

        VideoDataStruct struct = new VideoDataStruct();
        struct.setRaceContent(raceContent);
        struct.setRaceSubContent(subContent);
        struct.setPlayType(0);
        struct.setDataSource(1);
        struct.setHistoryPosition(start);
        struct.setTencentVid(subContent.contentUUID);
        struct.setTitle(subContent.title);

        playerView.play(struct);
    }


    /**
     * Asks the VOD presenter to check the item. Its onVodchkResult callback plays the returned
     * struct after attaching the current race, sub-item and mVodStart.
     */
    private void checkVod(String contentUuid, String seriesUuid, int start) {

        mVodStart = start;
        if (mVodPresenter == null) {
            // tip and onError are left empty in this presenter, so only onChkError reaches the
            // view.
            mVodPresenter = new VodContract.VodPresenter(context,
                    new VodContract.View() {
                        @Override
                        public void tip(@NotNull Context context, @NotNull String string) {

                        }

                        @Override
                        public void onError(@NotNull Context context, @Nullable String code, @Nullable String message) {

                        }

                        @Override
                        public void onVodchkResult(VideoDataStruct struct, String string) {
                            if (playerView == null) {
                                return;
                            }

                            // When setTrySeeData returns true, the result goes no further and play
                            // is not called.
                            if (playerView.setTrySeeData(struct)) {
                                return;
                            }

                            struct.setRaceContent(raceContent);
                            struct.setRaceSubContent(raceSubContent);
                            struct.setHistoryPosition(mVodStart);
                            playerView.play(struct);
                        }

                        @Override
                        public void onChkError(String errorCode, String errorMsg) {
                            if (playerView != null) {
                                playerView.onChkError(errorCode, errorMsg);
                            }
                        }
                    });
        }

        mVodPresenter.checkVod(contentUuid, seriesUuid, false);
    }

    /**
     * Only a cInjectId of exactly "1" requires the Tencent check. An index outside the list yields
     * false.
     */
    public boolean needCheck() {
        if (raceContent.subData != null && raceContent.subData.size() > index) {
            return "1".equals(raceContent.subData.get(index).cInjectId);
        }
        return false;
    }

    /**
     * Runs the Tencent check for the item at the stored index. A passing result replays that item
     * from mTencentStart.
     */
    private void check(String seriesUuid, int start) {

        mTencentStart = start;
        if (mTencentVodPresenter == null) {
            // Unlike the VOD presenter, this presenter forwards onError to the view as well as
            // onChkError.
            mTencentVodPresenter = new VodContract.TencentVodPresenter(context,
                    new VodContract.View() {
                        @Override
                        public void tip(@NotNull Context context, @NotNull String string) {

                        }

                        @Override
                        public void onError(@NotNull Context context, @Nullable String code, @Nullable String message) {
                            if (playerView != null) {
                                playerView.onChkError(code, message);
                            }
                        }

                        @Override
                        public void onVodchkResult(VideoDataStruct struct, String string) {
                            if (playerView == null || playerView.setTrySeeData(struct)) {
                                return;
                            }

                            // The checked struct itself is not played. playTencentProgram rebuilds
                            // playback from the current sub-item and the stored start.
                            playTencentProgram(raceContent.subData.get(index), mTencentStart);
                        }

                        @Override
                        public void onChkError(String errorCode, String errorMsg) {
                            if (playerView != null) {
                                playerView.onChkError(errorCode, errorMsg);
                            }
                        }
                    });
        }
        Log.e(TAG, "vid:" + raceContent.subData.get(index).contentUUID + "check: " + seriesUuid);
        // The vid checked is the current item's contentUUID, paired with the series id passed in.
        mTencentVodPresenter.checkVod(raceContent.subData.get(index).contentUUID, seriesUuid, false);
    }


    public void playVodNext() {
        // On the last item, playback ends with allComplete instead of wrapping to the first item.
        if (raceContent.subData.size() > index + 1) {
            playIndex(index + 1);
        } else {
            if (playerView != null) {
                playerView.allComplete(false, "播放结束");
            }
        }
    }

    public void skipToNext() {
        skipToEpisode(index + 1);
    }

    public void skipToPrevious() {
        skipToEpisode(index - 1);
    }

    public void skipToEpisode(int position) {
        if (raceContent == null || raceContent.subData == null) {
            return;
        }
        // Out-of-range positions are ignored, so previous on the first item and next on the last
        // do nothing.
        if (position >= 0 && position < raceContent.subData.size()) {
            playIndex(position);
        }
    }

    public void playIndex(int i) {
        // Wraps the index by list size; for example, with 4 items, i = 6 becomes 2. onClickSelect
        // reaches this method without a bounds check.
        i = i % raceContent.subData.size();
        if (playerCallback != null) {
            // The episode-change notice goes out before playback starts, always with position 0.
            playerCallback.onEpisodeChange(i, 0);
        }
        play(raceContent, i, 0, playerCallback);
    }

    /**
     * 记录历史
     *
     * @param type 播放完成的类型
     */
    public void addHistory( int type) {
        if (raceContent == null || playerView == null) {
            return;
        }

        // Nothing is recorded while the duration is unknown or not positive.
        if (playerView.getDuration() <= 0) {
            return;
        }

        // A position at or past the end is stored as 0. For example, with a duration of 5400, a
        // position of 5400 records 0 and a position of 1200 records 1200.
        int currentPosition = playerView.getCurrentPosition() < playerView.getDuration() ? playerView.getCurrentPosition() : 0;

        // The race item at the current index is converted to a Content so the shared Player
        // history handler can take it along with the completion type.
        Content content = ExchangeDataUtil.exchangeRaceContentToContent(raceContent,index);
        Player.get().onFinish(content, index, currentPosition, playerView.getDuration(), type);

        UpLogProxy.getInstance().uploadLog(15, "0," + raceContent.contentId);
    }

    public String getCurrentProgramId() {
        return getCurrent().contentId;
    }


    public boolean getCurrentIsTencent() {
        // Tencent items are recognised by "TX-" anywhere in contentType.
        return !TextUtils.isEmpty(getCurrent().contentType) && (getCurrent().contentType.contains("TX-"));
    }

    public RaceSubContent getCurrent() {
        if(raceContent == null || raceContent.subData == null || raceContent.subData.size() <= index || index < 0) {
            // An out-of-range index or a missing list yields a new empty RaceSubContent, so
            // getCurrentProgramId and getCurrentIsTencent read fields without a null check.
            return new RaceSubContent();
        }

        return raceContent.subData.get(index);
    }

    public void release() {
        // After this, play methods return early, and pending check results find a null view and
        // stop.
        playerView = null;
        playerCallback = null;
    }

    /**
     * Stops both presenters if they exist but keeps them, so the next check reuses them.
     */
    public void stopRequest() {
        if (mVodPresenter != null) {
            mVodPresenter.stop();
        }

        if (mTencentVodPresenter != null) {
            mTencentVodPresenter.stop();
        }
    }

    @Override
    public int getPlayIndex() {
        return index;
    }

    @Override
    public List<TencentSubContent> getData() {
        return tencentSubContents;
    }

    @Override
    public Object getContent() {
        return raceContent;
    }

    /**
     * Left empty: this implementation ignores the skip flag.
     */
    @Override
    public void skip(boolean skip) {

    }

    @Override
    public void onClickSelect(View v, int position) {
        playIndex(position);
    }
}
