/*
 * Static file helpers for an Android app: a key/value properties file kept both in the app cache
 * directory and in the SD-card directory from SdCardUtil, cache-directory lookup, text and byte
 * reads and writes, recursive copy and delete, bitmap save and load, and size formatting. Property
 * writes go to both copies. Reads try the cache copy first; when it is absent they fall back to
 * the SD copy and copy that file into the cache, so later reads are served from the cache.
 * Lower-level helpers are reused: createNewFile under writeFileFromInputStream and
 * saveBitmapToFile, and readFileToInputStream under readFileToBytes and copyFiles. Most failures
 * are logged and turned into false, null or empty results rather than thrown.
 */
package com.renrofen.pub.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Marked for the networkbench agent; bitmap decoding below goes through its
 * NBSBitmapFactoryInstrumentation wrapper instead of calling BitmapFactory directly.
 */
@NBSInstrumented
public final class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private FileUtil() {
    }

    //页面缓存
    public static final String CACHE_PAGE = "page-cache";
    /**
     * The same file name is used under the cache directory and the SD directory, so
     * copySdFileToCache keeps the name when it copies.
     */
    private static final String PROPERTIES_NAME = "cboxtv.properties";

    private static final String PROPERTIES_LOCAL_TMP = "/data/local/tmp";

    //修改配置文件
    public static void saveProperties(Context context, String key, String value) {
        // The cache copy is written first and the SD copy only when SdCardUtil returns a
        // directory. savePropertiesByFile swallows its own exceptions, so a failure on one copy
        // does not stop the write to the other.
        savePropertiesByFile(context.getCacheDir(), key, value);
        File sdFile = SdCardUtil.getSDCardFile();
        if (sdFile != null) {
            savePropertiesByFile(sdFile, key, value);
        }
    }

    /**
     * Read-modify-write: the whole file is loaded, one key is set, and every entry is stored back.
     * A missing file is first created empty; if that creation fails the method returns without
     * writing and without any signal.
     */
    private static void savePropertiesByFile(File dir, String key, String value) {
        FileOutputStream fileOutputStream = null;
        FileInputStream fis = null;
        try {
            File file = new File(dir, PROPERTIES_NAME);
            Properties props = new Properties();
            if (!file.exists() && !file.createNewFile()) {
                return;
            }

            if (file.exists() && file.isFile()) {
                fis = new FileInputStream(file.getAbsolutePath());
                props.load(fis);
                // Opening the FileOutputStream truncates the file, so it must come after
                // props.load; opening it earlier would erase the existing entries before they are
                // read.
                fileOutputStream = new FileOutputStream(file);

                //保存其他属性
                Enumeration<?> propertyNames = props.propertyNames();
                if (propertyNames.hasMoreElements()) {
                    while (propertyNames.hasMoreElements()) {
                        String name = (String) propertyNames.nextElement();
                        if (!name.equals(key)) {
                            props.setProperty(name, props.getProperty(name));
                        }
                    }
                }
                // Replaces the value when the key already exists, otherwise adds it.
                props.setProperty(key, value);
                // Properties.store writes a date comment line and then all entries. The finally
                // block closes the streams a second time, and a repeated close on these streams
                // has no effect.
                props.store(fileOutputStream, null);
                fileOutputStream.close();
                fis.close();
            }

        } catch (Exception e) {
            // Any failure, including a bad file, is only printed, so the caller cannot tell
            // whether the value was saved.
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //获取配置文件
    @Nullable
    public static Properties getProperties(Context context) {
        // The cache copy is tried first. It yields null only when the file is absent there or
        // fails to load; an existing but empty file yields an empty Properties, and then the SD
        // copy is not consulted.
        Properties properties = getProperties(context.getCacheDir());
        //如果从cache目录获取不到文件，就从sd卡中读取
        if (properties == null) {
            File sdFile = SdCardUtil.getSDCardFile();
            if (sdFile != null) {
                // Still null when the SD directory has no file either. copySdFileToCache runs even
                // in that case, but it checks for the file's existence itself.
                properties = getProperties(sdFile);
                //读取sd卡中的配置文件，保存到cache中
                copySdFileToCache(context);
            }
        }
        return properties;
    }

    private static void copySdFileToCache(Context context) {
        // Only reached from getProperties after getSDCardFile returned a directory. copyFile
        // deletes any existing cache copy and writes a fresh one.
        File file = SdCardUtil.getSDCardFile();
        file = new File(file, PROPERTIES_NAME);
        if (file.exists()) {
            boolean result = copyFile(file, context.getCacheDir().getAbsolutePath(), PROPERTIES_NAME);
            if (result) {
                Log.d(TAG, "copy config file to cache directory success");
            }
        }
    }

    /**
     * Returns null when the file is absent or load throws; the stream is closed in either case.
     */
    private static Properties getProperties(File externalStorageDirectory) {
        InputStream inputStream = null;
        try {
            File file = new File(externalStorageDirectory, PROPERTIES_NAME);
            if (file.exists()) {
                Properties props = new Properties();
                inputStream = new FileInputStream(file.getAbsolutePath());
                props.load(inputStream);
                return props;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static File getCacheDirectory(Context context, String pathName) {
        // External storage is preferred; the internal location is used only when the external
        // lookup returns null. A failed mkdirs is only logged, so the returned directory may not
        // exist.
        File appCacheDir = getExternalCacheDirectory(context, pathName);
        if (appCacheDir == null) {
            appCacheDir = getInternalCacheDirectory(context, pathName);
        }

        if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
            Log.e("getCacheDirectory", "getCacheDirectory fail ,the reason is make directory fail !");
        }
        return appCacheDir;
    }

    /**
     * Returns null when external storage is not mounted or a lookup throws. An empty pathName
     * selects the external cache directory, while a non-empty one selects
     * getExternalFilesDir(pathName), which lies in the app's files area rather than its cache.
     */
    @Nullable
    public static File getExternalCacheDirectory(Context context, String pathName) {
        File appCacheDir = null;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                if (TextUtils.isEmpty(pathName)) {
                    appCacheDir = context.getExternalCacheDir();
                } else {
                    appCacheDir = context.getExternalFilesDir(pathName);
                }
                if (appCacheDir == null) {
                    // Fallback path built by hand when the Context returns null. For example,
                    // package "a.b" with pathName "img" gives <external
                    // root>/Android/data/a.b/cache/img.
                    appCacheDir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/cache/" + (TextUtils.isEmpty(pathName) ? "" : pathName));
                }

                if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
                    Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason is make directory fail !");
                }
            } else {
                // appCacheDir stays null on this branch, so getCacheDirectory falls back to
                // internal storage.
                Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason is sdCard nonexistence or sdCard mount fail !");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return appCacheDir;
    }

    /**
     * An empty pathName gives the cache directory; otherwise the result is a subfolder of the
     * files directory, not of the cache. A failed mkdirs is only logged.
     */
    public static File getInternalCacheDirectory(Context context, String pathName) {
        File dataDir;

        if (TextUtils.isEmpty(pathName)) {
            dataDir = context.getCacheDir();
        } else {
            dataDir = new File(context.getFilesDir(), pathName);
        }

        if (!dataDir.exists() && !dataDir.mkdirs()) {
            Log.e("getInternalDirectory", "getInternalDirectory fail ,the reason is make directory fail !");
        }
        return dataDir;

    }

    public static void saveToLocal(File file, String json) {
        // For a missing path, mkdirs first creates a directory at that path. createNewFile then
        // deletes the empty directory and leaves an empty regular file there, with its parent
        // directories in place.
        if (!file.exists()) {
            file.mkdirs();
            createNewFile(file.getAbsolutePath());
        }
        Log.d(TAG, "saveToLocal:path=" + file.getAbsolutePath() + " exists=" + file.exists());
        // FileWriter truncates or creates the file, so the content is replaced rather than
        // appended, and exists() is already true at the check below.
        try (FileWriter fileWriter = new FileWriter(file)) {
            if (file.exists() || file.createNewFile()) {
                fileWriter.write(json);
                fileWriter.flush();
                LogUtils.i(TAG, "存储文件" + file.getName() + "完成");
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * 保存文件到本地
     *
     * @param context
     * @param cacheDir 相对于应用cache文件夹下的目录名称
     * @param fileName 文件名称
     * @param json     文件内容
     * @hide
     */
    public static void saveToLocal(Context context, String cacheDir, String fileName, String json) {
        // For example, cacheDir CACHE_PAGE and fileName "home.json" resolve to <app
        // cache>/page-cache/home.json. The subdirectory is not created here; if it is missing,
        // FileWriter throws, the error is logged and nothing is saved.
        File file = new File(context.getCacheDir().getAbsolutePath() + "/" + cacheDir, fileName);
        try (FileWriter fileWriter = new FileWriter(file)) {
            if (file.exists() || file.createNewFile()) {
                fileWriter.write(json);
                fileWriter.flush();
                LogUtils.i(TAG, "存储文件" + fileName + "完成");
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * 读取本地文件
     *
     * @param context
     * @param cacheDir 相对于应用cache文件夹下的目录名称
     * @param fileName 文件名称
     * @return
     */
    @Nullable
    public static String readLocalFile(Context context, String cacheDir, String fileName) {
        // Uses the same path rule as saveToLocal(Context, ...), so a file saved with the same
        // arguments is read back.
        File file = new File(context.getCacheDir().getAbsolutePath() + "/" + cacheDir, fileName);
        if (!file.exists()) {
            LogUtils.e(TAG, "缓存文件尚不存在");
            // Both a missing file and a read error return "" despite @Nullable, so callers cannot
            // tell either case from an empty file.
            return "";
        }
        try (FileReader fileReader = new FileReader(file);
             BufferedReader bufferedReader = new BufferedReader(fileReader)) {
            StringBuilder sb = new StringBuilder(256);
            String line;
            // readLine drops line terminators, so multi-line content comes back joined: "a\nb" is
            // read as "ab".
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            LogUtils.d(TAG, "读取文件" + fileName + "完成");
            return sb.toString();
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return "";
    }

    /**
     * Creates the parent directories, deletes any existing file and creates an empty one. The File
     * is returned whether or not creation succeeded. The path needs a parent component, because
     * getParentFile() is dereferenced and only IOException is caught.
     */
    public static File createNewFile(String path) {
        File file = new File(path);
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // If an existing file cannot be deleted, creation is skipped and the old file is
            // returned untouched.
            if (!file.exists() || file.delete()) {
                if (!file.createNewFile()) {
                    return file;
                }
            }
        } catch (IOException e) {
            LogUtils.e(TAG, e.getMessage());
        }
        return file;
    }

    /**
     * write file
     *
     * @param fileName           path of the file to write
     * @param inputStreamContent InputStream to read from.
     * @return true: file saved successfully<br>
     * false: error occurs<br>
     */
    public static boolean writeFileFromInputStream(InputStream inputStreamContent, String fileName) {
        // A null stream returns false without touching the disk. A non-null stream is never closed
        // here; the caller owns it.
        if (inputStreamContent == null) {
            return false;
        }
        boolean isSaved = true;
        File file = createNewFile(fileName);
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            // Data is copied in 1024-byte chunks, and only len bytes are written each time, so the
            // final partial chunk is not padded.
            byte[] data = new byte[1024];
            int len;
            while ((len = inputStreamContent.read(data, 0, data.length)) != -1) {
                outputStream.write(data, 0, len);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
            isSaved = false;
        }
        return isSaved;
    }

    /**
     * read file
     *
     * @param fileName
     * @return if file not exist, return null, else return an input stream of the file
     */
    public static InputStream readFileToInputStream(String fileName) {
        // Returns null when the file cannot be opened, for example when it is missing. The caller
        // must close a returned stream.
        InputStream inputStream = null;
        try {
            File file = new File(fileName);
            inputStream = new FileInputStream(file);
        } catch (IOException e) {
            LogUtils.e(TAG, e.getMessage());
        }
        return inputStream;
    }

    /**
     * Returns null only when the file cannot be opened. On an IOException during reading, the
     * bytes gathered so far are returned.
     */
    public static byte[] readFileToBytes(String fileName) {
        InputStream in = readFileToInputStream(fileName);
        byte[] data = null;
        if (in != null) {
            byte[] temp = new byte[1024];
            ByteArrayBuffer bytesBuffer = new ByteArrayBuffer(1024);
            int count;
            try {
                while ((count = in.read(temp)) != -1) {
                    bytesBuffer.append(temp, 0, count);
                }
                in.close();
            } catch (IOException e) {
                LogUtils.e(TAG, e.getMessage());
            }
            data = bytesBuffer.toByteArray();
        }
        return data;
    }

    /**
     * read file
     *
     * @param filePath
     * @return if file not exist, return null, else return file content
     */
    public static String readFileToString(String filePath) {
        byte[] data = readFileToBytes(filePath);
        // new String(data) decodes with the platform default charset, which is UTF-8 on Android.
        return data != null ? new String(data) : null;
    }

    /**
     * read file
     *
     * @param filePathName
     * @return if file not exist, return null, else return content of file
     */
    public static String readFileByLines(String filePathName) {
        File file = new File(filePathName);
        // Returns null for a missing path or a directory. A read error returns whatever was read
        // before it, not null.
        if (!file.exists() || file.isDirectory()) {
            return null;
        }
        BufferedReader reader = null;
        FileReader fileReader = null;
        StringBuilder outString = new StringBuilder();
        try {
            String tempString;
            fileReader = new FileReader(file);
            reader = new BufferedReader(fileReader);
            // The separator is appended after every line, including the last, so a file holding
            // "a\nb" comes back as "a\nb\n" where the separator is "\n".
            String sep = System.getProperty("line.separator");
            while ((tempString = reader.readLine()) != null) {
                outString.append(tempString);
                outString.append(sep);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    LogUtils.e(TAG, e.getMessage());
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Exception e) {
                    LogUtils.e(TAG, e.getMessage());
                }
            }
        }
        return outString.toString();
    }

    /**
     * copy files
     *
     * @param srcPath
     * @param destPath
     */
    public static void copyFiles(String srcPath, String destPath) {
        File srcFile = new File(srcPath);
        // Copying is recursive. A missing source is a silent no-op, and there is no return value
        // to report failures.
        if (srcFile.exists() == false) {
            return;
        }
        if (srcFile.isFile()) {
            // Single file: writeFileFromInputStream creates the destination's parent directories,
            // and try-with-resources closes the input stream. If the source cannot be opened, the
            // null stream makes the write return false, and nothing is copied.
            try (InputStream in = readFileToInputStream(srcPath)) {
                writeFileFromInputStream(in, destPath);
            } catch (IOException e) {
                LogUtils.e(TAG, e.getMessage());
            }
        } else {
            File[] filesArray = srcFile.listFiles();
            // if file has no child file
            if (filesArray.length == 0) {
                new File(destPath).mkdirs();
            } else {
                for (File file : filesArray) {
                    String subfile = destPath + System.getProperty("file.separator") + file.getName();
                    copyFiles(file.getAbsolutePath(), subfile);
                }
            }
        }
    }

    /**
     * delete files
     *
     * @param fileName
     * @return
     */
    public static boolean deleteFiles(String fileName) {
        File file = new File(fileName);
        // A missing path counts as already deleted and returns true.
        if (!file.exists()) {
            return true;
        } else {
            if (!file.isFile()) {
                File[] files = file.listFiles();
                // Children are deleted depth-first before the parent, because File.delete fails on
                // a non-empty directory. Their results are ignored, so only the final delete
                // decides the return value.
                for (File subFile : files) {
                    deleteFiles(subFile.getAbsolutePath());
                }
            }
            return file.delete();
        }
    }

    /**
     * save bitmap to file
     *
     * @param bitmap
     * @param fileName
     */
    public static void saveBitmapToFile(Bitmap bitmap, String fileName) {
        // A null bitmap or a null or blank name makes this a no-op.
        if (bitmap == null || fileName == null || fileName.trim().length() == 0) {
            return;
        }

        File f = FileUtil.createNewFile(fileName);
        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(f);
            // Output is always JPEG at quality 85, whatever the file extension, so any alpha
            // channel is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * 实现文件的拷贝
     *
     * @param oldFile    源文件
     * @param outputPath 文件输出路径
     * @param outputName 输出文件名称
     */
    public static boolean copyFile(File oldFile, String outputPath, String outputName) {
        // Any existing output file is deleted and created again before the bytes are transferred.
        // The output directory must already exist; otherwise createNewFile throws and false is
        // returned.
        if (oldFile == null || outputPath == null) {
            return false;
        }

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        boolean result = false;

        File outputFiles = new File(outputPath, outputName);
        //如果文件存在，就删除原来的重新复制
        if (outputFiles.exists()) {
            boolean delete = outputFiles.delete();
            if (!delete) {
                return result;
            }
        }
        try {
            boolean newFile = outputFiles.createNewFile();
            if (!newFile) {
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        }

        try {
            inputStream = new FileInputStream(oldFile);
            inputChannel = inputStream.getChannel();
            outputStream = new FileOutputStream(outputFiles);
            outputChannel = outputStream.getChannel();
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputChannel != null) {
                    inputChannel.close();
                }
                if (outputChannel != null) {
                    outputChannel.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * load bitmap from file
     *
     * @param fileName
     * @return
     */
    public static Bitmap getBitmapFromFile(String fileName) {
        // Returns null for a null or blank name, a missing file, or data that cannot be decoded.
        if (fileName == null || fileName.trim().length() == 0) {
            return null;
        }

        Bitmap bitMapImage = null;
        File file = new File(fileName);
        if (file.exists()) {
            try {
                // The image is first decoded at full size. After an OutOfMemoryError the decode is
                // retried with inSampleSize 2 (half the width and height, a quarter of the
                // pixels), then with 4. If the third attempt also fails, the error is logged and
                // null is returned.
                bitMapImage = NBSBitmapFactoryInstrumentation.decodeFile(fileName, null);
            } catch (OutOfMemoryError ex) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                try {
                    // A garbage-collection hint before each retry, so that memory freed by the
                    // failed decode can be reclaimed.
                    System.gc();
                    options.inSampleSize = 2;
                    bitMapImage = NBSBitmapFactoryInstrumentation.decodeFile(fileName, options);
                } catch (OutOfMemoryError ex2) {
                    try {
                        System.gc();
                        options.inSampleSize = 4;
                        bitMapImage = NBSBitmapFactoryInstrumentation.decodeFile(fileName, options);
                    } catch (OutOfMemoryError e1) {
                        System.gc();
                        LogUtils.e(TAG, e1.getMessage());
                    }
                }
            }
        }
        return bitMapImage;
    }

    /**
     * Formats a byte count with 1024-based thresholds and two decimals: 500 gives "500.00B", 1536
     * gives "1.50K" and 1048576 gives "1.00M". The pattern "#.00" has no required integer digit,
     * so 0 gives ".00B".
     */
    public static String FormetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024.00D) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576.00D) + "M";
        } else {
            // The divisor is computed in double because of the 1024.00D factor, so the product
            // cannot overflow int.
            fileSizeString = df.format((double) fileS / (1024 * 1024 * 1024.00D)) + "G";
        }
        return fileSizeString;
    }
}
