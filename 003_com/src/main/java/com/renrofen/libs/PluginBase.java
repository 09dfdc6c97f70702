/*
 * Resolves named remote services for plugin code. getService maps a service name to the plugin
 * that owns it and asks RePlugin to load that plugin if needed. It then returns either a binder
 * this plugin registered through registerBinder or a fetched binder wrapped in the matching stub
 * interface, and throws PluginException when neither is found. getAppInfo2 and resolveExport are
 * thin callers of getService that swallow failures and return an empty string. The constructor
 * publishes the instance into the ExportResolver singleton, so a second PluginBase replaces the
 * first there.
 */
package com.renrofen.libs;

import android.app.Application;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.app.AppRemote2;
import com.renrofen.plugin.ad.AdRemote3;
import com.renrofen.plugin.cms.CmsRemote3;
import com.renrofen.plugin.publib.AdRemote2;
import com.renrofen.plugin.publib.UpLogRemote2;
import com.renrofen.plugin.publib.YsLogRemoteApi;
import com.renrofen.plugin.router.UserCenterRemote;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.f;
import tv.newtv.layout2.ILayoutRemote2;

import java.util.HashMap;
import java.util.Locale;

public abstract class PluginBase {
    /**
     * Created lazily on the first registerBinder and null until then, which getService checks
     * before reading it. Entries are consulted only when the requested service maps to this
     * plugin's own name.
     */
    private HashMap<String, IInterface> registeredBinders;
    private static final String TAG = PluginBase.class.getCanonicalName();

    public Application application;

    public PluginBase(AbstractPluginApplication app) {
        this.application = app;
        ExportResolver.getInstance().plugin = this;
        // getAppInfo is abstract and runs inside this constructor, so a subclass override sees the
        // subclass's own fields before their initializers have run.
        getAppInfo();
    }

    public abstract String getPluginName();

    public abstract void getAppInfo();

    protected final void registerBinder(String name, IInterface serviceInterface) {
        if (registeredBinders == null) {
            registeredBinders = new HashMap<>();
        }
        Log.d(TAG, "register " + name);
        registeredBinders.remove(name);
        registeredBinders.put(name, serviceInterface);
        // The same object is cast to IBinder and stored under the name in f.a().a, so the argument
        // must also be an IBinder; otherwise the cast throws after the local map was already
        // updated.
        f.a().a.put(name, (IBinder) serviceInterface);
    }

    public final String getAppInfo2(){
        // Stays "" when the lookup throws PluginException or the remote call throws
        // RemoteException; both are only printed.
        String info = "";
        try {
            info = ((AppRemote2) getService("appRemote")).getAppInfo();
        } catch (PluginException | RemoteException e) {
            e.printStackTrace();
        }
        return info;
    }

    public final String resolveExport(String key) {
        String v = "";
        try {
            v = ((CmsRemote3) getService("cmsRemote")).resolveExport(key);
        } catch (PluginException | RemoteException e) {
            e.printStackTrace();
        }
        return v;
    }

    public final <T extends IInterface> T getService(String serviceName) throws PluginException {
        String pluginName;
        // Several services share one plugin: "adRemote", "logRemote", "appRemote" and
        // "YslogRemote" all resolve to "publib". An unknown name yields "", which skips the
        // preload and the binder fetch below and ends in PluginException.
        switch (serviceName) {
            case "adRemote":
            case "logRemote":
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
            default:
                pluginName = "";
                break;
        }
        long finddStart = System.currentTimeMillis();

        boolean needLoad = !RePlugin.isPluginRunning(pluginName) || !RePlugin.isPluginUsed(pluginName);
        Log.d(TAG, "find plugin ->" + pluginName + " needLoad=" + needLoad);
        if (!TextUtils.isEmpty(pluginName) && needLoad) {
            Log.d(TAG, "start preload plugin " + pluginName);
            RePlugin.fetchContext(pluginName);
        }
        IInterface serviceInterface = null;
        // Services this plugin provides itself are served from registeredBinders without going
        // through RePlugin.
        if (TextUtils.equals(pluginName, getPluginName()) && registeredBinders != null) {//本身提供的接口
            if (registeredBinders.containsKey(serviceName)) {
                serviceInterface = registeredBinders.get(serviceName);
            }
        }
        if (serviceInterface == null) {
            if (!TextUtils.isEmpty(serviceName)) {
                boolean isInstall = RePlugin.isPluginInstalled(pluginName);
                boolean isUsed = RePlugin.isPluginUsed(pluginName);
                RePlugin.fetchContext(pluginName);

                Log.d(TAG, String.format(Locale.getDefault(),"%s isInstalled = %s isUsed=%s", pluginName, isInstall, isUsed));
                IBinder socket = null;
                // A binder is fetched only for an installed or already used plugin. Otherwise
                // socket stays null, and whatever the stub's asInterface returns for null decides
                // whether the exception below fires.
                if ((isInstall || isUsed) && !TextUtils.isEmpty(pluginName)) {
                    socket = RePlugin.fetchBinder(pluginName, serviceName);
                }
                // The stub chosen here must match the type the caller casts to; "router", for
                // example, is wrapped with AdRemote3's stub.
                switch (serviceName) {
                    case "adRemote":
                        serviceInterface = AdRemote2.AdRemoteStub.asInterface(socket);
                        break;
                    case "appRemote":
                        serviceInterface = AppRemote2.Stub.asInterface(socket);
                        break;
                    case "cmsRemote":
                        serviceInterface = CmsRemote3.CmsRemoteStub.asInterface(socket);
                        break;
                    case "YslogRemote":
                        serviceInterface = YsLogRemoteApi.Stub.asInterface(socket);
                        break;
                    case "logRemote":
                        serviceInterface = UpLogRemote2.Stub.asInterface(socket);
                        break;
                    case "router":
                        serviceInterface = AdRemote3.AdRemoteStub.asInterface(socket);
                        break;
                    case "ucRemote":
                        serviceInterface = UserCenterRemote.UserCenterRemoteStub.asInterface(socket);
                        break;
                    case "resourceRemote":
                        serviceInterface = ILayoutRemote2.Stub.asInterface(socket);
                        break;
                    default:
                        break;

                }


            }
        }
        if (serviceInterface == null) {
            throw new PluginException(serviceName + " not found , plugin " + pluginName + " may not install");
        }
        Log.d(TAG, "find plugin complete , use time = " + (System.currentTimeMillis() - finddStart));
        // Unchecked cast: T is inferred at the call site, so a mismatched target type fails with
        // ClassCastException at the caller's assignment, not here.
        return (T) serviceInterface;
    }

    public static final class PluginException extends Exception {
        public PluginException(String message) {
            super(message);
        }
    }

}
