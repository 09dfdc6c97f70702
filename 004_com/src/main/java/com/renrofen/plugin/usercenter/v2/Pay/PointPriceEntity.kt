/*
 * Wraps a products payload together with a status code and message.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

@Keep
data class PointPriceEntity(
    val response: ProductsEntity,
    val statusCode: String,
    val message: String
)
