/* Stand-in for the Tencent ads SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.ads.common.dataservice.http;

public interface HttpResponse {
    Object getResult();

    Object getError();
}
