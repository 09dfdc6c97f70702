/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.report;

final class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    static EventTracker getInstance() {
        return INSTANCE;
    }

    void report(int eventId, int code, Object extra, String[] keys, Object[] values) {
    }

    void flush() {
    }
}
