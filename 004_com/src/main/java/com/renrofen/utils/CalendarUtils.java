/*
 * Reads the current date and time fields from a fresh Calendar on every call and converts Java's
 * Sunday-first day-of-week numbering to Monday=1 through Sunday=7. The static helpers and the
 * lazily created singleton share that conversion. Building the singleton, which getWeekDay and
 * getPrevWeekDay do, also sets the process-wide default locale to Chinese.
 */
package com.renrofen.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 工具 , 用于 获取日历中的各项数值 .
 */
public class CalendarUtils {

  private static CalendarUtils instance;

  public static int getWeekDay() {
    return getInstance().getIsoWeekDay();
  }

  private CalendarUtils() {
    Locale.setDefault(Locale.CHINESE);
  }

  public static CalendarUtils getInstance() {
    if (instance == null) {
      instance = new CalendarUtils();
    }
    return instance;
  }

  public static int getWeekDayOf(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    int i = calendar.get(Calendar.DAY_OF_WEEK);

    return mapCalendarDay(i);
  }

  /**
   * Calendar gives SUNDAY=1 through SATURDAY=7. Monday (2) becomes index 1 and returns
   * weekOfDays[0]=1, Saturday (7) returns 6, and Sunday returns 7; values below 1 are also treated
   * as Sunday.
   */
  private static int mapCalendarDay(int dayInWeek) {

    int[] weekOfDays = new int[]{1, 2, 3, 4, 5, 6, 7};

    int index = dayInWeek - 1;
    if (index < 0) {
      index = 0;
    }
    if (index == 0) {
      return 7;
    }

    return weekOfDays[index - 1];
  }

  public static int getPrevWeekDay() {
    // Gives the day before today: Monday 1 minus 1 is 0, which wraps to Sunday 7.
    int i = getWeekDay() - 1;
    if (i == 0) {
      i = 7;
    }
    return i;
  }

  public int getDayOfMonth() {

    final Calendar calendar = Calendar.getInstance();

    return calendar.get(Calendar.DAY_OF_MONTH);
  }

  public int getHourOfDay() {

    final Calendar calendar = Calendar.getInstance();

    return calendar.get(Calendar.HOUR_OF_DAY);
  }

  public int getMinute() {

    final Calendar calendar = Calendar.getInstance();

    return calendar.get(Calendar.MINUTE);
  }

  public int getMonth() {

    final Calendar calendar = Calendar.getInstance();

    // Calendar.MONTH is zero-based, so January returns 0.
    return calendar.get(Calendar.MONTH);
  }

  public int getSecond() {

    final Calendar calendar = Calendar.getInstance();

    return calendar.get(Calendar.SECOND);
  }

  /**
   * Calendar.get() 的返回值 , 与 PHP 中的不同 . 星期日表示 , PHP 中以 0 表示 , 而 Java 中以 1 表示.
   */
  public int getIsoWeekDay() {
    int i = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    return i == 0 ? 7 : i;
  }

  public int getYear() {
    return Calendar.getInstance().get(Calendar.YEAR);
  }
}
