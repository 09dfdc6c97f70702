/*
 * Clears and measures the app's cache storage: the internal cache directory always, and the
 * external one only while external storage reports MEDIA_MOUNTED. clearCache walks each directory
 * depth-first, deleting files and then their folders. getTotalCacheSize sums file lengths in the
 * same two places and turns the byte count into a short text with a unit. Both public entry points
 * take their Context from AppContext.getContext5().
 */
package com.renrofen.plugin.usercenter.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

import tv.newtv.cboxtv.AppContext;

/**
 * 缓存处理工具类
 *
 */
public class CacheUtils {

    /**
     * 清理缓存
     */
    public static void clearCache() {
        clearCacheDirs(AppContext.getContext5());
    }

    private static void clearCacheDirs(Context context) {
        File internalCache = context.getCacheDir();
        deleteRecursive(context, internalCache);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalCache = context.getExternalCacheDir();
            deleteRecursive(context, externalCache);
        }
    }

    // 递归删除，但保留应用自身的 cache 目录
    private static boolean deleteRecursive(Context context, File fileOrDirectory) {
        // Children are deleted first because File.delete only removes empty directories. The first
        // child that fails to delete stops the walk and returns false, and the remaining entries
        // stay in place.
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            if (children != null) {
                for (String child : children) {
                    if (!deleteRecursive(context, new File(fileOrDirectory, child)))
                        return false;
                }
            }
        }
        if (fileOrDirectory == null) {
            return true;
        }
        String path = fileOrDirectory.getAbsolutePath();
        // A directory whose absolute path ends in "/<package name>/cache" is reported as deleted
        // but kept. A cache root with that path shape therefore survives while its contents are
        // removed.
        if (path.endsWith("/" + context.getPackageName() + "/cache")) {
            return true;
        }
        return fileOrDirectory.delete();
    }

    /**
     * 采用使用递归的方式计算文件的大小
     *
     */
    private static long calculateDirSize(File dir) throws Exception {
        long size = 0;
        try {
            // A null dir makes this line throw. The catch below swallows the exception and the
            // method returns 0, so a missing external cache dir counts as empty.
            File[] childFiles = dir.listFiles();
            if (childFiles != null) {
                for (File childFile : childFiles) {
                    if (childFile.isDirectory()) {
                        size += calculateDirSize(childFile);
                    } else {
                        size += childFile.length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Divides by 1024 until the value at the next unit would drop below 1, then rounds to two
     * places half-up. Example: 1536 bytes gives 1.5 KB and 0.0015 MB, so the result is "1.50KB".
     * 3145728 bytes gives "3.00MB". Anything under 1024 bytes gives "0.0M".
     */
    private static String formatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0.0M";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = BigDecimal.valueOf(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "TB";
    }

    private static Long getCacheSize(Context context) throws Exception {
        long fileSize = calculateDirSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            fileSize += calculateDirSize(context.getExternalCacheDir());
        }
        return fileSize;
    }


    public static String getTotalCacheSize() throws Exception {
        Context context = AppContext.getContext5();
        long cacheSize = getCacheSize(context) + 0;
        return formatSize(cacheSize);

    }
}
