/*
 * Decides at startup whether the SDK runs from a downloaded proxy APK or from its local
 * implementation, then binds the chosen entry object into UniSdkEnvironment. loadProxy first runs
 * checkAndLoadProxy, which may extract and load the APK and updates the persisted "current" item's
 * fail count. Next it asks PluginLoader to load dex files, and onDexLoadFinish instantiates the
 * entry class, initializes the SDK and reports to the stored callback. The loaded flag, the stored
 * callback and the environment are shared across these steps, so the order of calls matters.
 */
package com.tencent.ktsdk.main.proxy;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.main.proxy.core.DLProxyManager;
import com.tencent.ktsdk.main.proxy.core.DLProxyPackage;
import com.tencent.ktsdk.main.proxy.data.ProxyDataItem;
import com.tencent.ktsdk.main.proxy.data.ProxyDataManager;
import com.tencent.ktsdk.main.proxy.data.ProxyDataUtils;
import com.tencent.ktsdk.main.proxy.data.PluginLoadCallback;
import com.tencent.ktsdk.main.proxy.dexload.PluginLoader;
import com.tencent.ktsdk.main.proxy.extract.ProxyApkExtractor;
import com.tencent.ktsdk.main.proxy.upgrade.ProxyUpgradeChecker;
import com.tencent.ktsdk.main.shellmodule.ShellInnerApi;
import com.tencent.ktsdk.main.shellmodule.ShellLog;
import com.tencent.ktsdk.main.shellmodule.UniSdkEnvironment;
import com.tencent.ktsdk.main.shellmodule.UniSdkProxyExternal;
import com.tencent.ktsdk.main.shellmodule.UniSdkProxyInner;

import java.lang.reflect.Constructor;

public class ProxyManager {
    private static final String TAG = "ProxyManager";

    /**
     * These codes are passed to ProxyLoadCallback.loadFinish. 0 means success, 1 comes from the
     * dex load stage, and 10 and 11 come from checkAndLoadProxy's extract and APK load steps.
     */
    public static final int PROXY_LOAD_RET_SUCCESS = 0;
    public static final int PROXY_LOAD_RET_LOAD_DEX_ERR = 1;
    public static final int PROXY_LOAD_RET_PROXY_EXTRACT_ERR = 10;
    public static final int PROXY_LOAD_RET_PROXY_LOAD_ERR = 11;

    public interface ProxyLoadCallback {
        void loadFinish(int ret);
    }

    public interface ProxyUpgradeCallBack {
        void upgradeFinished();
    }

    public static ProxyManager getInstance() {
        return ProxyManagerHolder.PROXY_MANAGER;
    }

    /**
     * Set only after loadProxyApk succeeds and never set back to false in this class, so
     * isProxyMode stays true for the rest of the process.
     */
    private boolean proxyLoaded = false;
    /**
     * Stored so that onDexLoadFinish, which runs from PluginLoader's listener, can report to the
     * caller of the latest loadProxy. A second loadProxy call replaces it.
     */
    private ProxyLoadCallback loadCallback = null;
    private final PluginLoader.LoadFinishListener dexLoadCallback;

    private ProxyManager() {
        // Built once, so every load passes the same listener object, and that listener routes
        // PluginLoader results to onDexLoadFinish.
        dexLoadCallback = result -> onDexLoadFinish(result);
    }

    public void checkProxyUpgrade(ProxyUpgradeCallBack callback) {
        ProxyUpgradeChecker.getInstance().check(callback);
    }

    /**
     * The result reaches loadCallback in one of two ways. An extract or APK load error reports it
     * directly here. Otherwise onDexLoadFinish reports it after PluginLoader finishes.
     */
    public void loadProxy(@NonNull ProxyLoadCallback loadCallback) {
        this.loadCallback = loadCallback;

        int ret = checkAndLoadProxy();
        // A success here also covers proxy mode being off or having no valid current item, and dex
        // loading still runs in those cases.
        if (ret != PROXY_LOAD_RET_SUCCESS) {
            loadCallback.loadFinish(ret);
            return;
        }
        PluginLoader.getInstance().load(dexLoadCallback);
    }

    public boolean isProxyMode() {
        return proxyLoaded;
    }

    public void setProxyLoadSuccess() {
        ProxyUtils.setProxyLoadSuccess();
    }

    /**
     * Persists the on/off switch and force type through ProxyUtils. checkAndLoadProxy reads the
     * switch again on each call, so a change affects the next load, not one already done.
     */
    public void setProxyConfigInfo(boolean isAvailable, int proxyType) {
        ProxyUtils.setProxyModeState(isAvailable ? ProxyUtils.PROXY_STATE_OPEN : ProxyUtils.PROXY_STATE_CLOSE);
        ProxyUtils.setProxyForceType(proxyType);
    }

    private void onDexLoadFinish(int result) {
        ShellLog.i(TAG, "### dex load finish success: " + result);
        // 109 is treated as success as well as 0
        if (result != 0 && result != 109) {
            ShellLog.e(TAG, "### load dex failed");
            PluginLoader.MODEL_NONE = PluginLoader.MODEL_BASE;
            loadCallback.loadFinish(ProxyManager.PROXY_LOAD_RET_LOAD_DEX_ERR);
        }else {
            // The entry object is bound before initUniSdk2 runs and before the caller hears of
            // success, so both see the chosen implementation. MODEL_NONE is a static PluginLoader
            // field: it takes loadAttempts here and MODEL_BASE on failure.
            loadProxyImpl();
            ShellInnerApi.initUniSdk2();
            PluginLoader.MODEL_NONE = PluginLoader.loadAttempts;
            loadCallback.loadFinish(PROXY_LOAD_RET_SUCCESS);
        }
    }

    private void logEnvironment() {
        ShellLog.i(TAG, "### environment proxy classLoader:" + UniSdkEnvironment.getProxyClassLoader());
        ShellLog.i(TAG, "### environment host classLoader:" + UniSdkEnvironment.getHostClassLoader());

        ShellLog.i(TAG, "### environment proxy context:" + UniSdkEnvironment.getProxyContext());
        ShellLog.i(TAG, "### environment host context:" + UniSdkEnvironment.getHostContext());

        ShellLog.i(TAG, "### environment host app:" + UniSdkEnvironment.getHostApplication());
    }

    /**
     * When the proxy is loaded, points UniSdkEnvironment at the proxy APK's class loader and
     * context. Otherwise it clears both. A missing package after a load only logs and leaves the
     * previous values in place.
     */
    private void setSdkEnvironment() {
        if (proxyLoaded) {
            DLProxyPackage proxyPackage = DLProxyManager.getInstance().getProxyPackage();
            if (proxyPackage == null) {
                ShellLog.e(TAG, "### setSdkEnvironment proxyPackage null");
            } else {
                UniSdkEnvironment.setProxyClassLoader(proxyPackage.classLoader);
                UniSdkEnvironment.setProxyContext(proxyPackage.contextWrapper);
            }
        } else {
            UniSdkEnvironment.setProxyClassLoader(null);
            UniSdkEnvironment.setProxyContext(null);
        }
    }

    /**
     * Falls back to DEFAULT_PROXY_ENTRY_CLASS unless the proxy is loaded and its APK's application
     * meta-data names a non-empty entry class. Each link from package to meta-data is
     * null-checked. For example, meta-data without the entry key gives null, which
     * TextUtils.isEmpty rejects, so the default is kept.
     */
    private String getProxyImplClassName() {
        String proxyImplClazzName = ProxyUtils.DEFAULT_PROXY_ENTRY_CLASS;
        if (proxyLoaded) {
            DLProxyPackage proxyPackage = DLProxyManager.getInstance().getProxyPackage();
            if (proxyPackage != null) {
                PackageInfo packageInfo = proxyPackage.packageInfo;
                if (packageInfo != null) {
                    ApplicationInfo appInfo = packageInfo.applicationInfo;
                    if (appInfo != null) {
                        Bundle metaData = appInfo.metaData;
                        if (metaData != null) {
                            String implName = metaData.getString(ProxyUtils.PROXY_META_DATA_ENTRY_CLASS);
                            ShellLog.i(TAG, "### getProxyImplClazzName:" + implName);
                            if (!TextUtils.isEmpty(implName)) {
                                proxyImplClazzName = implName;
                            }
                        }
                    }
                }
            }
        }
        return proxyImplClazzName;
    }

    /**
     * Returns success without loading anything when proxy mode is off or the current item is
     * invalid. In that case proxyLoaded stays false and the local entry class is used later.
     */
    private int checkAndLoadProxy() {
        int proxyModeState = ProxyUtils.getProxyModeState();
        if (ProxyUtils.PROXY_STATE_OPEN != proxyModeState) {
            ShellLog.i(TAG, "### checkAndLoadProxy proxy close return");
            return PROXY_LOAD_RET_SUCCESS;
        }

        ProxyDataItem proxyDataItem = ProxyDataManager.getInstance().getItem("current");
        if (!ProxyDataUtils.isItemValid(proxyDataItem)) {
            ShellLog.i(TAG, "### checkAndLoadProxy use local impl");
            return PROXY_LOAD_RET_SUCCESS;
        }

        PluginLoadCallback extractInfo = ProxyDataManager.getInstance().getExtractInfo("current");
        // Any non-zero state triggers extraction with that state passed along. A zero state reuses
        // the saved extract info as it is.
        int extractState = ProxyDataUtils.getExtractState(proxyDataItem, extractInfo);
        if (extractState != 0) {
            extractInfo = ProxyApkExtractor.extract(proxyDataItem, extractInfo, extractState);
            if (!ProxyDataUtils.isExtractInfoValid(extractInfo)) {
                ShellLog.w(TAG, "### checkAndLoadProxy proxy apk extract fail");
                // An extract failure raises and saves the item's fail count before returning 10.
                ProxyDataUtils.increaseFailCount(proxyDataItem);
                ProxyDataManager.getInstance().saveItem(proxyDataItem, "current");
                return PROXY_LOAD_RET_PROXY_EXTRACT_ERR;
            }
            // Saved only after validation, so a failed extraction never overwrites the stored
            // extract info.
            ProxyDataManager.getInstance().saveExtractInfo(extractInfo, "current");
        }

        ShellLog.i(TAG, "### checkAndLoadProxy load proxy impl");
        int ret = DLProxyManager.getInstance().loadProxyApk(proxyDataItem, extractInfo);
        if (ret != PROXY_LOAD_RET_SUCCESS) {
            // An APK load failure raises and saves the fail count, then returns 11. proxyLoaded
            // stays false.
            ProxyDataUtils.increaseFailCount(proxyDataItem);
            ProxyDataManager.getInstance().saveItem(proxyDataItem, "current");
            return PROXY_LOAD_RET_PROXY_LOAD_ERR;
        }
        // Set before setSdkEnvironment, which branches on this flag to install the proxy class
        // loader and context.
        proxyLoaded = true;

        setSdkEnvironment();
        logEnvironment();
        // The fail count is raised even on success. It stays raised until
        // ProxyUtils.setProxyLoadSuccess resets it to zero, so a run that stops before that call
        // still counts as a failure.
        ProxyDataUtils.increaseFailCount(proxyDataItem);
        ProxyDataManager.getInstance().saveItem(proxyDataItem, "current");
        return PROXY_LOAD_RET_SUCCESS;
    }

    /**
     * Instantiates the class named by getProxyImplClassName through
     * UniSdkEnvironment.getClassLoader(). setAccessible lets a non-public no-arg constructor work.
     */
    private void loadProxyImpl() {
        try {
            ClassLoader classLoader = UniSdkEnvironment.getClassLoader();
            Class proxyClass = classLoader.loadClass(getProxyImplClassName());
            if (proxyClass != null) {
                Constructor proxyConstructor = proxyClass.getDeclaredConstructor();
                proxyConstructor.setAccessible(true);
                Object proxyInterfaceObj = proxyConstructor.newInstance();
                // The object must implement both interfaces. Otherwise both are cleared, so no
                // half-bound implementation is left. The version code and name are copied only
                // when both interfaces match.
                if (proxyInterfaceObj instanceof UniSdkProxyInner
                        && proxyInterfaceObj instanceof UniSdkProxyExternal) {
                    UniSdkProxyInner innerProxyInterface = (UniSdkProxyInner) proxyInterfaceObj;
                    UniSdkProxyExternal externalProxyInterface = (UniSdkProxyExternal) proxyInterfaceObj;
                    UniSdkEnvironment.setSdkInnerProxyInterface(innerProxyInterface);
                    UniSdkEnvironment.setSdkExternalProxyInterface(externalProxyInterface);
                    UniSdkEnvironment.setProxyVersionCode(innerProxyInterface.getSdkVersionCode());
                    UniSdkEnvironment.setProxyAllVersionName(innerProxyInterface.getSdkVersionName());
                } else {
                    UniSdkEnvironment.setSdkInnerProxyInterface(null);
                    UniSdkEnvironment.setSdkExternalProxyInterface(null);
                    ShellLog.e(TAG, "### loadProxyImpl get interface error:" + proxyInterfaceObj);
                }
            }
        } catch (Exception e) {
            ShellLog.e(TAG, "### loadProxyImpl ex:" + e.toString());
        }
    }

    /**
     * The holder class is loaded on the first getInstance call, so the singleton is created lazily
     * and thread-safely by class initialization.
     */
    private static class ProxyManagerHolder {
        private static final ProxyManager PROXY_MANAGER = new ProxyManager();
    }
}
