/* Stand-in for the Tencent AMS dynamic ad engine (not served by any registry): a plain stand-in that never creates an engine or ad view. */
package com.tencent.ams.dsdk.core.mosaic;

import android.content.Context;

import com.tencent.ams.dsdk.core.DKCustomAbilityProvider;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.event.DKMethodHandler;
import com.tencent.ams.mosaic.jsengine.JSEngine;

import java.util.Map;

/** There is no script engine here: creating the engine and creating a view always report an error. */
public class DKMosaicEngine {
    /** Error code reported because no dynamic engine is available. */
    public static final int ERROR_ENGINE_UNAVAILABLE = -1;

    public void setImageLoader(Object imageLoader) {
    }

    public void registerMethodHandler(DKMethodHandler handler) {
    }

    public void setCustomAbilityProvider(DKCustomAbilityProvider provider) {
    }

    public void createEngine(Context context, Map<String, String> params, OnCreateMosaicEngineListener listener) {
        if (listener != null) {
            listener.onWillCreateEngine();
            listener.onEngineInitializeError(ERROR_ENGINE_UNAVAILABLE);
        }
    }

    public void createView(DKEngine.CreateViewInfo info) {
        if (info != null && info.onViewCreateListener != null) {
            info.onViewCreateListener.onViewInitializeError(ERROR_ENGINE_UNAVAILABLE);
        }
    }

    public JSEngine getJsEngine() {
        return null;
    }

    public void onDestroy() {
    }
}
