/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.main;

public class SLog {

    public interface OnLogListener {
        void v(String tag, String msg);

        void d(String tag, String msg);

        void i(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);

        void e(String tag, String msg, Throwable tr);
    }

    private static volatile OnLogListener listener;

    public static void setOnLogListener(OnLogListener l) {
        listener = l;
    }
}
