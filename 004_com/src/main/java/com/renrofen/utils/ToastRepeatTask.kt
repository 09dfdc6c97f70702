/*
 * A timer task that shows ToastUtil's current toast again each time it runs. It does nothing while
 * no toast is set.
 */
package com.renrofen.utils

import java.util.TimerTask

/**
 * 显示 Toast
 */
class ToastRepeatTask : TimerTask() {
    override fun run() {
        try {
            ToastUtil.getCurrentToast()?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
