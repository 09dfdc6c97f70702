/* Stand-in for the Tencent ktsdk shell (not served by any registry): the shell's log, written to the Android log. */
package com.tencent.ktsdk.main.shellmodule;

import android.util.Log;

public class ShellLog {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
