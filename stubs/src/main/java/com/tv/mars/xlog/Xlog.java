/* Stand-in for the Tencent Mars xlog library relocated to com.tv.mars (not served by any registry; its native
   file appender is a device library): the settings are kept, and the log goes to logcat. */
package com.tv.mars.xlog;

import android.util.Log;

public class Xlog implements TLog.LogImp {
    private static boolean consoleLogOpen = true;

    public static void setMaxFileSize(long size) {
    }

    public static void setMaxAliveTime(long seconds) {
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix,
                                    int cacheDays, String pubKey) {
    }

    @Override
    public void log(int priority, String tag, String msg) {
        if (consoleLogOpen) Log.println(priority, tag == null ? "" : tag, msg == null ? "" : msg);
    }

    @Override
    public void appenderFlush(boolean isSync) {
    }

    @Override
    public void appenderClose() {
    }
}
