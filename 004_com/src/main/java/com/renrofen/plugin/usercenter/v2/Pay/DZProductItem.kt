/*
 * Pairs one product with its prices; both have non-null defaults.
 */
package com.renrofen.plugin.usercenter.v2.Pay

data class DZProductItem(
    val product: DZProduct = DZProduct(),
    val priceList: List<DZPriceItem> = ArrayList(),
)
