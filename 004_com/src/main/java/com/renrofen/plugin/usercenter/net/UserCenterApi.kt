/*
 * Declares the HTTP calls the user-center code makes: QR-code login and token refresh, user and
 * VIP details, point and product prices, pre-orders and payment results, tickets, coupons,
 * vouchers, prizes, and recommendation or alert content. Retrofit builds the implementation from
 * the annotations. Each call maps its arguments to path segments, query parameters, headers or a
 * converted body, sends one request and converts the reply into the declared type. Every method
 * except the two @Url ones sends a fixed host_type header naming a backend group. The caller
 * passes the Authorization value on each call, and several product and ticket calls also take a
 * sign, nonce and timestamp triple that the caller computes.
 */
package com.renrofen.plugin.usercenter.net

import com.renrofen.bean.AwardBean
import com.renrofen.cms.bean.AlertResonse
import com.renrofen.cms.bean.MaiduiduiVipDetailWrapper
import com.renrofen.cms.bean.NewTvVipDetails
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.cms.bean.TicketWaitListRequest
import com.renrofen.cms.bean.TicketWaitListResponse
import com.renrofen.cms.bean.Tickets
import com.renrofen.cms.bean.TxVipDetails
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.cms.bean.UserTips
import com.renrofen.cms.bean.Vouchers
import com.renrofen.libs.uc.TicketWaitHttpResponse
import com.renrofen.libs.uc.TicketWaitRequest
import com.renrofen.plugin.details.bean.AutoSuggestBean
import com.renrofen.plugin.usercenter.QRCodeEntity
import com.renrofen.plugin.usercenter.bean.CouponCardEntity
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.bean.PreScanEntity
import com.renrofen.plugin.usercenter.bean.QueryPayResultEntity
import com.renrofen.plugin.usercenter.bean.RePayEntity
import com.renrofen.plugin.usercenter.v2.BlockCCTVSpecialEntity
import com.renrofen.plugin.usercenter.v2.CCTVSpecialEntity
import com.renrofen.plugin.usercenter.v2.Pay.DYLConfigResponse
import com.renrofen.plugin.usercenter.v2.Pay.DYLPreScanRequest
import com.renrofen.plugin.usercenter.v2.Pay.DZResponse
import com.renrofen.plugin.usercenter.v2.Pay.GiftBagsRequest
import com.renrofen.plugin.usercenter.v2.Pay.GiftBagsResponse
import com.renrofen.plugin.usercenter.v2.Pay.HxConfirmResponse
import com.renrofen.plugin.usercenter.v2.Pay.IssueGoodsResponse
import com.renrofen.plugin.usercenter.v2.Pay.PayConfirmEntity
import com.renrofen.plugin.usercenter.v2.Pay.PointPriceEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity
import com.renrofen.plugin.usercenter.v2.Pay.RePopResponse
import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.v2.Pay.VipInfoResponse
import com.renrofen.plugin.usercenter.v2.Pay.VipPointPriceEntity
import com.renrofen.plugin.usercenter.v2.Pay.VipPointRequest
import com.renrofen.plugin.usercenter.v2.data.PayAuthEntity
import com.renrofen.plugin.usercenter.v2.data.PayAuthRequest
import com.renrofen.plugin.usercenter.v2.data.ShowPrdKeysEntity
import com.renrofen.plugin.usercenter.v2.data.VipDetailsByAlias
import com.renrofen.plugin.usercenter.v2.data.VipOrPointEntity
import com.renrofen.plugin.usercenter.v2.data.ticket.ActReqDTO
import com.renrofen.plugin.usercenter.v2.model.CouponsV2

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

interface UserCenterApi {

    /**
     * 微信扫码登录获取二维码
     */
    @GET("/uaction/yszone/tv/qrcode")
    @Headers("host_type: USER_BEHAVIOR")
    suspend fun getQrCode(@Query("uuid") uuid : String?,
                          @Query("channel") channel : String?,
                          @Query("width") width : Int?,
                          @Query("mid") mid : String?): QRCodeEntity

    /**
     * 获取用户ysYsInfo
     */
    @GET("/uaction/ys/get")
    @Headers("host_type: USER_BEHAVIOR")
    suspend fun getYsInfo(@Query("uuid") uuid : String?,
                          @Query("channel") channel : String?,
                          @Query("app") app : String?): CCTVSpecialEntity

    /**
     * 获取用户订阅Info
     */
    @GET("/uaction/yszone/tv/subscription/get")
    @Headers("host_type: USER_BEHAVIOR")
    suspend fun getSubscription(@Query("uuid") uuid : String?,
                          @Query("channel") channel : String?): CCTVSpecialEntity


    /**
     * 鉴权devices
     */
    @POST("/goldenpheasant/service/pay/auth")
    @Headers("host_type: PAY")
    suspend fun postPayAuth(@Header("Authorization") authorization : String?,
                          @Body body : PayAuthRequest?): PayAuthEntity

    /**
     * 鉴权devices，请求体为RequestBody
     */
    @POST("/goldenpheasant/service/pay/auth")
    @Headers("host_type: PAY")
    suspend fun postPayAuthWithBody(@Header("Authorization") authorization : String?,
                          @Body body : RequestBody?): PayAuthEntity

    /**
     * 获取点播 或广播渠道 mac
     * 预下单
     */
    @POST("/goldenpheasant/v2/service/preOrder/preUnifyScan")
    @Headers("host_type: PAY")
    suspend fun preUnifyScan(@Header("Authorization") authorization : String?,
                             @Body body: RequestBody?) : PreScanEntity
    /**
     * 独立打包获取点播 或广播渠道 mac
     * 预下单
     */
    @POST("/goldenpheasant/v2/service/preOrder/preUnifyScan")
    @Headers("host_type: PAY")
    suspend fun preUnifyScanDyl(@Header("Authorization") authorization : String?,
                             @Body body: DYLPreScanRequest?) : PreScanEntity

    /**
     * 获取点播 或广播渠道 mac
     * 预下单
     */
    @POST("/goldenpheasant/v2/service/preOrder/preRenewScan")
    @Headers("host_type: PAY")
    suspend fun preRenewScan(@Header("Authorization") authorization : String?,
                             @Body body: RequestBody?) : PreScanEntity



    /**
     * 查询支付结果
     */
    @GET("/goldenpheasant/v2/service/payOrder/queryPayResult")
    @Headers("host_type: PAY")
    suspend fun getPayResult(@Header("Authorization") authorization : String?,
                                  @Query("code") code: String?,
                                  @Query("renewalFlag") renewalFlag: Boolean) : QueryPayResultEntity

    /**
     * 订单重新支付
     */
    @GET("goldenpheasant/v2/service/orders/rePay")
    @Headers("host_type: PAY")
    suspend fun getRePay(@Header("Authorization") authorization : String?,
                         @Query("code") code: String?,
                         @Query("openTkt") openTkt: Boolean) : RePayEntity



    /**
     * 获取产品价格
     */
    @POST("/mandrill/service/products/v3/vip")
    @Headers("host_type: PRODUCT")
    suspend fun postProductPrice(@Header("Authorization") authorization : String?,
                          @Header("sign") sign : String?,
                          @Header("nonce") nonce : String?,
                          @Header("timestamp") timestamp : String?,
                          @Body body: RequestBody?) : ProductPriceEntity

    /**
     * 获取产品价格（不带Authorization）
     */
    @POST("/mandrill/service/products/v3/vip")
    @Headers("host_type: PRODUCT")
    suspend fun postProductPriceWithoutAuth(@Header("sign") sign : String?,
                          @Header("nonce") nonce : String?,
                          @Header("timestamp") timestamp : String?,
                          @Body body: RequestBody?) : ProductPriceEntity

    /**
     * 收银台定制信息
     */
    @POST("/mandrill/service/cashdesk/v1/customize")
    @Headers("host_type: PRODUCT")
    suspend fun postCashDeskCustomize(@Header("Authorization") authorization : String?,
                          @Header("sign") sign : String?,
                          @Header("nonce") nonce : String?,
                          @Header("timestamp") timestamp : String?,
                          @Body body: RequestBody?) : DZResponse


    /**
     * 发放商品
     */
    @POST("/goldenpheasant/service/promote/issue/goods")
    @Headers("host_type: TICKET")
    suspend fun postProductPriceIssue(@Header("Authorization") authorization : String?,
                                 @Header("ReSign") sign : String?,
                                 @Header("ReNonce") nonce : String?,
                                 @Header("ReTimestamp") timestamp : String?,
                                 @Body body: RequestBody?) : IssueGoodsResponse


    /**
     * Posts a caller-built RequestBody, so this method fixes neither the content type nor the
     * field layout. Both come from whoever creates the body, and the reply is parsed as
     * VipInfoResponse. Authorization is the only per-call header. Unlike the product-price calls,
     * no sign, nonce or timestamp is sent.
     */
    @POST("/goldenpheasant/ysp/service/custom/cash/vips/detail")
    @Headers("host_type: PAY")
    suspend fun getVipInfo(@Header("Authorization") authorization : String?,
                                 @Body body: RequestBody?) : VipInfoResponse

    /**
     * Takes the same inputs as getVipInfo: an Authorization header plus a caller-built
     * RequestBody. It sends them to the vipOrPoint rights path, and the reply is parsed as
     * VipOrPointEntity.
     */
    @POST("/goldenpheasant/service/rights/v2/custom/vipOrPoint")
    @Headers("host_type: PAY")
    suspend fun postVipOrPoint(@Header("Authorization") authorization : String?,
                               @Body body: RequestBody?) : VipOrPointEntity

    /**
     * 月票兑换之前获取价格
     */
    @POST("/mandrill/service/vip/point")
    @Headers("host_type: PRODUCT")
    suspend fun postVipPoint(@Header("Authorization") authorization : String?,
                             @Body vpr : VipPointRequest?) : VipPointPriceEntity


    /**
     * Needs nothing beyond the Authorization header, so the server has only that value to pick the
     * records it returns. A null authorization sends the request with no Authorization header at
     * all.
     */
    @GET("/api/prize/winRecords")
    @Headers("host_type: PRIZE")
    suspend fun getWinRecords(@Header("Authorization") authorization : String?) : AwardBean

    /**
     * Every query argument is nullable, and a null one is dropped from the URL instead of being
     * sent empty. For example, with channelId "c1", prdId null and the rest set, the request
     * carries channelId=c1&appKey=…&userId=…&version=… and no prdId key. Callers that need the
     * server to see a product must therefore pass a non-null prdId.
     */
    @GET("/mandrill/service/products/v2.1/single")
    @Headers("host_type: PRODUCT")
    suspend fun getPointPriceSingle(@Header("Authorization") authorization : String?,
                                    @Query("channelId") channelId : String?,
                                    @Query("prdId") prdId: String?,
                                    @Query("appKey") appKey: String?,
                                    @Query("userId") userId: String?,
                                    @Query("version") version: String?) : PointPriceEntity

    /**
     * Carries no Authorization header, so the reply depends only on the query values. prdIds is a
     * single String, sent as one URL-encoded query value; any joining of several ids is up to the
     * caller.
     */
    @GET("/mandrill/service/products/show-prdKeys")
    @Headers("host_type: PRODUCT")
    suspend fun getShowPrdKeys(@Query("appKey") appKey: String?,
                               @Query("channelCode") channelCode: String?,
                               @Query("prdIds") prdIds: String?,
                               @Query("provinceCode") provinceCode: String?,
                               @Query("cityCode") cityCode: String?,
                               @Query("version") version: String?) : ShowPrdKeysEntity

    /**
     * 续费提示
     */
    @GET("/mandrill/service/products/renewal/tips")
    @Headers("host_type: PRODUCT")
    suspend fun getRenewalTips(@Header("Authorization") authorization : String?,
                               @Query("appKey") appKey: String?,
                               @Query("channelCode") channelCode: String?,
                               @Query("userId") userId: String?,
                               @Query("version") version: String?,
                               @Query("uuid") uuid: String?,
                               @Query("provinceCode") provinceCode: String?,
                               @Query("cityCode") cityCode: String?) : PayConfirmEntity

    /**
     * Uses the same sign, nonce and timestamp header names as postProductPrice, with the body
     * supplied as a typed GiftBagsRequest. The converter on the Retrofit instance serializes it
     * instead of the caller. Any null header among the three is omitted instead of being sent
     * empty.
     */
    @POST("/mandrill/service/gift_bags")
    @Headers("host_type: PRODUCT")
    suspend fun postGiftBags(@Header("Authorization") authorization : String?,
                             @Header("sign") sign : String?,
                             @Header("nonce") nonce : String?,
                             @Header("timestamp") timestamp : String?,
                             @Body body: GiftBagsRequest?) : GiftBagsResponse

    /**
     * A GET that sends the signing headers but no Authorization, so the user is identified only
     * through the userId and uuid query values. The version is passed as versionNo here rather
     * than version. Every query argument is nullable, and null ones are left out of the URL.
     */
    @GET("/mandrill/service/rePop")
    @Headers("host_type: PRODUCT")
    suspend fun getRePop(@Header("sign") sign : String?,
                         @Header("nonce") nonce : String?,
                         @Header("timestamp") timestamp : String?,
                         @Query("appKey") appKey: String?,
                         @Query("prdId") prdId: String?,
                         @Query("channelCode") channelCode: String?,
                         @Query("versionNo") versionNo: String?,
                         @Query("provinceCode") provinceCode: String?,
                         @Query("cityCode") cityCode: String?,
                         @Query("uuid") uuid: String?,
                         @Query("userId") userId: String?) : RePopResponse


    /**
     * 查询热推商品详情
     */
    @GET("/goldenpheasant/v2/service/alias/rights/vip")
    @Headers("host_type: PAY")
    suspend fun getVipDetailsByAlias(@Header("Authorization") authorization : String?,
                              @Query("appKey") appKey: String?,
                              @Query("prdAlias") prdAlias: String?,
                              @Query("useCache") useCache: Boolean?): VipDetailsByAlias

    /**
     * 发放静默兑换权益
     */
    @POST("/goldenpheasant/service/promote/vo/hx/confirm")
    @Headers("host_type: TICKET")
    suspend fun postHxConfirm(@Header("Authorization") authorization : String?,
                                 @Body body: RequestBody?) : HxConfirmResponse

    /**
     * 检测静默兑换资格
     */
    @POST("goldenpheasant/service/sgl/tickets/wait/res")
    @Headers("host_type: PAY")
    suspend fun postTicketWaitRes(@Header("Authorization") authorization : String?,
                           @Body body: TicketWaitRequest?) : TicketWaitHttpResponse

    /**
     * 获取月票Info 缓存接口
     */
    @GET("/goldenpheasant/v2/service/alias/rights/vip")
    @Headers("host_type: PAY")
    suspend fun getMaiduiduiVipDetail(
        @Header("Authorization") authorization: String?,
        @Query("appKey") appKey: String?,
        @Query("prdAlias") prdAlias: String?,
        @Query("useCache") useCache : Boolean?): MaiduiduiVipDetailWrapper

    /**
     * 打包看点播获取Info,双接口轮询策略
     */
    @GET("/goldenpheasant/service/rights/v2/vips")
    @Headers("host_type: PAY")
    suspend fun getNewTvVipDetails(
        @Header("Authorization") authorization: String?,
        @Query("appKey") appKey: String?,
        @Query("prdIds") prdIds: String?,
        @Query("prdShow") prdShow: String = "4"): NewTvVipDetails

    /**
     * Returns NewTvVipDetails, the same type as getNewTvVipDetails, so one parsing path serves
     * both replies. The product is picked by prdAlias rather than prdIds. version is non-null with
     * no default, so every call must supply it and it is always present in the query.
     */
    @GET("/goldenpheasant/service/pkg/exp/v2/star/svips")
    @Headers("host_type: PAY")
    suspend fun getStarSVips(
        @Header("Authorization") authorization: String?,
        @Query("appKey") appKey: String?,
        @Query("prdAlias") prdAlias: String?,
        @Query("version") version: String): NewTvVipDetails

    /**
     * version defaults when the caller leaves it out. Because the type is non-null, the version
     * key is present in every request, with whatever value is passed. Apart from the Authorization
     * header, that is the only input.
     */
    @GET("/goldenpheasant/service/tx/v2/txSVips")
    @Headers("host_type: PAY")
    suspend fun getTxVipDetails(
        @Header("Authorization") authorization: String?,
        @Query("version") version: String = ""): TxVipDetails

    /**
     * 用户优惠券接口
     */
    @POST("/goldenpheasant/service/txCoupon/v2/coupons")
    @Headers("host_type: PAY")
    suspend fun postCoupons(
        @Header("Authorization") authorization: String?,
        @Body coupons: CouponsV2): Tickets


    /**
     * 获取腾讯楽播授权链接
     */
    @GET("/oauth2-ucenter/tencent/login_guide")
    @Headers("host_type: USER")
    suspend fun getTencentLoginGuide(@Header("Authorization") authorization: String?,
                                          @Query("client_id") clientId : String?,
                                          @Query("app_key") app_key : String?,
                                          @Query("channel_code") channel_code : String?,
                                          @Query("guid") guid : String?,
                                          @Query("qua", encoded = true) qua : String?,
                                          @Query("forward") forward : String?,
                                          @Query("device_info") device_info : String?): LoginEntity


    /**
     * 已购订单 (消费记录/订单页): the paid orders of the signed-in user; the body's "response" holds
     * costShow and purList (see OrderInfo).
     */
    @POST("/goldenpheasant/v2/service/payOrder/orderInfo")
    @Headers("host_type: PAY")
    fun getOrderInfo(@Header("Authorization") authorization: String?,
                     @Body body: com.renrofen.plugin.usercenter.bean.OrderInfoRequest?): Observable<ResponseBody>

    /**
     * 推送观看时长
     */
    @POST("/watchPush/add")
    @Headers("host_type: POINT")
    fun addWatchPush(@Header("Authorization") authorization: String?,
                             @Query("channel") channel: String?,
                             @Query("mac") mac: String?,
                             @Query("watchDuration") watchDuration: Long?): Observable<ResponseBody>

    /**
     *  获取腾讯用户信息
     */
    @GET("/oauth2-ucenter/user")
    @Headers("host_type: USER")
    suspend fun getUserInfo(@Header("Authorization") authorization: String?,
                            @Query("showIncrease") showIncrease: Boolean): UserInfoK

    /**
     *  获取vip用户信息
     */
    @GET("/oauth2-ucenter/tencent/login_guide/interval")
    @Headers("host_type: USER")
    suspend fun getTencentAccessInterval(@Header("Authorization") authorization: String?,
                            @Query("code") code: String?): TencentAccessInfo

    /**
     *获取刷新 刷新的TOKEN
     */
    @FormUrlEncoded
    @POST("/oauth2-ucenter/oauth/token")
    @Headers("host_type: USER")
    suspend fun refreshTencentToken(@Field("client_id") clientId : String?,
                                   @Field("grant_type") grantType : String?,
                                   @Field("refresh_token") refreshToken : String?,
                                   @Field("app_key") appKey : String?,
                                   @Query("qua") qua : String?): TencentAccessInfo.OwnerToken



    /**
     * 插件自动匹配接口
     */
    @GET()
    suspend fun getAutoSuggest(@Url url : String?):AutoSuggestBean



    /**
     * 获取图文信息流区块
     */
    @GET()
    suspend fun getBlockRecommend(@Url url : String?):BlockCCTVSpecialEntity

    @GET("/xinshiting_cctv/recommend/common/blockrecommend/{appkey}.json")
    @Headers("host_type: CCTVRECOMMEND")
    suspend fun getBlockRecommend(@Path("appkey") appkey:String,@QueryMap queryMap:Map<String, String>?):BlockCCTVSpecialEntity


    /**
     * 优惠券弹窗接口
     */
    @POST("/goldenpheasant/ysp/service/custom/vo/dialog/msg")
    @Headers("host_type: PAY")
    suspend fun postCouponDialogMsg(@Header("Authorization") authorization: String?,
                                    @Body body: RequestBody) : CouponCardEntity


    /**
     * 优惠券弹窗接口
     */
    @GET("/api/recommended/alert/{appKey}/{channelCode}.json")
    @Headers("host_type: CMS_PORTRAIT")
    suspend fun getAlertData(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?,
                      @Query("version") version: String,
                      @Query("versionCode") versionCode: Int,
                      @Query("userId") userId: String? = "",
                      @Query("uuid") uuid: String,
                      @Query("recommendParams") recommendParams: String?,
                      @Query("provinceCode") provinceCode: String?,
                      @Query("cityCode") cityCode: String?,
                      @Query("collectionId") collectionId: String?,
                      @Query("pageId") pageId: String?,
                      @Query("sceneType") sceneType: String?,
                      @Query("pageRange") pageRange: String?
    ):AlertResonse


    /**
     * 产品关联code查询
     */
    @GET("/mandrill/service/products/tencent/cid_vip")
    @Headers("host_type: PRODUCT")
    suspend fun getTencentCidVip(@Query("appKey") appKey: String?, @Query("channelCode") channelCode: String?,
                          @Query("cid") cid: String?,
                          @Query("vid") vid: String?,
                          @Query("pid") pid: String?,
                          @Query("userId") userId: String?,
                          @Query("contentType") contentType: String?,
                          @Query("version") version: String?): TencentProducts


    /**
     * Fetches a static .json config whose path is built from three segments, each URL-encoded by
     * Retrofit. contentId is nullable in Kotlin, but a null path value makes Retrofit throw
     * IllegalArgumentException, so it must be non-null when called. The parameter named vid is
     * sent as the versionCode query key, and a null vid leaves that key out.
     */
    @GET("/api/v32/dyl/tx/payConfig/{appKey}/{channelCode}/{contentId}.json")
    @Headers("host_type: CMS")
    suspend fun getDylConfig(@Path("appKey") appKey: String, @Path("channelCode") channelCode: String,
                             @Path("contentId") contentId: String?,
                             @Query("versionCode") vid: Int?): DYLConfigResponse

    /**
     * 微信支付之前获取价格
     */
    @POST("/goldenpheasant/v2/service/preOrder/preTxPointScan")
    @Headers("host_type: PAY")
    suspend fun preTxPointScan(@Header("Authorization") authorization: String?,
                               @Body body: RequestBody?): PreScanEntity


    /**
     * 微信支付之前获取价格,用于独立打包数据格式不同的问题
     */
    @POST("/goldenpheasant/v2/service/preOrder/preTxPointScan")
    @Headers("host_type: PAY")
    suspend fun preTxPointScanDyl(@Header("Authorization") authorization: String?,
                               @Body body: DYLPreScanRequest?): PreScanEntity

    /**
     * current product validate
     */
    @POST("/goldenpheasant/service/sgl/tickets/checked")
    @Headers("host_type: PAY")
    suspend fun postTicketChecked(@Header("Authorization") authorization: String?,
                                  @Body body: TicketWaitRequest?): TicketWaitHttpResponse


    /**
     * current product validate
     */
    @POST("/goldenpheasant/service/sgl/tickets/wait/list")
    @Headers("host_type: PAY")
    suspend fun getTicketWaitList(@Header("Authorization") authorization: String?,
                            @Body body: TicketWaitListRequest): TicketWaitListResponse

    /**
     * 残粒掉坑提醒接口
     */
    @GET("/goldenpheasant/service/tips/words/v2/login")
    @Headers("host_type: PAY")
    suspend fun getUserTips(@Header("Authorization") authorization: String?,
                            @Query("appKey") appKey: String?,
                            @Query("channelCode") channelCode: String?,
                            @Query("versionNo") versionNo: String?): UserTips


    /**
     *  用户优惠券接口
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/service/vouchers/getUnusedVouchers")
    suspend fun getUnusedVouchers(
        @Header("Authorization") authorization: String?,
        @Query("appKey") appKey: String?,
        @Query("channelCode") channelCode: String?,
        @Query("directCash") directCash: Boolean?,
        @Query("version") version: String?
    ): Vouchers

    /**
     * 抽奖活动抽奖
     */
    @Headers("host_type: TICKET")
    @POST("/goldenpheasant/service/vo/issue/start/app")
    suspend fun startIssue(@Header("Authorization") authorization: String?,
                           @Header("ReSign") sign: String?,
                           @Header("ReNonce") nonce: String?,
                           @Header("ReTimestamp") timestamp: String?,
                           @Body data: ActReqDTO): ResponseBody?
}
