/*
 * Loads a fingerprint page into a system WebView and lets the page's script call back into Java.
 * initWebView builds the view with file access and password saving off and JavaScript on, exposes
 * the bridge as JSInterface, installs a FingerprintWebViewClient bound to this collector and loads
 * the URL from FingerprintUrlProvider. evaluateNative asks the loaded page for native data, and
 * destroyWebView releases the view. All three methods share the webView field.
 */
package com.tencent.ktsdk.qimei.fingerprint;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.ktsdk.qimei.report.ErrorReporter;
import com.tencent.ktsdk.qimei.url.FingerprintUrlProvider;

/**
 * 通过系统WebView采集指纹数据
 */
public class FingerprintWebCollector {
    public Context context;
    public final JsBridge bridge;
    public WebView webView;


    public FingerprintWebCollector(Context context) {
        this.context = context;
        webView = null;
        bridge = new JsBridge("sys");
    }

    /**
     * Runs new Fingerprint().getNative() in the page. On KitKat and later, evaluateJavascript
     * hands the script's return value to a JsResultCallback for this collector. Older versions can
     * only run it through a javascript: URL, which returns nothing to Java.
     */
    public final void evaluateNative(final WebView v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v.evaluateJavascript("javascript:new Fingerprint().getNative()", new JsResultCallback(this));
        } else {
            v.loadUrl("javascript:new Fingerprint().getNative()");
        }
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
    public static void initWebView(FingerprintWebCollector fingerprint) {
        // Calling init again destroys the previous view before building the new one.
        if (fingerprint.webView != null) {
            fingerprint.destroyWebView();
        }

        try {
            fingerprint.webView = new WebView(fingerprint.context);
        } catch (final RuntimeException e) {
            ErrorReporter.report(e);
            // If construction throws, the error is reported and webView stays null, so
            // destroyWebView later sees no view.
            return;
        }

        // 移除系统默认注入的JS接口
        fingerprint.webView.removeJavascriptInterface("searchBoxJavaBridge_");
        fingerprint.webView.removeJavascriptInterface("accessibility");
        fingerprint.webView.removeJavascriptInterface("accessibilityTraversal");

        WebSettings settings = fingerprint.webView.getSettings();

        settings.setSavePassword(false);
        settings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        fingerprint.webView.addJavascriptInterface(fingerprint.bridge, "JSInterface");
        fingerprint.webView.setWebViewClient(new FingerprintWebViewClient(fingerprint));
        //生成指纹
        fingerprint.webView.loadUrl(FingerprintUrlProvider.getUrl(fingerprint.context));
    }
}
