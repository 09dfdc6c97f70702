/* Stand-in for a missing part of the Tencent TVK player SDK's module updater (not served by any registry): the app's one module manager, made on first use. */
package core;

import android.content.Context;

import app.module.ModuleUpdaterManager;
import app.module.api.ModuleManager;

public class ModuleRegistry {
    private static ModuleManager instance;

    public static synchronized ModuleManager getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new ModuleUpdaterManager(context, null);
        }
        return instance;
    }
}
