package com.renrofen.plugin.usercenter.v2.viewmodel

import com.renrofen.plugin.usercenter.bean.PaySuccesOrderCodeBean

/**
 * Result of an order-code swap (RightsViewModel.swapOrderCode / requestOrderCodeSwap). A null
 * value means the swap failed, a stop code came back, or polling hit its limit.
 */
interface OrderCodeCallback {
    fun onOrderCodeResult(value: PaySuccesOrderCodeBean?)

    fun onResult(value: PaySuccesOrderCodeBean?) = onOrderCodeResult(value)
}
