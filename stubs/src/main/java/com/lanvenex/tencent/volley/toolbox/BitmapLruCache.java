/* Stand-in for the Volley fork relocated to com.lanvenex.tencent.volley (not served; its API differs from
   com.android.volley): a small working request queue over the relocated OkHttp. */
package com.lanvenex.tencent.volley.toolbox;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Memory image cache bounded by total bitmap size in KiB (the size can be changed later). */
public class BitmapLruCache implements ImageLoader.ImageCache {
    private static final int DEFAULT_SIZE_KB = 8 * 1024;

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(DEFAULT_SIZE_KB) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return Math.max(1, value.getByteCount() / 1024);
        }
    };

    public void setLruCacheSize(int sizeKb) {
        if (sizeKb > 0) {
            cache.resize(sizeKb);
        }
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            cache.put(url, bitmap);
        }
    }

    @Override
    public void clearCache() {
        cache.evictAll();
    }
}
