/*
 * Frame container that reacts to margin layout params set while it has a background. It sets each
 * margin to the negative of the background's padding on that side, so the view extends outward
 * past its assigned slot by that padding.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

class FocusContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        val background: Drawable? = background
        // Params without margins, or a view with no background yet, pass through unchanged, so the
        // background must be set before the layout params for this to apply.
        if (params is ViewGroup.MarginLayoutParams && background != null) {
            val rect = Rect()
            background.getPadding(rect)
            params.leftMargin = -rect.left
            params.rightMargin = -rect.right
            params.topMargin = -rect.top
            params.bottomMargin = -rect.bottom
        }
        super.setLayoutParams(params)
    }
}
