/*
 * Repeats the swap on the timer thread after an unlisted error code, without callback.
 */
package com.renrofen.plugin.usercenter.v2.viewmodel

import java.util.TimerTask

class SwapRetryTask(private val model: RightsViewModel, private val orderCode: String) : TimerTask() {

    override fun run() {
        model.requestOrderCodeSwap(orderCode, null)
    }

}
