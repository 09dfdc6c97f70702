/*
 * Two View extensions for focus feedback: gaining focus scales the view up to 110% around its
 * center over 150 ms, and losing focus scales it back to normal size.
 */
package com.renrofen.cboxtv.plugin.search.extension

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

fun View.onItemGetFocus() {
    val animation1 = ScaleAnimation(1.0F, 1.1F, 1.0F, 1.1F,
            Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F).apply {
        // fillAfter keeps the view at its final scale when the animation ends; without it the view
        // would snap back to its unscaled size.
        fillAfter = true
        duration = 150L
    }
    startAnimation(animation1)
}

fun View.onItemLoseFocus() {
    val animation2 = ScaleAnimation(1.1F, 1.0f, 1.1F, 1.0F,
            Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F).apply {
        fillAfter = true
        duration = 150L
    }
    startAnimation(animation2)
}
