/* Stand-in for the Tencent qqlivetv network SDK (not served by any registry): a plain stand-in. */
package com.tencent.qqlivetv.network.proxy;

import com.tencent.qqlive.core.BaseRequestHandler;
import com.tencent.qqlivetv.tvnetwork.request.IRequest;

/** No adapter to the request engine is available: create() gives no handler. */
public class TvBaseRequestProxy {
    public TvBaseRequestProxy(IRequest<?> request) {
    }

    public BaseRequestHandler create() {
        return null;
    }
}
