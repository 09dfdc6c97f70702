/*
 * Loads the previous body through buildLastBody and installs it as bodyArray under bodyLock when
 * it is non-null, then releases bodyLatch for FillBodyTask2.
 */
package com.tencent.tads.report;

import org.json.JSONArray;

import com.tencent.adcore.utility.AdLog;

class LastBodyInitTask implements Runnable {
    final AdEventReporter reporter;

    LastBodyInitTask(AdEventReporter adEventReporter) {
        this.reporter = adEventReporter;
    }

    @Override // java.lang.Runnable
    public void run() {
        JSONArray lastBody = this.reporter.buildLastBody();
        if (lastBody != null) {
            synchronized (this.reporter.bodyLock) {
                this.reporter.bodyArray = lastBody;
                AdLog.d("SplashReporter", "last body init finished, body: " + this.reporter.bodyArray);
            }
        }
        // This runs even when nothing was loaded, so waiting FillBodyTask2 tasks resume at once
        // instead of waiting the full ten seconds.
        this.reporter.bodyLatch.countDown();
    }
}
