/*
 * A RelativeLayout that animates its own layout changes and, on focus, fades one tagged child in
 * or out, swallowing D-pad keys while either animation runs. Two flags hold the state: the fade
 * transition's listener sets transitioning, and the LayoutTransition listener sets
 * layoutTransitioning. The LayoutTransition listener is added on attach and removed on detach.
 * dispatchKeyEvent reads both flags, so focus cannot move while an animation is still in progress.
 */
package com.renrofen.libary.components.widget

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.transition.Transition
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.renrofen.libary.components.R
import com.renrofen.libary.components.beginFadeTransition
import com.renrofen.libary.components.container.KeyHandler

/**
 * 此容器设置[android.animation.LayoutTransition]属性，动画进行中时拦截方向键。
 */
class TransitionContainer : RelativeLayout, KeyHandler {
    private var defWidth: Int = 0
    private var defHeight: Int = 0
    private var maxWidth: Int = 0
    private var maxHeight: Int = 0
    /**
     * Tag of the child that showTagView and hideTagView toggle, read from the transition_ctrId
     * attribute.
     */
    private var transitionTag: String = ""
    /**
     * True from the start to the end of the fade transition.
     */
    private var transitioning: Boolean = false
    /**
     * True from the start to the end of a LayoutTransition step, and cleared on detach.
     */
    private var layoutTransitioning: Boolean = false
    private var transitionListener: Transition.TransitionListener? = null
    private var layoutTransitionListener: LayoutTransition.TransitionListener? = null

    constructor(context: Context) : this(context, null)

    constructor(
        context: Context, attrs: AttributeSet?
    ) : this(context, attrs, 0)

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context?, attrs: AttributeSet?) {
        context?.obtainStyledAttributes(attrs, R.styleable.TransitionContainer)?.apply {
            defWidth = getDimensionPixelSize(
                R.styleable.TransitionContainer_transition_def_width, defWidth
            )
            maxWidth = getDimensionPixelSize(
                R.styleable.TransitionContainer_transition_max_width, maxWidth
            )
            defHeight = getDimensionPixelSize(
                R.styleable.TransitionContainer_transition_def_height, defHeight
            )
            maxHeight = getDimensionPixelSize(
                R.styleable.TransitionContainer_transition_max_height, maxHeight
            )
            transitionTag = getString(R.styleable.TransitionContainer_transition_ctrId)!!
        }?.recycle()
    }

    /**
     * Matches the four D-pad directions by key code alone, so key-down and key-up events both
     * count; a null event gives false.
     */
    private fun isNavigationKey(event: KeyEvent?): Boolean {
        return event?.keyCode == KeyEvent.KEYCODE_DPAD_LEFT || event?.keyCode == KeyEvent.KEYCODE_DPAD_UP
                || event?.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || event?.keyCode == KeyEvent.KEYCODE_DPAD_DOWN
    }

    /**
     * Does nothing below KitKat. Each call puts a fresh listener into transitionListener, and on
     * cancel that listener removes itself and clears the field.
     */
    private fun setTagViewVisible(show: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            beginFadeTransition()?.run {
                transitionListener = object : Transition.TransitionListener {
                    override fun onTransitionPause(transition: Transition?) {
                    }

                    override fun onTransitionResume(transition: Transition?) {
                    }

                    override fun onTransitionCancel(transition: Transition?) {
                        transition?.removeListener(transitionListener)
                        transitionListener = null
                    }

                    override fun onTransitionEnd(transition: Transition?) {
                        transitioning = false
                    }

                    override fun onTransitionStart(transition: Transition?) {
                        transitioning = true
                    }
                }
                addListener(transitionListener)
            }
            // The tagged view's visibility changes only after beginFadeTransition has been called.
            // findViewWithTag searches this view and its descendants, and when no view has the tag
            // nothing changes.
            if (show) {
                findViewWithTag<View>(transitionTag)?.visibility = View.VISIBLE
            } else {
                findViewWithTag<View>(transitionTag)?.visibility = View.GONE
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Consumed keys never reach the children, so focus cannot jump during an animation; keys
        // other than the four directions, such as back, still pass through.
        if (null != event && (transitioning || layoutTransitioning) && isNavigationKey(event)) {
            return true
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * Both KeyHandler queries answer true every time.
     */
    override fun isBackEnabled(): Boolean {
        return true
    }

    override fun isTouchEnabled(): Boolean {
        return true
    }

    fun hideTagView() {
        setTagViewVisible(false)
    }

    fun showTagView() {
        setTagViewVisible(true)
    }

    /**
     * A new LayoutTransition is created only when none is set, and its listener is stored so later
     * attaches can add it again. CHANGING is off by default in LayoutTransition, so enabling it
     * also animates the children's size changes.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (null == layoutTransition) {
            layoutTransition = LayoutTransition()
            layoutTransitionListener = object : LayoutTransition.TransitionListener {
                override fun startTransition(
                    transition: LayoutTransition?,
                    container: ViewGroup?,
                    view: View?,
                    transitionType: Int
                ) {
                    layoutTransitioning = true
                }

                override fun endTransition(
                    transition: LayoutTransition?,
                    container: ViewGroup?,
                    view: View?,
                    transitionType: Int
                ) {
                    layoutTransitioning = false
                }
            }
            layoutTransition.addTransitionListener(layoutTransitionListener)

            layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        } else {
            // On reattach only the stored listener is added; if the LayoutTransition came from
            // elsewhere and no listener was ever made, layoutTransitioning stays false.
            layoutTransitionListener?.let { layoutTransition?.addTransitionListener(it) }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the listener is removed. The LayoutTransition stays set, so on reattach the
        // listener is added again.
        layoutTransitionListener?.run {
            layoutTransition?.removeTransitionListener(this)
        }
        // Reset here because no end callback arrives once the listener is removed, and a stale
        // true would keep directional keys blocked.
        layoutTransitioning = false
    }

    override fun onFocusChanged(
        gainFocus: Boolean, direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (gainFocus) {
            showTagView()
        } else {
            hideTagView()
        }
    }

    /**
     * Changes the existing layout params in place and does nothing while the view has none, for
     * example before it is added to a parent.
     */
    fun setHeight(value: Int) {
        layoutParams?.apply {
            this.height = value
        }
    }

    fun setWidth(value: Int) {
        layoutParams?.apply {
            this.width = value
        }
    }
}
