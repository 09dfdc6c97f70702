/*
 * Base Application for plugin apps. onCreate builds the PluginBase through the subclass's
 * createPlugin hook only when com.qihoo360.replugin.d.a() returns true. It then registers an
 * ActivityLifeCallback2 and logs the plugin's RePlugin name and version when RePlugin has info for
 * it. exportActivity stores a "pluginName|canonicalClassName" string in shared preferences under a
 * caller-chosen key, which needs plugin to be set. onTrimMemory frees image memory under the same
 * d.a() condition.
 */
package com.renrofen.libs;

import android.app.Application;
import android.util.Log;

import com.renrofen.host.utils.ImageLoader;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.libs.util.SPrefUtils;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.tencent.ktsdk.main.TvTencentSdk;

public abstract class AbstractPluginApplication extends Application {
    protected PluginBase plugin;

    @Override
    public void onCreate() {
        super.onCreate();

        if (com.qihoo360.replugin.d.a()) {
            plugin = createPlugin();
        }

        registerActivityLifecycleCallbacks(new ActivityLifeCallback2(this));

        if (plugin != null) {
            PluginInfo info = RePlugin.getPluginInfo(plugin.getPluginName());
            if (info != null) {
                Log.d("PluginApplication", String.format("{plugin name=%s version=%s  }",
                        info.getName(), info.getVersion()));
            }
        }
    }

    /**
     * 将类的插件路径保存到配置中
     *
     * @param clsName 保存用的名称
     * @param clazz   要导出的类
     */
    protected final void exportActivity(String clsName, Class clazz) {
        // With plugin name "video" and class com.example.Foo, the stored value is
        // "video|com.example.Foo".
        String cls = clazz.getCanonicalName();
        String path = String.format("%s|%s",
                plugin.getPluginName(),
                cls);
        LogUtils.d("PluginApplication", "export name=" + clsName + " path=" + path);

        SPrefUtils.setValue(clsName, path);
    }

    @Override
    public void onTrimMemory(int level) {
        Log.e("PluginApplication", "onTrimMemory level=" + level);
        super.onTrimMemory(level);

        if (com.qihoo360.replugin.d.a()) {
            // TRIM_MEMORY_UI_HIDDEN and every higher level mean the UI is no longer visible. At
            // those levels the image memory is fully cleared and the Tencent SDK is told the app
            // went to the back. The level is still passed to trimMemory afterwards.
            if (level >= TRIM_MEMORY_UI_HIDDEN) {
                ImageLoader.clearMemory(this);
                TvTencentSdk.getInstance().notifyAppToBack();
            }
            ImageLoader.trimMemory(this, level);
        }
    }

    public abstract PluginBase createPlugin();
}
