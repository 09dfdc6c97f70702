/*
 * Carries a pay-authorization result: expiry text, VIP name, two paid flags and an optional
 * PaidVid list.
 */
package com.renrofen.plugin.usercenter.v2.data

import androidx.annotation.Keep

@Keep
data class PayAuthPesponse (
    val expireTime:String,
    val vipName:String,
    val isPaid:Boolean,
    val txVip:Boolean,
    val paidVids:List<PaidVid>?
)
