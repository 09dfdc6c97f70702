/*
 * Process-wide static registry of where the SDK runs: host and proxy contexts and class loaders, a
 * dynamic class loader, the inner and external proxy interfaces, and version data. Setters only
 * store values. getContext and getClassLoader prefer the proxy value once one is set, and the
 * getRunning getters pick proxy or host data from ProxyManager's proxy-mode flag at each call. A
 * version is a dotted string: its name is the first three parts and its build is the fourth. Host
 * versions are fixed constants.
 */
package com.tencent.ktsdk.main.shellmodule;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.ktsdk.main.proxy.ProxyManager;

public class UniSdkEnvironment {

    @SuppressLint("StaticFieldLeak")
    private static Context proxyContext = null;

    @SuppressLint("StaticFieldLeak")
    private static Context hostContext = null;
    private static Application hostApplication = null;

    private static String hostVersionName = "";
    private static String hostVersionBuild = "";
    /**
     * Stays -1 until setProxyVersionCode is called.
     */
    private static long proxyVersionCode = -1;
    private static String proxyAllVersionName = "";
    private static String proxyVersionName = "";
    private static String proxyVersionBuild = "";

    private static ClassLoader hostClassLoader = null;
    private static ClassLoader proxyClassLoader = null;
    private static ClassLoader dynamicClassLoader = null;

    private static UniSdkProxyInner sdkInnerProxy = null;
    private static UniSdkProxyExternal sdkExternalProxy = null;

    public static ClassLoader getClassLoader() {
        return (proxyClassLoader != null) ? proxyClassLoader : hostClassLoader;
    }

    public static Context getContext() {
        return (proxyContext != null) ? proxyContext : hostContext;
    }

    public static ClassLoader getDynamicClassLoader() {
        return dynamicClassLoader;
    }

    public static Application getHostApplication() {
        return hostApplication;
    }

    public static ClassLoader getHostClassLoader() {
        return hostClassLoader;
    }

    public static Context getHostContext() {
        return hostContext;
    }

    public static String getHostVersionBuild() {
        //如果已经获取到，直接返回
        if (!TextUtils.isEmpty(hostVersionBuild)) {
            return hostVersionBuild;
        }
        hostVersionBuild = getVersionBuild("14.2.0.9".split("\\."), false);
        return hostVersionBuild;
    }

    public static String getHostVersionName() {
        //如果已经获取到，直接返回
        if (!TextUtils.isEmpty(hostVersionName)) {
            return hostVersionName;
        }
        String[] versions = "14.2.0.9".split("\\.");
        hostVersionName = getVersionName("14.2.0.9", versions);
        return hostVersionName;
    }

    public static String getProxyAllVersionName() {
        return proxyAllVersionName;
    }

    public static ClassLoader getProxyClassLoader() {
        return proxyClassLoader;
    }

    public static Context getProxyContext() {
        return proxyContext;
    }

    /**
     * setProxyAllVersionName must be called before the first call here. With no name set, the "0"
     * fallback is non-empty and gets cached, so a name set later is ignored by this getter.
     */
    public static String getProxyVersionBuild() {
        //如果已经获取到，直接返回
        if (!TextUtils.isEmpty(proxyVersionBuild)) {
            return proxyVersionBuild;
        }
        proxyVersionBuild = getVersionBuild(proxyAllVersionName.split("\\."), false);
        return proxyVersionBuild;
    }

    public static long getProxyVersionCode() {
        return proxyVersionCode;
    }

    /**
     * With no name set the result is "" and is not kept, so this recomputes until
     * setProxyAllVersionName has run. A non-empty result is cached.
     */
    public static String getProxyVersionName() {
        //如果已经获取到，直接返回
        if (!TextUtils.isEmpty(proxyVersionName)) {
            return proxyVersionName;
        }
        String[] versions = proxyAllVersionName.split("\\.");
        proxyVersionName = getVersionName(proxyAllVersionName, versions);
        return proxyVersionName;
    }

    /**
     * Checks the proxy-mode flag on every call, so the result follows any change of mode.
     */
    public static String getRunningAllVersionName() {
        if (isRunningProxyMode()) {
            return getProxyAllVersionName();
        }
        return getHostAllVersionName();
    }

    public static String getRunningVersionBuild() {
        if (isRunningProxyMode()) {
            return getProxyVersionBuild();
        }
        return getHostVersionBuild();
    }

    public static long getRunningVersionCode() {
        if (isRunningProxyMode()) {
            return getProxyVersionCode();
        }
        return getHostVersionCode();
    }

    public static String getRunningVersionName() {
        if (isRunningProxyMode()) {
            return getProxyVersionName();
        }
        return getHostVersionName();
    }

    public static UniSdkProxyExternal getSdkExternalProxyInterface() {
        return sdkExternalProxy;
    }

    public static UniSdkProxyInner getSdkInnerProxyInterface() {
        return sdkInnerProxy;
    }

    /**
     * Returns the fourth part, or "0" when there are fewer than four parts. With hasAlpha, later
     * parts are kept too: {"1","2","3","4","beta"} gives "4.beta" instead of "4".
     */
    public static String getVersionBuild(String[] versions, boolean hasAlpha) {
        if (versions != null && versions.length > 3) {
            String versionBuild = versions[3];
            if (hasAlpha) {
                StringBuilder versionBuilder = new StringBuilder(versionBuild);
                for (int i = 4; i < versions.length; i++) {
                    versionBuilder.append(".").append(versions[i]);
                }
                versionBuild = versionBuilder.toString();
            }
            return versionBuild;
        }
        return "0";
    }

    public static String getVersionName(String versionAll, String[] versions) {
        if (versions != null && versions.length > 3) {
            return versions[0] + "." + versions[1]
                    + "." + versions[2];
        }
        return versionAll;
    }

    public static boolean isRunningProxyMode() {
        return ProxyManager.getInstance().isProxyMode();
    }

    public static void setDynamicClassLoader(ClassLoader classLoader) {
        UniSdkEnvironment.dynamicClassLoader = classLoader;
    }

    public static void setHostClassLoader(ClassLoader classLoader) {
        UniSdkEnvironment.hostClassLoader = classLoader;
    }

    /**
     * A null context is ignored and earlier values stay. hostApplication is set only when the
     * application context is an Application; otherwise its previous value stays.
     */
    public static void setHostContext(Context context) {
        if (context != null) {
            hostContext = context.getApplicationContext();
            if (hostContext instanceof Application) {
                hostApplication = (Application) hostContext;
            }
        }
    }

    public static void setProxyAllVersionName(String proxyAllVersionName) {
        UniSdkEnvironment.proxyAllVersionName = proxyAllVersionName;
    }

    public static void setProxyClassLoader(ClassLoader classLoader) {
        UniSdkEnvironment.proxyClassLoader = classLoader;
    }

    public static void setProxyContext(Context context) {
        UniSdkEnvironment.proxyContext = context;
    }

    public static void setProxyVersionCode(long proxyVersionCode) {
        UniSdkEnvironment.proxyVersionCode = proxyVersionCode;
    }

    public static void setSdkExternalProxyInterface(
            UniSdkProxyExternal sdkExternalProxyInterface) {
        UniSdkEnvironment.sdkExternalProxy = sdkExternalProxyInterface;
    }

    public static void setSdkInnerProxyInterface(UniSdkProxyInner sdkInnerProxyInterface) {
        UniSdkEnvironment.sdkInnerProxy = sdkInnerProxyInterface;
    }

    public static String getHostAllVersionName() {
        return "14.2.0.9";
    }

    public static long getHostVersionCode() {
        return 1420009L;
    }

    public static int getHostApiVersion() {
        return 6;
    }

}
