/*
 * Declares a Retrofit GET for app version data that sends caller-built query parameters and a
 * VERSION_UP host_type header, and returns the raw body.
 */
package com.renrofen.plugin.usercenter.net;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

public interface AppVersionApi {
    // 版本更新
    @GET("bradypod/api/apps")
    @Headers("host_type: VERSION_UP")
    Observable<ResponseBody> getAppVersions(@QueryMap Map<String, String> params);
}
