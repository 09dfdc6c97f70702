package com.jaltalor.httpcore.wrapper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Network interceptor of RetrofitFactory: a redirect answer is handed to the caller as a 200 JSON
 * body (RedirectInfo: the "location" and "setCookie" headers of the hop) instead of being followed.
 */
public class RedirectInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (response.isRedirect()) {
            String json = RedirectInfo.getJson(response.header("Location"), response.header("Set-Cookie"));
            response.close();
            return response.newBuilder().code(200).message("OK")
                    .removeHeader("Location")
                    .body(ResponseBody.create(MediaType.parse("application/json; charset=UTF-8"), json))
                    .build();
        }
        return response;
    }
}
