/*
 * Repeats the swap on the timer thread after the request ended in error, without callback.
 */
package com.renrofen.plugin.usercenter.v2.viewmodel

import java.util.TimerTask

class SwapRetryOnErrorTask(private val model: RightsViewModel, private val orderCode: String) : TimerTask() {

    override fun run() {
        model.requestOrderCodeSwap(orderCode, null)
    }
}
