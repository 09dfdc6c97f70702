/*
 * Converts between "yyyy-MM-dd HH:mm:ss" text, epoch milliseconds and shorter display strings, all
 * with Locale.CHINA patterns. The two shared formatters serve the millisecond-based methods and
 * parseToMillis, while the other string-based methods build their own formatters on each call.
 * formatRelativeDate compares calendar days through formatCompactDate against TimeUtils2's current
 * time to choose its output pattern.
 */
package com.renrofen.libary.datetime

import com.renrofen.TimeUtils2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
  private const val DT_FORMAT = "yyyy-MM-dd HH:mm:ss"
  private const val D_FORMAT = "yyyy-MM-dd"
  private const val DT_NO_SEPARATOR_FORMAT = "yyyyMMdd"
  private val dateTimeFormat = SimpleDateFormat(DT_FORMAT, Locale.CHINA)
  private val dateFormat = SimpleDateFormat(D_FORMAT, Locale.CHINA)

  @JvmStatic
  fun parseToMillis(time: String): Long {
    // SimpleDateFormat.parse throws ParseException when the text does not begin with the full
    // date-time pattern.
    return dateTimeFormat.parse(time).time
  }

  fun formatDateTime(time: Long): String {
    return dateTimeFormat.format(Date(time))
  }

  fun formatRelativeDate(dateSource: String): String {
    val format = SimpleDateFormat(DT_FORMAT, Locale.CHINA)
    val date = format.parse(dateSource)

    // The same text is parsed a second time here only to get milliseconds for the day comparison.
    val millis = parseToMillis(dateSource)
    val formatDate = formatCompactDate(millis)
    val currentDate = formatCompactDate(TimeUtils2.currentTimeMillis().toLong())
    // Input from today's date gives hour and minute only; any other day also shows month and day.
    val formatter = if (formatDate == currentDate) {
      SimpleDateFormat("HH:mm", Locale.CHINA)
    } else {
      SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA)
    }
    return formatter.format(date)
  }

  fun formatChineseDate(dateSource: String): String {
    val dateFormat = SimpleDateFormat(D_FORMAT, Locale.CHINA)
    val parse = dateFormat.parse(dateSource)
    val target = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
    val format = target.format(parse)
    return format
  }

  fun formatDateOnly(dateSource: String): String {
    var period: String
    val dateFormat = SimpleDateFormat(D_FORMAT, Locale.CHINA)
    val parse = dateFormat.parse(dateSource)
    period = dateFormat.format(parse)
    return period
  }

  /**
   * Uses dateFormat, so the result keeps dashes as yyyy-MM-dd; toCompactDate is the method that
   * drops separators.
   */
  fun formatCompactDate(time: Long): String {
    return dateFormat.format(Date(time))
  }

  fun toCompactDate(dateSource: String): String {
    val format = SimpleDateFormat(DT_FORMAT, Locale.CHINA)
    val parse = format.parse(dateSource)

    val dateFormat = SimpleDateFormat(DT_NO_SEPARATOR_FORMAT, Locale.CHINA)
    return dateFormat.format(parse)
  }

  /**
   * l counts seconds, e.g. 3725 gives 3725/3600=1, 3725%3600=125, 125/60=2, 3725%60=5, so
   * "01:02:05"; hours do not wrap, so 90000 gives "25:00:00".
   */
  fun formatDuration(l: Long): String {
    if (l < 60) {
      return String.format("00:00:%02d", l % 60)
    } else if (l < 60 * 60) {
      return String.format("00:%02d:%02d", l / 60, l % 60)
    }
    return String.format("%02d:%02d:%02d", l / (60 * 60), l % (60 * 60) / 60, l % 60)
  }

}
