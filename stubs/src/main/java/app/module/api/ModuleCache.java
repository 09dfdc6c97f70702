/* Stand-in for a missing part of the Tencent TVK player SDK's module updater (not served by any registry): the downloaded modules, their info and their library files. */
package app.module.api;

import com.tencent.qqlive.tvkplayer.moduleupdate.api.TVKModuleInfo;

import java.io.FileNotFoundException;

public interface ModuleCache {
    TVKModuleInfo getModuleInfo(String moduleName) throws FileNotFoundException, IllegalStateException;

    String getModulePath(String moduleName, String libName) throws IllegalStateException;
}
