/*
 * Hosts a full-screen WebView page inside a proxy Activity and gives subclasses hooks for the
 * layout, the JavaScript bridge object and the start URL. The host calls attach first, then
 * onCreate, which inflates views, builds and configures the WebView, seeds cookies from
 * CommonCookie, shows the progress view and loads the page unless mAutoLoad is set. The
 * WebViewClient and WebChromeClient callbacks drive progress hiding, key-script injection and a
 * 5-second reload watchdog. They post work to a main-looper WebBaseHandler, and UI changes
 * requested from other threads go through that handler too. A static instance counter decides when
 * onDestroy may wipe the process-wide cookie store.
 */
package com.tencent.ktsdk.vipcharge.h5service.webservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonConfigUtils;
import com.tencent.ktsdk.common.net.CommonCookie;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.common.security.WebViewSslHandler;
import com.tencent.ktsdk.main.proxy.core.DLProxyPackage;
import com.tencent.ktsdk.main.proxy.core.IDLActivity;
import com.tencent.ktsdk.vipcharge.VipChargeUtils;
import com.tencent.ktsdk.vipcharge.h5service.h5support.JsApiResult;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Subclasses supply initLayout, createJsInterface and getStartUrl; every other lifecycle step is
 * driven from onCreate and the WebView callbacks below.
 */
public abstract class WebBaseActivity implements IDLActivity {
    private static final String TAG = "WebBaseActivity";

    /**
     * Set only by attach; all views, resources and back handling go through this host activity, so
     * attach must precede onCreate.
     */
    protected Activity mActivity;
    protected DLProxyPackage mProxyPackage;
    /**
     * Created only in loadWebView for low payRequestCode values; onDestroy and reloadWebView close
     * its socket when present.
     */
    protected WebSocketFactory mWebSocketFactory = null;

    protected WebView mWebView;
    private FrameLayout mWebContainer;
    private CookieManager mCookieManager;
    /**
     * True from a shouldOverrideUrlLoading call until the first positive progress report or the
     * next loadWebView; reloadWebView does nothing while it is false.
     */
    private boolean mIsOverrideUrl = false;
    /**
     * URL captured by the last shouldOverrideUrlLoading, reloaded by reloadWebView if the watchdog
     * fires.
     */
    private String mReLoadUrl;
    protected View mProgressView;
    protected TextView mErrorText;
    protected TextView mErrorExtraText;
    protected WebBaseHandler mHandler;
    /**
     * Counts live instances across onCreate and onDestroy, shared by all subclasses; cookies are
     * cleared only when it falls to zero or below.
     */
    private static long sNumCount = 0;

    /**
     * When a subclass sets this false, neither page finish nor 100% progress hides the progress
     * view, so the subclass must hide it itself.
     */
    protected boolean mIsAutoHideProgress = true;

    /**
     * Updated in onPageStarted after onPageLoadStarted runs, so that hook still sees the previous
     * page's URL here.
     */
    protected String mCurrentUrl;

    /**
     * "0" disables forwarding keys to page script; "1" and "2" forward and consume; other non-zero
     * values forward without consuming. Only onPageFinished changes it, and only on API 17 or
     * lower.
     */
    private String mWebKeyFlag = "0";
    /**
     * Filled by JsApiResult.loadLayerTypes before each load and read by applyLayerType in
     * loadWebView.
     */
    private final ArrayList<JsApiResult.PageLayerType> mJsBridges = new ArrayList<>();

    /**
     * Placeholder sizes until initViews replaces them with values measured from the activity.
     */
    protected int mScreenWidth = 1080;
    protected int mScreenHeight = 1920;

    /**
     * When true, onCreate skips the first load, leaving it to a HANDLER_MSG_WHAT_LOAD_WEB_URL
     * message or a direct loadWebView call.
     */
    protected boolean mAutoLoad = false;

    protected abstract void initLayout();

    protected abstract Object createJsInterface();

    protected abstract String getStartUrl();


    /**
     * Uses reflection to fill WebViewFactory.sProviderInstance itself when it is still null,
     * building the provider through a new WebViewDelegate. Below API 22 nothing is done, and if a
     * provider already exists the method logs and returns. Any reflection failure is caught and
     * logged, so it never throws.
     */
    @SuppressLint("PrivateApi")
    public static void hookWebViewProvider() {
        int sdkInt = Build.VERSION.SDK_INT;
        try {
            Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");
            Field field;
            field = factoryClass.getDeclaredField("sProviderInstance");

            field.setAccessible(true);
            Object sProviderInstance = field.get(null);
            if (sProviderInstance != null) {
                CommonLog.error(TAG, "sProviderInstance isn't null");
                return;
            }

            Method getProviderClassMethod;
            // The private method that returns the provider class is named getFactoryClass on API
            // 22 and getProviderClass above it.
            if (sdkInt > 22) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getProviderClass");
            } else if (sdkInt == 22) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getFactoryClass");
            } else {
                CommonLog.info(TAG, "Don't need to Hook WebView");
                return;
            }
            getProviderClassMethod.setAccessible(true);
            // Static method, so the receiver argument is ignored.
            Class<?> providerClass = (Class<?>) getProviderClassMethod.invoke(factoryClass);
            Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
            Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor();
            delegateConstructor.setAccessible(true);
            // Below API 26 the provider has a public constructor taking the delegate; from 26 on
            // it is built by a static factory method whose name the platform stores in a field.
            if (sdkInt < 26) {// android 8.0
                Constructor<?> providerConstructor = providerClass.getConstructor(delegateClass);
                if (providerConstructor != null) {
                    providerConstructor.setAccessible(true);
                    sProviderInstance = providerConstructor.newInstance(delegateConstructor.newInstance());
                }
            } else {
                Field chromiumMethodName = factoryClass.getDeclaredField("CHROMIUM_WEBVIEW_FACTORY_METHOD");
                chromiumMethodName.setAccessible(true);
                String chromiumMethodNameStr = (String) chromiumMethodName.get(null);
                // Falls back to the name "create" if the platform field holds null.
                if (chromiumMethodNameStr == null) {
                    chromiumMethodNameStr = "create";//default method name
                }
                Method staticFactory = providerClass.getMethod(chromiumMethodNameStr, delegateClass);
                if (staticFactory != null) {
                    sProviderInstance = staticFactory.invoke(null, delegateConstructor.newInstance());
                }
            }
            if (sProviderInstance != null) {
                // The field is static, so the first argument to set is ignored and the value lands
                // in the class-wide slot.
                field.set("sProviderInstance", sProviderInstance);
                CommonLog.info(TAG, "Hook success!");
            } else {
                CommonLog.error(TAG, "Hook failed!");
            }
        } catch (Throwable e) {
            CommonLog.error(TAG, e.toString());
        }
    }

    /**
     * Stores the host activity and package only; no views exist yet.
     */
    @Override
    public void attach(Activity proxyActivity, DLProxyPackage proxyPackage) {
        mActivity = proxyActivity;
        mProxyPackage = proxyPackage;
    }

    /**
     * Resolves the layout and view ids by resource name through JsApiResult with mProxyPackage, so
     * any view whose name does not resolve is left null; the show/hide helpers tolerate that. It
     * must run before setupWebView, which attaches the WebView to mWebContainer.
     */
    private void initViews() {
        mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        mScreenWidth = JsApiResult.getScreenWidth(mActivity);
        mScreenHeight = JsApiResult.getScreenHeight(mActivity);

        mActivity.setContentView(JsApiResult.getLayoutResId(
                mActivity, "kttv_vipcharge_layout_charge_activity", mProxyPackage));

        mWebContainer = mActivity.findViewById(JsApiResult.getIdResId(
                mActivity, "webview_container", mProxyPackage));

        mProgressView = mActivity.findViewById(JsApiResult.getIdResId(
                mActivity, "kttv_vipcharge_base_preparing_progress_bar", mProxyPackage));

        mErrorText = mActivity.findViewById(JsApiResult.getIdResId(
                mActivity, "kttv_vipcharge_base_error_text", mProxyPackage));
        mErrorExtraText = mActivity.findViewById(JsApiResult.getIdResId(
                mActivity, "kttv_vipcharge_base_error_extra_text", mProxyPackage));
    }

    /**
     * Creates a fresh WebView, adds it to the container when present and turns on JavaScript, DOM
     * storage, database and app cache. It then enables first- and third-party cookies and seeds
     * them for the start URL. reloadWebView calls it again to rebuild after tearing the old view
     * down.
     */
    @SuppressLint({"SetJavaScriptEnabled", "ObsoleteSdkInt"})
    private void setupWebView() {
        mWebView = new WebView(mActivity);
        mWebView.setBackgroundColor(0);
        // Both -1 values are MATCH_PARENT, so the WebView fills the container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        if (mWebContainer != null) {
            mWebContainer.addView(mWebView, layoutParams);
        }
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // For modern devices
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            settings.setSavePassword(false);
        }

        // Older platform WebViews register these JavaScript interfaces on their own; removing them
        // leaves only the ones added in loadWebView.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }

        // The value holds cookie text despite the variable name; only its presence is logged.
        String domain = CommonCookie.getDefaultCookie();
        CommonLog.info(TAG, "### cookie present:" + !TextUtils.isEmpty(domain));
        mCookieManager = CookieManager.getInstance();
        mCookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mCookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }
        // Cookies are keyed to the host of getStartUrl, so pages on other hosts do not receive
        // them.
        setCookies(getStartUrl(), domain);
    }

    /**
     * No-op until setupWebView has created mCookieManager. Otherwise it removes every cookie of
     * the process-wide CookieManager, not just this page's, and flushes through CookieSyncManager.
     */
    @SuppressLint("NewApi")
    private void clearCookies() {
        if (mCookieManager == null) {
            return;
        }
        CookieSyncManager.createInstance(mActivity);
        mCookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        CommonLog.info(TAG, "### removeCookie");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // The escape key is checked first so it is never forwarded to page script, even when
        // forwarding is on.
        CommonLog.info(TAG, "### dispatchKeyEvent" + " action : " + action + ", keyCode : " + keyCode + ", mWebVerKey : " + mWebKeyFlag);
        //先处理关键的keyCode
        if (handleBackKey(keyCode, action)) {
            return true;
        } else if (!"0".equalsIgnoreCase(mWebKeyFlag)) {
            // Forwarding path: the Android key code is mapped, and only mapped codes produce a
            // tvOnKeyUp or tvOnKeyDown script call; unmapped keys (-1) fall through to return
            // false.
            CommonLog.error(TAG, "### WebView, dispatchKeyEvent: keyCode=" + keyCode + ", action=" + action);
            //做key值适配
            keyCode = mapKeyCode(keyCode);
            if (mWebView != null && keyCode != -1) {
                if (action == KeyEvent.ACTION_UP) {
                    mWebView.loadUrl("javascript:tvOnKeyUp(" + keyCode + ")");
                } else if (action == KeyEvent.ACTION_DOWN) {
                    mWebView.loadUrl("javascript:tvOnKeyDown(" + keyCode + ")");
                }
                // Returning true stops normal dispatch, so with flag "1" or "2" the page gets the
                // key instead of the native view hierarchy.
                if ("1".equalsIgnoreCase(mWebKeyFlag) || "2".equalsIgnoreCase(mWebKeyFlag)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Package-private so WebBaseHandler can call it when it handles an error message.
     */
    void showErrorViews() {
        if (mErrorText != null) {
            mErrorText.setVisibility(View.VISIBLE);
        }
        if (mErrorExtraText != null) {
            mErrorExtraText.setVisibility(View.VISIBLE);
        }
    }

    protected void showProgressView() {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgressView() {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns without action unless both the container and the WebView exist; exceptions during
     * teardown are logged and swallowed. Nulling mWebView makes later loadWebView calls return
     * early.
     */
    void destroyWebView() {
        try {
            if (mWebContainer == null || mWebView == null) {
                return;
            }
            mWebView.removeAllViews();
            mWebContainer.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
            CommonLog.info(TAG, "### destroy WebView:" + this);
        } catch (Exception e) {
            CommonLog.error(TAG, "### destroy WebView Exception:" + e.toString());
        }
    }

    /**
     * Safe to call from any thread because it only posts to the main-looper handler; before
     * onCreate finishes, mHandler is null and the request is dropped.
     */
    public void requestHideProgress() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(WebBaseHandler.HANDLER_MSG_WHAT_HIDE_PROGRESS);
        }
    }

    public void requestShowProgress() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(WebBaseHandler.HANDLER_MSG_WHAT_SHOW_PROGRESS);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CommonLog.info(TAG, "### onCreate: " + this);
        // Incremented before any setup so that a matching onDestroy always balances it.
        ++sNumCount;

        // The provider hook is applied only when the shared config flag equals 1, and before any
        // WebView is created.
        if (CommonConfigUtils.snmoptCode == 1) {
            hookWebViewProvider();
        }
        // 初始化layout布局
        initLayout();
        // 初始化View相关组件
        initViews();
        // 初始化Webview
        setupWebView();
        // 初始化JsApi类
        JsApiResult.loadLayerTypes(mJsBridges);
        // 显示Preparing界面
        showProgressView();
        // 加载Webview
        if (!mAutoLoad) {
            // The handler is not built until after this first load, so anything posted through
            // mHandler during it is lost.
            loadWebView(null);
        }
        mHandler = new WebBaseHandler(this);
    }


    /**
     * Remaining lifecycle and input callbacks are empty defaults that subclasses may override.
     */
    @Override
    public void onStart() {
    }


    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    /**
     * Closes any socket bridge, clears cookies if this was the last live instance and drops all
     * queued handler messages so a pending reload or error cannot run after destroy. The WebView
     * itself is torn down in onDetachedFromWindow.
     */
    @Override
    public void onDestroy() {
        CommonLog.debug(TAG, "### onDestroy:" + this + ", sNumCount:" + sNumCount);
        --sNumCount;
        WebSocketFactory webSocketFactory = mWebSocketFactory;
        if (webSocketFactory != null) {
            webSocketFactory.closeSocket();
        }

        // With two instances alive, the first to be destroyed leaves the shared cookies for the
        // other; only the last one clears them.
        if (sNumCount <= 0) {
            clearCookies();
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }


    @Override
    public void onBackPressed() {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }


    @Override
    public void onNewIntent(Intent newIntent) {
    }


    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }


    @Override
    public void onAttachedToWindow() {

    }

    /**
     * The WebView is destroyed here, when the window detaches, rather than in onDestroy.
     */
    @Override
    public void onDetachedFromWindow() {
        CommonLog.info(TAG, "### onDetachedFromWindow");
        destroyWebView();
    }


    /**
     * Back first pops the WebView history; when there is none, false lets the host handle it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * WebViewClient for every WebView built here; loadWebView installs a new instance on each
     * load.
     */
    private class WebClient extends WebViewClient {
        /**
         * String overload, used by older WebViews; WebHttpDnsHandler gets the first chance to
         * return a response, and a null result falls through to the normal network load.
         */
        @Override
        @Nullable
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse webResourceResponse = WebHttpDnsHandler.interceptUrlRequest(url);
            if (null != webResourceResponse) {
                return webResourceResponse;
            }

            return super.shouldInterceptRequest(view, url);
        }

        /**
         * WebResourceRequest overload, used from API 21; same fall-through rule as the string
         * overload.
         */
        @Override
        @Nullable
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse webResourceResponse = WebHttpDnsHandler.interceptWebRequest(request);
            if (null != webResourceResponse) {
                return webResourceResponse;
            }

            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            CommonLog.info(TAG, "### onLoadResource, url: " + url);

            super.onLoadResource(view, url);
        }

        /**
         * Hides progress if allowed, runs the subclass hook, then on API 17 or lower reads the key
         * flag (default "2") and, when forwarding is on, injects JsApiResult's key-handling script
         * into the finished page.
         */
        @SuppressLint("ObsoleteSdkInt")
        @Override
        public void onPageFinished(WebView view, String url) {
            CommonLog.info(TAG, "### onPageFinished, url: " + url);
            super.onPageFinished(view, url);
            if (mIsAutoHideProgress) {
                hideProgressView();
            }

            onPageLoadFinished(url);

            //当 Android 版本不高于4.2的时候，初始化 mWebKeyFlag的值
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Read on every page finish, so a changed shared value applies to the next page.
                mWebKeyFlag = CommonShellApi.getSharedString("webkeyFlag", "2");
            }

            //不等于0，说明要走js的key事件 需要回调到页面
            if (!"0".equalsIgnoreCase(mWebKeyFlag)) {
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:" + JsApiResult.buildKeydownScript(mWebKeyFlag));
                    CommonLog.info(TAG, "### onPageFinished load initJSInject.");
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            CommonLog.info(TAG, "### onPageStarted, url: " + url);
            super.onPageStarted(view, url, favicon);

            onPageLoadStarted(url);

            mCurrentUrl = url;
        }

        /**
         * Posts an error message carrying the error code in arg1; the handler then hides progress,
         * shows the error texts and hides the WebView.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            CommonLog.error(TAG, "### errorCode = " + errorCode + ", description = " + description + ", failingUrl = " + failingUrl);
            Message message = mHandler.obtainMessage();
            message.what = WebBaseHandler.HANDLER_MSG_WHAT_WEB_VIEW_ON_ERROR;
            message.arg1 = errorCode;
            mHandler.sendMessage(message);
        }

        /**
         * The proceed-or-cancel choice is left entirely to WebViewSslHandler; super is not called.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            CommonLog.error(TAG, "### onReceivedSslError");
            WebViewSslHandler.onReceivedSslError2(view, handler, error);
        }

        /**
         * Lets the WebView load the URL itself by returning false, but first arms a watchdog. If
         * no positive progress arrives within 5 seconds, the handler calls reloadWebView, which
         * rebuilds the WebView and loads the saved URL.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            CommonLog.info(TAG, "### shouldOverrideUrlLoading, url: " + url);
            WebView.HitTestResult hitTestResult = view.getHitTestResult();
            if (hitTestResult != null) {
                CommonLog.info(TAG, "shouldOverrideUrlLoading, hitTestResult type =  " + hitTestResult.getType());
            }
            // Saved before the flag is raised, so reloadWebView always sees the URL that armed it.
            mReLoadUrl = url;
            mIsOverrideUrl = true;

            CommonLog.info(TAG, "### shouldOverrideUrlLoading reload.");
            if (mHandler != null) {
                // reload the WebView if loading has not progressed within 5 seconds
                mHandler.sendEmptyMessageDelayed(WebBaseHandler.HANDLER_MSG_WHAT_RELOAD_WEB_VIEW, 5000);
            }
            return false;
        }
    }

    /**
     * Runs only when the watchdog was not cancelled by progress. It clears cookies, destroys the
     * WebView and closes the socket, then repeats the setupWebView, loadLayerTypes, progress and
     * load steps that onCreate runs, using the captured URL.
     */
    public void reloadWebView() {
        CommonLog.info(TAG, "### reLoadWebView mIsOverrideUrl:" + mIsOverrideUrl);
        if (!mIsOverrideUrl) {
            return;
        }

        clearCookies();
        if (mWebView != null) {
            mWebContainer.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        WebSocketFactory webSocketFactory = mWebSocketFactory;
        if (webSocketFactory != null) {
            webSocketFactory.closeSocket();
        }

        // setupWebView seeds the start-URL cookies again, so the clearCookies above only removes
        // what the page added.
        setupWebView();
        JsApiResult.loadLayerTypes(mJsBridges);
        showProgressView();
        loadWebView(mReLoadUrl);
    }


    public Activity getActivity() {
        return mActivity;
    }


    protected void onPageLoadStarted(String url) {
        CommonLog.info(TAG, "### onPageLoadStarted url:" + url);
    }

    /**
     * Resets the watchdog flag, chooses the URL, applies the layer type, starts the load and
     * registers the bridge objects and both clients. A null or empty url becomes the start URL
     * with JsApiResult's qua parameter added; with no WebView the call is a no-op.
     */
    @SuppressLint("JavascriptInterface")
    public void loadWebView(String url) {
        if (mWebView == null) {
            CommonLog.error(TAG, "### loadWebView mWebView == null return.");
            return;
        }
        mIsOverrideUrl = false;
        if (TextUtils.isEmpty(url)) {
            url = JsApiResult.appendQuaParam(getStartUrl());
        }
        // Needs mJsBridges already filled by loadLayerTypes; both onCreate and reloadWebView do
        // that first.
        JsApiResult.applyLayerType(url, mWebView, mJsBridges);
        mWebView.loadUrl(url);
        mWebView.addJavascriptInterface(createJsInterface(), "TVAPI");
        CommonLog.info(TAG, "### onCreate sdk api " + VipChargeUtils.payRequestCode);
        CommonLog.info(TAG, "### onCreate targetSdkVersion " + VipChargeUtils.payResultCode);
        // The socket bridge is exposed only when VipChargeUtils.payRequestCode is below KITKAT
        // (19).
        if (VipChargeUtils.payRequestCode < Build.VERSION_CODES.KITKAT) {
            CommonLog.info(TAG, "### use webSocket ");
            mWebSocketFactory = new WebSocketFactory(mWebView);
            mWebView.addJavascriptInterface(mWebSocketFactory, "WebSocketFactory");
        }
        // New client instances replace any from an earlier load of the same WebView.
        mWebView.setWebViewClient(new WebClient());
        mWebView.setWebChromeClient(new ChromeClient());
    }

    protected void onPageLoadFinished(String url) {
        CommonLog.info(TAG, "### onPageLoadFinished url:" + url);
    }

    /**
     * Any positive progress after an intercepted navigation cancels the reload watchdog; reaching
     * 100% hides the progress view when auto-hide is on.
     */
    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            CommonLog.info(TAG, "### onProgressChanged, newProgress: " + newProgress);
            super.onProgressChanged(view, newProgress);
            if ((newProgress > 0) && (mIsOverrideUrl)) {
                mIsOverrideUrl = false;

                if (mHandler != null) {
                    mHandler.removeMessages(WebBaseHandler.HANDLER_MSG_WHAT_RELOAD_WEB_VIEW);
                }
                CommonLog.info(TAG, "### onProgressChanged clear WebView reload.");
            }
            // Focus is requested on every progress update, not only at the end.
            view.requestFocus();
            if (newProgress >= 100 && mIsAutoHideProgress) {
                hideProgressView();
            }
        }

    }

    /**
     * Handles escape key-up only: history back in the WebView if possible, else the host
     * activity's back. It returns true either way so dispatchKeyEvent stops there; key-down and
     * all other keys return false.
     */
    private boolean handleBackKey(int keyCode, int action) {//先处理关键的keycode
        if (111 == keyCode && action == KeyEvent.ACTION_UP) {//KEYCODE_ESCAPE
            if (mWebView != null && mWebView.canGoBack()) {
                CommonLog.info(TAG, "### dispatchKeyEvent KEYCODE_ESCAPE WebView goBack");
                mWebView.goBack();
            } else {
                this.mActivity.onBackPressed();
            }
            return true;
        }

        return false;
    }

    /**
     * Turns D-pad keys into the codes passed to the page's key functions; -1 tells
     * dispatchKeyEvent to skip the key. Enter and centre map to 13 only when the flag is "2", so
     * with flag "1" they are neither forwarded nor consumed.
     */
    private int mapKeyCode(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                keyCode = 38;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                keyCode = 40;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                keyCode = 37;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                keyCode = 39;
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if ("2".equalsIgnoreCase(mWebKeyFlag)) {
                    //如果需要事件直接由webView 消费并执行，则传入13
                    keyCode = 13;
                } else {
                    keyCode = -1;
                }
                break;
            default:
                keyCode = -1;
        }
        return keyCode;
    }

    @SuppressLint("NewApi")
    private void setCookies(String currentUrl, String cookie) {
        if (TextUtils.isEmpty(cookie) || TextUtils.isEmpty(currentUrl)) {
            return;
        }
        clearCookies();
        String license_domain = CommonShellApi.getLicenseDomain();
        try {
            // The URL's own host replaces the license domain; only a malformed URL keeps the
            // CommonShellApi fallback.
            URL url = new URL(currentUrl);
            license_domain = url.getHost();
        } catch (MalformedURLException e) {
            CommonLog.error(TAG, "setCookie domain MalformedURLException " + e);
        }

        String scheme = Uri.parse(currentUrl).getScheme();
        String domain = scheme + "://" + license_domain;
        CommonLog.info(TAG, "setCookie domain : " + domain);

        // cookie可以通过";"拆分成多个cookie
        String[] split = cookie.split(";");
        for (String cookieSplit : split) {
            mCookieManager.setCookie(domain, cookieSplit);
        }
        // CookieSyncManager.createInstance has already run inside clearCookies, so getInstance is
        // ready here.
        CookieSyncManager.getInstance().sync();

        CommonLog.info(TAG, "### setCookie: " + domain);
    }

}
