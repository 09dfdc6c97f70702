package com.renrofen.aitv2.globel

import android.view.View
import com.renrofen.aitv2.extension.doScaleBigAnimator
import com.renrofen.aitv2.extension.doScaleSmallAnimator

/**
 * Focus and show effects of the AI TV lists and player: a focused item grows, an unfocused one
 * returns to its size (the AI TV scale animators); the panel's feature buttons slide in and out.
 */
object FocusHelper {

    fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (hasFocus) focusIn(view) else focusOut(view)
    }

    fun applyFocus(view: View?, hasFocus: Boolean) = onFocusChange(view, hasFocus)
    fun applyFocusEffect(view: View?, hasFocus: Boolean) = onFocusChange(view, hasFocus)
    fun applyFocusState(view: View?, hasFocus: Boolean) = onFocusChange(view, hasFocus)

    fun focusIn(view: View?) {
        view?.doScaleBigAnimator()
    }

    fun focusOut(view: View?) {
        view?.doScaleSmallAnimator()
    }

    fun onFocusGained(view: View?) = focusIn(view)
    fun onFocusLost(view: View?) = focusOut(view)
    fun onTabFocusGained(view: View?) = focusIn(view)

    /** The pause icon pops up when playback pauses and shrinks back when it resumes. */
    fun onPaused(view: View?) = focusIn(view)
    fun onResumed(view: View?) = focusOut(view)

    /** Slides [view] from [from] to [to]; it is shown for the way in and hidden after the way out. */
    fun animateTranslationX(view: View?, show: Boolean, from: Float, to: Float) {
        view ?: return
        if (show) applyShownState(view, true)
        view.translationX = from
        view.animate().translationX(to).setDuration(300L).withEndAction {
            if (!show) applyShownState(view, false)
        }.start()
    }

    fun applyShownState(view: View?, shown: Boolean) {
        view?.visibility = if (shown) View.VISIBLE else View.INVISIBLE
    }
}
