/* Stand-in for the Tencent ktsdk RequestLogger (not served by any registry): passes the Volley request log into the SDK log (CommonLog). */
package com.tencent.ktsdk.common.request;

import com.lanvenex.tencent.volley.LogListener;
import com.tencent.ktsdk.common.log.CommonLog;

public class RequestLogger implements LogListener {

    @Override
    public int v(String tag, String msg) {
        return CommonLog.verbose(tag, msg);
    }

    @Override
    public int v(String tag, String msg, Throwable tr) {
        return CommonLog.verbose(tag, msg);
    }

    @Override
    public int d(String tag, String msg) {
        return CommonLog.debug(tag, msg);
    }

    @Override
    public int d(String tag, String msg, Throwable tr) {
        return CommonLog.debug(tag, msg);
    }

    @Override
    public int i(String tag, String msg) {
        return CommonLog.info(tag, msg);
    }

    @Override
    public int i(String tag, String msg, Throwable tr) {
        return CommonLog.info(tag, msg);
    }

    @Override
    public int w(String tag, String msg) {
        return CommonLog.warn(tag, msg);
    }

    @Override
    public int w(String tag, Throwable tr) {
        return CommonLog.warn(tag, String.valueOf(tr));
    }

    @Override
    public int w(String tag, String msg, Throwable tr) {
        return CommonLog.warn(tag, msg);
    }

    @Override
    public int e(String tag, String msg) {
        return CommonLog.error(tag, msg);
    }

    @Override
    public int e(String tag, String msg, Throwable tr) {
        return CommonLog.logExceptionWithMessage(tag, msg, tr);
    }
}
