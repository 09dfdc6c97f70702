/*
 * Base for JCE requests that wires two TvJceRequest hooks into this SDK: each request carries the
 * default common cookie, and each access-quality report is reduced to the url's domain, ip and
 * port for DnsResolver2, with the other metrics unused.
 */
package com.tencent.ktsdk.common.request;

import com.tencent.httpdns.DnsResolver2;
import com.tencent.ktsdk.common.net.CommonCookie;
import com.tencent.ktsdk.common.net.CommonUtils;
import com.tencent.qqlivetv.tvnetwork.request.TvJceRequest;

/**
 * JCE请求
 */
public abstract class JceRequest<T> extends TvJceRequest<T> {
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

}
