/*
 * Passes a WebView's SSL error callback arguments unchanged to the shared DynamicProxy's
 * onReceivedSslError.
 */
package com.tencent.ktsdk.common.security;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.tencent.ktsdk.common.dynamic.DynamicProxy;

public class WebViewSslHandler {
    public static void onReceivedSslError2(WebView view, SslErrorHandler handler, SslError error) {
        DynamicProxy.getInstance().onReceivedSslError(view, handler, error);
    }
}
