/*
 * Measures and clears the app's internal cache directory, and the external cache directory when
 * external storage is mounted. clearCache walks each tree depth-first through deleteDir, which
 * removes contents but keeps the top-level cache directory. getCacheSize sums file lengths
 * recursively with getFileSize and turns the total into a 1024-based unit string with formatSize.
 */
package com.renrofen.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小
 */

public class CacheUtils {

    public static void clearCache(Context context) {
        File cashDir = context.getCacheDir();
        deleteDir(context, cashDir);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cashDir = context.getExternalCacheDir();
            deleteDir(context, cashDir);
        }
    }

    /**
     * Deletes children first, because File.delete fails on a non-empty directory. The first child
     * that fails stops the walk and returns false. A null dir counts as success.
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
        // 应用自身的 cache 目录保留，只删除其中内容
        if (dir.getAbsolutePath().endsWith("/" + context.getPackageName() + "/cache")) {
            return true;
        }
        return dir.delete();
    }

    /**
     * 获取指定文件夹内所有文件大小的和
     *
     * @return size
     * @throws Exception Exception
     */
    public static long getFileSize(File file) throws Exception {
        long size = 0;
        try {
            File[] flist = file.listFiles();
            if (flist != null) {
                for (int i = 0, length = flist.length; i < length; i++) {
                    if (flist[i].isDirectory()) {
                        size = size + getFileSize(flist[i]);
                    } else {
                        size = size + flist[i].length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化单位
     *
     * @param size size
     * @return result
     */
    public static String formatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0.0M";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal result4 = BigDecimal.valueOf(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    /**
     * When mounted, the external cache size is added. If getExternalCacheDir returns null,
     * getFileSize contributes 0.
     */
    public static String getCacheSize(Context context) throws Exception {
        long fileSize = getFileSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            fileSize += getFileSize(context.getExternalCacheDir());
        }
        return formatSize(fileSize);
    }
}
