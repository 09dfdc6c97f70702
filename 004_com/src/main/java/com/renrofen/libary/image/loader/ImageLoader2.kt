/*
 * Single entry point that forwards every call to the one LoaderApi created by initialize. Until
 * initialize runs, loader is null and every call returns without loading or calling back. The
 * *With variants build a new LoaderOption from a receiver lambda and send it down the same path.
 * config is also read by applySizeMultiplier, so it must be set before loads.
 */
package com.renrofen.libary.image.loader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.caverock.androidsvg.SVG
import com.renrofen.libary.image.loader.glide.GlideLoaderTarget

object ImageLoader2 {
    const val MODE_SYNC = 0
    const val MODE_ASYNC = 1

    @JvmStatic
    var config: LoaderConfig? = null
        /**
         * Only initialize assigns it, so the size multiplier cannot change without also replacing
         * the loader.
         */
        private set

    private var loader: LoaderApi? = null

    @JvmStatic
    fun initialize(configuration: LoaderConfig) {
        config = configuration
        // Calling initialize again replaces the loader, and the new GlideLoaderTarget runs
        // setupTag once more.
        loader = GlideLoaderTarget(configuration.application)
    }


    @JvmStatic
    fun loadDrawable(option: LoaderOption<Drawable>?) {
        option?.apply {
            loader?.loadDrawable(option)
        }
    }

    @JvmStatic
    fun loadDrawableWith(option: LoaderOption<Drawable>.() -> Unit) {
        loadDrawable(LoaderOption<Drawable>().apply(option))
    }

    @JvmStatic
    fun loadBitmap(option: LoaderOption<Bitmap>?) {
        option?.apply { loader?.loadBitmap(option) }
    }

    @JvmStatic
    fun loadBitmapWith(option: LoaderOption<Bitmap>.() -> Unit) {
        loadBitmap(LoaderOption<Bitmap>().apply(option))
    }

    @JvmStatic
    fun loadSvg(option: LoaderOption<SVG>?) {
        option?.apply { loader?.loadSvg(option) }
    }

    @JvmStatic
    fun loadSvgWith(option: LoaderOption<SVG>.() -> Unit) {
        loadSvg(LoaderOption<SVG>().apply(option))
    }

    @JvmStatic
    fun pauseRequests(context: Context?) {
        loader?.pauseRequests(context)
    }

    @JvmStatic
    fun resumeRequests(context: Context?) {
        loader?.resumeRequests(context)
    }

    @JvmStatic
    fun trimMemory(context: Context?, level: Int) {
        loader?.trimMemory(context, level)
    }

    @JvmStatic
    fun clearMemory(context: Context?) {
        loader?.clearMemory(context)
    }

    @JvmStatic
    fun clearView(imageView: ImageView){
        loader?.clear(imageView)
    }
}
