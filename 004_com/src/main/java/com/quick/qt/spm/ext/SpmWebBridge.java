/*
 * Connects an app WebView to the analytics layer so page JavaScript can report page views and
 * events. init must run first: it stores the application context, initialises SpmManager and
 * creates the Handler that later script evaluation posts to. attach or attachX5 then enables
 * JavaScript, tags the user agent and exposes a JsBridge object to the page. dispatch takes
 * actions as JSON strings, notifies registered listeners for page views and events, and routes the
 * parsed params to the handler registered under methodName. The shown handlers log or forward
 * values to SpmManager, and GetNativePageTranspHandler also answers the page through evaluateJs;
 * the singleton, the static WebView reference and the static handler table are shared by all
 * callers.
 */
package com.quick.qt.spm.ext;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.quick.qt.analytics.pro.WebBridgeStatus;
import com.quick.qt.commonsdk.UMConfigure;
import com.quick.qt.commonsdk.debug.UMRTLog;
import com.quick.qt.spm.SpmAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SpmWebBridge {

    private static final String UA_CODE_UNUSED = "U4AA";
    /**
     * Global name under which page scripts reach the JsBridge object; attach, attachX5 and release
     * use this same constant, so release removes exactly the interface attach added.
     */
    private static final String JS_INTERFACE_NAME = "Umeng4Aplus";
    /**
     * Appended after a semicolon to the user agent by both attach paths; the contains check on it
     * keeps a second attach from appending it again.
     */
    private static final String USER_AGENT_SUFFIX = "Umeng4Aplus/1.0.0";
    private static final String AVAILABILITY_CHECK_SCRIPT = "if(window.Aplus4Native && window.Aplus4Native.isAvailable)";
    private static final String JAVASCRIPT_PREFIX = "javascript:";
    private static final String CALLBACK_FUNCTION_NAME = "Aplus4Native.onCallBack";
    private static final String SUCCESS_RESPONSE =
            "{\"result\":{},\"msg\":\"UA_SUCCESS\",\"code\":0}";
    private static final String UNKNOWN_API_RESPONSE =
            "{\"result\":{},\"msg\":\"UNKNOWN_API\",\"code\":1}";

    /**
     * Maps the methodName field of a dispatched action to its handler; filled once in the static
     * initializer and only read afterwards, so dispatch ignores any name not listed here.
     */
    private static Map<String, JsHandler> handlers = new HashMap<>();
    private static JsHandler pageUtparamHandler = new BaseJsHandler();

    static {
        handlers.put("sendPV", new SendPvHandler());
        handlers.put("sendEvent", new SendEventHandler());
        handlers.put("registerGlobalProperties", new RegisterGlobalPropertiesHandler());
        handlers.put("clearGlobalProperties", new ClearGlobalPropertiesHandler());
        handlers.put("getGlobalProperties", new GetGlobalPropertiesHandler());
        handlers.put("getGlobalProperty", new GetGlobalPropertyHandler());
        handlers.put("unregisterGlobalProperty", new UnregisterGlobalPropertyHandler());
        handlers.put("getNativePageTransp", new GetNativePageTranspHandler());
        // Both page-parameter update actions share one BaseJsHandler instance, so they get its
        // inherited handle behaviour rather than a dedicated handler.
        handlers.put("updatePageUtparam", pageUtparamHandler);
        handlers.put("updateNextPageUtparam", pageUtparamHandler);
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialisation makes that creation happen once even with concurrent callers.
     */
    private static class SingletonHolder {
        private final static SpmWebBridge INSTANCE = new SpmWebBridge();
    }

    public static SpmWebBridge getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private Context appContext = null;

    /**
     * Static, so the attached WebView is shared process-wide; attach overwrites it, release sets
     * it back to null, and evaluateJs and evaluate do nothing while it is null.
     */
    private static WebView webView = null;
    /**
     * Holds the alternative WebView only between the two phases of attachX5: set when the object
     * passes the class check, used to read its settings, then cleared once the interface is added.
     */
    private Object x5WebView = null;
    /**
     * Created by init on the calling thread's looper; evaluateJs posts to it, so scripts run on
     * that thread, and while it is null scripts are dropped.
     */
    private Handler handler = null;

    /**
     * Guards eventListeners, so a listener added during a dispatch cannot change the list while
     * dispatch iterates it.
     */
    private static final Object lock = new Object();
    private final List<IWebViewJSBridgeEventListener> eventListeners = new ArrayList<IWebViewJSBridgeEventListener>();

    /**
     * Posts instead of evaluating directly so the WebView call happens on the init thread; the API
     * 19 check matches when evaluateJavascript became available, and the value handed to the
     * callback is ignored.
     */
    private void evaluateJs(final String script) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= 19 && webView != null) {
                        webView.evaluateJavascript(script, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                handleValue(value);
                            }

                            public void handleValue(String value) {
                            }
                        });
                    }
                }
            });
        }
    }

    private SpmWebBridge() {
    }

    /**
     * Needs a prior attach, since it reads the class of the static webView field.
     */
    public String getWebViewClassName() {
        return webView.getClass().getName();
    }

    /**
     * Runs the script immediately on the caller's thread, unlike evaluateJs, and passes the page's
     * result to the given callback; below API 19 or with no WebView attached the callback is never
     * invoked.
     */
    private void evaluate(String script, ValueCallback<String> callback) {
        if (Build.VERSION.SDK_INT >= 19 && webView != null) {
            webView.evaluateJavascript(script, callback);
        }
    }

    /**
     * Must precede attach and attachX5, which return early while appContext is null; a null
     * context leaves every field untouched.
     */
    public void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
            SpmManager.getInstance().init(appContext);
            // The no-argument Handler binds to the current thread's Looper, so this thread is
            // where evaluateJs later runs scripts; calling init from a thread without a Looper
            // throws here.
            handler = new Handler();
        }
    }

    /**
     * Undoes attach: removes the bridge interface from the standard WebView, drops both WebView
     * references held by this singleton, and marks the bridge detached for UMConfigure.sAppkey.
     */
    public void release() {
        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface(JS_INTERFACE_NAME);
        }
        webView = null;
        if (x5WebView != null) {
            x5WebView = null;
        }
        WebBridgeStatus.setAttached(UMConfigure.sAppkey, false);
    }

    /**
     * Returns with only a log entry when init was not called or v is null. The field is assigned
     * before the try block, so if a later settings call throws, the WebView stays recorded while
     * the attached status stays unset.
     */
    public void attach(WebView v) {
        if (appContext == null) {
            UMRTLog.i("QtTrackRT", "--->>> Umeng4AplusImpl:attach mAppContext is null, pls call init first.");
            return;
        }
        if (null == v || !(v instanceof WebView)) {
            UMRTLog.i("QtTrackRT", "--->>> Umeng4AplusImpl:attach: parameter is null or it is not a webview object, pls check.");
            return;
        }
        webView = v;
        try {
            // Removes JavaScript interfaces that some older Android WebView builds register by
            // themselves, leaving the page with the interface this method adds.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            }
            // Storage, file access and default caching are set only above API 19, while JavaScript
            // itself is enabled on every version just below.
            if (Build.VERSION.SDK_INT > 19) {
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setAllowFileAccess(true);
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                webView.getSettings().setDatabaseEnabled(true);
            }
            webView.getSettings().setJavaScriptEnabled(true);
            // The suffix is appended only when it is not already present, so attaching the same
            // WebView twice adds it once. For example, "Mozilla/5.0 ..." becomes "Mozilla/5.0 ...;"
            // followed by USER_AGENT_SUFFIX.
            String useragent = webView.getSettings().getUserAgentString();
            if (useragent == null || !useragent.contains(USER_AGENT_SUFFIX)) {
                useragent += (";" + USER_AGENT_SUFFIX);
                webView.getSettings().setUserAgentString(useragent);
            }
            // The bridge gets the application context, not the caller's.
            JsBridge bridge = new JsBridge(appContext);
            webView.addJavascriptInterface(bridge, JS_INTERFACE_NAME);
            // The status flag is set only after addJavascriptInterface returns without throwing.
            WebBridgeStatus.setAttached(UMConfigure.sAppkey, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works entirely through reflection, so the app runs without the alternative WebView library.
     * The first phase checks that v is that WebView class or a subclass and records it; the second
     * reads its settings, tags the user agent and adds the bridge. A return inside the first try
     * ends the whole method, so a rejected object never reaches the second phase.
     */
    public void attachX5(Object v) {
        if (appContext == null) {
            UMRTLog.e("QtTrackRT", "--->>> Umeng4AplusImpl:attachX5 mAppContext is null, pls call init first.");
            return;
        }
        try {
            if (null == v) {
                UMRTLog.i("QtTrackRT", "--->>> Umeng4AplusImpl:attachX5: parameter is null or it is not a com.tencent.smtt.sdk.WebView object, pls check.");
                return;
            }
            String className = v.getClass().getName();
            Class<?> class_x5WebView = Class.forName("com.tencent.smtt.sdk.WebView");
            // isAssignableFrom is true for the class itself and for any subclass, such as an app
            // class extending the library WebView.
            boolean isInstance = class_x5WebView.isAssignableFrom(v.getClass());
            if (null == class_x5WebView) {
                //No x5 webview there
                UMRTLog.e("QtTrackRT", "--->>> Umeng4AplusImpl: Ensure that the X5Webview sdk is integrated whih this application.");
                return;
            } else if ("com.tencent.smtt.sdk.WebView".equals(className)) {
                x5WebView = v;
                WebBridgeStatus.setAttached(UMConfigure.sAppkey, true);
            } else if (isInstance) {
                x5WebView = v;
                WebBridgeStatus.setAttached(UMConfigure.sAppkey, true);
            } else {
                UMRTLog.e("QtTrackRT", "--->>> Umeng4AplusImpl:attachX5 parameter v must be com.tencent.smtt.sdk.WebView Object.");
                return;
            }
        } catch (Throwable e) {
            //No x5 webview there
        }

        // If the library class is absent, Class.forName throws ClassNotFoundException both here
        // and above; the first phase swallows it silently and this phase logs the failure.
        try {
            Class<?> class_x5WebView = Class.forName("com.tencent.smtt.sdk.WebView");
            if (null == class_x5WebView) {
                return;
            }
            //getSettings
            Method method_getSetting = class_x5WebView.getDeclaredMethod("getSettings");
            if (null == method_getSetting) {
                return;
            }
            // getDeclaredMethod looks only at methods declared directly on the named class and
            // throws NoSuchMethodException when none matches, which the catch below turns into a
            // log entry; the settings are read from x5WebView, set in the first phase.
            Object settings = method_getSetting.invoke(x5WebView);
            if (null == settings) {
                return;
            }

            Class<?> class_webSettings = Class.forName("com.tencent.smtt.sdk.WebSettings");
            if (null == class_webSettings) {
                return;
            }
            //getUserAgentString
            Method method_getUserAgentString = class_webSettings.getDeclaredMethod("getUserAgentString");
            String useragent = "";
            if (null != method_getUserAgentString) {
                useragent = (String) method_getUserAgentString.invoke(settings);
            }

            //setUserAgentString
            Method method_setUserAgentString = class_webSettings.getDeclaredMethod("setUserAgentString", new Class[]{String.class});
            // Same duplicate check as attach: when the user agent already contains the suffix,
            // nothing is written back.
            if (null != method_setUserAgentString && (useragent == null || !useragent.contains(USER_AGENT_SUFFIX))) {
                useragent += (";" + USER_AGENT_SUFFIX);
                method_setUserAgentString.invoke(settings, useragent);
            }

            //addJavascriptInterface
            Method method_addJavascriptInterface = class_x5WebView.getDeclaredMethod("addJavascriptInterface", Object.class, String.class);
            // The interface is added to v itself, and x5WebView is cleared right after so the
            // reference is not kept once setup finishes.
            if (null != method_addJavascriptInterface) {
                JsBridge bridge = new JsBridge(appContext);
                method_addJavascriptInterface.invoke(v, bridge, JS_INTERFACE_NAME);
                x5WebView = null;
            }

        } catch (Throwable t) {
            UMRTLog.e("QtTrackRT", "--->>> Umeng4AplusImpl:attachX5 addJavascriptInterface failed.");
        }
    }

    /**
     * Expects a JSON object with className, methodName, sid, callback and params; for example
     * {"className":"a","methodName":"sendEvent","sid":"3","callback":"cb","params":"{}"} reaches
     * SendEventHandler with sid "3" and an empty params object. Parse errors and handler
     * exceptions are caught and printed, so nothing propagates to the caller.
     */
    public void dispatch(String action) {
        UMRTLog.i("QtTrackRT", "--->>> action: " + action);
        try {
            JSONObject obj = new JSONObject(action);
            String className = obj.optString("className");
            String method = obj.optString("methodName");
            String sid = obj.optString("sid");
            String callback = obj.optString("callback");
            // optString returns a nested object as its JSON text and a string unchanged, so params
            // may be sent either way; when params is absent it yields an empty string, the
            // JSONObject constructor below throws, and the dispatch ends.
            String params = obj.optString("params");
            JSONObject jsonObject = new JSONObject(params);
            boolean ret = true;
            // Both fields must be non-empty, although only methodName selects the handler.
            if (TextUtils.isEmpty(className) || TextUtils.isEmpty(method)) {
                ret = false;
                UMRTLog.i("QtTrackRT", "--->>> className or method is empty.");
            }
            if (ret) {
				// An unknown methodName is skipped without any reply to the page.
				if (handlers.containsKey(method)) {
                    // Listeners see the raw action string before the handler runs, and only for
                    // page views and events.
                    if(method.equals("sendPV") || method.equals("sendEvent")) {
                        //sendEvent to listeners
                        synchronized (lock) {
                            if (eventListeners.size() > 0) {
                                for (IWebViewJSBridgeEventListener listener : eventListeners) {
                                    listener.onEvent(action);
                                }
                            }
                        }
                    }
                    // The JSON returned by the handler is discarded here, so any reply to the page
                    // must be sent by the handler itself, as GetNativePageTranspHandler does.
                    handlers.get(method).handle(sid, callback, jsonObject);
				}
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Its pageLoaded flag turns true on the first finished page load and stays true afterwards,
     * while the parent's onPageFinished still runs every time.
     */
    @NBSInstrumented
    private class PageFinishedClient extends NBSWebViewClient{

        private boolean pageLoaded = false;
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!pageLoaded) {
                pageLoaded = true;
            }
        }
    }

    private class JsBridge {
        Context context;

        JsBridge(Context c) {
            context = c;
        }

        /**
         * Hands the raw action string to SpmAgent.CALL unchanged; no parsing happens here.
         */
        @JavascriptInterface
        public void call(String action) {
            SpmAgent.CALL(action);
        }

        @JavascriptInterface
        public String getVersion() {
            return SpmAgent.version();
        }

        @JavascriptInterface
        public String getEnv() {
            return SpmAgent.env();
        }
    }

    /**
     * Listeners are appended under lock and kept for the singleton's lifetime; adding the same
     * listener twice makes it receive each event twice.
     */
    public void addEventListener(IWebViewJSBridgeEventListener event) {
        synchronized (lock) {
            eventListeners.add(event);
        }
    }

    /**
     * Handles page views: derives the page id, reconciles spm-cnt, spm-pre and spm-url with
     * SpmManager in both directions, and forwards them with page params, extras and transfer
     * values to sendPv.
     */
    @NBSInstrumented
    private static class SendPvHandler extends BaseJsHandler {

        @Override
        public JSONObject handle(String sid, String callback, JSONObject obj) {
            if (obj != null) {
                UMRTLog.i("QtTrackRT", "--->>>sendPV: params = " + NBSJSONObjectInstrumentation.toString(obj));
            } else {
                UMRTLog.i("QtTrackRT", "--->>>sendPV: params = null");
            }
            // Stays "unknown" without sdkArgs, but an sdkArgs object lacking id gives the empty
            // string from optString; {"sdkArgs":{"id":"home"}} gives "home".
            String pageId = "unknown";

            if (obj.has("sdkArgs")) {
                JSONObject sdkArgsData = obj.optJSONObject("sdkArgs");
                if (sdkArgsData != null) {
                    pageId = sdkArgsData.optString("id");
                }
            }

            Map<String, Object> properties = toMap(obj);
            // For each spm key, a value sent by the page overwrites the one stored in SpmManager
            // and a missing one is filled from it; a page view with spm-cnt "a.b" and no spm-pre
            // stores "a.b" and sends the stored previous value. The casts expect strings, and any
            // other type throws into dispatch's catch.
            if (!properties.containsKey("spm-cnt")) {
                properties.put("spm-cnt", SpmManager.getInstance().getCount());
            } else {
                String cnt = (String) properties.get("spm-cnt");
                SpmManager.getInstance().setCount(cnt);
            }
            if (!properties.containsKey("spm-pre")) {
                properties.put("spm-pre", SpmManager.getInstance().getPrevious());
            } else {
                String pre = (String) properties.get("spm-pre");
                SpmManager.getInstance().setPrevious(pre);
            }
            if (!properties.containsKey("spm-url")) {
                properties.put("spm-url", SpmManager.getInstance().getUrl());
            } else {
                String url = (String) properties.get("spm-url");
                SpmManager.getInstance().setUrl(url);
            }
            // Unlike events, page views also pass transfer values taken from the same params
            // object.
            Map<String, Object> pageParam = extractPageParams(obj);
            Map transfers = extractTransfer(obj);
            UMRTLog.i("QtTrackRT", "sendPV 桥接：transferMap === " + transfers);
            Map<String, Object> extras = extractExtras(obj);
            SpmManager.getInstance().sendPv(pageId, properties, pageParam, extras,transfers);
            return success();
        }
    }

    /**
     * Same page id and spm filling as SendPvHandler, but values sent by the page apply only to
     * this event and are never written back, so only page views change the stored spm state; no
     * transfer values are passed.
     */
    @NBSInstrumented
    private static class SendEventHandler extends BaseJsHandler {

        @Override
        public JSONObject handle(String sid, String callback, JSONObject obj) {
			UMRTLog.i("QtTrackRT", "--->>>customEvent: sid = " + sid + " ; " + callback + "; obj = " + (!(obj instanceof JSONObject) ? obj.toString() : NBSJSONObjectInstrumentation.toString(obj)));
			UMRTLog.i("QtTrackRT", "--->>>customEvent: params = " + (!(obj instanceof JSONObject) ? obj.toString() : NBSJSONObjectInstrumentation.toString(obj)));
            if (obj != null) {
                UMRTLog.i("QtTrackRT", "--->>>sendEvent: params = " + (!(obj instanceof JSONObject) ? obj.toString() : NBSJSONObjectInstrumentation.toString(obj)));
            } else {
                UMRTLog.i("QtTrackRT", "--->>>sendEvent: params = null");
            }
            String pageId = "unknown";
            if (obj.has("sdkArgs")) {
                JSONObject sdkArgsData = obj.optJSONObject("sdkArgs");
                if (sdkArgsData != null) {
                    pageId = sdkArgsData.optString("id");
                }
            }
            Map<String, Object> properties = toMap(obj);
            if (!properties.containsKey("spm-cnt")) {
                properties.put("spm-cnt", SpmManager.getInstance().getCount());
            }
            if (!properties.containsKey("spm-pre")) {
                properties.put("spm-pre", SpmManager.getInstance().getPrevious());
            }
            if (!properties.containsKey("spm-url")) {
                properties.put("spm-url", SpmManager.getInstance().getUrl());
            }
            Map<String, Object> pageParam = extractPageParams(obj);
            Map<String, Object> extras = extractExtras(obj);
            SpmManager.getInstance().sendEvent(pageId, properties, pageParam, extras);
            return success();
        }
    }

    /**
     * Converts the params with toGlobalMap and registers the result with SpmManager; sid and
     * callback are only logged.
     */
    @NBSInstrumented
    private static class RegisterGlobalPropertiesHandler extends BaseJsHandler {

        @Override
        public JSONObject handle(String sid, String callback, JSONObject obj) {
			UMRTLog.i("QtTrackRT", "--->>>PageAppear: sid = " + sid + " ; " + callback + "; obj = " + (!(obj instanceof JSONObject) ? obj.toString() : NBSJSONObjectInstrumentation.toString(obj)));
			UMRTLog.i("QtTrackRT", "--->>>PageAppear: params = " + (!(obj instanceof JSONObject) ? obj.toString() : NBSJSONObjectInstrumentation.toString(obj)));
            if (obj != null) {
                UMRTLog.i("QtTrackRT", "--->>>registerGlobalProperties: params = " + (!(obj instanceof JSONObject) ? obj.toString() : NBSJSONObjectInstrumentation.toString(obj)));
            } else {
                UMRTLog.i("QtTrackRT", "--->>>registerGlobalProperties: params = null");
            }
            Map<String, Object> properties = toGlobalMap(obj);
            SpmManager.getInstance().registerGlobalProperties(properties);
            return success();

        }
    }

    /**
     * Logs the params and returns success() without calling SpmManager.
     */
    @NBSInstrumented
    private static class ClearGlobalPropertiesHandler extends BaseJsHandler {

        @Override
        public JSONObject handle(String sid, String callback, JSONObject obj) {

            if (obj != null) {
                UMRTLog.i("QtTrackRT", "--->>>clearGlobalProperties: params = " + (!(obj instanceof JSONObject) ? obj.toString() : NBSJSONObjectInstrumentation.toString(obj)));
            } else {
                UMRTLog.i("QtTrackRT", "--->>>clearGlobalProperties: params = null");
            }
            return success();
        }
    }

    /**
     * Logs the params and returns success(); no property values are read or sent back.
     */
    @NBSInstrumented
    private static class GetGlobalPropertiesHandler extends BaseJsHandler {

        @Override
        public JSONObject handle(String sid, String callback, JSONObject obj) {
            if (obj != null) {
                UMRTLog.i("QtTrackRT", "--->>>getGlobalProperties: params = " + (!(obj instanceof JSONObject) ? obj.toString() : NBSJSONObjectInstrumentation.toString(obj)));
            } else {
                UMRTLog.i("QtTrackRT", "--->>>getGlobalProperties: params = null");
            }
            return success();
        }
    }

    @NBSInstrumented
    private static class GetGlobalPropertyHandler extends BaseJsHandler {

        @Override
        public JSONObject handle(String sid, String callback, JSONObject obj) {
            if (obj != null) {
                UMRTLog.i("QtTrackRT", "--->>>getGlobalProperty: params = " + (!(obj instanceof JSONObject) ? obj.toString() : NBSJSONObjectInstrumentation.toString(obj)));
            } else {
                UMRTLog.i("QtTrackRT", "--->>>getGlobalProperty: params = null");
            }
            return success();
        }
    }

    @NBSInstrumented
    private static class UnregisterGlobalPropertyHandler extends BaseJsHandler {

        @Override
        public JSONObject handle(String sid, String callback, JSONObject obj) {
            if (obj != null) {
                UMRTLog.i("QtTrackRT", "--->>>unregisterGlobalProperty: params = " + (!(obj instanceof JSONObject) ? obj.toString() : NBSJSONObjectInstrumentation.toString(obj)));
            } else {
                UMRTLog.i("QtTrackRT", "--->>>unregisterGlobalProperty: params = null");
            }
            Map<String, Object> properties = toGlobalMap(obj);
            if (properties.containsKey("key")) {
                String key = (String) properties.get("key");
            }
            return success();
        }
    }

    /**
     * Replies to the page: reads the transfer map from SpmManager, wraps it as
     * {"msg":"UA_SUCCESS","code":0,"result":{"transp":...,"sid":...}}, and calls the JavaScript
     * function named by callback with sid and that object. Exceptions while building the reply are
     * swallowed, and success() is returned either way.
     */
    private static class GetNativePageTranspHandler extends BaseJsHandler {
        @Override
        public JSONObject handle(String sid, String callback, JSONObject obj) {
            if (obj != null) {
                UMRTLog.i("QtTrackRT", "--->>>getNativePageTransp: params = " + obj);
            } else {
                UMRTLog.i("QtTrackRT", "--->>>getNativePageTransp: params = null");
            }
            UMRTLog.i("QtTrackRT", "--->>>getNativePageTransp  callback = " + callback);
            JSONObject JSResult = new JSONObject();
            try {
                Map map = SpmManager.getInstance().getTranspMap();
                UMRTLog.i("QtTrackRT", "--->>>getNativePageTransp  transpMap = " + map);
                JSONObject transpJSON = new JSONObject(map);
                UMRTLog.i("QtTrackRT", "--->>>getNativePageTransp  transpJSON = " + transpJSON);
                JSResult.put("transp", transpJSON);
                JSResult.put("sid", sid);
                JSONObject JSAllResult = new JSONObject();
                JSAllResult.put("msg", "UA_SUCCESS");
                JSAllResult.put("code", 0);
                JSAllResult.put("result", JSResult);
                UMRTLog.i("QtTrackRT", "--->>>getNativePageTransp  result = " + JSResult);
                // Walks the dotted callback path from window, keeping the parent in o so the
                // function runs with its owner as this; for "A.b", o ends as window.A and f as
                // window.A.b. JSONObject.quote turns callback into an escaped string literal
                // before split runs on it, and the inner try hides a missing path.
                String JSScript = "(function(){try{var o=null,f=window;" + JSONObject.quote(callback)
                        + ".split('.').forEach(function(k){o=f;f=f[k];});f.call(o,"
                        + toJsValue(sid) + "," + JSAllResult + ")}catch(e){}})()";
                UMRTLog.i("QtTrackRT", "--->>>getPageProperties  JSScript = " + JSScript);
                // Goes through evaluateJs, so the script runs later on the init thread and does
                // nothing when init was never called or no WebView is attached.
                SpmWebBridge.getInstance().evaluateJs(JSScript);
            } catch (Exception e) {
            }
            return success();
        }

        /**
         * Emits sid as a JavaScript number when it parses as a finite double, otherwise as a
         * quoted string; "12" becomes 12, "1e2" becomes 100, and "abc", "" or "NaN" are quoted
         * because parsing or numberToString throws.
         */
        private static String toJsValue(String value) {
            try {
                return JSONObject.numberToString(Double.valueOf(value));
            } catch (Exception e) {
                return JSONObject.quote(value);
            }
        }
    }
}
