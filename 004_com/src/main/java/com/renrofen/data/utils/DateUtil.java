/*
 * Static helpers that convert between Date objects, formatted strings and epoch milliseconds,
 * building a new SimpleDateFormat on every call. Failures give an empty string or null rather than
 * an exception.
 */
package com.renrofen.data.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static final String FORMAT_YYYYMMDDhhmmss = "yyyyMMddHHmmss";

    public static final String FORMAT_YYYYMMDD_hhmmss = "yyyy-MM-dd HH:mm:sss";

    /**
     * An invalid pattern throws from the constructor, which sits outside the try. A failure while
     * formatting, such as a null date, returns the empty string.
     */
    public static String dateToString(Date date, String format) {
        SimpleDateFormat orgFormat = new SimpleDateFormat(format);
        String dateStr = "";
        try {
            dateStr = orgFormat.format(date);
        } catch (Exception ignore) {

        }
        return dateStr;
    }

    public static String getCurrDate(String format) {
        return dateToString(new Date(), format);
    }

    public static Date string2Date(String date, String format) {
        SimpleDateFormat orgFormat = new SimpleDateFormat(format);
        Date orgDate = null;
        try {
            orgDate = orgFormat.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orgDate;
    }

    /**
     * Returns a boxed Long so that an unparsable input can come back as null.
     */
    public static Long string2Timestamp(String date, String format) {
        Date parsed = string2Date(date, format);
        return parsed == null ? null : parsed.getTime();
    }
}
