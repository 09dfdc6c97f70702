/*
 * Sends one ReportRequest. It uses a GET ping when postBody is empty and a POST of postBody
 * otherwise, and it hands the request back to PingHandler as message 4 when the device is offline
 * or the send fails. A successful send removes the request's cacheKey entry from ReportCache.
 */
package com.tencent.tads.report;

import android.text.TextUtils;

import com.tencent.adcore.network.AdHttpClient;
import com.tencent.tads.cache.ReportCache;
import com.tencent.tads.utility.TadUtil;

public class ReportSendTask2 implements Runnable {
    private ReportRequest report;

    public ReportSendTask2(ReportRequest reportRequest) {
        this.report = reportRequest;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.report == null) {
            return;
        }
        // An offline requeue does not raise retryCount, so a request can wait through any number
        // of offline periods.
        if (!TadUtil.isNetworkAvailable()) {
            // no network: hand the request back to the handler for a later attempt
            PingHandler.getInstance().obtainMessage(4, this.report).sendToTarget();
            return;
        }
        boolean sent;
        if (TextUtils.isEmpty(this.report.postBody)) {
            String url = this.report.url;
            // repeated attempts carry the retry count
            sent = AdHttpClient.ping(this.report.withRetryCount && this.report.retryCount > 0 ? url + "&rt=" + this.report.retryCount : url);
        } else {
            String body = this.report.postBody;
            // The retry marker is appended to the body instead of the URL. For example, body "a=1"
            // with retryCount 2 becomes "a=1&rt=2".
            String postData = this.report.withRetryCount && this.report.retryCount > 0 ? body + "&rt=" + this.report.retryCount : body;
            sent = AdHttpClient.request(this.report.url, "POST", postData, this.report.contentType);
        }
        if (!sent) {
            // Each failed send raises retryCount before the check. Counts 1 to 4 are requeued, and
            // the fifth failure drops the request while its cache entry stays.
            if (++this.report.retryCount < 5) {
                PingHandler.getInstance().obtainMessage(4, this.report).sendToTarget();
            }
        } else if (!TextUtils.isEmpty(this.report.cacheKey)) {
            ReportCache.getInstance().remove(this.report.cacheKey);
        }
    }
}
