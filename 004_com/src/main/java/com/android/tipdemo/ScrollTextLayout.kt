package com.android.tipdemo

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.renrofen.Setting

/**
 * Price text that can roll from one price to another: the shown price slides up and out while the
 * new one slides in from below. Stopping a roll shows the price it started from again.
 */
class ScrollTextLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val currentView = TextView(context)
    private val nextView = TextView(context)
    private var animator: AnimatorSet? = null
    private var currentPrice: String = ""

    init {
        clipChildren = true
        for (view in arrayOf(currentView, nextView)) {
            view.gravity = Gravity.CENTER_VERTICAL
            view.includeFontPadding = false
            // The prices take this layout's state (a focused row's), which their colour lists are keyed on.
            view.isDuplicateParentStateEnabled = true
            addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        nextView.alpha = 0f
    }

    fun setCurrentPrice(price: String?) {
        cancelAnimation()
        currentPrice = price ?: ""
        currentView.text = currentPrice
        currentView.translationY = 0f
        currentView.alpha = 1f
        nextView.alpha = 0f
        nextView.text = ""
    }

    fun setTextColor(colors: ColorStateList) {
        currentView.setTextColor(colors)
        nextView.setTextColor(colors)
    }

    /**
     * Renewable (continuous) prices and one-off prices have their own configured sizes (px).
     */
    fun setTextSize(isContinued: Boolean) {
        val size = if (isContinued) Setting.continuousDiscountFontSize else Setting.normalDiscountFontSize
        size ?: return
        currentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
        nextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
    }

    fun startPriceScroll(from: String, to: String) = startScroll(from, to)

    fun stopPriceScroll() = stopScroll()

    fun startScroll(from: String, to: String) {
        cancelAnimation()
        currentPrice = from
        currentView.text = from
        nextView.text = to
        val distance = (if (height > 0) height else currentView.measuredHeight).toFloat()
        currentView.translationY = 0f
        currentView.alpha = 1f
        nextView.translationY = distance
        nextView.alpha = 1f
        val set = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(currentView, "translationY", 0f, -distance),
            ObjectAnimator.ofFloat(currentView, "alpha", 1f, 0f),
            ObjectAnimator.ofFloat(nextView, "translationY", distance, 0f)
        )
        set.duration = SCROLL_DURATION
        set.startDelay = SCROLL_DELAY
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (animator !== set) return
                animator = null
                // The rolled-in price becomes the shown one.
                currentView.text = to
                currentView.translationY = 0f
                currentView.alpha = 1f
                nextView.alpha = 0f
                nextView.text = ""
            }
        })
        animator = set
        set.start()
    }

    fun stopScroll() {
        setCurrentPrice(currentPrice)
    }

    private fun cancelAnimation() {
        val running = animator ?: return
        animator = null
        running.cancel()
        nextView.translationY = 0f
        nextView.alpha = 0f
        currentView.translationY = 0f
        currentView.alpha = 1f
    }

    override fun onDetachedFromWindow() {
        cancelAnimation()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val SCROLL_DURATION = 400L
        private const val SCROLL_DELAY = 300L
    }
}
