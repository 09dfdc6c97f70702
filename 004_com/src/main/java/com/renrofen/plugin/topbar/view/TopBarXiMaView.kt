/*
 * Shows a fixed inflated layout inside a frame and lets callers hide it, show it and set its
 * background. Hiding only acts when the view is currently VISIBLE, so repeated hide calls just log
 * and return, while showing always applies. The background is loaded from a URL through
 * ImageLoader. A null or empty URL, or a failed load, falls back to the top_bar_item_bg drawable.
 */
package com.renrofen.plugin.topbar.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.log.TvLogHelper
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.plugin.mainpage.R

class TopBarXiMaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "TopBarXiMaView"
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.top_xima_view_layout, this, true)
    }

    fun onInvisible() {
        // An INVISIBLE view also takes this early return, because only a VISIBLE view passes the
        // check, so it is never switched to GONE here.
        if (visibility != View.VISIBLE) {
            TvLogHelper.debug(TAG, "onInvisible: visibility!= VISIBLE return")
            return
        }
        visibility = View.GONE
    }

    fun onVisible() {
        visibility = View.VISIBLE
    }

    fun setBackGround(url: String?) {
        TvLogHelper.debug(TAG, "setBackGround: url=$url")
        if (url.isNullOrEmpty()) {
            setBackgroundResource(R.drawable.top_bar_item_bg)
            return
        }
        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(null, context, url).setCallback(object :
            LoadCallback<Drawable> {
            override fun onFailed(error: Drawable?) {
                TvLogHelper.debug(TAG, "setBackGround onFailed: ")
                setBackgroundResource(R.drawable.top_bar_item_bg)
            }

            override fun onSuccess(result: Drawable?) {
                TvLogHelper.debug(TAG, "setBackGround onSuccess: ")
                // The result is nullable, and a null success removes the background instead of
                // using the fallback drawable.
                background = result
            }
        }))
    }
}
