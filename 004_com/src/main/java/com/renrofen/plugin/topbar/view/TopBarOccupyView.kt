/*
 * A bare View whose size is animated between a collapsed size and an expanded size. playAnimation
 * animates the "width" and "height" properties, which ObjectAnimator maps to setWidth and
 * setHeight. Those setters write into layoutParams and request a layout on every frame. The target
 * widths can be replaced through setDefWidth and setFocusWidth, while the heights always come from
 * dimension resources.
 */
package com.renrofen.plugin.topbar.view

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.renrofen.log.TvLogHelper
import tv.newtv.plugin.mainpage.R

class TopBarOccupyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * Collapsed width, used by playAnimation(false). It defaults to a dimension resource.
     */
    private var defWidth: Int = resources.getDimensionPixelOffset(R.dimen.width_1319px)
    /**
     * Expanded width, used by playAnimation(true).
     */
    private var focusWidth: Int = resources.getDimensionPixelOffset(R.dimen.width_1365px)

    @SuppressLint("ObjectAnimatorBinding")
    fun playAnimation(visible: Boolean = true) {
        TvLogHelper.debug(TAG, "playAnimation: visible=$visible")
        var width = 0
        var height = 0
        if (visible) {
            width = focusWidth
            height = resources.getDimensionPixelOffset(R.dimen.height_244px)
        } else {
            width = defWidth
            height = resources.getDimensionPixelOffset(R.dimen.height_60px)
        }

        // Only end values are given, so the animator reads the start values from the view's
        // current width and height.
        val widthHolder = PropertyValuesHolder.ofInt("width", width)
        val heightHolder = PropertyValuesHolder.ofInt("height", height)
        val animator =
            ObjectAnimator.ofPropertyValuesHolder(this, widthHolder, heightHolder).setDuration(300)
        animator.addListener(AnimationLogListener(visible))
        animator.start()
    }

    fun setDefWidth(width: Int) {
        this.defWidth = width
    }

    fun setFocusWidth(width: Int) {
        this.focusWidth = width
    }

    /**
     * layoutParams must already exist before this is called, which means the view has been given
     * parameters by its parent.
     */
    fun setHeight(height: Int) {
        layoutParams.height = height
        this.requestLayout()
    }

    fun setWidth(width: Int) {
        layoutParams.width = width
        this.requestLayout()
    }

    companion object {
        private const val TAG = "TopBarOccupyView"
    }

    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    fun clearViewCache() {
        viewCache.clear()
    }
    /**
     * A plain View has no children, so findViewById matches only this view's own id and otherwise
     * returns null.
     */
    fun getCachedView(id: Int): View? {
        val view = viewCache[id]
        return if (view == null) {
            viewCache[id] = findViewById(id)
            viewCache[id]
        } else {
            view
        }
    }

}
