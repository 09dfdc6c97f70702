/*
 * Timer task that drives a coupon countdown label. Each tick moves onto the main thread, works out
 * the seconds left until date, and writes the discount and the remaining time into LoginUtil's
 * coupon text view. Once the date has passed, it stops LoginUtil's shared coupon timer and shows
 * the VIP point popup with the stored arguments.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.os.Bundle
import android.view.View
import com.renrofen.TimeUtils2
import java.math.BigDecimal
import java.util.Date
import java.util.TimerTask
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class CouponTimerTask(
    private val date: Date,
    private val couponAmount: Int,
    private val bundle: Bundle,
    private val context: Context,
    private val view: View,
    private val any: Any?,
    private val trySeeEnd: Boolean
) : TimerTask() {

    override fun run() {
        val handler =
            CouponTimerExceptionHandler(CoroutineExceptionHandler)
        // run() is called on the timer's own thread. MainScope dispatches to the main thread,
        // which the view updates need, and the handler catches any failure.
        MainScope().launch(handler) {
            // Whole seconds left, truncated. For example, 90 500 ms gives 90.
            val diff = (date.time - TimeUtils2.currentTimeMillis()).toLong() / 1000
            // A diff of 0 still shows the text. Only a date in the past ends the countdown.
            if (diff >= 0) {
                val timeText = LoginUtil.formatRemaining(diff)
                // couponAmount is in hundredths. Dividing an integer by 100 always terminates, so
                // divide() without rounding cannot throw. For example, 1250 shows as 12.5.
                LoginUtil.getCouponText()
                    ?.setText(
                        "券已减${
                            BigDecimal.valueOf(couponAmount.toLong()).divide(
                                BigDecimal(100)
                            )
                        }元 $timeText" + "后失效"
                    )
            } else {
                // Cancelling stops later ticks. Clearing the reference means other code no longer
                // finds an active timer.
                if (LoginUtil.getCouponTimer() != null) {
                    LoginUtil.getCouponTimer()?.cancel()
                    LoginUtil.setCouponTimer(null)
                }
                LoginUtil.showVipPointPopup(bundle, context, view, any, trySeeEnd)
            }
        }
    }
}
