/*
 * Fetches a video's type from the video-info API on the common thread handler and sends the player
 * one calibrate notice built from that type and the current playback format. start posts the
 * request task, and stop removes pending posts and makes later notifies and retries do nothing.
 * updatePlayVideoInfo records definition, codec, fps and session and rearms notification.
 * notifyCalibrateInfo then sends either an enable notice with info or a disable notice. An empty
 * response is retried with a delay, and a non-zero parsed type replaces the type given at
 * construction and triggers a notify.
 */
package com.tencent.ktsdk.mediaplayer.listener.calibrate.service;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.ApiUrls;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.common.net.HttpUtils;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;

public class CalibrateService {

    private final static String TAG = "CalibrateService";
    /**
     * Allows up to three requests in all: failures one and two give retryCount 1 and 2, both at
     * most 2, so each is reposted; the third failure gives 3 and stops.
     */
    private final static int MAX_RETRY = 2;
    /**
     * Delay in milliseconds passed to postDelayed before each retry.
     */
    private final static int RETRY_TIMEOUT = 500;
    /**
     * This counter belongs to each instance; every start() resets it to 0.
     */
    private int retryCount;

    @NonNull
    private final KttvMediaPlayerProxy player;

    /**
     * Starts as the caller's type and is overwritten under the lock by a non-zero type from the
     * server; 0 means unknown.
     */
    private int videoType;

    @NonNull
    private final String videoId;

    /**
     * Taken from the player's play id at the last updatePlayVideoInfo; stays 0 if no update has
     * come yet.
     */
    private int sessionId;
    private String definition;
    private int codec;
    private int fps;

    private boolean serviceStarted = false;
    private boolean notified = false;
    /**
     * A single instance, so removeCallbacks can cancel whichever post of it is still pending.
     */
    private final RequestTask requestTask = new RequestTask();

    public CalibrateService(@NonNull KttvMediaPlayerProxy player, int videoType, @NonNull String videoId) {
        this.player = player;
        this.videoType = videoType;
        this.videoId = videoId;
    }

    private class RequestTask implements Runnable {
        @Override
        public void run() {
            requestVideoInfo();
        }
    }

    private void requestVideoInfo() {
        String url = ApiUrls.getSingleVideoInfoUrl() + "hv=1&batch=1&format=json&extend_field=type&Q-UA="
                + CommonShellApi.getPluginQuaInfo() + "&vids=" + videoId + "&guid=" + CommonShellApi.getGuid();
        CommonLog.info(TAG, "### requestVideoInfo url: " + url);

        // Runs on the common thread handler, not on the thread that called start.
        String response = HttpUtils.getString(url, null);
        CommonLog.info(TAG, "### response:" + response);
        if (TextUtils.isEmpty(response)) {
            if (!retryRequest()) {
                CommonLog.error(TAG, "### requestVideoInfo fail");
            }
        } else {
            // The default of 0 means no usable type was found, so the type already held is kept.
            int type = CalibrateUtils.parseVideoType(response, videoId, 0);
            synchronized (this) {
                if (type != 0) {
                    videoType = type;
                    // notifyCalibrateInfo checks serviceStarted itself, so a response that arrives
                    // after stop sends nothing.
                    notifyCalibrateInfo();
                }
            }
        }
    }

    public synchronized void stop() {
        if (!serviceStarted) {
            return;
        }
        CommonLog.info(TAG, "stop service");
        serviceStarted = false;
        // Only pending posts are removed; a request already running completes, but its notify and
        // retry then find the service stopped.
        ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(requestTask);
    }

    public synchronized void notifyCalibrateInfo() {
        if (!serviceStarted) {
            CommonLog.info(TAG, "handlePlayCalibrate service stop return");
            return;
        }

        if (notified) {
            CommonLog.info(TAG, "already notify calibrate info before");
            return;
        }

        CommonLog.info(TAG, "handlePlayCalibrate currentDef:" + definition + ", videoType:" + videoType);

        boolean isCalibrateEnable = true;
        String info = "";
        // Any definition needs the video type. If the type is still unknown, the method returns
        // without setting notified, so the notify that follows requestVideoInfo can still send.
        // With no definition yet, the disable code is sent, because info stays empty.
        if (!TextUtils.isEmpty(definition)) {
            if (videoType != 0) {
                info = CalibrateUtils.getCalibrateInfo(videoType, definition, codec, fps);
            } else {
                // 视频类型未知时暂不通知
                isCalibrateEnable = false;
            }
        }

        if (isCalibrateEnable) {
            if (!TextUtils.isEmpty(info)) {
                CommonLog.info(TAG, "notify enable calibrate");
                // 1001 carries the built info string for the current session.
                player.notifyExtInfo(sessionId, 1001, info);
            } else {
                CommonLog.info(TAG, "notify disable calibrate");
                // 1002 is sent with an empty string when no definition is known yet or the builder
                // returned nothing.
                player.notifyExtInfo(sessionId, 1002, "");
            }
            notified = true;
        }
    }

    public synchronized void start() {
        if (serviceStarted) {
            return;
        }
        CommonLog.info(TAG, "start service, vid:" + videoId + ", videoType:" + videoType);
        // With both flags reset, a stopped instance can be started again and send a new notice.
        retryCount = 0;
        notified = false;
        // Removing before posting keeps at most one pending request task in the queue.
        ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(requestTask);
        ThreadPoolMng.getInstance().getCommThreadHandler().post(requestTask);
        serviceStarted = true;
    }

    public synchronized void updatePlayVideoInfo(String defn, int videoCodec, int fps) {
        CommonLog.info(TAG, "updatePlayVideoInfo def:" + defn + ", codec:" + videoCodec + ", fps:" + fps);
        this.sessionId = player.getPlayId();
        this.definition = defn;
        this.codec = videoCodec;
        this.fps = fps;
        // Rearms notification so the next notify reports the new format even if one was already
        // sent.
        notified = false;
    }

    private synchronized boolean retryRequest() {
        retryCount++;
        CommonLog.info(TAG, "### retryRequest mReTryNum:" + retryCount + ", mIsStartService:" + serviceStarted);
        // The count still rises after stop, but a stopped service never reposts.
        if (serviceStarted) {
            if (retryCount <= MAX_RETRY) {
                CommonLog.info(TAG, "### retry request after:" + RETRY_TIMEOUT);
                ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(requestTask);
                ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(requestTask, RETRY_TIMEOUT);
                return true;
            }
        }
        return false;
    }

}
