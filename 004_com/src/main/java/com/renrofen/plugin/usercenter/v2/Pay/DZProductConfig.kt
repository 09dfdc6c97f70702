/*
 * Pairs an optional channel code with products, defaulting to an empty list.
 */
package com.renrofen.plugin.usercenter.v2.Pay

data class DZProductConfig(
    val channelCode: String? = null,
    val productList: List<DZProductItem> = emptyList(),
)
