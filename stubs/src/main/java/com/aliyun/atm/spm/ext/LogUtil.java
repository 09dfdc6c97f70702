/* Stand-in for the Aliyun ATM analytics SDK (not served by any registry): its log helper, writing to android.util.Log. */
package com.aliyun.atm.spm.ext;

import android.util.Log;

public class LogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, msg == null ? "null" : msg);
    }
}
