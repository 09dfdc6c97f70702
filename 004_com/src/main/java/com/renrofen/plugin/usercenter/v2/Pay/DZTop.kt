/*
 * Holds optional styling values for a top bar: a username color and a normal and focused image for
 * each of five buttons.
 */
package com.renrofen.plugin.usercenter.v2.Pay

/**
 * Every field defaults to null, so callers may set any subset.
 */
data class DZTop(
    val usernameColor: String? = null, // 账号颜色
    val loginBtnImage: String? = null, // 登录
    val loginBtnImageFocus: String? = null, // 登录
    val couponBtnImage: String? = null, // 优惠券
    val couponBtnImageFocus: String? = null, // 优惠券
    val activityBtnImage: String? = null, // 活动
    val activityBtnImageFocus: String? = null, // 活动
    val subscribeBtnImage: String? = null, // 订阅
    val subscribeBtnImageFocus: String? = null, // 订阅
    val protocolBtnImage: String? = null, // 协议
    val protocolBtnImageFocus: String? = null // 协议
)
