/* Stand-in for the Tencent ktsdk player module (not served by any registry): buffered HTTP requests of the player bridge, sent through AdRequestProxy, either on the caller's thread or on a background thread with the result given to the callback. */
package com.tencent.ktsdk.mediaplayer.http;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.HttpResponse;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.ITVKHttpCallback;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.InvalidResponseCodeException;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class AdAsyncRequestProxy {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /** method: 0 GET, 1 POST, 2 PUT, 3 DELETE. */
    static HttpResponse sendRequest(int method, String url, Map<String, String> headers, byte[] body,
            int timeOutMs) throws InvalidResponseCodeException {
        return AdRequestProxy.getInstance().sendRequest(method, url, headers, body, timeOutMs);
    }

    static void sendRequestAsync(final int method, final String url, final Map<String, String> headers,
            final byte[] body, final int timeOutMs, final ITVKHttpCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response;
                try {
                    response = sendRequest(method, url, headers, body, timeOutMs);
                } catch (InvalidResponseCodeException e) {
                    callback.onFailure(e.responseCode, e.errCode, e.responseMessage);
                    return;
                } catch (RuntimeException e) {
                    callback.onFailure(0, 0, e.toString());
                    return;
                }
                callback.onSuccess(response);
            }
        });
    }
}
