/*
 * Loads filter keywords for a category from the CMS host, using the v32 filterkeywords and
 * filterkeywords_v3 paths. Results come either as raw Observable bodies or from suspend calls
 * parsed into ModelResult lists.
 */
package com.renrofen.cms.service

import com.renrofen.cms.bean.FilterItem
import com.renrofen.cms.bean.FilterLinkV3
import com.renrofen.cms.bean.FilterV3
import com.renrofen.cms.bean.ModelResult
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface IFilterRetro {

    @Headers("host_type:CMS")
    @GET("api/v32/{appkey}/{channelCode}/filterkeywords/{categoryID}.json")
    fun getFilterKeyWords(
        @Path("appkey") appkey: String,
        @Path("channelCode") channelid: String,
        @Path("categoryID") categoryId: String?
    ): Observable<ResponseBody>

    /**
     * Same URL as getFilterKeyWords, but the result is parsed instead of returned raw.
     */
    @Headers("host_type:CMS")
    @GET("api/v32/{appkey}/{channelCode}/filterkeywords/{categoryID}.json")
    suspend fun getFilterKeyWordsAsync(
        @Path("appkey") appkey: String,
        @Path("channelCode") channelid: String,
        @Path("categoryID") categoryId: String?
    ): ModelResult<List<FilterItem>>

    @Headers("host_type:CMS")
    @GET("api/v32/{appkey}/{channelCode}/filterkeywords_v3/{categoryID}.json")
    suspend fun getFilterKeyWordsV3Async(
        @Path("appkey") appkey: String,
        @Path("channelCode") channelid: String,
        @Path("categoryID") categoryId: String?
    ): ModelResult<List<FilterV3>>

    /**
     * Hits the same filterkeywords_v3 URL as getFilterKeyWordsV3Async but parses the same JSON
     * into FilterLinkV3, so both bean types have to match that one response shape.
     */
    @Headers("host_type:CMS")
    @GET("api/v32/{appkey}/{channelCode}/filterkeywords_v3/{categoryID}.json")
    suspend fun getFilterKeyWordsV3LinkAsync(
        @Path("appkey") appkey: String,
        @Path("channelCode") channelid: String,
        @Path("categoryID") categoryId: String?
    ): ModelResult<List<FilterLinkV3>>
}
