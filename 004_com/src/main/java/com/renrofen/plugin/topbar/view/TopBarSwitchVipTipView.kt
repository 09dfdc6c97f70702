/*
 * Shows a tip overlay that adds itself to the given parent on construction, pinned to the bottom
 * when the parent is a RelativeLayout. showDelayed schedules a fade-out after the given number of
 * seconds. When the fade ends, dismiss removes the view and cancels any pending hide. Detaching
 * from the window also cancels the pending hide.
 */
package com.renrofen.plugin.topbar.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.renrofen.log.TvLogHelper
import kotlinx.android.synthetic.main.layout_top_bar_switch_vip_tip_view.view.*
import tv.newtv.plugin.mainpage.R

@SuppressLint("ViewConstructor")
class TopBarSwitchVipTipView @JvmOverloads constructor(private val parentView: ViewGroup, context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    private val hideRunnable: Runnable = Runnable { startHideAnimation() }
    private var hideAnimation: Animation? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_top_bar_switch_vip_tip_view, this, true)
        // The public TAG_VIEW is set as the view tag, so the tip can be located by tag in the
        // parent.
        tag = TAG_VIEW
        parentView.addView(this)
        if (parentView is RelativeLayout) {
            // addView has already assigned default params from the parent, so this cast holds
            // because the parent is a RelativeLayout.
            val layoutParams = (layoutParams as RelativeLayout.LayoutParams)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            this.layoutParams = layoutParams
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        TvLogHelper.debug(TAG, "onDetachedFromWindow: ")
        removeCallbacks(hideRunnable)
        animation?.cancel()
        animation = null
    }

    fun setTipMessage(message: String) {
        tip_message?.text = message
    }

    fun setVipSwitchTipLeft(leftValue: Int) {
        TvLogHelper.debug(TAG, "setVipSwitchTipLeft: left=$leftValue")
        // Takes effect only when the params are margin params. Reassigning them requests a new
        // layout.
        val layoutParams = layoutParams ?: return
        if (layoutParams is MarginLayoutParams) {
            layoutParams.leftMargin = leftValue
            this.layoutParams = layoutParams
        }
    }

    fun dismiss() {
        visibility = View.GONE
        parentView.removeView(this)
        removeCallbacks(hideRunnable)
    }

    /**
     * Hides the tip after [time] seconds.
     */
    fun showDelayed(time: Int) {
        // Converts seconds to milliseconds, so 3 becomes 3000 ms; hideRunnable then starts the
        // fade-out.
        postDelayed(hideRunnable, time * 1000L)
    }

    private fun startHideAnimation() {
        // The animation is loaded once and reused, and cancel resets it before it starts again.
        if(hideAnimation == null) {
            hideAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_alpha_hide)
        }
        hideAnimation?.cancel()
        startAnimation(hideAnimation)
        hideAnimation?.setAnimationListener(object :Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                // Removal waits until the fade finishes, so the tip stays visible while it fades.
                dismiss()
            }

            override fun onAnimationStart(animation: Animation?) {

            }

        })
    }

    companion object {
        private const val TAG = "TopBarSwitchVipTipView"
        const val TAG_VIEW = "SWITCH_VIP_TIP_VIEW"
    }

}
