/*
 * Creates a DexClassLoader for a dex or jar path, with the context's class loader as parent and
 * the app-private "plugindex" directory as optimized output. It passes the loader to
 * UniSdkEnvironment.setDynamicClassLoader. PluginUtils.deleteOptDexInOptPath clears that same
 * directory.
 */
package com.tencent.ktsdk.main.proxy.dexload;

import android.content.Context;

import com.tencent.ktsdk.main.shellmodule.ShellLog;
import com.tencent.ktsdk.main.shellmodule.UniSdkEnvironment;

import dalvik.system.DexClassLoader;

import java.io.File;

public class DexClassHelper {

    /**
     * Returns true whenever it returns normally; failures reach the caller only as exceptions.
     */
    public static Boolean injectDexLoader(String dexPath, String optimizedPath, Context context) throws Exception {
        DexClassHelper.class.getClassLoader();

        File dexFile = new File(dexPath);
        File optimizedDirFile = context.getDir("plugindex", Context.MODE_PRIVATE);

        ShellLog.i("DexClassHelper", "injectDexLoader, dexPath: " + dexFile.getAbsolutePath()
                + ", optimizedPath: " + optimizedDirFile.getAbsolutePath());

        DexClassLoader dexLoader = new DexClassLoader(dexFile.getAbsolutePath(), optimizedDirFile.getAbsolutePath(),
                null, context.getClassLoader());

        UniSdkEnvironment.setDynamicClassLoader(dexLoader);

        ShellLog.i("DexClassHelper", "injectDexLoader setDynamicClassLoader:" + dexLoader);
        return true;
    }
}
