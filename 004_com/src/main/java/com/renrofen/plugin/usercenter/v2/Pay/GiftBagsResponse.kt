/*
 * Wraps a gift-bag reply as a status code, a message and a payload that may be null.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

@Keep
data class GiftBagsResponse(
    val response: GiftBagsResponseEntity?,
    val statusCode: Int,
    val message: String
)
