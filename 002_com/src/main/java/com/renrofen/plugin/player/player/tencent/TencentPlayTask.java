/*
 * Drives one playback attempt for subclasses that supply the content-specific hooks. start()
 * reports play info and then plays directly when the content is VIP. Otherwise a background lookup
 * decides whether the user holds an unexpired membership, and back on the main thread the task
 * either plays the content or requests a pre-roll ad. When an ad comes back, playAd overlays an ad
 * view on the player frame; the ad's first progress tick starts preloading and timing, and its end
 * or an error removes the view, reports the impression through uploadAdLog and plays the content.
 * Ad failure and an empty ad response also fall through to playContent.
 */
package com.renrofen.plugin.player.player.tencent;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.renrofen.libs.Libs;
import com.renrofen.libs.ServerTime;
import com.renrofen.libs.ad.ADPlayerCallBack2;
import com.renrofen.libs.bean.AdBean;
import com.renrofen.libs.uc.NewTvMemInfo;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.plugin.ad.AdRemote2;
import com.renrofen.plugin.cms.CmsCallback;
import com.renrofen.plugin.cms.CmsRemote2;
import com.renrofen.plugin.player.PlayerPluginApp;
import com.renrofen.plugin.player.player.ad.StartUpAdPlayerView;
import com.renrofen.plugin.player.player.ad.AdManager2;
import com.renrofen.plugin.player.player.ad.AdRequestListener;
import com.renrofen.plugin.player.player.model.RequestAdParameter;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 播放任务抽象
 */
public abstract class TencentPlayTask {

    private static final String TAG = "PlayTencentTask";
    public NewTVLauncherPlayerView playerView;
    public StartUpAdPlayerView adPlayerView;
    /**
     * When true, getAdItems returns the live ad slot list instead of the regular pre-roll list.
     */
    protected boolean isLive;
    /**
     * Becomes true on the first ad progress tick and is never reset, so preload runs at most once
     * per task.
     */
    boolean adStarted;
    /**
     * Last ad response, kept so uploadAdLog can find the ad and material ids after the ad ends.
     */
    AdBean adBean;
    /**
     * Wall-clock time of the first timed ad tick. 0 means no timing is pending, which uploadAdLog
     * checks before reporting.
     */
    long adStartTime = 0;
    RequestAdParameter adParameter = new RequestAdParameter();

    /**
     * 开始播放任务。vip影片不请求广告直接播放；否则查询会员权益，会员直接播放，非会员先请求广告，无广告或请求失败时直接播影片。
     */
    protected final void start() {
        reportPlayInfo();
        if (isVipContent()) {
            Log.e(TAG, "vip影片,不去请求广告");
            playContent();
        } else {
            Log.d(TAG, "getMemberInfo:");
            getMemberInfo();
        }
    }

    /**
     * Emits true only for a logged-in user whose first membership right expires after the current
     * server time. It emits false when the user is not logged in, the CMS result is empty or
     * unparsable, the expiry can't be parsed, the CMS reports an error, or a RemoteException is
     * thrown.
     */
    private void getMemberInfo() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public final void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                if (!UserStatus.getInstance().isLogin()) {
                    emitter.onNext(false);
                    return;
                }
                // A non-empty token is sent as "Bearer <token>", and an empty one as an empty
                // string.
                String accessToken = SharePreferenceUtils.getToken(com.qihoo360.replugin.c.a);
                if (TextUtils.isEmpty(accessToken)) {
                    accessToken = "";
                } else {
                    accessToken = "Bearer " + accessToken;
                }
                CmsRemote2 cmsRemote = PlayerPluginApp.getAppInfo().getCmsRemote();
                if (cmsRemote == null) {
                    return;
                }
                try {
                    cmsRemote.refreshData(PlayerPluginApp.getAppInfo().getAppInfo2(), accessToken, "", Libs.get().getAppKey(), new CmsCallback.CmsCallbackStub() {
                        @Override
                        public final void onCmsResult(String result, long requestId) {
                            Log.e(TAG, "getMemberInfo onCmsResult: " + result);
                            NewTvMemInfo memInfo = GsonUtil.fromjson(result, NewTvMemInfo.class);
                            if (memInfo != null && memInfo.rights != null && memInfo.rights.size() > 0) {
                                try {
                                    // Only the first right is checked. Its expiry string is parsed
                                    // as "yyyy-MM-dd HH:mm:ss" in the device's default time zone
                                    // and compared with server time rather than the device clock.
                                    Date expireDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(memInfo.rights.get(0).getExpireTime());
                                    long currentDate = ServerTime.currentTimeMillis();
                                    if (currentDate < expireDate.getTime()) {
                                        emitter.onNext(true);
                                        return;
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            emitter.onNext(false);
                        }

                        @Override
                        public final void onCmsError(long requestId, String code, String message) {
                            emitter.onNext(false);
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                    emitter.onNext(false);
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public final void accept(Boolean vip) throws Exception {
                Log.d(TAG, "accept vip=" + vip);
                // Runs on the main thread because of observeOn, while the lookup ran on the IO
                // scheduler. A member plays at once; anyone else gets an ad request first.
                if (vip) {
                    playContent();
                } else {
                    AdManager2.getInstance().requestAd(new AdRequestListener() {
                        @Override
                        public final void onSuccess(String result, AdBean adBean, RequestAdParameter parameter) {
                            // Kept for uploadAdLog, which needs the ad ids and the request's
                            // series, program and extend values.
                            TencentPlayTask.this.adBean = adBean;
                            adParameter = parameter;
                            Log.d(TAG, "requestAd Result=" + result);
                            // Only the first ad space and its first material are used; if any
                            // level is missing, the content plays instead.
                            List<AdBean.AdspacesItem> adspacesItems = getAdItems(adBean);
                            if (adspacesItems != null && adspacesItems.size() > 0) {
                                AdBean.AdspacesItem adspacesItem = adspacesItems.get(0);
                                if (adspacesItem != null && adspacesItem.materials != null && adspacesItem.materials.size() > 0) {
                                    playAd(adspacesItem.materials.get(0).filePath, adspacesItem.materials.get(0).playTime);
                                    return;
                                }
                            }
                            playContent();
                        }

                        @Override
                        public final void onFailed() {
                            Log.e(TAG, "onAdError: ");
                            playContent();
                        }
                    });
                }
            }
        });
    }

    protected abstract void reportPlayInfo();

    protected void preload() {
    }

    protected abstract void playContent();

    protected boolean isVipContent() {
        return false;
    }

    public TencentPlayTask(NewTVLauncherPlayerView playerView) {
        this.playerView = playerView;
        Log.e(TAG, "PlayTencentTask: " + getClass().getName());
    }

    /**
     * If the player has no video frame, the ad is skipped and the content plays. Otherwise the
     * main player is released, and a loading indicator shows until the ad's first progress tick
     * hides it.
     */
    public final void playAd(String adUrl, int playTime) {
        if (playerView.getPlayerVideoFrameLayout() == null) {
            playContent();
            return;
        }
        playerView.releasePlayer();
        playerView.updatePlayStatus(5, 0, 0, "");

        playerView.startLoading();

        // The ad view is created once and attached at full size (-1 is MATCH_PARENT for both
        // sides). The completion and error callbacks set it to null, so the next ad builds a fresh
        // view.
        if (adPlayerView == null) {
            FrameLayout frameLayout = playerView.getPlayerVideoFrameLayout();
            adPlayerView = new StartUpAdPlayerView(playerView.getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
            adPlayerView.setVisibility(View.GONE);
            adPlayerView.setCallback(new ADPlayerCallBack2() {
                @Override
                public final void onError() {
                    Log.e(TAG, "onError: ");
                    playerView.startLoading();
                    // Error and completion share the same teardown: detach and release the ad
                    // view, report the impression if timing started, then play the content.
                    playerView.getPlayerVideoFrameLayout().removeView(adPlayerView);
                    if (adPlayerView != null) {
                        adPlayerView.release();
                        adPlayerView = null;
                    }
                    uploadAdLog();
                    playContent();
                }

                @Override
                public final void videoPlayComplete() {
                    Log.e(TAG, "videoPlayComplete: ");
                    playerView.startLoading();
                    playerView.getPlayerVideoFrameLayout().removeView(adPlayerView);
                    if (adPlayerView != null) {
                        adPlayerView.release();
                        adPlayerView = null;
                    }
                    uploadAdLog();
                    playContent();
                }

                @Override
                public final void onTimeAD(int position, int duration) {
                    // Timing starts on the first tick whose position differs from duration, so a
                    // tick already at the end does not start it.
                    if (adStartTime == 0 && position != duration) {
                        Log.e(TAG, "onTimeAD: " + position + "," + duration);
                        adStartTime = System.currentTimeMillis();
                    }
                    if (!adStarted) {
                        adStarted = true;
                        TencentPlayTask.this.preload();//广告开播，开始预加载影片
                    }
                    if (adPlayerView != null && duration != position) {
                        // Shows the time left: duration 15 and position 3 show 12. Nothing is
                        // updated when the two are equal.
                        adPlayerView.setTimer(duration - position);
                    }
                    playerView.stopLoading();
                }
            });
            adPlayerView.setLayoutParams(layoutParams);
            frameLayout.addView(adPlayerView, layoutParams);
        }

        adPlayerView.setVisibility(View.VISIBLE);
        adPlayerView.setDataSource(adUrl);
        adPlayerView.setTotalTime(playTime);
        adPlayerView.play();

    }

    /**
     * Reports only when an ad tick was timed and an ad response exists. The watched time is sent
     * in whole seconds, so 15400 ms becomes "15". Resetting adStartTime to 0 keeps a second call
     * from reporting again. Any exception, including a missing list entry, is only logged.
     */
    public final void uploadAdLog() {
        Log.e(TAG, "uploadAdLog: " + adStartTime + "," + adBean);
        if (adStartTime != 0 && adBean != null) {
            try {
                List<AdBean.AdspacesItem> items = getAdItems(adBean);
                // Uses the same first ad space and first material that playAd played.
                String mid = items.get(0).mid;
                String adId = items.get(0).aid;
                String sourceId = items.get(0).materials.get(0).id;
                long startTime = System.currentTimeMillis() - adStartTime;//ms
                Log.e(TAG, "uploadAdLog: 开始上报日志:" + startTime / 1000);
                AdRemote2 adRemote = (AdRemote2) PlayerPluginApp.getAppInfo().resolveExport("adRemote");
                adRemote.reportImpression(mid, adId, sourceId, adParameter.getSeriesId(), adParameter.getProgram(), startTime / 1000 + "", adParameter.getExtend());
                adStartTime = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when there is no response or no ad-space block; the live flag decides which
     * list is returned.
     */
    final List<AdBean.AdspacesItem> getAdItems(AdBean adBean) {
        List<AdBean.AdspacesItem> adspacesItems = null;
        if (adBean != null && adBean.adspaces != null) {
            adspacesItems = (isLive ? adBean.adspaces.beforeLive : adBean.adspaces.before);
        }
        return adspacesItems;
    }

}
