/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.report;

import com.tencent.tads.data.TadOrder;

/** Ad event reports are not sent anywhere. */
public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void report(int eventId) {
    }

    public void report(int eventId, String msg) {
    }

    public void report(int eventId, String[] keys, Object[] values) {
    }

    public void reportEvent(int eventId, String[] keys, Object[] values) {
    }

    public void reportClick(TadOrder order, boolean flag) {
    }

    public void reportLandingPageQuality(TadOrder order, long loadDuration, long stayDuration) {
    }

    public void onPvIdReported() {
    }

    public void flush() {
    }
}
