/*
 * A FrameLayout that forwards every SlidMenu.ISlide call to its first visible child that also
 * implements ISlide, so changing which child is visible changes the target. With no such child,
 * the calls do nothing: findNextFocus returns false and getSlideTag returns an empty string.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class SlideFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), SlidMenu.ISlide {
    /**
     * Checks children in index order and returns the first visible ISlide, or null when none
     * matches. getChildAt returning null past the last index also ends the loop.
     */
    private val visibleISlideChild: SlidMenu.ISlide?
        get() {
            val len = childCount
            var i = 0
            while (getChildAt(i) != null) {
                if (getChildAt(i).visibility == View.VISIBLE && getChildAt(i) is SlidMenu.ISlide) {
                    return getChildAt(i) as SlidMenu.ISlide
                }
                if (i == len) {
                    break
                }
                i++
            }
            return null
        }

    override fun findNextFocus(direction: Int): Boolean {
        return visibleISlideChild?.findNextFocus(direction) ?: false
    }

    override fun requestDefaultFocus() {
        visibleISlideChild?.requestDefaultFocus()
    }

    override fun getSlideTag(): String {
        return visibleISlideChild?.getSlideTag() ?: ""
    }

    override fun onSlideChange(curTag: String?) {
        visibleISlideChild?.onSlideChange(curTag)
    }
}
