/* Stand-in for the Tencent ktsdk KtLogger (not served by any registry): a second static log facade of the SDK, writing through CommonLog. */
package com.tencent.ktsdk.common.log;

public class KtLogger {

    public static int debug(String tag, String msg) {
        return CommonLog.debug(tag, msg);
    }

    public static int info(String tag, String msg) {
        return CommonLog.info(tag, msg);
    }

    public static int error(String tag, String msg) {
        return CommonLog.error(tag, msg);
    }
}
