/*
 * Adds one report body to the reporter's shared bodyArray, then passes the whole array, as a
 * string, to onBodyFilled. It first waits on bodyLatch, which LastBodyInitTask counts down after
 * restoring the previous body, so new entries are appended to the restored array and are not lost
 * when that array replaces bodyArray.
 */
package com.tencent.tads.report;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import com.tencent.adcore.utility.AdLog;

class FillBodyTask2 implements Runnable {
    final JSONObject body;
    final AdEventReporter reporter;

    FillBodyTask2(AdEventReporter adEventReporter, JSONObject jSONObject) {
        this.reporter = adEventReporter;
        this.body = jSONObject;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            // wait until the last body has been loaded
            this.reporter.bodyLatch.await(10L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            AdLog.e("SplashReporter", "fillIntoBody wait error.", e);
        }
        try {
            synchronized (this.reporter.bodyLock) {
                this.reporter.bodyArray.put(this.body);
                this.reporter.onBodyFilled(this.reporter.bodyArray.toString());
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
