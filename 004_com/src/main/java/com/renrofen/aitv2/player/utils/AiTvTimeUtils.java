/*
 * Singleton that keeps a millisecond offset between a server clock and the device clock, so
 * currentTimeMillis returns device time corrected by that offset. It also parses date-time strings
 * read as GMT+08:00 and formats durations or timestamps with SimpleDateFormat.
 */
package com.renrofen.aitv2.player.utils;

import android.text.TextUtils;

import com.renrofen.aitv2.globel.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AiTvTimeUtils {
    private static final String TAG = "AiTvTimeUtils";
    private static AiTvTimeUtils mInstance;
    /**
     * Server time minus device time in ms; stays 0 until adjustSystemTime receives a positive
     * value.
     */
    private long mDifference;

    private AiTvTimeUtils() {
    }

    public synchronized static AiTvTimeUtils getInstance() {
        if (mInstance == null) {
            mInstance = new AiTvTimeUtils();
        }
        return mInstance;
    }


    public long currentTimeMillis() {
        return System.currentTimeMillis() + mDifference;
    }

    /**
     * 利用服务器时间设置设备时间的偏移
     *
     * @param serverTime 服务器时间（秒）
     */
    public void adjustSystemTime(long serverTime) {
        LogUtils.INSTANCE.i(TAG, "adjustSystemTime: " + serverTime);
        if (serverTime > 0) {
            // Server seconds become ms before subtracting: server 1000 s against device 999500 ms
            // gives an offset of +500.
            mDifference = serverTime * 1000 - System.currentTimeMillis();
        }
    }

    private static Long parseTime(String timeStr, String format) {
        if (TextUtils.isEmpty(timeStr)) {
            // Empty input and parse failures both return 0 rather than null.
            return 0L;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        TimeZone tzc = TimeZone.getTimeZone("GMT+08:00");
        sdf.setTimeZone(tzc);
        try {
            Date date = sdf.parse(timeStr);
            return date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * 解析时间字符串为毫秒数
     */
    public Long parseLongTime(String data) {
        return parseTime(data, "yyyy-MM-dd HH:mm:ss");

    }

    public String timeFormat(long totalCounter) {
        return timeFormat(totalCounter, "HH:mm:ss");
    }

    public String timeFormat(long totalCounter, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        //不足一天的时长按时分秒格式化
        if (totalCounter < 24 * 60 * 60 * 1000) {
            //设置按0点 开始算
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        }
        // format(long) treats the value as epoch ms, so 3,723,000 ms in GMT+0 prints 01:02:03.
        return formatter.format(totalCounter);
    }
}
