/*
 * Declares Retrofit suspend calls to the recommend endpoints, each returning the raw ResponseBody
 * for the caller to parse. The two calls with fixed paths carry the BIG_DATA host_type header, so
 * HeadersInterceptor swaps in the big-data host before the request is sent. The appKey fills the
 * path segment, and the other arguments become query parameters.
 */
package com.renrofen.aitv2.net.retrofit

import com.renrofen.aitv2.net.HeadersInterceptor.Companion.BIG_DATA_URL
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface IBigData {

    /**
     * Fetches the media block for one appKey. Offset and size page through the results.
     * topicPosition is sent as an Int here but as a String in getProgramme.
     */
    @GET("aitv/recommend/common/blockrecommend/mediaCode/{appKey}.json")
    @Headers("host_type:$BIG_DATA_URL")
    suspend fun getMediaList(
        @Path("appKey") appKey: String,
        @Query("channelCode") channelCode: String,
        @Query("version") version: String,
        @Query("uuid") uuid: String,
        @Query("sceneType") sceneType: String,
        @Query("customContentType") customContentType: String,
        @Query("category") category: String,
        @Query("offset") offset: Int,
        @Query("size") size: Int,
        @Query("currentPageType") currentPageType: String,
        @Query("topicPosition") topicPosition: Int
    ): ResponseBody

    /**
     * Retrofit leaves out a query parameter only when its value is null. Every parameter here is
     * non-null, so all sixteen query values are always sent.
     */
    @GET("aitv/recommend/common/blockrecommend/programme/{appKey}.json")
    @Headers("host_type:$BIG_DATA_URL")
    suspend fun getProgramme(
        @Path("appKey") appKey: String,
        @Query("channelCode") channelCode: String,
        @Query("version") version: String,
        @Query("uuid") uuid: String,
        @Query("sceneType") sceneType: String,
        @Query("recommendType") recommendType: String,
        @Query("mediaId") mediaId: String,
        @Query("videoType") videoType: String,
        @Query("customContentType") customContentType: String,
        @Query("province") province: String,
        @Query("offset") offset: Int,
        @Query("size") size: Int,
        @Query("numSet") numSet: String,
        @Query("contentId") contentId: String,
        @Query("contentType") contentType: String,
        @Query("systemSource") systemSource: String,
        @Query("currentPageType") currentPageType: String,
        @Query("topicPosition") topicPosition: String
    ): ResponseBody

    @GET
    suspend fun getDataByUrl(
        @Url dataUrl: String,
        @Query("channelCode") channelCode: String,
        @Query("version") version: String,
        @Query("uuid") uuid: String,
        @Query("offset") offset: Int,
        @Query("size") size: Int,
        @Query("currentPageType") currentPageType: String,
        @Query("topicPosition") topicPosition: Int
    ): ResponseBody

}
