/*
 * Formats and parses dates against the pattern constants, creating a new SimpleDateFormat on each
 * call so no formatter is shared between threads. It also builds a month-day label followed by
 * today or a weekday name.
 */
package com.renrofen.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {
    const val dateTimeFormat = "yyyy-MM-dd HH:mm:ss"
    const val dateMinuteFormat = "yyyy-MM-dd HH:mm"
    const val dateFormat = "yyyy-MM-dd"
    const val dateTimeMillisFormat = "yyyy-MM-dd HH:mm:ss.SSS"
    const val timeMinuteFormat = "HH:mm"
    const val timeFormat = "HH:mm:ss"
    const val timeMillisFormat = "HH:mm:ss.SSS"
    const val monthDayFormat = "MM月dd日"

    @Suppress("UNUSED_VARIABLE")
    fun formatRelativeDay(millis: Long): String {
        val calendar = Calendar.getInstance()
        // calendar and givenTime are the same instance, so the weekday lookup below reads the
        // given time, not the current time.
        val givenTime = calendar.also {
            it.timeInMillis = millis
        }
        val currentTime = Calendar.getInstance().also {
            it.timeInMillis = System.currentTimeMillis()
        }
        val isToday = run {
            givenTime.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR)
                    && givenTime.get(Calendar.MONTH) == currentTime.get(Calendar.MONTH)
                    && givenTime.get(Calendar.DATE) == currentTime.get(Calendar.DATE)
        }
        val dateText = SimpleDateFormat(monthDayFormat, Locale.CHINESE).format(millis).trim()
        return if (isToday) {
            "$dateText 今天"
        } else {
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
            // Sunday-first table; for example, Wednesday gives 4, which selects 周三.
            val weekName = weekDayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1]
            "$dateText $weekName"
        }
    }

    fun formatDate(date: String, format: String): String {
        // The text is parsed by the legacy Date(String) constructor, which throws
        // IllegalArgumentException on input it cannot read, and is then formatted with format.
        return SimpleDateFormat(format, Locale.getDefault()).format(Date(date))
    }

    fun getCurrentDate(): String {
        return SimpleDateFormat(dateFormat, Locale.getDefault()).format(System.currentTimeMillis())
    }

    @Throws(ParseException::class)
    fun parseDate(time: String, format: String): Date? {
        return SimpleDateFormat(format, Locale.getDefault()).parse(time)
    }

    @Throws(ParseException::class)
    fun parseDateMillis(time: String, format: String): Long {
        return parseDate(time, format)?.time ?: 0
    }

    private val weekDayNames = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
}
