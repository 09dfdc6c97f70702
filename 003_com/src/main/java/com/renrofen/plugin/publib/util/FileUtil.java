/*
 * Resolves a writable per-app directory, preferring external storage and falling back to internal
 * storage. getCacheDirectory chains the two lookups. Each lookup tries to create the directory it
 * picked but only logs when mkdirs fails, so a returned File may not exist on disk.
 */
package com.renrofen.plugin.publib.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public final class FileUtil {

    private FileUtil() {
    }

    public static File getCacheDirectory(Context context,String dir) {
        File appCacheDir = getExternalCacheDirectory(context,dir);
        // The external lookup returns null only when storage is not mounted, so that is the only
        // case that reaches the internal fallback.
        if (appCacheDir == null) {
            appCacheDir = getInternalCacheDirectory(context,dir);
        }
        if (appCacheDir == null) {
            Log.e("getCacheDirectory","getCacheDirectory fail ,the reason is mobile phone unknown exception !");
        } else {
            if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
                Log.e("getCacheDirectory","getCacheDirectory fail ,the reason is make directory fail !");
            }
        }
        return appCacheDir;
    }

    public static File getExternalCacheDirectory(Context context,String dir) {
        File dataDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // An empty dir selects the external cache directory; a named dir selects a
            // subdirectory of external files storage instead of the cache.
            if(TextUtils.isEmpty(dir)){
                dataDir = context.getExternalCacheDir();
            }else{
                dataDir = context.getExternalFilesDir(dir);
            }

            if(dataDir == null){
                // The path is built by hand when the framework returns no directory; for example,
                // dir "img" gives Android/data/<package>/cache/img under the storage root.
                dataDir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/cache/" + (TextUtils.isEmpty(dir) ? "" : dir));
            }
            if (dataDir == null) {
                Log.e("getExternalDirectory","getExternalDirectory fail ,the reason is sdCard unknown exception !");
            } else {
                if (!dataDir.exists() && !dataDir.mkdirs()) {
                    Log.e("getExternalDirectory","getExternalDirectory fail ,the reason is make directory fail !");
                }
            }
        } else {
            Log.e("getExternalDirectory","getExternalDirectory fail ,the reason is sdCard nonexistence or sdCard mount fail !");
        }
        return dataDir;
    }

    public static File getInternalCacheDirectory(Context context,String dir) {
        File appCacheDir = null;
        // This uses the same split as the external case: an empty dir means the internal cache
        // directory, otherwise a subdirectory of internal files storage.
        if(TextUtils.isEmpty(dir)){
            appCacheDir = context.getCacheDir();
        }else{
            appCacheDir = new File(context.getFilesDir(),dir);
        }
        if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
            Log.e("getInternalDirectory","getInternalDirectory fail ,the reason is make directory fail !");
        }
        return appCacheDir;
    }
}
