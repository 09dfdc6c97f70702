/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.dynamic.utils;

import android.view.View;

import com.tencent.ams.mosaic.jsengine.JSEngine;
import com.tencent.tads.dynamic.DynamicAdManager;

/** Script calls go to the JS engine stored on the view; without an engine nothing is called. */
public class DynamicViewUtils {

    public interface DynamicJsCallback {
        void onResult(Object result);
    }

    public interface JsCallBack {
        void onJsCallback(Object result);
    }

    public static JSEngine getJsEngine(View view) {
        if (view == null) {
            return null;
        }
        Object tag = view.getTag(DynamicAdManager.VIEW_JSENGINE_ID);
        return tag instanceof JSEngine ? (JSEngine) tag : null;
    }

    public static boolean isDynamicView(View view) {
        return getJsEngine(view) != null;
    }

    public static void callJsFunction(View view, String function) {
        callJsFunction(view, function, null, false);
    }

    public static void callJsFunction(View view, String function, Object[] args) {
        callJsFunction(view, function, args, false);
    }

    public static void callJsFunction(View view, String function, Object[] args, boolean currentThread) {
        JSEngine engine = getJsEngine(view);
        if (engine != null) {
            engine.callGlobalJsFunctionInCurrentThread(function, args, null);
        }
    }

    public static void callJsFunction(View view, String function, Object[] args, boolean currentThread,
                                      final DynamicJsCallback callback) {
        JSEngine engine = getJsEngine(view);
        if (engine != null) {
            engine.callGlobalJsFunctionInCurrentThread(function, args, callback == null ? null : new JSEngine.JsCallback() {
                @Override
                public void onResult(Object result) {
                    callback.onResult(result);
                }
            });
        }
    }

    public static void callJsFunction(View view, String function, Object[] args, boolean currentThread,
                                      final JsCallBack callback) {
        JSEngine engine = getJsEngine(view);
        if (engine != null) {
            engine.callGlobalJsFunctionInCurrentThread(function, args, callback == null ? null : new JSEngine.JsCallback() {
                @Override
                public void onResult(Object result) {
                    callback.onJsCallback(result);
                }
            });
        }
    }
}
