/* Stand-in for a missing part of the Tencent TVK player SDK's module updater (not served by any registry): where a module's update info and files come from. */
package app.module.api;

import com.tencent.qqlive.tvkplayer.moduleupdate.api.TVKModuleInfo;

public interface ModuleProvider {
    TVKModuleInfo getUpdateModuleInfo(String moduleName, String curModuleVer);

    void downloadModule(String libDir, TVKModuleInfo moduleInfo) throws Exception;
}
