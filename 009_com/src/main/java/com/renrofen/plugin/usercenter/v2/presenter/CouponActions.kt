/*
 * Declares two coupon requests, each keyed by a token string.
 */
package com.renrofen.plugin.usercenter.v2.presenter

internal interface CouponActions {
    fun tencentMemberQrCode(token:String,forward:String)
    fun getUnusedVouchers(token:String,appKey:String,channelCode:String)
}
