package com.renrofen.plugin.usercenter.v2.data.ticket

/**
 * 未使用/已过期优惠券 (getUnusedVouchers): the plugin's coupon screen (CouponActivity) reads this
 * result as ConponListBean (errorCode, errorMessage, response.unusedVos / expiredVos), so the name points at that class.
 */
typealias UnusedVouchers = ConponListBean
