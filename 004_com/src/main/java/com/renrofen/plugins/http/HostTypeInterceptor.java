/*
 * OkHttp interceptor that reroutes requests carrying a "host_type" header. For the value "PLUGIN"
 * it takes PluginConfig's base URL, or ApiUrls' stage or production URL when that is empty, and
 * swaps in only its scheme, host and port. Requests without the header, or with another value, go
 * on unchanged. PluginConfig.init must have run first, since the config is read on every PLUGIN
 * request.
 */
package com.renrofen.plugins.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renrofen.plugins.utils.PluginConfig;
import com.renrofen.plugins.utils.PluginLog;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class HostTypeInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        Request originRequest = chain.request();
        HttpUrl origin = originRequest.url();
        Request.Builder builder = originRequest.newBuilder();
        String hostType = originRequest.header("host_type");
        if (hostType != null) {
            // The header only steers this interceptor, so it is dropped from the request that is
            // sent.
            builder.removeHeader("host_type");
            HttpUrl httpUrl = null;
            switch (hostType) {
                case "PLUGIN":
                    if (TextUtils.isEmpty(PluginConfig.getInstance().getBaseUrl())) {
                        PluginLog.INSTANCE.verbose(PluginLog.INSTANCE.getTag(), "BaseUrl is null");
                        if (PluginConfig.getInstance().isStage()) {
                            httpUrl = HttpUrl.parse(ApiUrls.STAGE_BASE_URL);
                        } else {
                            httpUrl = HttpUrl.parse(ApiUrls.PROD_BASE_URL);
                        }
                    } else {
                        PluginLog.INSTANCE.verbose(PluginLog.INSTANCE.getTag(), "BaseUrl is not null");
                        httpUrl = HttpUrl.parse(PluginConfig.getInstance().getBaseUrl());
                    }
                    break;
                default:
                    break;
            }
            // A base URL that HttpUrl cannot parse gives null, and the request is then sent to its
            // original host.
            if (httpUrl == null) {
                return chain.proceed(originRequest);
            }
            // The request's own path and query are kept and any path in the base URL is ignored; a
            // stage request for bradypod/service/so/distribute goes to
            // test.plugin-service.example, port 443, with that same path.
            HttpUrl newUrl = origin.newBuilder()
                    .scheme(httpUrl.scheme())
                    .host(httpUrl.host())
                    .port(httpUrl.port())
                    .build();
            return chain.proceed(builder.url(newUrl).build());
        }
        return chain.proceed(originRequest);
    }
}
