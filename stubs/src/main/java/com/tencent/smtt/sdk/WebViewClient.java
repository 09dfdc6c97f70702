/* Stand-in for the Tencent TBS X5 WebView SDK (not served by any registry): a plain wrapper of the system WebView, no X5 core. */
package com.tencent.smtt.sdk;

/** Page callbacks of the X5 WebView stand-in. */
public class WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
