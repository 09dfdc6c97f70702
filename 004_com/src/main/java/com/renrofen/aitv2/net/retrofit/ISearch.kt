/*
 * Declares one search call that returns the raw ResponseBody. It is sent to the SEARCH host chosen
 * by HeadersInterceptor and pages through the results with page and size.
 */
package com.renrofen.aitv2.net.retrofit

import com.renrofen.aitv2.AiTVConfig
import com.renrofen.aitv2.net.HeadersInterceptor.Companion.SEARCH
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

/**
 * 查找接口
 */
interface ISearch {
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json",
        "host_type:$SEARCH"
    )
    /**
     * The leading slash makes the path absolute, so any path in the base URL is dropped. appKey
     * defaults to AiTVConfig's value, and when that value is null Retrofit leaves the parameter
     * out.
     */
    @GET("/aitv/search")
    suspend fun getProgramList(
        @Query("appKey") appKey: String? = AiTVConfig.instant.appKey,
        @Query("mediaId") mediaId: String,
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("sortName") sortType: String
    ): ResponseBody
}
