package com.renrofen.extend.xima.api

import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.extend.xima.service.bean.HimaQrResult
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query

/**
 * The user centre's Ximalaya account binding: the bound account of the logged-in user (empty when
 * none is bound) and the QR code that binds one, whose page returns to redirectUrl.
 */
interface XimaUserService {

    @GET("/oauth2-ucenter/user/xm/bindInfo")
    @Headers("host_type: USER")
    suspend fun queryBindAccount(@Header("Authorization") authorization: String): TencentAccessInfo.XMInfo?

    @GET("/oauth2-ucenter/user/xm/authQrCode")
    @Headers("host_type: USER")
    suspend fun requestAuthQrCode(
        @Header("Authorization") authorization: String,
        @Query("redirectUrl") redirectUrl: String
    ): HimaQrResult?
}
