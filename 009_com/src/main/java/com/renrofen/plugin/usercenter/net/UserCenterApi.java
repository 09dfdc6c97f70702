/*
 * Retrofit service declarations for user-account, payment and product calls, each tagged with a
 * host_type header (USER, PAY or PRODUCT) that names its server group. Every method returns an
 * RxJava Observable of the raw ResponseBody, so the caller parses the JSON, and nothing is sent
 * until the caller subscribes. Most calls take the login token as an explicit Authorization header
 * argument, so callers must pass it on each call. Paths that start with a slash replace the base
 * URL's path, while getProgramRights has no leading slash and is resolved relative to that path.
 */
package com.renrofen.plugin.usercenter.net;

import com.renrofen.plugin.usercenter.bean.UserInfoK;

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
import retrofit2.http.Query;

/**
 * Retrofit leaves null query values out of the URL, so optional parameters may be passed as null.
 * getLoginGuide's qua is marked encoded, so it goes into the URL exactly as given and the caller
 * must escape it first; logout's qua is not marked, and Retrofit escapes it. refreshToken sends
 * its four values as a form-urlencoded POST body rather than as query parameters, and
 * queryPayResult's boolean renewalFlag is written as the text true or false.
 */
public interface UserCenterApi {

    // 获取登录用户信息
    @Headers("host_type: USER")
    @GET("/oauth2-ucenter/user")
    Observable<ResponseBody> getUserInfo(@Header("Authorization") String token);

    /**
     * Uses the same host group and token header as getLoginGuide below, but sends only a code
     * query parameter. The response comes back unparsed, like every call here.
     */
    @Headers("host_type: USER")
    @GET("/oauth2-ucenter/tencent/login_guide/interval")
    Observable<ResponseBody> getLoginGuideInterval(@Header("Authorization") String token, @Query("code") String code);

    // 登入引导
    @Headers("host_type: USER")
    @GET("/oauth2-ucenter/tencent/login_guide")
    Observable<ResponseBody> getLoginGuide(@Header("Authorization") String token,
                                           @Query("client_id") String clientId,
                                           @Query("app_key") String appKey,
                                           @Query("channel_code") String channelCode,
                                           @Query("guid") String guid,
                                           @Query(value = "qua", encoded = true) String qua,
                                           @Query("forward") String forward,
                                           @Query("device_info") String deviceInfo);

    @GET("/oauth2-ucenter/tencent/login_guide/get_forward_url")
    @Headers("host_type: USER")
    Observable<ResponseBody> getForwardUrl(@Header("Authorization") String token,
                                           @Query("forward") String forward);

    //注销
    @GET("/oauth2-ucenter/user/logout")
    @Headers("host_type: USER")
    Observable<ResponseBody> logout(@Header("Authorization") String token, @Query("qua") String qua);

    //更新用户信息
    @Headers("host_type: USER")
    @PUT("/oauth2-ucenter/user")
    Observable<ResponseBody> updateUser(@Header("Authorization") String token, @Body UserInfoK infoK);

    //获取token
    @FormUrlEncoded()
    @POST("/oauth2-ucenter/oauth/token")
    @Headers("host_type: USER")
    Observable<ResponseBody> refreshToken(@Field("client_id") String clientId,
                                          @Field("grant_type") String grantType,
                                          @Field("refresh_token") String refreshToken,
                                          @Field("app_key") String appKey);

    //获取用户VIP信息
    @GET("/goldenpheasant/service/tx/getVipDetails")
    @Headers("host_type: PAY")
    Observable<ResponseBody> getVipDetails(@Header("Authorization") String token);


    /**
     * The only call here with no arguments: there is no Authorization header and no query, so it
     * does not depend on a login token.
     */
    @GET("/goldenpheasant/service/getToken")
    @Headers("host_type: PAY")
    Observable<ResponseBody> getToken();


    /**
     * 查询商品信息
     *
     * @param channelId 渠道id
     * @param userId    用户id
     * @param appKey    用户appKey
     */
    @GET("/mandrill/service/products/v2.1/vip")
    @Headers("host_type: PRODUCT")
    Observable<ResponseBody> getVipProducts(@Query("appKey") String appKey,
                                            @Query("channelId") String channelId,
                                            @Query("userId") String userId);

    /**
     * 查询单片商品信息
     *
     * @param channelId 渠道id
     * @param userId    用户id
     * @param appKey    用户appKey
     */
    @GET("/mandrill/service/products/v2.1/single")
    @Headers("host_type: PRODUCT")
    Observable<ResponseBody> getSingleProduct(@Header("Authorization") String token,
                                              @Query("channelId") String channelId,
                                              @Query("prdId") String productId,
                                              @Query("appKey") String appKey,
                                              @Query("userId") String userId);

    /**
     * 获取点播节目详情
     */
    @Headers("host_type: PAY")
    @POST("goldenpheasant/api/programRights")
    Observable<ResponseBody> getProgramRights(@Header("Authorization") String token,
                                              @Query("appKey") String appKey,
                                              @Query("channelId") String channelId,
                                              @Query("contentUuid") String contentUuid,
                                              @Query("version") String version,
                                              @Query("source") String source
    );


    /*------------------- pay start ---------------*/

    /**
     * 查询会员产品信息
     */
    @Headers("host_type: PRODUCT")
    @GET("/mandrill/service/products/tencent/cid_vip")
    Observable<ResponseBody> getCidVip(@Query("appKey") String appKey,
                                       @Query("cid") String cidCode,
                                       @Query("vid") String videoIdCode,
                                       @Query("pid") String pid,
                                       @Query("userId") String userId);

    /**
     * 查询动态付费点信息
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/service/rights/pointConfirm")
    Observable<ResponseBody> getPointConfirm(@Header("Authorization") String token,
                                             @Query("appKey") String appKey,
                                             @Query("programSetId") String programSetId,
                                             @Query("source") String source);


    /**
     * 统一下单
     */
    @Headers("host_type: PAY")
    @POST("/goldenpheasant/v2/service/preOrder/preUnifyScan")
    Observable<ResponseBody> preUnifyScan(@Header("Authorization") String token,
                                          @Body RequestBody requestBody);

    /**
     * 查询会员权益
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/service/rights/vipConfirm")
    Observable<ResponseBody> getVipConfirm(@Header("Authorization") String token,
                                           @Query("appKey") String appKey);


    /**
     * 获取用户身份
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/service/confirm/getUserIdentity")
    Observable<ResponseBody> getUserIdentity(@Query("appKey") String appKey, @Query("userId") String userId);


    /**
     * 刷新二维码地址
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/service/orders/refreshQrUrl")
    public Observable<ResponseBody> refreshQrUrl(@Header("Authorization") String token, @Query("orderId") String orderId, @Query("version") String version);

    /**
     * 查询订单状态
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/v2/service/payOrder/queryPayResult")
    public Observable<ResponseBody> queryPayResult(@Header("Authorization") String token, @Query("code") String code, @Query("renewalFlag") boolean renewalFlag);

    /**
     * Sends credentials in three caller-supplied forms: the Authorization header, plus vuSession
     * and accessToken as query parameters. Because this is a GET, the two query values appear in
     * the request URL.
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/service/txCoupon/getUsableCoupons")
    Observable<ResponseBody> getUsableCoupons(@Header("Authorization") String token,
                                              @Query("appKey") String appKey,
                                              @Query("vuSession") String vuSession,
                                              @Query("accessToken") String accessToken);


    /**
     * Carries two per-call headers, Authorization and SignToken, plus a caller-built RequestBody
     * whose content type comes from that body; bindVouchers below uses the same header pair. As a
     * POST, its payload travels in the body, not in the URL.
     */
    @Headers("host_type: PAY")
    @POST("/goldenpheasant/service/txCoupon/use")
    Observable<ResponseBody> useTxCoupon(@Header("Authorization") String token,
                                         @Header("SignToken") String signToken, @Body RequestBody requestBody);


    /**
     * 查询兑换券信息
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/service/vouchers/getUnusedVouchers")
    public Observable<ResponseBody> getUnusedVouchers(@Header("Authorization") String token, @Query("appKey") String appKey, @Query("channelCode") String channelCode);


    /**
     * 绑定兑换券
     */
    @Headers("host_type: PAY")
    @POST("/goldenpheasant/service/vouchers/bind")
    public Observable<ResponseBody> bindVouchers(@Header("Authorization") String token, @Header("SignToken") String signToken, @Body RequestBody requestBody);

    /**
     * 统一下单 续费预订
     */
    @Headers("host_type: PAY")
    @POST("/goldenpheasant/v2/service/preOrder/preRenewScan")
    Observable<ResponseBody> preRenewScan(@Header("Authorization") String token,
                                          @Body RequestBody requestBody);

    /**
     * 统一下单 付费点
     */
    @Headers("host_type: PAY")
    @POST("/goldenpheasant/v2/service/preOrder/preTxPointScan")
    Observable<ResponseBody> preTxPointScan(@Header("Authorization") String token,
                                            @Body RequestBody requestBody);


}
