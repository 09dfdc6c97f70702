/*
 * Declares the Retrofit suspend endpoints the user center calls for CCTV zone QR codes and
 * programs, VIP rights, pay authorization, pre-order scans and pay results, order re-payment,
 * token refresh, Tencent login guide, recommendations and watch records. Most methods carry a
 * fixed host_type header naming a service group (USER, USER_BEHAVIOR, PAY, PRODUCT, CCTVRECOMMEND,
 * POINT), while getRecommend and the url overload of getBlockrecommend carry none and take their
 * address from the caller. Nullable query, field and header arguments are left out of the request
 * by Retrofit when null, so callers can drop optional values by passing null.
 */
package com.renrofen.plugin.usercenter.net

import com.renrofen.plugin.details.bean.AutoSuggestBean
import com.renrofen.plugin.usercenter.QRCodeEntity
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.bean.NewTvVipDetails
import com.renrofen.plugin.usercenter.bean.PreScanEntity
import com.renrofen.plugin.usercenter.bean.QueryPayResultEntity
import com.renrofen.plugin.usercenter.bean.RePayEntity
import com.renrofen.plugin.usercenter.bean.TxVipDetails
import com.renrofen.plugin.usercenter.v2.BlockCCTVSpecialEntity
import com.renrofen.plugin.usercenter.v2.CCTVSpecialEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity
import com.renrofen.plugin.usercenter.v2.data.PayAuthEntity
import com.renrofen.plugin.usercenter.v2.data.VipDetailsByAlias
import com.renrofen.cms.bean.TencentAccessInfo

import io.reactivex.Observable

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Every method is a suspend function, so it must be called from a coroutine, and Retrofit raises
 * HttpException for a non-2xx reply instead of returning a bean. addWatchPush here returns the raw
 * ResponseBody, which the caller has to read or close, while IPointApi declares the same POST
 * /watchPush/add with a Unit result. getTencentLoginResult and queryPayResult each send one
 * request for a given code, so any repeated polling has to be done by the caller.
 */
interface IUserApi {
    /**
     * 获取央视专区视频二维码
     *
     * @param uuid         uuid
     * @param mac          机顶盒的mac
     * @return QRCodeEntity
     */
    @GET("/uaction/yszone/tv/qrcode")
    @Headers("host_type: USER_BEHAVIOR")
    suspend fun getQRCode(@Query("uuid") uuid: String?,
                          @Query("channel") channelCode: String?,
                          @Query("width") width: Int?,
                          @Query("mid") mac: String?): QRCodeEntity

    /**
     * 获取央视专区订阅节目
     *
     * @param uuid         uuid
     * @return CCTVSpecialEntity
     */
    @GET("/uaction/yszone/tv/subscription/get")
    @Headers("host_type: USER_BEHAVIOR")
    suspend fun getSubProgram(@Query("uuid") uuid: String?,
                              @Query("channel") channelCode: String?): CCTVSpecialEntity

    /**
     * 获取央视专区节目
     *
     * @param uuid         uuid
     * @return CCTVSpecialEntity
     */
    @GET("/uaction/ys/get")
    @Headers("host_type: USER_BEHAVIOR")
    suspend fun getProgram(@Query("uuid") uuid: String?,
                           @Query("channel") channelCode: String?,
                           @Query("app") appKey: String?): CCTVSpecialEntity

    /**
     * 获取所有腾讯产品详情
     * @param auth   token
     */
    @GET("/goldenpheasant/service/tx/v2/txSVips")
    @Headers("host_type: PAY")
    suspend fun getTxVipDetails(@Header("Authorization") auth: String?): TxVipDetails

    /**
     * Looks up VIP rights by product alias for one appKey and maps them into VipDetailsByAlias.
     * useCache is a nullable Boolean: null omits the parameter, otherwise it is sent as the text
     * true or false. A null auth drops the Authorization header, so the request goes out without a
     * token.
     */
    @GET("/goldenpheasant/v2/service/alias/rights/vip")
    @Headers("host_type: PAY")
    suspend fun getVipDetailsByAlias(@Header("Authorization") auth: String?,
                                     @Query("appKey") appKey: String?,
                                     @Query("prdAlias") prdAlias: String?,
                                     @Query("useCache") useCache: Boolean?): VipDetailsByAlias

    /**
     * Sends the caller-built RequestBody unchanged, because Retrofit passes RequestBody through
     * without a converter. The content type and JSON or form layout are therefore entirely up to
     * the caller. The token travels in the Authorization header.
     */
    @Headers("host_type: PAY")
    @POST("/goldenpheasant/service/pay/auth")
    suspend fun payAuth(@Header("Authorization") authorization: String?, @Body requestBody: RequestBody?): PayAuthEntity

    /**
     * 获取产品列表
     */
    @POST("/mandrill/service/products/v3/vip")
    @Headers("host_type: PRODUCT")
    suspend fun getProductsV3(@Body requestBody: RequestBody?): ProductPriceEntity

    /**
     * 获取会员权益详情接口
     * @param auth   token
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/service/rights/v2/vips")
    suspend fun getNewTvVipDetails(@Header("Authorization") auth: String?,
                                   @Query("appKey") appKey: String?,
                                   @Query("prdIds") productId: String?): NewTvVipDetails

    /**
     * Starts a unified pre-order scan with a caller-built body and the user's token, and parses
     * the reply as PreScanEntity. It shares the body handling and the result type with
     * preRenewScan, and only the path differs.
     */
    @Headers("host_type: PAY")
    @POST("/goldenpheasant/v2/service/preOrder/preUnifyScan")
    suspend fun preUnifyScan(@Header("Authorization") authorization: String?, @Body requestBody: RequestBody?): PreScanEntity

    /**
     * The renewal counterpart of preUnifyScan, posting to preRenewScan with the same header, body
     * handling and PreScanEntity result.
     */
    @Headers("host_type: PAY")
    @POST("/goldenpheasant/v2/service/preOrder/preRenewScan")
    suspend fun preRenewScan(@Header("Authorization") authorization: String?, @Body requestBody: RequestBody?): PreScanEntity

    /**
     * renewalFlag is a non-null Boolean, so every call sends it, as true or false, while a null
     * code is left out of the query. It lets one endpoint report results for both ordinary and
     * renewal orders.
     */
    @GET("/goldenpheasant/v2/service/payOrder/queryPayResult")
    @Headers("host_type: PAY")
    suspend fun queryPayResult(@Header("Authorization") authorization: String?,
                               @Query("code") code: String?,
                               @Query("renewalFlag") renewalFlag: Boolean
    ): QueryPayResultEntity

    /**
     * 投诉或者建议的推荐
     */
    @GET
    suspend fun getRecommend(@Url url: String?): AutoSuggestBean

    /**
     * 央视专区的推荐
     */
    @GET("/xinshiting_cctv/recommend/common/blockrecommend/{appkey}.json")
    @Headers("host_type: CCTVRECOMMEND")
    suspend fun getBlockrecommend(@Path("appkey") appkey: String,
                                  @QueryMap map: Map<String, String>?): BlockCCTVSpecialEntity

    @GET
    suspend fun getBlockrecommend(@Url url: String?): BlockCCTVSpecialEntity

    /**
     * 重新支付订单
     */
    @GET("goldenpheasant/v2/service/orders/rePay")
    @Headers("host_type: PAY")
    suspend fun rePay(@Header("Authorization") token: String?,
                      @Query("code") code: String?
    ): RePayEntity

    /**
     * 刷新token
     *
     * @param refresh_token refresh_token
     * @return refreshToken对象
     */
    @FormUrlEncoded
    @POST("/oauth2-ucenter/oauth/token")
    @Headers("host_type: USER")
    suspend fun refreshToken(@Field("client_id") client_id: String?,
                             @Field("grant_type") grant_type: String?,
                             @Field("refresh_token") refresh_token: String?,
                             @Field("app_key") app_key: String?
    ): TencentAccessInfo.OwnerToken

    /**
     * 获取腾讯会员授权页二维码
     * @param client_id  应用id
     * @param app_key  应用appkey
     * @param forward  跳转地址
     * @param qua  qua
     * @param guid  guid
     *
     */
    @Headers("host_type: USER")
    @GET("/oauth2-ucenter/tencent/login_guide")
    suspend fun tencentLoginGuide(@Header("Authorization") authorization: String?,
                                    @Query("client_id") client_id: String?,
                                    @Query("app_key") app_key: String?,
                                    @Query("channel_code") channel_code: String?,
                                    @Query("guid") guid: String?,
                                    @Query(encoded = true, value = "qua") qua: String?,
                                    @Query("forward") forward: String?,
                                    @Query("device_info") device_info: String?
    ): LoginEntity

    /**
     * 获取腾讯登录轮询接口
     *
     */
    @Headers("host_type: USER")
    @GET("/oauth2-ucenter/tencent/login_guide/interval")
    suspend fun getTencentLoginResult(@Header("Authorization") authorization: String?,
                                        @Query("code") code: String?): TencentAccessInfo

    /**
     * 添加观看记录
     */
    @POST("/watchPush/add")
    @Headers("host_type: POINT")
    suspend fun addWatchPush(@Header("Authorization") authorization: String?,
                             @Query("channel") channelCode: String?,
                             @Query("mac") mac: String?,
                             @Query("watchDuration") watchDuration: Long?): ResponseBody


}
