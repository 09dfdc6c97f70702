/*
 * Post-processes responses. In debug builds, a "MOCK" request header names an asset file whose
 * text replaces the real response as a 200 JSON reply. Requests with a Bearer Authorization header
 * get the server response unchanged. Otherwise, the status is forced to 200 when no "check_tag"
 * header is present, or when the tag is "Login-Status" and the server already answered 200.
 */
package com.renrofen.cms;

import android.text.TextUtils;

import com.renrofen.libs.Libs;
import com.renrofen.log.TvLogHelper;
import com.renrofen.utils.FileUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public class ResponseInterceptor implements Interceptor {

    private static final String TAG = "Response";
    private static final int RESPONSE_OK = 200;

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        Request request = chain.request();
        Response proceed = chain.proceed(request);
        String mock = request.header("MOCK");
        // The real call has already run. Its response is closed before the asset body is
        // substituted, and the asset text also becomes the status message.
        if (!TextUtils.isEmpty(mock) && Libs.get().isDebug()) {
            proceed.close();
            String assertContent = FileUtil.readAssetText(Libs.get().getContext(),mock);
            return new Response.Builder()
                    .code(RESPONSE_OK)
                    .message(assertContent)
                    .request(chain.request())
                    .protocol(Protocol.HTTP_1_0)
                    .body(ResponseBody.create(MediaType.parse("application/json"), assertContent.getBytes()))
                    .addHeader("content-type", "application/json")
                    .build();
        }
        if (isRequestNeedAuth(request)) {
            return proceed;
        }

        String tag = request.header("check_tag");
        TvLogHelper.debug(TAG, "cacheResponse=" + proceed.cacheResponse());
        TvLogHelper.debug(TAG, "networkResponse=" + proceed.networkResponse());

        if (!TextUtils.isEmpty(tag)) {
            switch (tag) {
                // A non-200 code falls through to default, and the untouched response is returned.
                // The Login-Status response header is only logged.
                case "Login-Status":
                    String header = proceed.headers().get("Login-Status");
                    int code = proceed.code();
                    if (!TextUtils.isEmpty(header)) {
                        TvLogHelper.debug(TAG, "MSG_RESULT_SCAN_SUCCESS");
                    }
                    if (code == RESPONSE_OK) {
                        return proceed.newBuilder().code(RESPONSE_OK).build();
                    }
                default:
                    break;
            }
        } else {
            // With no check_tag, any status, such as 404 or 500, is rewritten to 200, while the
            // body and headers are kept.
            return proceed.newBuilder().code(RESPONSE_OK).build();
        }
        return proceed;
    }

    private boolean isRequestNeedAuth(Request request) {
        String header = request.header("Authorization");
        // The prefix check is case-sensitive and includes the space, so "bearer x" does not match.
        return header != null && header.startsWith("Bearer ");
    }
}
