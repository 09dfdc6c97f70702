/*
 * Converts between date strings, epoch milliseconds, minute-of-day counts and clock-style
 * durations. formatDate, parseDate and parseDateMillis fix the zone to GMT+08:00 whatever the
 * device zone is, while getCurrentMinutes and parseMinuteOfDay work in the device's default zone.
 * Parse failures are caught and turned into fixed fallback values rather than thrown.
 */
package com.renrofen.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 工具 , 用于 处理 时间相关需求 .
 */
public class TimeUtils2 {

  public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
  public static final String FORMAT_DATE_TIME_MILLIS = "yyyy-MM-dd HH:mm:ss.S";
  public static final String FORMAT_TIME_SECONDS = "HH:mm:ss";
  public static final String FORMAT_TIME_MINUTES = "HH:mm";
  public static final String FORMAT_DATE = "yyyy-MM-dd";
  public static final String FORMAT_MONTH_DAY_CN = "MM月dd日";

  private static final String TAG = "TimeUtils";
  private static TimeUtils2 instance;

  private TimeUtils2() {

  }

  /**
   * 时间截，转换日期格式
   *
   * @param time 时间戳，秒单位
   */
  public static String formatSecondsTimestamp(String time) {
    try {
      // Appending three zeros turns seconds into milliseconds, e.g. "1600000000" becomes
      // 1600000000000. Non-numeric or null input fails to parse, and the method returns null.
      Date date = new Date(Long.parseLong(time + "000"));
      String formatDate = formatDate(date, FORMAT_DATE_TIME);
      return formatDate;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  public static String formatDate(Date date, String format) {
    // Builds a new formatter on each call and pins its zone to GMT+08:00, so the same Date prints
    // the same text on any device.
    SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
    sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    String formatDate = sdf.format(date);
    return formatDate;
  }

  /**
   * 获取当前在一天中的第几分钟 .如 : 30
   *
   * @return 在一天中的分钟数 .
   */
  public static int getCurrentMinutes() {
    Calendar calendar = Calendar.getInstance();
    // The clock comes from com.renrofen.TimeUtils2, but fields are read in the device default zone.
    // For example, 14:30 gives 870.
    calendar.setTimeInMillis(com.renrofen.TimeUtils2.currentTimeMillis());
    int hh = calendar.get(Calendar.HOUR_OF_DAY) * 60;
    int mm = calendar.get(Calendar.MINUTE);

    return hh + mm;
  }

  public static int parseMinuteOfDay(String timeStr) {
    // Parsing and reading both use the default zone, so the zone cancels out: "08:05" gives 485.
    // Text after the minutes, as in "08:05:30", is ignored by parse. Unparseable input leaves hh
    // and mm at 0, so the method returns 0.
    SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
    int hh = 0, mm = 0;
    try {
      Date date = sdf1.parse(timeStr);

      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      hh = calendar.get(Calendar.HOUR_OF_DAY);
      mm = calendar.get(Calendar.MINUTE);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return hh * 60 + mm;
  }


  public static synchronized TimeUtils2 getInstance() {

    if (instance == null) {
      instance = new TimeUtils2();
    }
    return instance;
  }

  /**
   * 按指定格式解析时间字符串, 为空或解析失败时返回当前时间.
   */
  public static Date parseDate(@Nullable String timeString, String targetFormat) {
    if (TextUtils.isEmpty(timeString)) {
      return new Date();
    }
    // The string is read as GMT+08:00 wall-clock time.
    SimpleDateFormat sdf = new SimpleDateFormat(targetFormat, Locale.getDefault());
    sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    try {
      return sdf.parse(timeString);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return new Date();
  }


  public static Long parseDateMillis(String timeString, String targetFormat) {
    if (TextUtils.isEmpty(timeString)) {
      // Empty and unparseable input both return 0, the same value that "1970-01-01 08:00:00" in
      // FORMAT_DATE_TIME yields, since that is midnight UTC.
      return 0L;
    }
    SimpleDateFormat sdf = new SimpleDateFormat(targetFormat, Locale.getDefault());
    sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    try {
      return sdf.parse(timeString).getTime();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0L;
  }


  /**
   * 将毫秒数转换为时分秒的格式 . 如 65000ms --> 00:01:05 .  不足补零.
   * @param ms 毫秒 .
   */
  public static String formatDuration(int ms) {
    // Hours are not wrapped at 24: 3725000 ms is 3725 s, which gives 01:02:05, and 100 hours gives
    // 100:00:00.
    int totalSeconds = ms / 1000;  // 毫秒数 . --> 秒数 .
    long ss = totalSeconds % 60;
    long hh = totalSeconds / 3600L;
    long mm = totalSeconds / 60 % 60;

    try {
      return String.format(Locale.getDefault(), "%02d", hh) + ":" +
          String.format(Locale.getDefault(), "%02d", mm) + ":" +
          String.format(Locale.getDefault(), "%02d", ss);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "00:00:00";
  }

  /**
   * 将秒数转换为时分秒的格式 . 如 65s --> 00:01:05 --> 01:05 .  不足补零.
   * @param s 秒 .
   */
  public static String formatShortDuration(String s) {

    try {
      if (!TextUtils.isEmpty(s)) {
        long l = Integer.parseInt(s) * 1000L;
        s = formatDuration((int)l);
        // Only a zero hour part is dropped: "65" gives 01:05, while "3725" stays 01:02:05. Empty
        // or non-numeric input gives the unshortened 00:00:00.
        if (s.startsWith("00:")) {
          s = s.substring(3);
        }
      } else {
        s = "00:00:00";
      }
    } catch (Exception e) {
      e.printStackTrace();
      s = "00:00:00";
    }

    return s;
  }
}
