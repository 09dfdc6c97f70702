/*
 * Declares Retrofit HTTP endpoints for login and token refresh, user profile, points and levels,
 * exchanges, vouchers, rights checks, orders and products. Retrofit builds the implementation at
 * runtime, and each method only describes a request: nothing is sent until the returned Observable
 * is subscribed or the Call is executed. Every method carries a fixed host_type header of USER,
 * PAY, POINT or PRODUCT. Most methods also take the caller's token as the Authorization header.
 * Paths with a leading slash resolve from the host root of the base URL. No state is shared, and
 * the caller supplies tokens and parses the returned bodies.
 */
package com.renrofen.plugin.usercenter.net;

import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.libs.uc.TicketWaitHttpResponse;
import com.renrofen.libs.uc.TicketWaitRequest;
import com.renrofen.plugin.usercenter.bean.CCTVRightsBean;
import com.renrofen.plugin.usercenter.bean.OrderCodeBean;
import com.renrofen.plugin.usercenter.bean.PaySuccesOrderCodeBean;
import com.renrofen.plugin.usercenter.v2.model.CouponsV2;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserCenterApi2 {

    /**
     * Posts a caller-built RequestBody unchanged, so the caller sets its media type and content. A
     * null body makes Retrofit throw IllegalArgumentException while building the request, before
     * anything is sent. The leading slash makes the path resolve from the host root, discarding
     * any path segment of the base URL.
     */
    @POST("/goldenpheasant/ysp/service/custom/vos/qry/list")
    @Headers("host_type: PAY")
    Observable<ResponseBody> queryCustomVos(@Header("Authorization") String token, @Body RequestBody array);



    //刷新token
    @FormUrlEncoded
    @POST("/oauth2-ucenter/oauth/token")
    @Headers("host_type: USER")
    Observable<ResponseBody> refreshToken(@Field("client_id") String clientId,@Field("grant_type") String grant_type,
                                          @Field("refresh_token")String refresh_token,@Field("app_key")String app_key,@Query("qua")String qua
                                          );


    /**
     * Returns the raw ResponseBody, so the caller parses it and must close it to release the
     * connection. A null channel is left out of the query string. With Retrofit's RxJava adapter,
     * a non-2xx status arrives through onError as an HttpException rather than as a body.
     */
    @GET("/userIncrease/get")
    @Headers("host_type: POINT")
    Observable<ResponseBody> getUserIncrease(@Header("Authorization") String token, @Query("channel") String channel);


    /**
     * 二维码url
     */
    @GET("/h5api/qrcodeUrl")
    @Headers("host_type: POINT")
    Observable<ResponseBody> getQrcodeUrl(@Header("Authorization") String token, @Query("channel") String channel, @Query("mac") String mac,
                                          @Query("id") String id);

    /**
     * 等级变动历史
     * @param prev
     * @param count
     * @param queryId
     * @param changeType
     * @return
     */
    @GET("/userIncrease/recordList")
    @Headers("host_type: POINT")
    Observable<ResponseBody> getUserIncreaseRecords(@Header("Authorization") String token, @Query("prev") Boolean prev, @Query("count") Integer count,
                                                    @Query("queryId") String queryId, @Query("changeType") String changeType);



    /**
     * 获取用户信息
     * @return Observable
     */
    @GET("/oauth2-ucenter/user")
    @Headers("host_type: USER")
    Observable<ResponseBody> getUserInfo(@Header("Authorization") String authorization,
                                         @Query("showIncrease") boolean showIncrease);

    /**
     * 获取用户积分
     * @param token token
     * @return Observable
     */
    @GET("/userIntegral/get")
    @Headers("host_type: POINT")
    Observable<ResponseBody> getUserIntegral(@Header("Authorization") String token,@Query("channel") String channel);

    /**
     * 星享卡问答重试提交
     *
     * @param response 返回内容
     * @return Response
     */
    @Headers("host_type: PAY")
    @POST("goldenpheasant/service/sgl/tickets/wait/res")
    Observable<TicketWaitHttpResponse> postTicketWaitResult(@Header("Authorization") String authorization,
                                                             @Body TicketWaitRequest response);

    /**
     * 提交腾讯领券中心信息
     * @param coupon 券领取信息
     */
    @Headers("host_type: PAY")
    @POST("/goldenpheasant/service/txCoupon/v2/coupons")
    Observable<ResponseBody> submitCouponsV2(@Header("Authorization") String authorization,@Body CouponsV2 coupon);


    /**
     * versionNo is a plain String query, and passing null omits it, so the server sees the request
     * with no version at all. Contrast getUserInfo, whose showIncrease is a primitive boolean and
     * is therefore always sent as true or false.
     */
    @GET("/goldenpheasant/service/tips/words/login")
    @Headers("host_type: PAY")
    Observable<ResponseBody> getLoginTips(@Header("Authorization") String authorization, @Query("versionNo") String versionNo);


    /**
     * 发放抵扣券
     * @param phone
     * @param exchangeRecordId
     */
    @Headers("host_type: POINT")
    @POST("/exchange/sendTicket")
    Observable<ResponseBody> sendExchangeTicket(@Header("Authorization") String token, @Query("phone") String phone, @Query("exchangeRecordId") String exchangeRecordId);

    /**
     * 获取赠送会员的订单串号
     * @param orderCode
     * @return
     */
    @GET("goldenpheasant/service/cmgm/paid/card/swap")
    @Headers("host_type: PAY")
    Observable<PaySuccesOrderCodeBean> getPaidCardSwap(@Header("Authorization") String token, @Query("orderCode") String orderCode);


    /**
     * 自动登录时获取产品信息
     */
    @GET("/mandrill/service/products/tencent/cid_vip")
    @Headers("host_type: PRODUCT")
    Observable<ResponseBody> getCidVipProducts(@Query("appKey") String appKey,
                                                           @Query("channelCode") String channelCode,
                                                           @Query("cid") String cid,
                                                           @Query("vid") String vid,
                                                           @Query("pid") String pid,
                                                           @Query("userId") String userId,
                                                           @Query("contentType") String contentType,
                                                           @Query("version") String version);


    /**
     * 获取星会赠送批次号
     *
     * @return
     */
    @GET("goldenpheasant/service/cmgm/paid/card/list")
    @Headers("host_type: PAY")
    Observable<CCTVRightsBean> getPaidCardList(@Header("Authorization") String authorization,
                                               @Query("offset") String offset,
                                               @Query("limit") String limit);

    /**
     * 获取星享卡赠送结果
     *
     * @param orderCode
     * @return
     */
    @GET("goldenpheasant/service/cmgm/paid/card/details")
    @Headers("host_type: PAY")
    Observable<OrderCodeBean> getPaidCardDetails(@Header("Authorization") String authorization,
                                                 @Query("orderCode") String orderCode);

    //获取等级信息
    @GET("/goldenpheasant/service/pkg/exp/v2/star/svips")
    @Headers("host_type: PAY")
    Observable<ResponseBody> getStarSvips(@Header("Authorization") String authorization,
                                                  @Query("appKey") String appKey,
                                                  @Query("prdAlias") String prdAlias,
                                                  @Query("version") String version);




    /**
     * Same token-plus-channel shape as getUserIncrease and getUserIntegral on the POINT host. The
     * three differ only in path, so calling the wrong one still compiles and only the response
     * shape reveals the mix-up.
     */
    @GET("/grade/list")
    @Headers("host_type: POINT")
    Observable<ResponseBody> getGradeList(@Header("Authorization") String token,@Query("channel") String channel);


    /**
     * qua is marked encoded = true, so Retrofit inserts it without percent-encoding, and the
     * caller must pass an already URL-encoded value. For example, "a b" must be passed as "a%20b".
     * A raw & inside it would start a new query parameter. Every other parameter here is encoded
     * normally, and any null one is omitted.
     */
    @GET("/oauth2-ucenter/tencent/login_guide")
    @Headers("host_type: USER")
    Observable<ResponseBody> getLoginGuide(@Header("Authorization") String token, @Query("client_id") String clientId, @Query("app_key") String appKey,
                                           @Query("channel_code") String channelCode, @Query("guid") String guid, @Query(value = "qua", encoded = true) String qua,
                                           @Query("forward") String forward, @Query("device_info") String deviceInfo);

    /**
     * Sends only the token and the code query. A null code is dropped from the URL rather than
     * rejected on the client, so the check for it falls to the server.
     */
    @GET("/oauth2-ucenter/tencent/login_guide/interval")
    @Headers("host_type: USER")
    Observable<ResponseBody> getLoginGuideInterval(@Header("Authorization") String token, @Query("code") String code);


    /**
     * Retrofit percent-encodes forward here, unlike qua in getLoginGuide, so pass it unencoded.
     * Encoding it first would double-encode its % signs.
     */
    @GET("/oauth2-ucenter/tencent/login_guide/get_forward_url")
    @Headers("host_type: USER")
    Observable<ResponseBody> getLoginGuideForwardUrl(@Header("Authorization") String token, @Query("forward") String forward);


    /**
     * Sends no Authorization header, only the app query, so the request identifies its caller by
     * app alone. A null app leaves a bare GET on the path.
     */
    @GET("/appSetIn/get")
    @Headers("host_type: POINT")
    Observable<ResponseBody> getAppSetIn(@Query("app") String app);


    /**
     * Identical in shape to getAppSetIn and differing only in path. Both return the raw body
     * unparsed.
     */
    @GET("/appSetUp/get")
    @Headers("host_type: POINT")
    Observable<ResponseBody> getAppSetUp(@Query("app") String app);


    /**
     * 登录打卡
     */
    @Headers("host_type: POINT")
    @POST("/clockIn/login")
    Observable<ResponseBody> clockInLogin(@Header("Authorization") String token, @Query("channel") String channel,
                                          @Query("mac") String mac);


    /**
     * Takes no query parameters, so the token header is the only per-user input. With a null token
     * the request goes out with no Authorization header at all.
     */
    @GET("/oauth2-ucenter/assist/wxPubAccount/qrCode")
    @Headers("host_type: USER")
    Observable<ResponseBody> getWxPubAccountQrCode(@Header("Authorization") String token);


    /**
     * useCache is a boxed Boolean: true or false is sent as text, while null leaves the parameter
     * out entirely. appKey and prdAlias are likewise dropped when null.
     */
    @GET("/goldenpheasant/v2/service/alias/rights/vip")
    @Headers("host_type: PAY")
    Observable<ResponseBody> getAliasRightsVip(@Header("Authorization") String token,@Query("appKey") String appKey, @Query("prdAlias") String prdAlias,
                                               @Query("useCache") Boolean useCache);


    /**
     * 签到打卡
     */
    @Headers("host_type: POINT")
    @POST("/clockIn/sign")
    Observable<ResponseBody> signClockIn(@Header("Authorization") String token, @Query("channel") String channel,
                                         @Query("mac") String mac);

    /**
     * 用户兑换
     */
    @Headers("host_type: POINT")
    @POST("/exchange/cash")
    Observable<ResponseBody> exchangeCash(@Header("Authorization") String token, @Query("exchangeId") Integer exchangeId,
                                          @Query("channel") String channel, @Query("mac") String mac, @Query("app") String app);





    /**
     * Same form request as refreshToken, but returned as a Retrofit Call. execute() runs it
     * synchronously on the calling thread and enqueue() runs it asynchronously. A Call instance
     * can run only once, so a retry needs clone(). client_id, grant_type, refresh_token and
     * app_key go into the form body, and qua goes into the URL. Null fields are omitted from the
     * form.
     */
    @FormUrlEncoded
    @POST("/oauth2-ucenter/oauth/token")
    @Headers("host_type: USER")
    Call<ResponseBody> refreshTokenCall(@Field("client_id") String clientId, @Field("grant_type") String grant_type,
                                              @Field("refresh_token")String refresh_token, @Field("app_key")String app_key, @Query("qua")String qua
    );


    /**
     * The Boolean flags are sent as text, and a null flag is left out. This variant identifies the
     * user by token, while getPartyListNoUser sends app instead and no Authorization header.
     */
    @GET("/party/list")
    @Headers("host_type: POINT")
    Observable<ResponseBody> getPartyList(@Header("Authorization") String token, @Query("ignoreSignIn") Boolean ignoreSignIn,
                                          @Query("ignoreWatchId") Boolean ignoreWatchId);


    /**
     * Counterpart of getPartyList with no user: the app query replaces the token, and the two
     * ignore flags keep the same names and null handling.
     */
    @GET("/party/listNoUser")
    @Headers("host_type: POINT")
    Observable<ResponseBody> getPartyListNoUser(@Query("app") String app, @Query("ignoreSignIn") Boolean ignoreSignIn,
                                          @Query("ignoreWatchId") Boolean ignoreWatchId);


    /**
     * Carries the token in the header and qua in the URL. Here qua is percent-encoded by Retrofit,
     * unlike in getLoginGuide, so pass it raw. The response body is left for the caller to read
     * and close.
     */
    @GET("/oauth2-ucenter/user/logout")
    @Headers("host_type: USER")
    Observable<ResponseBody> logout(@Header("Authorization") String token, @Query("qua") String qua);

    /**
     * Posts a caller-built body to the pre-order path. preRenewOrder follows the same pattern on a
     * sibling path, so both depend on the caller setting the RequestBody's media type and content
     * correctly. A null body throws before sending.
     */
    @POST("/goldenpheasant/v2/service/preOrder/preUnifyScan")
    @Headers("host_type: PAY")
    Observable<ResponseBody> preUnifyOrder(@Header("Authorization") String token, @Body RequestBody body);

    /**
     * 更新用户信息
     */
    @PUT("/oauth2-ucenter/user")
    @Headers("host_type: USER")
    Observable<ResponseBody> updateUserInfo(@Header("Authorization") String token, @Body UserInfoK userinfo);

    /**
     * 更新用户信息: the same request with the user-center bean (same JSON keys) as body
     */
    @PUT("/oauth2-ucenter/user")
    @Headers("host_type: USER")
    Observable<ResponseBody> updateUserInfo(@Header("Authorization") String token, @Body com.renrofen.plugin.usercenter.bean.UserInfoK userinfo);

    /**
     * 续费二维码
     */
    @Headers("host_type: PAY")
    @POST("/goldenpheasant/v2/service/preOrder/preRenewScan")
    Observable<ResponseBody> preRenewOrder(@Header("Authorization") String token, @Body RequestBody body);


    /**
     * Takes no arguments at all, with no token, query or body, so every call issues an identical
     * GET apart from its timing. The result is returned raw for the caller to parse.
     */
    @GET("/goldenpheasant/service/getToken")
    @Headers("host_type: PAY")
    Observable<ResponseBody> getToken();


    /**
     * Only the token varies between calls. A null token sends the request without authentication
     * rather than failing on the client.
     */
    @GET("/goldenpheasant/service/tx/getVipDetails")
    @Headers("host_type: PAY")
    Observable<ResponseBody> getTxVipDetails(@Header("Authorization") String token);


    /**
     * 使用腾讯返回的token校验登录信息
     *
     * @return
     */
    @Headers("host_type: PAY")
    @POST("/goldenpheasant/service/pay/auth")
    Observable<ResponseBody> payAuth(@Header("Authorization") String authorization, @Body RequestBody requestBody);

    @POST("goldenpheasant/api/programRights")
    @Headers("host_type: PAY")
    Observable<ResponseBody> getProgramRights(@Header("Authorization") String token,
                                              @Query("appKey") String appKey,
                                              @Query("channelId") String channelId,
                                              @Query("contentUuid") String contentUuid,
                                              @Query("version") String version,
                                              @Query("source") String source);


    /**
     * 校验点播资源授权
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/service/rights/pointConfirm")
    Observable<ResponseBody> confirmPointRights(@Header("Authorization") String token,
                                                @Query("appKey") String appKey,
                                                @Query("programSetId") String prdSeriesAlias,
                                                @Query("source") String source
    );

    /**
     * 使用用户绑定代金券
     *
     * @param token             身份鉴权
     * @param encryptParameters 加密参数
     * @return
     */
    @Headers("host_type: PAY")
    @POST("/goldenpheasant/service/vouchers/bind")
    Observable<ResponseBody> bindVoucher(@Header("Authorization") String token,
                                         @Header("SignToken") String signToken,
                                         @Body RequestBody encryptParameters);

    /**
     * 兑换关联产品
     *
     * @param token             身份鉴权
     * @param encryptParameters 加密参数
     * @return
     */
    @Headers("host_type: PAY")
    @POST("/goldenpheasant/service/exchangeCards/exchange")
    Observable<ResponseBody> exchangeCards(@Header("Authorization") String token,
                                           @Header("SignToken") String signToken,
                                           @Body RequestBody encryptParameters);

    /**
     * Token, orderId and version are all optional on the client, because any null is dropped from
     * the request. A call with a null orderId therefore still goes out and leaves the outcome to
     * the server.
     */
    @GET("/goldenpheasant/service/orders/refreshQrUrl")
    @Headers("host_type: PAY")
    Observable<ResponseBody> refreshOrderQrUrl(@Header("Authorization") String token,
                                               @Query("orderId") String orderId,
                                               @Query("version") String version);

    /**
     * 获取兑换券
     */
    @GET("/exchange/ticket")
    @Headers("host_type: POINT")
    Observable<ResponseBody> getExchangeTicket(@Header("Authorization") String token, @Query("exchangeRecordId") String exchangeRecordId);


    /**
     * 获取用户可使用所有的代金券
     *
     * @param token       身份鉴权
     * @param appKey      卡票的产品ID
     * @param channelCode 渠道编码
     * @param directCash  是否包含代金券    true：包含  false：不包含
     * @return
     */
    @GET("/goldenpheasant/service/vouchers/getUnusedVouchers")
    @Headers("host_type: PAY")
    Observable<ResponseBody> getUnusedVouchers(@Header("Authorization") String token,
                                               @Query("appKey") String appKey,
                                               @Query("channelCode") String channelCode,
                                               @Query("directCash") Boolean directCash,
                                               @Query("version") String version);

    /**
     * 二维码url
     */
    @GET("/h5api/qrcodeUrl")
    @Headers("host_type: POINT")
    Observable<ResponseBody> getExchangeQrcodeUrl(@Header("Authorization") String token, @Query("channel") String channel, @Query("mac") String mac,
                                          @Query("exchangeId") int exchangeId);

    /**
     * 使用腾讯券
     *
     * @return
     */
    @Headers("host_type: PAY")
    @POST("/goldenpheasant/service/txCoupon/use")
    Observable<ResponseBody> useTxCoupon(@Header("Authorization") String token,
                                         @Header("SignToken") String signToken,
                                         @Body RequestBody encryptParameters);

    /**
     * 积分变动历史
     * @param prev
     * @param count
     * @param queryId
     * @param changeType
     * @return
     */
    @GET("/userIntegral/recordList")
    @Headers("host_type: POINT")
    Observable<ResponseBody> getUserIntegralRecords(@Header("Authorization") String token, @Query("prev") Boolean prev, @Query("count") Integer count,
                                                    @Query("queryId") String queryId, @Query("changeType") String changeType);


    /**
     * mode is a primitive int, so it is always sent and has no null option; it takes the values
     * listed beside it. The two ignore flags are boxed and drop out when null. No app parameter is
     * sent here, unlike the record listings below, which add app before mode.
     */
    @GET("/exchange/list")
    @Headers("host_type: POINT")
    Observable<ResponseBody> getExchangeList(@Header("Authorization") String token,
                                             @Query("mode") int mode,  // 1为梯度兑换，2在自由兑换中，查询积分商城中的兑换数量，3为兑换商品，积分渠道使用， 4为兑换商品，腾讯视频渠道使用
                                             @Query("ignoreGoods") Boolean ignoreGoods,
                                          @Query("ignoreProduct") Boolean ignoreProduct);

    /**
     * 获取兑换记录
     * @param token
     * @param app
     * @param mode
     * @param ignoreGoods
     * @param ignoreProduct
     * @return
     */
    @GET("/exchange/listRecord")
    @Headers("host_type: POINT")
    Observable<ResponseBody> getExchangeRecordList(@Header("Authorization") String token,
                                             @Query("app") String app,
                                             @Query("mode") int mode,  // 1为梯度兑换，2在自由兑换中，查询积分商城中的兑换数量，3为兑换商品，积分渠道使用， 4为兑换商品，腾讯视频渠道使用
                                             @Query("ignoreGoods") Boolean ignoreGoods,
                                             @Query("ignoreProduct") Boolean ignoreProduct);


    /**
     * 获取兑换记录
     * @param token
     * @param app
     * @param mode
     * @param ignoreGoods
     * @param ignoreProduct
     * @return
     */
    @GET("/exchange/listRecord")
    @Headers("host_type: POINT")
    Observable<ResponseBody> getExchangeRecords(@Header("Authorization") String token,
                                                   @Query("app") String app,
                                                   @Query("mode") int mode,  // 1为梯度兑换，2在自由兑换中，查询积分商城中的兑换数量，3为兑换商品，积分渠道使用， 4为兑换商品，腾讯视频渠道使用
                                                   @Query("ignoreGoods") Boolean ignoreGoods,
                                                   @Query("ignoreProduct") Boolean ignoreProduct);


    /**
     * 获取用户可绑定代金券的产品ID列表
     *
     * @param vCode  代金券code,通过扫码或者输入获取
     * @param app    固定 appKey
     * @param prdAlias 来源产品
     * @return JSONArray 内是符合条件的产品ID
     */
    @GET("/goldenpheasant/service/vouchers/matchPrds/v2/{vCode}")
    @Headers("host_type: PAY")
    Observable<ResponseBody> matchVoucherProducts(@Path("vCode")String vCode,
                                                                      @Header("Authorization")String auth,
                                                                      @Query("appKey")String app,
                                                                      @Query("prdShow")String prdAlias);

    /**
     * 根据产品ID，关联去获取订购的授权信息
     *
     * @param token     身份鉴权
     * @param appKey    固定 appKey
     * @param relateId  订购的关联产品ID
     * @param prdAlias 来源产品
     * @return JSONArray 内是授权状态及权益状态
     */
    @GET("/goldenpheasant/service/rights/vipConfirm")
    @Headers("host_type: PAY")
    Observable<ResponseBody> confirmVipRights(@Header("Authorization") String token,
                                                           @Query("appKey") String appKey,
                                                           @Query("productId") String relateId,
                                                           @Query("prdShow") String prdAlias);

    /**
     * 查询订单支付结果
     *
     * @param token  身份鉴权
     * @param trdpOrderId 订单ID
     * @return
     */
    @GET("/goldenpheasant/v2/service/payOrder/queryPayResult")
    @Headers("host_type: PAY")
    Observable<ResponseBody> queryPayResult(@Header("Authorization") String token,
                                            @Query("code") String trdpOrderId,
                                            @Query("renewalFlag") boolean forRenew);

    /**
     * 请求多产品
     *
     * @param mapParams
     * @return
     */
    @POST("/mandrill/service/products/v3/vip")
    @Headers("host_type: PRODUCT")
    Observable<ResponseBody> postVipProducts(@Body RequestBody mapParams);
}
