/*
 * Sends a GET to whatever URL the caller passes; an absolute @Url replaces the configured base URL
 * entirely.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Url

interface IDefaultRetro {

    @GET
    fun getJson(@Url url: String?): Observable<ResponseBody>

    @GET
    suspend fun getJsonSync(@Url url: String?): ResponseBody

}
