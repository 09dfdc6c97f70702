/* Stand-in for the Tencent Shadow dynamic plugin host (not served by any registry): a plain host whose plugin loading always reports failure. */
package com.tencent.shadow.dynamic.host;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The plugin process service: no plugin runtime runs in it, so it offers no binder. */
public class PluginProcessService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
