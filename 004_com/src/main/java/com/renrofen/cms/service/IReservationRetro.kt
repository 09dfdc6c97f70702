package com.renrofen.cms.service

import com.renrofen.cms.bean.ReservationDataBean
import com.renrofen.cms.bean.ReservationTabDataBean

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 类描述: 预约频道
 */
interface IReservationRetro {

    /**
     * 预约回看列表
     */
    @Headers("host_type: CMS", "city: ")
    @GET("api/v35/reservationList/{appkey}/{channelCode}.json")
    suspend fun getReservationResult(@Path("appkey") appkey: String,
                                     @Path("channelCode") channelId: String,
                                     @Query("videoType") videoType: String?): ReservationDataBean

    /**
     * 预约频道tab
     */
    @Headers("host_type: CMS")
    @GET("api/v35/reservationList/{appkey}/{channelCode}.json")
    suspend fun getReservationTabResult(@Path("appkey") appkey: String,
                                        @Path("channelCode") channelId: String,
                                        @Query("videoType") videoType: String?): ReservationTabDataBean?

}
