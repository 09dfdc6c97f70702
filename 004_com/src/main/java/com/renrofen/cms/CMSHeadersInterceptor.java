/*
 * Rewrites the target server of outgoing okhttp requests that carry a "host_type" marker header.
 * It swaps in the scheme, host and port of the base URL that BootGuide.getBaseUrl gives for that
 * type. Requests without the header pass through untouched.
 */
package com.renrofen.cms;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * 请求头处理拦截器
 */
public class CMSHeadersInterceptor implements Interceptor {
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        Request.Builder builder = request.newBuilder();
        String hostType = request.header("host_type");
        HttpUrl baseUrl;
        if (hostType != null) {
            builder.removeHeader("host_type");
            switch (hostType) {
                case "CMS_PORTRAIT":
                    baseUrl = HttpUrl.parse(BootGuide.getBaseUrl("CMS_PORTRAIT"));
                    break;
                default:
                    baseUrl = null;
            }
            // Only "CMS_PORTRAIT" is recognized. For any other value, or for a base URL that
            // HttpUrl.parse rejects, the original request goes out as is, still carrying
            // host_type, because the builder is discarded.
            if (baseUrl == null) {
                return chain.proceed(request);
            }
            // Path and query are kept: with a base on another host at port 8080, /list?page=2 is
            // sent to that host and port.
            return chain.proceed(
                    builder.url(
                            url.newBuilder()
                                    .scheme(baseUrl.scheme())
                                    .host(baseUrl.host())
                                    .port(baseUrl.port())
                                    .build()
                    ).build()
            );
        }
        return chain.proceed(request);
    }
}
