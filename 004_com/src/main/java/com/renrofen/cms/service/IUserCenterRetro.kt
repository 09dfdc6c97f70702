/*
 * Declares calls to the USER host_type for token checking, user info, the sub-account flag and the
 * navigation preference list, passing the caller's Authorization value as a request header. The
 * token check and user lookups return raw bodies through RxJava Observables. The preference read
 * and write suspend and yield typed ModelResult values.
 */
package com.renrofen.cms.service

import com.renrofen.cms.bean.ModelResult

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * A null Authorization or token is dropped from the request instead of being sent as an empty
 * value, so the server sees the parameter as absent.
 */
interface IUserCenterRetro {

    /**
     * 检查token是否有效
     */
    @Headers("host_type: USER")
    @POST("/oauth2-ucenter/oauth/check_token")
    fun checkToken(@Header("Authorization") Authorization: String?,
                   @Query("token") token: String?): Observable<ResponseBody>

    /**
     * 用户偏好设置
     */
    @GET("/uaction/preference/nav")
    @Headers("host_type: USER")
    suspend fun getPreferenceNav(@Header("Authorization") authorization: String): ModelResult<List<String>>

    /**
     * Writes the id list that getPreferenceNav reads, on the same path, with the ids serialized
     * into a JSON body by the configured converter under the declared UTF-8 JSON content type.
     */
    @Headers("host_type: USER", "Content-Type:application/json;charset=UTF-8")
    @POST("/uaction/preference/nav")
    suspend fun savePreferenceNav(@Header("Authorization") authorization: String, @Body ids: List<String>): ModelResult<String>

    /**
     * 获取用户信息
     */
    @GET("/oauth2-ucenter/user")
    @Headers("host_type: USER")
    fun getUserInfo(@Header("Authorization") Authorization: String?): Observable<ResponseBody>

    /**
     * userId是否是大客户账号
     */
    @GET("/oauth2-ucenter/user/isSubOfcAccount")
    @Headers("host_type: USER")
    fun isSubOfcAccount(@Header("Authorization") Authorization: String?): Observable<ResponseBody>

}
