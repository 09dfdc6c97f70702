package com.garrora.ai21.utils

import com.garrora.ai21.Ai21Config
import com.garrora.ai21.ktx.parseTimeMillis
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Dates of the AI21 schedules, on the clock Ai21Config gives (the server's time).
 */
class DateUtils private constructor() {

    fun currentTimeMillis(): Long = Ai21Config.instant.systemTime()

    fun format(millis: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date(millis))

    fun timeFormat(millis: Long, pattern: String): String = format(millis, pattern)

    fun parseTimeMillis(time: String?): Long = com.garrora.ai21.ktx.parseTimeMillis(time)

    /** the start of the next day, when the day's schedule changes */
    fun targetTime(): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = currentTimeMillis()
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    companion object {
        private val dateUtils by lazy { DateUtils() }

        @JvmStatic
        fun getInstance(): DateUtils = dateUtils
    }
}
