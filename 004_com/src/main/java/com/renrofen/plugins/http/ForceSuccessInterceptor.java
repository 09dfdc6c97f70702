/*
 * OkHttp interceptor that passes the request on unchanged and then rebuilds the returned response
 * with status code 200, keeping headers and body as received. Later code that checks the code or
 * isSuccessful therefore sees success whatever the server answered.
 */
package com.renrofen.plugins.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class ForceSuccessInterceptor implements Interceptor {

    private static final int HTTP_OK = 200;

    private static final String TAG = "Response";

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        final Request request = chain.request();
        Response response = chain.proceed(request);
        String check_tag = request.header("check_tag");

        String cacheLog = "cacheResponse=" + response.cacheResponse();
        String networkLog = "networkResponse=" + response.networkResponse();

        return response.newBuilder().code(HTTP_OK).build();
    }
}
