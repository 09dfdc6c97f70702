/*
 * Contract for how a player handles seeking and key events.
 */
package com.renrofen.plugin.player.player.playmode

import android.view.KeyEvent

interface PlayMode {
    //  不能快进快退
    fun isLimited(): Boolean
    //  完全自由调节
    fun isFullSeek(): Boolean
    // 键盘事件
    fun onKeyEvent(event: KeyEvent?): Boolean
}
