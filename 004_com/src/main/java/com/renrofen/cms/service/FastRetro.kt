/*
 * Declares a Retrofit suspend call that fetches the fast playlist for a given date and type from
 * the CMS host and parses it into FastPlayList.
 */
package com.renrofen.cms.service

import com.renrofen.bean.FastPlayList
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface FastRetro {

    @Headers("host_type:CMS")
    @GET("api/v31/{appKey}/{channel}/fast/{date}/{type}/playlist.json")
    suspend fun getFastList(
        @Path("appKey") appKey: String,
        @Path("channel") channel: String,
        @Path("date") date: String,
        @Path("type") fastChannel: String
    ): FastPlayList

}
