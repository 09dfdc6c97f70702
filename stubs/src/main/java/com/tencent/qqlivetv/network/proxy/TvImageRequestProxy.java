/* Stand-in for the Tencent qqlivetv network SDK (not served by any registry): a plain stand-in. */
package com.tencent.qqlivetv.network.proxy;

import com.lanvenex.tencent.volley.Request;
import com.tencent.qqlivetv.tvnetwork.request.TvImageRequest;

/** No adapter to the volley queue is available: create() gives no request. */
public class TvImageRequestProxy {
    public TvImageRequestProxy(TvImageRequest request) {
    }

    public Request<?> create() {
        return null;
    }
}
