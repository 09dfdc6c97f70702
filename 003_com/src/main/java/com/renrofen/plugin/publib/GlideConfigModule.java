/*
 * Configures Glide at startup. It decodes to RGB_565 by default and gives the memory cache and the
 * bitmap pool 1 MB each on low-memory devices, or 5 MB otherwise. It also sets a 15 MB disk cache
 * in the app's internal cache directory.
 */
package com.renrofen.plugin.publib;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.renrofen.libs.util.SystemUtils;

public final class GlideConfigModule extends AppGlideModule {

    @Override
    public final void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        int LOW_MEM_MEMORY_SIZE = 1024 * 1024;
        int DEFAULT_MEMORY_SIZE = 5 * LOW_MEM_MEMORY_SIZE;
        int memorySize = SystemUtils.isLowMemDevice() ? LOW_MEM_MEMORY_SIZE : DEFAULT_MEMORY_SIZE;

        // RGB_565 stores two bytes per pixel instead of four, about halving bitmap memory.
        builder.setDefaultRequestOptions(RequestOptions.formatOf(DecodeFormat.PREFER_RGB_565));
        builder.setMemoryCache(new LruResourceCache(memorySize));
        builder.setBitmapPool(new LruBitmapPool(memorySize));
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "image_manager_disk_cache", 15 * LOW_MEM_MEMORY_SIZE));
    }

    /**
     * Returning false stops Glide from reading module entries out of the manifest.
     */
    @Override
    public final boolean isManifestParsingEnabled() {
        return false;
    }

}
