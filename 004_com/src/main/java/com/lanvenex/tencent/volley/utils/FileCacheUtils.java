/*
 * Resolves cache directory paths: a root that prefers the app's external cache when storage is
 * mounted and otherwise uses internal cache, plus per-type subdirectories built by appending a
 * fixed folder name to a given root. Callers pass the root from getCacheRootDir into
 * getCacheDirByType or the search and splash helpers. No directories are created here.
 */
package com.lanvenex.tencent.volley.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lanvenex.tencent.volley.VolleyLog;
import com.tencent.qqlive.constants.APPCacheType;

import java.io.File;

public class FileCacheUtils {
    private static final String TAG = "FileCacheUtils";
    
    /**
     * 获取缓存根目录，有SDcard就放在SDcard/Android/data/PKG NAME/cache,
     * 否则放在data/data/PKGNAME/cache。
     * <p/>
     */
    public static final String getCacheRootDir(Context cxt) {
        String rootCacheDir = "";
        try {
            String state = null;
            try {
                // If this throws NullPointerException, state stays null, which is treated like
                // unmounted storage.
                state = Environment.getExternalStorageState();
            } catch (final NullPointerException e) {
                VolleyLog.e("getCacheRootDir Cannot getExternalStorageState NullPointerException.");
            }

            if (TextUtils.isEmpty(state) || !Environment.MEDIA_MOUNTED.equals(state)) {
                rootCacheDir = cxt.getCacheDir().getPath();
            } else {
            	File externalCacheDir = cxt.getExternalCacheDir();
            	// getExternalCacheDir can return null even when storage is mounted, so internal
            	// cache is used in that case.
            	rootCacheDir = externalCacheDir != null ? externalCacheDir.getPath() : cxt.getCacheDir().getPath();
            }
        } catch (Throwable e) {
        }
        // Any Throwable in the block above leaves the empty string set at the start as the result.
        return rootCacheDir;
    }
    
    public static final String getCacheDirByType(String rootRcacheDir, APPCacheType cacheType) {
        String cacheDir = "";

        // Switching on a null cacheType throws NullPointerException. For example, root "/c" with
        // CGI gives "/c/data", and types not listed here fall to the image folder.
        switch (cacheType) {
        case SEARCH:
            cacheDir = getSearchCacheDir(rootRcacheDir);
            break;
        case SPLASH:
            cacheDir = getSplashCacheDir(rootRcacheDir);
            break;

        case IMAGES:
            cacheDir = rootRcacheDir + File.separator + "image";
            break;
        case PLAY_HISTORY:
            cacheDir = rootRcacheDir + File.separator + "playhistory";
            break;
        case CGI:
            cacheDir = rootRcacheDir + File.separator + "data";
            break;
        default:
            cacheDir = rootRcacheDir + File.separator + "image";
            break;
        }

        return cacheDir;
    }
    
    /**
     * 搜索结果保存在cache下面。
     * 
     * @param rootCacheDir
     */
    public static final String getSearchCacheDir(String rootCacheDir) {
        return rootCacheDir + File.separator + "search";
    }
    
    /**
     * 启动图片文件保存位置
     * 
     * @param rootCacheDir
     */
    public static final String getSplashCacheDir(String rootCacheDir) {
        return rootCacheDir + File.separator + "splash";
    }
    
}
