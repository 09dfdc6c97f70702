/*
 * Application base for a plugin process. On create it builds the PluginBase from the subclass's
 * createPlugin only when d.a() is true, and it always registers an ActivityLifeCallback2. When the
 * plugin exists and a_2.c returns info for its name, it logs the plugin's name and version. Memory
 * trims release image caches under the same d.a() condition.
 */
package com.renrofen.libs;

import android.app.Application;
import android.util.Log;

import com.renrofen.host.utils.ImageLoader;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.libs.util.SPrefUtils;
import com.qihoo360.replugin.d;
import com.qihoo360.replugin.model.PluginInfo;
import com.tencent.ktsdk.main.TvTencentSdk;

public abstract class AbstractPluginApplication extends Application {

    protected PluginBase plugin = null;

    @Override
    public void onCreate() {
        super.onCreate();
        if (d.a()) {
            plugin = createPlugin();
        }
        registerActivityLifecycleCallbacks(new ActivityLifeCallback2(this));
        if (plugin != null) {
            PluginInfo info = com.qihoo360.replugin.a_2.c(plugin.getPluginName());
            if (info != null) {
                Log.d("PluginApplication", String.format("{plugin name=%s version=%s  }", info.a(), info.b()));
            }
        }
    }

    /**
     * Stores "pluginName|canonicalClassName" under exportName in shared preferences; plugin "cms"
     * with class com.x.Main gives "cms|com.x.Main". Needs plugin to be non-null, so call only
     * after onCreate has created it.
     */
    protected final void exportActivity(String exportName, Class mainActivity) {
        String name = mainActivity.getCanonicalName();
        String path = String.format("%s|%s", plugin.getPluginName(), name);
        LogUtils.d("PluginApplication", "export name=" + exportName + " path=" + path);
        SPrefUtils.setValue(exportName, path);
    }

    public abstract PluginBase createPlugin();

    @Override
    public void onTrimMemory(int level) {
        Log.e("PluginApplication","onTrimMemory level="+level);
        super.onTrimMemory(level);
        if (d.a()) {
            // Level 20 (TRIM_MEMORY_UI_HIDDEN) and above wipes the image memory cache and tells
            // the TV SDK instance the app went to the background. Every level, lower ones
            // included, is still passed to trimMemory.
            if (level >= 20) {
                ImageLoader.clearMemory(this);
                TvTencentSdk.getInstance().notifyAppToBack();
            }
            ImageLoader.trimMemory(this, level);
        }
    }
}
