/* Stand-in for the Tingyun/NetworkBench APM agent (not served by any registry): the agent's WebViewClient base, a plain WebViewClient. */
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebViewClient;

public class NBSWebViewClient extends WebViewClient {
}
