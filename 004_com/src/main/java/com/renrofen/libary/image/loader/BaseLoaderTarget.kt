/*
 * Base for image loader backends. Its constructor runs the subclass's initialize, and it offers
 * shared helpers used around a load. Results reach the LoaderOption's callback, and failures go
 * through dispatchError; both paths then release the option. Before a load, prepareLoad sets the
 * scale type and placeholder on an ImageView. ifContextNotDestroyed runs work only while its
 * context is still usable.
 */
package com.renrofen.libary.image.loader

import android.annotation.TargetApi
import android.app.Activity
import android.app.Application
import android.app.Fragment
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v4.content.ContextCompat
import android.util.Log
import android.widget.ImageView
import kotlin.contracts.ExperimentalContracts

/**
 * 请确保在自定义Loader类中实现initialize方法
 */
abstract class BaseLoaderTarget(application: Application?) : IImageLoader {

    /**
     * initialize runs inside the base constructor, before the subclass's own property
     * initializers, so it must not depend on them.
     */
    init {
        innerInitialize(application)
    }

    private fun innerInitialize(application: Application?) {
        initialize(application)
    }

    abstract fun initialize(application: Application?)

    /**
     * An empty String, an Int of zero or less, or null counts as empty; any other value does not.
     */
    fun checkSourceIsEmpty(source: Any?): Boolean {
        return when {
            (source is String && source.isEmpty()) -> {
                true
            }
            (source is Int && source <= 0) -> {
                true
            }
            else -> source == null
        }
    }

    fun loadDrawable(ctx: Context, source: Int, option: LoaderOption<Drawable>?) {
        // Stays true when the id is not positive or getDrawable throws, so exactly one error is
        // dispatched in those cases.
        var flag = true
        if (source > 0) {
            try {
                dispatchResult(ContextCompat.getDrawable(ctx, source), option)
                flag = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (flag) {
            dispatchError(option, "加载资源图片异常")
        }
    }

    /**
     * The callback receives the result before the option is released.
     */
    fun <T> dispatchResult(drawable: T?, option: LoaderOption<T>?) {
        option?.callback?.onSuccess(drawable)
        dispatchComplete(option)
    }

    private fun dispatchComplete(option: LoaderOption<*>?) {
        option?.release()
    }

    /**
     * The option's errorDrawable is handed to onFailed, then the option is released.
     */
    fun dispatchError(option: LoaderOption<*>?, info: String?) {
        Log.e("ImageLoader", info)
        option?.callback?.onFailed(option.errorDrawable)
        dispatchComplete(option)
    }

    @ExperimentalContracts
    protected fun ifContextNotDestroyed(context: Context, action: () -> Unit) {
        if (context.assertContextNotDestroyed()) {
            action.invoke()
        } else {
            Log.d("GlideRequest", Log.getStackTraceString(Throwable("Error")))
            // The option passed is null, so no callback fires and the failure is only logged.
            dispatchError(null, "context is finishing or destroyed")
        }
    }

    /**
     * 加载前判定是否需要设置默认图
     * @param loaderOption LoaderOption<*>?
     */
    @ExperimentalContracts
    fun prepareLoad(loaderOption: LoaderOption<*>?) {
        loaderOption?.let { loader ->
            loader.view?.let { view ->
                if (view is ImageView) {
                    if (view.scaleType != loader.scaleType) {
                        view.scaleType = loader.scaleType
                    }
                    // The placeholder is shown only when the view's glide_source tag differs from
                    // the new source, so reloading the same source keeps the current image.
                    if (view.getTag(R.id.glide_source) != loader.source) {
                        if (loader.placeHolder > 0) {
                            view.setImageResource(loader.placeHolder)
                        }
                    }
                }
            }
        }
    }

}

/**
 * Returns false for null, checks isDestroyed for an Activity, and returns true for other contexts
 * such as the Application.
 */
@ExperimentalContracts
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
internal fun Context?.assertContextNotDestroyed(): Boolean {
    return when (this) {
        null -> {
            false
        }
        is Fragment -> {
            assertNotDestroyed(activity)
        }
        is Activity -> {
            assertNotDestroyed(this)
        }
        else -> {
            true
        }
    }
}


@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
private fun assertNotDestroyed(activity: Activity?): Boolean {
    return activity != null && !activity.isDestroyed
}
