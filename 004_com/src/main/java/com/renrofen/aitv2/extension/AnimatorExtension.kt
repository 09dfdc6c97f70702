/*
 * View extensions that scale a view up or back down by animating scaleX and scaleY together. They
 * share an overshoot interpolator, so the scale passes its target before settling. The defaults go
 * from 1 to 1.1 and back over 500 ms.
 */
package com.renrofen.aitv2.extension

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.OvershootInterpolator

/**
 * Tension 2.2 gives a stronger overshoot than the interpolator's default; one instance is reused
 * by every animation.
 */
val springInterpolator = OvershootInterpolator(2.2f)

fun View.doScaleBigAnimator(fromX:Float = 1f, toX:Float = 1.1f ,
                         fromY:Float = 1f, toY:Float = 1.1f, duration:Long = 500) {
    // Inside run the AnimatorSet is the receiver, so the view has to be named with
    // this@doScaleBigAnimator.
    AnimatorSet().run {
        val animator = ObjectAnimator.ofFloat(this@doScaleBigAnimator,"scaleX", fromX, toX)
        val animator1 = ObjectAnimator.ofFloat(this@doScaleBigAnimator,"scaleY", fromY, toY)
        // Using with makes both axes start at the same moment and share one duration and
        // interpolator.
        play(animator).with(animator1)
        setDuration(duration)
        setInterpolator(springInterpolator)
        start()
    }
}

fun View.doScaleSmallAnimator(fromX:Float = 1.1f, toX:Float = 1f ,
                         fromY:Float = 1.1f, toY:Float = 1f,duration:Long = 500) {
    AnimatorSet().run {
        val animator = ObjectAnimator.ofFloat(this@doScaleSmallAnimator,"scaleX", fromX, toX)
        val animator1 = ObjectAnimator.ofFloat(this@doScaleSmallAnimator,"scaleY", fromY, toY)
        play(animator).with(animator1)
        setDuration(duration)
        setInterpolator(springInterpolator)
        start()
    }
}
