/*
 * Delivers the outcome of a rotate data request to exactly one consumer, chosen by the
 * constructor: an internal RotateCallback or a public OnGetRotateDataListener. onSuccess casts the
 * parsed response to NextVideoResult and routes it through handleSuccess. onFailure logs the error
 * and forwards it in the form each consumer expects.
 */
package com.tencent.ktsdk.rotate.data;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateDataNextVideo;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;

public class RotateResponseHandler extends AppResponseHandler {

    private final RotateCallback callback;
    private final RotateInterface.OnGetRotateDataListener listener;

    /**
     * Internal path: full error data and the fromCache flag reach the callback.
     */
    public RotateResponseHandler(RotateCallback adRequestCallback) {
        callback = adRequestCallback;
        listener = null;
    }

    /**
     * Public listener path: the listener receives only a fixed failure code, or the raw JSON
     * together with the parsed video.
     */
    public RotateResponseHandler(RotateInterface.OnGetRotateDataListener onGetRotateDataListener) {
        callback = null;
        listener = onGetRotateDataListener;
    }

    @Override
    public void onFailure(RespErrorData error) {
        CommonLog.error("AppResponseHandler", "onFailure:" + error);
        if (callback != null) {
            callback.handleFailure(error);
        }
        if (listener != null) {
            // The listener always gets code 104; the RespErrorData detail reaches only the
            // RotateCallback path and the log.
            listener.onFailure(104, "rotate fetch vid list fail");
        }
    }

    public void handleSuccess(NextVideoResult result, boolean fromCache) {
        CommonLog.info("AppResponseHandler", "onSuccess fromCache:" + fromCache);
        if (callback != null) {
            callback.handleSuccess(result, fromCache);
        }
        // A null result still reaches the RotateCallback but is not passed to the listener.
        if (listener != null && result != null) {
            listener.onSuccess(result.getResult(), result.getVideo());
        }
    }

    @Override
    public void onSuccess(Object response, boolean fromCache) {
        // The response must be the NextVideoResult that NextVideoRequest.parse returns; any other
        // type fails this cast.
        NextVideoResult result = (NextVideoResult) response;
        handleSuccess(result, fromCache);
    }

    /**
     * Carries the parsed video, which is null when the server returned a non-zero ret or parsing
     * failed early, alongside the raw response text.
     */
    public static class NextVideoResult {
        private RotateDataNextVideo video;
        private String result;

        public void setVideo(RotateDataNextVideo video) {
            this.video = video;
        }

        public RotateDataNextVideo getVideo() {
            return video;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getResult() {
            return result;
        }
    }
}
