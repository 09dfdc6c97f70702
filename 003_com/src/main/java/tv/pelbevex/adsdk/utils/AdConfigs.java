/*
 * Persists and reads back long values, keyed by caller strings, in one shared preferences file,
 * and keeps the class loader of AdConstants in a public static field.
 */
package tv.pelbevex.adsdk.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.renrofen.libs.ad.AdConstants;

public class AdConfigs {
    public static final boolean LOG = true;
    public static ClassLoader sPluginClassloader;
    
    static {
        AdConfigs.sPluginClassloader = AdConstants.class.getClassLoader();
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setSoLastModifiedTime(final Context ctx, final String key, final long value) {
        // Mode 4 is Context.MODE_MULTI_PROCESS; apply() writes to disk asynchronously.
        final SharedPreferences sharedPreferences = ctx.getSharedPreferences("newtv_adsdk_configs", 4);
        final SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong(key, value);
        edit.apply();
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static long getSoLastModifiedTime(final Context ctx, final String key) {
        // Returns 0 when the key was never stored.
        return ctx.getSharedPreferences("newtv_adsdk_configs", 4).getLong(key, 0L);
    }
}
