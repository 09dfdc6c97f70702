/*
 * Converts between date strings and Date objects using a caller-supplied pattern and the device's
 * default locale, returning null for null or blank input.
 */
package com.renrofen.content

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    const val DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"
    const val TIME_SECONDS_PATTERN = "HH:mm:ss"
    const val TIME_MINUTES_PATTERN = "HH:mm"
    const val DATE_PATTERN = "yyyy-MM-dd"

    @JvmStatic
    @Throws(ParseException::class)
    fun parse2(src: String?, pattern: String): Date? {
        if (src.isNullOrBlank()) {
            return null
        }
        // A new formatter is built on each call, so no formatter instance is shared between
        // callers.
        val sdf = SimpleDateFormat(pattern, Locale.getDefault())
        // Text that does not match the pattern throws ParseException to the caller.
        return sdf.parse(src)
    }

    @JvmStatic
    fun format2(src: Date?, pattern: String): String? {
        if (src == null) {
            return null
        }
        return SimpleDateFormat(pattern, Locale.getDefault()).format(src)
    }
}
