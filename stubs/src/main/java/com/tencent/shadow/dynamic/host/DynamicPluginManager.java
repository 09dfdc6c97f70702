/* Stand-in for the Tencent Shadow dynamic plugin host (not served by any registry): a plain host whose plugin loading always reports failure. */
package com.tencent.shadow.dynamic.host;

import android.content.Context;
import android.os.Bundle;

/** No plugin runtime is available: every load, process start and entry reports an error. */
public class DynamicPluginManager implements PluginManager {
    private final PluginManagerUpdater updater;

    public DynamicPluginManager(PluginManagerUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void enter(Context context, long fromId, Bundle bundle, EnterCallback callback) {
        if (callback != null) {
            callback.onEnterError();
        }
    }

    @Override
    public void startLoad(Context context, Bundle bundle, LoadCallback callback) {
        if (callback != null) {
            callback.onLoadError();
        }
    }

    @Override
    public void startProcess(Context context, Bundle bundle, ProcessCallback callback) {
        if (callback != null) {
            callback.onProcessError();
        }
    }
}
