/*
 * Classifies key events after passing them through the key mapper from SystemConfig, so decisions
 * use the mapped code rather than the raw one.
 */
package com.renrofen.cboxtv.plugin.search.utils

import android.view.KeyEvent
import com.renrofen.extend.dml.SystemConfig

/**
 * @Description: 按键事件详细分类
 */
object KeyUtil{
    @JvmStatic
    fun isAllowInterrupt(event: KeyEvent?): Boolean {
        // True only for the four D-pad arrows; isDirectionKeyEvent applies exactly the same test.
        val keyCode = SystemConfig.getKeyMapper().mapKeyEvent(event)
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
    }

    @JvmStatic
    fun isDirectionKeyEvent(event: KeyEvent?): Boolean {
        val keyCode = SystemConfig.getKeyMapper().mapKeyEvent(event)
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
    }
}
