/*
 * Loads a non-empty string model as a Bitmap through Glide and reports each outcome to a
 * LoaderActions delegate. The load method first rejects a missing option or context, then does the
 * rest inside the block given to runWithContext. In that block it registers the option with
 * LifecycleHelper when the context is a FragmentActivity and validates the model. It then cancels
 * any earlier request on the target view and tags the view with the new URL. Finally it starts a
 * Bitmap request with default options into a LoaderOptionTarget, whose callbacks forward success
 * or failure to the delegate through withOption.
 */
package com.renrofen.libary.image.loader.glide.impl

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.Glide
import com.renrofen.libary.image.loader.LoaderActions
import com.renrofen.libary.image.loader.LoaderOption
import com.renrofen.libary.image.loader.R
import com.renrofen.libary.image.loader.glide.GlideRequestOptions
import com.renrofen.libary.image.loader.glide.LoaderOptionTarget
import com.renrofen.libary.image.loader.lifecycle.LifecycleHelper

/**
 * Holds no fields, so each call to load builds its own independent request.
 */
internal class GlideBitmapLoader {

    fun load(option: LoaderOption<Bitmap>?, delegate: LoaderActions) {
        // A null option is still handed to onLoadError, so the delegate must accept a null option
        // here.
        if (option == null) {
            delegate.onLoadError(option, "LoaderOption is null")
            return
        }

        val context = option.context
        if (context == null) {
            delegate.onLoadError(option, "context is null")
            return
        }

        // The early returns inside this block use the runWithContext label, so they leave only the
        // block, not load itself.
        delegate.runWithContext(context) {
            if (context is FragmentActivity) {
                LifecycleHelper.register(context, option)
            }

            // The source tag is cleared before validation, so a model rejected below leaves no URL
            // from an earlier load on the view.
            option.targetView?.setTag(R.id.glide_source, null)

            // 检查source
            if (!option.isModelValid()) {
                delegate.onLoadError(option, "图片加载资源（source=${option.model}）不可用")
                return@runWithContext
            }

            // Passing isModelValid is not enough: requests are built only from a String model, and
            // the cast in the load call relies on this check.
            if (!option.hasNonEmptyStringModel()) {
                delegate.onLoadError(option, "不支持的加载类型")
                return@runWithContext
            }

            // 取消
            option.targetView?.let { targetView ->
                Glide.with(context).clear(targetView)
            }
            // 存储目标图片url
            option.targetView?.setTag(R.id.glide_source, option.model)
            // 开始加载
            delegate.onLoadStart(option)
            // By this point any pending request on the view has been cleared and its tag holds
            // this URL, so the tag names the most recently requested source.
            val request = Glide.with(context)
                .asBitmap()
                .load(option.model as String)

            GlideRequestOptions.applyDefaults(request)
                .into(
                    object : LoaderOptionTarget<Bitmap>(option) {

                        // The error drawable is not passed on; the delegate only receives a fixed
                        // message.
                        override fun loadFailed(
                            option: LoaderOption<Bitmap>?,
                            errorDrawable: Drawable?
                        ) {
                            // The base target has handled the failure before calling this.
                            delegate.withOption(option) {
                                delegate.onLoadError(it, "加载图片失败")
                            }
                        }

                        // The transition is ignored; the bitmap reaches onResourceReady paired
                        // with the option that withOption gives its block.
                        override fun loadReady(
                            option: LoaderOption<Bitmap>?,
                            bitmap: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            delegate.withOption(option) {
                                delegate.onResourceReady(bitmap, it)
                            }
                        }
                    })
        }
    }
}
