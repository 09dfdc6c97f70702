/*
 * Holds two nullable text lines and a QR code link; @Keep keeps it from being stripped or renamed
 * by shrinking.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

@Keep
data class ProductSuggestEntity(val firstLine: String?,val secLine: String?,val qrCodeLink: String?)
