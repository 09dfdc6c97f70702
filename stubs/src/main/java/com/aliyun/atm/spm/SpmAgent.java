/* Stand-in for the Aliyun ATM analytics SDK (not served by any registry): the SPM web bridge agent;
 * attach/detach and bridge calls are accepted and dropped, env() reports no environment. */
package com.aliyun.atm.spm;

import android.content.Context;
import android.webkit.WebView;

public class SpmAgent {
    public static void attach(Context context, WebView webView) {
    }

    public static void detach() {
    }

    public static void CALL(String params) {
    }

    public static String env() {
        return "";
    }
}
