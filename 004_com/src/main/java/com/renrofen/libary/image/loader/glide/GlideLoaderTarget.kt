/*
 * Glide implementation of the loader API. Each load goes to a fresh loader object from the impl
 * package, which receives this instance so it can use the guards and delivery of BaseImageLoader.
 * Calls that go through Glide.with are wrapped in runIfAlive, because Glide refuses requests for a
 * destroyed activity, while the memory calls use Glide.get directly. setupTag moves Glide's own
 * view tag to R.id.glide_tag_id, leaving R.id.glide_source for the model tag that the guards
 * compare.
 */
package com.renrofen.libary.image.loader.glide

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.request.target.ViewTarget
import com.caverock.androidsvg.SVG
import com.renrofen.libary.image.loader.BaseImageLoader
import com.bumptech.glide.Glide as GlideApp
import com.renrofen.libary.image.loader.LoaderOption
import com.renrofen.libary.image.loader.R
import com.renrofen.libary.image.loader.glide.impl.GlideBitmapLoader
import com.renrofen.libary.image.loader.glide.impl.GlideDrawableLoader
import com.renrofen.libary.image.loader.glide.impl.GlideGifBitmapLoader
import com.renrofen.libary.image.loader.glide.impl.GlideSvgLoader

internal class GlideLoaderTarget(application: Application?) : BaseImageLoader(application) {

    // ImageLoader2.loadDrawable(option) call this
    override fun loadDrawable(option: LoaderOption<Drawable>?) {
        option?.apply {

            when {
                // Only a preload of a GIF model goes to GlideGifBitmapLoader; a GIF shown normally
                // and any other model use GlideDrawableLoader.
                isPreload && isGifModel() -> {
                    GlideGifBitmapLoader().load(option, this@GlideLoaderTarget)
                }
                else -> {
                    GlideDrawableLoader().load(option, this@GlideLoaderTarget)
                }
            }
        }
    }

    override fun clearMemory(context: Context?) {
        context?.let {
            // Glide requires clearMemory on the main thread; a null context does nothing.
            GlideApp.get(context).clearMemory()
        }
    }


    override fun clear(view: ImageView?) {
        view?.apply {
            context?.let {
                runIfAlive(it) {
                    // Only views whose glide_source tag is a String are cleared, so views with no
                    // model tag or another tag type are left alone.
                    val tag = getTag(R.id.glide_source)
                    if (tag != null && tag is String){
                        GlideApp.with(it).clear(view)
                    }
                }
            }
        }
    }

    // ImageLoader2.loadBitmap(option) call this
    override fun loadBitmap(option: LoaderOption<Bitmap>?) {
        GlideBitmapLoader().load(option, this)
    }


    // ImageLoader2.loadSvg(option) call this
    override fun loadSvg(option: LoaderOption<SVG>?) {
        GlideSvgLoader().load(option, this)
    }


    companion object {
        const val TAG = "GlideLoaderTarget"
    }

    override fun setupTag(application: Application?) {
        try {
            // Glide can reject a second call, or a call made after a request has used the tag; the
            // catch prints a line and construction continues.
            ViewTarget.setTagId(R.id.glide_tag_id)
        } catch (e: Exception) {
            println("GlideImageLoader can't set Tag")
        }
    }

    override fun pauseRequests(context: Context?) {
        context?.also {
            // Guarded because Glide.with throws for a destroyed activity; with a dead context,
            // requests stay as they were.
            runIfAlive(context) {
                GlideApp.with(context).pauseRequests()
            }
        }
    }

    override fun resumeRequests(context: Context?) {
        context?.also {
            runIfAlive(context) {
                GlideApp.with(context).resumeRequests()
            }
        }
    }

    override fun trimMemory(context: Context?, level: Int) {
        context?.also {
            // Passes the level straight to Glide; like clearMemory, it must run on the main
            // thread.
            GlideApp.get(context).trimMemory(level)
        }
    }

}
