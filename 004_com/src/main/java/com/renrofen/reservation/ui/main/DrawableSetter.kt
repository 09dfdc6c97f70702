/*
 * Builds a StateListDrawable from drawable resources per view state, and stores a callback that
 * postInvalidate runs.
 */
package com.renrofen.reservation.ui.main

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import androidx.core.content.ContextCompat
import com.renrofen.getApplicationContext

class DrawableSetter {
    enum class DrawableStateType(val state: IntArray, val value: Int) {
        DRAWABLE_ACTIVATED_FOCUS(
            intArrayOf(
                android.R.attr.state_activated,
                android.R.attr.state_focused
            ), 4
        ),
        /**
         * A negative attribute in a state set means that state must be absent, so this entry
         * matches activated views without focus.
         */
        DRAWABLE_ACTIVATED_UN_FOCUS(
            intArrayOf(
                android.R.attr.state_activated,
                -android.R.attr.state_focused
            ), 3
        ),
        DRAWABLE_FOCUS(intArrayOf(android.R.attr.state_focused), 2),
        DRAWABLE_NORMAL(intArrayOf(), 1)
    }

    val stateListDrawable = StateListDrawable()

    private var mCollect: (() -> Unit)? = null

    /**
     * StateListDrawable appends on every call and picks the first matching entry.
     * DRAWABLE_NORMAL's empty set therefore belongs last, and a repeated state never overrides the
     * earlier one.
     */
    fun addStateDrawable(state: DrawableStateType, resId: Int) {
        var drawable = ContextCompat.getDrawable(getApplicationContext(), resId)
        // A null drawable is replaced by a transparent one so the state still gets an entry.
        if (drawable == null) {
            drawable = ColorDrawable(Color.TRANSPARENT)
        }
        stateListDrawable.addState(state.state, drawable)
    }

    fun collect(collect: () -> Unit) {
        mCollect = collect
    }

    fun postInvalidate() {
        mCollect?.invoke()
    }
}
