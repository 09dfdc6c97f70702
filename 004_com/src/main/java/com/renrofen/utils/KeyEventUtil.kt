package com.renrofen.utils

import android.view.KeyEvent

/**
 * Key checks for the detail pages; direction keys are the D-pad keys of [KeyEventUtils].
 */
object KeyEventUtil {
    @JvmStatic
    fun isKeyDown(event: KeyEvent?): Boolean = event?.action == KeyEvent.ACTION_DOWN

    @JvmStatic
    fun isDirectionKey(event: KeyEvent?): Boolean = event != null && KeyEventUtils.isDpadKey(event)
}
