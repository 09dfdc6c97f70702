/*
 * Fetches an IpAddressWrapper from the ip/getByRequest path, routed through the IP_ADDRESS
 * host_type to the host set in AiTVConfig.
 */
package com.renrofen.aitv2.net.retrofit

import com.renrofen.aitv2.bean.IpAddressWrapper
import com.renrofen.aitv2.net.HeadersInterceptor.Companion.IP_ADDRESS
import retrofit2.http.GET
import retrofit2.http.Headers

interface IIpAddress {
    @GET("panda/service/ip/getByRequest")
    @Headers("host_type:$IP_ADDRESS")
    suspend fun getIpAddress(): IpAddressWrapper
}
