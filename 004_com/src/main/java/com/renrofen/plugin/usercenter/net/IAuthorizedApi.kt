package com.renrofen.plugin.usercenter.net

import com.renrofen.cms.bean.Authorization
import com.renrofen.cms.bean.LogoutQueryResult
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
 * 带鉴权功能的接口
 */
interface IAuthorizedApi {
    /**
     * 取消注销申请
     */
    @POST("/oauth2-ucenter/user/cancellation/cancel")
    @Headers("host_type: USER")
    suspend fun cancelLogout(@Header("Authorization") authorization: String? ) : Authorization.AuthorizeResult

    /**
     * 查询注销信息
     */
    @GET("/oauth2-ucenter/user/cancellation/info")
    @Headers("host_type: USER")
    suspend fun queryLogoutInfo(@Header("Authorization") authorization: String? ) : LogoutQueryResult

    /**
     * 获取带参数的二维码
     *
     * @param forward         跳转地址
     */
    @Headers("host_type: USER")
    @GET("/oauth2-ucenter/tencent/login_guide/get_forward_url")
    suspend fun tencentMemberQrCode(@Header("Authorization") authorization: String?,
                                      @Query("forward") forward: String?
    ): LoginQRCodeBean

    /**
     * 上传授权结果信息
     *
     * @param authorize  授权信息实体bean
     */
    @Headers("host_type: USER_BEHAVIOR")
    @POST("uaction/authorize")
    suspend fun uploadAuthorization(@Header("Authorization") authorization: String?,
                                          @Body authorize: Authorization
    ): Authorization.AuthorizeResult

    /**
     * 上传log
     */
    @POST("uaction/feedback")
    @Headers("host_type: USER_BEHAVIOR")
    suspend fun uploadLogHelp(@Body requestBody: RequestBody?): ResponseBody
}
