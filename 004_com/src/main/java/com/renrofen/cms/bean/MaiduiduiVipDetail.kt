/*
 * Holds VIP product package details, with a boolean expireFlag stored beside the string
 * expireTime.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class MaiduiduiVipDetail(
    val appKey:String,
    val productId: String, //产品包ID
    val productName: String,
    val prdAlias: String,
    val expireTime: String,
    val expireFlag:Boolean,
)
