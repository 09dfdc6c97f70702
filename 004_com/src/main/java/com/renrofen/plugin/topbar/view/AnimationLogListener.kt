/*
 * Writes each stage of an Animator's life (start, end, cancel and repeat) to the debug log. Only
 * the end entry includes the visible flag passed in at construction, so it is the one entry that
 * shows which direction the animation ran.
 */
package com.renrofen.plugin.topbar.view

import android.animation.Animator
import com.renrofen.log.TvLogHelper

/**
 * Uses the TopBarOccupyView tag so these entries sit beside that view's playAnimation logs.
 */
private const val TAG = "TopBarOccupyView"

internal class AnimationLogListener(private val visible: Boolean) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator?) {
        TvLogHelper.debug(TAG, "onAnimationStart: ")
    }

    override fun onAnimationEnd(animation: Animator?) {
        TvLogHelper.debug(TAG, "onAnimationEnd: visible=$visible")
    }

    override fun onAnimationCancel(animation: Animator?) {
        TvLogHelper.debug(TAG, "onAnimationCancel: ")
    }

    override fun onAnimationRepeat(animation: Animator?) {
        TvLogHelper.debug(TAG, "onAnimationRepeat: ")
    }

}
