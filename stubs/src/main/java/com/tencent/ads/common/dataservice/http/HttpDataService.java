/* Stand-in for the Tencent ads SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.ads.common.dataservice.http;

import com.tencent.ads.common.dataservice.DataCallback;
import com.tencent.ads.common.dataservice.DataRequest;

public interface HttpDataService {
    void request(DataRequest request, DataCallback callback);

    HttpResponse execute(HttpRequest request);

    void cancel(HttpRequest request, DataCallback<HttpRequest, HttpResponse> callback, boolean cancelTask);
}
