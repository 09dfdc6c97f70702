/*
 * Two Retrofit GET queries, for orientation switching and version update, each tagged with its own
 * fixed host_type header.
 */
package com.renrofen.plugin.usercenter.net;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

public interface AppVersionApi {

    /**
     * 获取横竖切换
     */
    @GET("bradypod/api/apps/isOriented")
    @Headers("host_type: IS_ORIENTED")
    Observable<ResponseBody> getIsOriented(@QueryMap Map<String, String> map);

    /**
     * The path is relative, so it is appended to the base URL's path; null map keys or values
     * throw.
     */
    @GET("bradypod/api/apps")
    @Headers("host_type: VERSION_UP")
    Observable<ResponseBody> getUpVersion(@QueryMap Map<String,String> map);
}
