package com.renrofen.plugin.usercenter.bean

import androidx.annotation.Keep

/**
 * Reply of paid/card/swap after a payment: the card number and exchange code given with the
 * order. errorCode 0 with a null response means the code is not ready yet (the caller polls).
 */
@Keep
data class PaySuccesOrderCodeBean(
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
