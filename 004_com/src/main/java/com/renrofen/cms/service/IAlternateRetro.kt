/*
 * Fetches the alternate list for one content ID from the CMS host, either as an Observable of the
 * raw body or, in the suspend form, parsed into ModelResult<List<Alternate>>.
 */
package com.renrofen.cms.service

import com.renrofen.cms.bean.Alternate
import com.renrofen.cms.bean.ModelResult
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface IAlternateRetro {


    /**
     * Retrofit rejects a null contentUUID when it builds the request, because path values must not
     * be null.
     */
    @Headers("host_type:CMS")
    @GET("api/v31/{appkey}/{channelCode}/alternatelist/{contentID}.json")
    fun getInfo(
        @Path("appkey") appkey: String,
        @Path("channelCode") channelId: String,
        @Path("contentID") contentUUID: String?
    ): Observable<ResponseBody>

    @Headers("host_type:CMS")
    @GET("api/v31/{appkey}/{channelCode}/alternatelist/{contentID}.json")
    suspend fun getSuspendInfo(
        @Path("appkey") appkey: String,
        @Path("channelCode") channelId: String,
        @Path("contentID") contentUUID: String?
    ): ModelResult<List<Alternate>>
}
