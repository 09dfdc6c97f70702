package com.renrofen.cms.service

import com.renrofen.cms.bean.WeatherBean
import retrofit2.http.GET
import retrofit2.http.Headers

/**
 * 網絡請求要求
 *
 */
interface WeatherRetro {
    /**
     * 天氣(同步)
     * */
    @GET("/panda/service/weather/now")
    @Headers("host_type: WEATHER")
    suspend fun getWeatherSync(): WeatherBean
}
