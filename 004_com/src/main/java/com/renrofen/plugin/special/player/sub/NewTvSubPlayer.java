/*
 * Loads the content for one sub-player slot and plays it as alternate (carousel) playback, live TV
 * or on-demand single/series video. The constructor starts one request, through the presenter or,
 * for "CS", through RequestFactory. Both paths end in onContentResult, which stores the content
 * and the starting episode in mData and marks the player ready. play() then asks UserCenterService
 * for the saved history state and calls startPlay. When a live stream completes or fails, the
 * LiveListener callbacks switch this instance to on-demand playback.
 */
package com.renrofen.plugin.special.player.sub;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.cms.factory.RequestFactory;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.utils.ToastUtil;
import com.renrofen.plugin.special.player.SubPlayerFactory;
import com.renrofen.usercenter.UserCenterService;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.MainPageApplication;

public class NewTvSubPlayer extends BaseSubPlayer implements ContentContract.View, LiveListener {

    private static final String TAG = "NewTvSubPlayer";
    /**
     * Set only for content type "LB"; it makes startPlay use alternate playback and skip the live
     * and series branches.
     */
    private boolean mIsAlternate = false;
    private ContentContract.Presenter mPresenter;
    /**
     * Once true it stays true for this instance, so startPlay no longer tries live playback for
     * "TV" content.
     */
    private boolean liveIsComplete = false;

    /**
     * Null until a content result is accepted; each accepted result replaces it.
     */
    private NewTvData mData;

    private static class NewTvData {
        Content content;
        int index = 0;
        int position = 0;
    }

    public NewTvSubPlayer(SubPlayerFactory.Data data, ViewGroup viewGroup) {
        super(data, viewGroup);
        // The player stays not ready until callBackOnItemContentResult runs, so play() before the
        // content arrives does nothing.
        setReady(false);
        mPresenter = new ContentContract.ContentPresenter(viewGroup.getContext(), this);
        // With an empty id the constructor stops after the toast and sends no request, so this
        // player never becomes ready.
        if (TextUtils.isEmpty(mContentId)) {
            ToastUtil.showToast(MainPageApplication.getContext(), "ID为空，请检查ID设置");
            return;
        }
        if ("LB".equals(mContentType)) {
            mIsAlternate = true;
        }
        if ("CS".equals(mContentType)) {

            // The result is used only when resultCode is "0" and resultType is non-empty; any
            // other response leaves the player not ready.
            new RequestFactory(data.program, (String resultCode, String resultMessage, Object result, String resultType) -> {
                if ("0".equals(resultCode)) {
                    if (!TextUtils.isEmpty(resultType)) {
                        // A resultType other than "Content" is only logged; the result is still
                        // passed on as Content.
                        if (!resultType.equals("Content")) {
                            Log.e(TAG, "error resultType != ModelResultCallback.RESULT_TYPE_CONTENT, is " + resultType);
                        }
                        onContentResult(mContentId, (Content) result);
                    }
                }
            }).request();

        } else {
            // All other types, "LB" and "TV" included, are loaded through the presenter, which
            // answers through onContentResult.
            mPresenter.getContent(mContentId, true, mContentType);
        }
    }

    @Override
    public void play() {
        super.play();
        if (!isReady()) {
            return;
        }
        // The history callback overwrites the index and position chosen at load time before
        // playback starts.
        UserCenterService.INSTANCE.getHistoryState(mData.content, 0, (int index, int position) -> {
            mData.index = index;
            mData.position = position;
            startPlay();
        });
    }

    @Override
    public void onPlayerRelease() {
        super.onPlayerRelease();
        // mData can still be null when the player is released before any content result arrives.
        if(mData != null) {
            mData.index = mVideoPlayerView.getIndex();
            mData.position = mVideoPlayerView.getCurrentPosition();
        }
    }

    private void startPlay() {
        if (mData != null) {
            if (mData.content != null && mVideoPlayerView != null) {
                if (mIsAlternate) {
                    mVideoPlayerView.playAlternate(mData.content.getContentID(),
                            mData.content.getTitle(),
                            mData.content.getAlternateNumber(),
                            mData.content.getVipFlag());
                } else {
                    //判断是不是直播
                    if ("TV".equals(mContentType) && !liveIsComplete) {
                        LiveInfo liveInfo = new LiveInfo(mProgram.getTitle(), mProgram.getVideo());
                        liveInfo.setContentType(mProgram.getContentType());
                        liveInfo.setSubstanceId(mProgram.getSubstanceid());
                        liveInfo.setSubstanceName(mProgram.getSubstancename());
                        // While the live window is open, the live stream plays with this object as
                        // listener, so onComplete or onLiveError later restarts startPlay. Outside
                        // the window the flag is set and playback falls through to on-demand.
                        if (liveInfo.isLiveTime()){
                            mVideoPlayerView.playLive(liveInfo, false, this);
                            return;
                        }else {
                            liveIsComplete = true;
                        }
                    }

                    mVideoPlayerView.setSeriesInfo(GsonUtil.toJson(mData.content));
                    // Starts the episode at mData.index from mData.position, after the series JSON
                    // has been handed to the player.
                    mVideoPlayerView.playSingleOrSeries(mData.index, mData.position);
                }

            }
        }
    }

    @Override
    public void release() {
        super.release();
        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter = null;
        }
    }

    @Override
    public void onError(Context context, String code, String message) {
    }

    @Override
    public void onContentResult(String contentId, Content content) {
        if(content == null) {
            return;
        }
        // Results for any other id are ignored, so only the requested content becomes mData.
        if (!TextUtils.equals(mContentId, contentId)) {
            return;
        }

        if (!TextUtils.isEmpty(mFocusId)) {
            if ("OPEN_VIDEO".equals(mActionType)) {
                List<SubContent> contents = content.getData();
                List<SubContent> realContent = new ArrayList<>();
                // The list is narrowed to the first item whose id (or program id when the id is
                // empty) equals mFocusId. If nothing matches, or the list is null or empty, it is
                // left unchanged.
                if (contents != null && contents.size() > 0) {
                    for (SubContent item : contents) {
                        String tempId = !TextUtils.isEmpty(item.getContentID()) ? item.getContentID() : item.getProgramId();
                        if (TextUtils.equals(tempId, mFocusId)) {
                            realContent.add(item);
                            break;
                        }
                    }
                    if (!realContent.isEmpty()) {
                        content.setData(realContent);
                    }
                }
                callBackOnItemContentResult(contentId, content, 0);
            } else if ("OPEN_DETAILS".equals(mActionType)) {
                List<SubContent> contents = content.getData();
                // The loop has no break, so the index of the last matching item is kept. For items
                // A, B, C where only B matches, index is 1. With no match it stays 0.
                int index = 0;
                if (contents != null && contents.size() > 0) {
                    for (SubContent item : contents) {
                        String tempId = !TextUtils.isEmpty(item.getContentID()) ? item.getContentID() : item.getProgramId();
                        if (TextUtils.equals(tempId, mFocusId)) {
                            index = contents.indexOf(item);
                        }
                    }
                }
                callBackOnItemContentResult(contentId, content, index);
            } else {
                callBackOnItemContentResult(contentId, content, 0);
            }
        } else {
            callBackOnItemContentResult(contentId, content, 0);
        }
    }

    private void callBackOnItemContentResult(String contentId, Content content, int index) {
        // A new holder is built for each result, so position always restarts at 0 and earlier
        // playback state is dropped.
        mData = new NewTvData();
        mData.content = content;
        mData.index = index;
        mData.position = 0;
        setReady(true);
    }

    @Override
    public void onSubContentResult(String contentId, ArrayList<SubContent> content) {

    }

    @Override
    public void onTimeChange(String startTime, String endTime) {

    }

    public void tip(Context context, String s) {

    }

    @Override
    public void onComplete() {
        // The same handling follows in onLiveError: once live ends or fails, startPlay takes the
        // on-demand path.
        liveIsComplete = true;
        startPlay();
    }

    @Override
    public void onLiveError(String code, String msg) {
        liveIsComplete = true;
        startPlay();
    }
}
