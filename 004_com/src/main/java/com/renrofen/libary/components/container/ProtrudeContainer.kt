/*
 * Moves focus between children on D-pad up and down, marks the focused ProtrudeItem as protruded
 * and scrolls so the focused child sits vertically centered. dispatchKeyEvent picks the neighbor
 * by child index, updates focusedIndex and runs applyFocusTransition on the new and old items.
 * That method toggles each item's focus view and protruded state under a fade and bounds
 * transition. A LayoutTransition animates size changes, and while it runs, arrow presses are
 * swallowed through inTransition. Scrolling is done by a Scroller that computeScroll advances
 * frame by frame.
 */
package com.renrofen.libary.components.container

import android.animation.LayoutTransition
import android.content.Context
import android.os.Build
import android.transition.ChangeBounds
import android.transition.ChangeClipBounds
import android.transition.Fade
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Scroller

import androidx.annotation.RequiresApi

class ProtrudeContainer : LinearLayout, LayoutTransition.TransitionListener {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initTransitions(context, attrs)
    }

    companion object {
        const val TAG = "ProtrudeContainer"
        const val TRANSITION_DURATION = 200L
    }

    /**
     * Index of the child that should be protruded. It starts at 0, so the item added at index 0 is
     * protruded when onViewAdded runs.
     */
    private var focusedIndex: Int = 0
    private var scroller: Scroller? = null
    /**
     * True between startTransition and endTransition callbacks of the layout transition.
     */
    private var inTransition: Boolean = false

    interface ProtrudeItem {
        fun setProtruded(protruded: Boolean)

        fun getFocusViewId(): Int

        fun requestDefaultFocus()

        fun getProtrudeHeight(): Int

        fun interruptKeyEvent(event: KeyEvent?): Boolean
    }

    private fun applyFocusTransition(focus: View?) {
        // The delayed transition animates the visibility and size changes made below within the
        // item itself.
        if (focus is ViewGroup) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                TransitionManager.beginDelayedTransition(focus, FadeTransition())
            }
        }
        if (focus is ProtrudeItem) {
            // Items above focusedIndex hide their focus view and items below show it. With
            // focusedIndex 2, item 1 hides its focus view and item 3 shows it.
            val index = indexOfChild(focus)
            if (index == focusedIndex) {
                focus.findViewById<View>(focus.getFocusViewId())?.visibility = View.VISIBLE
                focus.setProtruded(true)

                scrollToChild(focus)
            } else {
                focus.findViewById<View>(focus.getFocusViewId())?.visibility =
                    if (index > focusedIndex) View.VISIBLE else View.GONE
                focus.setProtruded(false)
            }
        }
    }

    private fun initTransitions(context: Context, attrs: AttributeSet?) {
        clipChildren = false
        clipToPadding = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            clipToOutline = false

        // An existing transition, for example one set from XML, is kept. The listener and the
        // CHANGING type, which LayoutTransition leaves off by default, are set only on a
        // transition created here, so inTransition follows only that one.
        if (layoutTransition == null) {
            layoutTransition = LayoutTransition()
            layoutTransition?.setDuration(TRANSITION_DURATION)
            layoutTransition?.addTransitionListener(this)
            layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)
        }
        scroller = Scroller(context)
    }

    private fun scrollToChild(focus: View?) {
        focus?.let {
            // Centers the child. A container 1000 tall and a child 200 tall give a margin of 400;
            // a child top of 1200 at scrollY 0 gives dY 800, so the child ends at 400 to 600 in
            // view.
            val margin = (measuredHeight - it.measuredHeight) shr 1
            val dY = it.top - margin - scrollY
            scroller?.startScroll(scrollX, scrollY, 0, dY, 500)
            // Starts the frame loop in computeScroll that applies the scroller's positions.
            invalidate()
        }
    }

    override fun computeScroll() {
        super.computeScroll()
        scroller?.let {
            // Each frame applies the next interpolated offset and requests another frame until the
            // 500 ms scroll finishes.
            if (it.computeScrollOffset()) {
                scrollTo(it.currX, it.currY)
                invalidate()
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null) {
            val focusedChild = focusedChild
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP
                || event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN
            ) {
                // Only key-down is handled here. Key-up of these keys goes to the superclass.
                if (event.action == KeyEvent.ACTION_DOWN) {
                    // Presses during a layout transition are consumed, so focus cannot move
                    // mid-animation.
                    if (inTransition)
                        return true

                    if (focusedChild is ProtrudeItem) {
                        if (focusedChild.interruptKeyEvent(event))
                            return true
                    }

                    // With no focused child the index is -1. Down then moves to child 0, while up
                    // falls out of range.
                    var index = indexOfChild(focusedChild)
                    if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP)
                        index--
                    else
                        index++
                    if (index < childCount && index >= 0) {
                        val nextChild = getChildAt(index)
                        if (nextChild is ProtrudeItem) {
                            // focusedIndex is updated first, so both transitions compare against
                            // the new index. The old item is demoted only after the new one has
                            // taken focus.
                            focusedIndex = indexOfChild(nextChild)
                            applyFocusTransition(nextChild)
                            nextChild.requestDefaultFocus()
                            if (focusedChild is ProtrudeItem)
                                applyFocusTransition(focusedChild)
                        } else
                            nextChild?.requestFocus()
                        return true
                    }
                    // Past either end the key is not consumed, which leaves it for the view
                    // hierarchy above.
                    return false
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun endTransition(
        transition: LayoutTransition?,
        container: ViewGroup?,
        view: View?,
        transitionType: Int
    ) {
        inTransition = false
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Re-centers the focused child after each layout, since sizes may have changed through
        // protrusion.
        scrollToChild(focusedChild)
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        if (child is ProtrudeItem)
            applyFocusTransition(child)
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        // Keeps the child that gained focus centered, including focus changes not made through
        // dispatchKeyEvent.
        scrollToChild(focusedChild)
    }

    override fun startTransition(
        transition: LayoutTransition?,
        container: ViewGroup?,
        view: View?,
        transitionType: Int
    ) {
        inTransition = true
    }

    /**
     * Runs bounds and fade-in changes together over TRANSITION_DURATION, and from Lollipop also
     * clip-bounds changes.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    class FadeTransition : TransitionSet {
        constructor() : super() {
            setupTransitions()
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
            setupTransitions()
        }

        private fun setupTransitions() {
            setOrdering(TransitionSet.ORDERING_TOGETHER)
            setDuration(TRANSITION_DURATION)
            addTransition(ChangeBounds()).addTransition(Fade(Fade.IN))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                addTransition(ChangeClipBounds())
            }
        }
    }
}
