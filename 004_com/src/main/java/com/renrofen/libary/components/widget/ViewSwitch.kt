/*
 * A RelativeLayout that holds one inflated layout at a time and swaps it on setLayout, keeping
 * focus inside itself across the swap. Before the children are removed, retainFocus moves focus
 * onto the container itself. A FocusDelegate is then told about each new layout and asked to move
 * focus into it.
 */
package com.renrofen.libary.components.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.renrofen.libary.components.R

class ViewSwitch : RelativeLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    private var layoutId: Int = 0
    private var focusDelegate: FocusDelegate? = null

    private fun readAttributes(context: Context?, attrs: AttributeSet?) {
        context?.obtainStyledAttributes(attrs, R.styleable.ViewSwitch)?.apply {
            getResourceId(R.styleable.ViewSwitch_default_layout, 0).run {
                if (this > 0) setLayout(this)
            }
        }?.recycle()
    }

    /**
     * Returns whether focus was inside; if it was, the container becomes focusable and takes focus
     * so that focus is not lost when its children are removed.
     */
    fun retainFocus(): Boolean {
        return hasFocus().apply {
            if (this) run {
                isFocusable = true
                requestFocus()
            }
        }
    }

    /**
     * On success the container stops being focusable so it cannot take focus back; with no
     * delegate the result is false.
     */
    fun requestDelegateFocus(): Boolean {
        return focusDelegate?.requestDefaultFocus()?.apply {
            if (this) isFocusable = false
        } ?: false
    }

    fun setLayout(layout: Int) {
        // Passing the current id does nothing, so the current children and their state are kept.
        if (layout == layoutId) return
        retainFocus().let {
            removeAllViews()
            layoutId = layout
            LayoutInflater.from(context).inflate(layoutId, this, true)
            focusDelegate?.onViewInitialized(layoutId, this)
            if (it) requestDelegateFocus()
        }
    }

    fun getLayout(): Int {
        return layoutId
    }

    /**
     * The delegate is called at once with the current layoutId, which is 0 if no layout has been
     * set yet.
     */
    fun setFocusDelegate(delegate: FocusDelegate) {
        focusDelegate = delegate
        focusDelegate?.onViewInitialized(layoutId, this)
    }

    interface FocusDelegate {
        fun onViewInitialized(layout: Int, view: ViewSwitch)

        fun requestDefaultFocus(): Boolean
    }
}
