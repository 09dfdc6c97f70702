/*
 * Loads Tencent-sourced content for one sub-player slot and plays it in one of four modes. The
 * constructor chooses curPlayType from mContentType. It then requests data through TencentReqModel
 * or through the content presenter. Each reply fills the shared TencentData holder and marks the
 * player ready. play() may look up the history state first and then calls startPlay, which
 * switches on curPlayType. For "TX-TV", a live stream plays first, and the LiveListener callbacks
 * fall back to the converted on-demand content.
 */
package com.renrofen.plugin.special.player.sub;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.special.player.SubPlayerFactory;
import com.renrofen.plugin.special.player.model.TencentReqModel;
import com.renrofen.plugin.special.util.ExchangeUtil;
import com.renrofen.usercenter.UserCenterService;

import java.util.ArrayList;

import tv.newtv.cboxtv.MainPageApplication;

public class TencentSubPlayer extends BaseSubPlayer implements ContentContract.View, LiveListener {

    private static final String TAG = "TencentSubPlayer";

    private ContentContract.Presenter mPresenter;

    private static final int TYPE_NONE = 0;
    private static final int TYPE_PS = 1;
    private static final int TYPE_LB = 2;
    private static final int TYPE_PROGRAM = 3;
    private static final int TYPE_TV = 4;
    /**
     * Set once in the constructor. It stays TYPE_NONE for unsupported types, and startPlay has no
     * case for that value, so nothing plays.
     */
    private int curPlayType = TYPE_NONE;


    private SubPlayerFactory.Data playerData;
    private TencentReqModel tencentModel = null;
    private TencentData mData;

    private boolean liveIsComplete = false;

    /**
     * Which fields are filled depends on the play type: tencentContent for TYPE_PS and TYPE_TV,
     * tencentProgram for TYPE_PROGRAM, content for TYPE_LB.
     */
    private static class TencentData {
        TencentContent tencentContent;
        TencentProgram tencentProgram;
        Content content;
        int index = 0;
        int position = 0;
    }

    public TencentSubPlayer(SubPlayerFactory.Data data, ViewGroup viewGroup) {
        super(data, viewGroup);
        setReady(false);
        ISensorTarget iSensorTarget = SensorDataSdk.getSensorTarget(viewGroup.getContext());
        // The sensor's theme id and name are reset to empty strings for this player.
        if (iSensorTarget != null && data != null) {
            iSensorTarget.putValue("programThemeID", "");
            iSensorTarget.putValue("programThemeName", "");
        }
        if (TextUtils.equals("TX-PS", mContentType)) {
            initTencentModel();
            curPlayType = TYPE_PS;
            // The model reports back through onItemTencentContentResult.
            tencentModel.getTencentPs(mContentId, data);
        } else if (TextUtils.equals("TX-PG", mContentType) || TextUtils.equals("TX-CP", mContentType)) {
            initTencentModel();
            curPlayType = TYPE_PROGRAM;
            // The model reports back through onTencentProgramResult, which drops replies for other
            // ids.
            tencentModel.getTencentProgram(mContentId);
        } else if (TextUtils.equals("TX-TV", mContentType)) { //TV-直播
            initContentPresenter();
            curPlayType = TYPE_TV;
            mPresenter.getContent(mContentId, true);
        } else if (TextUtils.equals("TX-CG", mContentType)) {//CG 需要取数据转换逻辑
            initContentPresenter();
            // "TX-CG" is fetched as ordinary Content, then converted to TencentContent in
            // onContentResult and played as TYPE_PS.
            curPlayType = TYPE_PS;
            mPresenter.getContent(mContentId, true);
        } else if (TextUtils.equals("TX-CS", mContentType)) {
            initTencentModel();
            curPlayType = TYPE_PS;
            // Two model requests are sent. Each reply that arrives through
            // onItemTencentContentResult overwrites index and tencentContent, so the later reply
            // wins.
            tencentModel.getTencentCs(mContentId, data, viewGroup.getContext());
            tencentModel.getTencentPsCs(mContentId, data);
        } else if (TextUtils.equals("TX-LB", mContentType)) {
            initContentPresenter();
            curPlayType = TYPE_LB;
            mPresenter.getContent(mContentId, false);
        } else {
            // No request is sent for an unsupported type, so this player never becomes ready.
            Log.e(TAG, "不支持的播放节目类型：" + mContentType);
        }
    }

    private void initContentPresenter() {
        if (mPresenter == null) {
            // Created lazily with the application context and kept until release().
            mPresenter = new ContentContract.ContentPresenter(MainPageApplication.getContext(), this);
        }
    }

    private void initTencentModel() {

        if (tencentModel == null) {
            // Created once and reused. The listener forwards item results without an id check, but
            // checks program results against mContentId.
            tencentModel = new TencentReqModel(new TencentReqModel.TencentContentResultListener() {
                @Override
                public void onItemTencentContentResult(String contentId, TencentContent content, int index) {

                    TencentSubPlayer.this.onItemTencentContentResult(contentId, content, index);
                }

                @Override
                public void onTencentProgramResult(String contentId, TencentProgram program) {
                    if (!TextUtils.equals(mContentId, contentId)) {
                        return;
                    }
                    TencentSubPlayer.this.onTencentProgramResult(contentId, program);
                }
            });
        }
    }

    private void onTencentProgramResult(String contentId, TencentProgram tencentProgram) {
        // A new holder replaces any earlier data, so index and position restart at 0.
        mData = new TencentData();
        mData.tencentProgram = tencentProgram;
        setReady(true);
    }

    private void onItemTencentContentResult(String contentId, TencentContent tencentContent, int index) {
        // The existing holder is reused, so position and any other fields survive; only index and
        // tencentContent change.
        if (mData == null) {
            mData = new TencentData();
        }
        mData.index = index;
        mData.tencentContent = tencentContent;
        setReady(true);
    }


    /**
     * Prefers the series sub id of tencentContent, then the programId of tencentProgram, and
     * returns "" when neither is present.
     */
    private String getContentId() {
        if (mData != null) {
            if (mData.tencentContent != null) {
                return mData.tencentContent.seriessubId;
            }
            if (mData.tencentProgram != null) {
                return mData.tencentProgram.data.programId;
            }
        }
        return "";
    }

    @Override
    public void play() {
        super.play();

        if (!isReady()) {
            Log.e(TAG, "player is not ready ");
            return;
        }
        String id = getContentId();
        // With no id, playback starts at once from the stored index and position, without a
        // history lookup.
        if (TextUtils.isEmpty(id)) {
            startPlay();
            return;
        }

        // The history callback overwrites the index and position before startPlay runs.
        UserCenterService.INSTANCE.getHistoryState(mData.tencentContent, 0, (int index, int position) -> {
            mData.index = index;
            mData.position = position;
            startPlay();
        });

    }

    @Override
    public void onPlayerRelease() {
        if(mData != null) {
            // The index and position are read from the player before super.onPlayerRelease() runs.
            mData.index = mVideoPlayerView.getIndex();
            mData.position = mVideoPlayerView.getCurrentPosition();
        }
        super.onPlayerRelease();
    }


    private void startPlay() {
        if (mData != null) {
            switch (curPlayType) {
                case TYPE_PS:
                    if (mData.tencentContent != null && mVideoPlayerView != null) {
                        mVideoPlayerView.playTencentVideo(mData.tencentContent, mData.index, mData.position,
                                false, this);
                    }
                    break;
                case TYPE_LB:
                    if (mData.content != null && mVideoPlayerView != null) {
                        mVideoPlayerView.setSeriesInfo(GsonUtil.toJson(mData.content));
                        mVideoPlayerView.playAlternate(mData.content.getContentID(), mData.content.getTitle(), mData.content.getAlternateNumber(), mData.content.getVipFlag());
                    }
                    break;
                case TYPE_PROGRAM:
                    if (mData.tencentProgram != null && mVideoPlayerView != null) {
                        mVideoPlayerView.playTencentProgram(mData.tencentProgram, mData.position);
                    }
                    break;
                case TYPE_TV:
                    // For "TX-TV", the live stream is tried first while the live window is open,
                    // with this object as listener. Outside the window, liveIsComplete is set and
                    // the code falls through to the converted content.
                    if (!liveIsComplete) {
                        LiveInfo liveInfo = new LiveInfo(mProgram.getTitle(), mProgram.getVideo());
                        liveInfo.setContentType(mProgram.getContentType());
                        liveInfo.setSubstanceId(mProgram.getSubstanceid());
                        liveInfo.setSubstanceName(mProgram.getSubstancename());
                        if (liveInfo.isLiveTime()) {
                            mVideoPlayerView.playLive(liveInfo, false, this);
                            return;
                        }
                        liveIsComplete = true;
                    }
                    // The on-demand fallback comes from the Content converted in onContentResult,
                    // starting at the stored index and position.
                    if (mData.tencentContent != null && mVideoPlayerView != null) {
                        mVideoPlayerView.playTencentVideo(mData.tencentContent, mData.index, mData.position,
                                false, this);
                    }
                    break;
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

    private boolean isSupportTransTencent() {
        // Only these two types are converted to TencentContent; other presenter results are kept
        // as raw Content.
        return "TX-CG".equals(mContentType) || "TX-TV".equals(mContentType);
    }

    @Override
    public void onContentResult(@NonNull String contentId, Content result) {
        if (mData == null) {
            mData = new TencentData();
        }

        // For "TX-LB" the raw Content is stored and the player marked ready without comparing
        // contentId.
        if (!isSupportTransTencent()) {
            mData.content = result;
            setReady(true);
            return;
        }

        if (!TextUtils.equals(mContentId, contentId)) {
            return;
        }

        // Converted results always start at episode index 0.
        onItemTencentContentResult(contentId, ExchangeUtil.contentExchangeToTencentContent(result), 0);
    }

    @Override
    public void onSubContentResult(String contentId, ArrayList<SubContent> content) {

    }

    @Override
    public void onError(Context context, String code, String message) {

    }

    @Override
    public void onTimeChange(String startTime, String endTime) {

    }

    public void tip(Context context, String s) {

    }

    @Override
    public void onComplete() {
        // The same handling follows in onLiveError: ending or failing the live stream switches to
        // the on-demand fallback.
        liveIsComplete = true;
        startPlay();
    }

    @Override
    public void onLiveError(String code, String msg) {
        liveIsComplete = true;
        startPlay();
    }
}
