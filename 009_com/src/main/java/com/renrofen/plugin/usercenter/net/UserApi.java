/*
 * Declares Retrofit endpoints for SMS and device-code sign-in, product lists, prices and details,
 * program rights, the user's collections, watch history, concerns and subscribes, and for orders,
 * card exchange and order QR URLs. Every method carries a static host_type header naming a backend
 * group, and most also take an authorization value as a header. Paths that start with a slash
 * resolve from the base URL's host root, the others append to its path. Retrofit's RxJava adapter
 * sends a new request for each subscription, and all but one method emit only the raw response
 * body.
 */
package com.renrofen.plugin.usercenter.net;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Header names differ in case between methods, Authorization and authorization, which HTTP treats
 * as the same header. Retrofit drops any null String header, query or form value instead of
 * sending it empty, while primitive boolean and long parameters are always sent, as true or false
 * and as decimal digits.
 */
public interface UserApi {
    /**
     * Form-posts response_type, client_id and the mobile number to request an SMS code. Values are
     * form-encoded, so a leading + in the mobile number is sent as %2B and a standard form parser
     * decodes it back to +.
     */
    @Headers("host_type: USER")
    @POST("/kangaroo/authorization/sms_code")
    @FormUrlEncoded
    Observable<ResponseBody> requestSmsCode(
            @Header("Authorization") String authorization,
            @Field("response_type") String responseType,
            @Field("client_id") String clientId,
            @Field("mobile") String mobile);


    /**
     * Form-posts the SMS code received for the mobile number to the token path; the form is
     * requestSmsCode's with grant_type in place of response_type, plus the sms_code field at the
     * end.
     */
    @Headers("host_type: USER")
    @POST("/kangaroo/token/sms_code")
    @FormUrlEncoded
    Observable<ResponseBody> requestSmsToken(
            @Header("Authorization") String authorization,
            @Field("grant_type") String grantType,
            @Field("client_id") String clientId,
            @Field("mobile") String mobile,
            @Field("sms_code") String smsCode);

    /**
     * Requests a device code for a channel. The form equals requestDeviceCodeWithState's without
     * state, and calling that method with a null state builds the same request because null fields
     * are skipped.
     */
    @Headers("host_type: USER")
    @POST("/kangaroo/authorization/device_code")
    @FormUrlEncoded
    Observable<ResponseBody> requestDeviceCode(@Header("Authorization") String authorization,
                                               @Field("response_type") String responseType,
                                               @Field("client_id") String clientId,
                                               @Field("channel_code") String channelCode);

    /**
     * Same endpoint and fields as requestDeviceCode with a trailing state field; the state string
     * is form-encoded and sent as given.
     */
    @Headers("host_type: USER")
    @POST("/kangaroo/authorization/device_code")
    @FormUrlEncoded
    Observable<ResponseBody> requestDeviceCodeWithState(@Header("Authorization") String authorization,
                                                        @Field("response_type") String responseType,
                                                        @Field("client_id") String clientId,
                                                        @Field("channel_code") String channelCode,
                                                        @Field("state") String state);

    /**
     * Emits the whole Retrofit Response rather than only the body, so an HTTP error status arrives
     * as a normal item instead of an HttpException error; the caller must check isSuccessful() and
     * read errorBody() on failure. The order of the annotations on the method makes no difference
     * to Retrofit.
     */
    @POST("/kangaroo/token/device_code")
    @FormUrlEncoded
    @Headers("host_type: USER")
    Observable<Response<ResponseBody>> requestDeviceToken(@Header("Authorization") String authorization,
                                                          @Field("grant_type") String grantType,
                                                          @Field("device_code") String deviceCode,
                                                          @Field("client_id") String clientId);

    /**
     * 获取会员产品列表
     */
    @Headers("host_type: PRODUCT")
    @GET("/mandrill/service/products/brief/vip")
    Observable<ResponseBody> getVipProductsBrief(@Query("appKey") String appKey);

    /**
     * A POST whose inputs all travel in the query string; with no body or form fields Retrofit
     * sends an empty request body. Its relative path matches ProgramRightsApi's GET, but this call
     * uses host_type PAY, takes a productIds value and adds channelId and version parameters.
     */
    @Headers("host_type: PAY")
    @POST("goldenpheasant/api/programRights")
    Observable<ResponseBody> getProgramRights(@Header("Authorization") String authorization,
                                              @Query("productIds") String productIds,
                                              @Query("appKey") String appKey,
                                              @Query("channelId") String channelId,
                                              @Query("contentUuid") String contentUuid,
                                              @Query("version") String version);

    /**
     * 获取详情页产品定价
     */
    @Headers("host_type: PRODUCT")
    @GET("/mandrill/service/products/q/price")
    Observable<ResponseBody> getProductPrice(@Query("prdId") String prdId,
                                             @Query("channelId") String channelId);

    /**
     * 获取收藏列表
     */
    @Headers("host_type: USER_BEHAVIOR")
    @GET("/gazella/service/collections")
    Observable<ResponseBody> getCollections(@Header("Authorization") String authorization,
                                            @Query("user_id") String userId,
                                            @Query("is_program") String isProgram,
                                            @Query("app_key") String appKey,
                                            @Query("channel_code") String channelCode,
                                            @Query("offset") String offset,
                                            @Query("limit") String limit,
                                            @Query("type") String type);

    /**
     * 删除收藏列表
     */
    @Headers("host_type: USER_BEHAVIOR")
    @DELETE("/gazella/service/collections/del")
    Observable<ResponseBody> deleteCollections(@Header("authorization") String authorization,
                                               @Query("user_id") String userId,
                                               @Query("is_program") String isProgram,
                                               @Query("channel_code") String channelCode,
                                               @Query("app_key") String appKey,
                                               @Query("programset_ids") String programset_ids,
                                               @Query("content_uuids") String content_uuids,
                                               @Query("type") String type);

    /**
     * Form-posts one collection record, with fields in parameter order. Null String fields are
     * left out, but create_time is a primitive long and always present, so passing 0 sends
     * create_time=0 rather than omitting it.
     */
    @Headers("host_type: USER_BEHAVIOR")
    @POST("/gazella/service/collections")
    @FormUrlEncoded
    Observable<ResponseBody> addCollection(@Header("authorization") String authorization,
                                           @Field("user_id") String userId,
                                           @Field("channel_code") String channelCode,
                                           @Field("app_key") String appKey,
                                           @Field("programset_id") String programset_id,
                                           @Field("programset_name") String programset_name,
                                           @Field("is_program") String isProgram,
                                           @Field("poster") String poster,
                                           @Field("program_child_id") String program_child_id,
                                           @Field("score") String score,
                                           @Field("video_type") String video_type,
                                           @Field("total_count") String total_count,
                                           @Field("superscript") String superscript,
                                           @Field("content_type") String content_type,
                                           @Field("latest_episode") String latest_episode,
                                           @Field("action_type") String action_type,
                                           @Field("program_child_name") String program_child_name,
                                           @Field("type") String type,
                                           @Field("content_uuid") String content_uuid,
                                           @Field("create_time") long create_time,
                                           @Field("ext") String ext);


    /**
     * 删除观看记录
     */
    @Headers("host_type: USER_BEHAVIOR")
    @DELETE("/gazella/service/historys/del")
    Observable<ResponseBody> deleteWatchHistory(@Header("Authorization") String authorization,
                                                @Query("is_program") String isProgram,
                                                @Query("channel_code") String channelCode,
                                                @Query("app_key") String appKey,
                                                @Query("program_child_ids") String programChildId,
                                                @Query("programset_ids") String programsetIds,
                                                @Query("content_uuids") String contentUuids);

    /**
     * Form-posts one watch-history record. is_panda, check_record and program_watch_date can never
     * be omitted: passing false and 0 adds is_panda=false, check_record=false and
     * program_watch_date=0 to the body. Progress and duration values are Strings and are sent
     * exactly as the caller formatted them.
     */
    @Headers("host_type: USER_BEHAVIOR")
    @POST("/gazella/service/historys")
    @FormUrlEncoded
    Observable<ResponseBody> addWatchHistory(@Header("authorization") String authorization,
                                             @Field("user_id") String userId,
                                             @Field("channel_code") String channelCode,
                                             @Field("app_key") String appKey,
                                             @Field("programset_id") String programset_id,
                                             @Field("programset_name") String programset_name,
                                             @Field("is_program") String isProgram,
                                             @Field("poster") String poster,
                                             @Field("program_progress") String program_progress,
                                             @Field("user_name") String user_name,
                                             @Field("program_dur") String program_dur,
                                             @Field("program_watch_dur") String program_watch_dur,
                                             @Field("is_panda") boolean is_panda,
                                             @Field("check_record") boolean check_record,
                                             @Field("program_child_id") String program_child_id,
                                             @Field("score") String score,
                                             @Field("video_type") String video_type,
                                             @Field("total_count") String total_count,
                                             @Field("superscript") String superscript,
                                             @Field("content_type") String content_type,
                                             @Field("latest_episode") String latest_episode,
                                             @Field("action_type") String action_type,
                                             @Field("program_child_name") String program_child_name,
                                             @Field("content_uuid") String content_uuid,
                                             @Field("program_watch_date") long program_watch_date,
                                             @Field("ext") String ext);


    /**
     * 获取观看记录列表
     */
    @Headers("host_type: USER_BEHAVIOR")
    @GET("/gazella/service/historys")
    Observable<ResponseBody> getWatchHistory(@Header("Authorization") String authorization,
                                             @Query("app_key") String appKey,
                                             @Query("channel_code") String channelCode,
                                             @Query("user_id") String userId,
                                             @Query("offset") String offset,
                                             @Query("limit") String limit);

    /**
     * 获取关注列表
     */
    @Headers("host_type: USER_BEHAVIOR")
    @GET("/gazella/service/concerns")
    Observable<ResponseBody> getConcerns(@Header("authorization") String authorization,
                                         @Query("user_id") String userId,
                                         @Query("is_program") String isProgram,
                                         @Query("app_key") String appKey,
                                         @Query("channel_code") String channelCode,
                                         @Query("offset") String offset,
                                         @Query("limit") String limit);

    /**
     * 删除关注列表
     */
    @Headers("host_type: USER_BEHAVIOR")
    @DELETE("/gazella/service/concerns/del")
    Observable<ResponseBody> deleteConcerns(@Header("authorization") String authorization,
                                            @Query("user_id") String userId,
                                            @Query("is_program") String isProgram,
                                            @Query("channel_code") String channelCode,
                                            @Query("app_key") String appKey,
                                            @Query("programset_ids") String programset_ids,
                                            @Query("content_uuids") String content_uuids);

    /**
     * Form-posts one concern record. Compared with addCollection it has no program child, score,
     * video type, count, superscript, episode or type fields; create_time is always sent because
     * it is a primitive long.
     */
    @Headers("host_type: USER_BEHAVIOR")
    @POST("/gazella/service/concerns")
    @FormUrlEncoded
    Observable<ResponseBody> addConcern(@Header("authorization") String authorization,
                                        @Field("user_id") String userId,
                                        @Field("channel_code") String channelCode,
                                        @Field("app_key") String appKey,
                                        @Field("programset_id") String programset_id,
                                        @Field("programset_name") String programset_name,
                                        @Field("is_program") String isProgram,
                                        @Field("poster") String poster,
                                        @Field("content_type") String content_type,
                                        @Field("action_type") String action_type,
                                        @Field("content_uuid") String content_uuid,
                                        @Field("create_time") long create_time,
                                        @Field("ext") String ext);


    /**
     * 获取订阅列表
     */
    @Headers("host_type: USER_BEHAVIOR")
    @GET("/gazella/service/subscribes")
    Observable<ResponseBody> getSubscribes(@Header("authorization") String authorization,
                                           @Query("user_id") String userId,
                                           @Query("is_program") String isProgram,
                                           @Query("app_key") String appKey,
                                           @Query("channel_code") String channelCode,
                                           @Query("offset") String offset,
                                           @Query("limit") String limit);

    /**
     * 删除订阅列表
     */
    @Headers("host_type: USER_BEHAVIOR")
    @DELETE("/gazella/service/subscribes/del")
    Observable<ResponseBody> deleteSubscribes(@Header("authorization") String authorization,
                                              @Query("user_id") String userId,
                                              @Query("is_program") String isProgram,
                                              @Query("channel_code") String channelCode,
                                              @Query("app_key") String appKey,
                                              @Query("programset_ids") String programset_ids,
                                              @Query("content_uuids") String content_uuids);

    /**
     * Form-posts one subscribe record whose fields are addCollection's minus program_child_name
     * and type, in the same order; create_time is always sent.
     */
    @Headers("host_type: USER_BEHAVIOR")
    @POST("/gazella/service/subscribes")
    @FormUrlEncoded
    Observable<ResponseBody> addSubscribe(@Header("authorization") String authorization,
                                          @Field("user_id") String userId,
                                          @Field("channel_code") String channelCode,
                                          @Field("app_key") String appKey,
                                          @Field("programset_id") String programset_id,
                                          @Field("programset_name") String programset_name,
                                          @Field("is_program") String isProgram,
                                          @Field("poster") String poster,
                                          @Field("program_child_id") String program_child_id,
                                          @Field("score") String score,
                                          @Field("video_type") String video_type,
                                          @Field("total_count") String total_count,
                                          @Field("superscript") String superscript,
                                          @Field("content_type") String content_type,
                                          @Field("latest_episode") String latest_episode,
                                          @Field("action_type") String action_type,
                                          @Field("content_uuid") String content_uuid,
                                          @Field("create_time") long create_time,
                                          @Field("ext") String ext);

    /**
     * Looks up one order by id. Parameters are added in declaration order and the primitive
     * renewalFlag is never omitted, so orderId A1 with renewalFlag false gives
     * ?orderId=A1&renewalFlag=false, and a null orderId leaves only renewalFlag.
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/api/orders/queryOrderById")
    Observable<ResponseBody> getOrderById(@Header("Authorization") String authorization,
                                          @Query("orderId") String orderId, @Query("renewalFlag") boolean renewalFlag);

    /**
     * The body is an OkHttp RequestBody, so Retrofit writes its bytes and content type unchanged
     * without any converter, and the caller chooses the format. A null body fails with
     * IllegalArgumentException instead of sending an empty request.
     */
    @Headers("host_type: PAY")
    @POST("/goldenpheasant/service/exchangeCards/exchange")
    Observable<ResponseBody> exchangeCard(@Header("Authorization") String authorization,
                                          @Body RequestBody requestBody);

    /**
     * productId fills a path segment and is percent-encoded, so a value such as a/b becomes a%2Fb
     * and stays one segment; a null productId fails with IllegalArgumentException. The query
     * follows in the order appKey, prdType, channelId, skipping nulls, and no authorization header
     * is sent.
     */
    @Headers("host_type: PRODUCT")
    @GET("/mandrill/service/products/{productId}")
    Observable<ResponseBody> getProductDetail(@Path("productId") String productId,
                                              @Query("appKey") String appKey, @Query("prdType") String prdType, @Query("channelId") String channelId);

    /**
     * Requests a refreshed QR URL for an existing order; it shares getOrderById's host group and
     * authorization header, but uses the service path and has no renewal flag.
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/service/orders/refreshQrUrl")
    Observable<ResponseBody> refreshOrderQrUrl(@Header("Authorization") String authorization,
                                               @Query("orderId") String orderId);
}
