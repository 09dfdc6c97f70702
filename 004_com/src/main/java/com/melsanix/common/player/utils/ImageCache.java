/*
 * Loads a bitmap for a URL through a process-wide singleton backed by an OkHttp DiskLruCache. It
 * checks disk first; on a miss it downloads the image, stores the raw bytes under the URL's MD5
 * key and decodes them. init must run before any getImageBitmap call, because the background task
 * reads the shared cache field directly. Each getImageBitmap call cancels the task started before
 * it, so only the latest request reports back. The callback first gets onPreLoad with whether the
 * disk held the image, then onResult with the decoded bitmap or null.
 */
package com.melsanix.common.player.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.melsanix.common.networklibrary.RequestFactory;
import com.melsanix.common.player.utils.utils.MD5;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.io.FileSystem;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

/**
 * 图片加载
 *
 */

public class ImageCache {

    private static final String IMAGE_CACHE = "mdd_image_cache";

    /**
     * Each entry stores one value, the raw image bytes, at this index, matching the value count of
     * 1 passed to DiskLruCache.create.
     */
    private static final int DEFAULT_INDEX = 0;

    /**
     * Null until init runs, and shared by every task through getInstance.
     */
    private DiskLruCache cache;

    /**
     * The most recently started task, kept so the next request can cancel it.
     */
    private BitmapWorkerTask task;

    /**
     * True when the path already is a directory or mkdirs created it; false for null or for an
     * existing plain file.
     */
    private boolean createOrExistsDir(final File file) {
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * Holder class: the singleton is built once, when getInstance first touches Inner.
     */
    private static class Inner {
        private static final ImageCache instance = new ImageCache();
    }

    public static ImageCache getInstance() {
        return Inner.instance;
    }

    public interface Callback {
        void onPreLoad(boolean has);

        void onResult(Bitmap result);
    }

    public void getImageBitmap(String imgUrl, Callback callback) {
        // cancel(false) does not interrupt a running download; the old task runs onCancelled
        // instead of onPostExecute, and that drops its callback.
        if (null != task) {
            task.cancel(false);
        }
        task = new BitmapWorkerTask(imgUrl, callback);
        task.execute();
    }

    @NBSInstrumented
    private static class BitmapWorkerTask extends AsyncTask<String, Boolean, Bitmap> {

        private String imgUrl;
        private Callback callback;

        public BitmapWorkerTask(String imgUrl, Callback callback) {
            this.imgUrl = imgUrl;
            this.callback = callback;
        }

        @Override
        protected void onCancelled() {
            callback = null;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // The URL's MD5 is the cache key, so the same URL always maps to the same entry.
            String cacheKey = MD5.MD5Encode(imgUrl);


            DiskLruCache.Snapshot snapshot = null;
            Source bodySource;
            ResponseBody body;
            BufferedSink sink;
            Buffer dataBuffer;
            DiskLruCache.Editor editor;
            try {
                snapshot = ImageCache.getInstance().cache.get(cacheKey);
                // Delivered on the main thread through onProgressUpdate before any decoding; true
                // means a disk hit.
                publishProgress(snapshot != null);
                if (null != snapshot) { // 判断磁盘是否有
                    dataBuffer = new Buffer();
                    // The whole entry is drained into memory in 4096-byte reads before decoding.
                    bodySource = snapshot.getSource(DEFAULT_INDEX);
                    while (bodySource.read(dataBuffer, 4096) != -1) ;
                    InputStream stream = dataBuffer.inputStream();
                    Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(stream);
                    return bitmap;
                } else {
                    // A miss downloads the image. A null body gives a null result, and so does a
                    // null editor, which DiskLruCache returns while another edit on the same key
                    // is open.
                    body = RequestFactory.getRequestManager().getDirect(imgUrl, null).body();
                    if (null != body) {
                        editor = ImageCache.getInstance().cache.edit(cacheKey);
                        if (null == editor) return null;
                        sink = Okio.buffer(editor.newSink(DEFAULT_INDEX));
                    } else {
                        return null;
                    }
                    BufferedSource source = null;
                    // the entry is committed once the response has been written, even if decoding fails
                    boolean flag = false;
                    try {
                        source = body.source();
                        // request(Long.MAX_VALUE) pulls the whole response into the source's
                        // buffer, stopping only at end of stream.
                        source.request(Long.MAX_VALUE);
                        dataBuffer = source.buffer();
                        // writeAll empties dataBuffer, so a clone is kept for decoding.
                        Buffer copy = dataBuffer.clone();
                        sink.writeAll(dataBuffer);
                        sink.flush();
                        flag = true;
                        try {
                            InputStream stream = copy.inputStream();
                            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(stream);
                            return bitmap;
                        } finally {
                            copy.clear();
                            dataBuffer.clear();
                        }
                    } catch (Exception e) {
                        // A failure before flag is set aborts the editor so no partial entry is
                        // kept, and the method falls through to the final return null.
                        e.printStackTrace();
                    } finally {
                        Util.closeQuietly(source);
                        Util.closeQuietly(sink);
                        Util.closeQuietly(body);
                        if (flag) {
                            editor.commit();
                        } else {
                            editor.abort();
                        }
                    }
                }
            } catch (IOException e) {
                // An IOException outside the inner handler, for example from reading a cached
                // entry, yields null.
                return null;
            } finally {
                Util.closeQuietly(snapshot);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap itemImgBitmap) {
            // The callback is nulled after delivery, and onCancelled nulls it too, so a finished
            // or superseded task never reports again.
            if (null != callback) {
                callback.onResult(itemImgBitmap);
                callback = null;
            }
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            // Guards against a null or empty argument and against a callback already cleared.
            if (null != values && values.length > 0 && null != values[0] && null != callback) {
                callback.onPreLoad(values[0]);
            }
        }

    }

    public void init(Context context) {
        File dir = context.getCacheDir();
        File cacheDir = new File(dir, IMAGE_CACHE);
        createOrExistsDir(cacheDir);
        if (null == cache) {
            // Created only on the first init; later calls reuse it. Capped at 5 MB, with 1305 as
            // the app version and one value per entry.
            cache = DiskLruCache.create(FileSystem.SYSTEM, cacheDir, 1305, 1, 5 * 1024 * 1024);
        }
    }

}
