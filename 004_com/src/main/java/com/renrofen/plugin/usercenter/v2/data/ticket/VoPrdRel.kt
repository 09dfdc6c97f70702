/*
 * Pairs an optional product id with an optional price id.
 */
package com.renrofen.plugin.usercenter.v2.data.ticket

data class VoPrdRel(
    val productId: String? = null,
    val priceId: String? = null
)
