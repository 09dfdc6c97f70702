/* Stand-in for the Aliyun ATM analytics SDK (not served by any registry): configuration and the default tracker; calls are accepted and nothing is sent. */
package com.aliyun.atm.analytics;

import android.content.Context;

public class ATMAnalytics {
    private static final ATMAnalytics DEFAULT = new ATMAnalytics();

    public static void setHost4Https(Context context, String host) {
    }

    public static void turnOnDebug(boolean debug) {
    }

    public static void init(Context context, String appKey, String appSecret, String appVersion, String channel) {
    }

    public static void updateUserAccount(String oid, String pid) {
    }

    public static ATMAnalytics getDefaultTracker() {
        return DEFAULT;
    }

    public void sendEvent(ATMEvent event) {
    }
}
