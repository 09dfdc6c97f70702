package com.renrofen.aitv2.net.api

import com.renrofen.aitv2.AiTVConfig
import com.renrofen.aitv2.net.HeadersInterceptor.Companion.AI_CMS
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

/**
 * The AI CMS: the media (subscription account) and column pages, their programme lists, a media's
 * top programmes and a live programme's info. Each answer is read by its caller's parser.
 */
interface AiCmsApi {

    @GET("aitv/cms/column")
    @Headers("host_type:$AI_CMS")
    suspend fun getColumnPageInfo(
        @Query("columnId") columnId: String,
        @Query("appKey") appKey: String = AiTVConfig.instant.appKey
    ): ResponseBody

    @GET("aitv/cms/column/programs")
    @Headers("host_type:$AI_CMS")
    suspend fun getProgramList(
        @Query("columnId") columnId: String,
        @Query("contentType") contentType: String,
        @Query("page") page: String,
        @Query("size") size: String,
        @Query("mediaId") mediaId: String,
        @Query("appKey") appKey: String = AiTVConfig.instant.appKey
    ): ResponseBody

    /**
     * The AI channels with their Tencent pid and sid, read by the seekable Tencent live task.
     */
    @GET("aitv/cms/channels")
    @Headers("host_type:$AI_CMS")
    suspend fun getAllChannels(
        @Query("region") region: String,
        @Query("sceneId") sceneId: String
    ): ResponseBody

    @GET("aitv/cms/media")
    @Headers("host_type:$AI_CMS")
    suspend fun getMediaPageInfo(
        @Query("mediaId") mediaId: String,
        @Query("appKey") appKey: String = AiTVConfig.instant.appKey
    ): ResponseBody

    @GET("aitv/cms/media/columns")
    @Headers("host_type:$AI_CMS")
    suspend fun getColumnList(
        @Query("mediaId") mediaId: String,
        @Query("page") page: String,
        @Query("size") size: String,
        @Query("appKey") appKey: String = AiTVConfig.instant.appKey
    ): ResponseBody

    @GET("aitv/cms/media/top")
    @Headers("host_type:$AI_CMS")
    suspend fun getTop(
        @Query("mediaId") mediaId: String,
        @Query("appKey") appKey: String = AiTVConfig.instant.appKey
    ): ResponseBody

    @GET("aitv/cms/live")
    @Headers("host_type:$AI_CMS")
    suspend fun getLiveInfo(
        @Query("contentId") contentId: String,
        @Query("appKey") appKey: String = AiTVConfig.instant.appKey
    ): ResponseBody
}
