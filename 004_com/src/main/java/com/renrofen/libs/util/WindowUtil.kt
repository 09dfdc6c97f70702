/*
 * Moves window focus onto an empty, focusable FrameLayout tagged inside the activity's content
 * view for up to five seconds. The layout is reused if the tag already exists. The hold ends when
 * focus leaves the layout or when the timeout fires.
 */
package com.renrofen.libs.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

object WindowUtil {

    @JvmStatic
    fun keepWindowFocus(context: Context?) {
        // Only an Activity has a window to work with; any other context, or null, does nothing.
        if (context == null || context !is Activity) return

        val window = context.window
        val content = window.decorView.findViewById<ViewGroup>(android.R.id.content)
        if (content != null) {
            var focusKeep = content.findViewWithTag<View>("window:keep-focus-view")
            if (focusKeep == null) {
                focusKeep = FrameLayout(context).apply { tag = "window:keep-focus-view" }
                content.addView(focusKeep)
            }
            focusKeep?.isFocusable = true
            // Runs after 5000 ms. It acts only if the layout still holds focus, clearing that
            // focus and making the layout non-focusable.
            val fallback = Runnable {
                if (focusKeep?.hasFocus() == true) {
                    focusKeep?.clearFocus()
                    focusKeep?.isFocusable = false
                }
            }
            // If focus has already moved away, the layout stops being focusable and the pending
            // timeout is cancelled.
            focusKeep?.setOnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    focusKeep?.isFocusable = false
                    focusKeep?.removeCallbacks(fallback)
                }
            }
            focusKeep?.postDelayed(fallback, 5000)
            focusKeep?.requestFocus()
        }
    }

}
