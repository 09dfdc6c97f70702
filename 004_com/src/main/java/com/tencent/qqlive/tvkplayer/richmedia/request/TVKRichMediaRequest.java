/*
 * Performs one asynchronous GET for a rich media URL through the shared HTTP processor, using a
 * 3000 timeout value. It decodes the body as UTF-8, gunzipping first when Content-Encoding
 * contains "gzip", parses it into RichMediaInfo, and reports to the RichMediaCallback tagged with
 * the request id. Transport failures, decoding exceptions and a non-zero err_code in the body all
 * go to onFailure. The callback is read only when a response arrives, so setResultCallback must be
 * called before executeRequest; a null callback drops the result silently.
 */
package com.tencent.qqlive.tvkplayer.richmedia.request;

import androidx.annotation.NonNull;

import app.util.GzipUtils;
import app.util.HttpProcessorHolder;
import app.util.Logger2;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.richmedia.utils.TVKRichMediaUtils;

import callback.RichMediaCallback;
import model.RichMediaInfo;

public class TVKRichMediaRequest {
    private static final String TAG = "TVKRichMedia[TVKRichMediaRequest.java]";

    private static final int CGI_REQUEST_TIME_OUT = 3000;
    private static final String CHARSET_NAME = "UTF-8";

    private final int mRequestId;
    private final String mUrl;
    private RichMediaCallback mCallback;

    private final ITVKHttpProcessor.ITVKHttpCallback mRichMediaCallback = new ITVKHttpProcessor.ITVKHttpCallback() {
        @Override
        public void onFailure(int responseCode, int errCode, String errMsg) {
            Logger2.error(TAG, "responseCode： " + responseCode + "； errCode： " + errCode
                    + "； errMsg： " + errMsg);
            if (mCallback != null) {
                mCallback.onFailure(mRequestId, responseCode, errCode, errMsg);
            }
        }

        @Override
        public void onSuccess(ITVKHttpProcessor.HttpResponse response) {
            // If gzip decompression returns null, the string stays empty and is still handed to
            // the parser.
            String string = "";
            try {
                if (response.mHeaders.containsKey("Content-Encoding") && response.mHeaders.get(
                        "Content-Encoding").contains("gzip")) {
                    byte[] uncompressData = GzipUtils.decompress(response.mData);
                    if (uncompressData != null) {
                        string = new String(uncompressData, CHARSET_NAME);
                    }
                } else {
                    string = new String(response.mData, CHARSET_NAME);
                }
            } catch (Exception e) {
                Logger2.error(TAG, "mRichMediaCallback onSuccess exception");
                if (mCallback != null) {
                    // A decoding or charset exception has no HTTP or service codes, so it is
                    // reported with zeros and an empty message.
                    mCallback.onFailure(mRequestId, 0, 0, "");
                }
                return;
            }
            RichMediaInfo richMediaInfo = TVKRichMediaUtils.parseRichMediaResult(string);
            if (mCallback != null) {
                // The service reports errors in the body, so a transport-level success with
                // err_code 3, for example, is turned into onFailure with errCode 3 and the body's
                // msg.
                if (richMediaInfo.errCode == 0) {
                    mCallback.onSuccess(mRequestId, richMediaInfo);
                } else {
                    mCallback.onFailure(mRequestId, 0, richMediaInfo.errCode, richMediaInfo.msg);
                }
            }
        }
    };

    public TVKRichMediaRequest(int requestId, @NonNull String url) {
        mRequestId = requestId;
        mUrl = url;
    }

    public void executeRequest() {
        ITVKHttpProcessor httpProcessor = HttpProcessorHolder.getProcessor();
        httpProcessor.getAsync(mUrl, null, CGI_REQUEST_TIME_OUT, mRichMediaCallback);
    }

    public void setResultCallback(@NonNull RichMediaCallback callback) {
        mCallback = callback;
    }
}
