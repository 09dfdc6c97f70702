/*
 * Focus-highlight container. It reads the padding of its background drawable and offsets its
 * margins by that padding, so the padded part of the drawable lies outside the laid-out area.
 * setBackground records the padding and marks the margins dirty. The margin change is applied
 * right away if layout params already exist, otherwise on the next setLayoutParams. getDrawingRect
 * reports the area inside that padding.
 */
package com.renrofen.plugin.player.player.preview

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.renrofen.user.R

class PreviewFocus @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    private var padding: Rect? = null
    private var pendingPadding: Rect? = null
    private var marginsDirty = false

    init {
        setBackgroundResource(R.drawable.poster_default_high_light)
    }

    // Shifts the margins so the background padding does not change the visible position
    private fun applyPaddingToMargins(params: ViewGroup.LayoutParams?) {
        // If the params are not MarginLayoutParams, the dirty flag is still cleared and the
        // margins stay as they are.
        if (params != null && marginsDirty) {
            marginsDirty = false

            if (params is MarginLayoutParams) {
                // On a later background change, the difference is added to the margins: with old
                // left padding 10 and new left padding 6, pendingPadding.left is 4, so leftMargin
                // moves from -10 to -6.
                pendingPadding?.let {
                    params.leftMargin += it.left
                    params.topMargin += it.top
                    params.rightMargin += it.right
                    params.bottomMargin += it.bottom
                    pendingPadding = null
                } ?: run {
                    // On the first background there is no pendingPadding, so the whole padding is
                    // subtracted from the margins.
                    params.leftMargin -= padding?.left ?: 0
                    params.topMargin -= padding?.top ?: 0
                    params.rightMargin -= padding?.right ?: 0
                    params.bottomMargin -= padding?.bottom ?: 0
                }
            }
        }
    }

    override fun getDrawingRect(outRect: Rect?) {
        val rect = Rect()
        super.getDrawingRect(rect)
        // Example: a 200-wide view with left and right padding of 10 reports a drawing rect from
        // 10 to 190.
        rect.left += padding?.left ?: 0
        rect.right -= padding?.right ?: 0
        rect.top += padding?.top ?: 0
        rect.bottom -= padding?.bottom ?: 0
        outRect?.set(rect)
    }

    override fun setBackground(background: Drawable?) {
        super.setBackground(background)
        val rect = Rect()
        background?.getPadding(rect)
        // Rect compares by value, so a new background with the same padding leaves the margins
        // alone.
        if (rect != padding) {
            padding?.let {
                pendingPadding = Rect(it.left - rect.left,
                        it.top - rect.top,
                        it.right - rect.right,
                        it.bottom - rect.bottom)
            }
            padding = rect
            marginsDirty = true
            applyPaddingToMargins(layoutParams)
        }
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        // Margins are adjusted before the params reach the parent. This also covers a background
        // set while layoutParams was still null, such as the one set in init.
        applyPaddingToMargins(params)
        super.setLayoutParams(params)
    }
}
