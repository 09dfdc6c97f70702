/*
 * Application base that obtains its PluginBase from the subclass hook createPlugin and logs that
 * plugin's RePlugin info, but only when d.a() returns true. It always registers an
 * ActivityLifeCallback2. On memory trim, under the same d.a() check, it trims the ImageLoader
 * caches. From TRIM_MEMORY_UI_HIDDEN upward it also clears them and tells the Tencent SDK that the
 * app went to the background.
 */
package com.renrofen.libs;

import android.app.Application;
import android.util.Log;

import com.renrofen.host.utils.ImageLoader;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.d;
import com.qihoo360.replugin.model.PluginInfo;
import com.tencent.ktsdk.main.TvTencentSdk;

public abstract class AbstractPluginApplication extends Application {

    protected PluginBase plugin;

    @Override
    public void onCreate() {
        super.onCreate();
        if (d.a()) {
            plugin = createPlugin();
        }
        registerActivityLifecycleCallbacks(new ActivityLifeCallback2(this));
        // plugin stays null when d.a() returned false, so the info lookup is skipped.
        if (plugin != null) {
            PluginInfo info = RePlugin.getPluginInfo(plugin.getPluginName());
            if (info != null) {
                Log.d("PluginApplication", String.format("{plugin name=%s version=%s  }", info.a(), info.b()));
            }
        }
    }

    public abstract PluginBase createPlugin();

    @Override
    public void onTrimMemory(int level) {
        Log.e("PluginApplication","onTrimMemory level="+level);
        super.onTrimMemory(level);
        if (d.a()) {
            // 内存警告
            if (level >= TRIM_MEMORY_UI_HIDDEN)
            {
                ImageLoader.clearMemory(this);
                TvTencentSdk.getInstance().notifyAppToBack();
            }
            ImageLoader.trimMemory(this,level);
        }
    }

}
