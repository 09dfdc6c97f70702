/*
 * Keeps a horizontal or vertical run of at most three children by removing the oldest one (index
 * 0) whenever an add pushes the count past the limit. A LayoutTransition animates these layout
 * changes over 500 ms. Every removal through removeViewAt first starts a fade animator lasting
 * half that time.
 */
package com.renrofen.libary.components.container

import android.animation.Animator
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * 带动画的气泡容器
 */
class AnimBubbleContainer @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs)
{
    /**
     * Upper bound on children: with A, B and C present, adding D leaves B, C and D.
     */
    private var maxChildCount = 3
    private var animDuration = 500L

    init
    {
        val transition = LayoutTransition()
        // The same animDuration also sets the fade length, so both animations change together.
        transition.setDuration(animDuration)
        layoutTransition = transition
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun createFadeAnimator(): Animator
    {
        return ObjectAnimator.ofFloat(null, "alpha", 1F, 0F).apply {
            // Shifting right by one halves the time: 500 ms becomes 250 ms.
            duration = animDuration shr 1
        }
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?)
    {
        super.addView(child, index, params)
        // The check runs after super, so childCount already includes the new child.
        if (childCount > maxChildCount)
        {
            removeViewAt(0)
        }
    }

    override fun onViewAdded(child: View?)
    {
        super.onViewAdded(child)
        // Same trim applied from the add callback; the count again includes the child that was
        // just added.
        if (childCount > maxChildCount)
        {
            removeViewAt(0)
        }
    }

    override fun removeViewAt(index: Int)
    {
        val removeAnimator = createFadeAnimator()
        removeAnimator.start()
        super.removeViewAt(index)
    }
}
