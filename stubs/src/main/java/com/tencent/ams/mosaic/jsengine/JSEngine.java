/* Stand-in for the Tencent AMS dynamic ad engine (not served by any registry): a plain stand-in that never creates an engine or ad view. */
package com.tencent.ams.mosaic.jsengine;

public class JSEngine {

    public interface JsCallback {
        void onResult(Object result);
    }

    public void callGlobalJsFunctionInCurrentThread(String function, Object[] args, JsCallback callback) {
    }

    public void close() {
    }
}
