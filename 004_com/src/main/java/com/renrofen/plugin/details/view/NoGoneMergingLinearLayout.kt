/*
 * Keeps a right margin of the width_10px dimension on this layout only while at least one child is
 * VISIBLE, and sets it to 0 when every child is INVISIBLE or GONE. The check runs on each size
 * change.
 */
package com.renrofen.plugin.details.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import tv.newtv.plugin.mainpage.R

class NoGoneMergingLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    // 有可见子控件时才保留右边距
    private fun updateLastChildMargin() {
        val childCount = childCount
        val hasVisibleChild = (0 until childCount).any { index ->
            getChildAt(index).visibility == View.VISIBLE
        }
        val marginLayoutParams = layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val desiredMargin =
            if (hasVisibleChild) {
                resources.getDimensionPixelOffset(R.dimen.width_10px)
            } else {
                0
            }
        // The field is changed in place without setLayoutParams, so the new margin takes effect on
        // the parent's next layout pass.
        marginLayoutParams.rightMargin = desiredMargin
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateLastChildMargin()
    }
}
