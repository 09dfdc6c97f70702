/*
 * Static helpers that parse and format dates in GMT+08:00 and turn second or millisecond counts
 * into HH:mm:ss text. The parse methods never throw a parse error: parseDate falls back to the
 * current time and parseTime falls back to 0. The singleton instance holds no state, and every
 * method is static.
 */
package com.renrofen.aitv2.player.utils;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PlayerTimeUtils {
    private static final String TAG = "TimeUtils";
    public static final String TIME_ZONE_E8 = "GMT+08:00";

    public static final String FORMATER_YMDHMSS = "yyyy-MM-dd HH:mm:ss.S";
    public static final String FORMATER_YMDHMS = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMATER_YMD = "yyyy-MM-dd";
    public static final String FORMATER_HMS = "HH:mm:ss";
    public static final String FORMATER_HM = "HH:mm";

    private static PlayerTimeUtils mPlayerTimeUtils;


    private PlayerTimeUtils() {
    }

    public synchronized static PlayerTimeUtils getInstance() {
        if (mPlayerTimeUtils == null) {
            mPlayerTimeUtils = new PlayerTimeUtils();
        }

        return mPlayerTimeUtils;
    }

    public static Date parseDate(@Nullable String timeStr, String format) {
        Date date;
        // Blank input and parse failure both give the current time, so the result is never null.
        if (!TextUtils.isEmpty(timeStr)) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            TimeZone tzc = TimeZone.getTimeZone(TIME_ZONE_E8);
            sdf.setTimeZone(tzc);
            try {
                date = sdf.parse(timeStr);
            } catch (Exception e) {
                e.printStackTrace();
                date = new Date();
            }
        } else {
            date = new Date();
        }

        return date;
    }

    public static Long parseTime(String timeStr, String format) {
        // Unlike parseDate, empty or unreadable input gives 0 here rather than the current time.
        if (TextUtils.isEmpty(timeStr)) {
            return 0L;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        TimeZone tzc = TimeZone.getTimeZone(TIME_ZONE_E8);
        sdf.setTimeZone(tzc);
        try {
            Date date = sdf.parse(timeStr);
            return date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    public static String formatTime(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        TimeZone tzc = TimeZone.getTimeZone(TIME_ZONE_E8);
        sdf.setTimeZone(tzc);
        return sdf.format(date);
    }

    /**
     * @param totalCounter 秒数字符串
     * @return 时分秒，小时为00时省略小时部分
     */
    public static String timeFormat(String totalCounter) {
        // Non-numeric input keeps this default.
        String srtText = "00:00:00";
        try {
            // Seconds become ms for the int overload: "3723" gives 01:02:03, and "125" gives
            // 00:02:05, which is trimmed to 02:05 below.
            srtText = timeFormat(Integer.parseInt(totalCounter) * 1000);
            if (srtText.startsWith("00:")) {
                srtText = srtText.substring(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return srtText;
    }

    /**
     * @param totalCounter 毫秒数
     * @return HH:mm:ss 形式的字符串
     */
    public static String timeFormat(int totalCounter) {
        // Hours are not wrapped at 24, so 90,000,000 ms gives 25:00:00.
        long se = totalCounter / 1000 % 60;
        long hh = totalCounter / 1000 / 3600;
        long mm = totalCounter / 1000 / 60 % 60;
        return String.format(Locale.getDefault(), "%02d", hh) + ":"
                + String.format(Locale.getDefault(), "%02d", mm) + ":"
                + String.format(Locale.getDefault(), "%02d", se);
    }
}
