/*
 * Requests rich media data for a video, driven by two player events. Event 10602 stores the
 * TVKVideoInfo carried in param4. A later 10103 takes that info's rich URL, rewrites its host when
 * an OTT domain is configured, and starts the HTTP request one second later on the handler built
 * from the given looper. Request callbacks are posted back to the same handler, so handleOnSuccess
 * and handleFailure run on that looper. Only a success whose id equals the most recently issued id
 * reaches the listener; failures are only logged.
 */
package com.tencent.qqlive.tvkplayer.richmedia.logic;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Logger2;

import com.tencent.qqlive.tvkplayer.richmedia.api.ITVKRichMedia;
import com.tencent.qqlive.tvkplayer.richmedia.request.TVKRichMediaRequest;
import com.tencent.qqlive.tvkplayer.tools.config.TVKConfig;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

import java.util.concurrent.atomic.AtomicInteger;

import callback.RichMediaCallback;
import model.RichMediaInfo;

public class TVKRichMediaManager implements ITVKRichMedia {
    private static final String TAG = "TVKRichMedia[TVKRichMediaManager.java]";

    private static final long REQUEST_RICH_MEDIA_DELAY = 1000L;

    private static final String URL_PREFIX = "richmedia.play.";

    /**
     * Static, so every manager instance shares one counter. It starts at 1000, so the first
     * request gets id 1001. A request issued by any instance makes responses to all earlier ids
     * stale.
     */
    private static final AtomicInteger sRequestId = new AtomicInteger(1000);

    private final Handler mEventHandler;

    @Nullable
    private RichMediaResultListener mRichMediaResultListener;

    @Nullable
    private TVKVideoInfo mTVKVideoInfo;

    public TVKRichMediaManager(@NonNull Looper looper) {
        mEventHandler = new Handler(looper);
    }

    /**
     * Runs from the delayed post in onEvent, so the request is started on the handler's looper
     * thread.
     */
    private void scheduleRequest(@NonNull String url) {
        sendRequest(url);
    }

    private String getOttUrl(@NonNull String url) {
        String ossUrl = url;
        if (TextUtils.isEmpty(TVKConfig.ottDomain)) {
            return ossUrl;
        }
        String[] ossUrlArr = ossUrl.split("//");
        if (ossUrlArr.length > 1 && !TextUtils.isEmpty(ossUrlArr[1])) {
            int index = ossUrlArr[1].indexOf("/");
            if (index > 0) {
                //将http://richmedia.xxxxx.com转化为http://richmedia.play.+TVKConfig.ottDomain
                ossUrl = ossUrlArr[0] + "//" + URL_PREFIX + TVKConfig.ottDomain +
                        ossUrlArr[1].substring(index);
            }
        }
        return ossUrl;
    }

    private void handleFailure(int requestId, int responseCode, int errCode, String errMsg) {
        Logger2.info(TAG, "handleFailure requestId :" + requestId
                + "; responseCode: " + responseCode
                + "; errCode: " + errCode
                + "; errMsg: " + errMsg);
    }

    private void handleOnSuccess(int requestId, RichMediaInfo richMediaInfo) {
        // Staleness check: suppose request 1001 is still pending when 1002 is sent. The counter
        // now reads 1002, so the late 1001 result is logged and dropped.
        if (requestId != sRequestId.get()) {
            Logger2.error(TAG, "handleOnSuccess error, requestId :" + requestId
                    + "; mRequestId: " + sRequestId);
            return;
        }
        if (mRichMediaResultListener != null) {
            mRichMediaResultListener.onResult(richMediaInfo);
        }
    }

    /**
     * The id is taken before the request starts, so it is already the current id when any response
     * arrives. Both callbacks hop onto mEventHandler instead of touching manager state on the
     * thread that delivers them.
     */
    private void sendRequest(@NonNull final String url) {
        RichMediaCallback callback = new RichMediaCallback() {
            @Override
            public void onSuccess(final int requestId, final RichMediaInfo richMediaInfo) {
                mEventHandler.post(() -> handleOnSuccess(requestId, richMediaInfo));
            }

            @Override
            public void onFailure(final int requestId,
                    final int responseCode,
                    final int errCode,
                    final String errMsg) {
                mEventHandler.post(() -> handleFailure(requestId, responseCode, errCode, errMsg));
            }
        };
        int requestId = sRequestId.incrementAndGet();
        TVKRichMediaRequest request = new TVKRichMediaRequest(requestId, url);
        request.setResultCallback(callback);
        request.executeRequest();
    }

    @Override
    public void onEvent(int eventId, int param1, int param2, String param3, Object param4) {
        // Acts only if a 10602 event has stored info with a non-empty rich URL. The URL is
        // rewritten now, not when the delay ends. Clearing mTVKVideoInfo means repeated 10103
        // events send no more requests until another 10602 stores fresh info.
        if (eventId == 10103) {
            if (mTVKVideoInfo != null && !TextUtils.isEmpty(mTVKVideoInfo.getRichUrl())) {
                String url = getOttUrl(mTVKVideoInfo.getRichUrl());
                mEventHandler.postDelayed(() -> scheduleRequest(url), REQUEST_RICH_MEDIA_DELAY);
                mTVKVideoInfo = null;
            }
        }
        if (eventId == 10602) {
            if (param4 instanceof TVKVideoInfo) {
                mTVKVideoInfo = (TVKVideoInfo) param4;
            }
        }
    }

    @Override
    public void release() {
        // A request already posted with postDelayed is not cancelled. If it succeeds afterward,
        // the null listener check in handleOnSuccess makes it a no-op.
        mRichMediaResultListener = null;
        mTVKVideoInfo = null;
    }

    @Override
    public void setOnRichMediaResultListener(@Nullable RichMediaResultListener listener) {
        mRichMediaResultListener = listener;
    }
}
