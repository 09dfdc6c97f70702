/*
 * Process-wide facade that forwards each image call to one IImageLoader built by init. Until init
 * runs, loader is null and every call silently does nothing. init always builds the Glide-backed
 * loader. The lambda overloads create a new LoaderOption, apply the block to it, then forward it.
 */
package com.renrofen.libary.image.loader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.renrofen.libary.image.loader.glide.GlideLoaderTarget
import kotlin.jvm.JvmStatic

object XImageLoader {
    private var loader: IImageLoader? = null

    const val LOADER_TYPE_GLIDE = 0

    const val LOADER_TYPE_COIL = 1

    @JvmStatic
    fun init(configuration: Configuration) {
        // Calling init again replaces the previous loader.
        loader = GlideLoaderTarget(configuration.application)
    }

    @JvmStatic
    fun loadImage(option: (LoaderOption<Drawable>.() -> Unit)) {
        loadImage(LoaderOption<Drawable>().apply(option))
    }

    @JvmStatic
    fun loadImage(option: LoaderOption<Drawable>?) {
        // A null option is ignored, and no callback fires.
        option?.let {
            loader?.loadImage(option)
        }
    }

    @JvmStatic
    fun loadBitmap(option: (LoaderOption<Bitmap>.() -> Unit)) {
        loadBitmap(LoaderOption<Bitmap>().apply(option))
    }

    @JvmStatic
    fun loadBitmap(option: LoaderOption<Bitmap>?) {
        option?.let {
            loader?.loadBitmap(it)
        }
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
    fun clear(imageView: ImageView) {
        loader?.clear(imageView)
    }

    @JvmStatic
    fun clearMemory(context: Context?) {
        loader?.clearMemory(context)
    }

    @JvmStatic
    fun trimMemory(context: Context?, level: Int) {
        loader?.trimMemory(context, level)
    }

}
