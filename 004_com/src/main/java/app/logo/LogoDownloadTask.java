/*
 * Loads a logo bitmap in the background: first the shared memory cache, then a file named by the
 * cache key under "logo", then a main URL and a backup URL. The result goes to a listener on the
 * main thread. doInBackground checks three string params (main URL, backup URL, cache key) and
 * hands them to loadImage. A network hit is written to both memory and disk, and a disk hit is
 * copied into memory. onPostExecute reports the bitmap through onSuccess, or error code 10001
 * through onError.
 */
package app.logo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.thirdparties.FileSystem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.config.PreviewItem;
import app.util.FileUtils;
import app.util.HevcConstants;
import app.util.HttpProcessorHolder;
import app.util.Logger2;

@NBSInstrumented
public class LogoDownloadTask extends AsyncTask<String, Void, Bitmap> {
    /**
     * Application context of the caller, or null when none was given; used only to locate the
     * cache file.
     */
    private final Context appContext;
    private final LogoListener listener;

    public LogoDownloadTask(Context context, LogoListener logoListener) {
        this.listener = logoListener;
        if (null != context) {
            this.appContext = context.getApplicationContext();
        } else {
            this.appContext = null;
            Logger2.warn("TVKPlayer[TVKLogoDownload.java]", "context = null");
        }
    }

    /**
     * Memory is checked before disk, so null here means the key is in neither.
     */
    private Bitmap loadLocal(@NonNull String cacheKey) {
        Bitmap bitmap = getMemoryCache(cacheKey);
        return null == bitmap ? loadFromDisk(cacheKey) : bitmap;
    }

    /**
     * Stops at a local hit without touching the network. Main is tried before backup. A throwable
     * from either fetch is logged and ends both attempts, so a throw on the main URL skips the
     * backup. Only a non-null bitmap is cached.
     */
    private Bitmap loadImage(String mainUrl, String backupUrl, @NonNull String cacheKey) {
        Bitmap bitmap = loadLocal(cacheKey);
        if (null != bitmap) {
            return bitmap;
        }
        try {
            if (!TextUtils.isEmpty(mainUrl)) {
                bitmap = fetchFromNetwork(mainUrl);
            }
            if (null == bitmap && !TextUtils.isEmpty(backupUrl)) {
                bitmap = fetchFromNetwork(backupUrl);
            }
        } catch (Throwable e) {
            Logger2.error("TVKPlayer[TVKLogoDownload.java]",
                    "loadImage Throwable: " + e.getMessage());
        }
        if (null != bitmap) {
            cacheBitmap(bitmap, cacheKey);
        }
        return bitmap;
    }

    private void cacheBitmap(@NonNull Bitmap bitmap, @NonNull String cacheKey) {
        putMemoryCache(bitmap, cacheKey);
        saveToDisk(bitmap, cacheKey);
    }

    /**
     * Reads the memory cache held by the HevcConstants singleton, keyed by cacheKey.
     */
    private Bitmap getMemoryCache(@NonNull String cacheKey) {
        return HevcConstants.getInstance().get(cacheKey);
    }

    /**
     * Also written directly by loadFromDisk, so a bitmap can enter memory without going through
     * cacheBitmap.
     */
    private void putMemoryCache(@NonNull Bitmap bitmap, @NonNull String cacheKey) {
        HevcConstants.getInstance().put(cacheKey, bitmap);
    }

    /**
     * Blocking fetch using the configured timeout. Only InvalidResponseCodeException is handled
     * here; anything else propagates to loadImage. A null reply or empty body returns null.
     */
    private Bitmap fetchFromNetwork(@NonNull String url) {
        ITVKHttpProcessor.HttpResponse httpReply = null;
        try {
            // Extra parameter map for getSync, carrying "single_thread_mode" = "1".
            Map<String, String> singleThredMode = new HashMap<>();
            singleThredMode.put("single_thread_mode", "1");
            httpReply = HttpProcessorHolder.getProcessor()
                    .getSync(url, singleThredMode, PreviewItem.getInstance().getTimeout());
        } catch (ITVKHttpProcessor.InvalidResponseCodeException e) {
            Logger2.error("TVKPlayer[TVKLogoDownload.java]",
                    "getBitmapFromNetwork InvalidResponseCodeException: " + e.getMessage());
        }

        if (null != httpReply && null != httpReply.mData) {
            return NBSBitmapFactoryInstrumentation.decodeByteArray(httpReply.mData, 0, httpReply.mData.length);
        }
        return null;
    }

    private void saveToDisk(@NonNull Bitmap bitmap, @NonNull String cacheKey) {
        FileOutputStream fileOutputStream = null;
        // Same directory and name as loadFromDisk, so a later load finds this file.
        File file = FileSystem.getProperFile(this.appContext, "logo", cacheKey);
        // If the file cannot be prepared, nothing is written and the bitmap stays only in memory.
        if (!FileUtils.prepareFile(file)) {
            return;
        }
        try {
            fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } catch (IOException e1) {
            Logger2.error("TVKPlayer[TVKLogoDownload.java]", "IOException e: " + e1.getMessage());
        } catch (OutOfMemoryError e) {
            Logger2.error("TVKPlayer[TVKLogoDownload.java]", "OutOfMemoryError e: " + e.getMessage());
        } finally {
            // Flush and close each have their own try, so a failed flush still lets the stream
            // close.
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.flush();
                } catch (IOException e2) {
                    Logger2.error("TVKPlayer[TVKLogoDownload.java]",
                            "flush IOException e: " + e2.getMessage());
                }
                try {
                    fileOutputStream.close();
                } catch (IOException e3) {
                    Logger2.error("TVKPlayer[TVKLogoDownload.java]",
                            "close IOException e: " + e3.getMessage());
                }
            }
        }
    }

    private Bitmap loadFromDisk(@NonNull String cacheKey) {
        BufferedInputStream bufferedInputStream = null;
        File file = FileSystem.getProperFile(this.appContext, "logo", cacheKey);
        // No resolvable file counts as a disk miss.
        if (null == file) {
            return null;
        }
        try {
            bufferedInputStream = new BufferedInputStream(
                    new FileInputStream(file.getAbsolutePath()));
            Bitmap bitmapFromStream = NBSBitmapFactoryInstrumentation
                    .decodeStream(bufferedInputStream);
            if (null == bitmapFromStream) {
                return null;
            }
            // Promotes the disk copy to memory, so the next loadLocal skips the file read.
            HevcConstants.getInstance().put(cacheKey, bitmapFromStream);
            return bitmapFromStream;
        } catch (OutOfMemoryError e) {
            Logger2.printException("TVKPlayer[TVKLogoDownload.java]", e);
            return null;
        } catch (FileNotFoundException e2) {
            Logger2.printException("TVKPlayer[TVKLogoDownload.java]", e2);
            return null;
        } finally {
            if (null != bufferedInputStream) {
                try {
                    bufferedInputStream.close();
                } catch (Exception e) {
                    Logger2.error("TVKPlayer[TVKLogoDownload.java]", e.toString());
                }
            }
        }
    }

    // params: main picture url, backup picture url, cache key
    @Override
    protected Bitmap doInBackground(String... params) {
        // Fewer than three params yields null, which onPostExecute reports as error 10001.
        if (null == params || params.length < 3) {
            Logger2.error("TVKPlayer[TVKLogoDownload.java]",
                    "params == null || params.length < PARAM_SIZE_MIN");
            return null;
        } else {
            String mainPicUrl = params[0];
            String backupPicUrl = params[1];
            // For example, ("u1", "", "k") sets the backup to "u1", so a main fetch that returns
            // null is retried once on the same URL.
            if (TextUtils.isEmpty(backupPicUrl)) {
                backupPicUrl = mainPicUrl;
            }
            String cacheKey = params[2];
            // The key names both the memory entry and the file, so an empty key returns null
            // before any lookup.
            if (TextUtils.isEmpty(cacheKey)) {
                return null;
            }
            return loadImage(mainPicUrl, backupPicUrl, cacheKey);
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // Any null result, whether from bad params, an empty key or all sources failing, maps to
        // the single code 10001. With no listener, the result is dropped.
        if (null != result) {
            if (null != this.listener) {
                this.listener.onSuccess(result);
            }
        } else if (null != this.listener) {
            this.listener.onError(10001);
        }
    }

    public interface LogoListener {
        void onError(int i);

        void onSuccess(Bitmap bitmap);
    }
}
