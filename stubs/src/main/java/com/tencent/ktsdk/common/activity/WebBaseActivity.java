/* Stand-in for the Tencent ktsdk WebBaseActivity of com.tencent.ktsdk.common.activity (not served by any registry): an activity that shows one H5 page of the SDK in a WebView, with the subclass's JS object, a progress bar over the page and toasts. */
package com.tencent.ktsdk.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.main.UniSDKShell;

/**
 * The subclass names its page in initData / makeUrl and gives the object the page reaches as "TVAPI". Its layout
 * (getLayoutResId) is used when it has one; the WebView then goes into the layout's "webview_container" view, or
 * over the whole layout when there is none.
 */
public abstract class WebBaseActivity extends Activity {
    private static final String JS_NAME = "TVAPI";

    protected String mClassName = "WebBaseActivity";
    /** The page to show, set by initData and completed by makeUrl. */
    protected String mUrl;
    /** The device's SDK GUID, known from onCreate on. */
    protected String mGuid;
    protected WebView mWebView;
    protected ProgressBar mProgressBar;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGuid = CommonShellAPI.getGuid();
        initData();

        mWebView = new WebView(this);
        mWebView.setBackgroundColor(0);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new PageClient());
        Object jsObject = getJSInterfaceObj();
        if (jsObject != null) {
            mWebView.addJavascriptInterface(jsObject, JS_NAME);
        }
        mProgressBar = new ProgressBar(this);

        FrameLayout.LayoutParams full = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams center = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        int layoutId = getLayoutResId();
        View container = null;
        if (layoutId != 0) {
            setContentView(layoutId);
            int containerId = getResources().getIdentifier("webview_container", "id", getPackageName());
            container = containerId == 0 ? null : findViewById(containerId);
        }
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).addView(mWebView, full);
            addContentView(wrap(mProgressBar, center), full);
        } else {
            FrameLayout root = new FrameLayout(this);
            root.addView(mWebView, full);
            root.addView(mProgressBar, center);
            if (layoutId != 0) {
                addContentView(root, full);
            } else {
                setContentView(root);
            }
        }

        // Loaded once the subclass's onCreate has run, since its makeUrl may use what it sets there.
        new Handler(Looper.getMainLooper()).post(this::loadPage);
    }

    protected void loadPage() {
        if (mWebView == null) {
            return;
        }
        String url = makeUrl();
        Log.i(mClassName, "load page: " + (url == null ? null : url.split("\\?")[0]));
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        } else {
            hideProgressbarAndBackground();
        }
    }

    private FrameLayout wrap(View view, FrameLayout.LayoutParams params) {
        FrameLayout layer = new FrameLayout(this);
        layer.addView(view, params);
        return layer;
    }

    /** Names the page: sets mUrl. */
    protected abstract void initData();

    /** The full address of the page (mUrl with its parameters). */
    protected abstract String makeUrl();

    /** The object the page calls as "TVAPI". */
    protected abstract Object getJSInterfaceObj();

    /** The activity's layout; 0 for none. */
    protected int getLayoutResId() {
        return 0;
    }

    protected String getQuaInfo() {
        return CommonShellAPI.getInstance().getQua("");
    }

    protected String getPT() {
        return UniSDKShell.getPt();
    }

    /** The channel id of the init config; 0 when it is not a number. */
    protected int getChannelID() {
        try {
            return Integer.parseInt(UniSDKShell.getChannel());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected String getAndroidID() {
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    protected void onPageLoadStarted(String url) {
        Log.i(mClassName, "onPageLoadStarted");
    }

    protected void onPageLoadFinished(String url) {
        Log.i(mClassName, "onPageLoadFinished");
    }

    /** May be called from the page's thread; the view changes on the UI thread. */
    public void showProgressbarAndBackground() {
        runOnUiThread(() -> {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideProgressbarAndBackground() {
        runOnUiThread(() -> {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /** A short toast at the top of the screen. */
    public void showToastTipsTop(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        runOnUiThread(() -> {
            Toast toast = Toast.makeText(WebBaseActivity.this, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        });
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.removeJavascriptInterface(JS_NAME);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    private class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            onPageLoadStarted(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgressbarAndBackground();
            onPageLoadFinished(url);
        }
    }
}
