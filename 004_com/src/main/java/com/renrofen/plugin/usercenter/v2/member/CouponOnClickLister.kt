/*
 * Click callback for a voucher entry, where the voucher argument may be null.
 */
package com.renrofen.plugin.usercenter.v2.member

import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVoucher

/**
 * @Desc 优惠口令点击事件
 */
interface CouponOnClickLister {
 fun onClick(resultsBean: UnusedVoucher?)
}
