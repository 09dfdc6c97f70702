/*
 * Live-channel response; every field is nullable, including the channel list.
 */
package com.garrora.ai21.bean

class AllTencentLiveChannel(
    val errorCode: String?,
    val errorMessage: String?,
    val data: ArrayList<AiTencentChannel>?
)
