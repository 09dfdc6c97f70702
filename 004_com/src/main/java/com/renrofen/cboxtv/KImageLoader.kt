/*
 * Adapts the app's IImageLoader interface onto the static ImageLoader2 loader. The constructor
 * configures ImageLoader2 with the application. loadImage and loadBitmap copy each Builder's
 * fields into a loader option block and wrap the builder's callback in a LoadCallback2. Success,
 * failure and release are each forwarded to the builder's callback where one exists, and the
 * builder's release() is called. The remaining methods log and then delegate pause, resume, memory
 * trimming and view clearing straight to ImageLoader2.
 */
package com.renrofen.cboxtv

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.libary.image.loader.ImageLoader2
import com.renrofen.libary.image.loader.LoaderConfig
import com.renrofen.libary.image.loader.LoaderOption
import com.renrofen.libary.image.loader.LoadCallback2
import com.renrofen.libs.Libs
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.log.TvLogHelper
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.utils.SystemUtils

/**
 * The init block passes the application into a LoaderConfig and initializes ImageLoader2 with it;
 * every other method here then calls ImageLoader2 statically.
 */
class KImageLoader(app: Application) : IImageLoader {
    init {
        val loaderConfig = LoaderConfig()
        loaderConfig.application = app
        ImageLoader2.initialize(loaderConfig)
    }

    /**
     * A null builder is ignored with no callback fired; otherwise the builder's view, source,
     * context, placeholders and scale type are copied into the drawable request.
     */
    override fun loadImage(builder: IImageLoader.Builder<Drawable>?) {
        if (builder != null) {
            ImageLoader2.loadDrawableWith {
                targetView = builder.imageView
                model = builder.source
                context = builder.context
                fallbackRes = builder.errorHolder
                placeholderRes = builder.placeHolder
                scaleType = builder.scaleType
                // An override size is set only when the builder's size reports isSetting();
                // otherwise overrideSize is left untouched.
                if (builder.size.isSetting()) {
                    overrideSize = (
                        LoaderOption.ImageSize(
                            builder.size.width,
                            builder.size.height
                        )
                    )
                }
                // True when the system config reports GIFs unsupported or the builder disables
                // GIF; for example, GIF supported and not disabled gives false.
                preload = !SystemConfig.getCenter().isGifSupported || builder.isDisableGif()
                quality = LoaderOption.Quality.RGB_565
                // Both conditions must hold: memory-limited mode on and a flavor other than
                // "xiaomi"; in every other case skipAnimation keeps its option default.
                if (SystemUtils.isMemoryLimitedMode() && "xiaomi" != Libs.get().getFlavor()) {
                    skipAnimation = true
                }
                dontAnimate = builder.isAsGif()
                // Only a priority of exactly 1 maps to HIGH; any other value, including 0 or
                // negatives, maps to LOW.
                priority = (
                    if (builder.getPriority() === 1)
                        LoaderOption.Priority.HIGH
                    else
                        LoaderOption.Priority.LOW
                )
                callback = (object :
                    LoadCallback2<Drawable> {
                    // Exceptions thrown by the builder's callback are printed and not rethrown,
                    // and the finally block still releases the builder.
                    override fun onSuccess(resource: Drawable?) {
                        try {
                            val callback: LoadCallback<Drawable>? = builder.callback
                            callback?.onSuccess(resource)
                            builder?.release()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            builder?.release()
                        }
                    }

                    // Releases the builder without notifying its callback.
                    override fun onRelease() {
                        builder?.release()
                    }

                    // Logs only for BitmapDrawable errors, noting whether the bitmap is recycled,
                    // then hands the error drawable itself to onFailed before releasing.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        try {
                            if (errorDrawable is BitmapDrawable) {
                                TvLogHelper.debug(
                                    "KImageLoader", "drawable failed" +
                                            " source=${builder?.source}" +
                                            " recycled=${errorDrawable.bitmap?.isRecycled}"
                                )
                            }
                            builder?.callback?.onFailed(errorDrawable)
                            builder?.release()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                })
            }
        }
    }

    /**
     * Mirrors loadImage for bitmaps, except that preload and dontAnimate are never set and
     * skipAnimation depends on memory-limited mode alone, whatever the flavor.
     */
    override fun loadBitmap(builder: IImageLoader.Builder<Bitmap>?) {
        if (builder != null) {
            ImageLoader2.loadBitmapWith {
                targetView = builder.imageView
                model = builder.source
                context = builder.context
                fallbackRes = builder.errorHolder
                placeholderRes = builder.placeHolder
                scaleType = builder.scaleType
                quality = LoaderOption.Quality.RGB_565
                if (builder.size.isSetting()) {
                    overrideSize = (
                        LoaderOption.ImageSize(
                            builder.size.width,
                            builder.size.height
                        )
                    )
                }
                if (SystemUtils.isMemoryLimitedMode()) {
                    skipAnimation = true
                }
                priority = (
                    if (builder.getPriority() === 1) LoaderOption.Priority.HIGH else LoaderOption.Priority.LOW
                )
                callback = (object :
                    LoadCallback2<Bitmap> {
                    // Release sits inside the try with no finally, so if the callback throws, the
                    // exception is printed and release is not reached.
                    override fun onSuccess(resource: Bitmap?) {
                        try {
                            val callback: LoadCallback<Bitmap>? = builder.callback
                            callback?.onSuccess(resource)
                            builder.release()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onRelease() {
                        builder?.release()
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        try {
                            if (errorDrawable is BitmapDrawable) {
                                TvLogHelper.debug(
                                    "KImageLoader",
                                    "bitmap failed " +
                                            " source=${builder?.source}" +
                                            " recycled=${errorDrawable.bitmap?.isRecycled}"
                                )
                            }
                            // The bitmap callback's onFailed always receives null, whatever error
                            // drawable the loader supplied.
                            builder.callback?.onFailed(null)
                            builder.release()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
            }
        }
    }

    override fun pauseRequests(context: Context?) {
        TvLogHelper.debug("KImageLoader", "pauseRequests()")
        ImageLoader2.pauseRequests(context)
    }

    override fun resumeRequests(context: Context) {
        TvLogHelper.debug("KImageLoader", "resumeRequests()")
        ImageLoader2.resumeRequests(context)
    }

    override fun trimMemory(context: Context, level: Int) {
        TvLogHelper.debug("KImageLoader", "trimMemory(level=$level)")
        ImageLoader2.trimMemory(context, level)
    }

    override fun clearMemory(context: Context?) {
        TvLogHelper.debug("KImageLoader", "clearMemory()")
        ImageLoader2.clearMemory(context)
    }

    /**
     * The context is not used; a null imageView makes this a no-op.
     */
    override fun clear(context: Context, imageView: ImageView?) {
        if (imageView != null)
            ImageLoader2.clearView(imageView)
    }
}
