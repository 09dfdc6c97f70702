/*
 * A timer task that cancels the toast ToastUtil currently holds, then cancels the timer it was
 * given, which stops every task scheduled on that timer. Exceptions are printed.
 */
package com.renrofen.utils

import java.util.Timer
import java.util.TimerTask

/**
 * 取消 Toast
 */
class ToastCancelTask constructor(private val timer: Timer) : TimerTask() {
    override fun run() {
        try {
            ToastUtil.getCurrentToast()?.cancel()
            timer.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
