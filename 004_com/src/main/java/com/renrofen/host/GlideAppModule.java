/*
 * Sets up Glide for the app when Glide builds itself. The in-memory resource cache and the bitmap
 * reuse pool are each capped at 5 MB. Downloaded images go into a 15 MB disk cache in the app's
 * internal cache directory.
 */
package com.renrofen.host;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class GlideAppModule extends AppGlideModule {

    /**
     * The size is in bytes: 15 × 1024 × 1024 = 15,728,640. It is passed to the disk cache factory
     * below.
     */
    int DEFAULT_DISK_CACHE_SIZE = 15 * 1024 * 1024; //15M

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        //内存
        int memoryCacheSize = 5 * 1024 * 1024;
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        int bitmapPoolSize = 5 * 1024 * 1024;
        builder.setBitmapPool(new LruBitmapPool(bitmapPoolSize));

        // 磁盘
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "image_manager_disk_cache", DEFAULT_DISK_CACHE_SIZE));

        super.applyOptions(context, builder);
    }
}
