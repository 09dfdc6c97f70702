/*
 * Decides whether to play a pre-roll ad before the main video starts. start() first sends program
 * metadata to AdProxy. It goes straight to playVideo for VIP videos, or when the membership lookup
 * for a logged-in user returns true. Otherwise it asks PlayerAdManager for an ad and plays the
 * first material of the first ad slot in a StartUpAdPlayerView laid over the player's video frame.
 * When the ad finishes or fails, next() removes that view, reports how long the ad was shown, and
 * calls playVideo. Subclasses must provide setDataToAdRemote and playVideo, may override
 * isVipVideo and preload, and must call start() themselves.
 */
package com.renrofen.plugin.player.player.mdd;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.reflect.TypeToken;
import com.renrofen.AppContext;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.cms.bean.MaiduiduiVipDetail;
import com.renrofen.cms.bean.MaiduiduiVipDetailWrapper;
import com.renrofen.libs.ad.ADPlayerCallBack2;
import com.renrofen.libs.bean.AdBean;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.plugin.player.player.ad.PlayerAdManager;
import com.renrofen.plugin.player.player.ad.StartUpAdPlayerView;
import com.renrofen.plugin.player.player.model.RequestAdParameter;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.pub.ad.AdProxy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public abstract class PlayMddTask {
    private static final String TAG = "PlayMddTask";
    /**
     * Created lazily on the first ad, set back to null by next() and destroy(), and checked for
     * null before each use.
     */
    private StartUpAdPlayerView videoView;

    /**
     * Set at the first ad timer tick and never reset, so preload() runs at most once per task.
     */
    private boolean preload;
    /**
     * Epoch milliseconds at which the ad was first seen running. A value of 0 means nothing to
     * report, and uploadAdLog resets it to 0 after reporting, so a later destroy() does not report
     * the same showing twice.
     */
    private long startShowTime = 0;
    private AdBean adBean;
    /**
     * Selects which ad list getItemByLive reads: beforeLive when true, before when false.
     */
    protected boolean live;//直播广告
    private boolean isAdPlaying;
    private RequestAdParameter requestAdParameter = new RequestAdParameter();

    public NewTVLauncherPlayerView newTVLauncherPlayerView;

    public PlayMddTask(NewTVLauncherPlayerView newTVLauncherPlayerView) {
        this.newTVLauncherPlayerView = newTVLauncherPlayerView;
        Log.e(TAG, "PlayMddTask: " + getClass().getName());
    }

    /**
     * The order matters. Ad metadata is pushed before any ad request so the request can use it,
     * and the VIP short-cut avoids the network membership call entirely.
     */
    protected void start() {
        setDataToAdRemote();
        if (isVipVideo()) {
            Log.e(TAG, "vip影片,不去请求广告");
            playVideo();
            return;
        }
        Log.d(TAG, "getMemberInfo:");
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                // Logged-out users are treated as non-members and go on to the ad request.
                if (!UserStatus.getInstance().isLogin()) {
                    emitter.onNext(false);
                    return;
                }
                String accessToken = SharePreferenceUtils.getToken(AppContext.get());
                // The stored token is sent with a "Bearer " prefix. If no token is stored, an
                // empty string is sent instead.
                CmsRequests.getMaiduiduiVipDetails(TextUtils.isEmpty(accessToken) ? "" : "Bearer " + accessToken, true, new CmsResultCallback() {
                    @Override
                    public void onCmsResult(String result, long code) {
                        Log.e(TAG, "getMemberInfo onCmsResult: " + result);
                        MaiduiduiVipDetailWrapper gson = GsonUtil.fromjson(result, new TypeToken<MaiduiduiVipDetailWrapper>() {
                        }.getType());
                        // A parse failure, a non-zero error code, an empty response list or a
                        // request error all emit false, which leads to an ad request. Only the
                        // first detail's expire flag can emit true.
                        if (gson == null || gson.getErrorCode() != 0) {
                            emitter.onNext(false);
                            return;
                        }
                        List<MaiduiduiVipDetail> list = gson.getResponse();
                        if (list == null || list.size() <= 0) {
                            emitter.onNext(false);
                            return;
                        }
                        MaiduiduiVipDetail detail = list.get(0);
                        emitter.onNext(detail.getExpireFlag());
                    }

                    @Override
                    public void onCmsError(long code, String msg, String body) {
                        emitter.onNext(false);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isVip) throws Exception {
                Log.d(TAG, "accept vip=" + isVip);
                if (isVip) {
                    playVideo();
                } else {
                    requestAd();
                }
            }
        });
    }

    private void requestAd() {
        PlayerAdManager.getInstance().requestAd(new PlayerAdManager.AdCallback() {
            @Override
            public void onAdResult(String result, AdBean adBean, RequestAdParameter parameter) {
                PlayMddTask.this.adBean = adBean;
                requestAdParameter = parameter;
                Log.d(TAG, "requestAd Result=" + result);
                List<AdBean.AdspacesItem> before = getItemByLive(adBean);
                // A missing ad list, an empty list, a null first slot or a slot without materials
                // all fall back to the main video. Only the first material of the first slot is
                // ever played.
                if (before == null || before.size() <= 0) {
                    playVideo();
                } else {
                    AdBean.AdspacesItem beanItem = before.get(0);
                    if (beanItem == null || beanItem.materials == null || beanItem.materials.size() <= 0) {
                        playVideo();
                    } else {
                        prepareVideoView(beanItem.materials.get(0).filePath, beanItem.materials.get(0).playTime);
                        newTVLauncherPlayerView.setEventContent(beanItem.materials.get(0).eventContent);
                    }
                }
            }

            @Override
            public void onAdError(String error, String msg) {
                Log.e(TAG, "onAdError: ");
                playVideo();
            }
        });
    }

    /**
     * With no video frame to host the ad, the main video plays at once. Otherwise the main player
     * is released and loading is shown until the first ad timer tick.
     */
    public void prepareVideoView(final String url, int time) {
        if (newTVLauncherPlayerView.getPlayerVideoFrameLayout() == null) {
            playVideo();
            return;
        }
        newTVLauncherPlayerView.releasePlayer();
        newTVLauncherPlayerView.updatePlayStatus(5, 0, 0, "");
        newTVLauncherPlayerView.startLoading();
        // The ad view is built once and kept hidden, full size, until its source is set. Its
        // callback is attached before it is added to the frame.
        if (videoView == null) {
            FrameLayout frameLayout = newTVLauncherPlayerView.getPlayerVideoFrameLayout();
            videoView = new StartUpAdPlayerView(newTVLauncherPlayerView.getContext());
            FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            videoView.setVisibility(View.GONE);
            videoView.setCallback(new ADPlayerCallBack2() {

                @Override
                public void onError() {
                    //广告播放错误
                    Log.e(TAG, "onError: ");
                    next();
                }

                @Override
                public void videoPlayComplete() {
                    //广告播放完
                    Log.e(TAG, "videoPlayComplete: " );
                    next();
                }

                @Override
                public void onTimeAD(int sec, int totalSec) {
                    //广告计时
                    isAdPlaying = true;
                    // The first tick where sec differs from totalSec starts the display clock and
                    // shows the pre-link. Ticks where the two are equal are ignored.
                    if (startShowTime == 0 && sec != totalSec) {
                        Log.e(TAG, "onTimeAD: " + sec + ","+totalSec );
                        startShowTime = System.currentTimeMillis();
                        newTVLauncherPlayerView.showPreLink();
                        newTVLauncherPlayerView.pushStatus(newTVLauncherPlayerView.isFullScreen(), true);
                    }

                    if (!preload) {
                        preload = true;
                        preload();
                    }

                    // For example, sec 3 with totalSec 15 shows 12. sec 16 with totalSec 15 would
                    // give -1, which Math.max raises to 0.
                    if (videoView != null && totalSec != sec) {
                        videoView.setTimer(Math.max((totalSec - sec), 0));
                    }
                    newTVLauncherPlayerView.stopLoading();
                }
            });
            videoView.setLayoutParams(l);
            frameLayout.addView(videoView, l);
        }
        videoView.setVisibility(View.VISIBLE);
        videoView.setDataSource(url);
        videoView.setTotalTime(time);
        videoView.play();
    }

    public boolean isPlaying() {
        Log.e(TAG, "isPlaying: " + isAdPlaying );
        return isAdPlaying;
    }

    /**
     * Clears the playing flag, detaches and releases the ad view, reports the showing, then hands
     * over to the main video. The order ensures the ad view is gone before playback starts.
     */
    private void next() {
        isAdPlaying = false;
        newTVLauncherPlayerView.startLoading();
        if (newTVLauncherPlayerView.getPlayerVideoFrameLayout() != null) {
            newTVLauncherPlayerView.getPlayerVideoFrameLayout().removeView(videoView);
        }
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        uploadAdLog();
        playVideo();
    }

    protected void setDataToAdRemote(MaiduiduiContent largerContent, MaiduiduiSubContent subContent) {
        if (largerContent == null || subContent == null) {
            return;
        }
        // Any exception from AdProxy is caught and printed, so failing metadata does not stop the
        // ad or video flow.
        try {
            AdProxy adProxy = AdProxy.getInstance();
            adProxy.setSeriesID(largerContent.seriessubId, true);
            adProxy.setProgramId(subContent.programId);
            adProxy.setDuration(subContent.duration);
            adProxy.setVideoType(largerContent.typeName);
            adProxy.setVideoClass(largerContent.subType);
            // The source "2", an empty category list and living = false are fixed for every
            // program.
            adProxy.setSource("2");
            adProxy.setTag(subContent.tag);
            adProxy.setpName(largerContent.title);
            adProxy.setCategoryIds("");
            adProxy.setLiving(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view is only torn down if an ad view exists, but the report is always attempted.
     * uploadAdLog itself skips the report when nothing was shown or it was already reported.
     */
    public void destroy() {
        if (videoView != null) {
            Log.e(TAG, "destroy: " );
            if (newTVLauncherPlayerView.getPlayerVideoFrameLayout() != null) {
                newTVLauncherPlayerView.getPlayerVideoFrameLayout().removeView(videoView);
            }
            videoView.release();
            videoView = null;
        }
        uploadAdLog();
    }

    private void uploadAdLog() {
        Log.e(TAG, "uploadAdLog: " + startShowTime + "," + adBean );
        if (startShowTime == 0 || adBean == null) {
            return;
        }
        try {
            List<AdBean.AdspacesItem> before = getItemByLive(adBean);
            if (before != null && before.size() > 0) {
                String mid = before.get(0).mid;
                String aid = before.get(0).aid;
                // Any exception while reading the slot or material fields is caught by the
                // surrounding try, so the report is skipped and not thrown.
                String sdi = before.get(0).materials.get(0).id;
                // The duration is sent in whole seconds. For example, 12,700 ms shown becomes
                // "12".
                long s = System.currentTimeMillis() - startShowTime;
                Log.e(TAG, "uploadAdLog: 开始上报日志:" + (s / 1000));
                AdProxy.getInstance().report(mid, aid, sdi, requestAdParameter.getSeriesId(), requestAdParameter.getProgram(),
                        "" + (s / 1000), requestAdParameter.getExtend());
                startShowTime = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no ad or no ad spaces were received. Callers treat null the same as an
     * empty list.
     */
    private List<AdBean.AdspacesItem> getItemByLive(AdBean adBean) {
        if (adBean == null || adBean.adspaces == null) {
            return null;
        }
        return live ? adBean.adspaces.beforeLive : adBean.adspaces.before;
    }

    /**
     * By default every video counts as non-VIP, so the membership check and ad request run.
     */
    protected boolean isVipVideo() {
        return false;
    }

    protected void preload() {

    }

    protected abstract void setDataToAdRemote();

    protected abstract void playVideo();
}
