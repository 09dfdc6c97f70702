/* Stand-in for the Tencent ODK (MTA) stats SDK's entry (not served by any registry): each tracked event is built by the repo's event classes and kept in the repo's event store, which reports it to the stat report host. */
package com.tencent.odk;

import android.content.Context;

import com.tencent.odk.client.database.EventStore;
import com.tencent.odk.client.service.core.StatManager;
import com.tencent.odk.client.service.event.CustomEvent;

import java.util.Properties;

public class StatService {
    /** Key-values added to every KV event: none are given here. */
    public static Properties getCommonKeyValueForKVEvent(String p0) { return null; }

    public static void trackCustomEvent(Context p0, String p1, String[] p2) {
        track(p0, new CustomEvent(p0, p1, p2, null));
    }

    public static void trackCustomKVEvent(Context p0, String p1, Properties p2) {
        track(p0, new CustomEvent(p0, p1, null, p2));
    }

    private static void track(Context context, CustomEvent event) {
        if (context == null) {
            return;
        }
        StatManager.getInstance(context);
        EventStore.getInstance(context).storeEvent(event);
    }
}
