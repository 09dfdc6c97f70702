/*
 * Loads an image described by a LoaderOption with Glide and reports the outcome through a
 * LoaderActions delegate. load first rejects a null option or a null context, then does all its
 * work inside delegate.onContextReady. There it registers the option with LifecycleHelper when the
 * context is a FragmentActivity and resets the view's glide_source tag. String models are decoded
 * as bitmaps into a custom target that uses that tag to ignore results for a view that has since
 * been given another source. Integer models load as a GIF or a still bitmap straight into an
 * ImageView, or go to delegate.loadResId.
 */
package com.renrofen.libary.image.loader.glide.impl

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.Glide
import com.renrofen.libary.image.loader.LoaderActions
import com.renrofen.libary.image.loader.LoaderOption
import com.renrofen.libary.image.loader.R
import com.renrofen.libary.image.loader.glide.extension
import com.renrofen.libary.image.loader.lifecycle.LifecycleHelper

/**
 * Holds no state; each load call builds its own Glide request and target.
 */
class GlideGifBitmapLoader {

    fun load(
        option: LoaderOption<Drawable>?,
        delegate: LoaderActions
    ) {

        // The null option is still passed to onError, and the method returns without touching
        // Glide.
        if (option == null) {
            delegate.onError(option, "LoaderOption is null")
            return
        }

        val context = option.context
        if (context == null) {
            delegate.onError(option, "context is null")
            return
        }

        delegate.onContextReady(context) {
            if (context is FragmentActivity) {
                LifecycleHelper.register(context, option)

            }
            // Resetting the tag first means an earlier bitmap target's tag check fails even when
            // this call ends in an error.
            option.targetView?.setTag(R.id.glide_source, null)

            if (!option.isModelValid()) {
                delegate.onError(option, "图片加载资源（source=${option.model}）不可用")
            } else when {
                option.hasNonEmptyStringCharSequence() -> {

                    // Clears the Glide request currently associated with this view before a new
                    // one starts.
                    option.targetView?.let {
                        Glide.with(context)
                            .clear(it)
                    }

                    option.targetView?.setTag(
                        R.id.glide_source,
                        option.model
                    )
                    // Captured so the target can compare it with the view's tag later; for
                    // example, a view re-tagged with URL B ignores the bitmap that arrives for URL
                    // A.
                    val source = option.model
                    delegate.showLoading(option)

                    Glide.with(context)
                        .asBitmap()
                        .load(option.model as String)
                        .extension()
                        .into(object : CustomTarget<Bitmap>() {
                            // The drawable this target put into the view, or null if it set none
                            // or was cleared; onLoadCleared checks it so that it does not wipe a
                            // drawable set by something else.
                            private var shown: Drawable? = null

                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                val drawable = BitmapDrawable(context.resources, resource)
                                val view = option.targetView
                                // Only an ImageView whose tag still holds this source is updated,
                                // but the delegate receives onSuccess either way.
                                if (view is ImageView && view.getTag(R.id.glide_source) == source) {
                                    view.setImageDrawable(drawable)
                                    shown = drawable
                                }
                                // 回调返回
                                delegate.dispatch(option) {
                                    delegate.onSuccess(drawable, it)
                                }
                            }


                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                delegate.dispatch(option) {
                                    delegate.onError(it, "图片加载失败")
                                }
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                                val view = option.targetView
                                // Identity comparison: the placeholder replaces the image only
                                // while the view still shows this exact drawable.
                                if (view is ImageView && shown != null && view.drawable === shown) {
                                    view.setImageDrawable(placeholder)
                                }
                                shown = null
                            }
                        })
                }

                option.hasPositiveIntCharSequence() -> {


                    // Resource ids are not recorded on the view, so the tag stays null.
                    option.targetView?.setTag(
                        R.id.glide_source,
                        null
                    )

                    // For a GIF into an ImageView, Glide draws directly into the view, and the
                    // delegate gets onSuccess with a null drawable as soon as the request is
                    // started, without waiting for the decode.
                    if (option.isGifModel() && option.targetView is ImageView) {

                        // With isPreload, asBitmap produces a still frame; otherwise asGif plays
                        // the animation.
                        if (!option.isPreload) {
                            option.targetView?.let {
                                Glide.with(context)
                                    .asGif()
                                    .load(option.model as Int)
                                    .extension()
                                    .into(it as ImageView)
                            }

                        } else {
                            // 设置预加载
                            option.targetView?.let {
                                Glide.with(context)
                                    .asBitmap()
                                    .load(option.model as Int)
                                    .extension()
                                    .into(it as ImageView)
                            }
                        }


                        // 交给内部实现
                        delegate.onSuccess(null, option)
                    } else {
                        // Other resource ids, or a GIF whose target is not an ImageView, are
                        // handed to the delegate's own loadResId.
                        delegate.loadResId(context, option.model as Int, option)
                    }
                }
                else -> {
                    // Reached by any valid model that is neither a non-empty string nor a positive
                    // int.
                    delegate.onError(option, "不支持的加载类型")
                }
            }
        }
    }

}
