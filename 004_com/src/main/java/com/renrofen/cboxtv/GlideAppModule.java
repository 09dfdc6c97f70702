/*
 * Sets Glide's app-wide defaults when Glide first builds itself: one byte budget of 5 MB, or 1 MB
 * on low-memory devices, sizes the memory cache, array pool and bitmap pool alike. Default
 * requests decode as RGB_565 and skip disk caching when DeviceUtil.needControlEMMC() is true, and
 * the disk cache lives in the app's internal cache directory.
 */
package com.renrofen.cboxtv;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.renrofen.libs.util.DeviceUtil;
import com.renrofen.libs.util.SystemUtils;

/**
 * 通过配置这个类，我们可以修改Glide的相关配置
 */
@GlideModule
public class GlideAppModule extends AppGlideModule {
    /**
     * 15 * 1024 * 1024 = 15,728,640 bytes, the limit passed to the internal disk cache factory.
     */
    private static final int DEFAULT_DISK_CACHE_SIZE = 15 * 1024 * 1024;
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }//不解析manifest中的GlideModule配置

    @Override
    public void applyOptions(@NonNull Context ctx, @NonNull GlideBuilder builder) {
        // Each of the three pools below gets this full size, so together they may hold up to 15
        // MB, or 3 MB on low-memory devices.
        int memSize = 5 * 1024 * 1024;
        if (SystemUtils.isLowMemDevice()) {
            memSize = 1024 * 1024;
        }
        RequestOptions options = RequestOptions.formatOf(DecodeFormat.PREFER_RGB_565);
        if (DeviceUtil.needControlEMMC()) {
            options = options.diskCacheStrategy(DiskCacheStrategy.NONE);//不需要加载disk cache模式
        }
        builder.setDefaultRequestOptions(options);
        builder.setMemoryCache(new LruResourceCache(memSize));//内存缓存
        builder.setArrayPool(new LruArrayPool(memSize));
        builder.setBitmapPool(new LruBitmapPool(memSize));
        builder.setDiskCache(new InternalCacheDiskCacheFactory(ctx, "image_manager_disk_cache", DEFAULT_DISK_CACHE_SIZE));
    }
}
