/* Stand-in for the Tencent ODK stats SDK (not served by any registry): the stats manager's state the event store reads: the app context, the stored event count, and whether reports are sent (always). */
package com.tencent.odk.client.service.core;

import android.content.Context;

public class StatManager {
    private static final StatManager INSTANCE = new StatManager();
    private static volatile Context context;
    private volatile long storedEventCount;

    public static Context getContext() {
        return context;
    }

    /** The first non-null context given is kept as the app context. */
    public static StatManager getInstance(Context ctx) {
        if (context == null && ctx != null) {
            context = ctx.getApplicationContext();
        }
        return INSTANCE;
    }

    public void setStoredEventCount(long count) {
        storedEventCount = count;
    }

    public long getStoredEventCount() {
        return storedEventCount;
    }

    public boolean isReportEnabled() {
        return true;
    }
}
