/* Stand-in for the Tencent Mars xlog library relocated to com.tv.mars (not served by any registry):
   TLog writes through the installed LogImp, by default to logcat; nothing is written to files. */
package com.tv.mars.xlog;

import android.util.Log;

public class TLog {

    public interface LogImp {
        void log(int priority, String tag, String msg);

        void appenderFlush(boolean isSync);

        void appenderClose();
    }

    private static volatile LogImp imp = new LogImp() {
        @Override
        public void log(int priority, String tag, String msg) {
            Log.println(priority, tag == null ? "" : tag, msg == null ? "" : msg);
        }

        @Override
        public void appenderFlush(boolean isSync) {
        }

        @Override
        public void appenderClose() {
        }
    };

    public static void setLogImp(LogImp logImp) {
        if (logImp != null) imp = logImp;
    }

    public static void appenderClose() { imp.appenderClose(); }

    public static void appenderFlush(boolean isSync) { imp.appenderFlush(isSync); }

    public static void v(String tag, String msg) { imp.log(Log.VERBOSE, tag, msg); }

    public static void d(String tag, String msg) { imp.log(Log.DEBUG, tag, msg); }

    public static void i(String tag, String msg) { imp.log(Log.INFO, tag, msg); }

    public static void w(String tag, String msg) { imp.log(Log.WARN, tag, msg); }

    public static void e(String tag, String msg) { imp.log(Log.ERROR, tag, msg); }

    public static void f(String tag, String msg) { imp.log(Log.ASSERT, tag, msg); }
}
