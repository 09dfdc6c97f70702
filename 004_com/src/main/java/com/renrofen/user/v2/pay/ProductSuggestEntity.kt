/*
 * Carries two optional text lines and a QR code link; @Keep preserves it for code shrinking.
 */
package com.renrofen.user.v2.pay

import androidx.annotation.Keep

@Keep
data class ProductSuggestEntity(
        val firstLine: String?,
        val secLine: String?,
        val qrCodeLink: String?
)
