package com.renrofen.aitv2.extension

import android.view.View

/**
 * The focus animations of the AI TV's items, on the scale animators of AnimatorExtension:
 * scaleUp/scaleDown and animateFocus/animateUnfocus grow an item to 1.1 and back; focusIn/focusOut
 * scale from the given x and y to the given x and y.
 */
object AnimHelper {

    fun scaleUp(view: View) = view.doScaleBigAnimator()

    fun scaleDown(view: View) = view.doScaleSmallAnimator()

    fun animateFocus(view: View) = view.doScaleBigAnimator()

    fun animateUnfocus(view: View) = view.doScaleSmallAnimator()

    fun focusIn(view: View, fromX: Float, toX: Float, fromY: Float, toY: Float) =
        view.doScaleBigAnimator(fromX, toX, fromY, toY)

    fun focusOut(view: View, fromX: Float, toX: Float, fromY: Float, toY: Float) =
        view.doScaleSmallAnimator(fromX, toX, fromY, toY)
}
