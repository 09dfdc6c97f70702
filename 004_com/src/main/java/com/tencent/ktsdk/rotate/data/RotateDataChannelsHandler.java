/*
 * Delivers the outcome of the channel-list request to one of two consumers, an internal
 * RotateCallback or a public OnGetRotateDataListener. Each constructor sets one consumer and
 * leaves the other null. On success the response object is cast to ChannelsResult, the type
 * RotateDataChannelsRequest.parseResponse builds. On failure the callback gets the full error
 * data, while the listener gets only a fixed code and message.
 */
package com.tencent.ktsdk.rotate.data;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateDataChannels;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;

public class RotateDataChannelsHandler extends AppResponseHandler {
    private final RotateCallback callback;
    private final RotateInterface.OnGetRotateDataListener dataListener;

    /**
     * Pairs the parsed channel list with the raw text of the whole response. The channel list is
     * null when the server's ret was non-zero, when ret was missing or when parsing failed.
     */
    public static class ChannelsResult {
        private RotateDataChannels channels;
        private String resultData;
        public void setChannels(RotateDataChannels channels) {
            this.channels = channels;
        }
        public RotateDataChannels getChannels() {
            return channels;
        }

        public void setResultData(String resultData) {
            this.resultData = resultData;
        }
        public String getResultData() {
            return resultData;
        }
    }

    public RotateDataChannelsHandler(RotateCallback callback) {
        this.callback = callback;
        this.dataListener = null;
    }

    public RotateDataChannelsHandler(RotateInterface.OnGetRotateDataListener dataListener) {
        this.callback = null;
        this.dataListener = dataListener;
    }

    @Override
    public void onSuccess(Object response, boolean fromCache) {
        // A null response passes through the cast unchanged; a response of any other type throws
        // ClassCastException.
        handleSuccess((ChannelsResult) response, fromCache);
    }

    public void handleSuccess(ChannelsResult result, boolean fromCache) {
        CommonLog.info("AppResponseHandler", "onSuccess fromCache:" + fromCache);
        // The RotateCallback is called even with a null result, but the data listener is not.
        if (callback != null) {
            callback.handleSuccess(result, fromCache);
        }
        if (dataListener != null && result != null) {
            // The listener receives the full response text, not just its data field, and the
            // channels may still be null here.
            dataListener.onSuccess(result.getResultData(), result.getChannels());
        }
    }

    @Override
    public void onFailure(RespErrorData errorData) {
        CommonLog.error("AppResponseHandler", "onFailure:" + errorData);
        if (callback != null) {
            callback.handleFailure(errorData);
        }
        if (dataListener != null) {
            // The listener always gets the fixed code 103; the details in errorData reach only the
            // RotateCallback and the log.
            dataListener.onFailure(103, "rotate fetch channels fail");
        }
    }
}
