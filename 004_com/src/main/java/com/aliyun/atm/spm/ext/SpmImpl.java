/*
 * Bridges a WebView page to native analytics through one shared instance. init stores the
 * application context, and attach then configures a WebView and exposes an AplusBridge object to
 * the page. Each JSON action given to handle names a method, which is looked up in a static table
 * of processors and run with the parsed params. The result, or an unknown-API error, goes back to
 * the page as a guarded JavaScript callback. Callbacks reach the page only after init and then
 * attach; detach clears the WebView and the shared static context.
 */
package com.aliyun.atm.spm.ext;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.aliyun.atm.spm.SpmAgent;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@NBSInstrumented
public class SpmImpl {
    private static final String TAG = "S4AA";
    private static final String UMENG_USER_AGENT = "Atm4Aplus/1.0.0";
    private static final String CMD_JS_CALLBACK_PREFIX = "javascript:";
    private static final String CMD_DEFAULT_CALLBACK_NAME = "Aplus4Native.onCallBack";
    /**
     * Sent to the page when the action's methodName has no entry in mFunTable, so the page
     * callback still fires, with code 1.
     */
    private static final String CALLBACK_UNKNOWN_API_ERROR = "{\"result\":{},\"msg\":\"UNKNOWN_API\",\"code\":1}";
    private static final String CALLBACK_RESULT_EMPTY_SUCCESS = "{\"result\":{},\"msg\":\"UA_SUCCESS\",\"code\":0}";
    private static final String JS_INTERFACE_NAME = "AplusBridge";
    /**
     * Wraps every callback so the page runs it only when window.Aplus4Native exists and reports
     * isAvailable; otherwise the evaluated script does nothing.
     */
    private static final String JS_OBJECT_CHECKER = "if(window.Aplus4Native && window.Aplus4Native.isAvailable)";

    private Context mAppContext = null;
    private WebView mWebView = null;
    private Handler mHandler = null;
    /**
     * Static because the processors are static nested classes with no SpmImpl reference; sendPV
     * reads it to pass to PageManager.
     */
    private static Context webViewActivityContext;

    /**
     * Dispatch table keyed by an action's methodName; handle treats any name not listed here as an
     * unknown API.
     */
    private static Map<String, IProcesser> mFunTable = new HashMap<>();
    private SpmImpl() {}

    static {
        mFunTable.put("sendPV", new SpmImpl.sendPV());
        mFunTable.put("sendEvent", new SpmImpl.sendEvent());
        mFunTable.put("updateNextPageProperties", new SpmImpl.updateNextPageProperties());
    }

    private void callbackWithResult(final String cmd, ValueCallback<String> callback) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (mWebView != null) {
                mWebView.evaluateJavascript(cmd, callback);
            }
        }
    }

    /**
     * Posting through mHandler makes evaluateJavascript run on the thread whose Looper the Handler
     * was bound to in attach, not on the thread that called handle. The script is dropped if
     * attach never created the Handler, if the API level is below KITKAT, or if the WebView was
     * detached before the post runs.
     */
    private void callbackWithoutResult(final String cmd) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        if (mWebView != null) {
                            mWebView.evaluateJavascript(cmd, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Holder idiom: INSTANCE is created when HOLDER is first loaded by getInstance, and class
     * initialisation runs only once even under concurrent first calls.
     */
    private static class HOLDER {
        private final static SpmImpl INSTANCE = new SpmImpl();
    }

    /**
     * Keeps only the application context, which attach requires; a null context leaves it unset,
     * so attach will refuse to proceed.
     */
    public void init(final Context context) {
        if (context != null) {
            mAppContext = context.getApplicationContext();
            PageManager.getInstance().init(mAppContext);
        }
    }

    public static SpmImpl getInstance() {
        return HOLDER.INSTANCE;
    }

    /**
     * On any failed check this logs and returns without touching the WebView. On success the
     * WebView and the caller's context replace any earlier ones, since each is a single field.
     */
    public void attach(final Context context, WebView webView) {
        if (mAppContext == null) {
            LogUtil.i("SPMLOG", "--->>> SpmImpl:attach mAppContext is null, pls call init first.");
            return;
        }

        if (context == null) {
            LogUtil.i("SPMLOG", "--->>> SpmImpl:attach context is null, pls check input args for SpmAgent.attch call.");
            return;
        }

        if (webView == null || !(webView instanceof WebView)) {
            LogUtil.i("SPMLOG", "--->>> SpmImpl:attach: parameter is null or it is not a webview object, pls check.");
            return;
        }

        mWebView = webView;
        webViewActivityContext = context;


        // These three interface names are removed from API level 12 on, before the bridge adds its
        // own AplusBridge interface.
        if (android.os.Build.VERSION.SDK_INT > 11) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }

        // new Handler() binds to the calling thread's Looper, so attach must run on a thread that
        // has one; later attaches reuse the first Handler.
        if (mHandler == null) {
            mHandler = new Handler();
        }

        // Storage settings apply only above API level 19, and content debugging is enabled only
        // for a debuggable app; the app cache is capped at 1024 * 1024 * 8 = 8,388,608 bytes under
        // the app's cache directory.
        if (android.os.Build.VERSION.SDK_INT > 19) {
            if ((mAppContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
            mWebView.getSettings().setAllowFileAccess(true);
            mWebView.getSettings().setAppCacheEnabled(true);
            String appCachePath = mAppContext.getCacheDir().getAbsolutePath();
            mWebView.getSettings().setAppCachePath(appCachePath);
            mWebView.getSettings().setDatabaseEnabled(true);
        }

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Appends the suffix to the current agent, e.g. "Mozilla/5.0 ..." becomes "Mozilla/5.0
        // ...;Atm4Aplus/1.0.0".
        String agent = mWebView.getSettings().getUserAgentString() + ";" + UMENG_USER_AGENT;
        mWebView.getSettings().setUserAgentString(agent);
        JavaScriptInterface jf = new JavaScriptInterface(mAppContext);
        // Exposes CALL and env to the page as window.AplusBridge; JavaScript is enabled on the
        // line above so the page can reach it.
        mWebView.addJavascriptInterface(jf, JS_INTERFACE_NAME);
    }

    /**
     * Afterwards posted callbacks find mWebView null and are dropped, and sendPV passes a null
     * context to PageManager.
     */
    public void detach() {
        mWebView = null;
        webViewActivityContext = null;
    }

    private static class sendPV extends StubProcesser {
        public JSONObject process(String sid, String callback, JSONObject params) {
            if (params != null) {
                LogUtil.i("SPMLOG", "--->>>sendPV: params = " + params.toString());
            } else {
                LogUtil.i("SPMLOG", "--->>>sendPV: params = null");
            }
            // customMap is empty when params lack _ish5, and null when they have _ish5 but no url;
            // both cases skip sending.
            Map<String, String> customMap = getCustomMap4H5(params);
            if (customMap != null && customMap.size() > 0) {
                // url and spm-cnt are taken out of the map so only the other keys travel as
                // properties. Example: _ish5, url "u" and spm-cnt "a.b" give sendPv(context,
                // encoded url, "a.b", {_ish5: "1"}).
                if (customMap.containsKey("url")) {
                    String url = customMap.get("url");
                    String spmCnt = "";
                    if (customMap.containsKey("spm-cnt")) {
                    	spmCnt = customMap.get("spm-cnt");
                        customMap.remove("spm-cnt");
                    }
                    if (!TextUtils.isEmpty(url)) {
                        customMap.remove("url");
                        PageManager.getInstance().sendPv(webViewActivityContext, url, spmCnt, customMap);
                    }
                }
            }
            // Success is returned even when nothing was sent, so the page cannot tell a skipped
            // page view from a sent one.
            return makeEmptySuccessResult();
        }
    }

    private static class sendEvent extends StubProcesser {
        public JSONObject process(String sid, String callback, JSONObject params) {
            if (params != null) {
                LogUtil.i("SPMLOG", "--->>>sendEvent: params = " + params.toString());
            } else {
                LogUtil.i("SPMLOG", "--->>>sendEvent: params = null");
            }
            Map<String, String> customMap = getCustomMap4H5(params);
            if (customMap != null && customMap.size() > 0) {
                if (customMap.containsKey("url")) {
                    String url = customMap.get("url");
                    if (!TextUtils.isEmpty(url)) {
                        customMap.remove("url");

                        // An event needs both a non-empty url and a logkey; spm-cnt is dropped
                        // rather than forwarded, and the remaining keys become event properties.
                        String key = customMap.get("logkey");
                        if (!TextUtils.isEmpty(key)) {
                            customMap.remove("logkey");
                            if (customMap.containsKey("spm-cnt")) {
                                customMap.remove("spm-cnt");
                            }
                            PageManager.getInstance().sendEvent(url, key, customMap);
                        }
                    }
                }
            }
            return makeEmptySuccessResult();
        }
    }

    private static class updateNextPageProperties extends StubProcesser {
        public JSONObject process(String sid, String callback, JSONObject params) {
            if (params != null) {
                LogUtil.i("SPMLOG", "--->>>updateNextPageProperties: params = " + params.toString());
            } else {
                LogUtil.i("SPMLOG", "--->>>updateNextPageProperties: params = null");
            }
            // Only logs; the properties are not stored, yet the page is still told the call
            // succeeded.
            return makeEmptySuccessResult();
        }
    }

    // Dispatches a bridge call from the page to its processor and posts the result to the JS callback.
    public void handle(String action) {
        LogUtil.i("SPMLOG", "--->>> action: " + action);
        try {
            // The action is a JSON object with className, methodName, sid, callback and params;
            // malformed JSON goes to the catch below, and no callback is sent.
            JSONObject obj = new JSONObject(action);

            String className = obj.optString("className");
            String method = obj.optString("methodName");
            String sid = obj.optString("sid");
            String callback = obj.optString("callback");
            // optString turns a nested params object into its JSON text, which is parsed again;
            // missing params become an empty object, so processors always get non-null params.
            String params = obj.optString("params");
            JSONObject jsonParams = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);

            // className must be non-empty even though dispatch does not use it; if it or
            // methodName is empty, no callback is sent.
            if (TextUtils.isEmpty(className) || TextUtils.isEmpty(method)) {
                LogUtil.i("SPMLOG", "--->>> className or method is empty.");
                return;
            }

            JSONObject result = null;
            IProcesser processer = mFunTable.containsKey(method) ? mFunTable.get(method) : null;
            if (processer != null) {
                result = processer.process(sid, callback, jsonParams);
            }

            // With no callback name the processor still runs, but its result is discarded.
            if (TextUtils.isEmpty(callback)) {
                return;
            }

            // Example: sid "7", callback Aplus4Native.onCallBack and method sendPV build
            // javascript:if(window.Aplus4Native &&
            // window.Aplus4Native.isAvailable){Aplus4Native.onCallBack('7',{"result":{},"msg":"UA_SUCCESS","code":0});}.
            StringBuilder sb = new StringBuilder();
            sb.append(CMD_JS_CALLBACK_PREFIX);
            sb.append(JS_OBJECT_CHECKER);
            sb.append("{");
            if (result != null) {
                sb.append(callback).append("('").append(sid).append("',").append((result instanceof JSONObject) ?
                        NBSJSONObjectInstrumentation.toString(result) : result.toString()).append(")");
            } else {
                sb.append(callback).append("('").append(sid).append("',").append(CALLBACK_UNKNOWN_API_ERROR).append(")");
            }
            sb.append(";");
            sb.append("}");

            callbackWithoutResult(sb.toString());
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Gives the runtime class name, so a WebView subclass is reported by its own name; needs a
     * successful attach first.
     */
    public String getWebViewName() {
        return mWebView.getClass().getName();
    }

    private class JavaScriptInterface {

        Context mContext;

        /** Instantiate the interface and set the context */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void CALL(String params) {
            SpmAgent.CALL(params);
        }

        @JavascriptInterface
        public String env() {
            return SpmAgent.env();
        }
    }
}
