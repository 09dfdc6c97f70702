package com.garrora.ai21.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Durations and clock times of the AI21 player as text.
 */
object DurationFormatter {

    /** seconds as H:mm:ss, or mm:ss under an hour */
    @JvmStatic
    fun formatSeconds(seconds: Int): String {
        val s = seconds.coerceAtLeast(0)
        val h = s / 3600
        val m = s % 3600 / 60
        val sec = s % 60
        return if (h > 0) String.format(Locale.CHINA, "%d:%02d:%02d", h, m, sec)
        else String.format(Locale.CHINA, "%02d:%02d", m, sec)
    }

    /** a duration in milliseconds */
    @JvmStatic
    fun format(millis: Int): String = formatSeconds(millis / 1000)

    /** a duration the server gives in seconds, as text */
    @JvmStatic
    fun format(seconds: String?): String = formatSeconds(seconds?.toDoubleOrNull()?.toInt() ?: 0)

    @JvmStatic
    fun formatDuration(seconds: String?): String = format(seconds)

    /** a position in milliseconds in the given pattern */
    @JvmStatic
    fun formatDuration(millis: Long, pattern: String): String {
        val format = SimpleDateFormat(pattern, Locale.CHINA)
        format.timeZone = TimeZone.getTimeZone("GMT+00:00")
        return format.format(Date(millis.coerceAtLeast(0L)))
    }

    @JvmStatic
    fun formatDate(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(date)

    /** a position in milliseconds as HH:mm:ss */
    @JvmStatic
    fun formatTime(millis: Int): String = formatDuration(millis.toLong(), "HH:mm:ss")
}
