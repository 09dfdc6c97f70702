/*
 * Shows a help page, whose address comes from BootGuide, in a WebView and hides the view when
 * there is no page or the load fails. initView sets up the WebView with caching turned off,
 * attaches the tracking bridge, installs an instrumented client and then starts the load. The
 * client's error and page-finished callbacks share the two load flags, which decide the view's
 * visibility after each load. onDestroy tears down the WebView and releases the bridge. The scroll
 * callbacks only log.
 */
package com.renrofen.plugin.usercenter.v2.aboutmine;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.renrofen.cms.BootGuide;
import com.renrofen.user.v2.BaseDetailSubFragment;
import com.quick.qt.spm.ext.SpmWebBridge;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class AboutHelpFragment extends BaseDetailSubFragment implements ScanScrollView.ScrollListener {
    private final String tag = "AboutHelpFragment";
    private ScanScrollView scanScrollView;
    private WebView webView;
    private ImageView imageView;
    private WebSettings webSettings = null;
    /**
     * 判断web页面资源页面加载失败标识
     */
    private boolean loadSuccess = false;
    /**
     * Set by the newer error callback and read and cleared in onPageFinished, so it carries an
     * error over to the end of that same load.
     */
    private boolean loadError = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_usercenter_about_help_v2;
    }

    @SuppressLint({"SetTextI18n", "SetJavaScriptEnabled"})
    @Override
    protected void initView(View view) {
        // May be empty, and then nothing is loaded and the WebView is hidden further down.
        String htmlPath = BootGuide.getBaseUrl("HTML_PATH_HELPER");
        webView = (WebView) view.findViewById(R.id.id_webView);
        // Together with LOAD_NO_CACHE and the app cache turned off, this makes each open fetch the
        // page from the network.
        webView.clearCache(true);
        webView.clearHistory();
        webView.setDrawingCacheEnabled(true);
        // Fully transparent ARGB, so the fragment's own background shows around the page.
        webView.setBackgroundColor(Color.parseColor("#00000000"));
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(true);
        // the page's tracking bridge (SpmWebBridge, named under pub.uplog)
        SpmWebBridge.getInstance().init(getActivity());
        SpmWebBridge.getInstance().attach(webView);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        NBSWebViewClient client = new NBSWebViewClient() {
            // Navigation always reloads the help page inside the WebView
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // For an http or https help address, the requested URL is dropped and the help
                // page is loaded again. For any other address, returning false lets the WebView
                // follow the link itself.
                if (htmlPath.startsWith("http://") || (htmlPath.startsWith("https://"))) {
                    view.loadUrl(htmlPath);
                    webView.stopLoading();
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(tag, "wqs:onPageFinished");
                // Example: an error callback sets loadError true, so loadSuccess stays false and
                // the view is made INVISIBLE. The next clean load finds loadError false and shows
                // it again.
                if (!loadError) {
                    loadSuccess = true;
                }
                // Cleared here so that an old error does not mark the next load as failed.
                loadError = false;
                if (null != webView) {
                    if (loadSuccess) {
                        Log.d(tag, "wqs:loadUrl Success");
                        webView.setVisibility(View.VISIBLE);
                    } else {
                        Log.d(tag, "wqs:loadUrl Error");
                        webView.setVisibility(View.INVISIBLE);
                    }
                }
            }

            /**
             * (报错误信息回调 //注意 仅在api为23中才有效-5.1还是不行)
             */
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.d(tag, "wqs:onReceivedError");
                loadError = true;
                loadSuccess = false;
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only passes the call on. The flags change only through the request-based error
                // callback.
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops any page with a certificate error from loading, and the user is
                // not prompted.
                handler.cancel();
            }
        };
        // Set through the instrumentation helper and not through setWebViewClient, so the
        // monitoring agent sees the client.
        NBSWebLoadInstrument.setWebViewClient(webView, client);
        // This runs after the client is set, so the first load already goes through the callbacks
        // above.
        if (!TextUtils.isEmpty(htmlPath)) {
            webView.loadUrl(htmlPath);
        } else {
            Log.d(tag, "wqs:html:path==null");
            webView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(tag, "wqs:onDestroy");
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            // The bridge is released only when a WebView exists, which pairs it with the attach
            // call in initView.
            SpmWebBridge.getInstance().release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Left empty, because reaching the top needs no action.
     */
    @Override
    public void onScrolledToTop() {
    }

    @Override
    public void onScrolledToBottom() {
        Log.d(tag, "wqs:onScrolledToBottom");
    }

    @Override
    public void onScrolledChange() {
        Log.d(tag, "wqs:onScrolledChange");
    }

}
