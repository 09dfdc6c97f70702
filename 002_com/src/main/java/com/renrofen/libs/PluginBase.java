/*
 * Resolves exported IInterface services from plugins. getService reads a stored "plugin|class"
 * preference value and passes its two parts to a_2.a, returning the Intent that call gives.
 * resolveExport maps an export name to its owning plugin name and runs the a_2 checks and calls on
 * that plugin. It takes the binder from registeredBinders when the export belongs to this
 * subclass's plugin; otherwise it asks a_2.b for an IBinder and wraps it with the matching AIDL
 * stub. Each construction of a subclass overwrites ExportResolver's pluginBase field with the new
 * instance.
 */
package com.renrofen.libs;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.app.AppRemote;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.plugin.ad.AdRemote2;
import com.renrofen.plugin.ad.UpLogRemote2;
import com.renrofen.plugin.ad.YsLogRemote2;
import com.renrofen.plugin.cms.CmsRemote2;
import com.renrofen.plugin.router.IRouter2;
import com.renrofen.plugin.usercenter2.IUserCenterRemote2;
import com.qihoo360.replugin.a_2;
import tv.newtv.layout2.LayoutRemote;

import java.util.HashMap;
import java.util.Locale;

import lombok.SneakyThrows;

/**
 * 插件导出服务查找基类
 */
public abstract class PluginBase {
    private static final String TAG = PluginBase.class.getCanonicalName();
    public Application application;
    /**
     * Exports this plugin serves itself, keyed by export name; it is consulted only when the
     * mapped plugin name equals getPluginName(), and a null map just skips that lookup.
     */
    private HashMap<String, IInterface> registeredBinders;

    public PluginBase(AbstractPluginApplication app) {
        application = app;
        // Registers this instance with the ExportResolver singleton; constructing another subclass
        // replaces it.
        ExportResolver.getInstance().pluginBase = this;
    }

    @Nullable
    public static Intent getService(String serviceName) {

        // Entries are stored as "pluginName|className", read with "" as the default.
        String value = (String) SPrefUtils.getValue(serviceName, "");

        Log.d("Exports", String.format("[ get export %s = %s ]", serviceName, value));

        String[] pluginItem = null;

        // split takes a regex, so the pipe is escaped; "cms|a.b.Svc" yields two items, while
        // "cms|" yields only one because trailing empty strings are dropped, and the method then
        // returns null.
        if (!TextUtils.isEmpty(value) && value.contains("|")) {
            pluginItem = value.split("\\|");
            if (pluginItem.length > 1) {
                Log.d("Exports", String.format("[ plugin = %s   class = %s ]", pluginItem[0],
                        pluginItem[1]));
            }
        }

        if (pluginItem != null && pluginItem.length > 1) {
            // Item 0 is passed as the plugin name and item 1 as the class name; any further items
            // are ignored.
            return a_2.a(pluginItem[0], pluginItem[1]);
        }

        return null;
    }

    public static final class PluginNotFoundException extends Exception {
        public PluginNotFoundException(String message) {
            super(message);
        }
    }

    /**
     * Plugin name this subclass serves; resolveExport compares it with the mapped plugin name to
     * decide whether registeredBinders may supply the export.
     */
    protected abstract String getPluginName();

    /**
     * The result is cast unchecked to the caller's T, so a mismatched T fails with
     * ClassCastException at the caller's assignment; a missing export throws
     * PluginNotFoundException.
     */
    @SneakyThrows
    public final <T extends IInterface> T resolveExport(String exportName) {

        String pluginName = "";
        // Matching is case-sensitive and exact, so "ysLogRemote" maps to nothing and leaves
        // pluginName empty; a null exportName throws NullPointerException at this switch.
        switch (exportName) {
            case "logRemote":
            case "adRemote":
            case "appRemote":
            case "YslogRemote":
                pluginName = "publib";
                break;
            case "cmsRemote":
                pluginName = "cms";
                break;
            case "ucRemote":
                pluginName = "usercenter";
                break;
            case "router":
                pluginName = "router";
                break;
            case "resourceRemote":
                pluginName = "resource";
                break;
        }

        long start = System.currentTimeMillis();

        IInterface remote = null;
        // needLoad is false only when a_2.h and a_2.g both return true; an empty plugin name still
        // reaches those calls but skips the guarded a_2.d call below.
        boolean needLoad = !(a_2.h(pluginName) && a_2.g(pluginName));
        Log.d(TAG, "find plugin ->" + pluginName + " needLoad=" + needLoad);
        // 需要加载
        if (!TextUtils.isEmpty(pluginName) && needLoad) {
            Log.d(TAG, "start preload plugin " + pluginName);
            a_2.d(pluginName);
        }

        // The local map is used only for exports owned by this subclass's plugin; other exports
        // always go through the binder path below.
        if (TextUtils.equals(pluginName, getPluginName()) && registeredBinders != null &&
                registeredBinders.containsKey(exportName)) {
            remote = registeredBinders.get(exportName);
        }

        if (remote == null) {
            if (!TextUtils.isEmpty(exportName)) {
                {
                    // 加载插件并拿到IBinder
                    IBinder binder = null;
                    boolean isInstalled = a_2.f(pluginName);
                    boolean used = a_2.g(pluginName);

                    // Unlike the guarded call above, this a_2.d call runs regardless of needLoad
                    // or an empty plugin name.
                    a_2.d(pluginName);

                    Log.d(TAG, String.format(Locale.getDefault(), "%s isInstalled = %s " +
                            "isUsed=%s", pluginName, isInstalled, used));

                    // No binder is requested for an empty plugin name, so binder stays null for
                    // unmapped exports.
                    if ((isInstalled || used) && !TextUtils.isEmpty(pluginName)) {
                        binder = a_2.b(pluginName, exportName);
                    }

                    // Export names with no case here leave remote null, which ends in
                    // PluginNotFoundException below.
                    switch (exportName) {
                        case "cmsRemote":
                            remote = CmsRemote2.Stub.asInterface(binder);
                            break;
                        case "adRemote":
                            remote = AdRemote2.Stub.asInterface(binder);
                            break;
                        case "ucRemote":
                            remote = IUserCenterRemote2.UserCenterRemoteStub.asInterface(binder);
                            break;
                        case "router":
                            remote = IRouter2.RouterStub.asInterface(binder);
                            break;
                        case "appRemote":
                            remote = AppRemote.Stub.asInterface(binder);
                            break;
                        case "logRemote":
                            remote = UpLogRemote2.UpLogRemoteStub.asInterface(binder);
                            break;
                        case "resourceRemote":
                            remote = LayoutRemote.Stub.asInterface(binder);
                            break;
                        case "YslogRemote":
                            remote = YsLogRemote2.YsLogRemoteStub.asInterface(binder);
                            break;
                    }
                }
            }
        }

        if (remote == null) {
            throw new PluginNotFoundException(exportName + " not found , plugin " + pluginName + " may not install");
        }

        // Elapsed time covers the plugin checks and calls as well as the binder lookup.
        Log.d(TAG, "find plugin complete , use time = " + (System.currentTimeMillis() - start));
        return (T) remote;
    }
}
