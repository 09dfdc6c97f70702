/*
 * Starts paid live playback and handles the result of the permission check. playPayLive stores the
 * LiveInfo, rejects VIP 4K items on devices without UHD support, resets the player view and asks a
 * lazily built PayLiveContract to check permission. The contract gets this presenter as its
 * callback, and liveChkResult and onChkError handle the outcome. When the item has a fast item it
 * plays at once; otherwise a LiveTask is started, and it plays through onValue later. The stored
 * liveInfo is shared state: reportSensorData and setPlayerBgForPayPrompt read it, and both do
 * nothing until playPayLive has set it.
 */
package com.renrofen.plugin.player.player.fast;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renrofen.AppContext;
import com.renrofen.cms.bean.BaseDataContent;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.MatchBean;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.live.LiveRefreshAdapter;
import com.renrofen.live.LiveRefreshManager;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.presenter.BasePresenter;
import com.renrofen.plugin.player.player.paylive.PayLiveContract;
import com.renrofen.plugin.player.player.tencent.LiveTask;
import com.renrofen.plugin.player.player.tencent.ValueCallback2;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.view.PayPromptConfig;
import com.renrofen.plugin.usercenter.LoginInterceptor;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.playback.PlayErrorMessages;
import com.renrofen.uc.service.common.UCUtils;
import com.renrofen.utils.TencentPlayerUtils;

public class VideoPresenterImpl extends BasePresenter implements VideoPresenter, ValueCallback2<LiveTask>,
        PayLiveContract.Callback2 {
    private static final String TAG = "VideoPresenterImpl";

    private NewTVLauncherPlayerView playerView;
    /**
     * Written only by playPayLive, even when that call then rejects the item as needing UHD.
     */
    private LiveInfo liveInfo;

    public VideoPresenterImpl(NewTVLauncherPlayerView playerView) {
        this.playerView = playerView;
    }

    /**
     * Built on first use by initPresenter, then reused across playPayLive calls; destroy cancels
     * it and clears it, so the next call builds a fresh one.
     */
    private PayLiveContract multiVodPresenter;

    /**
     * Builds the contract only once, with the player view's context and this presenter as the
     * callback that receives check results.
     */
    private void initPresenter() {
        if (multiVodPresenter == null) {
            multiVodPresenter = new PayLiveContract(playerView.getContext(), this);
        }
    }

    @Override
    public void reportSensorData(String preData) {
        // Without a stored live item, neither the sensor fields nor the pay flow below are
        // touched.
        if (liveInfo == null || playerView == null) {
            return;
        }
        ISensorTarget trace = SensorDataSdk.getSensorTarget(playerView.getContext());
        if (trace != null) {
            // Both stay empty strings when the content is null or is none of the three types
            // tested below.
            String contentUUID = "";
            String contentName = "";
            BaseDataContent baseDataContent = liveInfo.getInfo();
            if (baseDataContent != null) {
                if (baseDataContent instanceof Content) {
                    Content content = (Content) baseDataContent;
                    contentUUID = content.getContentID();
                    contentName = content.getTitle();
                }
                // These checks are separate ifs rather than else-ifs, so if an object matched more
                // than one type, the last matching block would set the values.
                if (baseDataContent instanceof RaceContent) {
                    RaceContent content = (RaceContent) baseDataContent;
                    contentUUID = content.contentId;
                    contentName = content.title;
                }
                if (baseDataContent instanceof MatchBean.TxMatchContent) {
                    MatchBean.TxMatchContent content = (MatchBean.TxMatchContent) baseDataContent;
                    contentUUID = content.getContentId();
                    contentName = content.getTitle();
                }
            }
            // codePageType is chosen like this: when logged out it is the player-login literal;
            // when logged in with an empty preData it is the player-pay literal; when logged in
            // with preData "X" it is "X".
            trace.setPubValue(new SensorDataSdk.PubData("rePageID", contentUUID),
                    new SensorDataSdk.PubData("rePageName", contentName),
                    new SensorDataSdk.PubData("pageType", "播放器"),
                    new SensorDataSdk.PubData("codePageID", contentUUID),
                    new SensorDataSdk.PubData("codePageName", contentName),
                    new SensorDataSdk.PubData("codePageType", UCUtils.INSTANCE.isLogined()
                            ? TextUtils.isEmpty(preData)
                            ? "播放器-付费"
                            : preData
                            : "播放器-登录"));

            // The same page fields go to putValue as well as setPubValue, and putValue also gets
            // the substance id and name.
            trace.putValue("substanceid", contentUUID);
            trace.putValue("substancename", contentName);

            trace.putValue("rePageID", contentUUID);
            trace.putValue("rePageName", contentName);
            trace.putValue("pageType", "播放器");
            trace.putValue("codePageID", contentUUID);
            trace.putValue("codePageName", contentName);
            trace.putValue("codePageType", UCUtils.INSTANCE.isLogined()
                    ? TextUtils.isEmpty(preData)
                    ? "播放器-付费"
                    : preData
                    : "播放器-登录");
        }
        // This step runs whether or not a sensor target was found. A definition purchase builds a
        // Content carrying the definition product id, VIP flag and UUID for LoginInterceptor; any
        // other case shows the pay dialog with the live item's own content.
        if (liveInfo.isBuyDefinition()) {
            Content content = new Content();
            content.setVipProductId(liveInfo.getDefPrdId());
            content.setVipFlag(liveInfo.getDefVipFlag().toString());
            content.setContentUUID(liveInfo.getContentUUID());
            LoginInterceptor.Companion.openPage(AppContext.getContext(), playerView,
                    playerView.getInH5(), content, false, null, true, null, 0);
        } else {
            LoginUtil.showPayDialog(playerView.getInH5(), playerView.getContext(), playerView,
                    liveInfo.getInfo(), false, true);
        }
    }

    @Override
    public void destroy() {
        // Releases the base presenter first, then cancels any permission request still pending and
        // drops the contract.
        super.release();
        if (multiVodPresenter != null) {
            multiVodPresenter.cancelRequest();
            multiVodPresenter = null;
        }
    }

    @Override
    public void liveChkResult(LiveInfo liveInfo) {
        // With a fast item, the view is set to status 2 and plays at once. Otherwise the LiveTask
        // gets this presenter as its ValueCallback2, and it is registered on the view before
        // startPlayback2 runs.
        if (liveInfo.getFastItem() != null) {
            playerView.updatePlayStatus(2, 0, 0, "");
            playerView.playAlive(liveInfo);
        } else {
            LiveTask presenter = new LiveTask(liveInfo, null, playerView, this);
            playerView.setPlayTask(presenter);
            presenter.startPlayback2();
        }
    }

    @Override
    public void onValue(LiveTask timeShiftPresenter) {
        if (playerView == null) {
            return;
        }
        // Same status update and playAlive call as the fast-item path of liveChkResult, but using
        // the LiveInfo the task holds.
        playerView.updatePlayStatus(2, 0, 0, "");
        playerView.playAlive(timeShiftPresenter.liveInfo);
    }

    @Override
    public void onChkError(String code, String msg) {
        if (playerView != null) {
            // The message shown is the one PlayErrorMessages maps from the code, not the msg
            // argument.
            playerView.onChkError(code, PlayErrorMessages.getErrorMessage(code));
        }
        // Listens for the end of the stored live item. It only changes the view if the view is
        // still in live mode when the end arrives: it sets the end hint and clears the buy type
        // and the prompt background.
        LiveRefreshManager.getInstance().addListener(liveInfo, new LiveRefreshAdapter() {
            @Override
            public void endLive() {
                if (playerView != null && playerView.isLiving()) {
                    playerView.setHintText("播放已结束");
                    playerView.clearBuyType();
                    playerView.clearPlayerBgForPromptLayout();
                }
            }
        });
    }

    @Override
    public void playPayLive(LiveInfo liveInfo, LiveListener listener) {
        TvLogHelper.error(TAG, "playPayLive: ");
        if (playerView == null || liveInfo == null) {
            return;
        }
        this.liveInfo = liveInfo;
        // A VIP 4K item on a device without UHD support gets error code 61007 and returns here,
        // before the current playback is stopped or any check starts.
        if (liveInfo.isVip4k() && !TencentPlayerUtils.isSupportUhd()) {
            playerView.onChkError("61007", PlayErrorMessages
                    .getErrorMessage("61007"));
            return;
        }
        // The view is reset in this order before the check runs: try-see data cleared, playback
        // stopped, loading shown, ad released, state set to 0, and status 2 set with the item
        // title. This way the loading screen shows while permission is checked.
        playerView.setTrySeeData(null);
        playerView.setUnshowLoadBack(false);
        playerView.stop(false, false);
        playerView.startLoading();
        playerView.releaseAdPlay();
        playerView.setCurrentVideoState(0);
        playerView.updatePlayStatus(2, 0, 0, liveInfo.getTitle());
        // The contract is created lazily, so it must be ensured before checkPlayPermission is
        // called.
        initPresenter();
        multiVodPresenter.checkPlayPermission(liveInfo);

    }

    @Nullable
    @Override
    public PayPromptConfig setPlayerBgForPayPrompt() {
        // Returns null when no live item has been stored or there is no view; otherwise the view
        // builds the config from the item's content.
        if (liveInfo != null) {
            BaseDataContent baseDataContent = liveInfo.getInfo();
            if (playerView != null) {
                return playerView.setPlayerBgForPayPrompt(baseDataContent);
            }
        }
        return null;
    }
}
