/*
 * Plays the focus-gained or focus-lost animation resource on a view, each time with an
 * OvershootInterpolator of tension 2.2.
 */
package com.renrofen.plugin.aitv.util

import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator

import com.renrofen.cboxtv.R

class FocusUtils {
    companion object {

        fun onGetFocus(view : View){
            val anime = AnimationUtils.loadAnimation(view.context, R.anim.anim_focus_has)
            // Tension 2.2 makes the animation run past its end value and then settle back; the
            // lost-focus animation uses the same setting.
            anime.interpolator = OvershootInterpolator(2.2f)
            view.startAnimation(anime)
        }

        fun onLoseFocus(view : View){
            val anime = AnimationUtils.loadAnimation(view.context, R.anim.anim_focus_lose)
            anime.interpolator = OvershootInterpolator(2.2f)
            view.startAnimation(anime)
        }
    }
}
