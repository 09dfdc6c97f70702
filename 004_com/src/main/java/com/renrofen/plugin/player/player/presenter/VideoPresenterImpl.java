/*
 * Presenter that starts paid live playback on a NewTVLauncherPlayerView. playPayLive rejects
 * UHD-only content on devices without UHD support, resets the view, and asks a lazily created
 * PayLiveContract to check the live item. The contract receives this presenter as its callback, so
 * results come back through liveChkResult or onChkError. A free Tencent-sourced item takes a
 * detour through PayLiveTencentTask, whose completion is reported back through taskEnd before
 * playAlive is called. The liveInfo field links the calls: goToBuy and the end-of-live
 * registration in onChkError both read what the last playPayLive stored.
 */
package com.renrofen.plugin.player.player.presenter;

import android.util.Log;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.util.TencentPlayerUtils;
import com.renrofen.liverefresh.LiveRefreshManager;
import com.renrofen.liverefresh.SimpleCallBack;
import com.renrofen.plugin.details.presenter.BasePresenter;
import com.renrofen.plugin.player.player.contract.PayLiveContract;
import com.renrofen.plugin.player.player.tencent.PayLiveTencentTask;
import com.renrofen.plugin.player.player.tencent.TaskCallBack;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.usercenter.LoginInterceptor;
import com.renrofen.pub.ErrorCode;

public class VideoPresenterImpl extends BasePresenter implements VideoPresenter, TaskCallBack<PayLiveTencentTask>, PayLiveContract.Callback {

    private static final String TAG = "VideoPresenterImpl";


    private NewTVLauncherPlayerView view;

    public VideoPresenterImpl(NewTVLauncherPlayerView view) {
        this.view = view;
    }


    /**
     * Set by each accepted playPayLive call. goToBuy returns early while it is null.
     */
    private LiveInfo liveInfo;

    @Override
    public void playPayLive(LiveInfo info, LiveListener listener) {
        Log.e(TAG, "playPayLive: ");
        if (view == null || info == null) {
            return;
        }

        liveInfo = info;

        // The UHD check runs before stop and releaseAdPlay, so a rejected 4K item leaves the
        // current playback untouched and only reports the error.
        if (liveInfo.isVip4k() && !TencentPlayerUtils.isSupportUhd()) {
            view.onChkError("61007", ErrorCode.getErrorDesc("61007"));
            return;
        }

        // Clears trial-view data and stops the current video and ad before the new check, so a
        // late check result plays on an idle view.
        view.setTrySeeData(null);
        view.setUnshowLoadBack(false);

        view.stop(true, false);
        view.releaseAdPlay();

        view.setCurrentVideoState(0);
        view.updatePlayStatus(2, 0, 0, info.getTitle());
        view.updateVideoInfo("920001", "");

        // One contract is reused across calls. After destroy it is null again, so the next
        // playPayLive builds a fresh one.
        createLiveContract();
        mPlayContract.checkLive(info);
    }


    private PayLiveContract mPlayContract;

    private void createLiveContract() {
        if (mPlayContract == null) {
            mPlayContract = new PayLiveContract(view.getContext(), this);
        }
    }

    @Override
    public void goToBuy() {
        if (liveInfo == null || view == null) {
            return;
        }
        // Analytics page values are set only when a sensor target exists. The login/purchase jump
        // below happens either way.
        ISensorTarget target = SensorDataSdk.getSensorTarget(view.getContext());
        if (target != null) {
            String contentId = "";
            String title = "";
            Object object = liveInfo.getInfo();
            if (object != null) {
                // The item may be either a Content or a RaceContent. If it is neither, the page id
                // and name go out as empty strings.
                if (object instanceof Content) {
                    Content content = (Content) object;
                    contentId = content.getContentID();
                    title = content.getTitle();
                }
                if (object instanceof RaceContent) {
                    RaceContent raceContent = (RaceContent) object;
                    contentId = raceContent.contentId;
                    title = raceContent.title;
                }
            }
            target.setPubValue(new SensorDataSdk.PubData("rePageID", contentId)
                    , new SensorDataSdk.PubData("rePageName", title)
                    , new SensorDataSdk.PubData("pageType", "播放器"));

        }
        LoginInterceptor.Companion.jump(view.getContext(), liveInfo.getInfo(), false, false, true);
    }

    @Override
    public void destroy() {
        // Cancels any pending live check and drops the contract, so a result arriving after
        // destroy has no contract to come from.
        super.onStop();
        if (mPlayContract != null) {
            mPlayContract.cancel();
            mPlayContract = null;
        }
    }

    @Override
    public void liveChkResult(LiveInfo info) {
        // Free Tencent-sourced items are handed to the view as a task instead of being played
        // directly. Playback then resumes in taskEnd with the task's info.
        if (info.isFree() && info.tencentSource()) {
            PayLiveTencentTask task = new PayLiveTencentTask(info, null, view, this);
            view.setPlayTask(task);
            return;
        }
        // Paid items are marked so they do not request ads before playAlive.
        if (info.isPay()) {
            info.setCanRequestAd(false);
        }
        view.playAlive(info);
    }

    @Override
    public void onChkError(String errorCode, String errorMsg) {
        if (view != null) {
            // The text shown comes from ErrorCode looked up by code. The errorMsg argument is not
            // used.
            view.onChkError(errorCode, ErrorCode.getErrorDesc(errorCode));
        }
        // Each error also registers a refresh callback for the stored liveInfo. When that live
        // ends and the view is still in live mode, the view shows an end-of-playback hint and
        // drops the buy type.
        LiveRefreshManager.getInstance().addCallBack(liveInfo, new SimpleCallBack() {
            @Override
            public void endLive() {
                if (view == null) {
                    return;
                }
                if (!view.isLiving()) {
                    return;
                }
                view.setHintText("播放已结束");
                view.clearBuyType();
            }
        });
    }

    @Override
    public void taskEnd(PayLiveTencentTask task) {
        if (view == null) {
            return;
        }
        // Status is reset with an empty title before playing the info that the finished task
        // carries.
        view.updatePlayStatus(2, 0, 0, "");
        view.playAlive(task.info);
    }


}
