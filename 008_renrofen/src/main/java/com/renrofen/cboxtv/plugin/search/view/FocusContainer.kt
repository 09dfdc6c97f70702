/*
 * Gives a FrameLayout's background room outside its layout slot: each margin is set to the
 * negative of the background's padding, so content keeps its place while the padded edge spills
 * outward.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

class FocusContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle) {

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        if (params is ViewGroup.MarginLayoutParams) {
            // Without a background, or with params lacking margins, the params pass through
            // unchanged; margins already present are overwritten.
            if (background != null) {
                val rect = Rect()
                background.getPadding(rect)
                params.leftMargin = -rect.left
                params.rightMargin = -rect.right
                params.topMargin = -rect.top
                params.bottomMargin = -rect.bottom
            }
        }
        super.setLayoutParams(params)
    }
}
