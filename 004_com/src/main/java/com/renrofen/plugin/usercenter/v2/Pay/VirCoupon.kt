/*
 * Holds one coupon's amount, discount, colors, countdown and popup settings; only the four image
 * fields are var, so they can be reassigned after construction while the rest stay fixed.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

@Keep
data class VirCoupon(
    val background: String,
    val countdownColor: String,
    val countdownDur: Long,
    val countdownDurUnit: String,
    val couponDesc: String,
    val popupInterval: String,
    val popupTimes: String,
    val prcColor: String,
    val prcID: Int,
    val priceColor: String,
    val type: Int,
    val amount: String,
    val discount: String,
    val typeColor: String,
    var focusWithCdImg: String,
    var focusWithoutCdImg: String,
    var unFocusWithCdImg: String,
    var unFocusWithoutCdImg: String
)
