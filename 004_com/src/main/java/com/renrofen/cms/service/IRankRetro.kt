package com.renrofen.cms.service

import com.renrofen.cms.bean.RankPlayListBean
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 排行榜接口
 */
interface IRankRetro {
    /**
     * 获取排行榜分类
     * @param sourceType 分类（电视剧、电影）
     * @param rankingIds 排行榜id串
     */
    @GET("api/v35/rankingListForJump/{appKey}/{channelCode}/{sourceType}/{rankingIds}.json")
    @Headers("host_type: CMS")
    fun getRankTabList(
            @Path("sourceType") sourceType: String?,
            @Path("rankingIds") rankingIds: String?,
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?
    ): Observable<ResponseBody>

    /**
     * 获取排行榜分类（同步获取）
     * @param sourceType 分类（电视剧、电影）
     * @param rankingIds 排行榜id串
     */
    @GET("api/v35/rankingListForJump/{appKey}/{channelCode}/{sourceType}/{rankingIds}.json")
    @Headers("host_type: CMS")
    suspend fun getRankTabListSuspend(
        @Path("sourceType") sourceType: String?,
        @Path("rankingIds") rankingIds: String?,
        @Path("appKey") appKey: String?,
        @Path("channelCode") channelCode: String?
    ): ResponseBody?
    /**
     * 获取排行榜列表
     * @param contentId 排行榜id
     */
    @GET("api/v35/ranking/playList/{appKey}/{channelCode}/{contentType}/{contentId}.json")
    @Headers("host_type: CMS")
    suspend fun getRankPlayList(
        @Path("appKey") appKey: String?,
        @Path("channelCode") channelCode: String?,
        @Path("contentType") contentType: String?,
        @Path("contentId") contentId: String?): ResponseBody?

    @GET("api/v35/ranking/playList/{appKey}/{channelCode}/{contentType}/{contentId}.json")
    @Headers("host_type: CMS")
    suspend fun getRankList(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("contentType") contentType: String?,
            @Path("contentId") contentId: String?): RankPlayListBean
    /**
     * 获取排行榜列表
     * @param contentId 排行榜id
     */
    @GET("api/v35/ranking/playList2/{appKey}/{channelCode}/{contentType}/{contentId}.json")
    @Headers("host_type: CMS")
    suspend fun getRankPlayList2(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("contentType") contentType: String?,
            @Path("contentId") contentId: String?): ResponseBody?


        /**
         * 获取排行榜列表
         * @param contentId 排行榜id
         * @param size 排行榜长度
         */
        @GET("api/v35/ranking/subcontents/{appKey}/{channelCode}/{contentId}.json")
        @Headers("host_type: CMS")
        fun getRankContentList(
                @Path("appKey") appKey: String?,
                @Path("channelCode") channelCode: String?,
                @Path("contentId") contentId: String?,
                @Query("size") size: Int?): Observable<ResponseBody>

    /**
     * 获取排行榜列表（同步获取）
     * @param contentId 排行榜id
     */
    @GET("api/v35/ranking/subcontents/{appKey}/{channelCode}/{contentId}.json")
    @Headers("host_type: CMS")
    suspend fun getRankContentListSuspend(
        @Path("appKey") appKey: String?,
        @Path("channelCode") channelCode: String?,
        @Path("contentId") contentId: String?): ResponseBody?


    /**
     * 获取排行榜列表 for search
     * @param contentId 排行榜id
     */
    @GET("api/v35/searchPage/ranking/subcontents/{appKey}/{channelCode}/{contentId}.json")
    @Headers("host_type: CMS")
    suspend fun getRankContentListForSearch(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("contentId") contentId: String?): ResponseBody

}
