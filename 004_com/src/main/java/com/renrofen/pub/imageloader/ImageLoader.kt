/*
 * Forwards image loading, request pausing and memory control to a single IImageLoader backend that
 * must be installed through registerInstance first. Until then, most calls log an error through
 * TvLogHelper and do nothing, while clear and resumeRequests return silently. loadImage and
 * loadBitmap accept either a prepared Builder or a configuration lambda that is applied to a fresh
 * Builder. clear also checks the lifecycle: it forwards for an Application context, but skips the
 * request when the context does not resolve to a live Activity.
 */
package com.renrofen.pub.imageloader

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.renrofen.log.TvLogHelper
import com.renrofen.pub.imageloader.IImageLoader.Builder

/**
 * 图片加载
 */
object ImageLoader {

    /**
     * Replaced on every registerInstance call; null means no backend is set.
     */
    @JvmStatic
    private var mLoader: IImageLoader? = null

    /**
     * 设置loader
     */
    @JvmStatic
    fun registerInstance(loader: IImageLoader?) {
        mLoader = loader
    }

    @JvmStatic
    fun loadImage(config: (Builder<Drawable>.() -> Unit)) {
        // The config lambda runs on the new builder even when no loader is registered, so any side
        // effects it has happen regardless.
        val builder = Builder<Drawable>().also(config)
        if (mLoader != null) {
            // The safe call is still required because a mutable property cannot be smart-cast
            // after the null check.
            mLoader?.loadImage(builder)
        } else {
            TvLogHelper.error("ImageLoader", "unset ImageLoader impl method")
        }
    }

    @JvmStatic
    fun loadImage(builder: Builder<Drawable>?) {
        if (mLoader != null) {
            mLoader?.loadImage(builder)
        } else {
            TvLogHelper.error("ImageLoader", "unset ImageLoader impl method")
        }
    }

    @JvmStatic
    fun loadBitmap(config: (Builder<Bitmap>.() -> Unit)) {
        val builder = Builder<Bitmap>().also(config)
        if (mLoader != null) {
            mLoader?.loadBitmap(builder)
        } else {
            TvLogHelper.error("ImageLoader", "unset ImageLoader impl method")
        }
    }

    @JvmStatic
    fun loadBitmap(builder: Builder<Bitmap>?) {
        if (mLoader != null) {
            mLoader?.loadBitmap(builder)
        } else {
            TvLogHelper.error("ImageLoader", "unset ImageLoader impl method")
        }
    }

    /**
     * 清除view的请求，所属Activity已销毁时不做处理
     */
    @JvmStatic
    fun clear(context: Context, imageView: ImageView?) {

        // An Application context bypasses the Activity lookup and the destroyed check.
        if (context is Application) {
            if (mLoader != null) {
                mLoader?.clear(context, imageView)
            }
            return
        }

        // A Service, a ContextWrapper or any other non-Activity context resolves to null here, so
        // its request is left alone.
        val activity = getActivityContext(context)

        if (activity == null || activity.isDestroyed) return

        if (mLoader != null) {
            // The original context is passed on, not the resolved Activity.
            mLoader?.clear(context, imageView)
        }
    }

    /**
     * 暂停加载资源
     */
    @JvmStatic
    fun pauseRequests(context: Context?) {
        if (mLoader != null) {
            mLoader?.pauseRequests(context)
        } else {
            TvLogHelper.error("ImageLoader", "unset ImageLoader impl method")
        }
    }

    @JvmStatic
    fun resumeRequests(context: Context) {
        // Unlike pauseRequests, nothing is logged when no loader is registered.
        if (mLoader != null) {
            mLoader?.resumeRequests(context)
        }
    }

    /**
     * Clears the memory cache of the registered loader.
     */
    @JvmStatic
    fun clearMemory(context: Context?) {
        if (mLoader != null) {
            mLoader?.clearMemory(context)
        } else {
            TvLogHelper.error("ImageLoader", "unset ImageLoader impl method")
        }
    }


    @JvmStatic
    fun trimMemory(context: Context, level: Int) {
        if (mLoader != null) {
            mLoader?.trimMemory(context, level)
        } else {
            TvLogHelper.error("ImageLoader", "unset ImageLoader impl method")
        }
    }

    /**
     * Returns the context itself when it is an Activity; otherwise it falls through to null,
     * including for a wrapper context around an Activity.
     */
    fun getActivityContext(context: Context): Activity? {
        if (context is Activity) {
            return context
        }

        if (context is android.app.Fragment) {
            return context.activity
        }

        if (context is androidx.fragment.app.Fragment) {
            return context.activity
        }
        return null
    }
}
