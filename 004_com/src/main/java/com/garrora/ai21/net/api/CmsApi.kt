package com.garrora.ai21.net.api

import com.garrora.ai21.bean.Ai21ChannelPages
import com.garrora.ai21.bean.AlternateListWrapper
import com.garrora.ai21.bean.CmsLiveProgramWrapper
import com.garrora.ai21.bean.LiveSchedule
import com.garrora.ai21.bean.NewTVPsLong
import com.garrora.ai21.bean.RPLong
import com.garrora.ai21.bean.RelatedRecommendPage
import com.garrora.ai21.bean.TencentPsLong
import com.garrora.ai21.net.HeaderInterceptor
import com.renrofen.cms.bean.ModelResult
import kotlinx.coroutines.flow.Flow
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The CMS as the AI21 tab reads it: its channel page, a channel's programmes, schedules and
 * alternates, programme sets and their contents, Tencent series, look-back programmes.
 */
interface CmsApi {

    @GET("ai21/cms/{appKey}/{channelCode}/page/{pageId}.json")
    @Headers("${HeaderInterceptor.HOST_TYPE}:${HeaderInterceptor.CMS}")
    fun getChannelPages(
        @Path("appKey") appKey: String?,
        @Path("channelCode") channelCode: String?,
        @Path("pageId") pageId: String?,
        @Query("version") version: String?
    ): Flow<Ai21ChannelPages>

    @GET("ai21/cms/{region}/{userAgent}/live/{channelId}.json")
    @Headers("${HeaderInterceptor.HOST_TYPE}:${HeaderInterceptor.CMS}")
    fun getLivePrograms(
        @Path("region") region: String,
        @Path("userAgent") userAgent: String,
        @Path("channelId") channelId: String,
        @Query("version") appVersion: String
    ): Flow<CmsLiveProgramWrapper>

    @GET("ai21/cms/{region}/{userAgent}/schedule/{channelId}.json")
    @Headers("${HeaderInterceptor.HOST_TYPE}:${HeaderInterceptor.CMS}")
    fun getLiveSchedule(
        @Path("region") region: String,
        @Path("userAgent") userAgent: String,
        @Path("channelId") channelId: String,
        @Query("date") params: String,
        @Query("screenResolutionType") screenResolutionType: String,
        @Query("version") appVersion: String
    ): Flow<LiveSchedule>

    @GET("ai21/cms/{region}/{userAgent}/alternate/{channelId}.json")
    @Headers("${HeaderInterceptor.HOST_TYPE}:${HeaderInterceptor.CMS}")
    fun getAlternateList(
        @Path("region") region: String,
        @Path("userAgent") userAgent: String,
        @Path("channelId") channelId: String
    ): Flow<AlternateListWrapper>

    @GET("ai21/cms/{region}/{userAgent}/ps/{psId}.json")
    @Headers("${HeaderInterceptor.HOST_TYPE}:${HeaderInterceptor.CMS}")
    fun getPsInfo(
        @Path("region") region: String,
        @Path("userAgent") userAgent: String,
        @Path("psId") psId: String,
        @Query("version") appVersion: String
    ): Flow<NewTVPsLong>

    @GET("ai21/cms/{region}/{userAgent}/pscontents/{start}/{end}/{psId}.json")
    @Headers("${HeaderInterceptor.HOST_TYPE}:${HeaderInterceptor.CMS}")
    fun getPsContents(
        @Path("region") region: String,
        @Path("userAgent") userAgent: String,
        @Path("start") start: String,
        @Path("end") end: String,
        @Path("psId") psId: String,
        @Query("version") appVersion: String
    ): Flow<NewTVPsLong>

    @GET("ai21/cms/{region}/{userAgent}/pslong/{psId}.json")
    @Headers("${HeaderInterceptor.HOST_TYPE}:${HeaderInterceptor.CMS}")
    fun getNewTVPsLong(
        @Path("region") region: String,
        @Path("userAgent") userAgent: String,
        @Path("psId") psId: String,
        @Query("version") appVersion: String
    ): Flow<NewTVPsLong>

    @GET("ai21/cms/{region}/{userAgent}/tencentpslong/{start}/{end}/{psId}.json")
    @Headers("${HeaderInterceptor.HOST_TYPE}:${HeaderInterceptor.CMS}")
    fun getTencentPsLong(
        @Path("region") region: String,
        @Path("userAgent") userAgent: String,
        @Path("start") start: String,
        @Path("end") end: String,
        @Path("psId") psId: String,
        @Query("version") appVersion: String
    ): Flow<TencentPsLong>

    @GET("ai21/cms/{region}/{userAgent}/pasthk/{channelId}/{programSetId}.json")
    @Headers("${HeaderInterceptor.HOST_TYPE}:${HeaderInterceptor.CMS}")
    fun getPastHkLong(
        @Path("region") region: String,
        @Path("userAgent") userAgent: String,
        @Path("channelId") channelId: String,
        @Path("programSetId") programSetId: String,
        @Query("version") appVersion: String
    ): Flow<RPLong>

    @GET("ai21/cms/{region}/{userAgent}/related/{programSetId}.json")
    @Headers("${HeaderInterceptor.HOST_TYPE}:${HeaderInterceptor.CMS}")
    fun getRelatedRecommendPage(
        @Path("region") region: String,
        @Path("userAgent") userAgent: String,
        @Path("programSetId") programSetId: String,
        @Query("version") appVersion: String
    ): Flow<ModelResult<List<RelatedRecommendPage>>>
}
