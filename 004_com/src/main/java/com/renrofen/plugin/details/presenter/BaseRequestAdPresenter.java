/*
 * Builds ad requests through AdDispatcher and hands each raw result string to the subclass's
 * handleAdResult. requestAd asks AdRemoteService first: if it reports an ad showing, the request
 * goes out at once; otherwise it is deferred through retryHandler and rechecked once a second.
 * requestAdWithContext sends immediately with a context-based builder. destroy sets a flag that
 * drops results still in flight, releases the last request and removes queued retries, so it must
 * be the final call.
 */
package com.renrofen.plugin.details.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.conn.ad.ADConfig;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.ad.AdRemoteService;
import com.renrofen.pub.ad.AdRequestCreator;
import com.renrofen.pub.ad.AdResultListener;

import java.util.Map;

/**
 * @Description: 基础的广告请求类
 */
public abstract class BaseRequestAdPresenter {

    private static final String TAG = "BaseRequestAdPresenter";
    /**
     * Set only by destroy and never reset. Results arriving after that are ignored.
     */
    private boolean destroyed;
    /**
     * Handle of the most recent request. Each doRequest call overwrites it, and destroy releases
     * whichever is held.
     */
    private AdRequestCreator adRequest;
    /**
     * Runs on the main looper, so retries and the deferred doRequest happen on the main thread.
     * msg.obj always comes from scheduleRetry.
     */
    protected Handler retryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AdRequestParams params = (AdRequestParams) msg.obj;
            TvLogHelper.e(TAG, "handleMessage: " + AdRemoteService.getInstance().isAdShowing());
            // retried at most twice, then the request is sent anyway
            if (params.retryCount < 2 && !AdRemoteService.getInstance().isAdShowing()) {
                // Example: a request made while no ad is showing is checked at 1 s (count 0→1), at
                // 2 s (1→2), and at 3 s (count 2), when it is sent. It is sent at any earlier
                // check that finds an ad showing.
                params.retryCount++;
                scheduleRetry(params);
            } else {
                doRequest(params.adId, params.adSlot, params.params);
            }
        }
    };

    public void onShow() {

    }

    public void onHide() {

    }

    public void destroy() {
        destroyed = true;
        disposeRequest();
        // Passing null removes every pending retry message, so no request is sent after destroy.
        retryHandler.removeCallbacksAndMessages(null);
    }

    private void disposeRequest() {
        if (adRequest != null) {
            adRequest.release();
            adRequest = null;
        }
    }

    /**
     * The caller's params go in first, then the builder's fixed fields, with adId passed to putAt
     * and adSlot to putPos. Any exception is printed and swallowed, and onAdError is empty, so on
     * failure the subclass gets no call.
     */
    @SuppressLint("CheckResult")
    private void doRequest(String adId, String adSlot, Map<String, String> params) {
        TvLogHelper.i(TAG, "getAD: " + ADConfig.getInstance().toString());
        try {
            AdRequestCreator creator = AdDispatcher.createRequest()
                    .putAll(params)
                    .putPanel()
                    .putSecondPanel()
                    .putTopic()
                    .putSecondColumn()
                    .putProgram()
                    .putType()
                    .putSecondType()
                    .putSource()
                    .putAppVersion()
                    .putPSource()
                    .putCarousel()
                    .putAt(adId)
                    .putProgramSet()
                    .putPos(adSlot);
            TvLogHelper.d(TAG, "getAD==" + creator.toString());
            adRequest = creator.request(new AdResultListener() {
                @Override
                public void onAdResult(String result) {
                    TvLogHelper.d(TAG, "onAdResult=" + result);
                    if (!destroyed) {
                        // adId is what reaches handleAdResult as its contentUUID argument.
                        handleAdResult(result, adId);
                    }
                }

                @Override
                public void onAdError(String errCode, String errMsg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike doRequest, the caller's params are applied last, after the fixed fields.
     */
    @SuppressLint("CheckResult")
    private void doRequestWithContext(String adId, String adSlot, Map<String, String> params, Context context) {
        TvLogHelper.i(TAG, "getAD: " + ADConfig.getInstance().toString());
        try {
            AdRequestCreator creator = AdDispatcher.createRequestWithContext(context)
                    .putAppVersion()
                    .putPos(adSlot)
                    .putTopic()
                    .putAt(adId)
                    .putPanel()
                    .putSecondPanel()
                    .putAll(params);
            TvLogHelper.d(TAG, "getAD==" + creator.toString());
            adRequest = creator
                    .request(new AdResultListener() {
                        @Override
                        public void onAdResult(String result) {
                            TvLogHelper.d(TAG, "onAdResult=" + result);
                            if (!destroyed) {
                                handleAdResult(result, adId);
                            }
                        }

                        @Override
                        public void onAdError(String errCode, String errMsg) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each retry is delayed 1000 ms and carries the same params object, so its retryCount persists
     * across checks.
     */
    private void scheduleRetry(AdRequestParams params) {
        Message message = retryHandler.obtainMessage();
        message.what = 0;
        message.obj = params;
        retryHandler.sendMessageDelayed(message, 1000);
    }

    /**
     * Called only for results that arrive before destroy.
     */
    protected abstract void handleAdResult(String result, String contentUUID);

    public void requestAd(String adId, String adSlot, Map<String, String> params) {
        TvLogHelper.e(TAG, "getAD: " + adId + "," + adSlot);
        AdRemoteService adRemote = AdRemoteService.getInstance();
        // A missing service counts as not showing, so the request is deferred rather than sent.
        if (adRemote == null || !adRemote.isAdShowing()) {
            scheduleRetry(new AdRequestParams(adId, adSlot, params));
        } else {
            doRequest(adId, adSlot, params);
        }
    }

    public void requestAdWithContext(String adId, String adSlot, Map<String, String> params, Context context) {
        TvLogHelper.e(TAG, "getAD: " + adId + "," + adSlot);
        doRequestWithContext(adId, adSlot, params, context);
    }

    /**
     * Carries one deferred request between handler messages. retryCount starts at 0 and only the
     * handler increments it.
     */
    private class AdRequestParams {

        String adId;
        String adSlot;
        Map<String, String> params;
        int retryCount;

        public AdRequestParams(String adId, String adSlot, Map<String, String> params) {
            this.adId = adId;
            this.adSlot = adSlot;
            this.params = params;
            this.retryCount = 0;
        }
    }
}
