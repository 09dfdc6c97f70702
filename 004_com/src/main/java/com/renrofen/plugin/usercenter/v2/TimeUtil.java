package com.renrofen.plugin.usercenter.v2;

import android.text.TextUtils;

import com.renrofen.TimeUtils2;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times of the user-centre screens: the current time (server-synced, TimeUtils2) and the millis of
 * the "yyyy-MM-dd HH:mm:ss" times (Beijing time) the servers send; an empty or unparsable time
 * gives 0.
 */
public class TimeUtil {
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final TimeUtil INSTANCE = new TimeUtil();

    protected TimeUtil() {
    }

    public static TimeUtil getInstance() {
        return INSTANCE;
    }

    /** Sets the current time from the server clock again (CmsLibary's SERVER_TIME request). */
    public void synchronizeTime() {
        com.renrofen.cms.CmsLibary.requestServerTime();
    }

    public long getCurrentTimeInMillis() {
        return TimeUtils2.currentTimeMillis();
    }

    public long getCurrentTime() {
        return getCurrentTimeInMillis();
    }

    public long currentTimeMillis() {
        return getCurrentTimeInMillis();
    }

    public long getTime() {
        return getCurrentTimeInMillis();
    }

    /** Millis of a "yyyy-MM-dd HH:mm:ss" time. */
    public long getSecondsFromDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0L;
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        try {
            return format.parse(time).getTime();
        } catch (Exception e) {
            return 0L;
        }
    }

    public long parseDateTime(String time) {
        return getSecondsFromDate(time);
    }

    public long parseToMillis(String time) {
        return getSecondsFromDate(time);
    }

    public long toMillis(String time) {
        return getSecondsFromDate(time);
    }
}
