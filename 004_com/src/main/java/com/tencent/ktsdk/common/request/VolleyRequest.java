/*
 * Base for request handlers built on RequestHandler, with the same default cookie and DNS quality
 * report as JceRequest, plus stripping of a JSON wrapper from the response text. The no-argument
 * constructor passes null for both the success listener and the error listener.
 */
package com.tencent.ktsdk.common.request;

import android.text.TextUtils;

import com.lanvenex.tencent.volley.Response;
import com.tencent.httpdns.DnsResolver2;
import com.tencent.ktsdk.common.net.CommonCookie;
import com.tencent.ktsdk.common.net.CommonUtils;
import com.tencent.qqlive.core.RequestHandler;

/**
 * 网络请求
 */
public abstract class VolleyRequest<T> extends RequestHandler<T> {
    public VolleyRequest(Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }

    public VolleyRequest() {
        this(null, null);
    }

    @Override
    public String getCommonCookie() {
        return CommonCookie.getDefaultCookie();
    }

    @Override
    public void reportCgiAccessQuality(String url, String ip, int port, int resultCode, int errCode, int logicErrCode,
                                       int retryTimes, int execTime, String discardCode, int rcvBytes, int sndBytes,
                                       int bandWidth, int costTime) {
        DnsResolver2.reportAccessQuality(CommonUtils.getValidDomain(url), ip, port);
    }

    @Override
    public String escapeQZOutputJson(String responseData) {
        // Example: "QZOutputJson={"a":1};" becomes "{"a":1};" because only the leading prefix is
        // cut; text without the prefix comes back unchanged, and null or empty input returns null.
        String ret = responseData;
        if (!TextUtils.isEmpty(ret)) {
            final String prefix = "QZOutputJson=";
            if (ret.startsWith(prefix)) {
                ret = ret.substring(prefix.length());
            }
        } else {
            ret = null;
        }
        return ret;
    }
}
