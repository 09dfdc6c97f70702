/*
 * Runnable that calls destroyWebView on the given X5FingerprintCollector on whatever thread runs
 * it, and passes any Throwable, even an Error, to ErrorReporter instead of letting it escape.
 */
package com.tencent.ktsdk.qimei.fingerprint;

import com.tencent.ktsdk.qimei.report.ErrorReporter;

public class DestroyWebViewTask implements Runnable {
    public final X5FingerprintCollector collector;

    public DestroyWebViewTask(X5FingerprintCollector collector) {
        this.collector = collector;
    }

    @Override
    public void run() {
        try {
            collector.destroyWebView();
        } catch (final Throwable throwable) {
            ErrorReporter.report(throwable);
        }
    }
}
