/*
 * Provides byte-copy helpers and a cache-directory lookup. copyFiles from a File passes
 * IOException on to the caller, while the asset variant logs failures and removes a partial
 * destination. getCacheDir prefers the external cache whenever external storage is mounted and
 * creates the directory if it is missing.
 */
package com.renrofen.base.utils;

import android.content.Context;
import android.os.Environment;

import com.renrofen.base.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * 拷贝文件
     */
    public static void copyFiles(File src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new FileInputStream(src);
            // Opening the output creates dst or truncates it; the finally block closes the streams
            // whether or not the copy succeeds.
            out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    public static File getCacheDir(Context context) {
        File cacheDir;
        // The external cache is chosen only when the state is exactly MEDIA_MOUNTED; read-only
        // media falls back to the internal cache.
        if(FileUtils.hasExternalStorage()) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }

        if(!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public static boolean hasExternalStorage() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 从Assets中复制文件
     */
    public static void copyFiles(Context context, String assetsFilePath, File desFile) {
        InputStream in = null;
        OutputStream out = null;

        try {
            in = context
                    .getApplicationContext()
                    .getAssets()
                    .open(assetsFilePath);
            out = new FileOutputStream(desFile.getAbsolutePath());

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            Log.e(TAG, e);
            // The file is deleted only if the destination was opened. A missing asset therefore
            // leaves any existing file at desFile untouched, while a failure partway through the
            // copy removes the partial file.
            if (out != null) {
                desFile.delete();
            }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Log.e(TAG, e);
            }
        }
    }
}
