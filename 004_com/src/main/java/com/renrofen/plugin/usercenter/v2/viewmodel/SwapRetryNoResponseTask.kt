/*
 * Repeats the swap on the timer thread after a successful reply lacked a response, without
 * callback.
 */
package com.renrofen.plugin.usercenter.v2.viewmodel

import java.util.TimerTask

class SwapRetryNoResponseTask(private val model: RightsViewModel, private val orderCode: String) : TimerTask() {
    override fun run() {
        model.requestOrderCodeSwap(orderCode, null)
    }
}
