/*
 * Base application for a plugin. On creation it asks the subclass for its plugin object, but only
 * when the RePlugin host is initialized. It then installs an activity-counting lifecycle callback
 * and logs the plugin's installed name and version. Subclasses call export to store a
 * "plugin|class" string in shared preferences under a name, and Exports reads that string back
 * under the same name to build intents. onTrimMemory frees image memory and tells the Tencent SDK
 * the app went to the back once the UI is hidden.
 */
package com.renrofen.libs;

import android.app.Application;
import android.util.Log;

import com.renrofen.host.utils.ImageLoader;
import com.renrofen.pub.utils.LogUtils;
import com.renrofen.libs.util.SPrefUtils;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.tencent.ktsdk.main.TvTencentSdk;

public abstract class AbstractPluginApplication extends Application {
    private static final String TAG = "PluginApplication";

    protected BasePlugin mPlugin;

    @Override
    public void onCreate() {
        super.onCreate();
        // mPlugin stays null when the host is not initialized, which skips the version log below;
        // export dereferences mPlugin, so it needs getPlugin to have returned a plugin here.
        if (RePlugin.isHostInitialized()) {
            mPlugin = getPlugin();
        }

        // The callback counts live activities and calls back into onTrimMemory when the count
        // reaches zero.
        registerActivityLifecycleCallbacks(new ActivityLifeCallback(this));

        if (mPlugin != null) {
            PluginInfo pluginInfo = RePlugin.getPluginInfo(mPlugin.getPluginName());
            if (pluginInfo != null) {
                Log.d(TAG, String.format("{plugin name=%s version=%s  }", pluginInfo.getName
                        (), pluginInfo.getVersion()));
            }
        }
    }


    protected abstract BasePlugin getPlugin();

    /**
     * 插件上报导出类，保存为 "插件名|类路径"
     */
    protected void export(String name, String classPath) {
        // For example, plugin "player" exporting class "a.b.C" stores "player|a.b.C", which
        // Exports.getParams later splits on '|' back into plugin and class.
        String saveValue = String.format("%s|%s", mPlugin.getPluginName(), classPath);
        LogUtils.d(TAG, "export name=" + name + " path=" + saveValue);
        SPrefUtils.setValue(name, saveValue);
    }

    /**
     * 插件上报导出类
     */
    protected void export(String name, Class<?> clazz) {
        if (clazz == null) {
            LogUtils.e(TAG, "export name=" + name + " clazz is null");
            return;
        }
        String classPath = clazz.getCanonicalName();
        export(name, classPath);
    }

    protected String getClassPath(String name) {
        // Returns the stored "plugin|class" string, or "" when nothing was exported under name.
        return (String) SPrefUtils.getValue(name, "");
    }


    protected void registerHookClass(String hookClz, String plugin, String hookToClz, Class<?>
            defClz) {
        // The target is built as a component from plugin and hookToClz; defClz is handed to
        // RePlugin as the third argument.
        RePlugin.registerHookingClass(hookClz, RePlugin.createComponentName(plugin,
                hookToClz), defClz);
    }

    protected void registerHookClass(Class<?> hook, String plugin, Class<?> hookClz, Class<?>
            defClz) {
        RePlugin.registerHookingClass(hook.getCanonicalName(), RePlugin.createComponentName
                (plugin, hookClz.getCanonicalName()), defClz);
    }

    @Override
    public void onTrimMemory(int level) {
        Log.e(TAG, "onTrimMemory level=" + level);
        super.onTrimMemory(level);
        if (RePlugin.isHostInitialized()) {
            // TRIM_MEMORY_UI_HIDDEN is 20, so the running-low levels 5, 10 and 15 skip this block,
            // while UI-hidden and every background level clear images and notify the SDK.
            if (level >= TRIM_MEMORY_UI_HIDDEN) {
                ImageLoader.clearMemory(this);
                TvTencentSdk.getInstance().notifyAppToBack();
            }
            // Runs for every level once the host is initialized, including the running-low ones
            // that skipped the block above.
            ImageLoader.trimMemory(this, level);
        }
    }
}
