/*
 * Declares suspend CMS calls for the match feature: the category tree and category list, a single
 * match content with its recommendations and sub-contents, match lists filtered by category and
 * start time, the start times for a category, recent schedules and match blocks. Every call yields
 * a nullable MatchResult wrapper, so an empty success body comes back as null instead of an error,
 * while non-2xx replies are thrown to the calling coroutine. getCategoryTree uses a relative path,
 * so it resolves under the base URL's path, whereas every other path begins with a slash and
 * resolves from the host root.
 */
package com.renrofen.cms.service

import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.TencentSubContent

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * Each path value is percent-encoded before substitution, so the combined contentType_contentId
 * string in getMatchByBlockIds goes out as one segment with any reserved characters escaped.
 * getMatchList and getMatchTime take the same categoryId segment, and getMatchList also needs a
 * startTime segment. getAutoCompetitions2 and getTxMatchForBlock both take only a category id but
 * place it in different path layouts. A null value for any path parameter makes Retrofit fail the
 * request before anything is sent.
 */
interface MatchService {

    /**
     * 腾――api:  内容提供商树
     */
    @Headers("host_type: CMS")
    @GET("api/v31/{appkey}/{channelCode}/categorytree/categorytree.json")
    suspend fun getCategoryTree(@Path("appkey") appkey: String,
                                @Path("channelCode") channelId: String
    ): MatchBean.MatchResult<List<MatchBean.CateNode>>?

    /**
     * 腾――api:  赛事项目类型
     */
    @Headers("host_type: CMS")
    @GET("/api/v74/competition/cateList/{appKey}/{channelCode}.json")
    suspend fun getCompetitionCateList(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?
    ): MatchBean.MatchResult<List<MatchBean.CateNode>>?

    /**
     * 腾――api:  根据种子节目ID获取sid信息
     */
    @Headers("host_type: CMS")
    @GET("/api/v35/{appKey}/{channelCode}/tx-ct/{contentId}.json")
    suspend fun getTxMatchContent(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("contentId") contentId: String?
    ): MatchBean.MatchResult<MatchBean.TxMatchContent>?

    /**
     * 腾――api:  根据种子节目ID获取相关推荐信息
     */
    @Headers("host_type: CMS")
    @GET("/api/v35/{appKey}/{channelCode}/sameTypeCompetitions/{contentId}.json")
    suspend fun getTxMatchSuggest(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("contentId") contentId: String?
    ): MatchBean.MatchResult<List<MatchBean.TxMatchContent>>?

    /**
     * 腾――api:  根据种子节目ID获取锦集信息
     */
    @Headers("host_type: CMS")
    @GET("/api/v35/{appKey}/{channelCode}/competition/subcontents/{contentId}.json")
    suspend fun getTxMatchSubContent(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("contentId") contentId: String?
    ): MatchBean.MatchResult<List<TencentSubContent>>?

    /**
     * 腾――api:  根据筛选项获取节目
     */
    @Headers("host_type: CMS")
    @GET("/api/v35/{appKey}/{channelCode}/competitions/{categoryId}/{startTime}.json")
    suspend fun getMatchList(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("categoryId") categoryId: String?,
            @Path("startTime") startTime: String?): MatchBean.MatchResult<List<MatchBean.Match>>?

    /**
     *
     * 重要赛事――api:  根据筛选项获取节目
     */
    @Headers("host_type: CMS")
    @GET("/api/v35/autoCompetitions2/{appKey}/{channelCode}/{categoryId}.json")
    suspend fun getAutoCompetitions2(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("categoryId") categoryId: String?
    ): MatchBean.MatchResult<List<MatchBean.Match>>?


    /**
     * 腾――api:  根据赛事项目获取时间和time_ident
     */
    @Headers("host_type: CMS")
    @GET("/api/v35/{appKey}/{channelCode}/starttime/{categoryId}.json")
    suspend fun getMatchTime(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("categoryId") categoryId: String?
    ): MatchBean.MatchResult<List<MatchBean.MatchTime>>?

    /**
     * 腾――api:  获取最近30天赛况
     */
    @Headers("host_type: CMS")
    @GET("/api/v35/schedule/new/{appKey}/{channelCode}/{categoryId}.json")
    suspend fun getNewMatchList(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("categoryId") categoryId: String?): MatchBean.MatchResult<List<MatchBean.Match>>?

    /**
     * 重要赛事区块――api:  获取重要赛事区块
     */
    @Headers("host_type: CMS")
    @GET("/api/v35/{appKey}/{channelCode}/autoCompetitions/{categoryId}.json")
    suspend fun getTxMatchForBlock(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("categoryId") categoryId: String?
    ): MatchBean.MatchResult<List<MatchBean.Match>>?

    /**
     * 重要赛事区块与页面切合类型――api:  重要赛事区块与页面切合类型
     */
    @Headers("host_type: CMS")
    @GET("/api/v35/{appKey}/{channelCode}/competitionsbyids/{contentType_contentId}.json")
    suspend fun getMatchByBlockIds(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("contentType_contentId") contentType_contentId: String?
    ): MatchBean.MatchResult<List<MatchBean.Match>>?
}
