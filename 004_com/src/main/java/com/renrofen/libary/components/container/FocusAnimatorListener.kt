/*
 * Reacts to one child's size animation from SwitchChildLayout. It calls onExpand at the start of
 * an expand. It calls onCollapse at the end of a collapse, but only if this is still the child's
 * latest animation. Each event also adjusts the layout's height 30 ms later.
 */
package com.renrofen.libary.components.container

import android.animation.Animator
import com.renrofen.libary.components.R

class FocusAnimatorListener(private val view: SwitchChildLayout.ChildView, private val state: Int, private val layout: SwitchChildLayout, private val startTime: Long) : Animator.AnimatorListener {

    override fun onAnimationEnd(animation: Animator?) {
        // 只处理该子元素最近一次启动的动画
        if (view.getTag(R.id.focus_child_id) != startTime) return
        view.dispatchAnimationEnd(state)
        // For example, a max height of 200 with top and bottom padding of 10 fixes the layout
        // height at 220.
        layout.postDelayed({
            if (layout.hasFocus()) {
                layout.layoutParams.height = view.getMaxHeight() + layout.paddingTop + layout.paddingBottom
                layout.requestLayout()
            }
        }, 30)

    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationStart(animation: Animator?) {
        view.dispatchAnimationStart(state)
        layout.postDelayed({
            if (!layout.hasFocus()) {
                // -2 is LayoutParams.WRAP_CONTENT, so a layout that has lost focus goes back to
                // sizing to its content.
                layout.layoutParams.height = -2
            }
        }, 30)

    }

}
