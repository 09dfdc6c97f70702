/*
 * Retrofit service whose suspend call fetches a CategoryProgram JSON for one channel and date,
 * filling every path segment from the arguments and sending the host_type header.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.cctv

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface CategoryInter {
    @GET("/api/v31/{appKey}/{channelCode}/taiLives/{channelId}/{date}.json")
    @Headers("host_type: CMS")
    suspend fun getCategoryProgram(
        @Path("appKey") appKey: String?,
        @Path("channelCode") channelCode: String?,
        @Path("channelId") channelId: String?,
        @Path("date") date: String?,
    ): CategoryProgram
}
