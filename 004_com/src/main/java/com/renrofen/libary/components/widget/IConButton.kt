/*
 * A button whose four compound drawables are sized from XML attributes rather than only from their
 * own intrinsic sizes. In init it reads eight pixel dimensions from the IconTextView styleable. It
 * then sets each drawable's bounds, using the intrinsic width or height for any dimension of zero
 * or less. Finally it hands the drawables back with setCompoundDrawables so those bounds are used.
 * Sizing happens once, during construction, so drawables set later are not resized by this class.
 */
package com.renrofen.libary.components.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

import com.renrofen.libary.components.R

import kotlin.jvm.JvmOverloads

class IConButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : AppCompatButton(context, attrs) {

    /**
     * Pixel sizes per side; 0, the default when an attribute is absent, means the drawable's
     * intrinsic size is used.
     */
    private var leftDrawableWidth = 0
    private var leftDrawableHeight = 0
    private var topDrawableWidth = 0
    private var topDrawableHeight = 0
    private var rightDrawableWidth = 0
    private var rightDrawableHeight = 0
    private var bottomDrawableWidth = 0
    private var bottomDrawableHeight = 0

    init {
        readAttributes(context, attrs)
    }

    /**
     * Falls back to intrinsicWidth when width is 0 or negative; for example, width 0 on a
     * 48px-wide icon gives 48, and width 24 gives 24.
     */
    private fun resolveWidth(
            drawable: Drawable,
            width: Int
    ): Int {
        return if (width <= 0) {
            drawable.intrinsicWidth
        } else {
            width
        }
    }

    private fun resolveHeight(
            drawable: Drawable,
            height: Int
    ): Int {
        return if (height <= 0) {
            drawable.intrinsicHeight
        } else {
            height
        }
    }

    private fun readAttributes(context: Context?, attrs: AttributeSet?) {
        // Shares the IconTextView attribute set, so the same XML size attributes apply to both
        // widgets.
        val styledAttrs = context?.obtainStyledAttributes(attrs, R.styleable.IconTextView)

        if (styledAttrs != null) {
            topDrawableWidth = styledAttrs.getDimensionPixelSize(R.styleable.IconTextView_topDrawableWidth, 0)
            leftDrawableWidth = styledAttrs.getDimensionPixelSize(R.styleable.IconTextView_leftDrawableWidth, 0)
            rightDrawableWidth = styledAttrs.getDimensionPixelSize(R.styleable.IconTextView_rightDrawableWidth, 0)
            bottomDrawableWidth = styledAttrs.getDimensionPixelSize(R.styleable.IconTextView_bottomDrawableWidth, 0)

            topDrawableHeight = styledAttrs.getDimensionPixelSize(R.styleable.IconTextView_topDrawableHeight, 0)
            leftDrawableHeight = styledAttrs.getDimensionPixelSize(R.styleable.IconTextView_leftDrawableHeight, 0)
            rightDrawableHeight = styledAttrs.getDimensionPixelSize(R.styleable.IconTextView_rightDrawableHeight, 0)
            bottomDrawableHeight = styledAttrs.getDimensionPixelSize(R.styleable.IconTextView_bottomDrawableHeight, 0)
        }

        styledAttrs?.recycle()

        // Must run after the fields are read, since the bounds are built from them.
        applyDrawableBounds()
    }

    private fun applyDrawableBounds() {
        val drawables = this.compoundDrawables

        // Indices follow compoundDrawables order (left, top, right, bottom), and null slots are
        // skipped.
        drawables?.forEachIndexed { index, drawable ->
            when (index) {
                0 -> drawable?.setBounds(0, 0,
                        resolveWidth(drawable, leftDrawableWidth),
                        resolveHeight(drawable, leftDrawableHeight))

                1 -> drawable?.setBounds(0, 0,
                        resolveWidth(drawable, topDrawableWidth),
                        resolveHeight(drawable, topDrawableHeight))

                2 -> drawable?.setBounds(0, 0,
                        resolveWidth(drawable, rightDrawableWidth),
                        resolveHeight(drawable, rightDrawableHeight))

                3 -> drawable?.setBounds(0, 0,
                        resolveWidth(drawable, bottomDrawableWidth),
                        resolveHeight(drawable, bottomDrawableHeight))
            }
        }

        // setCompoundDrawables uses each drawable's current bounds as they are, which is why the
        // bounds are set first and the same drawables are passed back.
        setCompoundDrawables(
                compoundDrawables[0],
                compoundDrawables[1],
                compoundDrawables[2],
                compoundDrawables[3]
        )
    }
}
