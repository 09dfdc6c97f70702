/*
 * Adapts the Volley log interface onto the app's own logger, TVCommonLog. Debug, info and verbose
 * calls pass only the tag and message. Of the calls that take a Throwable, only the error one
 * passes it on.
 */
package com.tencent.ktsdk.rotate.network;

import com.lanvenex.tencent.volley.LogListener;
import com.tencent.ktsdk.common.log.TVCommonLog;

public class VolleyLogListener implements LogListener {

    @Override
    public int d(String tag, String msg, Throwable tr) {
        return TVCommonLog.d(tag, msg);
    }

    @Override
    public int d(String tag, String msg) {
        return TVCommonLog.d(tag, msg);
    }

    @Override
    public int e(String tag, String msg, Throwable tr) {
        return TVCommonLog.e(tag, msg, tr);
    }

    @Override
    public int e(String tag, String msg) {
        return TVCommonLog.e(tag, msg);
    }

    @Override
    public int i(String tag, String msg, Throwable tr) {
        return TVCommonLog.i(tag, msg);
    }

    @Override
    public int i(String tag, String msg) {
        return TVCommonLog.i(tag, msg);
    }

    @Override
    public int v(String tag, String msg, Throwable tr) {
        return TVCommonLog.v(tag, msg);
    }

    @Override
    public int v(String tag, String msg) {
        return TVCommonLog.v(tag, msg);
    }

    @Override
    public int w(String tag, Throwable tr) {
        // When only a Throwable is given, its message is logged as the text, and an empty string
        // is used when it is null.
        return TVCommonLog.w(tag, tr==null?"":tr.getMessage());
    }

    @Override
    public int w(String tag, String msg) {
        return TVCommonLog.w(tag, msg);
    }

    @Override
    public int w(String tag, String msg, Throwable tr) {
        return TVCommonLog.w(tag, msg);
    }
}
