/* Stand-in for the Tencent qqlivetv network SDK (not served by any registry): a plain stand-in. */
package com.tencent.qqlivetv.network.proxy;

import com.tencent.qqlive.core.BaseRequestHandler;
import com.tencent.qqlivetv.tvnetwork.request.TvCommRequest;

/** No adapter to the request engine is available: create() gives no handler. */
public class TvCommRequestProxy<T> {
    public TvCommRequestProxy(TvCommRequest<T> request) {
    }

    public BaseRequestHandler create() {
        return null;
    }
}
