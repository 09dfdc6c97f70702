/*
 * Carries a repay code, QR code and image stream URLs, and iqrExpireTime, all nullable.
 */
package com.renrofen.plugin.usercenter.bean

import androidx.annotation.Keep

@Keep
data class RePayResponse(
    val code: String?,
    val qrCodeUrl: String?,
    val imgStreamUrl: String?,
    val iqrExpireTime: Int?
)
