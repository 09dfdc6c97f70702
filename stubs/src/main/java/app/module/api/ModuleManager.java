/* Stand-in for a missing part of the Tencent TVK player SDK's module updater (not served by any registry): the module manager, which starts the updates, and the callback of one update. */
package app.module.api;

import com.tencent.qqlive.tvkplayer.bridge.TVKError;

public interface ModuleManager {
    void init();

    interface Callback {
        void onSuccess();

        void onFailure(TVKError error);
    }
}
