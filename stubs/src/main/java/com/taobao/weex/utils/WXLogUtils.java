/* Stand-in for the Weex SDK (com.taobao.weex, not served by any registry): no JS engine; init succeeds, page renders report an error to the registered listener. */
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {
    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
