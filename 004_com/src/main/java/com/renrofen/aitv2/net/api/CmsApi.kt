package com.renrofen.aitv2.net.api

import com.renrofen.aitv2.net.HeadersInterceptor.Companion.CMS
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

/**
 * The app's CMS as AI TV reads it: a page by its id (the subscribe page's hot types).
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
}
