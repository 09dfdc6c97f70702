/*
 * Base application for a plugin. onCreate builds the plugin object through the subclass's
 * createPlugin only when the check com.qihoo360.replugin.d.a() passes, always registers an
 * activity lifecycle callback, and logs the plugin's info when it is found. exportActivity records
 * activity routes in shared preferences, and onTrimMemory releases image memory and tells the TV
 * SDK the app went to the background.
 */
package com.renrofen.libs;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.util.Log;

import com.renrofen.host.utils.ImageLoader;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.libs.util.SPrefUtils;
import com.qihoo360.replugin.model.PluginInfo;
import com.tencent.ktsdk.main.TvTencentSdk;

public abstract class AbstractPluginApplication extends Application {

    /**
     * Stays null when the check in onCreate fails; exportActivity reads its name, so it must be
     * set first.
     */
    protected PluginBase plugin;

    @Override
    public void onCreate() {
        super.onCreate();
        if (com.qihoo360.replugin.d.a()) {
            plugin = createPlugin();
        }
        registerActivityLifecycleCallbacks(new ActivityLifeCallback2(this));
        if (plugin != null) {
            PluginInfo pluginInfo = com.qihoo360.replugin.a_2.e(plugin.getPluginName());
            if (pluginInfo != null) {
                Log.d("PluginApplication", String.format("{plugin name=%s version=%s  }", pluginInfo.a(), pluginInfo.b()));
            }
        }
    }

    public abstract PluginBase createPlugin();

    /**
     * Stores "pluginName|canonicalName" under the action key, e.g.
     * "search|com.example.SearchActivity"; call it only after onCreate has created the plugin.
     */
    protected final void exportActivity(String action, Class<?> target) {
        String name = target.getCanonicalName();
        String value = String.format("%s|%s", plugin.getPluginName(), name);
        LogUtils.d("PluginApplication", "export name=" + action + " path=" + value);
        SPrefUtils.setValue(action, value);
    }

    @Override
    public void onTrimMemory(int level) {
        Log.e("PluginApplication", "onTrimMemory level=" + level);
        super.onTrimMemory(level);
        if (com.qihoo360.replugin.d.a()) {
            // Levels at or above TRIM_MEMORY_UI_HIDDEN also clear the whole image memory cache;
            // the trimMemory call below runs for every level.
            if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                // We're in the Background
                ImageLoader.clearMemory(AbstractPluginApplication.this);
                TvTencentSdk.getInstance().notifyAppToBack();
            }
            ImageLoader.trimMemory(AbstractPluginApplication.this, level);
        }
    }

}
