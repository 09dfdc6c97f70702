/*
 * Describes one gift bag with its ids, names, price data, group and goods list.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

@Keep
data class GiftBagsEntity(
        val bagId: String?,
        val bagName: String?,
        val txBagId: String?,
        val txBagName: String?,
        val priceId: Int?,
        val productId: Int?,
        val price: Int?,
        val bagType: String?,//礼包分组
        val bagVips: String?,
        val goods: List<GoodEntity>?
)
