package com.jaltalor.platform.trace;

import android.util.Pair;

import com.jaltalor.platform.utils.Logger;

import java.util.Map;

/**
 * The SDK's event tracking: clicks (an event id with its parameters) and the pages entered and
 * left. The events go to the log; no analytics host is reached.
 */
public class TraceTracker {

    private static final String TAG = "TraceTracker";

    @SafeVarargs
    public static void track(TraceMataId id, String page, Pair<String, String>... params) {
        StringBuilder sb = new StringBuilder();
        for (Pair<String, String> p : params) {
            sb.append(p.first).append('=').append(p.second).append(' ');
        }
        Logger.d(TAG, "track", id, page, sb.toString().trim());
    }

    public static void track(TraceMataId id, String page, Map<String, String> params) {
        Logger.d(TAG, "track", id, page, params);
    }

    public static void onPageEnter(PageMataId page) {
        Logger.d(TAG, "pageEnter", page);
    }

    public static void onPageExit(PageMataId page) {
        Logger.d(TAG, "pageExit", page);
    }
}
