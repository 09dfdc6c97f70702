/*
 * Base for plugin entry classes. Constructing one stores the application and registers the
 * instance with BridgeHolder. getPluginInterface maps a remote key to its plugin name, preloads
 * that plugin through RePlugin, fetches the binder for the key and wraps it in the matching Stub
 * interface type. getService and resolveExport turn a stored export entry from ExportResolver into
 * a RePlugin intent or its raw parts. getAppInfo chains getPluginInterface and the app remote's
 * getInfo, swallowing both kinds of failure.
 */
package com.renrofen.libs;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renrofen.app.AppRemote2;
import com.renrofen.plugin.ad.AdRemote3;
import com.renrofen.plugin.ad.UpLogRemote2;
import com.renrofen.plugin.ad.YsLogRemote2;
import com.renrofen.plugin.cms.CmsRemote3;
import com.renrofen.plugin.rounter.IRouter;
import com.renrofen.plugin.usercenter.IUserCenterRemote2;
import com.qihoo360.replugin.RePlugin;

import java.util.HashMap;
import java.util.Locale;

import tv.newtv.layout.LayoutRemote;

public abstract class PluginBase {
    private static final String LOG_TAG = PluginBase.class.getCanonicalName();

    /**
     * Consulted only when the requested key resolves to this plugin's own name; while it is null
     * every lookup goes to RePlugin.
     */
    private HashMap<String, IInterface> mBinderCache;
    private Application mApplication;
    public Application application;

    public PluginBase(AbstractPluginApplication application) {
        mApplication = application;
        this.application = application;
        // Each new instance overwrites the shared plugin slot, so LogReporter and other
        // BridgeHolder users reach whichever PluginBase was constructed last.
        BridgeHolder.getInstance().plugin = this;
    }

    /**
     * Compared in getPluginInterface with the plugin resolved from a key, to decide whether the
     * binder cache may answer.
     */
    public abstract String getPluginName();

    @Nullable
    public static Intent getService(String key) {
        String[] result = ExportResolver.createIntent(key);
        // Both a plugin part and a class part are needed; entries with fewer parts give null
        // instead of an intent.
        if (result == null || result.length <= 1) {
            return null;
        }
        return RePlugin.createIntent(result[0], result[1]);
    }

    @Nullable
    public static String[] resolveExport(String key) {
        return ExportResolver.createIntent(key);
    }

    public final <T extends IInterface> T getPluginInterface(String key) {
        String pluginName = "";
        // Unknown keys leave pluginName empty, which skips the first preload and the binder fetch
        // and ends in a PluginException.
        switch (key) {
            //客户端公用库
            case "adRemote":
            case "logRemote":
            case "appRemote":
            case "YslogRemote":
                pluginName = "publib";
                break;
            //CMS插件
            case "cmsRemote":
                pluginName = "cms";
                break;
            //用户中心插件
            case "ucRemote":
                pluginName = "usercenter";
                break;
            //资源插件
            case "resourceRemote":
                pluginName = "resource";
                break;
            //路由插件
            case "router":
                pluginName = "router";
                break;
            default:
                break;
        }
        long start = System.currentTimeMillis();
        // needLoad is true when either check fails; it only controls the log line and the first
        // preload below.
        boolean needLoad = !RePlugin.f(pluginName) || !RePlugin.isPluginUsed(pluginName);
        Log.d(LOG_TAG, "find plugin ->" + pluginName + " needLoad=" + needLoad);
        if (!TextUtils.isEmpty(pluginName) && needLoad) {
            Log.d(LOG_TAG, "start preload plugin " + pluginName);
            RePlugin.preload(pluginName);
        }
        IInterface binder = null;
        if (TextUtils.equals(pluginName, getPluginName()) && mBinderCache != null && mBinderCache.containsKey(key)) {
            binder = mBinderCache.get(key);
        }
        if (binder == null) {
            // An empty key skips the whole lookup and falls through to the not-found exception.
            if (!TextUtils.isEmpty(key)) {
                boolean installed = RePlugin.isPluginInstalled(pluginName);
                boolean used = RePlugin.isPluginUsed(pluginName);
                RePlugin.preload(pluginName);
                Log.d(LOG_TAG, String.format(Locale.getDefault(), "%s isInstalled = %s isUsed=%s", pluginName,
                        Boolean.valueOf(installed), Boolean.valueOf(used)));
                // Only ask the plugin for its binder when it is known and installed or in use
                IBinder remoteBinder = null;
                if ((installed || used) && !TextUtils.isEmpty(pluginName)) {
                    remoteBinder = RePlugin.fetchBinder(pluginName, key);
                }
                // Each key is wrapped in its own interface type, and the unchecked cast to T at
                // the return only fails where the caller uses the result, so callers must ask for
                // the type that matches the key.
                switch (key) {
                    case "adRemote":
                        binder = AdRemote3.AdRemoteStub.asInterface(remoteBinder);
                        break;
                    case "appRemote":
                        binder = AppRemote2.Stub.asInterface(remoteBinder);
                        break;
                    case "cmsRemote":
                        binder = CmsRemote3.CmsRemoteStub.asInterface(remoteBinder);
                        break;
                    case "YslogRemote":
                        binder = YsLogRemote2.Stub.asInterface(remoteBinder);
                        break;
                    case "logRemote":
                        binder = UpLogRemote2.UpLogRemoteStub2.asInterface(remoteBinder);
                        break;
                    case "router":
                        binder = IRouter.Stub.asInterface(remoteBinder);
                        break;
                    case "ucRemote":
                        binder = IUserCenterRemote2.Stub.asInterface(remoteBinder);
                        break;
                    case "resourceRemote":
                        binder = LayoutRemote.Stub.asInterface(remoteBinder);
                        break;
                    default:
                        break;
                }
            }
        }
        // A null binder, whether from an unknown key, an uninstalled plugin or an empty key, is
        // raised as the checked PluginException even though this method declares none.
        if (binder == null) {
            throw PluginBase.<RuntimeException>sneakyThrow(
                    new PluginException(key + " not found , plugin " + pluginName + " may not install"));
        }
        // The elapsed time covers preloading, fetching and wrapping, but not cache hits' absence
        // of work beyond the checks.
        Log.d(LOG_TAG, "find plugin complete , use time = " + (System.currentTimeMillis() - start));
        return (T) binder;
    }

    /**
     * @return 应用远程接口返回的信息，获取失败时为空字符串
     */
    public final String getAppInfo() {
        String json = "";
        try {
            // getPluginInterface throws PluginException without declaring it; this lets the catch below name it
            if (false) {
                throw (PluginException) null;
            }
            AppRemote2 remote = getPluginInterface("appRemote");
            // RemoteException comes from this cross-process call; either failure leaves json as
            // the empty string.
            json = remote.getInfo();
        } catch (PluginException | RemoteException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return json;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so no throws clause is demanded,
        // while the erased cast lets the checked exception pass at run time; nothing is ever
        // returned.
        throw (T) thrown;
    }


    public static final class PluginNotFoundException extends Exception {
        public PluginNotFoundException(String message) {
            super(message);
        }
    }

    /**
     * Checked exception raised by getPluginInterface through sneakyThrow, which getAppInfo and
     * LogReporter's catch blocks can still catch.
     */
    public static final class PluginException extends Exception {
        public PluginException(String message) {
            super(message);
        }
    }
}
