/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.report;

import com.tencent.adcore.report.AdReportRequest;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadOrder;

class ReportRequest extends AdReportRequest {
    String oid;
    String postBody;
    String contentType;
    String cacheKey;
    boolean withRetryCount;
    int retryCount;

    ReportRequest(String url) {
        super(url);
    }

    /** No report URL can be built without an ad service: these give no request. */
    static ReportRequest createPingRequest(TadOrder order, boolean isImpression) {
        return null;
    }

    static ReportRequest createClickRequest(TadOrder order) {
        return null;
    }

    static ReportRequest createEventRequest(TadOrder order, String eventId) {
        return null;
    }

    static ReportRequest createEmptyPingRequest(TadEmptyItem item, boolean isImpression) {
        return null;
    }
}
