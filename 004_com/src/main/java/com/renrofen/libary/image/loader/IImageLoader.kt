/*
 * Operations each image backend supplies: loading drawables or bitmaps described by a
 * LoaderOption, pausing and resuming requests, clearing a view, and freeing memory.
 */
package com.renrofen.libary.image.loader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

interface IImageLoader {

    fun loadImage(loaderOption: LoaderOption<Drawable>?)

    fun loadBitmap(loaderOption: LoaderOption<Bitmap>?)

    fun pauseRequests(context: Context?)

    fun resumeRequests(context: Context?)

    fun clear(imageView: ImageView?)

    fun clearMemory(context: Context?)

    fun trimMemory(context: Context?, level: Int)

}
