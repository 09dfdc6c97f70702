/*
 * Works out whether a live broadcast is on air, and when its current or next airing starts and
 * ends, from time-of-day strings such as 10:00:00 and a cycle string of day numbers.
 * parsePlayDates is the entry point for a LiveParam. With a cycle string it tries today's airing,
 * then an overnight airing begun yesterday, then the nearest listed day within the next week, and
 * keeps the first attempt that yields both dates; without one it parses the full start and end
 * date-times. isLiveNow answers the on-air question by cycle type. getLiveStatusText maps a status
 * key to display text, preferring a JSON table from DefaultUrlProvider over built-in Chinese
 * defaults.
 */
package com.renrofen.utils;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.renrofen.DefaultUrlProvider;
import com.renrofen.cms.bean.LiveParam;
import com.renrofen.log.TvLogHelper;

import java.util.Date;

import org.json.JSONObject;

public final class LiveTimeUtil {

    private LiveTimeUtil(){
    }

    private final static String LOG_TAG = "CmsLiveUtil";

    /**
     * 以天为周期(type==1)
     */
    private final static int TYPE_DAILY = 1;

    /**
     * 以周为周期循环(type==2)
     */
    private final static int TYPE_WEEKLY = 2;

    /**
     * 以日期为周期(type==3)
     */
    private final static int TYPE_DATE = 3;

    /**
     * Pushes an overnight end past midnight, e.g. an end of 01:00:00 after a 22:00:00 start
     * becomes 3600 + 86400 = 90000 seconds.
     */
    private final static int SECONDS_PER_DAY = 86400;
    private final static long MILLIS_PER_DAY = 86400000;

    /**
     * These keys are the status values passed to getLiveStatusText and the names looked up in its
     * JSON table; they are public and not final.
     */
    public static String notStartedText = "notStartedTxt";
    public static String ingText = "ingTxt";
    public static String endedText = "endedTxt";
    public static String notStartedImg = "notStartedImg";
    public static String ingImg = "ingImg";
    public static String endedImg = "endedImg";



    /**
     * Returns the end of the airing that parsePlayDates picks, in epoch milliseconds, or 0 when
     * none is found.
     */
    public static long getEndTimeMillis(LiveParam data) {
        Date[] dates = parsePlayDates(data);
        if (dates[1] != null) {
            return dates[1].getTime();
        }
        return 0;
    }

    /**
     * @return 获取直播状态文字,格式为：(未开始-notStartedTxt) (进行中-ingTxt) (已结束-endedTxt)
     */
    public static String getLiveStatusText( String status) {
        String defaultTxt = "";
        // The value under this key is read as a JSON object that maps status keys to text.
        String liveBaseUrl = DefaultUrlProvider.getInstance().getBaseUrl("LIVE_STATUS_TXT_CT");
        // An unknown status leaves the default empty unless the JSON table has an entry for it.
        if (notStartedText.equals(status)) {
            defaultTxt = "未开始";
        } else if (ingText.equals(status)) {
            defaultTxt = "进行中";
        } else if (endedText.equals(status)) {
            defaultTxt = "已结束";
        }

        try {
            if (liveBaseUrl != null && !liveBaseUrl.isEmpty()) {
                JSONObject json = new JSONObject(liveBaseUrl);
                // optString gives an empty string for a missing key, which falls through to the
                // default; malformed JSON is caught and also falls back.
                String txt = json.optString(status);
                if (!txt.isEmpty()) {
                    return txt;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultTxt;
    }

    /**
     * 将 时:分:秒 格式的时间转换为秒
     *
     * @return 转换后的秒
     */
    public static int parseTimeToSeconds(String timeStr) {
        // Parts beyond the third are ignored, and missing or empty parts count as 0: "10:30:15"
        // gives 37815, "10:30" gives 37800 and "10::15" gives 36015. A non-numeric part throws
        // NumberFormatException to the caller.
        if (timeStr == null) return 0;
        String[] dtStr = timeStr.split(":");
        String h = "0",
                m = "0",
                s = "0";

        int seconds = 0;
        for (int i = 0; i < 3; i++) {
            if (dtStr.length >= i + 1) {
                String temp = dtStr[i];
                if (!TextUtils.isEmpty(temp)) {
                    switch (i) {
                        case 0:
                            h = temp;
                            seconds += Integer.parseInt(h) * 60 * 60;
                            break;
                        case 1:
                            m = temp;
                            seconds += Integer.parseInt(m) * 60;
                            break;
                        case 2:
                            s = temp;
                            seconds += Integer.parseInt(s);
                            break;
                    }
                }
            }
        }
        return seconds;
    }

    /**
     * 将时分秒转换为秒
     *
     * @return 转换后的秒
     */
    public static int toSeconds(int H, int m, int s) {
        // For example 1, 2, 3 gives 3600 + 120 + 3 = 3723; the ranges of the parts are not
        // checked.
        int seconds = 0;
        seconds += H * 60 * 60;
        seconds += m * 60;
        seconds += s;
        return seconds;
    }

    /**
     * 判断当前是否在直播时间段
     *
     * @param type 周期类型
     * @param liveDay 直播日期或星期
     * @return 是否正在直播
     */

    public static boolean isLiveNow(String type, String liveDay, String startTime, String endTime, ViewGroup parent) {
        // Type 1 checks only the time, type 2 also needs today's weekday in liveDay, and type 3
        // needs liveDay to equal today's yyyy-MM-dd date. Any other type, including an empty one,
        // returns false, while a non-numeric type throws. The window is within a single day, so an
        // end before the start never matches.
        boolean isAired = false;
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return false;
        }

        long startSeconds = parseTimeToSeconds(startTime);
        long endSeconds = parseTimeToSeconds(endTime);


        int weekType = 0;
        if (!TextUtils.isEmpty(type)) {
            weekType = Integer.parseInt(type);
        }

        switch (weekType) {
            case TYPE_DAILY:
                isAired = isCurrentInRange(startSeconds, endSeconds);
                break;
            case TYPE_WEEKLY:
                if (isWeekdayToday(liveDay) && isCurrentInRange(startSeconds, endSeconds)) {
                    isAired = true;
                }
                break;
            case TYPE_DATE:
                if (isDateToday(liveDay) && isCurrentInRange(startSeconds, endSeconds)) {
                    isAired = true;
                }
                break;
        }

        return isAired;
    }

    /**
     * The range is half-open: for 10:00:00 to 11:00:00, 10:00:00 is inside and 11:00:00 is not.
     */
    private static boolean isCurrentInRange(Long startSeconds, Long endSeconds) {
        long currentSeconds = CalendarUtils.getInstance().getHourOfDay() * 3600L + CalendarUtils.getInstance().getMinute() * 60L + CalendarUtils.getInstance().getSecond();
        return startSeconds <= currentSeconds && currentSeconds < endSeconds;
    }

    /**
     * @param startTime 如 10:00:00
     * @param endTime   如 10:00:00
     * @return 是否在播出时间段内
     */
    public static boolean isCurrentInTimeRange(String startTime, String endTime) {
        int startSeconds = parseTimeToSeconds(startTime);
        int endSeconds = parseTimeToSeconds(endTime);

        return isCurrentInRange((long) startSeconds, (long) endSeconds);
    }

    /**
     * liveDay must be non-null here.
     */
    private static boolean isDateToday(String liveDay) {
        return liveDay.equals(TimeUtils2.formatDate(new Date(), "yyyy-MM-dd"));
    }

    /**
     * A substring test, so "1|3|5" matches weekday 3; an empty liveDay never matches.
     */
    private static boolean isWeekdayToday(String liveDay) {
        String currentDateStr = java.lang.Integer.toString(CalendarUtils.getInstance().getIsoWeekDay());

        return !TextUtils.isEmpty(liveDay) && liveDay.contains(currentDateStr);
    }


    /**
     * 标记值为"1"时返回true
     */

    public static boolean isEnabledFlag(String enabledFlag) {
        // Only the exact string "1" counts; null, "" or " 1" give false.
        return TextUtils.equals("1", enabledFlag);
    }


    /**
     * 根据模板类型 当前日期 返回不同模板的开始结束日期
     *
     * @param data
     * @return
     */
    public static Date[] parsePlayDates(LiveParam data) {
        // Any exception leaves the dates found so far, which may be null, so callers must check
        // both entries.
        Date[] dates = new Date[2];

        try {
            String startTime = data.getPlayStartTime();
            String endTime = data.getPlayEndTime();

            if (!TextUtils.isEmpty(data.getLiveParam())) {
                //有循环周期，依次尝试获取直播开始和结束时间
                dates = parseTodayDates(data);
                TvLogHelper.error(LOG_TAG, "parseToday: " + dates[0] + "," + dates[1]);

                // The today attempt succeeds only while now lies inside today's airing, so the
                // fallbacks run whenever no airing is on.
                if (dates[0] == null || dates[1] == null) {
                    //昨天跨天范围
                    dates = parseYesterdayDates(data);
                    TvLogHelper.error(LOG_TAG, "parseLiveParam: parseYesterday" + dates[0] + "," + dates[1]);
                }

                if (dates[0] == null || dates[1] == null) {
                    //未来一周直播时间周期
                    dates = parseFutureDates(data);
                    TvLogHelper.error(LOG_TAG, "parseLiveParam: parseFuture" + dates[0] + "," + dates[1]);
                }
            } else {
                //只有第一次开播时间和结束时间
                dates[0] = TimeUtils2.parseDate(startTime, "yyyy-MM-dd HH:mm:ss");
                dates[1] = TimeUtils2.parseDate(endTime, "yyyy-MM-dd HH:mm:ss");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dates;
    }

    /**
     * 若基于今天时间获得的开始和结束时间不符合条件，则解析昨天时间跨天后的开始和结束时间
     *
     * @param data
     * @return
     */
    public static Date[] parseYesterdayDates(LiveParam data) {

        Date[] dates = new Date[2];

        try {
            String startTime = data.getPlayStartTime();
            String endTime = data.getPlayEndTime();

            int startSeconds = parseTimeToSeconds(startTime);
            int endSeconds = parseTimeToSeconds(endTime);
            int currentSeconds = parseTimeToSeconds(TimeUtils2.formatDate(new Date(com.renrofen.TimeUtils2.currentTimeMillis()), "HH:mm:ss"));

            String todayDate = TimeUtils2.formatDate(new Date(com.renrofen.TimeUtils2.currentTimeMillis()), "yyyy-MM-dd");
            int currentWeekDay = CalendarUtils.getPrevWeekDay();

            Date start = null;
            Date end = null;

            //跨天播出，且昨天是开播日期，当前仍在昨天开始的播出时间内
            if (endSeconds < startSeconds && data.getLiveParam().contains("" + currentWeekDay) && currentSeconds < endSeconds) {
                start = TimeUtils2.parseDate(String.format("%s %s", todayDate, startTime), "yyyy-MM-dd HH:mm:ss");
                start = new Date(start.getTime() - MILLIS_PER_DAY);
                end = TimeUtils2.parseDate(String.format("%s %s", todayDate, endTime), "yyyy-MM-dd HH:mm:ss");
            }

            dates[0] = start;
            dates[1] = end;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dates;

    }

    /**
     * 获取当前时间以后一周内的开始和结束时间
     *
     * @param data
     * @return
     */
    public static Date[] parseFutureDates(LiveParam data) {

        Date[] dates = new Date[2];

        try {
            String startTime = data.getPlayStartTime();
            String endTime = data.getPlayEndTime();

            int startSeconds = parseTimeToSeconds(startTime);
            int endSeconds = parseTimeToSeconds(endTime);
            int currentSeconds = parseTimeToSeconds(TimeUtils2.formatDate(new Date(com.renrofen.TimeUtils2.currentTimeMillis()), "HH:mm:ss"));
            //跨天播出时结束时间按次日计算
            int adjustedEndSeconds = startSeconds > endSeconds ? SECONDS_PER_DAY + endSeconds : endSeconds;

            String todayDate = TimeUtils2.formatDate(new Date(com.renrofen.TimeUtils2.currentTimeMillis()), "yyyy-MM-dd");
            int currentWeekDay = CalendarUtils.getWeekDay();

            // The value stays MAX_VALUE only when the cycle string has no non-empty entries, which
            // leaves both dates null.
            int minWeekDaysDiff = Integer.MAX_VALUE;
            String[] weekArrays = data.getLiveParam().split("\\|");
            int diff = 0;
            for (String week : weekArrays) {
                if (!TextUtils.isEmpty(week)) {
                    // Example: today is day 5 and the cycle is "1|3"; the diffs -4 and -2 wrap to
                    // 3 and 5, so the next airing is 3 days ahead. A non-numeric entry throws,
                    // which is caught and yields two nulls.
                    diff = Integer.parseInt(week) - currentWeekDay;

                    if (diff < 0) {
                        //当前周天数 已经过去了
                        diff += 7;
                    } else if (diff == 0) {
                        // Today keeps a diff of 0 until its airing ends, so an airing that has not
                        // yet begun today is returned as today's.
                        if (currentSeconds >= adjustedEndSeconds) {
                            //今天已经下播
                            diff += 7;
                        }
                    }
                    minWeekDaysDiff = Math.min(minWeekDaysDiff, diff);
                }
            }

            TvLogHelper.error(LOG_TAG, "parseFuture min: " + minWeekDaysDiff);

            Date start = null;
            Date end = null;

            if (minWeekDaysDiff != Integer.MAX_VALUE) {
                //未来一周有数据
                start = TimeUtils2.parseDate(String.format("%s %s", todayDate, startTime), "yyyy-MM-dd HH:mm:ss");
                start = new Date(start.getTime() + minWeekDaysDiff * MILLIS_PER_DAY);
                end = TimeUtils2.parseDate(String.format("%s %s", todayDate, endTime), "yyyy-MM-dd HH:mm:ss");

                if (endSeconds < startSeconds) {
                    // An overnight end falls one day after the start day, e.g. a diff of 3 puts
                    // the end 4 days after today's date.
                    end = new Date(end.getTime() + (minWeekDaysDiff + 1) * MILLIS_PER_DAY);
                } else {
                    end = new Date(end.getTime() + minWeekDaysDiff * MILLIS_PER_DAY);
                }
            }

            dates[0] = start;
            dates[1] = end;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dates;
    }


    /**
     * 基于今天时间，返回直播起始和结束时间
     *
     * @param data
     * @return
     */
    public static Date[] parseTodayDates(LiveParam data) {

        Date[] dates = new Date[2];

        try {
            String startTime = data.getPlayStartTime();
            String endTime = data.getPlayEndTime();

            int startSeconds = parseTimeToSeconds(startTime);
            int endSeconds = parseTimeToSeconds(endTime);
            int currentSeconds = parseTimeToSeconds(TimeUtils2.formatDate(new Date(com.renrofen.TimeUtils2.currentTimeMillis()), "HH:mm:ss"));

            String todayDate = TimeUtils2.formatDate(new Date(com.renrofen.TimeUtils2.currentTimeMillis()), "yyyy-MM-dd");
            int currentWeekDay = CalendarUtils.getWeekDay();

            // A substring test on the cycle string, as in isWeekdayToday.
            boolean enabledDate = data.getLiveParam().contains("" + currentWeekDay);

            Date start = null;
            Date end = null;

            //是开播的日期，且当前在今天开始的播出时间内
            if (enabledDate && (currentSeconds >= startSeconds && currentSeconds < (startSeconds > endSeconds ? SECONDS_PER_DAY + endSeconds : endSeconds))) {
                start = TimeUtils2.parseDate(String.format("%s %s", todayDate, startTime), "yyyy-MM-dd HH:mm:ss");
                if (endSeconds < startSeconds) {
                    //跨天播出，结束时间在次日
                    end = TimeUtils2.parseDate(String.format("%s %s", todayDate, endTime), "yyyy-MM-dd HH:mm:ss");
                    end = new Date(end.getTime() + MILLIS_PER_DAY);
                } else {
                    //普通开播
                    end = TimeUtils2.parseDate(String.format("%s %s", todayDate, endTime), "yyyy-MM-dd HH:mm:ss");
                }
            }

            dates[0] = start;
            dates[1] = end;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dates;
    }
}
