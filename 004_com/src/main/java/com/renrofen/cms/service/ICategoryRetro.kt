/*
 * Reads category data from the CMS host. It covers the contents under a category path and the
 * category tree; the tree comes either raw as an Observable or parsed into Category by a suspend
 * call.
 */
package com.renrofen.cms.service

import com.renrofen.cms.bean.Category
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface ICategoryRetro {

    /**
     * Path values are URL-encoded, so a slash inside left, right or the content ID becomes %2F and
     * does not start a new path segment.
     */
    @Headers("host_type:CMS")
    @GET("api/v31/{appkey}/{channelCode}/categorycontents/{left}/{right}/{contentID}.json")
    fun getCategoryContent(
        @Path("appkey") appkey: String,
        @Path("channelCode") channelId: String,
        @Path("left") left: String,
        @Path("right") right: String,
        @Path("contentID") contentUUID: String?
    ): Observable<ResponseBody>

    @Headers("host_type:CMS")
    @GET("api/v31/{appkey}/{channelCode}/categorytree/categorytree.json")
    fun getCategoryTree(
        @Path("appkey") appkey: String,
        @Path("channelCode") channelId: String
    ): Observable<ResponseBody>

    @Headers("host_type:CMS")
    @GET("api/v31/{appkey}/{channelCode}/categorytree/categorytree.json")
    suspend fun getCategoryTreeAsync(
        @Path("appkey") appkey: String,
        @Path("channelCode") channelId: String
    ): Category
}
