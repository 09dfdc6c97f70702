/*
 * Describes one GET request that fetches the function list for a device, with every lookup field
 * as a path segment and a host_type header.
 */
package com.renrofen.libary.dml

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface DmlInterface {

    @GET("/api/v1/{appkey}/{channelcode}/terminalFunctions/{MF}/{DV}/{BD}/{MD}/{memory}/{terminalKey}.json")
    @Headers("host_type: DML")
    suspend fun getDmlFunctions(@Path("appkey") appkey: String,
                        @Path("channelcode") channelcode: String,
                        @Path("MF") mf: String,
                        @Path("DV") dv: String,
                        @Path("BD") bd: String,
                        @Path("MD") md: String,
                        @Path("memory") memory: String,
                        @Path("terminalKey") terminalKey: String) : DML.DmlResult?
}
