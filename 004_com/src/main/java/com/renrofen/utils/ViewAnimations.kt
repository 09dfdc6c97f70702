/*
 * Adds View extension animations: a scale-up pulse and its reverse, which share one overshoot
 * interpolator, and a keyframed shake along the axis of a D-pad direction. Each call builds and
 * starts a new animator.
 */
package com.renrofen.utils

import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.KeyEvent
import android.view.View
import android.view.animation.OvershootInterpolator

/**
 * Tension 2.2 carries the scale past its target before it settles, for example slightly above 1.1
 * in a default pulse.
 */
val overshootInterpolator = OvershootInterpolator(2.2f)

fun View.pulse(
    scaleXFrom: Float = 1f,
    scaleXTo: Float = 1.1f,
    scaleYFrom: Float = 1f,
    scaleYTo: Float = 1.1f,
    duration: Long = 500
) {
    val animSet = AnimatorSet()
    animSet.play(ObjectAnimator.ofFloat(this, "scaleX", scaleXFrom, scaleXTo))
        .with(ObjectAnimator.ofFloat(this, "scaleY", scaleYFrom, scaleYTo))
    animSet.duration = duration
    animSet.interpolator = overshootInterpolator
    animSet.start()
}

fun View.pulseReverse(
    scaleXFrom: Float = 1.1f,
    scaleXTo: Float = 1f,
    scaleYFrom: Float = 1.1f,
    scaleYTo: Float = 1f,
    duration: Long = 500
) {
    val animSet = AnimatorSet()
    animSet.play(ObjectAnimator.ofFloat(this, "scaleX", scaleXFrom, scaleXTo))
        .with(ObjectAnimator.ofFloat(this, "scaleY", scaleYFrom, scaleYTo))
    animSet.duration = duration
    animSet.interpolator = overshootInterpolator
    animSet.start()
}

fun View.shake(direction: Int, distance: Int) {
    var value: PropertyValuesHolder? = null
    when (direction) {
        KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> {
            // distance sets the swing size: with distance 2, x is 12 and y is 4, so the view moves
            // 0, -12, 4, -12, 4, 0 pixels along Y, with the larger swings upward for both up and
            // down.
            val x = distance * 6
            val y = distance * 2
            value = PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_Y,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.2f, (-x).toFloat()),
                Keyframe.ofFloat(0.4f, y.toFloat()),
                Keyframe.ofFloat(0.6f, (-x).toFloat()),
                Keyframe.ofFloat(0.8f, y.toFloat()),
                Keyframe.ofFloat(1.0f, 0f)
            )
        }
        else -> {
            val x = distance * 6
            val y = distance * 2
            var x1 = x
            var y1 = y
            // Swapping puts the larger swing on the positive side for right, giving 0, -4, 12, -4,
            // 12, 0 with distance 2; left and any other key code keep the larger swing toward
            // negative X.
            if (direction == KeyEvent.KEYCODE_DPAD_RIGHT) {
                val temp: Int = x1
                x1 = y1
                y1 = temp
            }
            value = PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.2f, (-x1).toFloat()),
                Keyframe.ofFloat(0.4f, y1.toFloat()),
                Keyframe.ofFloat(0.6f, (-x1).toFloat()),
                Keyframe.ofFloat(0.8f, y1.toFloat()),
                Keyframe.ofFloat(1.0f, 0f)
            )
        }
    }
    val animator = ObjectAnimator.ofPropertyValuesHolder(this, value)
    animator.duration = 500
    animator.start()
}
