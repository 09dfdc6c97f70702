package com.garrora.ai21.utils

import com.garrora.ai21.ktx.parseTimeMillis

/**
 * A programme's start time (millis or "yyyy-MM-dd HH:mm:ss") in the given pattern; empty when it
 * does not parse.
 */
object DateUtils2 {

    @JvmStatic
    fun formatDate(time: String?, pattern: String): String {
        val millis = parseTimeMillis(time)
        return if (millis == 0L) "" else DateUtils.getInstance().format(millis, pattern)
    }

    @JvmStatic
    fun formatTime(time: String?, pattern: String): String = formatDate(time, pattern)
}
