package com.renrofen.utils

import android.os.Build
import android.view.View

object FocusHighlightHelper {

    fun View.disableDefaultFocusHighlight() {
        // defaultFocusHighlightEnabled exists only from API 26 (O), hence the version check.
        if (VersionUtils.shouldDisableFocusHighlight() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            defaultFocusHighlightEnabled = false
        }
    }

}
