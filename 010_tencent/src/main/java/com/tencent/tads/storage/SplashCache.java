/*
 * Reads cached splash ad data from disk into a TadCacheSplash in one of two ways. readSplashCache
 * deserializes the file "tadSplashData" in the app's files dir under tad_cache/splash_cache.
 * readSplashParcel rebuilds it from a Parcel made of the bytes returned by
 * SplashFileUtil.readSplashData. The directory path is computed from Md5Util.CONTEXT and kept in a
 * static field once it can be resolved. readSplashCache returns null on missing or unreadable
 * data, logging and sending report code 42 when reading fails. readSplashParcel returns null when
 * no bytes are available.
 */
package com.tencent.tads.storage;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.tads.utility.Md5Util;
import com.tencent.tads.utility.ParcelUtil;
import com.tencent.tads.utility.SplashFileUtil;
import com.tencent.tads.utility.TimeUtil2;
import com.tencent.tads.data.TadCacheSplash;
import com.tencent.tads.report.ReportManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Title: SplashCache.java
 * Description:开屏物料缓存类
 */
public class SplashCache {

    private static final String separator = java.io.File.separator;

    private static String cacheDir = null;

    /**
     * Returns "" when no directory can be resolved, and readSerializable treats that as no file.
     * The directory is created on demand and the mkdirs result is not checked. The filename is
     * appended directly because getCacheDir already ends with a separator, e.g.
     * files/tad_cache/splash_cache/tadSplashData.
     */
    protected static String getCacheFile(String filename) {
        String cacheFile;
        String dir = getCacheDir();
        if (dir == null) {
            cacheFile = "";
        } else {
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            cacheFile = dir + filename;
        }
        return cacheFile;
    }


    /**
     * 获取开屏缓存目录路径
     */
    public static String getCacheDir() {
        // Only a successful lookup is cached. A null context or files dir returns null, and the
        // next call tries again.
        if (cacheDir == null) {
            Context context = Md5Util.CONTEXT;
            if (context == null) {
                return null;
            }
            File filesDir = context.getFilesDir();
            if (filesDir == null){
                return null;
            }
            String rootDir = filesDir.getAbsolutePath();
            cacheDir = rootDir + separator + "tad_cache" + separator + "splash_cache" + separator;
        }
        return cacheDir;
    }

    public static TadCacheSplash readSplashCache() {
        Object cacheObject = readSerializable(getCacheFile("tadSplashData"));
        AdCoreLog.debug("readSplashCache:" + cacheObject);

        // instanceof also rejects null and any object of another class read from the file.
        if (cacheObject instanceof TadCacheSplash) {
            return (TadCacheSplash) cacheObject;
        }
        return null;
    }

    public static TadCacheSplash readSplashParcel() {
        long readCacheTime = TimeUtil2.now();
        TadCacheSplash readSplash = null;
        // Null or zero-length data returns null without building a Parcel.
        byte[] data = SplashFileUtil.readSplashData();
        if (data != null) {
            if (data.length > 0) {
                TimeUtil2.logCost("[readSplashCacheWithParcelable] readFile", TimeUtil2.now() - readCacheTime);
                long createFromParcelTime = System.currentTimeMillis();
                Parcel parcel = ParcelUtil.unmarshall(data);
                try {
                    readSplash = TadCacheSplash.CREATOR.createFromParcel(parcel);
                } finally {
                    parcel.recycle();
                }
                TimeUtil2.logCost("[readSplashCacheWithParcelable] createFromParcel", TimeUtil2.now() - createFromParcelTime);

            }
        }
        return readSplash;
    }

    /**
     * 从应用的files目录读取序列化的广告缓存文件
     */
    private static Object readSerializable(final String filename) {
        ObjectInputStream ois = null;
        BufferedInputStream inputStream = null;
        try {
            // These checks sit inside the try so the finally block applies to every exit path.
            if (TextUtils.isEmpty(filename)) {
                return null;
            }
            File file = new File(filename);
            if (!file.exists() || !file.isFile()) {
                return null;
            }
            // The 64 KB buffer groups the many small reads ObjectInputStream makes into fewer
            // reads of the file.
            inputStream = new BufferedInputStream(new FileInputStream(filename), 64 * 1024);
            ois = new ObjectInputStream(inputStream);
            return ois.readObject();
        } catch (Throwable e) {
            AdCoreLog.log("TadCache", "readAdSerializableCache error.", e);
            ReportManager.getInstance().report(42, "cache order with Parcelable error and Seializable error.");
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not skip the
            // other.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }
}
