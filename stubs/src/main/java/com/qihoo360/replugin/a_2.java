/* Stand-in for RePlugin's obfuscated static API com.qihoo360.replugin.a_2 (not served by any
 * registry). Delegates to RePlugin; plugins are built into the host. Letters follow the callers in
 * 002_com/008_renrofen/009_com: a()=host context, b()=plugin context, a(s,s)=createIntent,
 * a(s)=fetchClassLoader, a(ctx,intent)=startActivity, b(s)=fetchContext, b(s,s)=fetchBinder,
 * c(s)=fetchClassLoader, c(s,s)=fetchResourceIdByName, d(s)=fetchContext, e(s)=getPluginInfo,
 * f(s)=isPluginInstalled, g(s)=isPluginUsed, h(s)=isPluginRunning. */
package com.qihoo360.replugin;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.qihoo360.replugin.model.PluginInfo;

public class a_2 {
    public static Context a() {
        return RePlugin.getHostContext();
    }

    public static Context b() {
        return RePlugin.getPluginContext();
    }

    public static Intent a(String pluginName, String className) {
        return RePlugin.createIntent(pluginName, className);
    }

    public static ClassLoader a(String pluginName) {
        return RePlugin.fetchClassLoader(pluginName);
    }

    public static boolean a(Context context, Intent intent) {
        return RePlugin.startActivity(context, intent);
    }

    public static Context b(String pluginName) {
        return RePlugin.fetchContext(pluginName);
    }

    public static IBinder b(String pluginName, String binderName) {
        return RePlugin.fetchBinder(pluginName, binderName);
    }

    public static ClassLoader c(String pluginName) {
        return RePlugin.fetchClassLoader(pluginName);
    }

    public static int c(String pluginName, String resName) {
        return RePlugin.fetchResourceIdByName(pluginName, resName);
    }

    public static Context d(String pluginName) {
        return RePlugin.fetchContext(pluginName);
    }

    public static PluginInfo e(String pluginName) {
        return RePlugin.getPluginInfo(pluginName);
    }

    public static boolean f(String pluginName) {
        return RePlugin.isPluginInstalled(pluginName);
    }

    public static boolean g(String pluginName) {
        return RePlugin.isPluginUsed(pluginName);
    }

    public static boolean h(String pluginName) {
        return RePlugin.isPluginRunning(pluginName);
    }
}
