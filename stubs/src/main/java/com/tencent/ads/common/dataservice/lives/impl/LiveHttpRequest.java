/* Stand-in for the Tencent ads SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.ads.common.dataservice.lives.impl;

import com.tencent.ads.common.dataservice.http.HttpRequest;
import com.tencent.tads.report.VideoAdReporter;

import java.io.InputStream;
import java.util.List;

public class LiveHttpRequest implements HttpRequest {
    private String url;
    private int adType;
    private VideoAdReporter reporter;

    public VideoAdReporter getReporter() {
        return reporter;
    }

    public int getAdType() {
        return adType;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public InputStream getBody() {
        return null;
    }

    @Override
    public <H> List<H> getHeaders() {
        return null;
    }

    @Override
    public int getTimeout() {
        return 10000;
    }
}
