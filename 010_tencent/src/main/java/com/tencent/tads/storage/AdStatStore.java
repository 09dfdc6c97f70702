/*
 * Counts how many times each ad order id has been reported, in a private SharedPreferences file
 * under the key oid + "pinged". Each read first compares the stored last_update_time with
 * Md5Util.getStatResetTime(). If the file was last written before that time, all counts are wiped,
 * and then the timestamp is refreshed. The lazily created singleton opens the preferences in its
 * constructor, and getPrefs opens them again if the context was not ready then.
 */
package com.tencent.tads.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.tads.utility.Md5Util;

public class AdStatStore {

    private static AdStatStore instance = null;

    // SharedPreferences
    private SharedPreferences prefs = null;

    private AdStatStore() {
        if (Md5Util.CONTEXT != null) {
            prefs = Md5Util.CONTEXT.getSharedPreferences("com.tencent.tad.stat", Context.MODE_PRIVATE);
        }
    }

    public static synchronized AdStatStore getInstance() {
        if (instance == null) {
            instance = new AdStatStore();
        }
        return instance;
    }

    /**
     * Reading also writes: it may clear the file and it always stamps the current time. An oid
     * with no entry yields 0. Example: last update 1000, reset time 2000, so every count is
     * cleared and 0 is returned.
     */
    public int getPingTimes(String oid) {
        int retTimes = 0;

        // 如果存储广告次数的文件的修改时间已超过一定时间，则清除次数的存储
        if (!isUpToDate()) {
            clearPrefs();
        }

        // 更新修改时间
        updateTimestamp();
        SharedPreferences prefs = getPrefs();
        if (prefs.contains(oid + "pinged"))
            retTimes = prefs.getInt(oid + "pinged", 0);
        return retTimes;
    }

    /**
     * 增加广告的展现上报次数
     */
    public synchronized void incrementPingTimes(String oid) {
        // The increment reads through getPingTimes, so a stale file is reset before counting.
        // Being synchronized stops two increments on this instance from reading the same old
        // value. Example: stored 2, written 3.
        int pingTimes = getPingTimes(oid);
        pingTimes++;
        AdCoreLog.debug("TadStat", "setAdPingTimes oid: " + oid + " times: " + pingTimes);
        Editor editor = getPrefs().edit();
        editor.putInt(oid + "pinged", pingTimes);
        // apply() (API 9 and later) writes asynchronously, while commit() writes synchronously on
        // older versions.
        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    private long getLastUpdateTime() {
        return getPrefs().getLong("last_update_time", 0);
    }

    private synchronized void updateTimestamp() {
        Editor editor = getPrefs().edit();
        editor.putLong("last_update_time", System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    private void clearPrefs() {
        Editor editor = getPrefs().edit();
        editor.clear();
        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    private boolean isUpToDate() {
        // A missing timestamp reads as 0, which is earlier than any positive reset time, so a file
        // never stamped counts as stale.
        return getLastUpdateTime() >= Md5Util.getStatResetTime();
    }

    private SharedPreferences getPrefs() {
        // Retries opening the preferences when the context was null at construction; the field
        // stays null while the context is still null.
        if (prefs == null && Md5Util.CONTEXT != null) {
            this.prefs = Md5Util.CONTEXT.getSharedPreferences("com.tencent.tad.stat", Context.MODE_PRIVATE);
        }
        return this.prefs;
    }
}
