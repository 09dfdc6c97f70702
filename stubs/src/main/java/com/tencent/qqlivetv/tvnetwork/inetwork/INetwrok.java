/* Stand-in for the Tencent qqlivetv network SDK (not served by any registry): a plain stand-in. */
package com.tencent.qqlivetv.tvnetwork.inetwork;

import com.tencent.qqlivetv.tvnetwork.IpRetryInterrupt;
import com.tencent.qqlivetv.tvnetwork.TvDefaultIpListener;
import com.tencent.qqlivetv.tvnetwork.request.IRequest;

public interface INetwrok {
    void cancelAll(Object tag);

    void clearCache();

    void clearImageCache();

    <T> void get(IRequest<T> request, IResponse<T> response);

    <T> void getOnMainThread(IRequest<T> request, IResponse<T> response);

    <T> void get(IRequestBase<T> request);

    <T> void sendCacheRequest(IRequest<T> request);

    long getotalCacheSize();

    void setCacheSize(int maxSize);

    void setDefaultIpListener(TvDefaultIpListener listener);

    void setIpRetryInterrupt(IpRetryInterrupt interrupt);

    void setThreadPriority(int priority);
}
