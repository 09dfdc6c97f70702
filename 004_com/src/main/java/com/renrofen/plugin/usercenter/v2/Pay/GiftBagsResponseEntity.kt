/*
 * Holds a gift-bag payload of nullable text fields plus a nullable list of GiftBagsEntity.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

@Keep
data class GiftBagsResponseEntity(
    val desc: String?,
    val name: String?,
    val account: String?,
    val copyright: String?,
    val recordNo: String?,
    val giftBags: List<GiftBagsEntity>?
)
