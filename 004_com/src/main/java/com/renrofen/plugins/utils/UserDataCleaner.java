package com.renrofen.plugins.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

/**
 * Clears the plugin state kept for this user (the "plugin_config" preferences of PluginPreferences)
 * when the host app's version differs from the one seen at the last start, so that a new host does not
 * run on plugin state recorded by an older one. PluginConfig calls it once, on its first init.
 */
public class UserDataCleaner {
    private static final String PREFS_NAME = "plugin_config";
    private static final String KEY_HOST_VERSION = "host_version_code";

    public static void clean(Context context) {
        long version;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionCode;
        } catch (Exception e) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getLong(KEY_HOST_VERSION, -1) != version) {
            prefs.edit().clear().putLong(KEY_HOST_VERSION, version).apply();
        }
    }
}
