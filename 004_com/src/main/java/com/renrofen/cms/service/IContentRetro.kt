/*
 * Declares the CMS content endpoints: content detail, sub-content lists, related and ranking data,
 * fast channels and playlists, fine cuts, looking-back pages, player ad config, filter config and
 * live parameters. Several URLs are declared more than once with a different return form: a Call,
 * an Observable of the raw body, or a suspend call parsed into a bean. Callers can therefore fetch
 * the same data in blocking, Rx or coroutine style. Placeholders are bound by their @Path name and
 * not by argument order, so getLatestContentInfo fills {channelChar} from its last path argument.
 */
package com.renrofen.cms.service

import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.LatestContentInfo
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.RankingInfo
import com.renrofen.cms.bean.RelatedConfig
import com.renrofen.cms.bean.SimpleSubContent
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.SubListFilterConfig
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.extend.dml.SystemConfig
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface IContentRetro {

    /**
     * Returns a Call that has not started. Nothing is sent until the caller runs execute or
     * enqueue, and a Call can run only once, so it must be cloned to retry.
     */
    @Headers("host_type:CMS")
    @GET("api/v31/{appkey}/{channelCode}/content/{left}/{right}/{contentID}.json")
    fun getInfoCall(
        @Path("appkey") appkey: String,
        @Path("channelCode") channelId: String,
        @Path("left") left: String?,
        @Path("right") right: String?,
        @Path("contentID") contentUUID: String?
    ): Call<ResponseBody>


    /**
     * Same URL as getInfoCall in Rx form; the request is sent when the Observable is subscribed.
     */
    @Headers("host_type:CMS")
    @GET("api/v31/{appkey}/{channelCode}/content/{left}/{right}/{contentID}.json")
    fun getInfo(
        @Path("appkey") appkey: String,
        @Path("channelCode") channelId: String,
        @Path("left") left: String?,
        @Path("right") right: String?,
        @Path("contentID") contentUUID: String?
    ): Observable<ResponseBody>

    /**
     * Suspend form of the same URL, parsed into ModelResult<Content>. An HTTP error status is
     * thrown as an exception, not returned.
     */
    @Headers("host_type:CMS")
    @GET("api/v31/{appkey}/{channelCode}/content/{left}/{right}/{contentID}.json")
    suspend fun getSuspendInfo(
        @Path("appkey") appkey: String,
        @Path("channelCode") channelId: String,
        @Path("left") left: String?,
        @Path("right") right: String?,
        @Path("contentID") contentUUID: String?
    ): ModelResult<Content>

    /**
     * The fixed subcontenttype=subcontents query sits inside the path string. Retrofit allows this
     * as long as the query part holds no {} placeholder.
     */
    @Headers("host_type:CMS")
    @GET("api/v31/{appkey}/{channelCode}/detailsubcontents/{contentID}.json?subcontenttype=subcontents")
    suspend fun getSubInfoSuspend(
        @Path("appkey") appkey: String,
        @Path("channelCode") channelId: String,
        @Path("contentID") contentUUID: String?
    ): ModelResult<List<SubContent>>

    /**
     * The leading slash makes this path resolve from the host root, unlike the relative paths
     * above. Kotlin callers that leave out txtScrollNum send txtScrollNum=10.
     */
    @Headers("host_type:CMS")
    @GET("/api/v31/simpleSubcontents/{appkey}/{channelCode}/{contentType}/{contentId}.json")
    suspend fun getSimpleSubContents(
        @Path("appkey") appkey: String,
        @Path("channelCode") channelId: String,
        @Path("contentType") contentType: String?,
        @Path("contentId") contentId: String?,
        @Query("txtScrollNum") txtScrollNum:Int = 10
    ): ModelResult<List<SimpleSubContent>>

    /**
     * Same URL and query as getSubInfoSuspend, but the JSON is parsed into TencentSubContent
     * items.
     */
    @Headers("host_type:CMS")
    @GET("api/v31/{appkey}/{channelCode}/detailsubcontents/{contentID}.json?subcontenttype=subcontents")
    suspend fun getTencentSubInfoSuspend(
        @Path("appkey") appkey: String,
        @Path("channelCode") channelId: String,
        @Path("contentID") contentUUID: String?
    ): ModelResult<List<TencentSubContent>>


    @Headers("host_type:CMS")
    @GET("api/v31/{appkey}/{channelCode}/detailsubcontents/{contentID}.json?subcontenttype=subcontents")
    fun getSubInfo(
        @Path("appkey") appkey: String,
        @Path("channelCode") channelId: String,
        @Path("contentID") contentUUID: String?,
        @Query("txCGisFilterWLCP") txCGisFilterWLCP: Int?,
        @Query("isExternalNews") isExternalNews: String?) : Observable<ResponseBody>

    /**
     * Uses the v32 path and returns the parsed RelatedConfig directly, without a ModelResult
     * wrapper.
     */
    @Headers("host_type:CMS")
    @GET("api/v32/program/relatedConfig/{appKey}/{channelCode}/{parentType}/{parentId}/{contentId}.json")
    suspend fun getRelatedConfig(
        @Path("appKey") appKey: String,
        @Path("channelCode") channelId: String,
        @Path("parentType") parentType: String?,
        @Path("parentId") parentId: String?,
        @Path("contentId") contentId: String?
    ) : RelatedConfig?


    @Headers("host_type:CMS")
    @GET("api/v31/newtvCTInfo/{appkey}/{channelCode}/{contentID}.json")
    fun getNewTvCtInfo(
        @Path("appkey") appkey: String,
        @Path("channelCode") channelId: String,
        @Path("contentID") contentUUID: String?
    ): Observable<ResponseBody>

    /**
     * Suspend twin of getNewTvCtInfo on the same URL, parsed into ModelResult<RaceContent>.
     */
    @Headers("host_type:CMS")
    @GET("api/v31/newtvCTInfo/{appkey}/{channelCode}/{contentID}.json")
    suspend fun getNewTvCtInfoSuspend(
        @Path("appkey") appkey: String,
        @Path("channelCode") channelId: String,
        @Path("contentID") contentUUID: String?
    ): ModelResult<RaceContent>

    /**
     * Returns the fast channel list as a raw body. playList and FastRetro.getFastList read
     * per-date playlists under the same fast/ path.
     */
    @Headers("host_type:CMS")
    @GET("api/v31/{appKey}/{channelCode}/fast/channelList.json")
    fun channelList(
        @Path("appKey") appKey: String,
        @Path("channelCode") channelId: String
    ): Observable<ResponseBody>


    /**
     * isExternalNews defaults to 0, so a Kotlin call that leaves it out sends isExternalNews=0. An
     * explicit null drops the parameter.
     */
    @Headers("host_type:CMS")
    @GET("api/v31/{appKey}/{channelCode}/fast/{date}/{id}/playlist.json")
    fun playList(
        @Path("appKey") appKey: String,
        @Path("channelCode") channelId: String,
        @Path("date") date: String?,
        @Path("id") id: String?,
        @Query("isExternalNews")  isExternalNews: Int? = 0
    ): Observable<ResponseBody>


    /**
     * Both codes are path segments, so a null tcCode or tpCode fails when the request is built.
     */
    @Headers("host_type:CMS")
    @GET("/api/v31/{appkey}/{channelCode}/fineCuts/{tcCode}/{tpCode}.json")
    fun getFineCuts(
        @Path("appkey") appkey: String,
        @Path("channelCode") channelId: String,
        @Path("tcCode") tcCode: String?,
        @Path("tpCode") tpCode: String?
    ): Observable<ResponseBody>


    /**
     * Shares the v74 lookingBackSpecial prefix with the method below, but is keyed by content ID
     * and date (.../{contentId}/{date}.json) instead of by one page ID.
     */
    @Headers("host_type:CMS")
    @GET("/api/v74/competition/lookingBackSpecial/{appKey}/{channelCode}/{contentId}/{date}.json")
    fun lookingBackSpecial2(
        @Path("appKey") appKey: String,
        @Path("channelCode") channelId: String,
        @Path("contentId") contentId: String?,
        @Path("date") date: String?
    ): Observable<ResponseBody>


    @Headers("host_type:CMS")
    @GET("/api/v74/competition/lookingBackSpecial/{appKey}/{channelCode}/{pageId}.json")
    fun lookingBackSpecial(
        @Path("appKey") appKey: String,
        @Path("channelCode") channelId: String,
        @Path("pageId") pageId: String?
    ): Observable<ResponseBody>


    /**
     * The defaults apply only to Kotlin callers. The default for collectionId reads
     * SystemConfig.getInstance().device again on every call, and userId falls back to "-1" when it
     * is not given.
     */
    @Headers("host_type:CMS_PORTRAIT", "city:", "isVip:")
    @GET("api/recommended/content/detailPlayerADConfig/{appKey}/{channelCode}.json")
    fun detailPlayerADConfig(
        @Path("appKey") appKey: String,
        @Path("channelCode") channelId: String,
        @Query("version") version: String,
        @Query("versionCode") versionCode: String,
        @Query("userId") userId: String? = "-1",
        @Query("uuid") uuid: String,
        @Query("collectionId") collectionId: String? = SystemConfig.getInstance().device,
        @Query("sceneType") sceneType: String? = "",
        @Query("recommendParams") recommendParams: String? = ""
    ): Observable<ResponseBody>

    /**
     * Sends a fixed city header next to host_type. versionCode is required, while a null uuid
     * drops that query parameter.
     */
    @Headers("host_type:CMS", "city:")
    @GET("api/v35/subListFilterConfig/{appKey}/{channelCode}/{contentType}.json")
    suspend fun getSubListFilterConfig(
        @Path("appKey") appKey: String,
        @Path("channelCode") channelId: String,
        @Path("contentType") contentType: String,
        @Query("versionCode") versionCode: String,
        @Query("uuid") uuid: String?
    ): ModelResult<SubListFilterConfig>

    /**
     * 排名榜数据接口
     */
    @Headers("host_type:CMS")
    @GET("api/v35/ranking/topInfo/{appkey}/{channelCode}/{contentType}/{contentId}.json")
    suspend fun getRanking(
        @Path("appkey") appkey: String,
        @Path("channelCode") channelId: String,
        @Path("contentType") contentType: String?,
        @Path("contentId") contentId: String?
    ): RankingInfo?

    @Headers("host_type:CMS")
    @GET("/api/v31/{appKey}/{channelCode}/latestContentInfo/{channelChar}/{contentType}/{contentCode}.json")
    suspend fun getLatestContentInfo(
        @Path("appKey") appKey: String,
        @Path("channelCode") channelId: String,
        @Path("contentType") contentType: String?,
        @Path("contentCode") contentCode: String?,
        @Path("channelChar") channelChar: String?,
        @Query("programDate") programDate: String?
    ): LatestContentInfo?

    /**
     * 获取直播参数接口
     */
    @Headers("host_type:CMS","nothing:nothing")
    @GET("/api/v35/liveParam/{appkey}/{contentType}/{contentId}.json")
    fun getLiveParam(
        @Path("appkey") appkey: String,
        @Path("contentType") contentType: String?,
        @Path("contentId") contentId: String?
    ): Observable<ResponseBody>
}
