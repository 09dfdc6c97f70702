/*
 * Measures and clears the app's cache storage: the internal cache directory and, when external
 * storage is mounted, the external one, for the Context from c.b plus the Context that a_2.b
 * returns for each name in CACHE_PLUGINS. getTotalCacheSize sums bytes through the recursive
 * getFolderSize and turns the total into a string with getFormatSize. clearAllCache visits the
 * same contexts in the same order and removes their contents through the recursive deleteDir.
 */
package com.renrofen.plugin.usercenter.util;

import android.content.Context;
import android.os.Environment;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.math.BigDecimal;

public class FileCacheUtils {
    /**
     * Names passed to a_2.b; adding one here brings its Context into both the size total and the
     * clearing.
     */
    private static final String[] CACHE_PLUGINS = new String[]{"details", "filter", "mainpage", "search", "special"};

    /**
     * 获取cache大小
     */
    public static String getTotalCacheSize() {
        long userCenterCacheSize = getTotalCacheSize(com.qihoo360.replugin.c.b);
        for (String pluginName : CACHE_PLUGINS) {
            userCenterCacheSize = userCenterCacheSize + getTotalCacheSize(com.qihoo360.replugin.a_2.b(pluginName));
        }
        return getFormatSize(userCenterCacheSize);
    }

    private static Long getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        // External cache is counted only while storage is mounted. If getExternalCacheDir still
        // returns null, getFolderSize adds 0, because the NullPointerException from listFiles is
        // caught there.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return cacheSize;
    }

    /**
     * 清除cache
     */
    public static void clearAllCache() {
        clearAllCache(com.qihoo360.replugin.c.b);
        for (String pluginName : CACHE_PLUGINS) {
            clearAllCache(com.qihoo360.replugin.a_2.b(pluginName));
        }
    }

    private static void clearAllCache(Context context) {
        deleteDir(context, context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context, context.getExternalCacheDir());
        }
    }

    /**
     * Deletes children depth-first and stops at the first child that fails, returning false.
     * clearAllCache ignores that result, so the remaining siblings are left in place and nothing
     * is reported.
     */
    private static boolean deleteDir(Context context, File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0, length = children.length; i < length; i++) {
                    boolean success = deleteDir(context, new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
        }

        if (dir == null) {
            return true;
        }
        /** 剔除掉/data/data/【pkgname】/cache目录 */
        if (dir.getAbsolutePath().endsWith("/" + context.getPackageName() + "/cache")) {
            return true;
        }
        return dir.delete();
    }

    /**
     * Sums file lengths recursively; a directory adds only the size of its contents. A directory
     * that cannot be listed gives null from listFiles and counts as 0.
     */
    private static long getFolderSize(File file) { //遍历文件夹，通过递归遍历，算法
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {// 如果下面还有文件
                    if (fileList[i].isDirectory()) {
                        size = size + getFolderSize(fileList[i]);
                    } else {
                        size = size + fileList[i].length();
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return size;
    }

    //转换文件大小
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        String fileSizeString = "0.0M";
        if (kiloByte < 1) {
            return fileSizeString;
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            fileSizeString = result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
            return fileSizeString;
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            fileSizeString = result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
            return fileSizeString;
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            fileSizeString = result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
            return fileSizeString;
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        fileSizeString = result4.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "TB";
        return fileSizeString;
    }
}
