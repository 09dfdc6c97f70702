/* Stand-in for a missing part of the Tencent TVK player SDK's module updater (not served by any registry): what gives the player core its library loader. */
package core;

import com.tencent.thumbplayer.api.common.ITPModuleLoader;

public interface ModuleLoaderSource {
    ITPModuleLoader getModuleLoader();
}
