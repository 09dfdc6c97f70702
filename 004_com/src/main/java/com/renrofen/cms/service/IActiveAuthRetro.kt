/*
 * Retrofit calls that post an activation or auth bean and return the raw response body. Each
 * endpoint is declared twice, and the two copies differ only in the host_type header sent with the
 * request: ACTIVATE or ACTIVATE2.
 */
package com.renrofen.cms.service

import com.renrofen.cms.bean.ActivateBean
import com.renrofen.cms.bean.AuthBean
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface IActiveAuthRetro {
    @Headers("host_type:ACTIVATE")
    @POST("monkeyking/service/apps/activate")
    fun activate(@Body activateBean: ActivateBean): Observable<ResponseBody>

    /**
     * Same path and body as activate; only the host_type header value differs.
     */
    @Headers("host_type:ACTIVATE2")
    @POST("monkeyking/service/apps/activate")
    fun activate2(@Body activateBean: ActivateBean): Observable<ResponseBody>

    @Headers("host_type:ACTIVATE")
    @POST("monkeyking/service/apps/auth")
    fun auth(@Body authBean: AuthBean): Observable<ResponseBody>


    /**
     * 与 auth 相同，但使用第二个网关
     */
    @Headers("host_type:ACTIVATE2")
    @POST("monkeyking/service/apps/auth")
    fun auth2(@Body authBean: AuthBean): Observable<ResponseBody>

}
