/* Stand-in for the Tencent ktsdk LogRecorder (not served by any registry): records log lines of hooked modules (e.g. httpdns) into the SDK log through CommonLog. */
package com.tencent.ktsdk.common.log;

public class LogRecorder {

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
}
