/*
 * Vertical LinearLayoutManager whose inner SlowSmoothScroller takes its scroll direction from the
 * outer manager and its speed from the outer scrollSpeed, so changing scrollSpeed affects smooth
 * scrolls started after the change.
 */
package com.renrofen.cboxtv.plugin.search.layout

import android.content.Context
import android.graphics.PointF
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics

class SlowLinearLayoutManager(val context: Context) : LinearLayoutManager(context) {

  // Milliseconds needed to scroll one dp during a smooth scroll
  var scrollSpeed = .08f
  init {
    orientation = LinearLayoutManager.VERTICAL
  }

  inner class SlowSmoothScroller(val recyclerView: RecyclerView,context: Context) : LinearSmoothScroller(context) {
    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
      return this@SlowLinearLayoutManager.computeScrollVectorForPosition(targetPosition)
    }

    /**
     * Turns milliseconds per dp into milliseconds per pixel: at density 2, 0.08 / 2 gives 0.04 ms
     * for each pixel.
     */
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
      return scrollSpeed / displayMetrics.density
    }
  }

}
