/*
 * Parks focus on a hidden 1×1 view tagged KEEP_FOCUS inside a window's decor view for a limited
 * time. keepFocusFor finds or creates that view, makes it focusable, requests focus and posts a
 * runnable that turns focusability off after the duration. Losing focus earlier also turns it off.
 * The view is reused across calls, and pendingDisable holds the runnable last posted on it so that
 * a new call cancels the old timer before starting its own.
 */
package com.renrofen.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import com.renrofen.user.log.TagLogger
import com.renrofen.widget.HandleKeyView

/**
 * 主要用于让焦点可以包住
 *
 */
object KeepFocusUtil {

    private val log = TagLogger.create("FocusUtil")

    // Timed disable currently posted on each reused focus view. Held weakly, as the runnable
    // refers to the view and would otherwise keep the map's weak key alive.
    private val pendingDisable = WeakHashMap<View, WeakReference<Runnable>>()

    @JvmStatic
    fun keepActivityFocus(context: Context?) {
        keepActivityFocusFor(context, 5000)
    }

    /**
     * Non-Activity contexts, such as an application context, are ignored, because the decor view
     * is taken from an Activity's window.
     */
    @JvmStatic
    fun keepActivityFocusFor(context: Context?, durationMs: Long) {
        if (context is Activity) {
            val decor = context.window.decorView
            keepFocusFor(decor, durationMs)
        }
    }

    private fun disableFocusable(focusView: View?) {
        focusView?.isFocusable = false
    }

    /**
     * Only a loss of focus acts. The release is posted to the view's queue instead of running
     * inside the focus callback.
     */
    private fun onKeepFocusChanged(focusView: View?, disableFocusRun: Runnable?, v: View?, hasFocus: Boolean) {
        log.debug("onFocusChange() hasFocus=$hasFocus")
        if (!hasFocus) {
            focusView?.post { releaseKeepFocus(focusView, disableFocusRun) }
        }
    }

    /**
     * Removes the pending timed disable so it cannot fire later, then turns focusability off at
     * once.
     */
    private fun releaseKeepFocus(focusView: View?, disableFocusRun: Runnable?) {
        focusView?.removeCallbacks(disableFocusRun)
        focusView?.isFocusable = false
    }

    fun keepFocus2(decor: View) {
        keepFocusFor(decor, 5000)
    }

    /**
     * A duration of 0 or less posts no timer, so focus is held until the view loses it.
     */
    fun keepFocusFor(decor: View, durationMs: Long) {
        log.debug("keepFocus()")

        var focusView: View? = decor.findViewWithTag<View>("KEEP_FOCUS")

        // The lambda captures the variable focusView, so it acts on the view assigned below even
        // when that view is created in this call.
        val disableFocusRun = Runnable { disableFocusable(focusView) }

        if (focusView == null) {
            log.debug("create KEEP_FOCUS")
            focusView = HandleKeyView(decor.context)
            focusView.tag = "KEEP_FOCUS"
            val layoutParams = ViewGroup.LayoutParams(1, 1)
            focusView.layoutParams = layoutParams
            // When decor is not a ViewGroup, the new view stays detached and findViewWithTag
            // cannot find it later, so each such call creates another one.
            if (decor is ViewGroup) {
                decor.addView(focusView, layoutParams)
            }
        }

        focusView.isFocusable = true
        // The listener is replaced on every call so that a focus loss releases with this call's
        // runnable.
        focusView.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            onKeepFocusChanged(focusView, disableFocusRun, v, hasFocus)
        }
        // Cancels the timer from the previous call on this view. Two calls of 5000 ms made 1000 ms
        // apart therefore end 5000 ms after the second call, not the first.
        focusView.removeCallbacks(pendingDisable[focusView]?.get())
        pendingDisable[focusView] = WeakReference(disableFocusRun)
        if (durationMs > 0) {
            focusView.postDelayed(disableFocusRun, durationMs)
        }
        log.debug("requestFocus()")
        focusView.requestFocus()
    }
}
