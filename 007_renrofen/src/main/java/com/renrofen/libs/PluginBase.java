/*
 * Resolves a remote service name to a typed binder interface, loading the plugin that hosts it
 * when needed. getService maps the remote name to a plugin name and preloads that plugin when the
 * a_2 checks call for it. It then uses a binder from registeredBinders if the plugin is this one.
 * Otherwise it fetches an IBinder by plugin and remote name and wraps it with the stub matching
 * the remote name. Each constructor call stores the new instance as ExportResolver's plugin,
 * overwriting any earlier one.
 */
package com.renrofen.libs;

import android.app.Application;
import android.os.IBinder;
import android.os.IInterface;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.app.AppRemote2;
import com.renrofen.plugin.ad.AdRemote3;
import com.renrofen.plugin.ad.UpLogRemote2;
import com.renrofen.plugin.ad.YsLogRemote2;
import com.renrofen.plugin.cms.CmsRemote3;
import com.renrofen.plugin.router.UserCenterRemote;
import com.renrofen.plugin.usercenter2.UcRemote;

import lombok.SneakyThrows;
import tv.newtv.layout.LayoutRemote;

import java.util.HashMap;
import java.util.Locale;

/**
 * 插件基类
 */
public abstract class PluginBase {

    private final static String LOG_TAG = PluginBase.class.getCanonicalName();

    private Application application;
    private HashMap<String, IInterface> registeredBinders;

    public PluginBase(final AbstractPluginApplication application) {
        this.application = application;
        ExportResolver.getInstance().plugin = this;
    }

    /**
     * getService compares this name with the mapped plugin name to decide whether a locally
     * registered binder may be used.
     */
    protected abstract String getPluginName();

    /**
     * 根据remote name 获取 RemoteService, 会自动加载对应插件
     *
     */
    @SneakyThrows
    public final <T extends IInterface> T getService(String remoteName) {
        // An unknown remote name leaves name empty, so the guarded preload is skipped. No case in
        // the second switch matches, so remoteInterface stays null and PluginException is thrown.
        String name = "";
        switch (remoteName) {
            case "logRemote":
            case "YslogRemote":
                name = "publib";
                break;
            case "cmsRemote":
                name = "cms";
                break;
            case "ucRemote":
                name = "usercenter";
                break;
            case "resourceRemote":
                name = "resource";
                break;
            case "appRemote":
            case "adRemote":
                name = "publib";
                break;
            case "router":
                name = "router";
                break;
            default:
        }
        long start = System.currentTimeMillis();
        // needLoad is true unless both a_2.f and a_2.e report true for the mapped name.
        boolean needLoad = !(com.qihoo360.replugin.a_2.f(name)
                && com.qihoo360.replugin.a_2.e(name));
        Log.d(LOG_TAG, "find plugin ->" + name + " needLoad=" + needLoad);
        if (!TextUtils.isEmpty(name) && needLoad) {
            Log.d(LOG_TAG, "start preload plugin " + name);
            com.qihoo360.replugin.a_2.b(name);
        }

        // Local binders are used only when the mapped plugin is this plugin and the map holds the
        // remote name itself.
        IInterface remoteInterface = TextUtils.equals(name, getPluginName()) && registeredBinders != null
                && registeredBinders.containsKey(remoteName) ?
                registeredBinders.get(remoteName) : null;
        if (remoteInterface == null) {
            if (!TextUtils.isEmpty(remoteName)) {
                boolean installed = com.qihoo360.replugin.a_2.d(name);
                boolean used = com.qihoo360.replugin.a_2.e(name);
                com.qihoo360.replugin.a_2.b(name);
                Log.d(LOG_TAG, String.format(Locale.getDefault(), "%s isInstalled = %s isUsed=%s", name, installed, used));
                // A binder is requested only for a non-empty name that is installed or used;
                // otherwise null is passed to the stub wrapper below.
                IBinder binder = installed || used ? (TextUtils.isEmpty(name) ? null : com.qihoo360.replugin.a_2.b(name, remoteName)) : null;
                // Several remote names share plugin "publib" but each needs its own stub type, so
                // this switch keys on remoteName, not name.
                switch (remoteName) {
                    case "logRemote":
                        remoteInterface = UpLogRemote2.UpLogRemoteStub2.asInterface(binder);
                        break;
                    case "YslogRemote":
                        remoteInterface = YsLogRemote2.Stub.asInterface(binder);
                        break;
                    case "cmsRemote":
                        remoteInterface = CmsRemote3.CmsRemoteStub.asInterface(binder);
                        break;
                    case "resourceRemote":
                        remoteInterface = LayoutRemote.Stub.asInterface(binder);
                        break;
                    case "ucRemote":
                        remoteInterface = UcRemote.UcRemoteStub.asInterface(binder);
                        break;
                    case "appRemote":
                        remoteInterface = AppRemote2.Stub.asInterface(binder);
                        break;
                    case "adRemote":
                        remoteInterface = AdRemote3.AdRemoteStub.asInterface(binder);
                        break;
                    case "router":
                        remoteInterface = UserCenterRemote.UserCenterRemoteStub.asInterface(binder);
                        break;
                }
            }
        }

        if (remoteInterface == null) {
            throw new PluginException(remoteName + " not found , plugin " + name + " may not install");
        }
        Log.d(LOG_TAG, "find plugin complete , use time = " + (System.currentTimeMillis() - start));
        // The cast is unchecked. A caller expecting a type other than the stub chosen for
        // remoteName gets a ClassCastException where it assigns the result.
        return (T) remoteInterface;
    }

    public static final class PluginException extends Exception {
        public PluginException(final String message) {
            super(message);
        }
    }
}
