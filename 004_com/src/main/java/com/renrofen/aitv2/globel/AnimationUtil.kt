/*
 * Provides View extension functions that run one-shot property animations for focus, press and
 * visibility feedback. Each call builds a fresh AnimatorSet or ObjectAnimator on the receiver and
 * starts it immediately. No state is shared and no animator is returned, so callers cannot cancel
 * or chain them. The scale animations move between 1 and 1.05, 1.1 or 1.2 and are meant to be
 * paired, such as animationBig on focus gain and animationSmall on loss. animationShake maps a key
 * code to a keyframed translation wobble.
 */
package com.renrofen.aitv2.globel

import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.KeyEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator

/**
 * Description: 动画帮助类
 */

fun View.animationFocus(hasFocus: Boolean) {
    // Routes focus changes so a view that gains focus grows to 1.1 and one that loses it goes back
    // to 1. This relies on the view already being at 1.1 when focus is lost, because
    // animationSmall always starts from 1.1.
    if (hasFocus) {
        animationBig()
    } else {
        animationSmall()
    }
}

fun View.animationBig() {
    val animatorSet = AnimatorSet()
    val animator1 = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.1f)
    val animator2 = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.1f)

    animatorSet.duration = 150
    animatorSet.interpolator = DecelerateInterpolator()

    // with() runs the X and Y scales in lockstep, which keeps the view's aspect ratio during the
    // 150 ms grow.
    animatorSet.play(animator1).with(animator2)
    animatorSet.start()
}

fun View.animationSmall() {
    val animatorSet = AnimatorSet()
    val animator1 = ObjectAnimator.ofFloat(this, "scaleX", 1.1f, 1f)
    val animator2 = ObjectAnimator.ofFloat(this, "scaleY", 1.1f, 1f)


    animatorSet.duration = 150
    animatorSet.interpolator = DecelerateInterpolator()

    animatorSet.play(animator1).with(animator2)
    animatorSet.start()
}

fun View.animationBigToSmall() {
    val animatorSet = AnimatorSet()
    val animator1 = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.05f)
    val animator2 = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.05f)
    val animator3 = ObjectAnimator.ofFloat(this, "scaleX", 1.05f, 1f)
    val animator4 = ObjectAnimator.ofFloat(this, "scaleY", 1.05f, 1f)

    animatorSet.duration = 150
    animatorSet.interpolator = DecelerateInterpolator()

    // Both shrink animators are attached to animator1 through before(), so they start together
    // once the grow ends. The set's 150 ms duration applies to each child, giving a 300 ms pulse
    // of 1 -> 1.05 -> 1.
    animatorSet.play(animator1).with(animator2).before(animator3).before(animator4)
    animatorSet.start()
}

/**
 * @param ratio 强度，数值越大，抖动幅度越大
 */
fun View.animationShake(keyCode: Int, ratio: Int = 2) {
    // A down key wobbles on translationY, and every other key code, including up, wobbles on
    // translationX. Keyframes sit at 0, 20, 40, 60, 80 and 100% of the 500 ms run and start and
    // end at 0, so the view settles back in place.
    val pvh: PropertyValuesHolder = when (keyCode) {
        KeyEvent.KEYCODE_DPAD_DOWN -> {
            val kfl = ArrayList<Keyframe>()
            kfl.add(Keyframe.ofFloat(0f, 0f))
            kfl.add(Keyframe.ofFloat(0.2f, -6f * ratio))
            kfl.add(Keyframe.ofFloat(.4f, 2f * ratio))
            kfl.add(Keyframe.ofFloat(.6f, -6f * ratio))
            kfl.add(Keyframe.ofFloat(.8f, 2f * ratio))
            kfl.add(Keyframe.ofFloat(1f, 0f))
            val holder1 = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y, *kfl.toTypedArray())
            holder1
        }
        else -> {
            // With the default ratio 2, right gives offsets -4, 12, -4, 12, which lean right. Any
            // other key gets with=4 and times=12, giving -12, 4, -12, 4, which lean left. Down,
            // handled above, gives -12, 4, -12, 4 on Y.
            var with = 6 * ratio
            var times = 2 * ratio
            if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                with = 2 * ratio
                times = 6 * ratio
            }
            val kfl = ArrayList<Keyframe>()
            kfl.add(Keyframe.ofFloat(0f, 0f))
            kfl.add(Keyframe.ofFloat(0.2f, -times.toFloat()))
            kfl.add(Keyframe.ofFloat(.4f, with.toFloat()))
            kfl.add(Keyframe.ofFloat(.6f, -times.toFloat()))
            kfl.add(Keyframe.ofFloat(.8f, with.toFloat()))
            kfl.add(Keyframe.ofFloat(1f, 0f))
            val holder1 = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, *kfl.toTypedArray())
            holder1
        }
    }
    val animator = ObjectAnimator.ofPropertyValuesHolder(this, pvh)
    animator.duration = 500
    animator.start()
}

fun View.animationPause() {
    val animatorSet = AnimatorSet()
    val animator1 = ObjectAnimator.ofFloat(this, "scaleX", 1.2f, 1f)
    val animator2 = ObjectAnimator.ofFloat(this, "scaleY", 1.2f, 1f)
    // Alpha is held at 1 for the 600 ms, so a view faded out by animationPlay becomes visible
    // again while it shrinks from 1.2 to 1.
    val animator3 = ObjectAnimator.ofFloat(this, "alpha", 1f, 1f)

    animatorSet.duration = 600
    animatorSet.interpolator = DecelerateInterpolator()

    animatorSet.play(animator3).with(animator2).with(animator1)
    animatorSet.start()
}

fun View.animationPlay() {
    val animatorSet = AnimatorSet()
    val animator1 = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.2f)
    val animator2 = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.2f)
    // Grows to 1.2 while fading fully out over the same 600 ms. Afterwards the view stays at scale
    // 1.2 and alpha 0 until animationPause resets it.
    val animator3 = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)

    animatorSet.duration = 600
    animatorSet.interpolator = DecelerateInterpolator()

    animatorSet.play(animator3).with(animator2).with(animator1)
    animatorSet.start()
}

fun View.animationFeatureButtonsShow(isShow: Boolean, x0: Float, x1: Float) {
    val animatorSet = AnimatorSet()
    // Slides from x0 to x1 in both modes; only the alpha track differs. No duration is set, so the
    // platform's default animator duration applies.
    val animator1 = ObjectAnimator.ofFloat(this, "translationX", x0, x1)
    val animatorFadeOut = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
    // Showing pins alpha at 1 during the slide, which makes a hidden view visible at once. Hiding
    // fades it from 1 to 0 as it moves.
    val animatorFadeIn = ObjectAnimator.ofFloat(this, "alpha", 1f, 1f)


    animatorSet.interpolator = LinearInterpolator()

    if (isShow) {
        animatorSet.play(animatorFadeIn).with(animator1)
    } else {
        animatorSet.play(animatorFadeOut).with(animator1)
    }

    animatorSet.start()
}

fun View.animationFeatureButtonsShow(isShow: Boolean) {
    val animatorSet = AnimatorSet()
    // Alpha-only variant that always starts from 1. Showing holds alpha at 1, and hiding fades it
    // to 0.
    val animatorFadeIn1 = ObjectAnimator.ofFloat(this, "alpha", 1f, if (isShow) 1f else 0f)
    animatorSet.interpolator = LinearInterpolator()
    animatorSet.play(animatorFadeIn1)
    animatorSet.start()
}
