/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.report;

public class VideoAdReporter {
    public void onRequestQueued() {
    }

    public void onDuplicateRequest() {
    }

    public void onRequestCancelled() {
    }

    public void onRequestStart() {
    }

    public void onRequestFailed(int code) {
    }

    public void onRequestSuccess() {
    }

    public void onResponseReceived(boolean direct, String deviceId) {
    }
}
