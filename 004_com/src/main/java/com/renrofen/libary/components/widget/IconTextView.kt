/*
 * A text view that sizes its four compound drawables from XML attributes, falling back to each
 * drawable's intrinsic size. The other two constructors reach the three-argument constructor with
 * a null attribute set and a zero default style, and that constructor calls initialize. initialize
 * reads eight pixel dimensions from the IconTextView styleable, then applies bounds and re-sets
 * the drawables so the sizes take effect. Sizing is done once, at construction.
 */
package com.renrofen.libary.components.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.renrofen.libary.components.R

class IconTextView : AppCompatTextView {
    /**
     * Per-side sizes in pixels; 0 or less means the drawable keeps its intrinsic dimension.
     */
    private var leftDrawableWidth = 0
    private var leftDrawableHeight = 0
    private var topDrawableWidth = 0
    private var topDrawableHeight = 0
    private var rightDrawableWidth = 0
    private var rightDrawableHeight = 0
    private var bottomDrawableWidth = 0
    private var bottomDrawableHeight = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    /**
     * For example, width 0 with a 32px intrinsic width gives 32, and width 20 gives 20.
     */
    private fun resolveWidth(drawable: Drawable, width: Int): Int {
        return if (width <= 0) {
            drawable.intrinsicWidth
        } else {
            width
        }
    }

    /**
     * Height is resolved independently of width, so one dimension can be fixed while the other
     * stays intrinsic.
     */
    private fun resolveHeight(drawable: Drawable, height: Int): Int {
        return if (height <= 0) {
            drawable.intrinsicHeight
        } else {
            height
        }
    }

    private fun applyDrawableBounds() {
        val drawables = this.compoundDrawables

        // Slot order is left, top, right, bottom; empty slots stay null and are skipped.
        drawables?.forEachIndexed { index, drawable ->
            when (index) {
                0 -> drawable?.setBounds(0, 0, resolveWidth(drawable, leftDrawableWidth), resolveHeight(drawable, leftDrawableHeight))
                1 -> drawable?.setBounds(0, 0, resolveWidth(drawable, topDrawableWidth), resolveHeight(drawable, topDrawableHeight))
                2 -> drawable?.setBounds(0, 0, resolveWidth(drawable, rightDrawableWidth), resolveHeight(drawable, rightDrawableHeight))
                3 -> drawable?.setBounds(0, 0, resolveWidth(drawable, bottomDrawableWidth), resolveHeight(drawable, bottomDrawableHeight))
            }
        }

        // Passing the same drawables back makes the view take the new bounds, since this setter
        // keeps each drawable's bounds rather than resetting them to intrinsic ones.
        setCompoundDrawables(compoundDrawables[0],
                compoundDrawables[1],
                compoundDrawables[2],
                compoundDrawables[3])
    }

    private fun initialize(context: Context?, attrs: AttributeSet?) {
        // A null context leaves all sizes at 0, so every drawable keeps its intrinsic size.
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

        // Runs after the attributes are read because the bounds depend on them; drawables given in
        // XML are already present because the super constructor has run.
        applyDrawableBounds()
    }
}
