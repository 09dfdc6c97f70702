/*
 * Callbacks for listing unused vouchers, reporting voucher errors, and delivering a voucher
 * result's props, copy number and order number. Unlike most views here, it does not extend
 * OfflineCallback.
 */
package com.renrofen.user.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVoucher

interface VoucherView {
    fun showUnusedVouchers(vouchers: UnusedVoucher)
    fun onVoucherError(error: String, msg: String)
    fun onVoucherResult(props: String, copyNum: String, orderNum: String)
}
