/*
 * Bridges one WebView with a page-tracking layer by turning JSON command strings into processor
 * calls and sending each reply back into the page as JavaScript. handle parses a command, looks up
 * its methodName in a static table, runs the matching processor and posts a guarded callback
 * script. Most processors convert their params and forward them to PageManager, then reply with an
 * empty success result. The getters wrap a PageManager value in a msg/code/result envelope. The
 * singleton keeps the application context, the attached WebView and a Handler as shared state, so
 * init must run before attach, and replies need an attached WebView.
 */
package com.umeng.umeng4aplus.ext;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.a.a.a.a.a.a_2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * There is one instance, reached through getInstance. The function table is static and shared by
 * all callers, while the context, WebView and Handler fields belong to that one instance.
 */
@NBSInstrumented
public class Umeng4AplusImpl {
    final private static String TAG = "U4AA";

    /**
     * Every evaluated command starts with this text. JavaScript parses "javascript:" as a
     * statement label, so the guard and block that follow still run as ordinary script.
     */
    final private static String CMD_JS_CALLBACK_PREFIX = "javascript:";

    /**
     * Each command is wrapped in this guard. If the page has not defined window.Aplus4Native with
     * a truthy isAvailable, the command does nothing instead of throwing a reference error.
     */
    final private static String JS_OBJECT_CHECKER = "if(window.Aplus4Native && window.Aplus4Native.isAvailable)";
    /**
     * Used by handle when the incoming command has an empty or missing "callback" field.
     */
    final private static String CMD_DEFAULT_CALLBACK_NAME = "Aplus4Native.onCallBack";
    /**
     * This brace block is appended straight after JS_OBJECT_CHECKER, so it becomes the body of
     * that if statement.
     */
    final private static String CMD_ON_PAGE_SHOW = "{window.Aplus4Native.onPageShow();}";
    final private static String CMD_ON_PAGE_HIDE = "{window.Aplus4Native.onPageHide();}";
    /**
     * Appended to the WebView's existing user-agent string after a semicolon in attach.
     */
    final private static String UMENG_USER_AGENT = "Umeng4Aplus/1.0.0";
    /**
     * The page script reaches the JavaScriptInterface object under this global name.
     */
    final private static String JS_INTERFACE_NAME = "Umeng4Aplus";

    final private static String CALLBACK_RESULT_EMPTY_SUCCESS = "{\"result\":{},\"msg\":\"UA_SUCCESS\",\"code\":0}";
    /**
     * Sent as the reply payload whenever no processor produced a result, for example when
     * methodName is not in mFunTable.
     */
    final private static String CALLBACK_UNKNOWN_API_ERROR = "{\"result\":{},\"msg\":\"UNKNOWN_API\",\"code\":1}";

    /**
     * The key is the command's methodName. className is only checked for being non-empty and plays
     * no part in dispatch.
     */
    private static Map <String, IProcesser > mFunTable = new HashMap<String, IProcesser>();
    private static IProcesser mStubFun = new StubProcesser();

    private Context mAppContext = null;
    private WebView mWebView = null;
    private Handler mHandler = null;

    static {
        // Each name registered here becomes a callable methodName; any other name falls through to
        // the UNKNOWN_API reply.
        mFunTable.put("pageAppear", new PageAppear());
        mFunTable.put("updatePageName", new updatePageName());
        mFunTable.put("updatePageURL", new updatePageURL());
        mFunTable.put("updatePageProperties", new updatePageProperties());
        mFunTable.put("customEvent", new customEvent());

        mFunTable.put("updateSessionProperties", new updateSessionProperties());
        mFunTable.put("updateNextPageProperties", new updateNextPageProperties());
        mFunTable.put("getPageSpmPre", new getPageSpmPre());
        mFunTable.put("getPageSpmUrl", new getPageSpmUrl());
        mFunTable.put("pageDisAppear", new pageDisAppear());
        mFunTable.put("getAplusParams", new getAplusParams());
        mFunTable.put("setAplusParams", new setAplusParams());
        mFunTable.put("removeAplusParams", new removeAplusParams());

        // These two names are accepted but share the single stub instance instead of a dedicated
        // processor, so their reply is whatever StubProcesser.process returns.
        mFunTable.put("updatePageUtparam", mStubFun);
        mFunTable.put("updateNextPageUtparam", mStubFun);
    }

    private Umeng4AplusImpl() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE during class initialization, once, on the first call
     * to getInstance.
     */
    static private class HOLDER {
        final private static Umeng4AplusImpl INSTANCE = new Umeng4AplusImpl();
    }

    /*
    * 在WebView中执行JavaScript命令，并将返回结果交给callback。
    *
    * CMD示例：javascript:callback("{\"time\":12345}")
    * */
    private void callbackWithResult(String CMD, ValueCallback<String> callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mWebView != null) {
            mWebView.evaluateJavascript(CMD, callback);
        }
    }

    /*
    * 封装一个没有返回的CallBack实现，通过Handler在UI线程执行JavaScript命令。
    * */
    private void callbackWithoutResult(final String cmd) {
        // mHandler stays null until attach, so commands issued before attach are dropped silently.
        if (mHandler != null) {
            // The script is posted because WebView methods must run on the WebView's thread. This
            // Handler is bound to the thread that first called attach, while @JavascriptInterface
            // methods are invoked on a background thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // mWebView is re-read when the Runnable runs, since detach may have cleared it
                    // after the post. evaluateJavascript only exists from KitKat on, so older
                    // devices skip the command.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mWebView != null) {
                        // The script's return value is not needed here, so it is discarded.
                        mWebView.evaluateJavascript(cmd, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                // do nothing.
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Stores the application context rather than the given one, so no Activity is retained. A null
     * ctx is ignored and leaves any earlier context and PageManager setup in place.
     */
    public void init(Context ctx) {
        if (ctx != null) {
            mAppContext = ctx.getApplicationContext();
            PageManager.getInstance().init(mAppContext);
        }
    }

    public static Umeng4AplusImpl getInstance() {
        return HOLDER.INSTANCE;
    }

    public void attach(WebView wv) {
        // Without a context, attach only logs and leaves the WebView untouched.
        if (mAppContext == null) {
            LogUtil.i("U4ALOG", "--->>> Umeng4AplusImpl:attach mAppContext is null, pls call init first.");
        } else if (wv != null && wv instanceof WebView) {
            mWebView = (WebView)wv;
            // Removes these three interface names from the WebView before the bridge's own
            // interface is added.
            if (Build.VERSION.SDK_INT > 11) {
                mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                mWebView.removeJavascriptInterface("accessibility");
                mWebView.removeJavascriptInterface("accessibilityTraversal");
            }
            // The Handler is created once, on whichever thread makes the first successful attach,
            // and later attaches reuse it.
            if (mHandler == null) {
                mHandler = new Handler();
            }
            // Applies only above API 19. Remote debugging follows the app's debuggable flag, and
            // the app cache is capped at 1024 * 1024 * 8 = 8,388,608 bytes and stored in the app's
            // cache directory.
            if (Build.VERSION.SDK_INT > 19) {
                WebView.setWebContentsDebuggingEnabled((mAppContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
                mWebView.getSettings().setDomStorageEnabled(true);
                mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
                mWebView.getSettings().setAllowFileAccess(true);
                mWebView.getSettings().setAppCacheEnabled(true);
                String appCacheDir = mAppContext.getCacheDir().getAbsolutePath();
                mWebView.getSettings().setAppCachePath(appCacheDir);
                mWebView.getSettings().setDatabaseEnabled(true);
            }
            // JavaScript must be enabled for both the injected interface and the evaluated
            // callbacks to run.
            mWebView.getSettings().setJavaScriptEnabled(true);
            String UA = mWebView.getSettings().getUserAgentString();
            // Given a user agent "X", the result is "X;" followed by UMENG_USER_AGENT.
            UA += ";" + UMENG_USER_AGENT;
            mWebView.getSettings().setUserAgentString(UA);
            // The interface wraps the application context, not the caller's context.
            JavaScriptInterface jsi = new JavaScriptInterface(mAppContext);
            mWebView.addJavascriptInterface(jsi, JS_INTERFACE_NAME);
            // The WebView client is installed through the instrumentation helper instead of
            // calling setWebViewClient directly.
            NBSWebLoadInstrument.setWebViewClient(mWebView, new UmengWebviewClient());
        } else {
            LogUtil.i("U4ALOG", "--->>> Umeng4AplusImpl:attach: parameter is null or it is not a webview object, pls check.");
        }
    }


    /**
     * Only the WebView reference is cleared; the Handler and context stay set. Replies posted
     * afterwards find mWebView null and are skipped.
     */
    public void detach() {
        mWebView = null;
    }

    /**
     * Trace: {"className":"c","methodName":"customEvent","sid":"7","params":{"eventId":"e1"}} has
     * no callback, so it posts javascript:if(window.Aplus4Native &&
     * window.Aplus4Native.isAvailable){Aplus4Native.onCallBack('7',{...});} with the processor's
     * JSON as the second argument.
     */
    public void handle(final String CMD) {
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(CMD);
            // optString returns "" for absent keys, so a missing sid becomes '' in the reply
            // rather than failing.
            String clsName = json.optString("className");
            String mtdName = json.optString("methodName");
            String sid = json.optString("sid");
            String callback = json.optString("callback");
            JSONObject params = json.optJSONObject("params");
            // A command with no className or methodName gets no reply at all, not even the error
            // payload.
            if (TextUtils.isEmpty(clsName) || TextUtils.isEmpty(mtdName)) {
                LogUtil.i("U4ALOG", "--->>> className or method is empty.");
            } else {
                JSONObject result = null;
                // Unknown method names leave result null, which selects the UNKNOWN_API reply
                // below.
                if (mFunTable.containsKey(mtdName)) {
                    IProcesser fun = mFunTable.get(mtdName);
                    result = fun.process(sid, callback, params);
                }
                callback = TextUtils.isEmpty(callback) ? CMD_DEFAULT_CALLBACK_NAME : callback;
                String cb = CMD_JS_CALLBACK_PREFIX + JS_OBJECT_CHECKER + "{";
                if (result != null) {
                    // sid is placed between single quotes exactly as received, and the result is
                    // serialized into the call as a JSON object literal.
                    cb += callback + "('" + sid + "',"
                            + (!(result instanceof JSONObject) ? result.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) result)) + ")";
                } else {
                    cb += callback + "('" + sid + "'," + CALLBACK_UNKNOWN_API_ERROR + ")";
                }
                // The closing brace ends the block that was opened after the guard.
                callbackWithoutResult(cb + ";}");
            }
        } catch(Exception e) {
            a_2.a(e);
        }

    }

    /**
     * Requires an attached WebView, because mWebView is null before attach and after detach.
     */
    public String getWebViewName() {
        return mWebView.getClass().getName();
    }

    public void h5PageShow() {
        // Tells the page it is visible, using the same guarded, fire-and-forget path as replies.
        callbackWithoutResult(CMD_JS_CALLBACK_PREFIX + JS_OBJECT_CHECKER + CMD_ON_PAGE_SHOW);
    }

    public void h5PageHide() {
        // The PageManager snapshot is taken before the page is told it is hidden.
        PageManager.getInstance().takeSnapshot();
        callbackWithoutResult(CMD_JS_CALLBACK_PREFIX + JS_OBJECT_CHECKER + CMD_ON_PAGE_HIDE);
    }

    /**
     * Exposed to page script under JS_INTERFACE_NAME. Each method delegates to static entry points
     * on Umeng4Aplus.
     */
    private class JavaScriptInterface {
        Context mContext;

        JavaScriptInterface(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        public void CALL(String msg) {
            Umeng4Aplus.CALL(msg);
        }

        @JavascriptInterface
        public String env() {
            return Umeng4Aplus.env();
        }
    }

    @NBSInstrumented
    private class UmengWebviewClient extends WebViewClient {
        /**
         * This flag belongs to one client instance, and attach creates a new client each time. So
         * h5PageOnResume fires once per attach, on the first finished page, and later navigations
         * do not trigger it.
         */
        private boolean firstUrlLoadComplete = false;
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if(!firstUrlLoadComplete){
              firstUrlLoadComplete = true;
              Umeng4Aplus.h5PageOnResume();
            }
            NBSWebViewClient.onPageFinished(view,url);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            NBSWebViewClient.onPageStarted(webView,s,bitmap);
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
            NBSWebViewClient.onReceivedError(webView,i,s,s1);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            NBSWebViewClient.onReceivedError(webView,webResourceRequest,webResourceError);

        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            NBSWebViewClient.onReceivedHttpError(webView,webResourceRequest,webResourceResponse);

        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            NBSWebViewClient.onReceivedSslError(webView,sslErrorHandler,sslError);

        }
    }

    @NBSInstrumented
    private static class getAplusParams extends StubProcesser {
        public getAplusParams() {
        }

        @Override
        public JSONObject process(String sid, String callback, JSONObject params) {
            if (params != null) {
                LogUtil.i("U4ALOG", "--->>>getAplusParams: params = " + (!(params instanceof JSONObject) ? params.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) params)));
            } else {
                LogUtil.i("U4ALOG", "--->>>getAplusParams: params = null");
            }
            String aplusParams = PageManager.getInstance().getAplusParams();
            JSONObject jsonObject;
            try {
                jsonObject = NBSJSONObjectInstrumentation.init(aplusParams);
            } catch (JSONException e) {
                // If the stored string is not valid JSON, the page gets an empty result object
                // instead of an error.
                jsonObject = new JSONObject();
            }
            JSONObject dataJson = new JSONObject();
            try {
                dataJson.put("msg", "UA_SUCCESS");
                dataJson.put("code", 0);
                dataJson.put("result", jsonObject);
            } catch (Exception e) {
                // keep empty...
                // Canonically, can not execute to here!
            }
            return dataJson;
        }
    }

    @NBSInstrumented
    private static class setAplusParams extends StubProcesser {
        public setAplusParams() {
        }

        @Override
        public JSONObject process(String sid, String callback, JSONObject params) {
            if (params != null) {
                LogUtil.i("U4ALOG", "--->>>setAplusParams: params = " + (!(params instanceof JSONObject) ? params.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) params)));
            } else {
                LogUtil.i("U4ALOG", "--->>>setAplusParams: params = null");
            }
            // The params object is stored as its JSON text, so {"a":1} is saved as the string
            // {"a":1}. Absent params store null.
            String aplusParams = params != null ? ((!(params instanceof JSONObject) ? params.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) params))) : null;
            PageManager.getInstance().setAplusParams(aplusParams);
            return makeEmptySuccessResult();
        }
    }

    @NBSInstrumented
    private static class removeAplusParams extends StubProcesser {
        public removeAplusParams() {
        }

        /**
         * The params are logged only; removal does not depend on them.
         */
        @Override
        public JSONObject process(String sid, String callback, JSONObject params) {
            if (params != null) {
                LogUtil.i("U4ALOG", "--->>>removeAplusParams: params = " + (!(params instanceof JSONObject) ? params.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) params)));
            } else {
                LogUtil.i("U4ALOG", "--->>>removeAplusParams: params = null");
            }
            PageManager.getInstance().removeAplusParams();
            return makeEmptySuccessResult();
        }
    }

    @NBSInstrumented
    private static class pageDisAppear extends StubProcesser {
        public pageDisAppear() {
        }

        @Override
        public JSONObject process(String sid, String callback, JSONObject params) {
            if (params != null) {
                LogUtil.i("U4ALOG", "--->>>pageDisAppear: params = " + (!(params instanceof JSONObject) ? params.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) params)));
            } else {
                LogUtil.i("U4ALOG", "--->>>pageDisAppear: params = null");
            }
            // JSonObj2Map turns the JSON params into the map that PageManager expects; the same
            // conversion is used by every forwarding processor below.
            Map<String, Object> param = JSonObj2Map(params);
            PageManager.getInstance().pageDisAppear(param);
            return makeEmptySuccessResult();
        }
    }

    @NBSInstrumented
    private static class getPageSpmUrl extends StubProcesser {
        private static final String PAGE_SPM_URL = "pageSpmUrl";

        public getPageSpmUrl() {
        }

        @Override
        public JSONObject process(String sid, String callback, JSONObject params) {
            if (params != null) {
                LogUtil.i("U4ALOG", "--->>>getPageSpmUrl: params = " + (!(params instanceof JSONObject) ? params.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) params)));
            } else {
                LogUtil.i("U4ALOG", "--->>>getPageSpmUrl: params = null");
            }
            // An org.json put with a null value removes the key, so a null spm yields an empty
            // result object.
            String spm = PageManager.getInstance().getPageSpmUrl();
            JSONObject result = new JSONObject();
            try {
                result.put(PAGE_SPM_URL, spm);
            } catch (JSONException e) {
                a_2.a(e);
            }
            JSONObject dataJson = new JSONObject();
            try {
                dataJson.put("msg", "UA_SUCCESS");
                dataJson.put("code", 0);
                dataJson.put("result", result);
            } catch (Exception e) {
                // keep empty...
                // Canonically, can not execute to here!
            }
            return dataJson;
        }
    }

    @NBSInstrumented
    private static class getPageSpmPre extends StubProcesser {
        private static final String PAGE_SPM_PRE = "pageSpmPre";

        public getPageSpmPre() {
        }

        @Override
        public JSONObject process(String sid, String callback, JSONObject params) {
            if (params != null) {
                LogUtil.i("U4ALOG", "--->>>getPageSpmPre: params = " + (!(params instanceof JSONObject) ? params.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) params)));
            } else {
                LogUtil.i("U4ALOG", "--->>>getPageSpmPre: params = null");
            }
            // Builds the same envelope as getPageSpmUrl, but with the key "pageSpmPre".
            String spm = PageManager.getInstance().getPageSpmPre();
            JSONObject result = new JSONObject();
            try {
                result.put(PAGE_SPM_PRE, spm);
            } catch (JSONException e) {
                a_2.a(e);
            }
            JSONObject dataJson = new JSONObject();
            try {
                dataJson.put("msg", "UA_SUCCESS");
                dataJson.put("code", 0);
                dataJson.put("result", result);
            } catch (Exception e) {
                // keep empty...
                // Canonically, can not execute to here!
            }
            return dataJson;
        }
    }

    @NBSInstrumented
    private static class updateNextPageProperties extends StubProcesser {
        public updateNextPageProperties() {
        }

        @Override
        public JSONObject process(String sid, String callback, JSONObject params) {
            if (params != null) {
                LogUtil.i("U4ALOG", "--->>>updateNextPageProperties: params = " + (!(params instanceof JSONObject) ? params.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) params)));
            } else {
                LogUtil.i("U4ALOG", "--->>>updateNextPageProperties: params = null");
            }
            // The converted map is passed on as-is. Whatever JSonObj2Map returns for null params
            // is what PageManager receives.
            Map<String, Object> param = JSonObj2Map(params);
            PageManager.getInstance().updateNextPageProperties(param);
            return makeEmptySuccessResult();
        }
    }

    @NBSInstrumented
    private static class updateSessionProperties extends StubProcesser {
        public updateSessionProperties() {
        }

        @Override
        public JSONObject process(String sid, String callback, JSONObject params) {
            if (params != null) {
                LogUtil.i("U4ALOG", "--->>>updateSessionProperties: params = " + (!(params instanceof JSONObject) ? params.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) params)));
            } else {
                LogUtil.i("U4ALOG", "--->>>updateSessionProperties: params = null");
            }
            // Forwards the whole converted map to the session-level properties in PageManager.
            Map<String, Object> param = JSonObj2Map(params);
            PageManager.getInstance().updateSessionProperties(param);
            return makeEmptySuccessResult();
        }
    }

    @NBSInstrumented
    private static class customEvent extends StubProcesser {
        private static final String EVENT_ID_NAME = "eventId";

        public customEvent() {
        }

        @Override
        public JSONObject process(String sid, String callback, JSONObject params) {
            if (params != null) {
                LogUtil.i("U4ALOG", "--->>>customEvent: params = " + (!(params instanceof JSONObject) ? params.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) params)));
            } else {
                LogUtil.i("U4ALOG", "--->>>customEvent: params = null");
            }
            // Trace: params {"eventId":"e1","k":"v"} calls customEvent("e1", map), and the map
            // still contains eventId. A non-string eventId such as 5 becomes "".
            Map<String, Object> param = JSonObj2Map(params);
            // A missing or empty map, or one without eventId, records nothing, yet the page still
            // receives the success reply.
            if (param != null && param.size() > 0 && param.containsKey(EVENT_ID_NAME)) {
                Object o = param.get(EVENT_ID_NAME);
                String eventId = "";
                if (o instanceof String) {
                    eventId = (String)o;
                }
                PageManager.getInstance().customEvent(eventId, param);
            }
            return makeEmptySuccessResult();
        }
    }

    @NBSInstrumented
    private static class updatePageProperties extends StubProcesser {
        public updatePageProperties() {
        }

        @Override
        public JSONObject process(String sid, String callback, JSONObject params) {
            if (params != null) {
                LogUtil.i("U4ALOG", "--->>>updatePageProperties: params = " + (!(params instanceof JSONObject) ? params.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) params)));
            } else {
                LogUtil.i("U4ALOG", "--->>>updatePageProperties: params = null");
            }
            // Forwards the converted map to PageManager's page-level properties.
            Map<String, Object> param = JSonObj2Map(params);
            PageManager.getInstance().updatePageProperties(param);
            return makeEmptySuccessResult();
        }
    }

    @NBSInstrumented
    private static class updatePageURL extends StubProcesser {
        public updatePageURL() {
        }

        @Override
        public JSONObject process(String sid, String callback, JSONObject params) {
            if (params != null) {
                LogUtil.i("U4ALOG", "--->>>updatePageURL: params = " + (!(params instanceof JSONObject) ? params.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) params)));
            } else {
                LogUtil.i("U4ALOG", "--->>>updatePageURL: params = null");
            }
            // The page URL update receives the whole converted params map, not a single extracted
            // field.
            Map<String, Object> param = JSonObj2Map(params);
            PageManager.getInstance().updatePageURL(param);
            return makeEmptySuccessResult();
        }
    }

    @NBSInstrumented
    private static class updatePageName extends StubProcesser {
        public updatePageName() {
        }

        @Override
        public JSONObject process(String sid, String callback, JSONObject params) {
            if (params != null) {
                LogUtil.i("U4ALOG", "--->>>updatePageName: params = " + (!(params instanceof JSONObject) ? params.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) params)));
            } else {
                LogUtil.i("U4ALOG", "--->>>updatePageName: params = null");
            }
            // Like updatePageURL, the whole map is passed and PageManager picks out the name.
            Map<String, Object> param = JSonObj2Map(params);
            PageManager.getInstance().updatePageName(param);
            return makeEmptySuccessResult();
        }
    }

    @NBSInstrumented
    private static class PageAppear extends StubProcesser {
        public PageAppear() {
        }

        @Override
        public JSONObject process(String sid, String callback, JSONObject params) {
            if (params != null) {
                LogUtil.i("U4ALOG", "--->>>PageAppear: params = " + (!(params instanceof JSONObject) ? params.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) params)));
            } else {
                LogUtil.i("U4ALOG", "--->>>PageAppear: params = null");
            }
            // pageAppear is the counterpart of pageDisAppear, and both pass the converted params
            // map to PageManager.
            Map<String, Object> param = JSonObj2Map(params);
            PageManager.getInstance().pageAppear(param);
            return makeEmptySuccessResult();
        }
    }
}
