/*
 * Converts between millisecond timestamps, "yyyy-MM-dd HH:mm:ss" strings and display strings, all
 * with Locale.CHINA patterns. Two shared SimpleDateFormat instances back format,
 * formatyyyyMMdd(Long) and toLong, and the other methods build fresh formatters on each call.
 */
package com.renrofen.libary.util

import com.renrofen.TimeUtils2 as ServerTime
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeFormatUtil {
  private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
      Locale.CHINA)
  private val timeFormatyyyyMMdd = SimpleDateFormat("yyyy-MM-dd",
    Locale.CHINA)

  fun format(time: Long): String {
    return timeFormat.format(Date(time))
  }

  fun formatyyyyMMdd(time: Long): String {
    return timeFormatyyyyMMdd.format(Date(time))
  }

  /**
   * 时间格式化  将2017-08-01 05:20:20 格式化成08月01日 05:20，当天的时间只保留05:20
   */
  fun formatMMDDHHMM(dateSource: String): String {
    val dateTemp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
        Locale.CHINA).parse(dateSource)
    // Both dates go through the same yyyy-MM-dd formatter, so the check compares calendar days
    // against ServerTime's current time. A source on today's date yields only HH:mm.
    val dateTempDay = formatyyyyMMdd(toLong(dateSource))
    val dateDay = formatyyyyMMdd(ServerTime.currentTimeMillis())
    return if (dateTempDay == dateDay) {
      SimpleDateFormat("HH:mm", Locale.CHINA).format(dateTemp)
    } else {
      SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(dateTemp)
    }
  }

  fun formatyyyyMMdd(dateSource: String): String {
    val temp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
      Locale.CHINA)
    val format = SimpleDateFormat("yyyyMMdd",
      Locale.CHINA)
    val date = temp.parse(dateSource)
    return format.format(date)
  }

  /**
   * 将2017-08-01 05:20:20 转换成毫秒值
   */
  @JvmStatic
  fun toLong(time: String): Long {
    // Throws ParseException when the string does not match the pattern.
    val date = timeFormat.parse(time)
    return date.time
  }

  fun formatYearMonthDay(dateSource: String): String {
    val temp = SimpleDateFormat("yyyy-MM-dd",
      Locale.CHINA)
    val format = SimpleDateFormat("yyyy年MM月dd日",
      Locale.CHINA)
    return format.format(temp.parse(dateSource))
  }

  /**
   * Splits a count of seconds into hh:mm:ss. For example, 3725 gives 01:02:05, and hour counts
   * above 99 grow past two digits.
   */
  fun getTime(second: Long): String {
    return if (second < 60) {
      String.format("00:00:%02d", second % 60)
    } else if (second < 3600) {
      String.format("00:%02d:%02d", second / 60, second % 60)
    } else {
      String.format("%02d:%02d:%02d", second / 3600, second % 3600 / 60,
          second % 60)
    }
  }
}
