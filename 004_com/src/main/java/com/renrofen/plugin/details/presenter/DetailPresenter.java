package com.renrofen.plugin.details.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.renrofen.ContentConverter;
import com.renrofen.cms.bean.Group;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.MatchBean;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.log.TvLogHelper;
import com.renrofen.model.MatchModel;
import com.renrofen.plugin.details.view.TencentRaceView;
import com.renrofen.plugin.special.helper.JumpHelper;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlinx.coroutines.Job;
import tv.newtv.cboxtv.focus.JumpScreenUtils;

/**
 * The presenter of the Tencent race page: loads the match (tx-ct), its videos and the matches of
 * the same type through MatchModel, keeps the match refreshed while the page plays (the
 * MATCH_REFRESH_CONFIG "details" period), and plays the live streams while the match is on, its
 * videos otherwise. Columns: "1" the match's videos, "7" the recommended matches, "8" the live
 * streams (views).
 */
public class DetailPresenter implements MatchModel.TxMatchContentCallback,
        MatchModel.TxSubContentsCallback, MatchModel.TxSuggestCallback {
    private static final String TAG = "DetailPresenter";

    private final Context context;
    private final TencentRaceView view;
    private final MatchModel model;
    private final EpisodeGroupSet groupSet = new EpisodeGroupSet();

    private String contentId;
    private String childId;
    private String focusId;

    private MatchBean.TxMatchContent matchContent;
    private TencentContent videoContent;
    private List<MatchBean.TxMatchContent> suggests;
    private LiveInfo liveInfo;
    private Job refreshJob;
    private boolean firstLoaded;
    private boolean playingLive;
    private int currentEpisode = -1;

    public DetailPresenter(Context context, TencentRaceView view) {
        this.context = context;
        this.view = view;
        if (context instanceof ViewModelStoreOwner) {
            model = new ViewModelProvider((ViewModelStoreOwner) context).get(MatchModel.class);
        } else {
            model = new MatchModel();
        }
    }

    /**
     * @param contentId the match's content id
     * @param childId   the video to play first (its vid), when the page was opened for one
     * @param focusId   the column to show first (a config type)
     */
    public void init(String contentId, String childId, String focusId) {
        this.contentId = contentId;
        this.childId = childId;
        this.focusId = focusId;
        List<Group> groups = new ArrayList<>();
        groups.add(new Group("播放列表", "tx_race_play_list", "3", Group.CONFIG_TYPE_PLAY_LIST));
        groups.add(new Group("赛程推荐", "tx_race_recommend", "6", Group.CONFIG_TYPE_COMPETITION_RECOMMENDATION));
        groups.add(new Group("多视角", "tx_race_views", "7", Group.CONFIG_TYPE_MULTIPLE_VIEW));
        groupSet.setGroups(groups);
    }

    public EpisodeGroupSet getGroupSet() {
        return groupSet;
    }

    public int getGroupIndex(String configType) {
        return groupSet.getGroupIndex(configType);
    }

    /**
     * Loads the match now and then at the details refresh period, until cancelRefresh.
     */
    public void refresh() {
        model.getTxMatchContent(contentId, this);
        if (refreshJob == null || !refreshJob.isActive()) {
            refreshJob = model.startPeriodicRefresh(-1L, MatchModel.MatchFrom.DETAILS, true, 120L, () -> {
                model.getTxMatchContent(contentId, this);
                return Unit.INSTANCE;
            });
        }
    }

    public void cancelRefresh() {
        if (refreshJob != null) {
            refreshJob.cancel((CancellationException) null);
            refreshJob = null;
        }
    }

    @Override
    public void onTxMatchContent(MatchBean.MatchResult<MatchBean.TxMatchContent> result) {
        MatchBean.TxMatchContent data = result != null ? result.getData() : null;
        if (data == null) {
            if (!firstLoaded) {
                view.onLifeError(result != null ? result.getErrorCode() : null,
                        result != null ? result.getErrorMessage() : null);
            }
            return;
        }
        String oldStatus = matchContent != null ? matchContent.getMatchStatus() : null;
        matchContent = data;
        bindHead(data);
        if (!firstLoaded) {
            firstLoaded = true;
            for (int i = 0; i < groupSet.size(); i++) {
                Group group = groupSet.getGroup(i);
                view.setSelectTitle(group.getIndex(), group.getName());
            }
            view.bindEpisodeListeners();
            showLiveViews();
            model.getTxMatchSubContents(contentId, this);
            model.getTxMatchSuggest(contentId, this);
            if (isLiving() && childId == null) {
                playLive(0);
            }
        } else if (TextUtils.equals("1", oldStatus) && !isLiving()) {
            onLiveEnd();
        } else if (!TextUtils.equals("1", oldStatus) && isLiving() && !playingLive) {
            showLiveViews();
            playLive(0);
        }
    }

    private void bindHead(MatchBean.TxMatchContent data) {
        view.setMatchContent(data);
        view.setMatchStatus(data.getMatchStatus());
        view.setTitleAndGameTime(data.getTitle(), data.getGameStartTime());
        if (TextUtils.isEmpty(data.getRightTeamName())) {
            view.setSingleInfo(data.getLeftTeamLogo(), data.getLeftTeamName());
        } else {
            view.setTeam1Info(data.getLeftTeamLogo(), data.getLeftTeamName());
            view.setTeam2Info(data.getRightTeamLogo(), data.getRightTeamName());
        }
        if (!TextUtils.isEmpty(data.getLeftTeamScore()) && !TextUtils.isEmpty(data.getRightTeamScore())) {
            view.setScore(data.getLeftTeamScore() + ":" + data.getRightTeamScore());
        } else {
            view.setScore("");
        }
        view.showCorner(data);
        // A match of a VIP or pay flag offers its purchase; a free one hides it.
        if (!TextUtils.isEmpty(data.getVipFlag()) && !"0".equals(data.getVipFlag())) {
            view.showPurchase();
        } else {
            view.hiddenPurchase();
        }
    }

    private boolean isLiving() {
        return matchContent != null && TextUtils.equals("1", matchContent.getMatchStatus());
    }

    private void showLiveViews() {
        List<LiveUrls> urls = matchContent != null ? matchContent.getLiveUrls() : null;
        int index = groupSet.indexOfType(Group.CONFIG_TYPE_MULTIPLE_VIEW);
        if (urls != null && urls.size() > 0 && index > 0) {
            view.selectItemData(index, urls, 7, matchContent, false);
        }
    }

    @Override
    public void onTxSubContents(MatchBean.MatchResult<List<TencentSubContent>> result) {
        List<TencentSubContent> list = result != null ? result.getData() : null;
        if (list == null || list.isEmpty()) {
            return;
        }
        videoContent = ContentConverter.txMatchToTencent(matchContent);
        videoContent.subData = list;
        int index = groupSet.indexOfType(Group.CONFIG_TYPE_PLAY_LIST);
        view.selectItemData(index, list, 3, videoContent, false);
        if (!playingLive) {
            int first = 0;
            for (int i = 0; childId != null && i < list.size(); i++) {
                if (TextUtils.equals(childId, list.get(i).vid)) {
                    first = i;
                }
            }
            playEpisode(first, null);
            view.selectCurrentEpisode(first);
        }
        if (!TextUtils.isEmpty(focusId) && groupSet.getGroup(focusId) != null) {
            view.setSelectShow(groupSet.indexOfType(focusId));
        }
    }

    @Override
    public void onTxSuggest(MatchBean.MatchResult<List<MatchBean.TxMatchContent>> result) {
        suggests = result != null ? result.getData() : null;
        if (suggests == null || suggests.isEmpty()) {
            return;
        }
        int index = groupSet.indexOfType(Group.CONFIG_TYPE_COMPETITION_RECOMMENDATION);
        view.selectItemData(index, suggests, 6, matchContent, false);
    }

    @Override
    public void onFailed(String code, String desc, Throwable throwable) {
        TvLogHelper.error(TAG, "onFailed: " + code + " " + desc);
        if (!firstLoaded) {
            view.onLifeError(code, desc);
        }
    }

    /** Plays the match's video at position of the play list. */
    public void playEpisode(int position, String columnTitle) {
        if (videoContent == null || videoContent.subData == null
                || position < 0 || position >= videoContent.subData.size()) {
            return;
        }
        TvLogHelper.debug(TAG, "playEpisode: " + position + " " + columnTitle);
        playingLive = false;
        currentEpisode = position;
        view.playContent(videoContent, position, 0);
    }

    /** A column item was chosen: the play list plays, the recommendations open, the views go live. */
    public void playGroupItem(int position, Group group) {
        if (group == null) {
            return;
        }
        if (Group.CONFIG_TYPE_COMPETITION_RECOMMENDATION.equals(group.getConfigType())) {
            selectRecommend(position, group.getName());
        } else if (Group.CONFIG_TYPE_MULTIPLE_VIEW.equals(group.getConfigType())) {
            selectLive(position);
        } else {
            playEpisode(position, group.getName());
        }
    }

    /** Opens the recommended match at position on its own page. */
    public void selectRecommend(int position, String columnTitle) {
        if (suggests == null || position < 0 || position >= suggests.size()) {
            return;
        }
        MatchBean.TxMatchContent match = suggests.get(position);
        JumpScreenUtils.INSTANCE.jump(match);
    }

    /** Plays the live stream (view) at position while the match is on. */
    public void selectLive(int position) {
        if (!isLiving()) {
            ToastUtil.showToastText(context, "比赛未在直播");
            return;
        }
        playLive(position);
    }

    private void playLive(int position) {
        List<LiveUrls> urls = matchContent.getLiveUrls();
        if (urls == null || urls.isEmpty()) {
            return;
        }
        int index = position >= 0 && position < urls.size() ? position : 0;
        liveInfo = new LiveInfo();
        liveInfo.setInfo(matchContent);
        liveInfo.setmTitle(matchContent.getTitle());
        liveInfo.setShowTitle(true);
        liveInfo.setContentType(matchContent.getContentType());
        liveInfo.setContentUUID(matchContent.getContentId());
        liveInfo.setContentId(matchContent.getContentId());
        liveInfo.setCheckUUID(matchContent.getContentId());
        liveInfo.setVipFlag(matchContent.getVipFlag());
        liveInfo.setVip4kFlag(matchContent.getVip4kFlag());
        liveInfo.setSubstanceId(matchContent.getContentId());
        liveInfo.setSubstanceName(matchContent.getTitle());
        if (matchContent.getLiveParam() != null) {
            liveInfo.setLiveParamList(matchContent.getLiveParam());
        }
        liveInfo.multiplePerspectivesList = urls;
        liveInfo.liveUrlsList = urls;
        liveInfo.liveUrlsIndex = index;
        liveInfo.setLiveUrls(urls.get(index));
        playingLive = true;
        view.playLive(liveInfo);
        view.selectEpisode(groupSet.indexOfType(Group.CONFIG_TYPE_MULTIPLE_VIEW), index);
    }

    /** The live ended or failed: the match's videos play from the current one. */
    public void onLiveEnd() {
        playingLive = false;
        if (videoContent != null) {
            playEpisode(Math.max(currentEpisode, 0), null);
        } else {
            view.setPlayerHint("直播已结束");
        }
    }

    /** The player was released or its free part ended: the position is kept for the next play. */
    public void onPlayStopped() {
        TvLogHelper.debug(TAG, "onPlayStopped: episode " + currentEpisode + ", live " + playingLive);
    }

    public void onEpisodeChange(int index) {
        currentEpisode = index;
        view.selectCurrentEpisode(index);
    }

    /** Opens the schedule of the match's category. */
    public void onRaceClick() {
        if (matchContent != null && !TextUtils.isEmpty(matchContent.getParentCategoryId())) {
            Bundle bundle = new Bundle();
            bundle.putString("action_type", "OPEN_CT_SCHEDULE");
            bundle.putString("categoryId", matchContent.getCategoryId());
            bundle.putString("parentCategoryId", matchContent.getParentCategoryId());
            JumpHelper.jump(bundle);
        } else {
            ToastUtil.showToastText(context, "暂无对应赛程");
        }
    }

    /** The purchase goes through the login gate and the match's pay page. */
    public void onPurchaseClick(View anchor) {
        if (matchContent != null) {
            LoginUtil.showLoginPopup(context, anchor, matchContent);
        }
    }
}
