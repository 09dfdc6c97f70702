/*
 * Holds a mutable list of products together with an expId string.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

@Keep
data class ProductResponseEntity(
    var products: List<ProductsEntity>,
    val expId: String
)
