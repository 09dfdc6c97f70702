/*
 * Image view that spins continuously while attached and visible, creating one rotation animator on
 * start and dropping it on stop.
 */
package com.renrofen.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView

/**
 * 可见时持续旋转的view
 */
class RotationImageView : AppCompatImageView {
    private var rotationAnimator: ObjectAnimator? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    private fun startRotation() {
        // Guard against a second animator when attach and visibility callbacks both fire.
        if (rotationAnimator == null) {
            // One full turn, 0 to 360 degrees, over 1000 ms with a linear interpolator and
            // infinite restarts, gives a steady rotation of one turn per second.
            rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f)
            rotationAnimator?.repeatMode = ObjectAnimator.RESTART
            rotationAnimator?.repeatCount = ObjectAnimator.INFINITE
            rotationAnimator?.interpolator = LinearInterpolator()
            rotationAnimator?.duration = 1000
            rotationAnimator?.start()
        }
    }

    private fun stopRotation() {
        rotationAnimator?.cancel()
        // Clearing the field lets the next start build a fresh animator.
        rotationAnimator = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startRotation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopRotation()
    }

    /**
     * The visibility passed in belongs to changedView, which may be an ancestor, so hiding a
     * parent also stops the spin.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) {
            startRotation()
        } else {
            stopRotation()
        }
    }
}
