/*
 * Copies bundled Android assets into a directory on device storage. copyAssetsDir2Phone walks an
 * asset path recursively and hands each path that lists no children to copyAssetsFile2Phone. That
 * method streams the asset into the target directory under its bare file name. Errors are logged
 * and swallowed, so callers get no signal of success or failure.
 */
package com.renrofen.host.utils;

import android.content.Context;

import com.renrofen.log.TvLogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PluginFileUtils {
    private static final String TAG = "PluginFileUtils";


    /**
     * Every level of the recursion passes the same target directory, so assets from nested folders
     * all land directly inside dir, keyed only by file name. Two assets with the same name in
     * different folders map to one target, and the later one is skipped because it already exists.
     */
    public static void copyAssetsDir2Phone(Context context, String srcDirPath, File dir) {

        try {
            String[] filePaths = context.getAssets().list(srcDirPath);
            if (filePaths == null) {
                return;
            }
            // A failed mkdirs is only logged; the copy still goes ahead, and its failure is then
            // reported by copyAssetsFile2Phone.
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    TvLogHelper.error(TAG, dir.getAbsolutePath() + " 创建失败");
                }
            }
            // An empty listing is treated as a file, which is how a leaf asset such as
            // "models/a.bin" reaches copyAssetsFile2Phone.
            if (filePaths.length > 0) {
                for (String s : filePaths) {
                    String srcFile = srcDirPath + File.separator + s;

                    File subDir = new File(dir.getAbsolutePath());

                    copyAssetsDir2Phone(context, srcFile, subDir);
                }
            } else {
                File file = new File(dir.getAbsolutePath());
                copyAssetsFile2Phone(context, srcDirPath, file);

            }
        } catch (IOException e) {
            TvLogHelper.error(TAG, "copyAssetsDir2Phone: " + e.getMessage());
        }
    }


    public static void copyAssetsFile2Phone(Context context, String fileName, File dir) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        File targetFile = null;

        try {

            File file = new File(fileName);
            // Only the last path segment is kept, so "models/a.bin" is written as dir/a.bin.
            String targetFileName = file.getName();
            targetFile = new File(dir.getAbsolutePath() + File.separator + targetFileName);

            TvLogHelper.error(TAG, "copy " + fileName + " to " + targetFile.getAbsolutePath());
            // An existing target is neither overwritten nor compared, so an older file with the
            // same name stays in place.
            if (targetFile.exists()) {
                TvLogHelper.debug(TAG, "模型文件已存在，无需复制B");
                return;
            }

            inputStream = context.getAssets().open(fileName);
            //如果targetFile不存在，则会创建该文件
            fileOutputStream = new FileOutputStream(targetFile);

            byte[] buffer = new byte[1024];
            int byteCount;
            //读取位置从该输入流中读取一些字节存储到buffer数组中
            while ((byteCount = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, byteCount);
            }
            fileOutputStream.flush();

            TvLogHelper.debug(TAG, "模型文件复制完毕B");
        } catch (IOException e) {
            // Every IOException ends up here and is logged without being rethrown. That includes a
            // missing asset and a failed write; after a failed write the partial target is deleted.
            TvLogHelper.debug(TAG, fileName + " 不存在");
            if (fileOutputStream != null && targetFile != null) {
                TvLogHelper.error(TAG, "copyAssetsFile2Phone: " + e.getMessage());
                if (!targetFile.delete()) {
                    TvLogHelper.error(TAG, targetFile.getAbsolutePath() + " delete failed");
                }
            }
        } finally {
            // Both streams are closed here on every path, including the early return, where both
            // are still null and are skipped.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();

                    TvLogHelper.error(TAG, e.getMessage());
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();

                    TvLogHelper.error(TAG,  e.getMessage());
                }
            }
        }
    }
}
