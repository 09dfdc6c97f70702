/*
 * Static helpers that query Android system services for the device's current connection type and
 * read package metadata from the PackageManager. The network checks read ConnectivityManager state
 * on each call and keep nothing between calls. The package lookups catch only
 * NameNotFoundException, log it through LogUtils and return null, so callers must handle a null
 * name or version.
 */
package com.renrofen.plugin.publib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renrofen.pub.utils.LogUtils;

public class CNTVLogUtils {

    /**
     * Looks only at the currently active network, so it returns false when Wi-Fi is up but another
     * network is active, and also when no network is active.
     */
    public static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Unlike isWifi, this asks for the Ethernet network by type whether or not it is the active
     * one, and returns false when the connectivity service is unavailable.
     */
    @SuppressLint("MissingPermission")
    public static boolean isEthernet(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        if (connectivityManager != null) {
            NetworkInfo ethernetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            isConnected = ethernetInfo != null && ethernetInfo.isConnected();
        }
        return isConnected;
    }

    /**
     * 获取应用名
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        String applicationName = null;
        try {
            packageManager = context.getPackageManager();
            // Flags of 0 fetch only basic package info; the label is then resolved from its string
            // resource id in this app's own resources.
            applicationInfo = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo;
            int id = applicationInfo.labelRes;
            applicationName = context.getResources().getString(id);
        } catch (PackageManager.NameNotFoundException e) {
        	LogUtils.e(e.toString());
        }

        return applicationName;
    }

    /**
     * 获取应用版本
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = null;
        PackageInfo packInfo = null;
        String versionName = null;

        try {
            packageManager = context.getPackageManager();
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        	LogUtils.e(e.toString());
        }

        return versionName;
    }

    public static String getProgramNameByPackageName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        String name = null;

        try {
            // Resolves the user-visible label of any installed package by name; a package that is
            // not installed leaves name null.
            name = pm.getApplicationLabel(
                    pm.getApplicationInfo(
                            packageName,
                            PackageManager.GET_META_DATA))
                    .toString();

        } catch (PackageManager.NameNotFoundException e) {
        	LogUtils.e(e.toString());
        }
        return name;
    }

}
