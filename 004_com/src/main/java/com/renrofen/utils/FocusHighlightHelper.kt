/*
 * Turns off a view's default focus highlight, which Android offers from API 26, when
 * VersionUtils.shouldDisableFocusHighlight() allows it.
 */
package com.renrofen.utils

import android.os.Build
import android.view.View

object FocusHighlightHelper {

    @JvmField
    val instance = this

    @JvmStatic
    fun disableDefaultFocusHighlight(view: View) {
        if (VersionUtils.shouldDisableFocusHighlight() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view.setDefaultFocusHighlightEnabled(false)
        }
    }

}
