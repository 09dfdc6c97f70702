/*
 * Static helpers for the app's file work: formatting byte counts, copying files and directory
 * trees, deleting trees, decoding and saving bitmaps, reading and writing text and bytes, choosing
 * cache directories, and keeping a properties config file. The config file is read from the
 * context cache directory first and, failing that, from the external storage directory, after
 * which it is copied into the cache so the next load finds it there. saveConfigValue writes a key
 * into both copies. copyDirectory and writeStreamToFile share openFileStream and prepareFile,
 * which clears and recreates each target before bytes are written. Caught I/O errors are logged or
 * printed and become a null, false or empty result, or no result at all.
 */
package com.renrofen.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.log.TvLogHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.http.util.ByteArrayBuffer;

@NBSInstrumented
public final class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Name of the config file that the properties helpers look for in both the cache directory and
     * the external storage directory.
     */
    private static final String CONFIG_FILE_NAME = "cboxtv.properties";
    private static final String TMP_DIR ="/data/local/tmp";
    public static final String PAGE_CACHE_DIR ="page-cache";

    /**
     * The private constructor keeps this static-only helper from being instantiated outside the
     * class.
     */
    private FileUtil(){}

    /**
     * Picks the unit from binary thresholds 1024, 1024² and 1024³ and formats with two decimals.
     * Example: 1536 is not below 1024 but is below 1048576, so 1536/1024 = 1.5 gives "1.50K", and
     * 500 gives "500.00B". The "#.00" pattern prints no integer digit for values under one, so 0
     * formats as ".00B".
     */
    public static String formatSize(long size){
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";

        if (size < 1024){
            fileSizeString = df.format((double)size) + "B";
        }else if (size < 1048576){
            fileSizeString = df.format((double)size/1024) + "K";
        }else if (size < 1073741824){
            fileSizeString = df.format((double)size/1048576) + "M";
        }else{
            fileSizeString = df.format((double)size/1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * Copies source to dstDir/dstFileName and returns true only when the old destination is gone,
     * a new empty file was created and the channel transfer ended without an IOException. A null
     * source or dstDir returns false before anything on disk changes.
     */
    public static boolean copyFile(File source, String dstDir, String dstFileName){
        if(source == null || dstDir == null){
            return false;
        }
        File dstFile = new File(dstDir, dstFileName);
        // Any existing destination is removed first so that createNewFile below can succeed. If
        // the delete fails, the copy is abandoned.
        if(dstFile.exists()){
            boolean deleted = dstFile.delete();
            if(!deleted){
                return false;
            }
        }

        boolean suc = false;
        try {
            // createNewFile returns false when the file already exists, so a false result here
            // also ends the copy.
            suc = dstFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return suc;
        }
        if(!suc){
            return suc;
        }

        FileInputStream fi = null;
        FileOutputStream fo = null;
        FileChannel in = null;
        FileChannel out = null;
        try {
            fi = new FileInputStream(source);
            in = fi.getChannel();//得到对应的文件通道
            fo = new FileOutputStream(dstFile);
            out = fo.getChannel();//得到对应的文件通道
            // transferTo is called once, from position 0 for the whole size, and suc becomes true
            // as soon as it returns without an IOException.
            in.transferTo(0, in.size(), out);//连接两个通道，并且从in通道读取，然后写入out通道
            suc = true;
        } catch (IOException e) {
            suc = false;
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fi != null) {
                try {
                    fi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return suc;
    }

    /**
     * Copies a file, or a directory recursively, to the target path.
     */
    public static void copyDirectory(String sourceDir, String targetDir) {
        // A source path that does not exist does nothing, and no result reports success or
        // failure.
        File file = new File(sourceDir);
        if(file.exists()) {
            if (file.isFile()) {
                // A plain file is streamed through openFileStream and writeStreamToFile. That
                // method clears and recreates targetDir as the file path itself, so here targetDir
                // names the destination file, not a folder.
                InputStream sourceStream = openFileStream(sourceDir);
                writeStreamToFile(sourceStream, targetDir);
                // openFileStream returns null when the file cannot be opened. writeStreamToFile
                // then returns false and there is nothing to close.
                if (sourceStream != null) {
                    try {
                        sourceStream.close();
                    } catch (IOException e) {
                        TvLogHelper.error(TAG,e.getMessage());
                    }
                }
            } else {
                // listFiles returns null when the directory cannot be read. That case and an empty
                // directory both just create the target directory.
                File[] files = file.listFiles();
                if (files == null || files.length == 0) {
                    // create empty directory
                    File targetFile = new File(targetDir);
                    targetFile.mkdirs();
                } else {
                    for (File file1 : files) {
                        String sourceFile = file1.getAbsolutePath();
                        // Each child maps to targetDir plus the platform separator plus its name,
                        // and the recursion rebuilds nested folders. Example: source /a holding
                        // b.txt with target /x copies /a/b.txt to /x/b.txt. Folders with content
                        // get no explicit mkdirs; prepareFile creates them as the parents of each
                        // copied file.
                        String targetFile = targetDir + System.getProperty("file.separator") + file1.getName();
                        copyDirectory(sourceFile, targetFile);
                    }
                }
            }
        }
    }


    /**
     * Copies the external storage config file into context.getCacheDir() under the same name, so
     * loadConfigProperties finds it in the cache on its next call. Only success is logged. A
     * missing source or a failed copy leaves no trace.
     */
    private static void copyConfigToCache(Context context){
        File fDir = StorageUtils.getExternalStorageDir();
        File file = new File(fDir, CONFIG_FILE_NAME);
        if (file.exists()) {
            boolean suc = copyFile(file, context.getCacheDir().getAbsolutePath(), CONFIG_FILE_NAME);
            if (suc) {
                TvLogHelper.debug(TAG, "copy config file to cache directory success");
            }
        }
    }


    /**
     * Makes sure the parent directories exist and leaves an empty file at fileName, deleting any
     * old file first. The same File is returned on every path, including a failed delete or
     * create, so the result does not tell whether the file was recreated.
     */
    public static File prepareFile(String fileName) {
        File storageFile = new File(fileName);
        try {
            File parent = storageFile.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            if (storageFile.exists()) {
                // If an existing file cannot be deleted, it is returned as is with its old
                // contents.
                boolean delete = storageFile.delete();
                if (!delete) {
                    return storageFile;
                }
            }
            boolean newFile = storageFile.createNewFile();
            if (newFile) {
                return storageFile;
            }
        } catch (IOException e) {
            TvLogHelper.error(TAG,e.getMessage());
        }
        return storageFile;
    }

    /**
     * Deletes file/directory
     *
     * @param path - path to file or directory
     * @return <b>true</b> - if file or directory successfully deleted<br/>
     * <b>false</b> - otherwise
     */
    public static boolean deleteRecursively(String path) {
        final File target = new File(path);
        // A path that is already gone counts as deleted.
        if (!target.exists()) {
            return true;
        }

        // Children are removed first because File.delete only removes empty directories. Their
        // individual results are ignored, and any child left behind makes the final delete of the
        // directory return false.
        if (!target.isFile()) {
            final File[] files = target.listFiles();
            if (files != null) {
                for (final File file : files) {
                    deleteRecursively(file.getAbsolutePath());
                }
            }
        }
        return target.delete();
    }




    /**
     * 解码图片，内存不足时依次以采样率2和4重试。
     */
    public static Bitmap loadBitmap(String filePath) {
        // Null, blank or nonexistent paths return null without any decoding.
        if (filePath == null || filePath.trim().length() == 0 || !(new File(filePath)).exists()) {
            return null;
        }
        Bitmap bmp = null;
        try {
            // The first attempt decodes at full size through the instrumented BitmapFactory
            // wrapper, with no options.
            bmp = NBSBitmapFactoryInstrumentation.decodeFile(filePath, null);
        } catch (OutOfMemoryError e1) {
            // One Options object is reused. inSampleSize 2 halves each dimension and 4 keeps one
            // pixel in sixteen, so a 4000x3000 image decodes as 2000x1500 and then as 1000x750.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            try {
                System.gc();
                opts.inSampleSize = 2;
                bmp = NBSBitmapFactoryInstrumentation.decodeFile(filePath, opts);
            } catch (OutOfMemoryError e2) {
                try {
                    System.gc();
                    opts.inSampleSize = 4;
                    bmp = NBSBitmapFactoryInstrumentation.decodeFile(filePath, opts);
                } catch (OutOfMemoryError e3) {
                    // After the third OutOfMemoryError bmp stays null, so callers get null both
                    // for bad paths and for images too large to decode.
                    System.gc();
                    TvLogHelper.error(TAG,e3.getMessage());
                }
            }
        }
        return bmp;
    }


    /**
     * 获取文件缓存目录
     */
    public static File getCacheDirectory(Context context, String cacheDir) {
        // The internal directory is used only when getExternalCacheDirectory returns null, that
        // is, when storage is not mounted or an exception there left fileDir unset.
        File appCacheDir = getExternalCacheDirectory(context, cacheDir);
        if (appCacheDir == null) {
            appCacheDir = getInternalCacheDirectory(context, cacheDir);
        }

        // exists is checked first so that an existing directory, for which mkdirs returns false,
        // is not logged as a failure. On a real failure the File is still returned, so callers
        // cannot assume it exists.
        if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
            TvLogHelper.error("getCacheDirectory","getCacheDirectory fail ,the reason is make directory fail !");
        }
        return appCacheDir;

    }

    @Nullable
    public static File getExternalCacheDirectory(Context context, String cacheDir) {
        File fileDir = null;
        try {
            // An empty cacheDir selects the app's external cache directory. A name selects the
            // external files directory of that type instead.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                if (TextUtils.isEmpty(cacheDir)) {
                    fileDir = context.getExternalCacheDir();
                } else {
                    // 外部存储filesDir
                    fileDir = context.getExternalFilesDir(cacheDir);
                }
                // If the platform returns null, the path is built by hand as
                // Android/data/<package>/cache/<cacheDir> under the external storage root. An
                // empty cacheDir ends the path at cache/.
                if (fileDir == null) {
                    fileDir = new File(Environment.getExternalStorageDirectory(),
                            "Android/data/" + context.getPackageName() + "/cache/" + (TextUtils.isEmpty(cacheDir) ? "" : cacheDir));
                }
                if (!fileDir.exists() && !fileDir.mkdirs()) {
                    TvLogHelper.error("getExternalDirectory","getExternalDirectory fail ,the reason is make directory fail !");
                }
            } else {
                // With storage not mounted, fileDir stays null, which getCacheDirectory reads as
                // the signal to fall back to internal storage.
                TvLogHelper.error("getExternalDirectory", "getExternalDirectory fail ,the reason is sdCard nonexistence or sdCard mount fail !");
            }
        } catch (Exception e) {
            // Any exception is printed, and whatever fileDir holds at that point, possibly null,
            // is returned.
            e.printStackTrace();
        }
        return fileDir;
    }

    public static File getInternalCacheDirectory(Context context, String cacheDir) {
        File fileDir = null;
        // An empty name means context.getCacheDir(). A non-empty name resolves under getFilesDir()
        // rather than the cache directory, so "img" gives <filesDir>/img.
        if (TextUtils.isEmpty(cacheDir)) {
            fileDir = context.getCacheDir();
        } else {
            // 内部存储filesDir
            fileDir = new File(context.getFilesDir(), cacheDir);
        }

        if (!fileDir.exists() && !fileDir.mkdirs()) {
            TvLogHelper.error("getInternalDirectory", "getInternalDirectory fail ,the reason is make directory fail !");
        }

        return fileDir;
    }


    /**
     * 加载Properties文件
     */
    @Nullable
    public static Properties loadConfigProperties(Context context) {
        /**
         *  应用缓存目录
         */
        Properties properties = loadPropertiesFrom(context.getCacheDir());
        // The cache copy wins. External storage is read only when the cache has no file, an
        // unreadable file or an empty file, because loadPropertiesFrom returns null in all three
        // cases.
        if (properties==null) {
            /**
             *  外部存储目录
             */
            File sdCardDir = StorageUtils.getExternalStorageDir();
            if (sdCardDir != null) {
                properties = loadPropertiesFrom(sdCardDir);
                if (properties != null) {
                    // A successful external load copies the file into the cache so the next call
                    // takes the first branch. The properties already read are returned whether or
                    // not that copy works.
                    copyConfigToCache(context);
                }
            }
        }

        return properties;
    }
    /**
     * Returns null for a missing file, for an IOException while loading, and for a file with no
     * entries, so callers treat an empty config like an absent one.
     */
    private static Properties loadPropertiesFrom(File path) {
        InputStream inputStream = null;
        Properties properties = null;
        try {
            File configFile = new File(path, CONFIG_FILE_NAME);
            if (!configFile.exists()) {
                return properties;
            }
            properties = new Properties();
            inputStream = new FileInputStream(configFile.getAbsolutePath());
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            properties = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // size() <= 0 also turns an existing but empty file into null.
        if (properties == null || properties.size() <= 0) {
            properties = null;
        }
        return properties;
    }


    /**
     * 加载asset路径文件
     */
    public static String readAssetText(Context context, String file) {
        // Joins the asset's lines with "\n" and adds no trailing newline, decoding with the
        // default charset. Because readLine strips "\r\n" and "\n" alike, "a\r\nb\n" gives "a\nb".
        // On an IOException the text read so far is returned, which is empty if the asset could
        // not be opened.
        AssetManager assetManager = context.getAssets();
        StringBuilder stringBuilder = new StringBuilder();
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            inputStream = assetManager.open(file);
            inputStreamReader = new InputStreamReader(inputStream);
            reader = new BufferedReader(inputStreamReader);
            String firstLine = reader.readLine();
            if (firstLine != null) {
                stringBuilder.append(firstLine);
            }
            String nextLine;
            while ((nextLine = reader.readLine()) != null) {
                stringBuilder.append("\n");
                stringBuilder.append(nextLine);
            }
            // The same streams are closed again in finally, which also covers the exception path.
            reader.close();
            inputStreamReader.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }


    public static String readTextFile(String filePath) {
        File file = new File(filePath);
        // A missing path or a directory returns null.
        if (file.exists() && !file.isDirectory()) {
            StringBuilder stringBuilder = new StringBuilder();
            FileReader fileReader = null;
            BufferedReader reader = null;
            try {
                fileReader = new FileReader(file);
                reader = new BufferedReader(fileReader);
                String nextLine;
                while ((nextLine = reader.readLine()) != null) {
                    // Every line, the last one included, is followed by the system line separator.
                    // So "a\nb" reads back as "a\nb\n" where that separator is "\n", unlike
                    // readAssetText, which adds no trailing break.
                    stringBuilder.append(nextLine).append(System.getProperty("line.separator"));
                }

            } catch (Exception e) {
                // Read errors are logged, and the text gathered so far is still returned.
                TvLogHelper.error(TAG,e.getMessage());
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        TvLogHelper.error(TAG,e.getMessage());
                    }
                }

                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (Exception e) {
                        TvLogHelper.error(TAG,e.getMessage());
                    }
                }
            }
            return stringBuilder.toString();
        }
        return null;
    }


    /**
     * 读取文件的全部字节
     */
    public static byte[] readFileBytes(String fullPath) {
        // A path that cannot be opened makes openFileStream return null, and this method then
        // returns null.
        InputStream inputStream = openFileStream(fullPath);
        if (inputStream != null) {
            // Reads in chunks of up to 1024 bytes into a ByteArrayBuffer that grows from an
            // initial capacity of 1024. A 2500-byte file typically takes reads of 1024, 1024 and
            // 452 bytes.
            byte[] buffer = new byte[1024];
            ByteArrayBuffer arrayBuffer = new ByteArrayBuffer(buffer.length);
            int len = -1;

            try {
                while ((len = inputStream.read(buffer)) != -1) {
                    arrayBuffer.append(buffer, 0, len);
                }

                inputStream.close();
            } catch (IOException e) {
                TvLogHelper.error(TAG,e.getMessage());
                // A read error discards the partial data and returns null. The finally block still
                // closes the stream.
                return null;
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    TvLogHelper.error(TAG,e.getMessage());
                }
            }

            return arrayBuffer.toByteArray();
        }

        return null;
    }

    /**
     * Returns an open FileInputStream that the caller must close, or null when the file is missing
     * or cannot be opened, since FileNotFoundException is an IOException.
     */
    public static InputStream openFileStream(String fullPath) {
        FileInputStream fileInputStream = null;
        try {
            File t = new File(fullPath);
            fileInputStream = new FileInputStream(t);
        } catch (IOException e) {
            TvLogHelper.error(TAG,e.getMessage());
        }
        return fileInputStream;
    }


    public static String readFileString(String fullPath) {
        byte[] bytes = readFileBytes(fullPath);
        // Bytes are decoded with the platform default charset.
        return bytes != null ? new String(bytes) : null;
    }


    /**
     * 保存文本文件
     */
    public static void writeCacheText(Context context, String dir, String file, String content) {
        FileWriter fileWriter = null;
        File outputFile = new File(context.getCacheDir().getAbsolutePath() + "/" + dir, file);
        try {
            // FileWriter creates or truncates the file when constructed, so the existence check
            // that follows normally sees it. The whole content replaces the old file, using the
            // default charset.
            fileWriter = new FileWriter(outputFile);
            if (!(outputFile.exists() || outputFile.createNewFile())) {
                return;
            }
            fileWriter.write(content);
            fileWriter.flush();
            TvLogHelper.info(TAG,"存储文件" + file + "完成");
        } catch (Exception e) {
            // Any exception, including one from a null content, is logged rather than thrown.
            TvLogHelper.error(e);
        }finally {
               try{
                   if (fileWriter != null) {
                       fileWriter.close();
                   }
               }catch (Throwable e){

               }
        }
    }

    /**
     * 读取文本文件
     */
    @Nullable
    public static String readCacheText(Context context, String dir, String file) {
        // 读取缓存文件
        File inputFile = new File(context.getCacheDir().getAbsolutePath() + "/" + dir, file);
        // A missing file is logged and yields an empty string, the same result as an empty file or
        // a read error.
        if (!inputFile.exists()) {
            TvLogHelper.error(TAG,"缓存文件尚不存在");
            return "";
        }
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(inputFile);
            bufferedReader = new BufferedReader(fileReader);
            StringBuilder builder = new StringBuilder(256);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined with no separator, so "a\nb" reads back as "ab". Multi-line
                // text written by writeCacheText does not come back exactly.
                builder.append(line);
            }
            TvLogHelper.debug(TAG,"读取文件" + file + "完成");
            return builder.toString();
        } catch (Exception e) {
            TvLogHelper.error(e);
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Throwable ignored) {
            }
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (Exception e) {
                TvLogHelper.error(e);
            }
        }

        return "";
    }




    public static void writeTextToFile(File file, String content) {
        // For a missing file, mkdirs first creates the whole path as directories. prepareFile then
        // deletes the empty directory at the file's own path and creates an empty regular file
        // there, keeping the parent folders.
        if (!file.exists()) {
            //创建文件夹
            file.mkdirs();
            prepareFile(file.getAbsolutePath());
        }

        FileWriter fileWriter = null;

        TvLogHelper.debug(TAG, "saveToLocal:path=" + file.getAbsolutePath() + " exists=" + file.exists());
        try {

            // FileWriter truncates existing content, so the call replaces the whole file rather
            // than appending to it.
            fileWriter = new FileWriter(file);
            if (!(file.exists() || file.createNewFile())) {
                return;
            }
            fileWriter.write(content);
            fileWriter.flush();
            TvLogHelper.info(TAG,"存储文件" + file.getName() + "完成");
        } catch (Exception e) {
            // Failures, including a null content, are logged and nothing is returned to the
            // caller.
            TvLogHelper.error(e);
        }finally {
            try{
                if (fileWriter != null) {
                    fileWriter.close();
                }
            }catch (Throwable ignored){

            }
        }
    }

    /**
     * Copies the stream into the path in 1024-byte chunks after prepareFile clears and recreates
     * it. It returns true only if every read and write completed. A null stream returns false
     * before the file is touched. The input stream is not closed here, which is why copyDirectory
     * closes it itself.
     */
    public static boolean writeStreamToFile(InputStream inputStream, String file) {
        if (inputStream == null) {
            return false;
        }

        File outputFile = FileUtil.prepareFile(file);
        boolean suc = false;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
            try {
                byte[] bytes = new byte[1024];
                int read;
                while ((read = inputStream.read(bytes, 0, bytes.length)) != -1) {
                    fileOutputStream.write(bytes, 0, read);
                }
                // The output is closed in the try and again in finally, so it is released even
                // when a read or write throws.
                fileOutputStream.close();

                suc = true;
            } finally {
                fileOutputStream.close();
            }

        } catch (Exception e) {
            TvLogHelper.error(TAG,e.getMessage());
        }
        return suc;
    }

    public static void saveBitmapAsJpeg(Bitmap bitmap, String fileName) {
        // A null bitmap and a null or blank name both return without creating a file.
        if (bitmap == null || fileName == null || fileName.trim().length() == 0) {
            return;
        }
        // prepareFile leaves an empty file in place first, so a failure while compressing can
        // leave that empty file behind.
        final File storageFile = prepareFile(fileName);
        try {
            final FileOutputStream out1 = new FileOutputStream(storageFile);
            // JPEG quality uses a 0-100 scale. 85 gives up some detail for a smaller file.
            final int quality = 85;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out1);
            out1.flush();
            out1.close();
        } catch (final IOException e) {
            TvLogHelper.error(TAG,e.getMessage());
        }
    }





    /**
     * Updates the cache copy first, then the external storage copy when that directory is
     * available, so both copies of the config hold the same value for key.
     */
    public static void saveConfigValue(Context context, String key, String value) {
        updatePropertyFile(context.getCacheDir(), key, value);

        File fDir = StorageUtils.getExternalStorageDir();
        if (fDir!=null){
            updatePropertyFile(fDir, key, value);
        }
    }
    /**
     * Rewrites the whole file: it loads the existing entries, sets key to value, and stores them
     * all back. A missing file is created empty first. If that creation fails, or the path is not
     * a regular file, nothing is written. Example: a file holding a=1, updated with k and v, ends
     * with both a=1 and k=v.
     */
    private static void updatePropertyFile(File dir, String key, String value) {

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            File configFile = new File(dir, CONFIG_FILE_NAME);
            Properties properties = new Properties();
            boolean hadConfigFile = configFile.exists();

            boolean hadConfig = true;
            if (!hadConfigFile) {
                hadConfig = configFile.createNewFile();
            }
            if (!hadConfig) {
                return;
            }
            if (!configFile.exists() || !configFile.isFile()) {
                return;
            }
            inputStream = new FileInputStream(configFile.getAbsolutePath());
            // Loading must happen before the FileOutputStream below is opened. Opening it
            // truncates the file, so the reverse order would lose every existing entry.
            properties.load(inputStream);

            outputStream = new FileOutputStream(configFile);
            Enumeration<?> en = properties.propertyNames();
            if (en.hasMoreElements()) {
                while (en.hasMoreElements()) {
                    String strKey = (String) en.nextElement();
                    if (!strKey.equals(key)) {
                        String strVal = properties.getProperty(strKey);
                        properties.setProperty(strKey, strVal);
                    }
                }
            }
            properties.setProperty(key, value);
            // With a null comment, store writes only its timestamp line as a header before the
            // entries. Entry order follows the Properties hash table, not the order in the old
            // file.
            properties.store(outputStream, null);
            outputStream.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
