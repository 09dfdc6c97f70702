/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.cache;

public class ReportCache {
    private static final ReportCache INSTANCE = new ReportCache();

    public static ReportCache getInstance() {
        return INSTANCE;
    }

    public void remove(String key) {
    }
}
