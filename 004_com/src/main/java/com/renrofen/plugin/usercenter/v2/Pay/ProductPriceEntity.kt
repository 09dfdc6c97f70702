/*
 * Wraps a product list response together with a status code and a message string.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

@Keep
data class ProductPriceEntity(
    val response: ProductResponseEntity,
    val statusCode: String,
    val message: String
)
