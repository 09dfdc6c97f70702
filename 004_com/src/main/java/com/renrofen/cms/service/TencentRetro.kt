/*
 * Declares the Retrofit endpoints used to fetch content metadata from the CMS and live-stream
 * details from a second host. Each CMS call builds a JSON file path from appKey, channelCode,
 * often two extra segments `left` and `right`, and a content id. Observable variants return the
 * raw ResponseBody for the caller to parse. Several paths also have a suspend twin that returns a
 * typed bean, so both forms must keep the same URL template when one is edited. Every request
 * carries a `host_type` header whose value is either CMS or TENCENT_URL.
 */
package com.renrofen.cms.service

import com.renrofen.cms.bean.TencentCs
import com.renrofen.cms.bean.TencentCsPs
import com.renrofen.cms.bean.TencentProgram
import com.renrofen.cms.bean.TencentPs
import com.renrofen.cms.bean.TencentPsLong
import com.renrofen.cms.bean.TencentPsShort
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface TencentRetro {
    /**
     * Unlike the other CMS paths, `tx` comes before appKey here, and a second header
     * `nothing:nothing` is sent alongside `host_type`. Any of the four query values that is null
     * is omitted. For example, passing only versionCode = 5 yields `?versionCode=5`.
     */
    @GET("api/v32/tx/definitionConfig/{appKey}/{channelCode}/{contentId}.json")
    @Headers("host_type: CMS", "nothing:nothing")
    fun getDefinitionConfig(
        @Path("appKey") appKey: String?,
        @Path("channelCode") channelCode: String?,
        @Path("contentId") contentID: String?,
        @Query("versionCode") versionCode: Int?,
        @Query("parentId") parentId: String?,
        @Query("parentType") parentType: String?,
        @Query("seriesSubId") seriesSubId: String?,
    ): Observable<ResponseBody>

    /**
     * Shares its URL template with getPsShortSuspend. The two differ only in how the body comes
     * back: raw ResponseBody here, and a parsed, possibly null TencentPsShort there.
     */
    @GET("api/v32/{appKey}/{channelCode}/tx/ps_short/{left}/{right}/{contentID}.json")
    @Headers("host_type: CMS")
    fun getPsShort(
        @Path("appKey") appKey: String?,
        @Path("channelCode") channelCode: String?,
        @Path("left") left: String?,
        @Path("right") right: String?,
        @Path("contentID") contentID: String?): Observable<ResponseBody>

    /**
     * 获取短剧集视频详情
     *keys  appKey  termChannel  contentId
     */
    @GET("api/v32/{appKey}/{channelCode}/tx/ps_short/{left}/{right}/{contentID}.json")
    @Headers("host_type: CMS")
    suspend fun getPsShortSuspend(
        @Path("appKey") appKey: String?,
        @Path("channelCode") channelCode: String?,
        @Path("left") left: String?,
        @Path("right") right: String?,
        @Path("contentID") contentID: String?
    ): TencentPsShort?

    @GET("api/v32/{appKey}/{channelCode}/tx/ps_long/{left}/{right}/{contentID}.json")
    @Headers("host_type: CMS")
    fun getPsLong(
        @Path("appKey") appKey: String?,
        @Path("channelCode") channelCode: String?,
        @Path("left") left: String?,
        @Path("right") right: String?,
        @Path("contentID") contentID: String?,
        @Query("isExternalNews") isExternalNews: String?,
    ): Observable<ResponseBody>

    /**
     * 获取长剧集视频详情
     * key appKey  termChannel  contentId
     */
    @GET("api/v32/{appKey}/{channelCode}/tx/ps_long/{left}/{right}/{contentID}.json")
    @Headers("host_type: CMS")
    suspend fun getPsLongSuspend(
        @Path("appKey") appKey: String?,
        @Path("channelCode") channelCode: String?,
        @Path("left") left: String?,
        @Path("right") right: String?,
        @Path("contentID") contentID: String?
    ): TencentPsLong



    /**
     * 大雁塔，获取长剧集详情
     */
    @GET("api/v32/dyl/tx/ps_long/{appKey}/{channelCode}/{contentID}.json")
    @Headers("host_type: CMS")
    fun getPsLongDyl(
        @Path("appKey") appKey: String?,
        @Path("channelCode") channelCode: String?,
        @Path("contentID") contentID: String?,
    ): Observable<ResponseBody>

    /**
     * Same template as getProgramSuspend. This form leaves JSON parsing to the subscriber.
     */
    @GET("api/v32/{appKey}/{channelCode}/tx/program/{left}/{right}/{contentID}.json")
    @Headers("host_type: CMS")
    fun getProgram(
        @Path("appKey") appKey: String?,
        @Path("channelCode") channelCode: String?,
        @Path("left") left: String?,
        @Path("right") right: String?,
        @Path("contentID") contentID: String?
    ): Observable<ResponseBody>

    /**
     * The typed result depends on a converter registered on the Retrofit instance, which must be
     * able to map this JSON to TencentProgram.
     */
    @GET("api/v32/{appKey}/{channelCode}/tx/program/{left}/{right}/{contentID}.json")
    @Headers("host_type: CMS")
    suspend fun getProgramSuspend(
        @Path("appKey") appKey: String?,
        @Path("channelCode") channelCode: String?,
        @Path("left") left: String?,
        @Path("right") right: String?,
        @Path("contentID") contentID: String?
    ): TencentProgram

    /**
     * Same path as getSuspendCs. Keep the two templates in step so both forms hit the same file.
     */
    @GET("api/v32/{appKey}/{channelCode}/tx/cs/{left}/{right}/{contentID}.json")
    @Headers("host_type: CMS")
    fun getCs(
        @Path("appKey") appKey: String?,
        @Path("channelCode") channelCode: String?,
        @Path("left") left: String?,
        @Path("right") right: String?,
        @Path("contentID") contentID: String?
    ): Observable<ResponseBody>

    /**
     * Same path as getSuspendCsPs, which returns TencentCsPs instead of a raw body.
     */
    @GET("api/v32/{appKey}/{channelCode}/tx/cs_ps/{left}/{right}/{contentID}.json")
    @Headers("host_type: CMS")
    fun getCsPs(
        @Path("appKey") appKey: String?,
        @Path("channelCode") channelCode: String?,
        @Path("left") left: String?,
        @Path("right") right: String?,
        @Path("contentID") contentID: String?
    ): Observable<ResponseBody>

    /**
     * Suspend form of getCs. Conversion or HTTP failures surface as exceptions thrown from the
     * suspend call.
     */
    @GET("api/v32/{appKey}/{channelCode}/tx/cs/{left}/{right}/{contentID}.json")
    @Headers("host_type: CMS")
    suspend fun getSuspendCs(
        @Path("appKey") appKey: String?,
        @Path("channelCode") channelCode: String?,
        @Path("left") left: String?,
        @Path("right") right: String?,
        @Path("contentID") contentID: String?
    ): TencentCs

    /**
     * Follows the common appKey, channelCode, tx, left, right, contentID layout, under the
     * `pastps` folder.
     */
    @GET("api/v32/{appKey}/{channelCode}/tx/pastps/{left}/{right}/{contentID}.json")
    @Headers("host_type: CMS")
    fun getPastPs(
        @Path("appKey") appKey: String?,
        @Path("channelCode") channelCode: String?,
        @Path("left") left: String?,
        @Path("right") right: String?,
        @Path("contentID") contentID: String?
    ): Observable<ResponseBody>

    /**
     * The leading slash makes Retrofit resolve this path against the host root, dropping any path
     * segment carried by the base URL. Paths without a slash are appended to the base URL instead.
     */
    @GET("/api/v32/tx/PreviousSeason/{appKey}/{channelCode}/{contentID}.json")
    @Headers("host_type: CMS")
    fun getPreviousSeason(
        @Path("appKey") appKey: String?,
        @Path("channelCode") channelCode: String?,
        @Path("contentID") contentID: String?
    ): Observable<ResponseBody>

    /**
     * 获取分集列表
     */
    @GET("api/v32/{appKey}/{channelCode}/tx/cs_ps/{left}/{right}/{contentID}.json")
    @Headers("host_type: CMS")
    suspend fun getSuspendCsPs(
        @Path("appKey") appKey: String?,
        @Path("channelCode") channelCode: String?,
        @Path("left") left: String?,
        @Path("right") right: String?,
        @Path("contentID") contentID: String?
    ): TencentCsPs

    /**
     * 多花面
     */
    @GET("/api/v32/tx/ProgramAspectList/{appKey}/{channelCode}/{seriesId}/{programId}.json")
    @Headers("host_type: CMS")
    fun getProgramAspectList(
        @Path("appKey") appKey: String?,
        @Path("channelCode") channelCode: String?,
        @Path("seriesId") seriesId: String?,
        @Path("programId") programId: String?
    ): Observable<ResponseBody>


    /**
     * The defaulted query values stay null unless given, so a plain call sends no query string.
     * Supplying highlightVid = "v1" adds `?highlightVid=v1`.
     */
    @GET("api/v32/{appKey}/{channelCode}/tx/ps/{left}/{right}/{contentID}.json")
    @Headers("host_type: CMS")
    fun getPs(
        @Path("appKey") appKey: String?,
        @Path("channelCode") channelCode: String?,
        @Path("left") left: String?,
        @Path("right") right: String?,
        @Path("contentID") contentID: String?,
        @Query("highlightVid") highlightVid: String? = null,
        @Query("versionCode") versionCode: Int? = null
    ): Observable<ResponseBody>

    /**
     * Unlike getPs, this suspend form cannot send highlightVid or versionCode.
     */
    @GET("api/v32/{appKey}/{channelCode}/tx/ps/{left}/{right}/{contentID}.json")
    @Headers("host_type: CMS")
    suspend fun getPsSuspend(
        @Path("appKey") appKey: String?,
        @Path("channelCode") channelCode: String?,
        @Path("left") left: String?,
        @Path("right") right: String?,
        @Path("contentID") contentID: String?
    ): TencentPs

    /**
     * Uses a fixed `program/shortdetail` segment in place of the left/right pair.
     */
    @GET("api/v32/{appKey}/{channelCode}/tx/program/shortdetail/{contentID}.json")
    @Headers("host_type: CMS")
    fun getShortDetail(
        @Path("appKey") appKey: String?,
        @Path("channelCode") channelCode: String?,
        @Path("contentID") contentID: String?
    ): Observable<ResponseBody>

    /**
     * 获取腾讯链接的SID(直播通用)
     */
    @GET("i-tvbin/qtv_video/live_details/get_live_details?tv_cgi_ver=1.1&req_from=10000&format=json")
    @Headers("host_type: TENCENT_URL")
    fun getSid(@Query("Q-UA") qua: String?, @Query("pid") pid: String?): Observable<ResponseBody>

    /**
     * 获取腾讯链接,直播通用
     */
    @GET("i-tvbin/qtv_video/live_details/live_polling?format=json")
    @Headers("host_type: TENCENT_URL")
    fun livePolling(
        @Query("Q-UA") qua: String?,
        @Query("pid") pid: String?,
        @Query("guid") guid: String?,
    ): Observable<ResponseBody>
}
