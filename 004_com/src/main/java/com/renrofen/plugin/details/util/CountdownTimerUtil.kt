/*
 * Runs a one-second countdown and, on each tick, gives the listener a two-colored text made of a
 * fixed Chinese prefix plus the time left as days, hours and minutes. startCountdown cancels any
 * earlier timer of this instance before starting a new CountDownTimer, so each instance drives one
 * countdown at a time; cancelCountdown stops it. formatTime rounds the remaining time up to whole
 * minutes.
 */
package com.renrofen.plugin.details.util

import android.graphics.Color
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.renrofen.log.TvLogHelper

class CountdownTimerUtil {

    /**
     * onTick gets the ready-made text plus the raw milliseconds left; onFinish runs when the timer
     * ends, or at once when the start value is not positive.
     */
    interface CountdownListener {
        fun onTick(formattedTime: SpannableString, millisRemaining: Long)
        fun onFinish()
    }

    private var timer: CountDownTimer? = null
    private var listener: CountdownListener? = null

    /**
     * Eight hex digits, which Color.parseColor reads as alpha followed by RGB, so the prefix is
     * drawn partly transparent.
     */
    private val remainColor = "#CCE5E5E5"
    private val timeColor   = "#FFC06E"
    private val prefix = "距离比赛开始还有 : "
    private val tag="CountdownTimerUtil"
    // 从毫秒构建: "14天12时18分" + 不同颜色
    private fun buildSpannable(millisUntilFinished: Long): SpannableString {
        // The prefix range gets remainColor and everything after it gets timeColor; the exclusive
        // flags keep text inserted at either edge from taking on a span.
        val timeString = formatTime(millisUntilFinished)
        val fullText = prefix + timeString

        val spannable = SpannableString(fullText)
        val color1 = Color.parseColor(remainColor)
        val color2 = Color.parseColor(timeColor)

        // "距离比赛开始还有 :" 部分使用白色
        spannable.setSpan(
            ForegroundColorSpan(color1),
            0, prefix.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // "14天12时18分" 部分使用黄色 #FFC06E
        spannable.setSpan(
            ForegroundColorSpan(color2),
            prefix.length, fullText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannable
    }


    fun formatTime(millis: Long): String {
        val totalSeconds = millis / 1000
        // Anything under one second, including zero and negative input, shows as one minute: 999
        // ms gives 0 seconds and so 00时01分.
        if (totalSeconds <= 0) return "00时01分"

        // 1️⃣ 总分钟，向上取整
        var totalMins = if (totalSeconds % 60 == 0L)
            totalSeconds / 60
        else
            totalSeconds / 60 + 1

        // 2️⃣ 计算天、小时、分钟
        val day = totalMins / (24 * 60)
        val remainderAfterDay = totalMins % (24 * 60)
        var hour = remainderAfterDay / 60
        var min = remainderAfterDay % 60

        // 3️⃣ 补零
        val hourStr = hour.toString().padStart(2, '0')
        val minStr = min.toString().padStart(2, '0')

        // 4️⃣ 拼接字符串
        return if (day > 0) {
            "${day}天${hourStr}时${minStr}分"
        } else {
            "${hourStr}时${minStr}分"
        }
    }


    fun startCountdown(millisUntilFinished: Long,listener:CountdownListener){
        // Stops any earlier timer first so it no longer calls back.
        cancelCountdown()
        this.listener=listener
        if (millisUntilFinished<=0){
            listener?.onFinish()
            return
        }
        // Ticks every 1000 ms and rebuilds the text from the remaining milliseconds each time;
        // both callbacks call the listener parameter directly.
        timer=object :CountDownTimer(millisUntilFinished,1000){
            override fun onTick(millisUntilFinished: Long) {
                val spannable=buildSpannable(millisUntilFinished)
                listener.onTick(spannable,millisUntilFinished)
            }
            override fun onFinish() {
                listener.onFinish()
            }
        }.apply { start() }
    }

    /**
     * Also works when no timer is running; clears both fields after cancelling.
     */
    fun cancelCountdown(){
        TvLogHelper.info(tag,"cancelCountdown")
        timer?.cancel()
        timer=null
        listener=null
    }
}
