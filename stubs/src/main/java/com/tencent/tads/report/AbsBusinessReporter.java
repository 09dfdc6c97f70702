/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.report;

import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;

abstract class AbsBusinessReporter {
    final Object lock = new Object();
    final CountDownLatch bodyInitLatch = new CountDownLatch(1);
    JSONArray lastBody;

    abstract JSONArray generateBody();

    abstract void saveBody(String body);
}
