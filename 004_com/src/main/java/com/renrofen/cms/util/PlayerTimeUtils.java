/*
 * Parses and formats dates and durations for playback, with every date pattern pinned to GMT+08:00
 * rather than the device zone. The parsers fall back instead of throwing: parseDate falls back to
 * the current time, parseTime to 0, and the String formatTime to an empty string. The duration
 * formatters turn milliseconds or seconds into clock text such as 01:02:05.
 */
package com.renrofen.cms.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PlayerTimeUtils {

    private final static String TAG = "TimeUtils";

    /**
     * Created lazily by getInstance. All other members are static, so the instance carries no
     * state.
     */
    private static PlayerTimeUtils mPlayerTimeUtils;

    public final static String FORMATER_HMS = "HH:mm:ss";
    public final static String FORMATER_HM = "HH:mm";
    public final static String FORMATER_MD = "MM月dd日";
    public final static String FORMATER_YMD = "yyyy-MM-dd";
    public final static String FORMATER_YMDHMS = "yyyy-MM-dd HH:mm:ss";

    public final static String FORMATER_YMDHMSS = "yyyy-MM-dd HH:mm:ss.S";

    private PlayerTimeUtils() {

    }

    public static synchronized PlayerTimeUtils getInstance() {
        if (mPlayerTimeUtils == null) {
            mPlayerTimeUtils = new PlayerTimeUtils();
        }
        return mPlayerTimeUtils;
    }

    /**
     * An empty string, or text that fails to parse, yields the current time, so a caller cannot
     * tell a bad value from now.
     */
    public static Date parseDate(String dateString, String formatter) {
        Date date;
        if (!TextUtils.isEmpty(dateString)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(formatter, Locale.getDefault());
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            try {
                date = dateFormat.parse(dateString);
            } catch (Exception e) {
                e.printStackTrace();
                date = new Date();
            }
        } else {
            date = new Date();
        }
        return date;
    }

    /**
     * Returns epoch milliseconds, or 0 when the text is empty or fails to parse.
     */
    public static Long parseTime(String dateString, String formatter) {
        if (TextUtils.isEmpty(dateString)) {
            return 0L;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatter, Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        long time = 0L;
        try {
            time = dateFormat.parse(dateString).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }


    /**
     * Takes whole seconds as text and drops a zero hour part. For example, "3725" gives 01:02:05,
     * and "125" gives 00:02:05, which becomes 02:05. Non-numeric text leaves 00:00:00.
     */
    public static String timeFormat(String report_time) {
        String time = "00:00:00";
        try {
            int second = Integer.parseInt(report_time);
            time = timeFormat(second * 1000);
            if (time.startsWith("00:")) {
                time = time.substring(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Truncates to whole seconds and does not wrap hours at 24. For example, 3725000 ms gives 3725
     * s, so h=1, m=2, s=5 and the result is 01:02:05, while 90000 s gives 25:00:00.
     */
    public static String timeFormat(int mSecond) {
        int second = mSecond / 1000;
        long s = second % 60;
        long h = second / (60 * 60);
        long m = (second / 60) % 60;
        String formatTime = String.format(Locale.getDefault(), "%02d", h) +
                ":" +
                String.format(Locale.getDefault(), "%02d", m) +
                ":" +
                String.format(Locale.getDefault(), "%02d", s);
        return formatTime;
    }

    /**
     * Under one hour only minutes and seconds are shown, so 125000 ms gives 02:05. From 3600000 ms
     * on, it delegates to the full hour form.
     */
    public static String timeFormat2(int mSecond) {
        int s = mSecond / 1000;
        if (s >= (60 * 60)) {
            return timeFormat(s * 1000);
        }

        long second = s % 60;
        long m = (s / 60) % 60;
        String formatTime = String.format(Locale.getDefault(), "%02d", m) +
                ":" +
                String.format(Locale.getDefault(), "%02d", second);
        return formatTime;
    }

    /**
     * dateString must hold epoch milliseconds, and non-numeric text gives an empty string.
     */
    public static String formatTime(String dateString, String formatter) {
        try {
            Date date = new Date(Long.parseLong(dateString));
            SimpleDateFormat format = new SimpleDateFormat(formatter, Locale.getDefault());
            format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            return format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Unlike the String overload, this catches nothing, so an invalid pattern throws
     * IllegalArgumentException to the caller.
     */
    public static String formatTime(Date date, String formatter) {
        SimpleDateFormat format = new SimpleDateFormat(formatter, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format.format(date);
    }
}
