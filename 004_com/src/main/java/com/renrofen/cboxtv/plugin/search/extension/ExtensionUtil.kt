/*
 * Extension helpers: one adds a fragment to a container, the other tells whether a directional
 * move inside a focused RecyclerView still has a focus target or scroll room.
 */
package com.renrofen.cboxtv.plugin.search.extension

import android.view.FocusFinder
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

fun FragmentManager.addFragmentToActivity(
    fragment: Fragment?,
    frameId: Int
) {
    // A null fragment is ignored, and commitAllowingStateLoss avoids the exception that a commit
    // after state save would throw.
    fragment ?: return
    beginTransaction().apply {
        add(frameId, fragment)
    }.commitAllowingStateLoss()
}

/**
 * 方向上是否可滚动（recyclerview 本身的滚动）
 */
fun RecyclerView.canScroll(direction: Int): Boolean {
    if (hasFocus()) {
        val findNextFocus = FocusFinder.getInstance()
            .findNextFocus(this, findFocus(), direction)
        // The result is false only here: there is no next focus target and, for 17 or 66, no
        // horizontal scroll room that way.
        if (findNextFocus == null) {
            when (direction) {
                17 -> {
                    if (!canScrollHorizontally(-1)) {
                        return false
                    }
                }
                66 -> {
                    if (!canScrollHorizontally(1)) {
                        return false
                    }
                }
            }

        }
    }
    return true
}
