/* Stand-in for the Tencent ktsdk shell (not served by any registry): the context of a proxy plugin: the host context with the plugin's class loader, assets and resources. */
package com.tencent.ktsdk.main.proxy.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

public class PluginContext extends ContextWrapper {
    private final ClassLoader classLoader;
    private final AssetManager assetManager;
    private final Resources resources;

    public PluginContext(Context base, ClassLoader classLoader, AssetManager assetManager, Resources resources) {
        super(base);
        this.classLoader = classLoader;
        this.assetManager = assetManager;
        this.resources = resources;
    }

    @Override
    public ClassLoader getClassLoader() {
        return classLoader != null ? classLoader : super.getClassLoader();
    }

    @Override
    public AssetManager getAssets() {
        return assetManager != null ? assetManager : super.getAssets();
    }

    @Override
    public Resources getResources() {
        return resources != null ? resources : super.getResources();
    }
}
