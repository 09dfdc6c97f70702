/*
 * Base for a plugin's entry object, which publishes its own binder services and fetches other
 * plugins' services through RePlugin. Constructing one stores the application, makes this object
 * the plugin held by PluginLib, then calls the subclass's bindBinders, where registerBinder is
 * meant to be called. getRemote maps a binder name to the plugin that owns it and preloads that
 * plugin if needed. It checks this plugin's own registry before asking RePlugin for the binder and
 * wrapping it in the matching AIDL stub. getUUID and getBootGuideValue wrap getRemote and return
 * "" on failure.
 */
package com.renrofen.libs;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.cboxtv.AppRemote2;
import com.renrofen.plugin.cms.CmsRemote;
import com.renrofen.plugin.publib.AdRemote;
import com.renrofen.plugin.ad.UpLogRemote2;
import com.renrofen.plugin.ad.YsLogRemote2;
import com.renrofen.plugin.rounter.IRouter;
import com.renrofen.plugin.usercenter.IUserCenterRemote2;
import com.qihoo360.replugin.RePlugin;

import java.util.HashMap;
import java.util.Locale;

import tv.newtv.cboxtv.ILayoutRemote;

public abstract class BasePlugin {
    private static final String TAG = BasePlugin.class.getCanonicalName();

    public static final String PLUGIN_SPECIAL = "special";
    public static final String PLUGIN_SEARCH = "search";
    public static final String PLUGIN_FILTER = "filter";
    public static final String PLUGIN_MAINPAGE = "mainpage";
    public static final String PLUGIN_DETAILS = "details";
    public static final String PLUGIN_PLAYER = "player";
    public static final String PLUGIN_UC = "usercenter";
    public static final String PLUGIN_CMS = "cms";

    public static final String PLUGIN_PUBLIB = "publib";
    public static final String PLUGIN_ROUTER = "router";
    public static final String PLUGIN_RESOURCE = "resource";
    public static final String PLUGIN_INDEX = "index";

    public static final String BINDER_RESOURCE_REMOTE = "resourceRemote";
    public static final String BINDER_AD_REMOTE = "adRemote";
    public static final String BINDER_CMS_REMOTE = "cmsRemote";
    public static final String BINDER_UC_REMOTE = "ucRemote";
    public static final String BINDER_ROUTER_REMOTE = "router";
    public static final String BINDER_LOG_REMOTE = "logRemote";
    public static final String BINDER_YM_LOG_REMOTE = "ymLogRemote";
    public static final String BINDER_YSLOG_REMOTE = "YslogRemote";
    public static final String BINDER_APP_REMOTE ="appRemote";

    private Application mApp;

    /**
     * bindBinders runs inside this constructor, so fields the subclass assigns in its initializers
     * or constructor are not yet set while it executes.
     */
    public BasePlugin(AbstractPluginApplication application) {
        mApp = application;
        PluginLib.get().setPlugin(this);
        bindBinders();
    }

    /**
     * The plugins are built into the host: the host's application stands in for the plugin's own.
     */
    public BasePlugin(Application application) {
        mApp = application;
        PluginLib.get().setPlugin(this);
        bindBinders();
    }

    @Nullable
    public static Intent createIntent(String exports) {
        return Exports.createIntent(exports);
    }

    @Nullable
    public static String[] getParams(String exports) {
        return Exports.getParams(exports);
    }


    protected Application getApplication() {
        return mApp;
    }


    protected abstract void bindBinders();

    protected abstract String getPluginName();

    /**
     * Created lazily by registerBinder; stays null if nothing was registered, which fetchRemote
     * checks.
     */
    private HashMap<String, IInterface> binderHashMap;

    protected void registerBinder(String remoteName, IInterface impl) {
        if (binderHashMap == null) {
            binderHashMap = new HashMap<>();
        }
        // Only implementations that are also IBinder, such as AIDL Stub subclasses, are stored and
        // published; any other IInterface is ignored without a log.
        if (impl instanceof IBinder) {
            Log.d(TAG, "register " + remoteName);
            binderHashMap.remove(remoteName);
            binderHashMap.put(remoteName, impl);

            // Publishing under remoteName lets other plugins reach this object through
            // RePlugin.fetchBinder with this plugin's name and the same remoteName.
            RePlugin.registerPluginBinder(remoteName, (IBinder) impl);
        }
    }

    /**
     * For example, "logRemote" maps to "publib". A name with no case, including
     * BINDER_YM_LOG_REMOTE, yields "", which skips preloading in getRemote and makes fetchBinder
     * return null.
     */
    private String getRemotePlugin(String binder) {
        String plugin = "";
        // binder must not be null, because a switch on a null String throws NullPointerException.
        switch (binder) {
            case BINDER_RESOURCE_REMOTE:
                plugin = PLUGIN_RESOURCE;
                break;
            case BINDER_CMS_REMOTE:
                plugin = PLUGIN_CMS;
                break;
            case BINDER_AD_REMOTE:
            case BINDER_LOG_REMOTE:
            case BINDER_APP_REMOTE:
            case BINDER_YSLOG_REMOTE:
                plugin = PLUGIN_PUBLIB;
                break;
            case BINDER_UC_REMOTE:
                plugin = PLUGIN_UC;
                break;
            case BINDER_ROUTER_REMOTE:
                plugin = PLUGIN_ROUTER;
                break;
        }
        return plugin;
    }

    public static class PluginNotFoundException extends Exception {

        public PluginNotFoundException(String msg) {
            super(msg);
        }
    }

    public <T extends IInterface> T getRemote(String binder) throws PluginNotFoundException {
        String pluginName = getRemotePlugin(binder);
        long start = System.currentTimeMillis();
        boolean needLoadPlugin = false;
        // The plugin needs loading if it is either not running or has never been used.
        if (!RePlugin.isPluginRunning(pluginName) || !RePlugin.isPluginUsed(pluginName)) {
            needLoadPlugin = true;
        }
        Log.d(TAG, "find plugin ->" + pluginName + " needLoad=" + needLoadPlugin);

        // fetchContext is called only for its loading side effect; its result is discarded.
        if (!TextUtils.isEmpty(pluginName) && needLoadPlugin) {
            Log.d(TAG, "start preload plugin " + pluginName);
            // 预加载插件
            RePlugin.fetchContext(pluginName);
        }
        // A local hit returns this plugin's own registered implementation without going through
        // RePlugin.
        T binderRemote = (T) fetchRemote(pluginName, binder);
        if (binderRemote == null) {
            // The cast to T is unchecked, so asking for the wrong interface type fails with
            // ClassCastException at the caller's assignment, not here.
            binderRemote = (T) fetchRemoteBinder(pluginName, binder);
        }
        if (binderRemote == null) {
            throw new PluginNotFoundException(binder + " not found , plugin " + pluginName + " " +
                    "may not install");
        }
        Log.d(TAG, "find plugin complete , use time = " + (System.currentTimeMillis() - start));
        return binderRemote;
    }

    private IInterface fetchRemoteBinder(String plugin, String binder) {
        IInterface binderRemote = null;
        if (!TextUtils.isEmpty(binder)) {
            IBinder remoteBinder = fetchBinder(plugin, binder);
            // Each known name is wrapped in its own AIDL stub; a name with no case leaves the
            // result null, which getRemote turns into PluginNotFoundException.
            switch (binder) {
                case BINDER_AD_REMOTE:
                    binderRemote = AdRemote.Stub.asInterface(remoteBinder);
                    break;
                case BINDER_CMS_REMOTE:
                    binderRemote = CmsRemote.Stub.asInterface(remoteBinder);
                    break;
                case BINDER_UC_REMOTE:
                    binderRemote = IUserCenterRemote2.Stub.asInterface(remoteBinder);
                    break;
                case BINDER_RESOURCE_REMOTE:
                    binderRemote = ILayoutRemote.Stub.asInterface(remoteBinder);
                    break;
                case BINDER_ROUTER_REMOTE:
                    binderRemote = IRouter.Stub.asInterface(remoteBinder);
                    break;
                case BINDER_LOG_REMOTE:
                    binderRemote = UpLogRemote2.UpLogRemoteStub2.asInterface(remoteBinder);
                    break;
                case BINDER_YSLOG_REMOTE:
                    binderRemote = YsLogRemote2.Stub.asInterface(remoteBinder);
                    break;
                case BINDER_APP_REMOTE:
                    binderRemote = AppRemote2.AppRemoteStub.asInterface(remoteBinder);
                    break;
            }
        }
        return binderRemote;
    }

    public String getUUID() {
        String uuid = "";
        try {
            // A missing plugin and a failed remote call both fall through to returning "".
            AppRemote2 buildConfig = getRemote(BINDER_APP_REMOTE);
            uuid = buildConfig.getUUID();
        } catch (BasePlugin.PluginNotFoundException | RemoteException e) {
            e.printStackTrace();
        }
        return uuid;
    }

    public String getBootGuideValue(String tag) {
        String bootGuildValue = "";
        try {
            CmsRemote cmsRemote = getRemote(BINDER_CMS_REMOTE);
            bootGuildValue = cmsRemote.getBootGuildValue(tag);
        } catch (BasePlugin.PluginNotFoundException | RemoteException e) {
            e.printStackTrace();
        }
        return bootGuildValue;
    }


    private IInterface fetchRemote(String plugin, String remote) {
        // Matches only when the owning plugin is this plugin and the name was registered here;
        // otherwise null sends getRemote to fetchRemoteBinder.
        return TextUtils.equals(plugin, getPluginName()) && binderHashMap != null && binderHashMap.containsKey
                (remote) ? binderHashMap.get(remote) : null;
    }


    private IBinder fetchBinder(String plugin, String binderModule) {
        boolean isInstalled = RePlugin.isPluginInstalled(plugin);
        boolean isHasUsed = RePlugin.isPluginUsed(plugin);

        RePlugin.fetchContext(plugin);

        Log.d(TAG, String.format(Locale.getDefault(), "%s isInstalled = %s isUsed=%s",
                plugin, isInstalled, isHasUsed));
        // Because && binds tighter than ||, this returns null when the name is empty or the plugin
        // is neither installed nor used; fetchContext above has already run in either case.
        return !isInstalled && !isHasUsed || TextUtils.isEmpty(plugin) ? null : RePlugin
                .fetchBinder(plugin, binderModule);
    }

    /**
     * Returns the application context of the application given to the constructor.
     */
    public Context getContext() {
        return mApp.getApplicationContext();
    }
}
