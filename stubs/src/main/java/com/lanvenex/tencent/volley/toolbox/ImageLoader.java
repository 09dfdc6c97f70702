/* Stand-in for the Volley fork relocated to com.lanvenex.tencent.volley (not served; its API differs from
   com.android.volley): a small working request queue over the relocated OkHttp. */
package com.lanvenex.tencent.volley.toolbox;

import android.graphics.Bitmap;

import com.lanvenex.tencent.volley.RequestQueue;
import com.tencent.qqlive.constants.APPCacheType;

/** Holds the queue images are fetched on and the memory cache they are kept in. */
public class ImageLoader {
    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);

        void clearCache();
    }

    private final RequestQueue requestQueue;
    private final ImageCache cache;
    private APPCacheType cacheType;

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        this.requestQueue = queue;
        this.cache = imageCache;
    }

    /** A loader for one kind of image cache; the kind is kept with it. */
    public ImageLoader(RequestQueue queue, ImageCache imageCache, APPCacheType cacheType) {
        this(queue, imageCache);
        this.cacheType = cacheType;
    }

    public ImageCache getCache() {
        return cache;
    }
}
