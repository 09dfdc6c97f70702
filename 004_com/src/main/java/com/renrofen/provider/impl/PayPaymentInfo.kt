/*
 * Immutable payment record: sceneType is required, and every other field, amounts and times
 * included, is an optional string defaulting to null. @Keep stops code shrinking from removing or
 * renaming the class.
 */
package com.renrofen.provider.impl

import androidx.annotation.Keep

@Keep
data class PayPaymentInfo(
    val sceneType: String,
    val tradeNo: String? = null,
    val orderId: String? = null,
    val amount: String? = null,
    val originalAmount: String? = null,
    val discount: String? = null,
    val payChannel: String? = null,
    val payChannelId: String? = null,
    val payStatus: String? = null,
    val statusDes: String? = null,
    val productId: String? = null,
    val productName: String? = null,
    val productType: String? = null,
    val payTime: String? = null,
    val expireTime: String? = null

)
