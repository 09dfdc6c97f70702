/*
 * QR code result: a code, a nullable QR URL and an integer expiry time.
 */
package com.renrofen.plugin.usercenter.bean

import androidx.annotation.Keep

@Keep
data class PreScanResponse(
    val code: String,
    val qrCodeUrl: String?,
    val qrExpireTime: Int
)
