/*
 * Shows a web page inside a message window and connects it to native code. setData takes an
 * ActionJS object and stores its URL and cache path. It also registers the object as the
 * JavaScript bridge named TVChat. initWindow then takes the WebView and the error panel from the
 * layout, installs the bridges and a client that serves requests through the page cache, and
 * starts the load. The page stays hidden until onPageFinished shows it, unless an error has
 * already brought up the error panel instead. Remote-control keys are forwarded to the page's
 * onKeyDown function, and a login success calls the action's login function with the user id.
 */
package com.renrofen.base.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.annotation.RequiresApi;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.renrofen.action.js.ActionJS;
import com.renrofen.base.log.Log;
import com.renrofen.base.model.HandleBean;
import com.renrofen.base.webview.js.WebWindowJS;
import com.renrofen.msg.window.BaseWindow;
import com.renrofen.msg.window.OnWindowStatusListener;
import com.renrofen.msg.window.imp.MsgWindow;
import com.renrofen.push.R;
import com.renrofen.sdk.PushManager;
import com.renrofen.sdkapi.LoginListener;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class XxWebWindow extends MsgWindow implements LoginListener {
    private final static String TAG = XxWebWindow.class.getSimpleName();

    /**
     * URL loaded by initWindow. setURL replaces it only with a non-empty value, so a null or empty
     * argument keeps the previous URL.
     */
    private String BASE_TP_URL = "";

    //  keyMap用于映射键值
    Map keyMap = new HashMap();

    //  活动监听
    View.OnKeyListener keyListener = new View.OnKeyListener() {
        // Every event is first passed to the window listener. On key release, arrows, centre and
        // enter become DOM key codes and are sent to the page, so DPAD_UP gives
        // javascript:onKeyDown({'keyCode':38}). Codes 276 and 277 are ignored, and any other key
        // closes the page. Returning true consumes every event, key-down included.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // The table is refilled on each event, but put with the same keys only overwrites, so
            // it always holds these six entries: left 37, up 38, right 39, down 40, centre and
            // enter 13.
            keyMap.put(KeyEvent.KEYCODE_DPAD_LEFT, 37);
            keyMap.put(KeyEvent.KEYCODE_DPAD_UP, 38);
            keyMap.put(KeyEvent.KEYCODE_DPAD_RIGHT, 39);
            keyMap.put(KeyEvent.KEYCODE_DPAD_DOWN, 40);
            keyMap.put(KeyEvent.KEYCODE_DPAD_CENTER, 13);
            keyMap.put(KeyEvent.KEYCODE_ENTER, 13);

            listener.sendKeyEvent(event);

            //  按键抬起时才处理
            if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER: {
                        String url = "javascript:onKeyDown({'keyCode':"
                                + keyMap.get(keyCode)
                                + "})";
                        Log.d(TAG, "key==>" + url);
                        webView.loadUrl(url);
                        break;
                    }
                    case 276:
                    case 277: {
                        Log.d(TAG, "XxWebWindow 276或277不做任何处理code==>" + keyCode);
                        break;
                    }
                    // Any key not listed above, such as back, takes the same path as closePage.
                    default: {
                        Log.d(TAG, "XxWebWindow close==>" + keyCode);
                        pageOption(1);
                    }
                }
            }
            return true;
        }
    };

    //  各个成员

    private Resources res;

    private LayoutInflater inflater;
    WebView webView = null;
    ViewGroup exceptionTips = null;
    ViewGroup contentView = null;

    /**
     * Bridge objects keyed by the JavaScript name they are exposed under. initWebView reads this
     * map once, so addJSObj must run before initWindow for an object to reach the page.
     */
    private Map<String, Object> jsObject = new HashMap<>();
    private Context mContext;
    //  缓存
    private WebPageCache cache;
    private ActionJS js;

    public XxWebWindow(Context mContext, Resources res,
                       OnWindowStatusListener listener) {
        super(mContext, listener);
        this.mContext = mContext;
        this.res = res;
        inflater = LayoutInflater.from(mContext);
        // The same cache instance is configured later by setCache and released by close.
        cache = new DefaultWebPageCache(mContext);
        PushManager.getInstance().setLoginListener(this);
    }

    private void initExceptionTips() {
        Log.d(TAG, "initExceptionTips: ");
        // Relies on the layout order: child 1 of the content view is the error panel and child 0
        // is the WebView, as taken in initWebView.
        exceptionTips = (ViewGroup) contentView.getChildAt(1);
    }

    /**
     * Hides the WebView, shows the panel and focuses its button tagged CloseView. A click on that
     * button closes the page.
     */
    private void showExceptionTips() {
        Log.d(TAG, "showExceptionTips: ");
        webView.setVisibility(View.GONE);
        exceptionTips.setVisibility(View.VISIBLE);
        Button b = exceptionTips.findViewWithTag("CloseView");
        b.requestFocus();
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                pageOption(1);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Any key event on the button, down or up, is forwarded to the listener and then closes
        // the page.
        b.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                listener.sendKeyEvent(event);
                pageOption(1);
                return true;
            }
        });

    }

    /**
     * 添加js中转对象
     *
     * @param objName js对象名称
     * @param jsObj   对象
     */
    public XxWebWindow addJSObj(String objName, WebWindowJS jsObj) {
        jsObj.setWebWindow(this);
        jsObject.put(objName, jsObj);
        return this;
    }

    /**
     * 回调js函数
     *
     * @param strFuncName 函数名称
     * @param agrs        参数数组
     */
    public void callFunc(String strFuncName, String... agrs) {
        // Runs the call only when getScript produced one, which requires a non-empty function
        // name.
        String strScript = getScript(strFuncName, agrs);
        if (!strScript.isEmpty()) {
            callScript(strScript);
        }
    }

    /**
     * 回调js脚本
     *
     * @param strScript 要回调的脚本
     */
    public void callScript(String strScript) {
        // Adds the javascript: prefix. On API 19 and above it uses evaluateJavascript and ignores
        // the result; below that it falls back to loadUrl.
        if (strScript != null && !strScript.isEmpty()) {
            strScript = "javascript:" + strScript;
            Log.d(TAG, "callScript:" + strScript);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(strScript, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            } else {
                webView.loadUrl(strScript);
            }
        } else {
            Log.d(TAG, "callScript failed, strScript is empty");
        }
    }

    @Override
    public void close() {
        Log.d(TAG, "closeWindow");
        // The cache is nulled after closing, so the intercept callbacks, which check for null,
        // stop using it for any late requests.
        if (cache != null) {
            cache.close();
            cache = null;
        }

        webView.setVisibility(View.GONE);
        exceptionTips.setVisibility(View.GONE);
        // Undoes the login listener registration made in the constructor.
        PushManager.getInstance().setLoginListener(null);
        super.close();
    }

    public void closePage() {
        pageOption(1);
    }

    //  需要用视图我们就可以用一个回调获取到视图
    @Override
    public ViewGroup getContentView(ViewGroup rootView) {
        // Inflates the window layout when no root is supplied, then returns the child tagged
        // act_window.
        if (rootView == null) {
            Log.d(TAG, "rootView---");
            rootView =
                    (ViewGroup) inflater.inflate(res.getLayout(R.layout.msg_window),
                            null, false);
        }
        ViewGroup view = (ViewGroup) rootView.findViewWithTag("act_window");
        Log.d(TAG, "getContentView-1--" + view);

        return view;

    }

    /**
     * 获取回调的脚本
     *
     * @param strFuncName 函数名称
     * @param agrs        参数数组
     */
    public String getScript(String strFuncName, String... agrs) {
        // Builds an immediately called expression with each argument in single quotes.
        // getScript("f", "a", "b") gives (f)('a','b'); and a call with no arguments gives (f)();
        if (strFuncName == null || strFuncName.isEmpty()) {
            Log.d(TAG, "callFunc failed, strFuncName is empty");
            return "";
        }
        String strScript = "";
        strScript = "(" + strFuncName + ")(";
        if (agrs != null && agrs.length > 0) {
            int index = 0;
            for (String str : agrs) {
                if (index > 0) {
                    strScript += ",";
                }
                strScript += "'" + str + "'";
                index++;
            }
        }
        strScript += ");";
        return strScript;
    }

    @SuppressLint("JavascriptInterface")
    void initWebView(ViewGroup contentView) {
        Log.d(TAG, "initWebView");
        // A null HLS flag is not possible here, since it is a boolean. It picks hardware layers
        // for video playback, and software layers otherwise.
        webView = (WebView) contentView.getChildAt(0);
        if (HandleBean.isUseHLS) {
            //硬件视频加速
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            //不采用硬件加速
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        //清除缓存
        webView.clearCache(true);
        //清除历史记录
        webView.clearHistory();
        //设置webview为透明
        webView.setBackgroundColor(0);
        //不使用WebView自身的缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // Each bridge is exposed to page scripts under its map key, such as TVChat.
        for (String key : jsObject.keySet()) {
            webView.addJavascriptInterface(jsObject.get(key), key);
        }

        pageOption(0);

        NBSWebLoadInstrument.setWebViewClient(webView, new NBSWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                Log.d(TAG, "shouldOverrideUrlLoading");
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(TAG, new Exception("onReceivedError errorCode = " + errorCode + "   description = " + description + "  failingUrl = " + failingUrl));
                // Unsupported-scheme errors are ignored. Any other load error swaps in the error
                // panel.
                if (errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                    showExceptionTips();
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();
                // Only 4xx and 5xx responses whose URL contains .html after its first character
                // count. Failing images, scripts and other sub-resources leave the page as it is.
                if (400 <= statusCode && 599 >= statusCode && request.getUrl().toString().indexOf(".html") > 0) {
                    Log.e(TAG, new Exception("onReceivedHttpError" + statusCode + "==url:" + request.getUrl()));
                    showExceptionTips();
                }
            }

            /**
             *  当WebView加载完成的监听函数。
             * @param view WebView
             * @param url  url的地址。
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "onPageFinished url = " + url);
                // The error panel's visibility serves as the failure flag. If an error callback
                // has shown it during this load, the page is neither announced to the listener nor
                // made visible.
                boolean failed = exceptionTips.getVisibility() == View.VISIBLE;
                if (!failed) {
                    listener.onShow();
                }
                // Pending message 0 on the window's handler is dropped whether or not the load
                // failed.
                mHandler.removeMessages(0);
                if (!failed) {
                    view.setVisibility(View.VISIBLE);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap icon) {
                super.onPageStarted(view, url, icon);
                Log.d(TAG, "onPageStarted: " + url);
            }

            @RequiresApi(api = 21)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                // Whatever the cache returns is used directly, and a null response lets the
                // WebView fetch normally. A closed cache or an exception falls back to the default
                // handling.
                try {
                    if (cache != null) {
                        return cache.cache(request);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
                return super.shouldInterceptRequest(view, request);
            }

            // Variant keyed by the URL string, used below API 21, with the same fallback.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              String url) {
                try {
                    if (cache != null) {
                        return cache.cache(url);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
                return super.shouldInterceptRequest(view, url);
            }
        });
    }

    /**
     * 初始化各个组件
     */
    @Override
    protected ViewGroup initWindow(ViewGroup rootView) {
        // Order matters here. The content view must exist before its children are taken, and both
        // children stay hidden until onPageFinished or showExceptionTips reveals one of them.
        Log.d(TAG, "initWindow");
        //获取弹窗内容视图
        contentView = getContentView(rootView);

        //初始化网页显示失败时你的内容
        initExceptionTips();

        //初始化我们的网页显示组件
        initWebView(contentView);
        exceptionTips.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);

        // This is the URL stored by setURL, and it stays empty if no non-empty URL was supplied.
        webView.loadUrl(BASE_TP_URL);

        //设置监听
        contentView.setOnKeyListener(
                keyListener
        );
        return contentView;
    }

    @Override
    public void onLoginUccess() {
        // Skips the call when there is no WebView yet, when setData has not supplied the action,
        // or when there is no user action object. Otherwise it posts the script call to the
        // window's handler.
        if (webView == null || js == null || PushManager.getInstance().getUserAction() == null) {
            Log.d(TAG, "onLoginUccess webview/js/UserAction is null: " + webView + "," + js + "," + PushManager.getInstance().getUserAction());
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String loginInfo = PushManager.getInstance().getUserAction().getUserId();
                Log.d(TAG, "onLoginUccess: " + loginInfo);
                callFunc(js.mLoginJS, loginInfo);
            }
        });
    }

    /**
     * Passes both values to the cache created in the constructor. setData passes null for the path
     * list.
     */
    public XxWebWindow setCache(String savePath, String[] cache) {
        this.cache.setSavePath(savePath);
        this.cache.setCachePath(cache);
        return this;
    }

    @Override
    public BaseWindow setData(Object obj) {
        // The object must be an ActionJS, since the cast fails otherwise. It supplies the URL and
        // the cache path and is also exposed to the page as TVChat. The call passes 15 to
        // setShowTime.
        js = (ActionJS) obj;
        setShowTime(15);
        //通过配置,查询URL
        setURL(js.getUrl())
                //配置缓存路径
                .setCache(js.getCatchPath(), null)
                //  添加js动作
                .addJSObj("TVChat", js);
        return this;
    }

    public XxWebWindow setURL(String url) {
        if (url != null && !url.isEmpty())
            BASE_TP_URL = url;
        return this;
    }

    /**
     * Countdown ticks are ignored by this window.
     */
    @Override
    public void countDownTime(int time) {

    }


}
