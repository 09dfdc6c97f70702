package com.renrofen.plugin.usercenter.v2.data.ticket

/**
 * 未使用/已过期优惠券 (getUnusedVouchers): the same response as cms.bean.Vouchers (errorCode,
 * errorMessage, response.unusedVouchers / expiredVouchers), so the name points at that class.
 */
typealias UnusedVouchers = com.renrofen.cms.bean.Vouchers
