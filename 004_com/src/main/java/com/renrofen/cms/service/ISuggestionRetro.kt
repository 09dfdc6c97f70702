/*
 * Declares Retrofit GET calls to two suggestion endpoints under the SEARCH host_type header. Each
 * call returns the raw ResponseBody as an RxJava 2 Observable, and the caller parses it.
 */
package com.renrofen.cms.service

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

/**
 * A null keyword or isLight is left out of the query string rather than sent empty, while appKey,
 * channelCode, uuid and size are non-null and so are sent on every call.
 */
interface ISuggestionRetro {

    /**
     * 搜索联想词
     */
    @GET("n/suggestion")
    @Headers("host_type: SEARCH")
    fun getSearchSuggestion(@Query("keyword") keyword: String?,
                            @Query("appKey") appKey: String,
                            @Query("channelCode") channelid: String): Observable<ResponseBody>

    /**
     * 首页预加载搜索
     */
    @GET("c/suggestion")
    @Headers("host_type: SEARCH")
    fun getSuggestion(@Query("keyword") keyword: String?,
                      @Query("isLight") isLight: Int?,
                      @Query("appKey") appKey: String,
                      @Query("channelCode") channelid: String,
                      @Query("uuid") uuid: String,
                      @Query("size") size: Int): Observable<ResponseBody>
}
