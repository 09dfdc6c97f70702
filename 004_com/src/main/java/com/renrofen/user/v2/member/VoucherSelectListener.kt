/*
 * Callback that hands an UnusedVoucher, possibly null, to its implementer.
 */
package com.renrofen.user.v2.member

import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVoucher

interface VoucherSelectListener {

    fun onVoucherSelected(voucher: UnusedVoucher?)
}
