/* Stand-in for the Tencent qqlivetv network SDK (not served by any registry): a plain stand-in. */
package com.tencent.qqlivetv.network.proxy;

import com.lanvenex.tencent.volley.Request;
import com.tencent.qqlivetv.tvnetwork.request.TvJsonObjectRequest;

/** No adapter to the volley queue is available: create() gives no request. */
public class TvJsonObjectRequestProxy {
    public TvJsonObjectRequestProxy(TvJsonObjectRequest request) {
    }

    public Request<?> create() {
        return null;
    }
}
