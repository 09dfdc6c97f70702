/*
 * Shared base for image loaders that fixes how a load reports its outcome and prepares its target
 * view. Results go through deliverResult and failures through onError, and both end with release,
 * so each reported outcome also releases the option. runIfAlive and runIfTagMatches are guards
 * that loaders wrap around work needing a live context, or a view still showing the same model.
 * The model check uses the view tag stored under R.id.glide_source.
 */
package com.renrofen.libary.image.loader

import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.ImageView

import androidx.core.content.ContextCompat

abstract class BaseImageLoader(application: Application?) : LoaderApi, LoaderActions {
    init {
        init(application)
    }

    /**
     * Called from the init block during base construction, so it runs before any property
     * initializer of the subclass; an override must not depend on the subclass's own fields.
     */
    abstract fun setupTag(application: Application?)

    private fun init(application: Application?) {
        setupTag(application)
    }


    /**
     * The callback receives the option's fallbackDrawable, not the message, which is dropped;
     * release follows whether or not a callback is set. A null option leads only to release(null),
     * which does nothing.
     */
    override fun onError(option: LoaderOption<*>?, message: String?) {
        option?.apply {
            callback?.onLoadFailed(fallbackDrawable)
        }
        release(option)
    }


    /**
     * 显示与图片无关的动作, 如占位图等, 防止无用的占位图出现
     */
    override fun showPlaceholder(option: LoaderOption<*>?) {
        option?.apply {
            val view = this.targetView
            if (view is ImageView) {
                // The scale type is applied even when no placeholder follows; comparing first
                // skips setting an unchanged value.
                if (view.scaleType != scaleType) {
                    view.scaleType = scaleType
                }
                // The placeholder is shown only when the view is not already tagged with this
                // model, so reloading tag "a.png" with model "a.png" keeps the current image
                // instead of flashing the placeholder; a placeholderRes of 0 or below means none.
                if (view.getTag(R.id.glide_source) != model) {
                    if (placeholderRes > 0) {
                        view.setImageResource(this.placeholderRes)
                    }
                }

            }
        }
    }

    /**
     * 在 ctx 依然处于可用状态, 执行 action
     */
    override fun runIfAlive(context: Context, action: () -> Unit) {
        if (ContextUtil.isAlive(context)) {
            action()
        } else {
            Log.getStackTraceString(Throwable("Error"))
            // With a null option onError reaches no callback, so a dead context ends the request
            // without onLoadFailed.
            onError(null, "context is finishing or destroyed")
        }
    }

    override fun <T> runIfTagMatches(option: LoaderOption<T>?, block: (LoaderOption<T>) -> Unit) {
        if (option != null) {
            val target = option.targetView
            val tag = target?.getTag(R.id.glide_source)
            if (tag != null) {
                // The block runs for a non-String tag, an empty String, or a String equal to
                // model, and also when there is no tag at all, including a null targetView; only a
                // different String skips it. Example: tag "b.png" with model "a.png" means the
                // view was reused for another load, so nothing from this option runs.
                when (tag) {
                    is String -> {
                        if (tag == option.model || tag.isEmpty()) {
                            block(option)
                        }
                    }
                    else -> {
                        block(option)
                    }
                }
            } else {
                block(option)
            }
        }
    }


    override fun loadResourceDrawable(ctx: Context, resId: Int, option: LoaderOption<Drawable>?) {
        // Stays true unless the drawable was set and delivered, so resId 0 or below, an exception
        // from getDrawable or the view, or one thrown by the success callback inside deliverResult
        // all end in onError.
        var exception = true
        if (resId > 0) {
            try {
                val drawable = ContextCompat.getDrawable(ctx, resId)
                option?.apply {
                    val tv = this.targetView
                    if (tv is ImageView) {
                        tv.setImageDrawable(drawable)
                    }
                }
                deliverResult<Drawable>(drawable, option)
                exception = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (exception) onError(option, "加载资源图片异常")
    }

    override fun release(option: LoaderOption<*>?) {
        option?.release()
    }

    /**
     * onSuccess runs first with the result, which may be null, and the option is released
     * afterwards even when no callback is set.
     */
    override fun <T> deliverResult(o: T?, option: LoaderOption<T>?) {
        option?.apply {
            callback?.onSuccess(o)
        }
        release(option)
    }

    /**
     * Null, an empty String and an Int of 0 or below count as empty; any other non-null value,
     * including a blank " ", does not. Example: isEmpty(0) and isEmpty(-1) are true, isEmpty("x")
     * is false.
     */
    fun isEmpty(o: Any?): Boolean {
        when (o) {
            is String -> {
                if (o.isEmpty()) {
                    return true
                }
            }
            is Int -> {
                if (o <= 0) {
                    return true
                }
            }
            else -> {
                if (o == null) {
                    return true
                }
            }
        }
        return false
    }
}
