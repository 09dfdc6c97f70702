package tv.newtv.weexlibrary.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * App-wide Weex settings. init loads them from the application's manifest meta-data, so a
 * "launch_url" entry names the page opened when no bundle URL is given.
 */
public class AppConfig {

    private static AppPreferences sPreferences = new AppPreferences();

    public static void init(Context context) {
        AppPreferences preferences = new AppPreferences();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                for (String key : metaData.keySet()) {
                    Object value = metaData.get(key);
                    if (value != null) {
                        preferences.set(key, String.valueOf(value));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        sPreferences = preferences;
    }

    /**
     * Empty when no launch URL is configured.
     */
    public static String getLaunchUrl() {
        return sPreferences.getString("launch_url", "");
    }
}
