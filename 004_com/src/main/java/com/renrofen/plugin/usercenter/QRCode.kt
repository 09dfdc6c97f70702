/*
 * Holds two nullable QR code URLs. @Keep stops shrinking tools from renaming the fields.
 */
package com.renrofen.plugin.usercenter

import androidx.annotation.Keep

@Keep
data class QRCode(
    var wxa_qrcode_url: String?,
    var app_qrcode_url: String?
)
