/* Stand-in for the Tingyun/NetworkBench APM agent (not served by any registry): WebChromeClient progress hook, which does nothing. */
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebView;

public class NBSWebChromeClient {
    public static void initJSMonitor(WebView view, int newProgress) {
    }
}
