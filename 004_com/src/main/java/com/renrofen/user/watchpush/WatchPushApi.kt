/*
 * Declares a Retrofit endpoint that posts a watch record to /watchPush/add. It sends an
 * Authorization header and passes channel, mac and watchDuration as query parameters.
 */
package com.renrofen.user.watchpush

import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface WatchPushApi {

    /**
     * Retrofit leaves out any null query argument from the URL.
     */
    @POST("/watchPush/add")
    @Headers("host_type: POINT")
    suspend fun addWatchPush(
            @Header("Authorization") auth: String?,
            @Query("channel") channel: String?,
            @Query("mac") mac: String?,
            @Query("watchDuration") watchDuration: Long?
    )

}
