package com.tencent.odk.client.database;

import android.content.Context;

import com.tencent.odk.client.utils.LogUtil;

/** Logs how the store's deletes and recoveries went and how long they took. */
class DbIoMonitor {
    static void reportDelete(Context context, int expected, int actual, long millis) {
        LogUtil.debug("db delete " + actual + "/" + expected + " in " + millis + " ms");
    }

    static void reportRecovery(Context context, int expected, int actual, long millis) {
        LogUtil.debug("db recovery " + actual + "/" + expected + " in " + millis + " ms");
    }
}
