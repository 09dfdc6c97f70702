/*
 * Gives a RelativeLayout a background that switches between two drawables, chosen through XML
 * attributes, depending on whether the view has focus. The constructor calls initialize, which
 * reads both drawable resource ids from the DrawableSelectorView styleable.
 * createStateListDrawable then turns them into a StateListDrawable that becomes the view's
 * background.
 */
package com.renrofen.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.renrofen.lib_single.R

class DrawableSelectorView @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        initialize(context, attrs)
    }

    /**
     * A resource id of 0 means the attribute was absent, so that drawable is skipped. The focused
     * state must be added before the empty state set, because StateListDrawable uses the first
     * entry that matches and an empty set matches every state.
     */
    private fun createStateListDrawable(@DrawableRes normalDrawable: Int, @DrawableRes focusDrawable: Int): StateListDrawable {
        val stateListDrawable = StateListDrawable()
        if (focusDrawable > 0) {
            val focusBitmap = ContextCompat.getDrawable(context, focusDrawable)
            if (focusBitmap != null) {
                stateListDrawable.addState(intArrayOf(android.R.attr.state_focused), focusBitmap)
            }
        }

        if (normalDrawable > 0) {
            val normalBitmap = ContextCompat.getDrawable(context, normalDrawable)
            if (normalBitmap != null) {
                stateListDrawable.addState(intArrayOf(), normalBitmap)
            }
        }

        return stateListDrawable
    }

    private fun initialize(context: Context?, attrs: AttributeSet?) {
        val array: TypedArray? = context?.obtainStyledAttributes(attrs, R.styleable.DrawableSelectorView)
        array?.let {
            background = createStateListDrawable(it.getResourceId(R.styleable.DrawableSelectorView_selector_normal_drawable, 0), it.getResourceId(R.styleable.DrawableSelectorView_selector_focus_drawable, 0))
        }
        // The TypedArray is recycled only after both resource ids have been read from it.
        array?.recycle()
    }
}
