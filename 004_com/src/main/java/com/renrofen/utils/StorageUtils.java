/*
 * Builds app-private and device storage paths and reports free and total space in bytes. Each
 * external-storage getter first calls isExternalStorageMounted and falls back to null for File
 * results, an empty string for paths and -1 for sizes. The data-partition size methods query
 * StatFs without such a check. Path strings end with the platform separator, so callers can append
 * a file name directly.
 */
package com.renrofen.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

/**
 * 存储相关工具类
 */
public final class StorageUtils {

  private StorageUtils() {
  }

  public static String getCachePath(Context context) {
    return context.getCacheDir().getAbsolutePath() + File.separator;
  }

  public static String getFilesPath(Context context) {
    return context.getFilesDir().getAbsolutePath() + File.separator;
  }

  @SuppressLint("NewApi")
  public static long getExternalAvailableSize() {
    // Returns -1 rather than 0 when storage is not mounted, so callers can tell an unavailable
    // card from a full one.
    if (isExternalStorageMounted()) {
      StatFs statFs = new StatFs(
          Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator);
      long blockSize, blockCount;
      // Below API 18 only the int getters exist. Both variables are long, so the product below is
      // computed in 64 bits on either branch.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
        blockSize = statFs.getBlockSize();
        blockCount = statFs.getAvailableBlocks();
      } else {
        blockSize = statFs.getBlockSizeLong();
        blockCount = statFs.getAvailableBlocksLong();
      }
      // Example: 4096-byte blocks and 250,000 available blocks give 1,024,000,000 bytes.
      return blockSize * blockCount;
    } else {
      return -1;
    }
  }

  /**
   * 获取下载缓存文件夹，如果返回为null，表示当前SD卡不可用
   */
  public static File getDownloadCacheDir() {
    if (isExternalStorageMounted()) {
      return Environment.getDownloadCacheDirectory();
    } else {
      return null;
    }
  }

  public static String getDownloadCachePath() {
    // Unlike getDownloadCacheDir, this returns an empty string rather than null when storage is
    // not mounted.
    return isExternalStorageMounted() ? Environment.getDownloadCacheDirectory().getAbsolutePath()
        + File.separator : "";
  }

  /**
   * 获取SD卡的根路径，如果返回为null，表示当前SD卡不可用
   */
  public static File getExternalStorageDir() {
    if (isExternalStorageMounted()) {
      return Environment.getExternalStorageDirectory();
    } else {
      return null;
    }
  }

  /**
   * 获取Root目录
   */
  public static File getRootDir() {
    // Returns the system root directory, but only while external storage is mounted; otherwise it
    // returns null.
    if (isExternalStorageMounted()) {
      return Environment.getRootDirectory();
    }
    return null;
  }

  public static String getRootPath() {
    return isExternalStorageMounted() ? Environment.getRootDirectory().getAbsolutePath()
        + File.separator : "";
  }

  @SuppressLint("NewApi")
  public static long getExternalTotalSize() {
    if (isExternalStorageMounted()) {
      StatFs statFs = new StatFs(
          Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator);
      long blockSize, blockCount;
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
        blockSize = statFs.getBlockSize();
        blockCount = statFs.getBlockCount();
      } else {
        blockSize = statFs.getBlockSizeLong();
        blockCount = statFs.getBlockCountLong();
      }
      return blockSize * blockCount;
    } else {
      return -1;
    }
  }

  public static String getExternalStoragePath() {
    return isExternalStorageMounted() ?
        Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator : "";
  }

  /**
   * 判断SD是否可用
   */
  public static boolean isExternalStorageMounted() {
    try {
      // TextUtils.equals treats a null state as unequal, so null and any state other than
      // MEDIA_MOUNTED, read-only included, give false.
      return TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  //内部存储（Environment.getDataDirectory()）的可用空间与总空间
  @SuppressLint("NewApi")
  public static long getDataAvailableSize() {
    // The internal data partition has no mount check, so this never returns -1.
    StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
    long blockSize, blockCount;
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
      blockSize = statFs.getBlockSize();
      blockCount = statFs.getAvailableBlocks();
    } else {
      blockSize = statFs.getBlockSizeLong();
      blockCount = statFs.getAvailableBlocksLong();
    }
    return blockSize * blockCount;
  }

  @SuppressLint("NewApi")
  public static long getDataTotalSize() {
    // Same as getDataAvailableSize, but it counts all blocks rather than only those available to
    // the app.
    StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
    long blockSize, blockCount;
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
      blockSize = statFs.getBlockSize();
      blockCount = statFs.getBlockCount();
    } else {
      blockSize = statFs.getBlockSizeLong();
      blockCount = statFs.getBlockCountLong();
    }
    return blockSize * blockCount;
  }
}
