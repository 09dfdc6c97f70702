/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.report;

import com.tencent.tads.data.TadOrder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;

/** Collects nothing and sends nothing: ad event reports are dropped. */
public class AdEventReporter {
    private static final AdEventReporter INSTANCE = new AdEventReporter();

    final Object arrayLock = new Object();
    final Map<String, Object> arrays = new HashMap<String, Object>();
    final Object bodyLock = new Object();
    final CountDownLatch bodyLatch = new CountDownLatch(1);
    JSONArray bodyArray = new JSONArray();

    public static AdEventReporter getInstance() {
        return INSTANCE;
    }

    public static AdEventReporter h() {
        return INSTANCE;
    }

    public void a(int eventId) {
    }

    public void a(int eventId, String[] keys, Object[] values) {
    }

    public void report(int eventId) {
    }

    public void report(int eventId, String[] keys, Object[] values) {
    }

    public void reportEvent(int eventId, String[] keys, Object[] values) {
    }

    public void reportSplashClick(TadOrder order, boolean flag) {
    }

    public void flush() {
    }

    JSONArray buildLastBody() {
        return new JSONArray();
    }

    void onBodyFilled(String body) {
    }
}
