package com.renrofen.plugin.usercenter.bean

import androidx.annotation.Keep

/**
 * Reply of paid/card/details: the exchange code of one rights card. errorCode 0 with a null
 * response means no code yet. The response fields feed CCTVExchangeCodeDialog.
 */
@Keep
data class OrderCodeBean(
    val errorCode: Int = 0,
    val errorMessage: String? = null,
    val response: ResponseDTO? = null
) {
    @Keep
    data class ResponseDTO(
        val title: String = "",
        val cdNo: String = "",
        val cdKey: String = "",
        val content: String = "",
        val url: String = ""
    )
}
