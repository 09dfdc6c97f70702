package com.renrofen.aitv2.net.api

import com.renrofen.aitv2.net.HeadersInterceptor.Companion.CMS
import com.renrofen.aitv2.bean.AiPage
import com.renrofen.aitv2.net.HeadersInterceptor.Companion.AI_CMS
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

/**
 * The app's CMS as AI TV reads it: a page by its id (the subscribe page's hot types), and the AI
 * CMS page of the default subscriptions (its first block's programmes) for a region and scene.
 */
interface CmsApi {

    @GET("aitv/cms/page")
    @Headers("host_type:$CMS")
    suspend fun getPage(
        @Query("appKey") appKey: String?,
        @Query("channelCode") channelCode: String?,
        @Query("pageId") pageId: String?,
        @Query("version") version: String?
    ): ResponseBody

    @GET("aitv/cms/subscriber")
    @Headers("host_type:$AI_CMS")
    suspend fun getCmsSubscriberList(
        @Query("region") region: String,
        @Query("sceneId") sceneId: String,
        @Query("cacheKey") cacheKey: String
    ): AiPage
}
