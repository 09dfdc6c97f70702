/*
 * Same flow as the system WebView collector, but on the imported X5 WebView. initWebView builds
 * the view, turns off file access, enables JavaScript, exposes the bridge as JSInterface, sets an
 * X5WebViewClient for this collector and loads the fingerprint URL. destroyWebView releases the
 * view. CreateWebViewTask and DestroyWebViewTask wrap these two calls and report any Throwable
 * they raise.
 */
package com.tencent.ktsdk.qimei.fingerprint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.tencent.ktsdk.qimei.url.FingerprintUrlProvider;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class X5FingerprintCollector {
    public Context context;
    public final JsBridge bridge;
    public WebView webView;


    public X5FingerprintCollector(Context context) {
        this.context = context;
        webView = null;
        bridge = new JsBridge("x5");
    }

    public final void destroyWebView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * init webview.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView() {
        // Exceptions from construction propagate to the caller, where CreateWebViewTask catches
        // and reports them.
        webView = new WebView(context);
        // X5内核不可用时退回系统内核
        if (webView.getX5WebViewExtension() == null) {
            // Changes the bridge's source tag from the constructor's x5 to x5_sys.
            bridge.setSource("x5_sys");
        }
        // 移除系统默认注入的JS接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(-1);

        webView.addJavascriptInterface(bridge, "JSInterface");
        webView.setWebViewClient(new X5WebViewClient(this));
        //指纹
        webView.loadUrl(FingerprintUrlProvider.getUrl(context));
    }

}
