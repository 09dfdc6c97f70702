/*
 * Scales list items up while they have focus and back down when they lose it.
 */
package com.renrofen.view

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

fun onItemGetFocus(it: View?, isFocus: Boolean) {
    // ViewPropertyAnimator changes the real scaleX and scaleY properties, so a later call animates
    // from whatever scale the view currently has.
    val animate = it?.animate()
    if (isFocus) {
        animate?.scaleX(1.1f)?.scaleY(1.1f)?.setDuration(200L)?.start()
    } else {
        animate?.scaleX(1f)?.scaleY(1f)?.setDuration(200L)?.start()
    }
}


private fun onItemLoseFocus(it: View?) {
    it?.let {
        // ScaleAnimation changes only how the view is drawn, not its scale properties, and it
        // scales around the view's center from the current scale down to 1.
        val animation = ScaleAnimation(
            it.scaleX,
            1f,
            it.scaleY,
            1f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        animation.fillAfter = true
        animation.duration = 150
        it.startAnimation(animation)
    }
}
