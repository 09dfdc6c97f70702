/*
 * Formats times as strings: the current moment, a millisecond or 10-digit-second timestamp
 * rendered in a fixed GMT+08:00 zone, and a duration as hours:minutes:seconds. The timestamp
 * converters catch any Exception and return an empty string, so bad input produces "" rather than
 * a crash.
 */
package com.renrofen.aitv2.globel

import com.renrofen.utils.toLongOrZero
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtil {

    //获取当前时间
    fun getCurrentTime(): String? {
        // Uses the device's default time zone, unlike the converters below. The pattern ends in a
        // space, and that space appears in the result.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss ")
        val date = Date()
        return simpleDateFormat.format(date)
    }

    /**
     * String 类型日期转换
     */
    fun timeStamp2Date(time: String, format: String?): String? {
        try {
            // A 10-character string is read as seconds and scaled to milliseconds, so "1700000000"
            // becomes 1700000000000. Other lengths are taken as milliseconds already.
            val now: Long = if (time.length == 10) {
                time.toLong() * 1000
            } else {
                time.toLongOrZero()
            }
            // A zero timestamp yields "" instead of formatting the epoch.
            if (now == 0L) return ""
            // A null format makes the SimpleDateFormat constructor throw, which the catch turns
            // into "".
            var sdf = SimpleDateFormat(format)
            sdf.timeZone = TimeZone.getTimeZone("GMT+08:00")
            // Formats, parses the text back and formats it again, all with the same pattern and
            // zone, and returns the resulting text.
            return sdf.format(sdf.parse(sdf.format(now)))

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Long 类型日期转换
     */
    fun timeStamp2Date(time: Long, format: String?): String? {
        try {
            val sdf = SimpleDateFormat(format)
            sdf.timeZone = TimeZone.getTimeZone("GMT+08:00")
            return sdf.format(sdf.parse(sdf.format(time)))

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun timeFormat(timeDiff: Long): String? {
        // Integer division splits the milliseconds into parts. For example, 3723000 gives 1, 2 and
        // 3, printed as "01:02:03". Hours do not wrap at 24, so 90000000 gives "25:00:00".
        val t_hour = timeDiff / 1000 / 3600
        val t_minute = timeDiff / 1000 % 3600 / 60
        val t_second = timeDiff / 1000 % 3600 % 60
        return "${String.format(Locale.getDefault(), "%02d", t_hour)}" +
                ":${String.format(Locale.getDefault(), "%02d", t_minute)}" +
                ":${String.format(Locale.getDefault(), "%02d", t_second)}"
    }
}
