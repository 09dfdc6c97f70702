/* Stand-in for the Tencent AdCore ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.adcore.report;

public class AdReportRequest {
    public String url;
    public String body;
    public boolean isPost;

    public AdReportRequest() {
    }

    public AdReportRequest(String url) {
        this.url = url;
    }
}
