/*
 * Shows a right-aligned popup image, starting with a bundled shape drawable and swapping in the
 * image named by the second value of QrPopupHelper.getPopConfig() if it loads; it also caches
 * findViewById lookups by id.
 */
package com.renrofen.plugin.details.view.button

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.log.TvLogHelper
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.plugin.mainpage.R
import kotlin.jvm.JvmOverloads

class CollectSuccessPopView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : FrameLayout(context, attributeSet) {
    private val viewCache = mutableMapOf<Int, View?>()

    init {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.setImageResource(R.drawable.shape_collect_pop)
        // Width and height come from the width_1077px and height_1080px dimensions, converted to
        // whole pixels by getDimensionPixelOffset.
        val params = LayoutParams(context.resources.getDimensionPixelOffset(R.dimen.width_1077px), context.resources.getDimensionPixelOffset(R.dimen.height_1080px))
        params.gravity= Gravity.RIGHT
        addView(imageView, params)

        // Replace the placeholder with the configured popup image once it has loaded
        ImageLoader.loadImage {
            this.context = context
            source = QrPopupHelper.getPopConfig().second
            callback = object : LoadCallback<Drawable> {
                override fun onFailed(error: Drawable?) {
                    TvLogHelper.debug("CollectSuccessPopView", "onFailed")
                }

                override fun onSuccess(result: Drawable?) {
                    TvLogHelper.debug("CollectSuccessPopView", "onSuccess")
                    // Both onFailed and a null result leave the placeholder shape in place.
                    if (null != result) {
                        imageView.setImageDrawable(result)
                    }

                }
            }

        }

    }

    fun clearViews(){
        viewCache.clear()
    }

    fun findCachedView(id: Int): View? {
        // Only non-null lookups are cached, so a missing id is searched again on each call; a
        // cached view is returned until clearViews, even if it has since been removed.
        var view = viewCache[id]
        if (null == view) {
            view = findViewById(id)
            if (null != view) {
                viewCache[id] = view
            }
        }
        return view
    }

}
