/*
 * Declares the user-center HTTP endpoints that are called through the Retrofit instance from
 * RetrofitClient. Almost every call targets uaction/{uc_type_path}, and the HTTP method picks the
 * action: POST reports, GET queries or checks existence, DELETE removes. Each endpoint also sends
 * fixed host_type and Auth headers, and all but one are suspend functions.
 */
package com.renrofen.uc.network

import com.renrofen.uc.bean.CmsBodyBean
import com.renrofen.uc.bean.CmsProgramInfoBeanList
import com.renrofen.uc.bean.MediaBean
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.bean.UserCenterBeanList
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Each endpoint pairs a path chosen by the caller with the category in the uc_type header.
 * reportData and reportOneClick differ only in body shape, a list versus one object. queryData and
 * queryMediaASync differ only in the type they parse into. queryDataWithType sends type=0 when the
 * argument is omitted and drops the parameter when it is null. deleteOneClickData filters by
 * content, deleteData by contents, and deleteDataAll sends neither. The exist checks use the
 * /exist sub-path with three required query values. The first updateCms returns a Call that must
 * be executed or enqueued, and sends the list as repeated contents form fields.
 */
interface UserCenterNetService {

    //此接口适合大部分场景，但有特例，比如cms接口
    @POST("uaction/{uc_type_path}")
    @Headers("host_type: USER_BEHAVIOR", "Auth: ")
    suspend fun reportData(@Path("uc_type_path") ucPath: String, @Header("uc_type") ucType: String, @Body list: List<UserCenterBean>): ResultBean

    //此接口适合大部分场景，但有特例，比如cms接口
    @POST("uaction/{uc_type_path}")
    @Headers("host_type: USER_BEHAVIOR", "Auth: ")
    suspend fun reportOneClick(@Path("uc_type_path") ucPath: String, @Header("uc_type") ucType: String, @Body ucBean: UserCenterBean): ResultBean?

    @GET("uaction/{uc_type_path}")
    @Headers("host_type: USER_BEHAVIOR", "Auth: ")
    suspend fun queryMediaASync(@Path("uc_type_path") ucPath: String, @Header("uc_type") ucType: String, @Query("pageIndex") pageIndex: Int, @Query("pageSize") pageSize: Int): MediaBean?

    @GET("uaction/{uc_type_path}")
    @Headers("host_type: USER_BEHAVIOR", "Auth: ")
    suspend fun queryData(@Path("uc_type_path") ucPath: String, @Header("uc_type") ucType: String, @Query("pageIndex") pageIndex: Int, @Query("pageSize") pageSize: Int): UserCenterBeanList?

    @GET("uaction/{uc_type_path}")
    @Headers("host_type: USER_BEHAVIOR", "Auth: ")
    suspend fun queryDataWithType(@Path("uc_type_path") ucPath: String, @Header("uc_type") ucType: String, @Query("pageIndex") pageIndex: Int, @Query("pageSize") pageSize: Int, @Query("type") type: Int? = 0): UserCenterBeanList?

    @DELETE("uaction/{uc_type_path}")
    @Headers("host_type: USER_BEHAVIOR", "Auth: ")
    suspend fun deleteOneClickData(@Path("uc_type_path") ucPath: String, @Header("uc_type") ucType: String, @Query("content") contents: String?): ResultBean?

    @DELETE("uaction/{uc_type_path}")
    @Headers("host_type: USER_BEHAVIOR", "Auth: ")
    suspend fun deleteDataAll(@Path("uc_type_path") ucPath: String, @Header("uc_type") ucType: String): ResultBean?

    @DELETE("uaction/{uc_type_path}")
    @Headers("host_type: USER_BEHAVIOR", "Auth: ")
    suspend fun deleteData(@Path("uc_type_path") ucPath: String, @Header("uc_type") ucType: String, @Query("contents") contents: String?): ResultBean?

    @GET("uaction/{uc_type_path}/exist")
    @Headers("host_type: USER_BEHAVIOR", "Auth: ")
    suspend fun existData(@Path("uc_type_path") ucPath: String, @Header("uc_type") ucType: String, @Query("content") content: String,
                          @Query("contentType") contentType: String,
                          @Query("type") type: Int): ResultBean?

    @GET("uaction/{uc_type_path}/exist")
    @Headers("host_type: USER_BEHAVIOR", "Auth: ")
    suspend fun existOneClickData(@Path("uc_type_path") ucPath: String, @Header("uc_type") ucType: String, @Query("content") content: String,
                                  @Query("contentType") contentType: String,
                                  @Query("type") type: Int): ResultBean?

    @POST("uaction/cms/updates")
    @Headers("host_type: USER_BEHAVIOR", "Auth: ")
    @FormUrlEncoded
    fun updateCms(@Field("contents") contents: List<String>, @Field("timestamp") timestamp: Long): Call<CmsProgramInfoBeanList>

    /**
     * Uses the same path as the form-encoded overload, but sends a single JSON body through the
     * Gson converter and suspends instead of returning a Call.
     */
    @POST("uaction/cms/updates")
    @Headers("host_type: USER_BEHAVIOR", "Auth: ")
    suspend fun updateCms(@Body cmsBody: CmsBodyBean?): CmsProgramInfoBeanList?
}
