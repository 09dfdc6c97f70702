/*
 * Supplies the native-library loader for the player, preferring downloaded module libraries over
 * the ones bundled with the app. The loader maps a requested library name to one of four module
 * names, reads that module's saved info from the registry's cache, and loads the downloaded file
 * with System.load only when that info records the running player version. A missing cache entry,
 * a version difference or a failed load falls back to System.loadLibrary with the requested name,
 * while names outside the four modules are rejected with an exception.
 */
package app.module;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.moduleupdate.api.TVKModuleInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.thumbplayer.api.common.ITPModuleLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import app.module.api.ModuleCache;
import core.ModuleLoaderSource;
import core.ModuleRegistry;
import app.version.PlayerVersion;
import app.util.Logger2;

/**
 * 模块库加载器
 */

public final class ModuleLoaderFactory implements ModuleLoaderSource {

    private static final String TAG = "TVKPlayer[TVKModuleLibraryLoader]";

    /**
     * Substring keys matched against requested library names, mapped to module names; only
     * "TPCore-tvideo" maps to a different name.
     */
    private static final Map<String, String> libNameMap = new HashMap<>();

    static {
        libNameMap.put("DownloadProxy", "DownloadProxy");
        libNameMap.put("TPCore-tvideo", "TPCore");
        libNameMap.put("ckeygenerator", "ckeygenerator");
        libNameMap.put("ckguard", "ckguard");
    }

    /**
     * Returns the module name of the first key contained in the library name, e.g. a request
     * containing "TPCore-tvideo" gives "TPCore"; if several keys match, HashMap iteration order
     * picks the winner. With no match the initial empty value is returned, which isKnownModule
     * rejects.
     */
    private String matchModuleName(@NonNull String strLibName) throws IllegalArgumentException {
        String key = "";
        if (TextUtils.isEmpty(strLibName)) {
            throw new IllegalArgumentException("libName is empty");
        }
        for (Map.Entry<String, String> map : libNameMap.entrySet()) {
            if (strLibName.contains(map.getKey())) {
                key = map.getValue();
                break;
            }
        }
        return key;
    }

    /**
     * Works as a membership test: returns the name itself for the four module names used as values
     * in libNameMap, and null for anything else.
     */
    private static String resolveLibraryModule(String libName) {
        String strModuleName = null;
        if (libName.equals("DownloadProxy")) {
            strModuleName = libName;
        } else if (libName.equals("TPCore")) {
            strModuleName = libName;
        } else if (libName.equals("ckeygenerator")) {
            strModuleName = libName;
        } else if (libName.equals("ckguard")) {
            strModuleName = libName;
        }
        return strModuleName;
    }

    private boolean isKnownModule(String moduleName) {
        boolean isExist = !TextUtils.isEmpty(moduleName);
        if (isExist) {
            isExist = !TextUtils.isEmpty(resolveLibraryModule(moduleName));
        }
        return isExist;
    }

    /**
     * Loads a native library by absolute path after checking that the path names an existing
     * regular file; a missing file throws FileNotFoundException, and loader errors reach the
     * caller unchanged so it can fall back.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    public static void loadLibraryFromPath(String libPath) throws Throwable {
        if (TextUtils.isEmpty(libPath)) {
            throw new IllegalArgumentException("loadLibrary failed, libPath is empty");
        }

        File libFile = new File(libPath);
        if (!libFile.exists() || !libFile.isFile()) {
            throw new FileNotFoundException();
        }

        try {
            System.load(libPath);
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    @Override
    public ITPModuleLoader getModuleLoader() {
        // Without a registry instance there is no module cache, so no loader is offered.
        if (ModuleRegistry.getInstance(TVKCommParams.getApplicationContext()) == null) {
            return null;
        }

        return new ITPModuleLoader() {

            @Override
            public void loadLibrary(@NonNull String libName) throws Exception {
                Logger2.info(TAG, "getModuleLoader, libName:" + libName);
                String moduleName = matchModuleName(libName);

                // 判定是不是我们自己的模块
                if (!isKnownModule(moduleName)) {
                    // Unknown names throw here instead of falling back, so only the listed modules
                    // pass through this loader.
                    throw new FileNotFoundException("moduleName:" + moduleName + " not exist");
                }

                // The registry instance is cast to ModuleCache, so the registry must return an
                // object that implements it.
                final ModuleCache moduleCache = (ModuleCache) ModuleRegistry.getInstance(TVKCommParams.getApplicationContext());
                TVKModuleInfo moduleInfo = null;

                // An exception from the cache means no downloaded library is recorded, and the
                // bundled library is loaded instead.
                try {
                    // 这里不去检查MD5是否一致，默认MD5是一致的
                    moduleInfo = moduleCache.getModuleInfo(moduleName);
                } catch (Exception e) {
                    Logger2.info(TAG, "getModuleLoader, there is no downloaded so, moduleName:" + moduleName +
                            " load original library:" + libName);
                    System.loadLibrary(libName);
                    return;
                }

                // A downloaded library is used only when the version in its module info equals the
                // running player version; any difference, older or newer, falls back to the
                // bundled library.
                if (PlayerVersion.compareVersion(PlayerVersion.getVersion(), moduleInfo.e()) != 0) {
                    Logger2.info(TAG, "getModuleLoader, the downloaded so TVKVersion:" + moduleInfo.e() +
                            " is different from current TVKVersion:" + PlayerVersion.getVersion() + ", moduleName:" +
                            moduleName + " load original library:" + libName);
                    System.loadLibrary(libName);
                    return;
                }

                // A failed path lookup, a failed file check or an error from System.load itself
                // all end with the bundled library being loaded.
                try {
                    String libPath = moduleCache.getModulePath(moduleName, libName);
                    Logger2.info(TAG, "getModuleLoader, module name:" + moduleName + ", cache so path:" + libPath);

                    loadLibraryFromPath(libPath);
                    Logger2.info(TAG, "load so path:" + libPath + " success.");
                } catch (Throwable throwable) {
                    Logger2.info(TAG, "load downloaded so failed, exception:" + throwable + ", module name:" + moduleName +
                            ", load original library:" + libName);
                    System.loadLibrary(libName);
                }
            }
        };
    }
}
