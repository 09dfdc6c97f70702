/* Stand-in for the QuickTracking (Umeng QT) analytics SDK (not served by any registry): page, event and timer calls are accepted and dropped; timer ids are made locally. */
package com.quick.qt.analytics;

import android.content.Context;

import java.util.Map;
import java.util.UUID;

public class QtTrackAgent {
    public static void onPageStart(String pageId) {
    }

    public static void onPageEnd(String pageId) {
    }

    public static void setPageProperty(Context context, String pageId, Map<String, Object> properties) {
    }

    public static void onEventObject(Context context, String eventCode, Map<String, Object> properties, String pageId) {
    }

    public static String eventTimerStart(Context context, String eventCode) {
        return UUID.randomUUID().toString();
    }

    public static void eventTimerResume(String timerId) {
    }

    public static void eventTimerPause(String timerId) {
    }

    public static void eventTimerEnd(String timerId) {
    }

    public static void setTimerProperties(String timerId, Map<String, Object> properties) {
    }

    public static void registerGlobalProperties(Context context, Map<String, Object> properties) {
    }

    public static void clearGlobalProperties(Context context) {
    }

    public static void onKillProcess(Context context) {
    }
}
