/*
 * Loads a content record for the configured id and plays it in the base view, choosing alternate,
 * live or episode playback. The constructor starts the load through the presenter, or through
 * RequestFactory for CS content. The result reaches onContentResult, which picks a start episode
 * and stores it via startPlay. Playback needs both a play() call and loaded content, in either
 * order: startPlay's setActive(true) replays an earlier play(), and a later play() passes the
 * active check. play then hands the content to addPlayHistory, whose callback resumeAt sets index
 * and position and calls playPending.
 */
package com.renrofen.plugin.special.tencentsub;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.cms.factory.RequestFactory;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.special.subplayer.SubPlayerFactory;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.AppContext;

public class NewTvSubPlayer extends BaseSubPlayer implements ContentContract.View, LiveListener {
    private static final String TAG = "NewTvSubPlayer";
    private ContentContract.Presenter presenter;
    /**
     * Content plus start episode and position; created only by startPlay.
     */
    private PendingPlay pendingPlay;
    /**
     * Set once in the constructor for LB content; makes playPending use alternate playback ahead
     * of the live and episode paths.
     */
    private boolean alternate = false;
    /**
     * Once true, TV content stops trying live and always falls through to episode playback for
     * this instance.
     */
    private boolean liveEnded = false;
    public NewTvSubPlayer(SubPlayerFactory.SubPlayerParams params, ViewGroup mContainer) {
        super(params, mContainer);
        // Blocks play() until content has loaded; only startPlay turns this back on.
        setActive(false);
        presenter = new ContentContract.ContentPresenter(mContainer.getContext(), this);
        // With an empty id nothing is requested, so active stays false and play() never gets past
        // its check.
        if (TextUtils.isEmpty(contentId)) {
            ToastUtil.showToastText(AppContext.getContext5(), "ID为空，请检查ID设置");
        } else {
            if ("LB".equals(contentType)) {
                alternate = true;
            }
            if (!"CS".equals(contentType)) {
                presenter.getContent(contentId, true, contentType);
            } else {
                // CS content is requested from the whole Program rather than the id; the callback
                // forwards to onRequestResult.
                RequestFactory requestFactory = new RequestFactory(params.program, (code, message, obj, resultType) -> {
                    onRequestResult(code, message, obj, resultType);
                });
                requestFactory.request();
            }
        }
    }

    private void startPlay(String id, Content content, int index) {
        pendingPlay = new PendingPlay();
        pendingPlay.content = content;
        pendingPlay.index = index;
        pendingPlay.position = 0;
        setActive(true);
    }

    @Override
    public void onContentResult(String txt, Content content) {
        // Results for any other id are dropped, so only the id this player was built with can
        // start playback.
        if (content == null) {
            return;
        }
        if (!TextUtils.equals(contentId, txt)) {
            return;
        }
        if (!TextUtils.isEmpty(focusId)) {
            int index = 0;
            // OPEN_VIDEO narrows the list to the first entry whose id (content id, or program id
            // when that is empty) equals focusId, then plays from index 0. For example, data [A,
            // B, C] with focus B becomes [B]. With no match, the list stays whole.
            if ("OPEN_VIDEO".equals(actionType)) {
                List<SubContent> contentList = content.getData();
                ArrayList<SubContent> targetcontentList = new ArrayList<>();
                if (contentList != null && contentList.size() > 0) {
                    for (SubContent subContent : contentList) {
                        String currentVideoUUID = TextUtils.isEmpty(subContent.getContentID()) ? subContent.getProgramId() : subContent.getContentID();
                        if (TextUtils.equals(currentVideoUUID, focusId)) {
                            targetcontentList.add(subContent);
                            break;
                        }
                    }
                    if (!targetcontentList.isEmpty()) {
                        content.setData(targetcontentList);
                    }
                }
                startPlay(txt, content, index);
            } else if ("OPEN_DETAILS".equals(actionType)) {

                // OPEN_DETAILS keeps the full list and starts at the matching entry. For example,
                // [A, B, C] with focus C gives index 2; with no match the index stays 0. The loop
                // does not break, so a later match overrides an earlier one.
                List<SubContent> contentList = content.getData();
                if (contentList != null && contentList.size() > 0) {
                    for (SubContent subContent : contentList) {
                        String currentVideoUUID = TextUtils.isEmpty(subContent.getContentID()) ? subContent.getProgramId() : subContent.getContentID();
                        if (TextUtils.equals(currentVideoUUID, focusId)) {
                            index = contentList.indexOf(subContent);
                        }
                    }
                }
                startPlay(txt, content, index);
            } else {
                startPlay(txt, content, 0);
            }
        } else {
            startPlay(txt, content, 0);
        }
    }

    private void onRequestResult(String code, String message, Object obj, String resultType) {
        if ("0".equals(code) && !TextUtils.isEmpty(resultType)) {
            // A mismatched type is only logged and obj is still cast to Content. Passing contentId
            // as the id makes the id check in onContentResult pass. Non-zero codes are ignored.
            if (!resultType.equals("Content")) {
                TvLogHelper.error(TAG, "error resultType != ModelResultCallback.RESULT_TYPE_CONTENT, is " + resultType);
            }
            Content result = (Content) obj;
            onContentResult(contentId, result);
        }
    }

    /**
     * Callback from addPlayHistory. pendingPlay exists here because play only reaches
     * addPlayHistory after startPlay has run.
     */
    private void resumeAt(int index, int position) {
        pendingPlay.index = index;
        pendingPlay.position = position;
        playPending();
    }

    private void playPending() {
        // Returns silently after release, when player is null, or before content has loaded.
        if (pendingPlay == null || pendingPlay.content == null || player == null) {
            return;
        }
        if (alternate) {
            player.playAlternate(pendingPlay.content.getContentID(),pendingPlay.content.getTitle(), pendingPlay.content.getAlternateNumber(),pendingPlay.content.getVipFlag());
            return;
        }
        // TV content tries live first, built from the params' Program rather than the loaded
        // Content. Outside live time, liveEnded is set and episode playback follows.
        if ("TV".equals(contentType) && !liveEnded) {
            LiveInfo live = new LiveInfo(program.getTitle(), program.getVideo());
            live.setContentType(program.getContentType());
            live.setSubstanceId(program.getSubstanceid());
            live.setSubstanceName(program.getSubstancename());
            if (live.isLiveTime()) {
                // Passing this as the LiveListener routes the end or failure of live back through
                // onComplete or onLiveError.
                player.playLive(live, false, this);
                return;
            }
            liveEnded = true;
        }
        player.setSeriesInfo(pendingPlay.content);
        player.playSingleOrSeries(pendingPlay.index, pendingPlay.position);
    }

    @Override
    public void onComplete() {
        //直播播放结束，播放点播
        liveEnded = true;
        playPending();
    }

    @Override
    public void onLiveError(String code, String message) {
        //直播播放失败，播放点播
        liveEnded = true;
        playPending();
    }

    @Override
    public void onPlayerRelease(DefaultPlayerConfig defaultPlayerConfig) {
        super.onPlayerRelease(defaultPlayerConfig);
        if (pendingPlay != null) {
            // Saves the current episode index and position so a later playPending resumes there.
            pendingPlay.index = player.getIndex();
            pendingPlay.position = player.getCurrentPosition();
        }
    }

    @Override
    public void onSubContentResult(String txt, ArrayList<SubContent> data) {

    }

    @Override
    public void play() {
        // super.play records MODE_PLAY first; if content has not loaded yet, startPlay's
        // setActive(true) calls this method again.
        super.play();
        if (!isActive()) {
            return;
        }
        UserCenterService.INSTANCE.addPlayHistory(pendingPlay.content, 0, this::resumeAt);
    }

    @Override
    public void release() {
        // Also destroys and drops the presenter, which the base teardown does not handle.
        super.release();
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }

    public void showMessage(Context context, String message) {

    }

    @Override
    public void onError(Context context, String code, String desc) {

    }

    @Override
    public void onTimeChange(String a, String b) {

    }

    /**
     * index and position are handed to playSingleOrSeries; both start at 0 and are updated by
     * resumeAt and onPlayerRelease.
     */
    private static class PendingPlay {
        Content content;
        int index = 0;
        int position = 0;
    }
}
