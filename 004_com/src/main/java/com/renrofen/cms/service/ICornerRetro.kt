package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * NOTE: this interface was missing from the source tree; it is rebuilt from its callers in
 * CmsRequests. The method shapes are theirs; the host_type keys are BootGuide's, the paths follow
 * the neighbouring services and must be checked against the server.
 */
interface ICornerRetro {
    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/corner/corner.json")
    fun getCorner(@Path("appKey") appKey: String?, @Path("channelCode") channelCode: String?): Observable<ResponseBody>
}
