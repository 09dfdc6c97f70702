/*
 * Immutable product and expiry details; every field except vipDaysTip is non-null, and @Keep keeps
 * the class from being removed or renamed when the code is shrunk.
 */
package com.renrofen.plugin.usercenter.v2.data

import androidx.annotation.Keep

@Keep
data class VipDetailByAlias(
    val appKey: String,
    val productId: String,
    val productName: String,
    val prdAlias: String,
    val expireTime: String,
    val expireFlag: Boolean,
    val vipDaysTip: String?
)
