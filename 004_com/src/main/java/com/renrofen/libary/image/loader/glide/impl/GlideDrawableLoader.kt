/*
 * Loads a Drawable for a LoaderOption through Glide, choosing the path by model type. For a
 * non-empty string it cancels any earlier request on the view, tags the view with the URL, calls
 * onLoadStart and builds a request with default options. When the target is an ImageView it loads
 * straight into it with the option as listener; otherwise it loads through a LoaderOptionTarget
 * that forwards to the delegate. A positive int is treated as a resource ID. GIF IDs shown in an
 * ImageView are loaded through Glide, and other IDs go to onResourceIdReady. Any other model is
 * reported as an error.
 */
package com.renrofen.libary.image.loader.glide.impl

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.Glide
import com.renrofen.libary.image.loader.LoaderActions
import com.renrofen.libary.image.loader.LoaderOption
import com.renrofen.libary.image.loader.R
import com.renrofen.libary.image.loader.glide.GlideRequestOptions
import com.renrofen.libary.image.loader.glide.LoaderOptionTarget
import com.renrofen.libary.image.loader.lifecycle.LifecycleHelper

internal class GlideDrawableLoader {

    fun load(option: LoaderOption<Drawable>?, delegate: LoaderActions) {
        // A null option is still passed to onLoadError, so the delegate must accept null.
        if (option == null) {
            delegate.onLoadError(option, "LoaderOption is null")
            return
        }

        val context = option.context
        if (context == null) {
            delegate.onLoadError(option, "context is null")
            return
        }

        // Returns inside use the runWithContext label and leave only this block.
        delegate.runWithContext(context) {
            if (context is FragmentActivity) {
                LifecycleHelper.register(context, option)
            }

            // Clearing before validation means an invalid model leaves no stale URL tag on the
            // view.
            option.targetView?.setTag(R.id.glide_source, null)

            // 检查source
            if (!option.isModelValid()) {
                delegate.onLoadError(option, "图片加载资源（source=${option.model}）不可用")
                return@runWithContext
            }

            // The string check runs first; a model that is neither a non-empty string nor a
            // positive int falls to the final error branch.
            if (option.hasNonEmptyStringModel()) {
                // 取消
                option.targetView?.let { targetView ->
                    Glide.with(context).clear(targetView)
                }
                // 存储目标图片url
                option.targetView?.setTag(R.id.glide_source, option.model)
                // 开始加载
                delegate.onLoadStart(option)

                val requestBuilder = Glide.with(context)
                    .load(option.model as String)

                // This is a var because apply returns a new builder. Example: a model for which
                // isGifModel is true keeps only the defaults, while any other model also gets
                // toRequestOptions(option) applied on top.
                var requestWithOptions = GlideRequestOptions.applyDefaults(requestBuilder)
                if (!option.isGifModel()) {
                    requestWithOptions = requestWithOptions.apply(GlideRequestOptions.toRequestOptions(option))
                }

                when {
                    // The scale type is set before into because Glide reads the ImageView's scale
                    // type when the request is bound to it.
                    option.targetView != null && option.targetView is ImageView -> {
                        (option.targetView as ImageView).scaleType = option.scaleType
                        // The option is registered as the request listener, so on this path
                        // success and failure reach the option rather than the delegate's
                        // callbacks.
                        requestWithOptions.listener(option)
                            .into(option.targetView as ImageView)
                    }
                    else -> {
                        // Used when there is no target view or it is not an ImageView; the
                        // resulting drawable is handed to the delegate instead of being displayed.
                        requestWithOptions
                            .into(object : LoaderOptionTarget<Drawable>(option) {
                                override fun loadReady(
                                    option: LoaderOption<Drawable>?,
                                    resource: Drawable,
                                    transition: Transition<in Drawable>?
                                ) {
                                    delegate.withOption(option) {
                                        delegate.onResourceReady(resource, it)
                                    }
                                }

                                // Only a fixed message is reported; the error drawable is dropped.
                                override fun loadFailed(
                                    option: LoaderOption<Drawable>?,
                                    errorDrawable: Drawable?
                                ) {
                                    delegate.withOption(option) {
                                        delegate.onLoadError(it, "图片加载失败")
                                    }
                                }
                            })
                    }
                }

            } else if (option.hasPositiveIntModel()) {
                // Resource IDs are never stored as the tag, and this path neither clears earlier
                // requests nor calls onLoadStart.
                option.targetView?.setTag(R.id.glide_source, null)
                // 资源图片
                if (option.isGifModel() && option.targetView is ImageView) {
                    // When preloading, the GIF resource is decoded as a still Bitmap instead of an
                    // animated GIF.
                    if (!option.isPreload) {
                        option.targetView?.let {
                            Glide.with(context)
                                .asGif()
                                .load(option.model as Int)
                                .let { request ->
                                    GlideRequestOptions.applyDefaults(request)
                                }
                                .into(it as ImageView)
                        }
                    } else {
                        option.targetView?.let {
                            Glide.with(context)
                                .asBitmap()
                                .load(option.model as Int)
                                .let { request ->
                                    GlideRequestOptions.applyDefaults(request)
                                }
                                .into(it as ImageView)
                        }
                    }
                    // This runs right after the request is issued, not when Glide finishes, and
                    // passes null because Glide itself fills the ImageView.
                    delegate.onResourceReady(null, option)
                } else {
                    // Any resource ID that is not a GIF shown in an ImageView is not loaded here;
                    // the delegate receives the context and the ID.
                    delegate.onResourceIdReady(context, option.model as Int, option)
                }
            } else {
                // 不支持的类型
                delegate.onLoadError(option, "不支持的加载类型")
            }
        }
    }
}
