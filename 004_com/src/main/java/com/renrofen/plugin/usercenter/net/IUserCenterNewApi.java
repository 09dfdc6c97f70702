/*
 * Declares the Retrofit contract for the user-center, payment, product and points services, one
 * annotated method per HTTP endpoint. Retrofit builds the implementation from the annotations, so
 * each method call only describes a request. Every method returns Observable<ResponseBody>, which
 * hands the raw body to the caller to parse, and with Retrofit's RxJava adapter nothing is sent
 * until that Observable is subscribed. Each method also carries a fixed host_type header (USER,
 * PAY, PRODUCT or POINT), which splits the endpoints into four families that the client setup must
 * tell apart. Calls share no state here; tokens, keys and device values come in on every call.
 */
package com.renrofen.plugin.usercenter.net;

import com.renrofen.cms.bean.UserInfoK;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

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

public interface IUserCenterNewApi {
    /**
     * Sends the caller's token as the Authorization header and the forward value as a query
     * parameter. The JSON that comes back is passed on unparsed, as it is for every method here. A
     * null forward is left out of the URL rather than sent empty.
     */
    @GET("/oauth2-ucenter/tencent/login_guide/get_forward_url")
    @Headers("host_type: USER")
    Observable<ResponseBody> tencentMemberQrCode(@Header("Authorization") String accessToken,
                                                 @Query("forward") String forward);

    /**
     * Shares the login_guide path prefix with the two Tencent calls around it and takes a code
     * string from the caller. Each call makes exactly one request. Repeating it, and stopping the
     * repeats, is up to the subscriber.
     */
    @GET("/oauth2-ucenter/tencent/login_guide/interval")
    @Headers("host_type: USER")
    Observable<ResponseBody> getTencentLoginResult(@Header("Authorization") String accessToken,
                                                   @Query("code") String code);
    /**
     * 腾讯登录的二维码
     *
     * @param version
     * @param clientId
     * @param appKey
     * @param channelCode
     * @param guid
     * @param qua
     * @param forward
     * @param deviceInfo
     * @return
     */
    @GET("/oauth2-ucenter/tencent/login_guide")
    @Headers("host_type: USER")
    Observable<ResponseBody> tencentLoginGuide(
            @Header("Authorization") String version,
            @Query("client_id") String clientId,
            @Query("app_key") String appKey,
            @Query("channel_code") String channelCode,
            @Query("guid") String guid,
            @Query(value = "qua", encoded = true) String qua,
            @Query("forward") String forward,
            @Query("device_info") String deviceInfo
    );

    /**
     * 登出请求
     *
     * @return
     */
    @GET("/oauth2-ucenter/user/logout")
    @Headers("host_type: USER")
    Observable<ResponseBody> loginOut(@Header("Authorization") String token, @Query("qua") String qua);

    /**
     * 获取用户信息
     *
     * @param accessToken
     * @return
     */
    @GET("/oauth2-ucenter/user")
    @Headers("host_type: USER")
    Observable<ResponseBody> getUserInfo(@Header("Authorization") String accessToken,
                                         @Query("showIncrease") boolean showIncrease);

    /**
     * 更新用户信息
     *
     * @param accessToken
     * @param body
     * @return
     */
    @PUT("/oauth2-ucenter/user")
    @Headers("host_type: USER")
    Observable<ResponseBody> updateUserInfo(@Header("Authorization") String accessToken,
                                            @Body UserInfoK body);


    /**
     * 获取newtv会员
     *
     * @return
     */
    @GET("/goldenpheasant/service/rights/vipConfirm")
    @Headers("host_type: PAY")
    Observable<ResponseBody> getNewTvVipDetails(@Header("Authorization") String accessToken,
                                                @Query("appKey") String appKey,
                                                @Query("productId") String productId);

    // 根据产品别名获取用户对某个产品的购买权益信息
    @GET("/goldenpheasant/v2/service/alias/rights/vip")
    @Headers("host_type: PAY")
    Observable<ResponseBody> getVipDetailsByAlias(@Header("Authorization") String accessToken,
                                                  @Query("appKey") String appKey,
                                                  @Query("prdAlias") String prdAlias,
                                                  @Query("useCache") Boolean useCache);

    // 获取用户对点播内容的暗播权益信息
    @GET("/goldenpheasant/service/rights/pointConfirm")
    @Headers("host_type: PAY")
    Observable<ResponseBody> getPointConfirm(@Header("Authorization") String accessToken,
                                             @Query("appKey") String appKey,
                                             @Query("programSetId") String programSetId,
                                             @Query("source") String source);

    /**
     * 获取腾讯视频会员
     *
     * @return
     */
    @GET("/goldenpheasant/service/tx/getVipDetails")
    @Headers("host_type: PAY")
    Observable<ResponseBody> getTxVipDetails(@Header("Authorization") String accessToken);

    /**
     * 预扫码接口
     *
     * @param body
     * @return
     */
    @POST("/goldenpheasant/v2/service/preOrder/preTxPointScan")
    @Headers("host_type: PAY")
    Observable<ResponseBody> getPreTxPointScan(@Header("Authorization") String token,
                                               @Body RequestBody body);

    /**
     * 获取三方个人中心二维码
     *
     * @param accessToken
     * @return
     */
    @GET("/oauth2-ucenter/assist/wxPubAccount/qrCode")
    @Headers("host_type: USER")
    Observable<ResponseBody> getWxPubQrCode(@Header("Authorization") String accessToken);

    /**
     * 获取转发地址
     *
     * @return
     */

    @GET("/oauth2-ucenter/forward/get_url")
    @Headers("host_type: USER")
    Observable<ResponseBody> getUrl(@Header("Authorization") String accessToken,
                                    @Query("forward") String forward);

    /**
     * 查询节目权益
     *
     * @return
     */
    @POST("goldenpheasant/api/programRights")
    @Headers("host_type: PAY")
    Observable<ResponseBody> getProgramRights(@Header("Authorization") String accessToken,
                                              @Query("appKey") String appKey,
                                              @Query("channelId") String channelId,
                                              @Query("contentUuid") String contetnUUid,
                                              @Query("version") String version,
                                              @Query("source") String source
    );

    /**
     * 刷新tvAccessToken
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/oauth2-ucenter/oauth/token")
    @Headers("host_type: USER")
    Observable<ResponseBody> refreshToken(@Field("client_id") String clientId,
                                          @Field("grant_type") String grantType,
                                          @Field("refresh_token") String refresh_token,
                                          @Field("app_key") String appkey);

    /**
     * 绑定优惠券
     *
     * @param accessToken
     * @param deviceId
     * @param body
     * @return
     */
    @POST("/goldenpheasant/service/vouchers/bind")
    @Headers("host_type: PAY")
    Observable<ResponseBody> bind(@Header("Authorization") String accessToken,
                                  @Header("SignToken") String deviceId, @Body RequestBody body);

    /**
     * 兑换劵接口
     *
     * @param accessToken
     * @param deviceName
     * @param body
     * @return
     */
    @POST("/goldenpheasant/service/exchangeCards/exchange")
    @Headers("host_type: PAY")
    Observable<ResponseBody> redeemCode(@Header("Authorization") String accessToken,
                                        @Header("SignToken") String deviceName,
                                        @Body RequestBody body);

    /**
     * 查询用户可用的优惠券
     *
     * @param accessToken
     * @param appkey
     * @param progtramId
     * @return
     */
    @GET("/goldenpheasant/service/txCoupon/getUsableCoupons")
    @Headers("host_type: PAY")
    Observable<ResponseBody> getUsableCoupons(@Header("Authorization") String accessToken,
                                              @Query("appKey") String appkey,
                                              @Query("vuSession") String progtramId,
                                              @Query("accessToken") String accesToken);

    /**
     * 使用优惠券
     *
     * @param ticketBody
     * @return
     */
    @POST("/goldenpheasant/service/txCoupon/use")
    @Headers("host_type: PAY")
    Observable<ResponseBody> useTicket(@Header("Authorization") String accessToken,
                                       @Header("SignToken") String deviceId,
                                       @Body RequestBody ticketBody);

    /**
     * 预支付下单接口
     *
     * @param body
     * @return
     */
    @POST("/goldenpheasant/v2/service/preOrder/preUnifyScan")
    @Headers("host_type: PAY")
    Observable<ResponseBody> preUnifyScan(@Header("Authorization") String accessToken,
                                          @Body RequestBody body);

    /**
     * 预支续费下单接口
     *
     * @param body
     * @return
     */
    @POST("/goldenpheasant/v2/service/preOrder/preRenewScan")
    @Headers("host_type: PAY")
    Observable<ResponseBody> preRenewScan(@Header("Authorization") String accessToken,
                                          @Body RequestBody body);

    /**
     * 同步订单接口
     *
     * @param body
     * @return
     */
    @POST("/goldenpheasant/service/orders/unifyScan")
    @Headers("host_type: PAY")
    Observable<ResponseBody> submitOrder(@Header("Authorization") String accessToken,
                                         @Body RequestBody body);

    /**
     * 同步下单续费接口
     *
     * @param body
     * @return
     */
    @POST("/goldenpheasant/service/orders/scanRenewal")
    @Headers("host_type: PAY")
    Observable<ResponseBody> submitOrderRenewal(@Header("Authorization") String accessToken,
                                                @Body RequestBody body);

    /**
     * 查询订单支付结果
     *
     * @param accessToken
     * @param code        订单号
     * @return
     */
    @GET("/goldenpheasant/v2/service/payOrder/queryPayResult")
    @Headers("host_type: PAY")
    Observable<ResponseBody> queryPayResult(@Header("Authorization") String accessToken,
                                            @Query("code") String code,
                                            @Query("renewalFlag") boolean isRenewalFlag);

    /**
     * 查询订单详情接口
     *
     * @param accessToken
     * @param code
     * @return
     */
    @GET("/goldenpheasant/api/orders/queryOrderById")
    @Headers("host_type: PAY")
    Observable<ResponseBody> queryOrderById(@Header("Authorization") String accessToken,
                                            @Query("orderId") String code,
                                            @Query("renewalFlag") boolean isRenewalFlag);

    /**
     * 获取有效的优惠券
     *
     * @param accessToken
     * @param appkey
     * @param programId
     * @return
     */
    @GET("/goldenpheasant/service/vouchers/getUnusedVouchers")
    @Headers("host_type: PAY")
    Observable<ResponseBody> getUnusedVouchers(@Header("Authorization") String accessToken,
                                               @Query("appKey") String appkey,
                                               @Query("channelCode") String programId);

    /**
     * 获取有效的优惠券（参数以 json 提交：appKey、chanCode、verName、verCode、timestamp）
     */
    @POST("/goldenpheasant/service/vouchers/getUnusedVouchers")
    @Headers("host_type: PAY")
    Observable<ResponseBody> getUnusedVouchers(@Header("Authorization") String accessToken,
                                               @Body RequestBody body);

    /**
     * 获取newtv会员，version 为接口版本
     */
    @GET("/goldenpheasant/service/rights/vipConfirm")
    @Headers("host_type: PAY")
    Observable<ResponseBody> newTvVipDetails(@Header("Authorization") String accessToken,
                                             @Query("appKey") String appKey,
                                             @Query("productId") String productId,
                                             @Query("version") String version);

    /**
     * 组合会员权益：按产品别名（为空时全部）查询用户的会员权益，verName 为应用版本名
     */
    @GET("/goldenpheasant/v2/service/alias/rights/vip")
    @Headers("host_type: PAY")
    Observable<ResponseBody> combineVipDetails(@Header("Authorization") String accessToken,
                                               @Query("appKey") String appKey,
                                               @Query("prdAlias") String prdAlias,
                                               @Query("verName") String verName);

    /**
     * 查询vip产品
     *
     * @return
     */
    @POST("/mandrill/service/products/v3/vip")
    @Headers("host_type: PRODUCT")
    Observable<ResponseBody> getProductsV2(@Body RequestBody requestBody);

    /**
     * 查询NewTv vip产品
     *
     * @param productId
     * @param appKey
     * @return
     */
    @GET("/mandrill/service/products/v2.1/single")
    @Headers("host_type: PRODUCT")
    Observable<ResponseBody> getNewTvOnly(@Header("Authorization") String accessToken,
                                          @Query("channelId") String productId,
                                          @Query("prdId") String appKey,
                                          @Query("appKey") String keyappKey,
                                          @Query("userId") String sourceCode);

    /**
     * 查询腾讯vip产品
     *
     * @param appKey
     * @param cId
     * @param vip_type
     * @param vipForUserChannel
     * @return
     */
    @GET("/mandrill/service/products/tencent/cid_vip")
    @Headers("host_type: PRODUCT")
    Observable<ResponseBody> getTencentOnly(@Query("appKey") String appKey,
                                            @Query("cid") String cId,
                                            @Query("vid") String vip_type,
                                            @Query("pid") String vipForUserChannel,
                                            @Query("userId") String userId);

    /**
     * 鉴权-支付接口
     *
     * @return
     */
    @POST("/goldenpheasant/service/pay/auth")
    @Headers("host_type: PAY")
    Observable<ResponseBody> payAuth(@Header("Authorization") String accessToken,
                                     @Body RequestBody body);

    /**
     * 刷新二维码
     *
     * @return
     */
    @GET("/goldenpheasant/service/orders/refreshQrUrl")
    @Headers("host_type: PAY")
    Observable<ResponseBody> refreshQr(@Header("Authorization") String accessToken,
                                       @Query("orderId") String orderId,
                                       @Query("version") String package_version);


    /**
     * This variant of the party list sends no Authorization header, so it runs without a user
     * token. The two flags are boxed Booleans: passing null drops that flag from the query string,
     * while false sends ignoreSignIn=false explicitly.
     */
    @GET("/party/listNoUser")
    @Headers("host_type: POINT")
    Observable<ResponseBody> getListNoUser(@Query("app") String appName, @Query("ignoreSignIn") Boolean  isIgnoreSignIn,
                                           @Query("ignoreWatchId") Boolean ignoreWatchId);

    /**
     * Hits /party/list with the same two boxed Boolean flags as the no-user variant. The argument
     * named appKey is what gets sent as the Authorization header value, so callers must pass the
     * token-bearing string in that position.
     */
    @GET("/party/list")
    @Headers("host_type: POINT")
    Observable<ResponseBody> getListUser(@Header("Authorization") String appKey, @Query("ignoreSignIn") Boolean  isIgnoreSignIn,
                                         @Query("ignoreWatchId") Boolean ignoreWatchId);


    @POST("/clockIn/login")
    @Headers("host_type: POINT")
    Observable<ResponseBody> loginEveryDay(@Header("Authorization") String token, @Query("channel") String type, @Query("mac") String mac);

    /**
     * Has the same shape as the login call above but targets /clockIn/sign. Both take the token,
     * then channel and mac as query values, in that argument order; swapping the two Strings would
     * not be caught at compile time.
     */
    @POST("/clockIn/sign")
    @Headers("host_type: POINT")
    Observable<ResponseBody> signEveryDay(@Header("Authorization") String token, @Query("channel") String type, @Query("mac") String mac);


    /**
     * Reads the current points total for the token's user. The String argument named type is sent
     * as the channel query value.
     */
    @GET("/userIntegral/get")
    @Headers("host_type: POINT")
    Observable<ResponseBody> getUserPoints(@Header("Authorization") String accessToken, @Query("channel") String type);

    /**
     * Sends no Authorization header, so the rules are requested only by the app query value. Its
     * path is /appSetUp/get, which differs by one word from /appSetIn/get used by getGradeRule
     * below.
     */
    @GET("/appSetUp/get")
    @Headers("host_type: POINT")
    Observable<ResponseBody> getPointsRule(@Query("app") String app);

    /**
     * Fetches the points history page by page. prev, count and queryId are forwarded untouched,
     * and because they are boxed, any left null is dropped from the URL. For example, count=20
     * with queryId=null produces count=20 and no queryId parameter. changeType is a free-form
     * String passed straight through.
     */
    @GET("/userIntegral/recordList")
    @Headers("host_type: POINT")
    Observable<ResponseBody> recordList(@Header("Authorization") String accessToken,
                                        @Query("prev") Boolean prev,
                                        @Query("count") Integer count,
                                        @Query("queryId") String queryId, @Query("changeType") String changeType);

    /**
     * mode is a primitive int, so it is always sent; the Java default of 0 goes out as mode=0
     * rather than being omitted. The two ignore flags are boxed and disappear from the query when
     * null.
     */
    @GET("/exchange/list")
    @Headers("host_type: POINT")
    Observable<ResponseBody> mExchangeList(@Header("Authorization") String accessToken,
                                           @Query("mode") int mode,
                                           @Query("ignoreGoods") Boolean ignoreGoods,
                                           @Query("ignoreProduct") Boolean ignoreProduct);

    /**
     * Shares the /h5api/qrcodeUrl path with qrcodeUrlByGrade. This variant sends the item key as a
     * String named id, so the server sees an id parameter and no exchangeId.
     */
    @GET("/h5api/qrcodeUrl")
    @Headers("host_type: POINT")
    Observable<ResponseBody> qrcodeUrl(@Header("Authorization") String accessToken, @Query("channel") String type, @Query("mac") String mac, @Query("id") String id);

    /**
     * Hits the same path as qrcodeUrl, but the int argument goes out as exchangeId instead of id.
     * Because it is primitive, it is always present, and 0 is sent as exchangeId=0.
     */
    @GET("/h5api/qrcodeUrl")
    @Headers("host_type: POINT")
    Observable<ResponseBody> qrcodeUrlByGrade(@Header("Authorization") String accessToken, @Query("channel") String type, @Query("mac") String mac, @Query("exchangeId") int id);

    /**
     * A POST with an empty body, since every value travels as a query parameter. exchangeId is a
     * boxed Integer: a null leaves it out of the request entirely, while 7 sends exchangeId=7.
     */
    @POST("/exchange/cash")
    @Headers("host_type: POINT")
    Observable<ResponseBody> exchange(@Header("Authorization") String accessToken, @Query("exchangeId") Integer exchangeid, @Query("channel") String channel, @Query("mac") String mac, @Query("app") String app);

    /**
     * Builds exactly the same request as getGradeShortTermListRecord further down: same path, same
     * parameter names and same types. Both names lead to one endpoint, and mode is always sent
     * because it is an int.
     */
    @GET("/exchange/listRecord")
    @Headers("host_type: POINT")
    Observable<ResponseBody> getPointsExchangeList(@Header("Authorization") String accessToken,
                                                   @Query("app") String app,
                                                   @Query("mode") int mode,
                                                   @Query("ignoreGoods") Boolean ignoreGoods,
                                                   @Query("ignoreProduct") Boolean ignoreProduct);


    /**
     * Reads the user's increase total from /userIncrease/get. The argument named type is sent as
     * channel, the same pattern as getUserPoints.
     */
    @GET("/userIncrease/get")
    @Headers("host_type: POINT")
    Observable<ResponseBody> getIncrease(@Header("Authorization") String accessToken, @Query("channel") String type);

    /**
     * Follows recordList exactly but targets /userIncrease/recordList. prev, count and queryId are
     * boxed, so nulls are dropped from the URL. The argument named type is sent as changeType, not
     * as channel.
     */
    @GET("/userIncrease/recordList")
    @Headers("host_type: POINT")
    Observable<ResponseBody> getIncreaseRecordList(@Header("Authorization") String accessToken,
                                                   @Query("prev") Boolean prev,
                                                   @Query("count") Integer count,
                                                   @Query("queryId") String queryId, @Query("changeType") String type);

    /**
     * A POST that puts the phone number and the exchange record id in the query string and sends
     * an empty body. Either value that is null is simply omitted.
     */
    @POST("/exchange/sendTicket")
    @Headers("host_type: POINT")
    Observable<ResponseBody> sendTicket(@Header("Authorization") String accessToken,
                                        @Query("phone") String phone,
                                        @Query("exchangeRecordId") String exchangeRecordId);

    /**
     * Produces the same request as getPointsExchangeList: same path, app, mode, ignoreGoods and
     * ignoreProduct. Only the Java parameter names differ, and these do not reach the wire.
     */
    @GET("/exchange/listRecord")
    @Headers("host_type: POINT")
    Observable<ResponseBody> getGradeShortTermListRecord(@Header("Authorization") String accessToken,
                                                         @Query("app") String app,
                                                         @Query("mode") int mode,
                                                         @Query("ignoreGoods") Boolean igoreGoods,
                                                         @Query("ignoreProduct") Boolean ignoreProduct);

    /**
     * Fetches ticket details for one exchange record. The only parameter is exchangeRecordId, the
     * same value that sendTicket takes.
     */
    @GET("/exchange/ticket")
    @Headers("host_type: POINT")
    Observable<ResponseBody> getExchangeTicket(@Header("Authorization") String accessToken,
                                               @Query("exchangeRecordId") String exchangeRecordId);

    /**
     * The argument named channelCode is sent as the channel query value. As with the other POINT
     * calls, the token goes in the Authorization header.
     */
    @GET("/grade/list")
    @Headers("host_type: POINT")
    Observable<ResponseBody> getGradeList(@Header("Authorization") String accessToken, @Query("channel") String channelCode);

    /**
     * Sends no Authorization header and passes the argument named channelCode as the app query
     * value. Its path is /appSetIn/get, distinct from /appSetUp/get used by getPointsRule.
     */
    @GET("/appSetIn/get")
    @Headers("host_type: POINT")
    Observable<ResponseBody> getGradeRule(@Query("app") String channelCode);


    /**
     * 检测是否是付费用户返回带参数到首页
     *
     * @param appKey
     * @param userId
     * @return
     */
    @GET("/goldenpheasant/service/confirm/getUserIdentity")
    @Headers("host_type: PAY")
    Observable<ResponseBody> getIsPay(@Query("appKey") String appKey, @Query("userId") String userId);


    /**
     * 更新鉴权
     *
     * @return
     */
    @GET("/goldenpheasant/service/getToken")
    @Headers("host_type: PAY")
    Observable<ResponseBody> getToken();

    /**
     * 获取V会员登录提示语
     *
     * @param accessToken
     * @return
     */
    @GET("/goldenpheasant/service/tips/words/login")
    @Headers("host_type: PAY")
    Observable<ResponseBody> getLoginTips(@Header("Authorization") String accessToken, @Query("versionNo") String versionNo);

    /**
     * 获取券信息
     *
     * @param vCode
     * @param accessToken
     * @return
     */
    @GET("/goldenpheasant/service/vouchers/matchPrds/{vCode}")
    @Headers("host_type: PAY")
    Observable<ResponseBody> getMatchPrds(@Path("vCode") String vCode, @Header("Authorization") String accessToken, @Query("appKey") String appKey);
}
