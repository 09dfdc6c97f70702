/*
 * Wraps the xlog native logger. initLog opens the appender once and sets a level threshold, and
 * the per-level methods write through XLogger only when isLoggable passes. The native library
 * loads when the class is first used, so an error there reaches CommonLog.initLog, which catches
 * Throwable. Each write method returns 0 when written and -1 when filtered or called before
 * initialization.
 */
package com.tencent.ktsdk.common.log;

import android.text.TextUtils;

import com.tencent.mars.xlog.XLogger;
import com.tencent.mars.xlog.Xlog;

public class XLogImpl {

    static {
        System.loadLibrary("marsxlog");
    }

    // xlog级别: 0 verbose, 1 debug, 2 info, 3 warn, 4 error
    private static int logLevel = 2;
    /**
     * Set only after the appender is opened; it blocks repeat opens for the life of the process.
     */
    private static boolean initialized = false;

    public static void initLog(String path, String prefix, boolean isDebug,int fileSize,int expiredDays) {

        if (initialized) {
            CommonLog.debug("TVCommonLogImpl", "initLog sIsLogInitialize=true");
            return;
        }

        // An empty path leaves the class uninitialized, which CommonLog reads back through
        // isInitialized.
        if (TextUtils.isEmpty(path)) {
            CommonLog.debug("TVCommonLogImpl", "path is empty");
            return;
        }

        CommonLog.debug("TVCommonLogImpl", "initLog. path = " + path + ", isDebug= " + isDebug);
        // The level passed to the appender is kept equal to logLevel, 0 in debug and 2 in release,
        // so isLoggable filters at the same threshold.
        if(isDebug){
            //调试版本
            logLevel = 0;
            final String logPath = path;
            Xlog.appenderOpenProxy(0, 0, true,prefix, logPath, "log", fileSize, expiredDays);
        } else {
            //release版本
            logLevel = 2;
            final String logPath = path;
            Xlog.appenderOpenProxy(2, 0, false, prefix, logPath, "log", fileSize, expiredDays);
        }
        // Installed after the appender is opened, so XLogger calls go to the native Xlog
        // implementation.
        XLogger.setLogImp(new Xlog());
        initialized = true;

    }


    public static int debug(String tag, String msg) {
        if (isLoggable(1)) {
            XLogger.d(tag, msg);
            return 0;
        }else {
            return -1;
        }
    }

    public static int info(String tag, String msg) {
        if (isLoggable(2)) {
            XLogger.i(tag, msg);
            return 0;
        }else {
            return -1;
        }
    }

    public static int warn(String tag, String msg) {

        if (isLoggable(3)) {
            XLogger.w(tag, msg);
            return 0;
        }else{
            return -1;
        }
    }

    public static int error(String tag, String msg) {

        if (isLoggable(4)) {
            XLogger.e(tag, msg);
            return 0;
        }else {
            return -1;
        }
    }

    public static int verbose(String tag, String msg) {

        if (isLoggable(0)) {
            XLogger.v(tag, msg);
            return 0;
        }else {
            return -1;
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void flush(boolean sync) {
        if (initialized) {
            XLogger.appenderFlush(sync);
        }
    }

    /**
     * A level passes when it is at or above logLevel. In release, with logLevel 2, debug at level
     * 1 is dropped and returns -1, while info at level 2 is written.
     */
    private static boolean isLoggable(int level) {

        if (!initialized) {
            return false;
        }

        if (logLevel > level) {
            return false;
        }

        return true;
    }

}
