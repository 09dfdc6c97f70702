/*
 * Manages the cached player modules for the fixed list of module names. init runs once under the
 * instance lock. It removes stale entries under the cache root, except the directory for the
 * current player version, appends that version to the root, and starts an asynchronous
 * ModuleUpdater for each module. getModuleInfo and getModulePath read lib.config and look up .so
 * files under root/version/module, under the same lock and only after init. If no provider is
 * given, a ModuleDownloader built with the same module list is used.
 */
package app.module;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.bridge.TVKError;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.TVKModuleInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.module.api.ModuleCache;
import app.module.api.ModuleManager;
import app.module.api.ModuleProvider;
import app.util.FileUtils;
import app.util.Logger2;
import app.version.PlayerVersion;

/**
 * 播放器模块管理器。
 * 作用：1. 模块的更新动作 2. 缓存模块信息，对外提供安全访问。
 */

public final class ModuleUpdaterManager implements ModuleManager, ModuleCache {

    /**
     * Used by init, which does not wait for or react to update results; failures show up only in
     * ModuleUpdater's logs.
     */
    private final ModuleManager.Callback emptyCallback = new
            ModuleManager.Callback() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailure(final TVKError tvkError) {

        }
    };

    public static final int INITIAL_STATE = 0;
    private final Context appContext;

    /**
     * Starts false because INITIAL_STATE is 0; only the end of init sets it to true.
     */
    private boolean initialized = INITIAL_STATE != 0;//是否已初始化

    /**
     * Guards initialized and moduleRootPath, which init changes and the getters read.
     */
    private final Object lock = new Object();

    //进程之间的锁合集
    private static final Map<String, FileLock> sharedFileLocks = new HashMap<>();
    /**
     * Static, so every manager instance updates and hands to ModuleDownloader the same module
     * names.
     */
    private static final List<String> preservedModuleNames = new ArrayList<>();

    static {
        preservedModuleNames.add("TPCore");
        preservedModuleNames.add("DownloadProxy");
        preservedModuleNames.add("ckeygenerator");
        preservedModuleNames.add("ckguard");
    }

    //模块更新提供器
    private final ModuleProvider moduleProvider;

    //更新模块工作目录(名称带上版本号)
    private String moduleRootPath;

    /**
     * moduleRootPath starts without a version segment; init adds it.
     */
    public ModuleUpdaterManager(final Context context,
            final ModuleProvider moduleUpdater) {
        if (context == null) {
            throw new IllegalArgumentException("context is null.");
        }
        this.appContext = context.getApplicationContext();
        this.moduleRootPath =
                appContext.getCacheDir() + File.separator + "TencentVideoSdk";
        if (moduleUpdater == null) {
            this.moduleProvider = new
                    ModuleDownloader(appContext, preservedModuleNames);
        } else {
            this.moduleProvider = moduleUpdater;
        }
    }

    /**
     * 清理过时文件,不在指定版本目录中的文件
     *
     * @param path:        指定文件所在路径
     * @param versionName: 模块版本号
     */
    private void cleanStaleFiles(final String path, final String versionName) {
        // Top-level files are always deleted, and subdirectories are kept only when their name
        // equals versionName. Example: with directories for versions A and B and current version
        // B, A is deleted recursively and B is kept. A missing root lists as null and is skipped.
        final File rootDir = new File(path);

        final File[] files = rootDir.listFiles();
        if (files == null) {
            return;
        }

        for (final File file : files) {
            if (file.isFile()) {
                file.delete();
            } else {
                if (!versionName.equals(file.getName())) {
                    FileUtils.deleteRecursively(file);
                }
            }
        }
    }

    /**
     * 应用层初始化执行该方法
     * 判断模块所在目录是否有值
     */
    @Override
    public void init() {
        synchronized (lock) {
            //防止重复初始化
            if (!initialized) {
                Logger2.info("TVKPlayer[TVKModuleUpdaterMgr]", "init start");
                final String versionName = PlayerVersion.getPlayerVersion();
                if (!TextUtils.isEmpty(moduleRootPath)) {
                    cleanStaleFiles(moduleRootPath, versionName);
                }

                // Done after cleanup and guarded by initialized, so the version is appended
                // exactly once.
                moduleRootPath = moduleRootPath + File.separator + versionName;

                //逐个启动模块更新
                for (final String moduleName : preservedModuleNames) {
                    // Each module is wrapped on its own, so a constructor or directory error for
                    // one module does not stop the others.
                    try {
                        final ModuleUpdater moduleUpdater =
                                new ModuleUpdater(appContext, moduleRootPath,
                                        sharedFileLocks, moduleProvider);
                        //初始化的时候默认不会强制更新模块。
                        moduleUpdater.updateModuleAsync(moduleName, false, emptyCallback);

                    } catch (Throwable e) {
                        Logger2.error("TVKPlayer[TVKModuleUpdaterMgr]", e);
                    }
                }

                Logger2.info("TVKPlayer[TVKModuleUpdaterMgr]", "init complete");
                // Set even though the updates may still be running or may have failed, so
                // getModuleInfo can throw FileNotFoundException right after init.
                initialized = true;
            } else {
                Logger2.info("TVKPlayer[TVKModuleUpdaterMgr]",
                        "TVKModuleUpdaterMgr has already been initialized");
            }
        }
    }

    /**
     * 模块加载使用该方法，首先获取模块信息
     */
    @NonNull
    @Override
    public TVKModuleInfo getModuleInfo(String moduleName)
            throws FileNotFoundException, IllegalStateException {
        synchronized (lock) {
            if (!initialized) {
                throw new IllegalStateException("moduleUpdaterMgr not init.");
            }
            // 每个模块的配置文件在插件的根目录下
            final String moduleDir =
                    moduleRootPath + File.separator + moduleName;

            final String configPath =
                    moduleDir + File.separator + "lib.config";
            final TVKModuleInfo moduleInfo = ModuleUpdateUtil.loadModuleInfo(configPath);
            // An empty moduleInfo.d() is treated the same as a missing config file.
            if (moduleInfo == null || TextUtils.isEmpty(moduleInfo.d())) {
                throw new FileNotFoundException(moduleName + " getModuleInfo is null");
            }
            Logger2.info("TVKPlayer[TVKModuleUpdaterMgr]",
                    "getModuleVersion, moduleName:" + moduleName + ", module info:" + moduleInfo);
            return moduleInfo;
        }
    }

    /**
     * 模块加载使用该方法迭代获取模块so的路径。
     * moduleName: 模块名称(对应模块文件夹)
     * libName: 库名称(文件名为 lib{libName}.so)
     */
    @Override
    public String getModulePath(final String moduleName, final String libName)
            throws IllegalStateException {
        synchronized (lock) {
            if (!initialized) {
                throw new IllegalStateException("TVKModuleUpdaterMgr not init.");
            }

            // Example: libName "foo" is searched as "libfoo.so".
            String libFilePath = "lib" + libName + ".so";

            final String modulePathName = moduleRootPath + File.separator + moduleName;
            // Searches the module directory for that file using the device CPU ABI; whatever
            // FileUtils returns, including no match, is logged and passed back unchanged.
            final String targetPath = FileUtils.findLibraryPath(
                    libFilePath,
                    ModuleUpdateUtil.getCpuAbi(),
                    new File(modulePathName)
            );

            Logger2.info("TVKPlayer[TVKModuleUpdaterMgr]",
                    "getModulePath, moduleName:" + moduleName + ", libName:" + libName + ", libPath"
                            + ":" + targetPath);
            return targetPath;
        }
    }
}
