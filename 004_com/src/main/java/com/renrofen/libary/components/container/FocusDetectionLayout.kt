/*
 * Draws one shared highlight frame over the focused descendant and animates the scale of views as
 * focus moves. A global focus listener shrinks the old focus back to 1.0 and grows the new one to
 * 1.1 with an overshoot. It also moves this layout's draw listener from the old focused view's
 * tree observer to the new one's. Each draw then runs onDraw, which pads the focused view's
 * visible bounds by the drawable's padding and places the highlight child through its margins.
 */
package com.renrofen.libary.components.container

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.OvershootInterpolator
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.renrofen.libary.components.R

class FocusDetectionLayout : RelativeLayout, ViewTreeObserver.OnDrawListener {
    /**
     * Identity hash of the last new focus. Because identityHashCode(null) is 0, the initial value
     * also matches a null focus, so a change to no focus right after start or detach is ignored.
     */
    private var lastFocusHash: Int = 0
    /**
     * Last applied highlight bounds. onDraw skips the relayout when the recomputed rectangle
     * equals these bounds.
     */
    private val highlightRect: Rect = Rect()
    private var highlightView: View? = null
    /**
     * Padding of the highlight drawable, by which the frame reaches beyond the focused view on
     * each side.
     */
    private val backgroundPadding: Rect = Rect()
    private var focusChangeListener: ViewTreeObserver.OnGlobalFocusChangeListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setupFocusListener(context, attrs)
    }

    private fun ensureHighlightView(backgroundDrawable: Drawable?) {
        // The highlight view is created once and stays GONE until onDraw finds a focused view. It
        // is added without params, so it gets RelativeLayout's default layout params, which are
        // margin-capable and are what onDraw edits.
        if (highlightView == null) {
            highlightView = View(context)
            highlightView!!.background = backgroundDrawable
            highlightView!!.visibility = View.GONE
            @Suppress("LeakingThis")
            addView(highlightView)
        }
    }

    private fun setupFocusListener(context: Context, attrs: AttributeSet?) {
        val background = context.let { ContextCompat.getDrawable(it, R.drawable.poster_default_high_light) }
        background?.getPadding(backgroundPadding)
        ensureHighlightView(background)
        val container = this
        focusChangeListener = ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, newFocus ->
            if (System.identityHashCode(newFocus) != container.lastFocusHash) {
                oldFocus?.viewTreeObserver?.removeOnDrawListener(container)
                val oldHandler = oldFocus as? KeyHandler
                // A view that is not a KeyHandler, or whose isTouchEnabled returns true, is
                // animated. Other handlers keep their current scale.
                if (oldHandler?.isTouchEnabled() != false) {
                    //原来焦点缩放恢复
                    oldFocus?.animate()?.scaleX(1.0f)?.scaleY(1.0f)?.setInterpolator(
                        OvershootInterpolator()
                    )?.setDuration(250)?.start()
                }
                container.lastFocusHash = System.identityHashCode(newFocus)
                newFocus?.viewTreeObserver?.addOnDrawListener(container)
                val newHandler = newFocus as? KeyHandler
                if (newHandler?.isTouchEnabled() != false) {
                    //新焦点缩放
                    newFocus?.animate()?.scaleX(1.1f)?.scaleY(1.1f)?.setInterpolator(
                        OvershootInterpolator()
                    )?.setDuration(250)?.start()
                }
            }
        }
        viewTreeObserver.addOnGlobalFocusChangeListener(focusChangeListener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing before adding keeps at most one registration of the listener on the current
        // observer, even though it was already added at construction.
        focusChangeListener?.let {
            viewTreeObserver.removeOnGlobalFocusChangeListener(it)
            viewTreeObserver.addOnGlobalFocusChangeListener(it)
        }
    }

    override fun onDetachedFromWindow() {
        focusChangeListener?.let { viewTreeObserver.removeOnGlobalFocusChangeListener(it) }
        viewTreeObserver.removeOnDrawListener(this)
        // Reset so that the first focus change after reattaching is not taken for a repeat.
        lastFocusHash = 0
        super.onDetachedFromWindow()
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        return super.dispatchKeyEvent(event)
    }

    override fun onDraw() {
        val temp = Rect()
        val focused = this.findFocus()
        val keyHandler = focused as? KeyHandler

        // The frame shows only when a descendant has focus and that view is not a KeyHandler whose
        // isBackEnabled is false. Otherwise the frame is hidden and the cached bounds are cleared.
        if (focused != null && keyHandler?.isBackEnabled() != false) {
            focused?.getGlobalVisibleRect(temp)
            // Each edge is pushed out by the drawable padding, and the whole box is shifted by
            // this layout's left and top padding. For example, focus at (100,50)-(300,150) with
            // drawable padding 10 and layout padding 20 gives (70,20)-(290,140).
            temp.left -= backgroundPadding.left + this.paddingLeft
            temp.right += backgroundPadding.right - this.paddingLeft
            temp.top -= backgroundPadding.top + this.paddingTop
            temp.bottom += backgroundPadding.bottom - this.paddingTop
            if (temp == highlightRect) {
                return
            }
            highlightRect.set(temp)
            highlightView?.bringToFront()
            highlightView?.visibility = View.VISIBLE
            val layoutParams = highlightView?.layoutParams
            if (layoutParams != null && layoutParams is MarginLayoutParams) {
                layoutParams.leftMargin = highlightRect.left
                layoutParams.topMargin = highlightRect.top
                layoutParams.width = highlightRect.width()
                layoutParams.height = highlightRect.height()
                highlightView?.requestLayout()
            }
        } else {
            highlightRect.setEmpty()
            highlightView?.visibility = View.GONE
        }
    }
}
