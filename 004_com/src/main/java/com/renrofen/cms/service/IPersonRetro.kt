package com.renrofen.cms.service

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.PersonResponse
import com.renrofen.cms.bean.QueryPerson
import com.renrofen.cms.bean.QueryPersons
import com.renrofen.cms.bean.SubContent
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * NOTE: this interface was missing from the source tree; it is rebuilt from its callers in
 * CmsRequests. The method shapes are theirs; the host_type keys are BootGuide's, the paths follow
 * the neighbouring services and must be checked against the server.
 */
interface IPersonRetro {
    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/personfigurelist/{contentID}.json")
    suspend fun getPersonFigureList(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?, @Path("contentID") contentId: String?): ModelResult<ArrayList<SubContent>>

    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/personprogramlist/{personUUID}.json")
    fun getPersonProgramList(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?, @Path("personUUID") personUUID: String?): Observable<ResponseBody>

    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/persontvlist/{personUUID}.json")
    fun getPersonTvList(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?, @Path("personUUID") personUUID: String?): Observable<ResponseBody>

    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/halfScreenContent/{contentType}/{contentId}.json")
    fun getHalfScreenContent(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?, @Path("contentType") contentType: String, @Path("contentId") contentId: String): Observable<ResponseBody>

    @Headers("host_type: PERSON", "Content-Type:application/json;charset=UTF-8")
    @POST("person/detail")
    suspend fun getPersonDetail(@Body queryPerson: QueryPerson): PersonResponse

    @Headers("host_type: PERSON", "Content-Type:application/json;charset=UTF-8")
    @POST("person/list")
    fun getPersons(@Body queryPersons: QueryPersons): Observable<ResponseBody>
}
