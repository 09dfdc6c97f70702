/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.cache;

public class TadOrderCache {
    private static final TadOrderCache INSTANCE = new TadOrderCache();

    public static TadOrderCache getInstance() {
        return INSTANCE;
    }

    public void markReported(String oid) {
    }
}
