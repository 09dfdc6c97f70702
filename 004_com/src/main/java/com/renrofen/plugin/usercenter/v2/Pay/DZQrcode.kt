/*
 * Holds display settings for the QR-code area; each field is nullable and defaults to null, so
 * absent settings stay null.
 */
package com.renrofen.plugin.usercenter.v2.Pay

data class DZQrcode(
    // 二维码区域-价格文案颜色
    val bottomTxtColor: String? = null,
    // 二维码区域-实惠文案颜色
    val bottomPriceColor: String? = null,
    // 二维码区域-二维码示意图
    val bgImage: String? = null,
    // 二维码区域-确认按钮
    val confirmImage: String? = null,
    // 二维码区域-每日窗口触发展示次数
    val confirmTimesDay: Int? = null,
    // 二维码区域-单电窗口触发展示次数上限
    val confirmTimes: Int? = null,
    // 二维码区域-是否展示确认按钮
    val confirmEnable: Boolean? = null,
    // 二维码区域-优惠券文案展示颜色
    val couponTxtColor: String? = null,
    // 二维码区域-优惠券
    val couponImage: String? = null,
)
