/* Stand-in for the Tencent ads SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.ads.common.dataservice;

public interface DataCallback<Q, R> {
    void onRequestStart(Q request);

    void onRequestFinish(Q request, R response);

    void onRequestFailed(Q request, R response);
}
