/*
 * Writes long text to the Android error log under one fixed tag, in chunks of at most 2000
 * characters; for example, 4500 characters print as 2000, 2000, then 500.
 */
package com.renrofen.plugin.usercenter.util;

import android.util.Log;

/**
 * 描述：     日志工具类
 */

public final class LogUtils2 {

    private static String tag = "CBoxTV";

    // 大于 0 时才输出日志
    private static int logLevel = 5;


    private static long lastLogTime = 0;
    private static final Object lock = new Object();


    /***
     * log长文本日志,分割打印
     * @param log
     */

    public static void printLongLog( String log) {
        String level = tag;
        if (logLevel > 0) {
            while (log.length() > 2000) {
                Log.e(level, log.substring(0, 2000));
                log = log.substring(2000);
            }
            Log.e(level, log);
        }
    }
}
