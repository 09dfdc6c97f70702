/* Stand-in for the Tencent ktsdk TVCommonLog (not served by any registry): the SDK's static log facade, passing every line on to CommonLog (xlog or the log buffer). */
package com.tencent.ktsdk.common.log;

import android.content.Context;

public class TVCommonLog {

    public static void initLog(Context context, String logPath, String dataFolder, String tag,
                               boolean isDebug, int fileSize, int expiredDays) {
        CommonLog.initLog(logPath, dataFolder, isDebug, fileSize, expiredDays);
        CommonLog.info(tag, "initLog, path: " + logPath + ", debug: " + isDebug);
    }

    public static int v(String tag, String msg) {
        return CommonLog.verbose(tag, msg);
    }

    public static int d(String tag, String msg) {
        return CommonLog.debug(tag, msg);
    }

    public static int i(String tag, String msg) {
        return CommonLog.info(tag, msg);
    }

    public static int w(String tag, String msg) {
        return CommonLog.warn(tag, msg);
    }

    public static int e(String tag, String msg) {
        return CommonLog.error(tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return CommonLog.logExceptionWithMessage(tag, msg, tr);
    }
}
