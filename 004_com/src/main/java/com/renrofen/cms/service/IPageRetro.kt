/*
 * Describes content endpoints that load terminal config, page layouts, page blocks, portrait
 * member pages, bubbles and column feeds. Calls tagged CMS use one-day caching and identify
 * content only through path segments. Calls tagged CMS_PORTRAIT pass versionCode and sceneType as
 * query parameters. The @Url methods take their whole address from the caller and send no
 * host_type header. Observable methods hand back the raw body, while suspend methods return a
 * converted ModelResult and throw on non-2xx responses. Whenever a caller omits collectionId, it
 * is filled with SystemConfig.lazyInstance.device, read fresh on each such call.
 */
package com.renrofen.cms.service

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.PortraitPage
import com.renrofen.cms.bean.SensorDoubleData
import com.renrofen.cms.bean.SmartThemePage
import com.renrofen.extend.dml.SystemConfig
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface IPageRetro {

    @GET("api/v31/{appkey}/{channelCode}/terminalconfig.json")
    @Headers("host_type: CMS", "Cache-Control: public, max-age=86400", "city: ")
    fun getPageID(
        @Path("appkey") appKey: String,
        @Path("channelCode") channelid: String?
    ): Observable<ResponseBody>

    /**
     * 获取页面信息
     * @param appKey 应用key
     * @param channelid 渠道id
     * @param pageuuid 页面id
     */
    @GET("api/v31/{appkey}/{channelCode}/page/{pageID}.json")
    @Headers("host_type: CMS", "Cache-Control: public, max-age=86400", "city: ", "isVip: ")
    fun getPageData(
        @Path("appkey") appKey: String,
        @Path("channelCode") channelid: String,
        @Path("pageID") pageuuid: String?
    ): Observable<ResponseBody>

    /**
     * 获取页面信息（同步获取）
     * @param appKey 应用key
     * @param channelid 渠道id
     * @param pageuuid 页面id
     */
    @GET("api/v31/{appkey}/{channelCode}/page/{pageID}.json")
    @Headers("host_type: CMS", "Cache-Control: public, max-age=86400", "city: ", "isVip: ")
    suspend fun getPageDataSync(
        @Path("appkey") appKey: String,
        @Path("channelCode") channelid: String,
        @Path("pageID") pageuuid: String?
    ): ModelResult<List<Page>>


    /**
     * 获取页面片区块ID（同步获取）
     *
     */
    @GET("api/recommended/homePage/blocks/{appKey}/{channelCode}.json")
    @Headers(
            "host_type: CMS_PORTRAIT",
            "Cache-Control: public, max-age=86400",
            "city: ",
            "isVip: "
    )
    /**
     * Returns the block list of a page as a ModelResult. Unlike the blockContents call, it sends
     * no userId, uuid or blockIds. A null pageId is left out of the query, and an omitted
     * collectionId takes the device value at call time.
     */
    suspend fun getPageBlockIdListSync(
            @Path("appKey") appKey: String,
            @Path("channelCode") channelCode: String,
            @Query("version") version: String,
            @Query("versionCode") versionCode: Int,
            @Query("sceneType") sceneType: String,
            @Query("collectionId") collectionId: String? = SystemConfig.lazyInstance.device,
            @Query("pageId") pageId: String?
    ): ModelResult<List<Page>>

    /**
     * 获取页面片区块内容（同步获取）
     *
     */
    @GET("api/recommended/homePage/blockContents/{appKey}/{channelCode}.json")
    @Headers(
            "host_type: CMS_PORTRAIT",
            "Cache-Control: public, max-age=86400",
            "city: ",
            "isVip: "
    )
    /**
     * Uses the same path shape as the block-ID call but under blockContents, and adds userId, uuid
     * and blockIds. blockIds is a single string, so any several IDs arrive already joined in one
     * value. A null blockIds or pageId removes that parameter entirely.
     */
    suspend fun getPageBlockContentListSync(
            @Path("appKey") appKey: String,
            @Path("channelCode") channelCode: String,
            @Query("version") version: String,
            @Query("versionCode") versionCode: Int,
            @Query("userId") userId: String,
            @Query("uuid") uuid: String,
            @Query("sceneType") sceneType: String,
            @Query("collectionId") collectionId: String? = SystemConfig.lazyInstance.device,
            @Query("pageId") pageId: String?,
            @Query("blockIds") blockIds: String?
    ): ModelResult<List<Page>>

    /**
     * The leading slash makes the path resolve from the host root. This call, both detailContact
     * calls and getVipBubble send no Cache-Control header, unlike the CMS calls above. A default
     * of an empty string still sends the header or query key with an empty value, while null would
     * omit it. getPortraitPageData and getPortraitPageDataSync share the detailContact path, and
     * only the suspend one returns a nullable ModelResult.
     */
    @GET("/api/recommended/myVipPage/{appKey}/{channelCode}.json")
    @Headers("host_type: CMS_PORTRAIT", "city: ", "isVip: ")
    fun getMyVipPageData(
        @Header("token") token: String? = "",
        @Path("appKey") appkey: String,
        @Path("channelCode") channelCode: String,
        @Query("version") version: String,
        @Query("versionCode") versionCode: String,
        @Query("userId") userId: String? = "",
        @Query("uuid") uuid: String ,
        @Query("collectionId") collectionId: String? = SystemConfig.lazyInstance.device,
        @Query("sceneType") sceneType: String? = "",
        @Query("recommendParams") recommendParams: String? = ""
    ): Observable<ResponseBody>

    /**
     * 获取VIP会员 or 居家安防 or 居家健康数据接口
     */
    @GET("/api/recommended/functionPage/detailContact/{appKey}/{channelCode}.json")
    @Headers("host_type: CMS_PORTRAIT", "city: ", "isVip: ")
    fun getPortraitPageData(
        @Header("token") token: String? = "",
        @Path("appKey") appkey: String,
        @Path("channelCode") channelCode: String,
        @Query("version") version: String,
        @Query("versionCode") versionCode: String,
        @Query("userId") userId: String? = "",
        @Query("uuid") uuid: String,
        @Query("collectionId") collectionId: String? = SystemConfig.lazyInstance.device,
        @Query("sceneType") sceneType: String? = "",
        @Query("recommendParams") recommendParams: String? = ""
    ): Observable<ResponseBody>

    /**
     * 获取VIP会员 or 居家安防 数据接口
     */
    @GET("/api/recommended/functionPage/detailContact/{appKey}/{channelCode}.json")
    @Headers("host_type: CMS_PORTRAIT", "city: ", "isVip: ")
    suspend fun getPortraitPageDataSync(
        @Header("token") token: String? = "",
        @Path("appKey") appkey: String,
        @Path("channelCode") channelCode: String,
        @Query("version") version: String,
        @Query("versionCode") versionCode: String,
        @Query("userId") userId: String? = "",
        @Query("uuid") uuid: String,
        @Query("collectionId") collectionId: String? = SystemConfig.lazyInstance.device,
        @Query("sceneType") sceneType: String? = "",
        @Query("recommendParams") recommendParams: String? = ""
    ): ModelResult<List<PortraitPage>>?

    /**
     * 获取智能会员页数据弹窗接口
     */
    @GET
    suspend fun getSmartThemePageDataSync(
        @Url url: String?
    ): ModelResult<List<SmartThemePage>>

    /**
     * 会员推荐接口，包含竖版会员中心推荐页、横版宽屏播放页会员推荐接口
     */
    @GET("/api/recommended/vipBubble/{appKey}/{channelCode}.json")
    @Headers("host_type: CMS_PORTRAIT", "city: ", "isVip: ")
    fun getVipBubble(
        @Path("appKey") appkey: String,
        @Path("channelCode") channelCode: String,
        @Query("versionCode") versionCode: String,
        @Query("userId") userId: String? = "",
        @Query("uuid") uuid: String,
        @Query("collectionId") collectionId: String? = SystemConfig.lazyInstance.device,
        @Query("sceneType") sceneType: String? ="DETAIL_VIP_BUTTON_740",
        @Query("recommendParams") recommendParams: String? = ""
    ): Observable<ResponseBody>

    /**
     * 获取首页双列页数据接口
     */
    @GET
    suspend fun getDoubleColumnData(
            @Url url: String?
    ): ModelResult<MutableList<SensorDoubleData.SensorDoubleDataItem>>

    /**
     * 获取首页多列页面数据
     */
    @GET
    suspend fun getMultiFeedColumnData(
            @Url url: String?
    ): ModelResult<MutableList<SensorDoubleData.SensorDoubleDataItem>>
}
