/* Stand-in for the Tingyun/NetworkBench APM agent (not served by any registry): WebView hook that sets the client as the plain call does. */
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class NBSWebLoadInstrument {
    public static void setWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }
}
