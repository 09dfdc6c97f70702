/*
 * Loads a plugin APK from storage at runtime and wraps it as a DLProxyPackage that holds a class
 * loader, resources, the package info and a plugin context. loadProxyApk checks that the file
 * exists and parses as a package archive. It then records the native library directory, builds the
 * dex path string and calls initPackage. initPackage builds the class loader, asset manager and
 * resources in that order and stores the result in the singleton. getProxyPackage returns what the
 * last completed initPackage stored, or null before any load.
 */
package com.tencent.ktsdk.main.proxy.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.proxy.data.ProxyDataItem;
import com.tencent.ktsdk.main.proxy.data.ProxyDataUtils;
import com.tencent.ktsdk.main.proxy.data.PluginLoadCallback;
import com.tencent.ktsdk.main.shellmodule.ShellLog;
import com.tencent.ktsdk.main.shellmodule.UniSdkEnvironment;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;

public class DLProxyManager {

    /**
     * Marked volatile so that the double-checked locking in getInstance never hands another thread
     * a partly constructed object.
     */
    private volatile static DLProxyManager instance;
    private DLProxyPackage proxyPackage;
    private String mLibraryPath = null;

    private DLProxyManager() {
    }

    /**
     * The outer null check avoids taking the lock on every call. The inner check under the class
     * lock stops two racing threads from each creating an instance.
     */
    public static DLProxyManager getInstance() {
        if (instance == null) {
            synchronized (DLProxyManager.class) {
                if (instance == null) {
                    instance = new DLProxyManager();
                }
            }
        }
        return instance;
    }


    /**
     * 加载代理APK（动态加载）
     *
     */
    public int loadProxyApk(@NonNull ProxyDataItem item, @NonNull PluginLoadCallback callback) {
        File srcApk = ProxyDataUtils.getApkFile(item);

        if (!srcApk.exists()) {
            ShellLog.e("DLProxyManager", "### loadProxyApk not exist:" + srcApk.getAbsolutePath());
            return 1;
        }

        String apkFilePath = srcApk.getAbsolutePath();
        // 获取包信息
        PackageManager packageManager = UniSDKShell.getContext().getPackageManager();
        // getPackageArchiveInfo reads the APK without installing it. The flags ask for its
        // activities, services and meta-data, and a null result means the file is not a readable
        // package.
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_META_DATA);
        if (packageInfo == null) {
            ShellLog.e("DLProxyManager", "### getPackageArchiveInfo null");
            return 1;
        }

        try {
            // This must be assigned before initPackage, because createClassLoader reads the field
            // as the native library search path.
            mLibraryPath = ProxyDataUtils.getLibDir(item);

            // The returned string becomes the dex path of the plugin class loader.
            String filterDex = ProxyDataUtils.appendDexPaths(apkFilePath,
                    item, callback);
            initPackage(packageInfo, filterDex, apkFilePath);
        } catch (Throwable e) {
            e.printStackTrace();
            return 1;
        }

        return 0;
    }

    /**
     * 获取代理包封装实例
     */
    public DLProxyPackage getProxyPackage() {
        return proxyPackage;
    }

    /**
     * The steps run in dependency order: resources need the asset manager, and the plugin context
     * needs the class loader, assets and resources together with the host context.
     */
    private void initPackage(PackageInfo apkPackageInfo, String filterDex, String apkFilePath) {
        DexClassLoader classLoader = createClassLoader(filterDex);
        AssetManager assetManager = createAssetManager(apkFilePath);
        Resources resources = createResources(assetManager);
        PluginContext pluginContext = new PluginContext(UniSdkEnvironment.getHostContext(), classLoader, assetManager, resources);
        proxyPackage = new DLProxyPackage(classLoader,
                resources,
                apkPackageInfo, pluginContext);
    }

    private DexClassLoader createClassLoader(String filterDex) {
        // Optimized dex output goes to the app-private "ktsdkindex" directory. Context.getDir
        // creates it if it does not exist yet.
        String optimizedPath = UniSDKShell.getContext().getDir("ktsdkindex",
                Context.MODE_PRIVATE).getAbsolutePath();
        // 以宿主的ClassLoader作为父加载器
        return new ProxyClassLoader(filterDex,
                optimizedPath, mLibraryPath, UniSdkEnvironment.getHostClassLoader());
    }

    /**
     * Builds an empty AssetManager and calls its hidden addAssetPath method by reflection so the
     * plugin APK's assets and resources become readable. The dexPath parameter receives the APK
     * path. Any reflection failure is printed and the method returns null.
     */
    private AssetManager createAssetManager(String dexPath) {
        AssetManager assetManager = null;

        try {
            assetManager = AssetManager.class.newInstance();
            Method method = assetManager.getClass().getMethod("addAssetPath", String.class);
            method.invoke(assetManager, dexPath);
        } catch (Exception e) {
            e.printStackTrace();
            assetManager = null;
        }

        return assetManager;
    }


    /**
     * Plugin resources are backed by the plugin's asset manager but take the host's display
     * metrics and configuration. The density fields are then overwritten from the host Application
     * when one is available, so plugin layouts scale like the host's.
     */
    private Resources createResources(AssetManager assetManager) {
        Resources loadResources = UniSdkEnvironment.getHostContext().getResources();
        Resources proxyResources = new ProxyResources(assetManager, loadResources.getDisplayMetrics(), loadResources.getConfiguration()) {
        };

        // The density fields are assigned on this returned metrics object, not on a copy made
        // here.
        DisplayMetrics metrics = proxyResources.getDisplayMetrics();

        // 同步宿主应用的屏幕密度参数
        Application app = UniSdkEnvironment.getHostApplication();
        if (app != null) {
            DisplayMetrics appMetrics = app.getResources().getDisplayMetrics();
            metrics.density = appMetrics.density;
            metrics.densityDpi = appMetrics.densityDpi;
            metrics.scaledDensity = appMetrics.scaledDensity;
        }
        return proxyResources;
    }

}
