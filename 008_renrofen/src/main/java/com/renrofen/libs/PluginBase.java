/*
 * Resolves named remote services to typed AIDL interfaces for code running inside a plugin. The
 * constructor stores the plugin application and registers the instance in the ExportResolver
 * singleton, which is how static helpers such as LogReporter reach getService. getService maps a
 * service name to the plugin that hosts it, calls into a_2 to prepare that plugin, fetches an
 * IBinder and wraps it with the matching Stub.asInterface. An unknown name or a missing binder
 * ends in a PluginException thrown unchecked.
 */
package com.renrofen.libs;

import android.app.Application;
import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.cboxtv.AppRemote;
import com.renrofen.plugin.ad.AdRemote;
import com.renrofen.plugin.ad.UpLogRemote;
import com.renrofen.plugin.ad.YsLogRemote;
import com.renrofen.plugin.cms.CmsRemote;
import com.renrofen.plugin.router.RouterRemote;
import com.renrofen.plugin.usercenter.UcRemote;
import com.qihoo360.replugin.a_2;
import tv.newtv.layout.LayoutRemote;

import java.util.HashMap;
import java.util.Locale;

public abstract class PluginBase {

    private static final String LOG_TAG = PluginBase.class.getCanonicalName();

    private Application application2;

    public PluginBase(AbstractPluginApplication plugin) {
        application2 = plugin;
        // Overwrites any earlier registration, so the most recently constructed PluginBase is the
        // one static callers reach.
        ExportResolver.getInstance().pluginBase = this;
    }

    /**
     * serviceName must not be null, since a switch on a null String throws NullPointerException.
     * Example: "cmsRemote" maps to plugin "cms" and is wrapped by CmsRemote.Stub; an unlisted name
     * leaves pluginName empty and the call throws.
     */
    public final <T extends IInterface> T getService(String serviceName) {
        String pluginName;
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
                // An empty name skips the preload and the binder fetch below, so no interface can
                // be built for it.
                pluginName = "";

        }


        long start = System.currentTimeMillis();
        // needLoad is false only when a_2.h and a_2.g both return true for the name; the preload
        // then runs only for a non-empty name.
        boolean loadPlugin = !(a_2.h(pluginName) && a_2.g(pluginName));
        Log.d(LOG_TAG, "find plugin ->" + pluginName + " needLoad=" + loadPlugin);
        if (!TextUtils.isEmpty(pluginName) && loadPlugin) {
            Log.d(LOG_TAG, "start preload plugin " + pluginName);
            a_2.d(pluginName);
        }

        T binder = null;
        // The cache is consulted only for services of this plugin itself and only when the map
        // exists; a hit skips the fetch.
        if (TextUtils.equals(pluginName, getPluginName()) && binderCache != null
                && binderCache.containsKey(serviceName)) {
            binder = (T) binderCache.get(serviceName);
        }

        if (binder == null) {
            if (!TextUtils.isEmpty(serviceName)) {
                boolean isInstalled = a_2.f(pluginName);
                boolean isUsed = a_2.g(pluginName);

                // Called whatever the needLoad result above was, and before the binder is
                // requested.
                a_2.d(pluginName);

                Log.d(LOG_TAG, String.format(Locale.getDefault(), "%s isInstalled = %s isUsed=%s",
                        pluginName, isInstalled, isUsed));

                IBinder iBinder = null;
                // With neither flag set the binder stays null, asInterface then yields null and
                // the method throws.
                if ((isInstalled || isUsed) && !TextUtils.isEmpty(pluginName)) {
                    iBinder = a_2.a(pluginName, serviceName);
                }

                // "logRemote" and "YslogRemote" both map to plugin "publib" but are wrapped by
                // different interfaces.
                switch (serviceName) {
                    case "adRemote":
                        binder = (T) AdRemote.Stub.asInterface(iBinder);
                        break;
                    case "cmsRemote":
                        binder = (T) CmsRemote.Stub.asInterface(iBinder);
                        break;
                    case "logRemote":
                        binder = (T) UpLogRemote.Stub.asInterface(iBinder);
                        break;
                    case "appRemote":
                        binder = (T) AppRemote.Stub.asInterface(iBinder);
                        break;
                    case "router":
                        binder = (T) RouterRemote.Stub.asInterface(iBinder);
                        break;
                    case "ucRemote":
                        binder = (T) UcRemote.Stub.asInterface(iBinder);
                        break;
                    case "YslogRemote":
                        binder = (T) YsLogRemote.Stub.asInterface(iBinder);
                        break;
                    case "resourceRemote":
                        binder = (T) LayoutRemote.Stub.asInterface(iBinder);
                        break;
                }
            }
        }
        if (binder == null) {
            // the checked exception is thrown without being declared
            throw PluginBase.<RuntimeException>sneakyThrow(
                    new PluginException(serviceName + " not found , plugin " + pluginName + " may not install"));
        }

        // Elapsed time is logged only on success, since a failure throws first.
        Log.d(LOG_TAG, "find plugin complete , use time = " + (System.currentTimeMillis() - start));
        return binder;
    }

    private HashMap<String, IInterface> binderCache;

    public final Context getAppInfo2() {
        return application2.getApplicationContext();
    }

    /**
     * Compared with the mapped plugin name to decide whether the binder cache applies.
     */
    protected abstract String getPluginName();

    /**
     * Inference binds E to RuntimeException at the call site, so the compiler accepts the checked
     * PluginException, and the erased cast lets the same object propagate. The return type exists
     * only so callers can write throw; the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

    /**
     * Checked, so getService raises it through sneakyThrow; callers that catch Exception, like
     * LogReporter, still receive it.
     */
    public static final class PluginException extends Exception {
        public PluginException(String message) {
            super(message);
        }
    }
}
