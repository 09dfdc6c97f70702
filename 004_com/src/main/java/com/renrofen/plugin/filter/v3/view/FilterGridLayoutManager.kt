/*
 * Keeps a focused grid item aligned with the list's top. When a child asks to be shown, it
 * measures the child's on-screen offset from the RecyclerView's padded top and smooth-scrolls by
 * that amount; otherwise normal grid behaviour applies.
 */
package com.renrofen.plugin.filter.v3.view

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View

public class FilterGridLayoutManager : GridLayoutManager {
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    public override fun onFocusSearchFailed(focused: View, direction: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): View? {
        return super.onFocusSearchFailed(focused, direction, recycler, state)
    }

    constructor(context: Context?, spanCount: Int) : super(context, spanCount)

    override fun requestChildRectangleOnScreen(parent: RecyclerView, child: View, rect: Rect, immediate: Boolean, focusedChildVisible: Boolean): Boolean {
        val childXY = IntArray(2)
        child?.getLocationOnScreen(childXY)

        val recyclerViewXY = IntArray(2)
        parent?.getLocationOnScreen(recyclerViewXY)

        // For example, a child at screen y 500, the list at y 100 and paddingTop 20 give 380, so
        // the list scrolls 380 px down; a negative value scrolls up.
        val scroolBy = childXY[1] - recyclerViewXY[1] - (parent?.paddingTop ?: 0)
        // Offsets of 10 px or less, or a list that cannot scroll that way, fall through to the
        // base behaviour.
        if (scroolBy != 0 && Math.abs(scroolBy) > 10) {
            if (parent?.canScrollVertically(if (scroolBy > 0) 1 else -1) == true) {
                parent?.smoothScrollBy(0, scroolBy)
                // Returns without calling the base method, so only the smooth scroll moves the
                // list.
                return false
            }
        }

        return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible)
    }
}
