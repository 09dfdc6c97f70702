/*
 * Grid layout manager for the search lists that logs and drops exceptions from the layout pass and
 * turns off predictive item animations. When a child that is not a SearchResultTabView asks to be
 * brought on screen, it smooth-scrolls vertically so the child's center moves toward a reference
 * point in the parent.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.log.TvLogHelper

class CustomGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {

    /**
     * Any exception from the base layout pass is logged and dropped, so the pass ends early
     * instead of crashing the screen.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            TvLogHelper.error("problem", "RecyclerView = " + e.message)
        }
    }

    /**
     * Returning false makes RecyclerView run simple animations instead of the extra pre-layout
     * pass that predictive animations need.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

    override fun requestChildRectangleOnScreen(parent: RecyclerView, child: View, rect: Rect, immediate: Boolean, focusedChildVisible: Boolean): Boolean {
        // 自定义Layout使控件保持在屏幕中央
        if (child is SearchResultTabView) {
            return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible)
        } else {
            // y is the child's on-screen vertical center minus (top + bottom / 2); top is the
            // parent's screen top plus its top padding when clipToPadding is set, and bottom is
            // the parent height minus its bottom padding in that case. Example: child center 600,
            // top 100, bottom 800 gives y = 600 - 500 = 100, a 100 px downward scroll.
            val childLocation = IntArray(2)
            child.getLocationOnScreen(childLocation)
            val parentLocation = IntArray(2)
            parent.getLocationOnScreen(parentLocation)
            val top = parentLocation[1] + if (parent.clipToPadding) parent.paddingTop else 0
            val bottom = parent.height - if (parent.clipToPadding) parent.paddingBottom else 0
            val y = childLocation[1] + child.height / 2 - (top + bottom / 2)
            // Offsets of 10 px or less, or ones the list cannot scroll any further toward, fall
            // through to the default handling; returning true reports that this scroll handled the
            // request.
            if (y != 0 && Math.abs(y) > 10 && parent.canScrollVertically(if (y > 0) 1 else -1)) {
                parent.smoothScrollBy(0, y)
                return true
            }
            return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible)
        }
    }

}
