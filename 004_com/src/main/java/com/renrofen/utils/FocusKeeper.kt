/*
 * Parks window focus on an invisible placeholder view inside an activity's content view. The
 * placeholder is created once per content view and found again by its tag. Each call makes it
 * focusable and gives it focus. When focus moves elsewhere, it stops being focusable and its
 * pending 5-second fallback is cancelled. If nothing takes focus within 5 seconds, the fallback
 * clears the focus itself.
 */
package com.renrofen.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

object FocusKeeper {
    @JvmStatic
    fun keepWindowFocus(context: Context?) {
        // A null or non-Activity context is ignored.
        if (context == null || context !is Activity) {
            return
        }

        val content: ViewGroup? =
            context.window.decorView.findViewById(android.R.id.content)
        if (content != null) {
            val keepFocusView: View = content.findViewWithTag<View>("window:keep-focus-view")
                ?: FrameLayout(context).also {
                    it.tag = "window:keep-focus-view"
                    content.addView(it)
                }

            // 用占位View临时持有窗口焦点
            keepFocusView.isFocusable = true
            // 兜底：5秒后自动清除焦点
            val fallback = Runnable {
                if (keepFocusView.hasFocus()) {
                    keepFocusView.clearFocus()
                    keepFocusView.isFocusable = false
                }
            }
            keepFocusView.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    keepFocusView.isFocusable = false
                    // 当新页面获取了焦点后，清除焦点拦截器避免影响后续焦点流转
                    keepFocusView.removeCallbacks(fallback)
                }
            }
            keepFocusView.postDelayed(fallback, 5000)

            keepFocusView.requestFocus()
        }
    }

}
