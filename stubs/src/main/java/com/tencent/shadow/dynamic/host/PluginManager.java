/* Stand-in for the Tencent Shadow dynamic plugin host (not served by any registry): a plain host whose plugin loading always reports failure. */
package com.tencent.shadow.dynamic.host;

import android.content.Context;
import android.os.Bundle;

public interface PluginManager {
    void enter(Context context, long fromId, Bundle bundle, EnterCallback callback);

    void startLoad(Context context, Bundle bundle, LoadCallback callback);

    void startProcess(Context context, Bundle bundle, ProcessCallback callback);
}
