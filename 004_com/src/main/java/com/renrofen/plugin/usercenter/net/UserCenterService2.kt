/*
 * Declares the suspend Retrofit calls for feedback, Tencent QR login links, terminal authorization
 * and account cancellation. Each request carries a host_type header of USER or USER_BEHAVIOR. Most
 * calls pass the token in the Authorization header, but queryLogoutState sends it inside the JSON
 * body.
 */
package com.renrofen.plugin.usercenter.net

import com.renrofen.cms.bean.Authorization
import com.renrofen.cms.bean.LogoutQueryResult
import com.renrofen.cms.bean.LogoutStateResult
import com.renrofen.plugin.usercenter.v2.model.LoginQRCodeBean
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths starting with "/" resolve from the host root and drop any path in the base URL, while the
 * "uaction/" paths are appended to it. Every call must run inside a coroutine.
 */
interface UserCenterService2 {

    /**
     * Returns the raw ResponseBody, so the caller must read and close it.
     */
    @Headers("host_type: USER_BEHAVIOR")
    @POST("uaction/feedback")
    suspend fun sendFeedback(@Body descRequestBody: RequestBody?): ResponseBody?

    /**
     * 腾讯扫码登录 获取短链
     */
    @Headers("host_type: USER")
    @GET("/oauth2-ucenter/tencent/login_guide/get_forward_url")
    suspend fun getLoginQrCode(@Header("Authorization") authorization: String?, @Query("forward") jumpUrl: String?): LoginQRCodeBean?

    /**
     * 在授权服务端，检测终端机是否授权。
     */
    @POST("uaction/authorize")
    @Headers("host_type: USER_BEHAVIOR")
    suspend fun authorize(@Header("Authorization")token: String?, @Body postData: Authorization): Authorization.AuthorizeResult?

    /**
     * 查询注销信息
     */
    @GET("/oauth2-ucenter/user/cancellation/info")
    @Headers("host_type: USER")
    suspend fun getCancellationInfo(@Header("Authorization")token: String?): LogoutQueryResult?

    /**
     * 查询注销状态，body 为 {"userToken": token}
     */
    @POST("/oauth2-ucenter/user/cancellation/state")
    @Headers("host_type: USER")
    suspend fun queryLogoutState(@Body body: RequestBody?): LogoutStateResult?

    /**
     * 注销账号，需要token
     */
    @POST("/oauth2-ucenter/user/cancellation/cancel")
    @Headers("host_type: USER")
    suspend fun cancelAccount(@Header("Authorization")token:String?): Authorization.AuthorizeResult?
}
