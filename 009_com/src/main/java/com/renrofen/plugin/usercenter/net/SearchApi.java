/*
 * Sends a search GET: appKey and channelCode lead the query, then each params entry in map order;
 * a null map, key or value fails, and a repeated key is sent twice.
 */
package com.renrofen.plugin.usercenter.net;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 搜索
 */

public interface SearchApi {
    @Headers("host_type: SEARCH")
    @GET("/c/search")
    Observable<ResponseBody> searchContent(@Query("appKey") String appKey,
                                           @Query("channelCode") String channelCode,
                                           @QueryMap Map<String, String> params);
}
