/* Stand-in for the Tencent qqlivetv network SDK (not served by any registry): a plain stand-in. */
package com.tencent.qqlivetv.network.proxy;

import com.tencent.qqlive.core.BaseRequestHandler;
import com.tencent.qqlivetv.tvnetwork.request.TvJceRequest;

/** No adapter to the request engine is available: create() gives no handler. */
public class TvJceRequestProxy {
    public TvJceRequestProxy(TvJceRequest<?> request) {
    }

    public BaseRequestHandler create() {
        return null;
    }
}
