/* Stand-in for the Tencent qqlivetv network SDK (not served by any registry): a plain stand-in. */
package com.tencent.qqlivetv.tvnetwork.request;

public abstract class TvJceRequest<T> implements IRequest<T> {
    public String getCommonCookie() {
        return "";
    }

    public void reportCgiAccessQuality(String url, String ip, int port, int resultCode, int errCode, int logicErrCode,
                                       int retryTimes, int execTime, String discardCode, int rcvBytes, int sndBytes,
                                       int bandWidth, int costTime) {
    }
}
