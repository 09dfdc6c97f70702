/*
 * Implements ITVKHttpProcessor by forwarding each call. Plain sync and async requests go to
 * AdAsyncRequestProxy, and the two streaming calls go to DownloadRequestProxy's singleton. Every
 * call passes a method code, 0 GET, 1 POST, 2 PUT or 3 DELETE, the same codes applyMethod in the
 * shown proxies accepts. GET and DELETE always pass a null body.
 */
package com.tencent.ktsdk.mediaplayer.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;

import java.util.Map;

public class TvkHttpProcessor implements ITVKHttpProcessor {
    @Override
    public HttpResponse postSync(@NonNull String url, @Nullable Map<String, String> header, @NonNull byte[] postContent,
            int timeOutMs) throws InvalidResponseCodeException {
        return AdAsyncRequestProxy.sendRequest(1, url, header, postContent, timeOutMs);
    }

    @Override
    public void putSync(@NonNull String url, @Nullable Map<String, String> header, @NonNull byte[] putContent,
            int timeOutMs) throws InvalidResponseCodeException {
        // putSync returns void, so the response is dropped; failures still surface as the thrown
        // exception.
        AdAsyncRequestProxy.sendRequest(2, url, header, putContent, timeOutMs);
    }

    @Override
    public HttpResponse deleteSync(@NonNull String url, @Nullable Map<String, String> header,
            int timeOutMs) throws InvalidResponseCodeException {
        return AdAsyncRequestProxy.sendRequest(3, url, header, null, timeOutMs);
    }

    @Override
    public HttpResponse getSync(@NonNull String url, @Nullable Map<String, String> header,
            int timeOutMs) throws InvalidResponseCodeException {
        return AdAsyncRequestProxy.sendRequest(0, url, header, null, timeOutMs);
    }

    @Override
    public void postAsync(@NonNull String url, @Nullable Map<String, String> header, @Nullable byte[] postContent,
            int timeOutMs, @NonNull ITVKHttpCallback callback) {
        // postContent is nullable here, unlike postSync, and is passed on unchanged.
        AdAsyncRequestProxy.sendRequestAsync(1, url, header, postContent, timeOutMs, callback);
    }

    @Override
    public void putAsync(@NonNull String url, @Nullable Map<String, String> header, @NonNull byte[] putContent,
            int timeOutMs, @NonNull ITVKHttpCallback callback) {
        AdAsyncRequestProxy.sendRequestAsync(2, url, header, putContent, timeOutMs, callback);
    }

    @Override
    public void deleteAsync(@NonNull String url, @Nullable Map<String, String> header, int timeOutMs,
            @NonNull ITVKHttpCallback callback) {
        AdAsyncRequestProxy.sendRequestAsync(3, url, header, null, timeOutMs, callback);
    }

    @Override
    public void getAsync(@NonNull String url, @Nullable Map<String, String> header, int timeOutMs,
            @NonNull ITVKHttpCallback callback) {
        AdAsyncRequestProxy.sendRequestAsync(0, url, header, null, timeOutMs, callback);
    }

    @Override
    public void httpPostCommonSync(@NonNull String url, @Nullable Map<String, String> header, byte[] body,
            int timeOutMs, @NonNull IWriteCallback callback) throws InvalidResponseCodeException {
        // Blocks the calling thread until the whole response has been streamed into callback; a
        // null body is sent as zero bytes.
        DownloadRequestProxy.getInstance().streamToCallback(1, url, header, body, timeOutMs, callback);
    }

    @Override
    public void httpGetCommonSync(@NonNull String url, @Nullable Map<String, String> header, int timeOutMs,
            @NonNull IWriteCallback callback) throws InvalidResponseCodeException {
        // A GET with a null body; headers and body reach callback as they are read.
        DownloadRequestProxy.getInstance().streamToCallback(0, url, header, null, timeOutMs, callback);
    }
}
