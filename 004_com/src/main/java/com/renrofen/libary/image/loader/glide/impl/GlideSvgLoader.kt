/*
 * Loads SVG documents with Glide and either draws them into an ImageView or hands them to a
 * LoaderActions delegate. A null option or null context goes to onError. Everything else runs in
 * delegate.onContextReady, which registers the option with LifecycleHelper for a FragmentActivity
 * and resets the glide_source tag. String and integer models are requested as SVG with the option
 * passed to listener. An ImageView target receives a PictureDrawable through svgTarget; any other
 * target goes through a LoaderOptionTarget that forwards success or failure to the delegate via
 * dispatch.
 */
package com.renrofen.libary.image.loader.glide.impl

import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.caverock.androidsvg.SVG
import com.bumptech.glide.Glide
import com.renrofen.libary.image.loader.LoaderActions
import com.renrofen.libary.image.loader.LoaderOption
import com.renrofen.libary.image.loader.R
import com.renrofen.libary.image.loader.glide.LoaderOptionTarget
import com.renrofen.libary.image.loader.lifecycle.LifecycleHelper

class GlideSvgLoader {
    /**
     * Renders the whole SVG to a Picture each time a resource is set and shows it as a
     * PictureDrawable; a null resource clears the view's drawable.
     */
    private fun svgTarget(view: ImageView) = object : ImageViewTarget<SVG>(view) {
        override fun setResource(resource: SVG?) {
            view.setImageDrawable(resource?.let { PictureDrawable(it.renderToPicture()) })
        }
    }

    fun load(
        option: LoaderOption<SVG>?,
        delegate: LoaderActions
    ) {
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
            option.targetView?.setTag(R.id.glide_source, null)

            if (!option.isModelValid()) {
                delegate.onError(option, "图片加载资源（source=${option.model}）不可用")
                // Leaves only the onContextReady lambda; no request is made for an invalid model.
                return@onContextReady
            }

            // Used only when there is no ImageView to draw into; on success it passes the SVG
            // itself, not a drawable, to onSuccess.
            val loaderTarget = object : LoaderOptionTarget<SVG>(option) {

                override fun loadFailed(option: LoaderOption<SVG>?, drawable: Drawable?) {
                    delegate.dispatch(option) {
                        delegate.onError(it, "图片加载失败")
                    }
                }

                override fun loadReady(
                    option: LoaderOption<SVG>?,
                    resource: SVG,
                    transition: Transition<in SVG>?
                ) {
                    delegate.dispatch(option) {
                        delegate.onSuccess(resource, it)
                    }
                }
            }

            when {
                option.hasNonEmptyStringCharSequence() -> {
                    // Loading is shown only for string models; the integer branch skips it.
                    delegate.showLoading(option)



                    option.targetView?.let {
                        Glide.with(context)
                            .clear(it)
                    }

                    // Records on the view which source it was last asked to show.
                    option.targetView?.setTag(
                        R.id.glide_source,
                        option.model
                    )

                    val request = Glide.with(context)
                        .`as`(SVG::class.java)
                        .load(option.model as String)
                        .listener(option)

                    // Only string loads copy option.scaleType onto the ImageView before drawing.
                    if (option.targetView != null && option.targetView is ImageView) {
                        (option.targetView as ImageView).scaleType = option.scaleType
                        // svgTarget calls no delegate method itself; the result reaches only the
                        // view and the listener set from option.
                        request.into(svgTarget(option.targetView as ImageView))
                    } else {
                        request.into(loaderTarget)
                    }
                }

                option.hasPositiveIntCharSequence() -> {

                    // Resource ids are not recorded on the view, so the tag is cleared.
                    option.targetView?.setTag(
                        R.id.glide_source,
                        null
                    )

                    val request = Glide.with(context)
                        .`as`(SVG::class.java)
                        .load(option.model as Int)
                        .listener(option)
                    if (option.targetView != null && option.targetView is ImageView) {
                        request.into(svgTarget(option.targetView as ImageView))
                    } else {
                        request.into(loaderTarget)
                    }
                }
                else -> {
                    delegate.onError(option, "不支持的加载类型")
                }
            }
        }
    }
}
