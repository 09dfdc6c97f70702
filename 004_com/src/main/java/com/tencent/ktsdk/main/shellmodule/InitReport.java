/*
 * Queues init timing records in the app's "unisdk_init_info_pref" preferences under the key
 * "init_info" and hands them back one at a time, oldest first. All records live in one string of
 * entries joined by "|". Each entry is laid out as time_initCost-initRst-dexLoadCost-dexLoadRst,
 * the same shape InitReportInfo.toString produces. setInitReportInfo appends an entry while fewer
 * than MAX_INIT_REPORT_BUFF are stored, and getInitReportInfo removes the first entry before
 * parsing it. Both run under the singleton's one lock, and both need UniSDKShell.getContext() to
 * return a context.
 */
package com.tencent.ktsdk.main.shellmodule;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.ktsdk.main.UniSDKShell;

public class InitReport {

    /**
     * Holds one record: costs and results are ints, the time is a long, and all of them stay zero
     * until set.
     */
    public static class InitReportInfo {
        public InitReportInfo() {
            mInitCost = 0;
            mInitRst = 0;
            mDexLoadCost = 0;
            mDexLoadRst = 0;
            mReportTime = 0;
        }

        @Override
        public String toString() {
            return mReportTime + "_" + mInitCost + "-" + mInitRst + "-" + mDexLoadCost + "-" + mDexLoadRst;
        }

        public int mInitCost = 0;
        public int mInitRst = 0;
        public int mDexLoadCost = 0;
        public int mDexLoadRst = 0;
        public long mReportTime = 0;
    }

    /**
     * Caps the number of stored entries. With four entries an append makes five; with five, the
     * new record is dropped and only logged.
     */
    public static final int MAX_INIT_REPORT_BUFF = 5;

    private static volatile InitReport instance = null;

    private InitReport() {
    }

    public static InitReport getInstance() {
        if (instance == null) {
            synchronized (InitReport.class) {
                if (instance == null) {
                    instance = new InitReport();
                }
            }
        }
        return instance;
    }

    /**
     * Pops and parses the oldest stored entry. It returns null when nothing is stored, or when the
     * entry does not split into exactly two "_" parts and then four "-" parts.
     */
    public InitReportInfo getInitReportInfo() {
        String reportInfo;
        String leftInfo;
        InitReportInfo initReportInfo = null;
        synchronized (lock) {
            try {
                SharedPreferences pref = UniSDKShell.getContext()
                        .getSharedPreferences("unisdk_init_info_pref",
                                Context.MODE_PRIVATE);
                String info = pref.getString("init_info", "");
                if (TextUtils.isEmpty(info)) {
                    return null;
                }
                ShellLog.i(TAG, "### getInitReportInfo info:" + info);
                // Splits off the first entry: "100_5-0-12-0|200_6-0-9-0" gives reportInfo
                // "100_5-0-12-0" and leaves "200_6-0-9-0" stored.
                int separatorIndex = info.indexOf("|");
                if (separatorIndex >= 0) {
                    if (separatorIndex + 1 < info.length()) {
                        reportInfo = info.substring(0, separatorIndex);
                        leftInfo = info.substring(separatorIndex + 1);
                    } else {
                        leftInfo = "";
                        reportInfo = info;
                    }
                } else {
                    leftInfo = "";
                    reportInfo = info;
                }

                // The entry is removed before it is parsed, so a malformed entry is discarded
                // rather than returned again on the next call.
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("init_info", leftInfo);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the next call in this process already sees the shortened list.
                editor.apply();

                ShellLog.i(TAG, "### getInitReportInfo reportInfo:" + reportInfo);
                ShellLog.i(TAG, "### getInitReportInfo leftInfo:" + leftInfo);

                initReportInfo = new InitReportInfo();
                String[] splitArr = reportInfo.split("_");
                if (splitArr == null || splitArr.length != 2) {
                    return null;
                }
                initReportInfo.mReportTime = Long.parseLong(splitArr[0]);
                // "100_5-0-12-0" splits into "100" and "5-0-12-0", and the second part must yield
                // four ints in field order.
                if (!TextUtils.isEmpty(splitArr[1])) {
                    splitArr = splitArr[1].split("-");
                    if (splitArr == null || splitArr.length != 4) {
                        return null;
                    }
                    initReportInfo.mInitCost = Integer.parseInt(splitArr[0]);
                    initReportInfo.mInitRst = Integer.parseInt(splitArr[1]);
                    initReportInfo.mDexLoadCost = Integer.parseInt(splitArr[2]);
                    initReportInfo.mDexLoadRst = Integer.parseInt(splitArr[3]);
                    return initReportInfo;
                }
                return null;
            } catch (Exception e) {
                ShellLog.e(TAG, "### getInitReportInfo Exception:" + e.toString());
            }
        }
        // on a parse error the partly filled info (or null) is returned
        return initReportInfo;
    }

    /**
     * Formats the record in the same layout the reader parses and appends it to the stored string;
     * a null record is ignored.
     */
    public void setInitReportInfo(InitReportInfo initReportInfo) {
        if (initReportInfo == null) {
            return;
        }
        synchronized (lock) {
            try {
                String reportInfo = String.format("%d_%d-%d-%d-%d",
                        initReportInfo.mReportTime, initReportInfo.mInitCost,
                        initReportInfo.mInitRst, initReportInfo.mDexLoadCost,
                        initReportInfo.mDexLoadRst);
                ShellLog.i(TAG, "### setInitReportInfo reportInfo:" + reportInfo);
                SharedPreferences pref = UniSDKShell.getContext()
                        .getSharedPreferences("unisdk_init_info_pref",
                                Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();

                String str = pref.getString("init_info", "");
                if (!TextUtils.isEmpty(str)) {
                    // Counts stored entries by the "|" separator; split takes a regex, so the bar
                    // is escaped.
                    String[] splitArr = str.split("\\|");
                    if (splitArr.length < MAX_INIT_REPORT_BUFF) {
                        str += "|" + reportInfo;
                        editor.putString("init_info", str);
                        editor.apply();
                    } else {
                        ShellLog.e(TAG, "### setInitReportInfo reach max buf num:"
                                + MAX_INIT_REPORT_BUFF);
                    }
                } else {
                    editor.putString("init_info", reportInfo);
                    editor.apply();
                }
            } catch (Exception e) {
                ShellLog.e(TAG, "### setInitReportInfo Exception:" + e.toString());
            }
        }
    }

    private static final String TAG = "InitReport";
    /**
     * Guards the read-modify-write of the stored string, so a concurrent get and set cannot
     * overwrite each other's change. Since the lock belongs to the instance, it only orders
     * callers of this singleton.
     */
    private final byte[] lock = new byte[0];

}
