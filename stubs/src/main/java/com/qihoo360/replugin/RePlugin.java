/* Stand-in for the RePlugin plugin framework (com.qihoo360.replugin, not served by any registry).
 * The former plugins are compiled into the host app: every plugin name resolves to the app's own
 * context, class loader and resources; activities are started inside this app. */
package com.qihoo360.replugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.qihoo360.replugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RePlugin {

    /** Names of the former plugins that are now built into the host. */
    static final List<String> BUILT_IN = Collections.unmodifiableList(Arrays.asList(
            "mainpage", "player", "router", "publib", "usercenter", "details", "special",
            "filter", "search", "cms", "resource", "aitv"));

    private static Context sHostContext;

    static synchronized Context host() {
        if (sHostContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    sHostContext = ((Context) app).getApplicationContext();
                    if (sHostContext == null) {
                        sHostContext = (Context) app;
                    }
                }
            } catch (Throwable ignored) {
                // not running inside an Android process
            }
            if (sHostContext != null) {
                if (c.a == null) c.a = sHostContext;
                if (c.b == null) c.b = sHostContext;
            }
        }
        return sHostContext;
    }

    static boolean known(String name) {
        return !TextUtils.isEmpty(name) && BUILT_IN.contains(name);
    }

    public static Context getHostContext() {
        return host();
    }

    public static Context getPluginContext() {
        return host();
    }

    public static boolean isHostInitialized() {
        return true;
    }

    public static Context fetchContext(String pluginName) {
        return host();
    }

    public static ClassLoader fetchClassLoader(String pluginName) {
        Context context = host();
        return context != null ? context.getClassLoader() : RePlugin.class.getClassLoader();
    }

    /** resName is "type/name", e.g. "layout/main"; 0 when not found. */
    public static int fetchResourceIdByName(String pluginName, String resName) {
        Context context = host();
        if (context == null || TextUtils.isEmpty(resName)) {
            return 0;
        }
        int slash = resName.indexOf('/');
        if (slash <= 0) {
            return context.getResources().getIdentifier(resName, null, context.getPackageName());
        }
        return context.getResources().getIdentifier(resName.substring(slash + 1),
                resName.substring(0, slash), context.getPackageName());
    }

    public static IBinder fetchBinder(String pluginName, String binderName) {
        return f.a().a.get(binderName);
    }

    public static void registerPluginBinder(String name, IBinder binder) {
        if (name != null && binder != null) {
            f.a().a.put(name, binder);
        }
    }

    /** Hooking redirected a class to a plugin component; with built-in plugins there is nothing to redirect. */
    public static void registerHookingClass(String key, ComponentName target, Class<?> defClass) {
    }

    public static ComponentName createComponentName(String pluginName, String className) {
        Context context = host();
        String pkg = context != null ? context.getPackageName() : (pluginName == null ? "" : pluginName);
        return new ComponentName(pkg, className);
    }

    public static Intent createIntent(String pluginName, String className) {
        Intent intent = new Intent();
        intent.setComponent(createComponentName(pluginName, className));
        return intent;
    }

    public static boolean startActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static boolean isPluginInstalled(String pluginName) {
        return known(pluginName);
    }

    public static boolean isPluginUsed(String pluginName) {
        return known(pluginName);
    }

    public static boolean isPluginRunning(String pluginName) {
        return known(pluginName);
    }

    /** Obfuscated isPluginRunning. */
    public static boolean f(String pluginName) {
        return isPluginRunning(pluginName);
    }

    /** Obfuscated fetchContext. */
    public static Context b(String pluginName) {
        return fetchContext(pluginName);
    }

    public static boolean preload(String pluginName) {
        return known(pluginName);
    }

    public static boolean preload(PluginInfo info) {
        return info != null && preload(info.getName());
    }

    public static PluginInfo getPluginInfo(String pluginName) {
        return known(pluginName) ? new PluginInfo(pluginName, hostVersion()) : null;
    }

    public static List<PluginInfo> getPluginInfoList() {
        List<PluginInfo> list = new ArrayList<>();
        int version = hostVersion();
        for (String name : BUILT_IN) {
            list.add(new PluginInfo(name, version));
        }
        return list;
    }

    /** External plugin files cannot be installed into a build that has its plugins compiled in. */
    public static PluginInfo install(String path) {
        return null;
    }

    static int hostVersion() {
        Context context = host();
        if (context == null) {
            return 0;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
