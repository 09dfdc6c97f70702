/* Stand-in for the Tencent ads SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.ads.common.dataservice.http;

import com.tencent.ads.common.dataservice.DataRequest;

import java.io.InputStream;
import java.util.List;

public interface HttpRequest extends DataRequest {
    String getUrl();

    String getMethod();

    InputStream getBody();

    /** Header name/value pairs, typed by the caller. */
    <H> List<H> getHeaders();

    int getTimeout();
}
