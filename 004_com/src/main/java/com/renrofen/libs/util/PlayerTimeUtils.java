/*
 * Converts between durations, formatted time strings and Date values for playback display.
 * Duration helpers split milliseconds into zero-padded hours, minutes and seconds. The parse and
 * format helpers build a new SimpleDateFormat on each call, pinned to GMT+08:00, so results do not
 * depend on the device time zone. Failures fall back to a default value rather than throwing.
 */
package com.renrofen.libs.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PlayerTimeUtils {

    private static final String TAG = "TimeUtils";
    private static PlayerTimeUtils mPlayerTimeUtils;

    public static final String FORMATER_YMDHMSS = "yyyy-MM-dd HH:mm:ss.S";
    public static final String FORMATER_YMDHMS = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMATER_YMD = "yyyy-MM-dd";
    public static final String FORMATER_HMS = "HH:mm:ss";
    public static final String FORMATER_HM = "HH:mm";

    private PlayerTimeUtils() {

    }

    /**
     * Lazily creates the single instance under the class lock; the class has no instance fields,
     * so the static methods work without it.
     */
    public synchronized static PlayerTimeUtils getInstance() {
        if (null == mPlayerTimeUtils) {
            mPlayerTimeUtils = new PlayerTimeUtils();
        }
        return mPlayerTimeUtils;
    }

    /*
     * 时间转化
     * */
    public static String timeFormat(String t) {
        String time;
        try {
            if (!TextUtils.isEmpty(t)) {
                // Treats t as whole seconds: "75" becomes 75000 ms, formats as 00:01:15 and is
                // trimmed to 01:15, while "3700" stays 01:01:40. Empty or non-numeric input falls
                // through to 00:00:00.
                time = timeFormat(Integer.parseInt(t) * 1000);
                if (time.startsWith("00:")) {
                    return time.substring(3);
                }
                return time;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "00:00:00";
    }

    /**
     * 视频时间格式转换
     * <p>
     * long完整无误转换为小时等单位
     * format同时做格式化
     *
     * @param ms 毫秒
     * @return 字符串时分秒
     */
    public static String timeFormat(int ms) {
        String mFormatTime;
        // Sub-second remainders are dropped and hours are not wrapped at 24: 3725000 ms gives 1 h,
        // 2 min and 5 s, i.e. 01:02:05, and 90000 s gives 25:00:00.
        int seconds = ms / 1000;
        long miao = seconds % 60;
        long xiaoshi = seconds / 60 / 60;
        long fenzhong = (seconds / 60) % 60;
        try {
            mFormatTime = String.format(Locale.getDefault(), "%02d", xiaoshi) + ":" +
                    String.format(Locale.getDefault(), "%02d", fenzhong) + ":" +
                    String.format(Locale.getDefault(), "%02d", miao);

        } catch (Exception e) {
            e.printStackTrace();
            mFormatTime = "00:00:00";
        }
        return mFormatTime;
    }

    /**
     * 转化时间字符串为Date
     *
     * @param str     时间字符串
     * @param formate 时间格式
     * @return 解析后返回Date
     */
    public static Date parseDate(@Nullable String str, String formate) {
        Date date;
        if (!TextUtils.isEmpty(str)) {
            SimpleDateFormat format = new SimpleDateFormat(formate, Locale.getDefault());
            format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            try {
                // An unparseable string, like an empty one, yields the current time rather than
                // null, so callers cannot tell it apart from a parsed value.
                date = format.parse(str);
            } catch (Exception e) {
                e.printStackTrace();
                date = new Date();
            }
        } else {
            date = new Date();
        }
        return date;
    }

    public static Long parseTime(String timeStr, String formate) {
        if (TextUtils.isEmpty(timeStr)) {
            // Empty input and parse failures both return 0, the epoch in milliseconds.
            return 0L;
        }
        SimpleDateFormat format = new SimpleDateFormat(formate, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        try {
            Date date = format.parse(timeStr);
            return date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * 格式化指定时间至格式
     *
     * @param date    给定的时间
     * @param formate 指定的格式样式
     * @return 返回格式后的时间字符串
     */
    public static String formatTime(Date date, String formate) {
        SimpleDateFormat format = new SimpleDateFormat(formate, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format.format(date);
    }
}
