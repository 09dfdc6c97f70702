/*
 * Holds four strings defaulting to empty: qrcode_url, code_url, trade_order_no and
 * pay_callback_url.
 */
package com.ximalaya.tv.sdk.http.bean.payment

data class WeiLaiCode(
        val qrcode_url: String = "",
        val code_url: String = "",
        val trade_order_no: String = "",
        val pay_callback_url: String = ""
)
