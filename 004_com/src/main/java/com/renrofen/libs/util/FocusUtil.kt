/*
 * Parks key focus on a hidden, tagged view in the activity's decor view for up to five seconds.
 * The view is reused if it already exists, otherwise it is created. While focused it consumes
 * every key event. It gives up focusability on a timer or as soon as focus moves elsewhere.
 */
package com.renrofen.libs.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

object FocusUtil {

    @JvmStatic
    fun keepFocus(context: Context?) {
        if (context is Activity) {
            val decorView = context.window.decorView
            var view: View? = decorView.findViewWithTag<View>("KEEP_FOCUS")
            // After 5000 ms this makes the holder view non-focusable, so the hold on focus ends
            // even if nothing else takes it.
            val requestFocus: Runnable = Runnable { view?.isFocusable = false }
            if (view == null) {
                view = View(context)
                view.isFocusable = true //set this view focus able
                view.tag = "KEEP_FOCUS"
                if (decorView is ViewGroup) {
                    decorView.addView(view)
                }
            }
            view?.isFocusable = true //set this view focus able
            // Returning true consumes every key, so while the holder is focused no key reaches
            // other views.
            view?.setOnKeyListener({ v, keyCode, event ->
                //consume current key event if view has focus
                true
            })// hook KEY

            view?.setOnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    // Once focus has moved on, the pending timeout is cancelled, and the holder's
                    // parent is made non-focusable.
                    view?.removeCallbacks(requestFocus)
                    val parent = v.parent
                    if (parent is ViewGroup) {
                        parent.isFocusable = false; //close parent focusable
                    }
                }
            }
            view?.postDelayed(requestFocus, 5000)
            //got focus
            view?.requestFocus()
        }
    }
}
