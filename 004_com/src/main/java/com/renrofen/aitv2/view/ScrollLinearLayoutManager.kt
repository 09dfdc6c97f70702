/*
 * Horizontal LinearLayoutManager whose smooth scrolls use its own scroller. Scroll speed comes
 * from a single companion value shared by all instances, and the scroll always lines the target
 * item's start up with the list's start.
 */
package com.renrofen.aitv2.view

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * <p>描述：平滑滚动LayoutManager</p>
 */
class ScrollLinearLayoutManager(private val mContext: Context) : LinearLayoutManager(mContext) {

    init {
        orientation = HORIZONTAL
    }

    /**
     * Writes the shared companion value, which changes the speed for every instance and not just
     * this one.
     */
    fun setSpeedValue(value: Float) {
        speed = value
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView?,
        state: RecyclerView.State?,
        position: Int
    ) {
        // Negative positions are ignored and start no scroll.
        if (position < 0) {
            return
        }
        val linearSmoothScroller = SmoothScroller(mContext)
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    class SmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // Milliseconds per pixel, so a bigger value scrolls slower. For example 50 at 320 dpi
            // gives about 0.156 ms per pixel.
            return speed / displayMetrics.densityDpi
        }

        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Ignores snapPreference and always moves the view's start onto the box's start.
            return boxStart - viewStart
        }
    }

    companion object {
        const val TAG = "ScrollLinearLayoutManager"
        private var speed = 50f
    }
}
